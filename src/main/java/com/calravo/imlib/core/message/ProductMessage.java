/*
 * Product card message built on the text message format: product details travel as JSON in extra,
 * and decoding lifts them into the name, price and URL fields. decode first lets TextMessage parse
 * the raw content, which fills extra, and only then reads extra, so those two steps must stay in
 * that order. Native product info is preferred and the image-text block is the fallback.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.ui.bean.ImageText;
import com.calravo.imlib.ui.bean.ImageTextContent;
import com.calravo.imlib.ui.bean.NativeInfo;

public class ProductMessage extends TextMessage {
	private String productUrl;
	private String productName;
	private String price;
	private int productId;
	private NativeInfo nativeInfo;
	private ImageText imageText;

	@Override
	public String encode() {
		return super.encode();
	}

	@Override
	public JSONContent decode() {
		JSONContent content = super.decode();
		fillFromContent();
		return content;
	}

	private void fillFromContent() {
		// If extra is empty or does not parse, imageTextContent is null and nothing is filled.
		ImageTextContent imageTextContent = JsonUtils.fromJson(getExtra(),
				ImageTextContent.class);
		// Only content types 1 and 2 are read; any other type leaves the product fields as they
		// were.
		if (imageTextContent != null && (imageTextContent.getType() == 1 || imageTextContent.getType() == 2)) {
			// Native info is used only when it carries a product name; otherwise image_text, if
			// present, supplies the fields.
			if (imageTextContent.getNative_info() != null
					&& imageTextContent.getNative_info().getProductName() != null) {
				nativeInfo = imageTextContent.getNative_info();
				setProductName(nativeInfo.getProductName());
				// The price string is the fixed label followed by the raw value, so a productPrice
				// of 9.9 gives the label then 9.9.
				setPrice("价格:¥" + nativeInfo.getProductPrice());
				setProductUrl(nativeInfo.getProductUrl());
			} else if (imageTextContent.getImage_text() != null) {
				imageText = imageTextContent.getImage_text();
				setProductName(imageText.getDescription());
				setPrice("价格:¥" + imageText.getPrice());
				setProductUrl(imageText.getImage_url());
			}
		}
	}

	@Override
	public Type getType() {
		return Type.PRODUCT;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public NativeInfo getNativeInfo() {
		return nativeInfo;
	}

	public void setNativeInfo(NativeInfo nativeInfo) {
		this.nativeInfo = nativeInfo;
	}

	public ImageText getImageText() {
		return imageText;
	}

	/**
	 * The given JSON goes into extra unchanged; the message starts as an outgoing one in CREATE
	 * status, stamped with the current time and given an empty UserInfo.
	 */
	public static ProductMessage create(String content) {
		ProductMessage msg = new ProductMessage();
		msg.setExtra(content);
		msg.setDirection(Direction.SEND);
		msg.setTimestamp(System.currentTimeMillis());
		msg.setUserInfo(new UserInfo());
		msg.setSendStatus(Status.CREATE);
		return msg;
	}

}
