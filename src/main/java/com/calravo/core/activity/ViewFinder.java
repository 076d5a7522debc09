package com.calravo.core.activity;

import android.app.Activity;
import android.view.View;

/**
 * Looks views up in an activity's content.
 */
public class ViewFinder {

    private final Activity activity;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View findView(int id) {
        return activity.findViewById(id);
    }
}
