package com.calravo.core.utils.env;

import android.content.Context;

import com.calravo.core.CoreConfig;

public class EnvUtils {

    /**
     * @param test true for the test environment, false for the online one
     */
    public static void init(Context context, boolean test) {
        CoreConfig.setEnvironment(test);
    }
}
