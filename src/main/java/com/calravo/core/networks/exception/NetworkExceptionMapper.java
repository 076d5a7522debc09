/*
 * Converts an exception from an HTTP call into one of the NetWorkError types, logging its message
 * first. The checks run from most to least specific, and each result copies the input's message
 * and cause.
 */
package com.calravo.core.networks.exception;

import com.alibaba.fastjson.JSONException;
import com.android.volley.NetError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.LogUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkExceptionMapper {

    public static NetWorkError toNetWorkError(Exception exception) {
        // A null input is swapped for a plain Exception so that getMessage and getCause below can
        // be called; it then ends in the ServerError fallback.
        if (exception == null) {
            exception = new Exception("unknown exception, cause by exception is null.");
        }
        LogUtils.e("okhttp", exception.getMessage());
        // SocketTimeoutException, UnknownHostException, ConnectException and
        // NoRouteToHostException are all IOExceptions, so they must be matched before any
        // IOException check.
        if (exception instanceof SocketTimeoutException) {
            return new TimeoutError(exception.getMessage(), exception.getCause());
        } else if(exception instanceof UnknownHostException){
            return new NoConnectionError(exception.getMessage(), exception.getCause());
        } else if(exception instanceof JSONException){
            return new ParseError(exception.getMessage(), exception.getCause());
        } else if(exception instanceof ConnectException
                || exception instanceof NoRouteToHostException){
            return new NetError(exception.getMessage(), exception.getCause());
        } else if(exception instanceof IOException){
        }
        // Any exception matched by none of the checks above lands here.
        return new ServerError(exception.getMessage(),exception.getCause());
    }
}
