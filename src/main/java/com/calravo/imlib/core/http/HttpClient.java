/*
 * Sends one POST per call through a shared OkHttpClient and reports the outcome to an
 * HttpCallback. request builds the body with buildBody, enqueues the call, and parses the answer's
 * JSON text with fastjson into the requested class. A malformed URL, a transport failure, a
 * non-2xx status or unparsable JSON go to onError; otherwise onSuccess gets the parsed object.
 */
package com.calravo.imlib.core.http;

import com.alibaba.fastjson.JSON;
import com.android.volley.ServerError;
import com.calravo.core.networks.exception.NetworkExceptionMapper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The IM service's HTTP client: a form POST (multipart when a parameter is a File) whose JSON answer is
 * parsed into the given class.
 */
public class HttpClient {

    private final OkHttpClient client;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public <T> void request(String url, Map<String, Object> params, final Class<T> clazz, final HttpCallback<T> callback) {
        Request request;
        try {
            // Request.Builder.url rejects a malformed URL with IllegalArgumentException. That case
            // is reported through onError on the calling thread, and no call is made.
            request = new Request.Builder().url(url).post(buildBody(params)).build();
        } catch (IllegalArgumentException e) {
            callback.onError(NetworkExceptionMapper.toNetWorkError(e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(NetworkExceptionMapper.toNetWorkError(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check, which also consumes and closes
                // error responses.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    callback.onError(new ServerError("http status " + response.code(), null));
                    return;
                }
                T result;
                try {
                    // Parse failures, such as a body that is not JSON, are sent to onError rather
                    // than thrown on OkHttp's thread.
                    result = JSON.parseObject(body, clazz);
                } catch (Exception e) {
                    callback.onError(NetworkExceptionMapper.toNetWorkError(e));
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    private static RequestBody buildBody(Map<String, Object> params) {
        // All values are scanned first, and a single File anywhere switches the whole body to
        // multipart. For example, {score=5} gives the form body score=5, while {fileName=a.jpg,
        // file=<File a.jpg>} gives two multipart parts.
        boolean multipart = false;
        if (params != null) {
            for (Object value : params.values()) {
                multipart |= value instanceof File;
            }
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null"; a null or empty map
                    // yields an empty form body.
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params cannot be null here, because multipart is only set inside the null check above.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                // Each file part carries the file's own name and the generic octet-stream type,
                // whatever the file contains.
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return body.build();
    }
}
