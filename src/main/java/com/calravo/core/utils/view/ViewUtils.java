/*
 * Helpers that show or hide views and pad a top bar below a translucent status bar. Each helper
 * does nothing when given a null view.
 */
package com.calravo.core.utils.view;

import android.view.View;

public class ViewUtils {

    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static void setInvisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static void changeVisibility(View view, boolean visible) {
        // A visible value of true maps to VISIBLE, and false maps to GONE, not INVISIBLE.
        setGone(view, !visible);
    }

    /**
     * With a translucent status bar the top bar is padded down by the status bar's height.
     */
    public static void adjustTopBar(View topBar, boolean translucentStatusBar) {
        if (topBar == null || !translucentStatusBar) {
            return;
        }
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
        // found, and no padding is added.
        int id = topBar.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? topBar.getResources().getDimensionPixelSize(id) : 0;
        // The height is added to the current top padding, so each call with true pushes the bar
        // down again by another status-bar height.
        topBar.setPadding(topBar.getPaddingLeft(), topBar.getPaddingTop() + statusBarHeight,
                topBar.getPaddingRight(), topBar.getPaddingBottom());
    }
}
