/*
 * A single-method listener that receives the other party's typing status.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.TypingStatus;

/**
 * 对方输入状态监听
 */
public interface TypingHandler {

    void onTyping(TypingStatus status);
}
