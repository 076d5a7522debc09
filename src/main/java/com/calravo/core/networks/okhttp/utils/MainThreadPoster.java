/*
 * Keeps one Handler bound to the main looper; post queues the runnable there from any thread, and
 * runnables run in the order posted.
 */
package com.calravo.core.networks.okhttp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts callbacks to the main thread.
 */
public class MainThreadPoster {

    private static final MainThreadPoster INSTANCE = new MainThreadPoster();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadPoster getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
