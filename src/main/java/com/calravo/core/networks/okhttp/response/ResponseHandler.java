/*
 * Callback contract for HttpManager.enqueue. validateResponse and parseResponse run on OkHttp's
 * callback thread. Then either onSuccess or onError runs on the main thread, followed by onFinish
 * in both cases.
 */
package com.calravo.core.networks.okhttp.response;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ResponseHandler<T> {

    /**
     * Used by enqueue when no handler is given: it parses to null and ignores both outcomes.
     */
    public static ResponseHandler DEFAULT = new ResponseHandler() {

        @Override
        public void onSuccess(Object object, int requestId) {
        }

        @Override
        public Object parseResponse(Response response, int requestId) throws Exception {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int requestId) {

        }
    };

    public void onStart(Request request, int requestId) {
    }

    public abstract void onSuccess(T object, int requestId);

    public abstract void onError(Call call, Exception e, int requestId);

    public abstract T parseResponse(Response response, int requestId) throws Exception;

    public void onFinish(int requestId) {
    }

    /**
     * Accepts only status codes 200 to 299 unless overridden.
     */
    public boolean validateResponse(Response response, int requestId) {
        return response.isSuccessful();
    }

}
