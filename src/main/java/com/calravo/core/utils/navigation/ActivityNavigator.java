package com.calravo.core.utils.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calravo.core.utils.log.LogUtils;

/**
 * Starts screens and apps, and sets a screen's window and transitions.
 */
public class ActivityNavigator {

    /**
     * A context that is not an Activity starts the screen in a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error("navigator", "no activity for " + intent);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.error("navigator", "no activity for " + intent);
        }
    }

    /**
     * Opens the installed app of the package, or shows notInstalledToast.
     */
    public static void openApp(Context context, String packageName, String notInstalledToast) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, notInstalledToast, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(context, intent);
    }

    /**
     * @param enter true for the entering slide, false for the leaving one
     */
    public static void overrideTransition(Activity activity, boolean enter) {
        if (enter) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    /**
     * Call before setContentView: the screen has no title bar.
     */
    public static void applyWindowFeatures(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Lets the screen draw under a translucent status bar.
     */
    public static void applyStatusBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
