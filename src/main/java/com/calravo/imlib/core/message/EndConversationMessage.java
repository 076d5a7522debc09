/*
 * Text message that differs only by reporting CONVERSATION_END as its type.
 */
package com.calravo.imlib.core.message;

/**
 * 会话结束消息，内容即结束提示文本。
 */
public class EndConversationMessage extends TextMessage {

	@Override
	public Type getType() {
		return Type.CONVERSATION_END;
	}
}
