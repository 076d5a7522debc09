/*
 * Holds an image message's local, remote and thumbnail URIs and its pixel size, and converts them
 * to and from a JSONContent JSON string. decode reads rawContent into the fields, and encode
 * builds fresh JSON from the fields. Neither method updates the other side, so rawContent stays
 * stale after setters are called until encode's output is stored. Parcelling uses the same pair:
 * the writer appends encode() after the base header, and the reader restores rawContent and then
 * calls decode.
 */
package com.calravo.imlib.core.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.core.util.ParcelHelper;

/**
 * 图片消息：localUrl 为待上传的本地图片，remoteUrl/thumUrl 为上传后的地址，宽高存放在 extra 的 JSON 中。
 */
public class ImageMessage extends MessageContent {

	public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
		@Override
		public ImageMessage[] newArray(int size) {
			return new ImageMessage[size];
		}

		@Override
		public ImageMessage createFromParcel(Parcel p) {
			return new ImageMessage(p);
		}
	};

	private Uri localUri;
	private Uri remoteUri;
	private Uri thumbUri;
	private int width;
	private int height;

	public ImageMessage() {
	}

	/**
	 * Must read in the order writeToParcel wrote: the base header first, then the one JSON string.
	 */
	protected ImageMessage(Parcel in) {
		super(in);
		setRawContent(ParcelHelper.readString(in));
		decode();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Writes freshly encoded fields rather than rawContent, so changes made through setters
		// survive the trip.
		ParcelHelper.writeString(dest, encode());
	}

	/** 发送一张已在服务器上的图片(例如表情) */
	public static ImageMessage createImage(String url) {
		// Uri.parse keeps the URL as given, and all three URIs end up as the same object.
		ImageMessage msg = fromUri(Uri.parse(url));
		msg.setRemoteUri(msg.getLocalUri());
		msg.setThumbUri(msg.getLocalUri());
		return msg;
	}

	public static ImageMessage fromUri(Uri uri) {
		ImageMessage msg = new ImageMessage();
		msg.setLocalUri(uri);
		msg.setDirection(Direction.SEND);
		return msg;
	}

	public static ImageMessage fromPath(String path) {
		return fromUri(Uri.fromFile(new java.io.File(path)));
	}

	@Override
	public JSONContent decode() {
		// When this yields null, every field keeps its current value.
		JSONContent content = JsonUtils.fromJson(getRawContent(), JSONContent.class);
		if (content != null) {
			localUri = toUri(content.getLocalUrl());
			remoteUri = toUri(content.getRemoteUrl());
			thumbUri = toUri(content.getThumUrl());
			JSONObject size = JsonUtils.fromJson(content.getExtra(), JSONObject.class);
			if (size != null) {
				// getIntValue yields 0 for a missing key, so a size without a height key reads as
				// 0.
				width = size.getIntValue("width");
				height = size.getIntValue("height");
			}
		}
		return content;
	}

	@Override
	public String encode() {
		JSONContent content = new JSONContent();
		content.setType(getType().getValue());
		content.setLocalUrl(localUri == null ? null : localUri.toString());
		content.setRemoteUrl(remoteUri == null ? null : remoteUri.toString());
		content.setThumUrl(thumbUri == null ? null : thumbUri.toString());
		// Size is stored only when both sides are positive. For example, 640x0 writes no extra,
		// and decoding that JSON later leaves width and height at whatever they were.
		if (width > 0 && height > 0) {
			JSONObject size = new JSONObject();
			size.put("width", width);
			size.put("height", height);
			content.setExtra(size.toJSONString());
		}
		return JsonUtils.toJson(content);
	}

	private static Uri toUri(String url) {
		// Empty and null both become null, so the null URLs that encode writes read back as null
		// URIs.
		return url == null || url.length() == 0 ? null : Uri.parse(url);
	}

	@Override
	public Type getType() {
		return Type.IMAGE;
	}

	/** 上传完成后服务器返回的地址，同时作为缩略图 */
	public void setImageUri(Uri uri) {
		setRemoteUri(uri);
		setThumbUri(uri);
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}

	public Uri getThumbUri() {
		return thumbUri;
	}

	public void setThumbUri(Uri thumbUri) {
		this.thumbUri = thumbUri;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
