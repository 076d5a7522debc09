package com.priletor.helpdesk.network;

import android.content.Context;

import com.priletor.helpdesk.R;

/**
 * Where the helpdesk HTTP API is: the string resource api_base_url, unless a start or a test has
 * set baseUrl first.
 */
public class ApiConfig {

    public static String baseUrl;

    public static void init(Context context) {
        if (baseUrl == null) {
            baseUrl = context.getString(R.string.api_base_url);
        }
    }
}
