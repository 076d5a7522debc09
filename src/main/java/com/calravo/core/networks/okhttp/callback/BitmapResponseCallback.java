/*
 * Adapts the untyped success callback to a Bitmap one.
 */
package com.calravo.core.networks.okhttp.callback;

import android.graphics.Bitmap;

import com.calravo.core.networks.okhttp.response.BitmapResponseHandler;

/**
 * A BitmapResponseHandler whose result arrives typed in onResponse.
 */
public abstract class BitmapResponseCallback extends BitmapResponseHandler {

    public abstract void onResponse(Bitmap bitmap, int requestId);

    @Override
    public void onSuccess(Object object, int requestId) {
        // The cast assumes the handler delivered a Bitmap; any other object throws
        // ClassCastException here.
        onResponse((Bitmap) object, requestId);
    }
}
