package com.calravo.imlib.core.http;

import com.priletor.helpdesk.network.ApiConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * URLs and parameters of the IM library's HTTP calls (image upload and the rating of the agent).
 */
public class HttpRequestHelper {

    public static String buildUrl(String path) {
        String base = ApiConfig.baseUrl;

        if (base == null) {
            base = "";
        }
        return base.endsWith("/") || base.isEmpty() ? base + path : base + "/" + path;
    }

    public static Map<String, Object> getUploadTokenParams() {
        return new HashMap<>();
    }

    /** The upload model from file/getToken, less its URL, plus the file. */
    public static Map<String, Object> getUploadParams(Map<String, String> uploadModel, File file) {
        Map<String, Object> params = new HashMap<>();
        if (uploadModel != null) {
            params.putAll(uploadModel);
        }
        params.remove("imgUploadUrl");
        params.put("fileName", file.getName());
        params.put("file", file);
        return params;
    }

    public static Map<String, Object> getScoreParams(String serviceSessionId, int score) {
        Map<String, Object> params = new HashMap<>();
        params.put("serviceSessionId", serviceSessionId);
        params.put("score", score);
        return params;
    }
}
