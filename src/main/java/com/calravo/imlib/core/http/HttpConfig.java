package com.calravo.imlib.core.http;

/**
 * Environment flags of the IM library's HTTP calls, set from the app's ChatConfig. The server's base URL is
 * the app's setting, ApiConfig.baseUrl.
 */
public class HttpConfig {

    private static volatile boolean testEnvironment;
    private static volatile boolean onlineMode;

    /** true selects the test environment, false the online one. */
    public static void setEnvironment(boolean test) {
        testEnvironment = test;
    }

    public static void setOnlineMode(boolean online) {
        onlineMode = online;
    }
}

