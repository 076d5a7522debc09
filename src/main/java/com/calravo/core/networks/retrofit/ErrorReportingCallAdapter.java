/*
 * Wraps the Rx adapter that Retrofit picks for a service method, so errors from its Observable
 * pass through here on their way to subscribers. Every error is re-emitted unchanged. For a
 * fastjson JSONException, a background thread also sends the GET request again and reports the
 * status code, raw body, message and timing through ReportNetworkErrorUtils. responseType comes
 * from the delegate, so Retrofit converts bodies exactly as it would without the wrapper.
 */
package com.calravo.core.networks.retrofit;

import com.alibaba.fastjson.JSONException;
import com.calravo.core.networks.trace.ReportNetworkErrorUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class ErrorReportingCallAdapter implements CallAdapter {
  private final Retrofit       retrofit;
  private final CallAdapter<?> delegate;

  @Override
  public Object adapt(Call call) {
    return adaptCall(call);
  }

  public ErrorReportingCallAdapter(Retrofit retrofit, CallAdapter<?> delegate) {
    this.retrofit = retrofit;
    this.delegate = delegate;
  }

  @Override
  public Type responseType() {
    return delegate.responseType();
  }

  public <R> Observable<?> adaptCall(final Call<R> call) {
    // The cast assumes the delegate produces an Observable, as the Rx factory does.
    // Observable.error re-emits the same throwable, so subscribers still see the original error.
    return ((Observable) delegate.adapt(call)).onErrorResumeNext( new Func1<Object, Observable<?>>() {
      @Override
      public Observable<?> call(Object error) {
        return errorFromResponse((Throwable) error);
      }

      public Observable<?> errorFromResponse(Throwable error) {
         return Observable.error(reportIfParseError(error, call));
      }
    });
  }
  
  private <R> Throwable reportIfParseError(final Throwable throwable, final Call<R> call){
      if (throwable != null && throwable instanceof JSONException){
          // The report runs on its own thread because sendErrorReport makes a blocking network
          // call, which would otherwise hold up the error path.
          new Thread("upload_parse_exception"){
              @Override
              public void run() {
                  super.run();
                  sendErrorReport(throwable, call);
              }
          }.start();
      }
      return throwable;
  }
  
  private <R> void sendErrorReport(Throwable error, final Call<R> call){
        okhttp3.Response response = null;
        try {
            // A clone of a GET call is sent again so the report gets the status code and raw body;
            // other methods may change state on the server and are not sent again.
            // The cast needs Retrofit's callFactory to be an OkHttpClient.
            Request request = call.clone().request();
            if ("GET".equals(request.method())) {
                response = ((OkHttpClient) retrofit.callFactory()).newCall(request).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the call is not sent again, or the replay throws, nothing is reported.
        if (response !=null){
            ReportNetworkErrorUtils.ReportNetworkErrorInfo errorInfo = new ReportNetworkErrorUtils.ReportNetworkErrorInfo();
            if (response.request() != null && response.request().url() != null){
                errorInfo.setUrl(response.request().url().toString());
            }else {
                errorInfo.setUrl("");
            }
            errorInfo.setCode(response.code());
            try {
                // The body can be read only once; if reading fails, the report carries an empty
                // string.
                errorInfo.setBodyString(response.body() != null ? response.body().string() : "");
            } catch (IOException e) {
                errorInfo.setBodyString("");
            }
            errorInfo.setMessage(error.getMessage());
            errorInfo.setSendRequestAtMillis(response.sentRequestAtMillis());
            errorInfo.setReceiveResponseAtMillis(response.receivedResponseAtMillis());
            // Falls back to 0 when there is no body; OkHttp returns -1 for an unknown length.
            errorInfo.setLength(response.body() != null ? response.body().contentLength(): 0);
            ReportNetworkErrorUtils.getInstance().report(errorInfo, false, true);
        }
  }
}
