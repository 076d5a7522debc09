package com.calravo.core.utils.bundle;

import android.os.Bundle;

public class BundleUtils {

    /**
     * @return the value, or "" for a missing bundle or key
     */
    public static String getString(Bundle bundle, String key) {
        String value = bundle == null ? null : bundle.getString(key);
        return value == null ? "" : value;
    }
}
