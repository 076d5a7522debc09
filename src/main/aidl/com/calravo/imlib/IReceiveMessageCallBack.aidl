package com.calravo.imlib;

import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;

/** Service to app: events, and the app process's preferences read and written by the service. */
interface IReceiveMessageCallBack {
    void onReceiveMessage(in Message message, in User user);
    void onReceiveSysCommand(in Message message, in User user);
    void onPresenceChanged(int status);
    void onTypingStatusChanged(int status);
    void onLoginStatusChanged(boolean isLogin);
    void putString(String key, String value);
    String getString(String key, String defValue);
    int getInt(String key, int defValue);
    void onConnectionChanged(boolean status);
    void onConnectionError(int code, String reason);
    void putLong(String key, long value);
}
