package com.calravo.core;

/**
 * Settings of the base library that the app sets at start.
 */
public class CoreConfig {

    private static volatile boolean testEnvironment;

    /**
     * true selects the test environment, false the online one.
     */
    public static void setEnvironment(boolean test) {
        testEnvironment = test;
    }
}
