package com.priletor.helpdesk.network;

import com.calravo.core.utils.device.VersionUtils;
import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.account.AccountPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: a "timestamp" (ms) is added when missing, then "sign" = MD5 (hex) of
 * the query string of all other parameters sorted by key, followed by "&key=" and the app secret.
 * The server checks a request by signing its parameters without "sign" again and comparing.
 */
public class RequestSigner {

    private static final String SECRET = "helpdesk-app-secret";

    public static Map<String, String> buildSignedParams(Map<String, String> params) {
        TreeMap<String, String> signed = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                signed.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        signed.remove("sign");
        if (!signed.containsKey("timestamp")) {
            signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        signed.put("sign", md5(buildQueryString(signed) + "&key=" + SECRET));
        return signed;
    }

    /**
     * The client's own parameters (agent, app version, platform), signed.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("waiterId", AccountPrefs.getWaiterId());
        params.put("version", VersionUtils.getVersionName(HelpDeskApplication.getAppContext()));
        params.put("platform", "android");
        return buildSignedParams(params);
    }

    public static String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
