package com.calravo.imlib;

/**
 * Result of one operation of the IM service (login, send, score).
 * onUpdate types: 0 = database id (id), 1 = uploaded image url (str), 2 = server time (id).
 */
interface IOperationCallback {
    void onUpdate(int type, long id, boolean isNeedUpgrade, float progress, double ex, String str);
    void onSuccess();
    void onProgress(int status);
    void onError(int code, String reason);
}
