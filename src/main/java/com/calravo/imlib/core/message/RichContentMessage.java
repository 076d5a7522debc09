/*
 * Text message whose extra holds a JSON array. decode parses that array into a list of modules,
 * each with a type, a value and an optional pixel size.
 */
package com.calravo.imlib.core.message;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 图文混排消息：extra 为模块数组 [{"type":0 图片/1 文本, "value":图片地址或文本, "size":{"width","height"}}]。
 */
public class RichContentMessage extends TextMessage {

	private List<RichContentModule> modules;

	@Override
	public JSONContent decode() {
		JSONContent content = super.decode();
		// When the parent returns null or extra is null, modules keeps its previous value, so a
		// fresh message reports null.
		if (content != null && getExtra() != null) {
			try {
				modules = JSON.parseArray(getExtra(), RichContentModule.class);
			} catch (Exception e) {
				modules = null;
			}
		}
		return content;
	}

	@Override
	public Type getType() {
		return Type.RICH_CONTENT;
	}

	public List<RichContentModule> getModules() {
		return modules;
	}

	public static class RichContentModule {
		private int type;
		private String value;
		private Size size;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public Size getSize() {
			return size;
		}

		public void setSize(Size size) {
			this.size = size;
		}
	}

	public static class Size {
		private int width;
		private int height;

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
}
