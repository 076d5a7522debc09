/*
 * Text message that differs only by reporting FILE as its type.
 */
package com.calravo.imlib.core.message;

/**
 * 文件消息，内容为文件说明，文件地址在 extra 中。
 */
public class FileMessage extends TextMessage {

	@Override
	public Type getType() {
		return Type.FILE;
	}
}
