package com.calravo.imlib;

import com.calravo.imlib.core.db.autogen.User;

// Only a declaration, so that IHandler can name this callback: IUserInfoCallback.java is written by hand
// and this file is not generated (the interface keyword does not open a line).
/** User-info callback. */ interface IUserInfoCallback {
    void onUserInfoUpdated(in User user, boolean isFirst);
    void onStatusChanged(int status, String msg);
}
