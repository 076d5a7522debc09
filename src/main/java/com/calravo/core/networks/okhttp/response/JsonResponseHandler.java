/*
 * Parses a response body as JSON into the class given to the constructor, via JsonUtils. A
 * response with no body yields null. If reading or parsing throws, the error is logged and
 * reported through ReportNetworkErrorUtils before being rethrown.
 */
package com.calravo.core.networks.okhttp.response;

import com.calravo.core.networks.trace.ReportNetworkErrorUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.LogUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonResponseHandler<T> extends ResponseHandler<T> {

    private Class<T> type;

    private static final String TAG = JsonResponseHandler.class.getSimpleName();

    public JsonResponseHandler(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parseResponse(Response response, int requestId) throws Exception {
        ResponseBody body = response.body();
        T t = null;

        if (body != null) {
            // the body can only be read once, so keep it for the error report
            String bodyString = "";
            try {
                // If reading the body itself throws, the report carries an empty bodyString.
                bodyString = body.string();
                t = JsonUtils.parse(bodyString, type);
            } catch (Exception e) {
                LogUtils.e(TAG, "parse error:" + (e != null ? e.getMessage():""));
                ReportNetworkErrorUtils.ReportNetworkErrorInfo errorInfo = new ReportNetworkErrorUtils.ReportNetworkErrorInfo();
                errorInfo.setUrl(response.request().url().toString());
                errorInfo.setCode(response.code());
                errorInfo.setBodyString(bodyString);
                errorInfo.setMessage(e!=null ? e.getMessage():"");
                errorInfo.setSendRequestAtMillis(response.sentRequestAtMillis());
                errorInfo.setReceiveResponseAtMillis(response.receivedResponseAtMillis());
                // This is the Content-Length from the response, not the length of bodyString;
                // OkHttp gives -1 when it is unknown.
                errorInfo.setLength(response.body().contentLength());
                ReportNetworkErrorUtils.getInstance().report(errorInfo, false, true);
                // Rethrowing lets HttpManager.enqueue catch the exception and deliver it to
                // onError.
                throw e;
            }
        }

        return t;
    }
}
