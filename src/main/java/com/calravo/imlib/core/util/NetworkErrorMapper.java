/*
 * Turns a network exception into a numeric error code from 8001 to 8006 according to its concrete
 * type, with 8000 for anything else.
 */
package com.calravo.imlib.core.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.calravo.core.exception.NetWorkError;

/**
 * `com.calravo.core.exception.NetWorkError` 的 error code 映射
 */
public class NetworkErrorMapper {

    /**
     * 映射规则.
     *
     * @param ex `com.calravo.core.exception.NetWorkError` 类型的异常
     * @return 返回 ErrorCode
     */
    public static int toErrorCode(NetWorkError ex) {
        // Checks run top to bottom and the first match wins, so if one of these types extends
        // another, the order picks the code; null fails every instanceof and gets 8000.
        if (ex instanceof NetError) {
            return 8001;
        } else if (ex instanceof NoConnectionError) {
            return 8002;
        } else if (ex instanceof ServerError) {
            return 8003;
        } else if (ex instanceof AuthFailureError) {
            return 8004;
        } else if (ex instanceof ParseError) {
            return 8005;
        } else if (ex instanceof TimeoutError) {
            return 8006;
        }

        return 8000;
    }

}
