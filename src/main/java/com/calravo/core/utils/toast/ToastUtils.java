/*
 * Shows short toasts from text or from a string resource, and does nothing when the context is
 * null.
 */
package com.calravo.core.utils.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String message) {
        if (context != null) {
            // The application context is used so that the toast does not hold on to an activity.
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }
}
