/*
 * A single-method listener that receives system command messages.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.SysCommandMessage;

/**
 * 系统指令监听
 */
public interface SysCommandListener {

    void onSysCommand(SysCommandMessage message);
}
