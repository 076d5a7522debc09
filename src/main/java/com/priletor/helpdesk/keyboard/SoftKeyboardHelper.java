/*
 * Listens for layout passes on the first child of the activity's content frame and checks the
 * visible window height on each pass. When that height changes, it sets the child's height to the
 * visible height if more than a quarter of the root view is hidden, and otherwise to the full root
 * height. attach must run after the layout has been set, because the constructor reads child 0 of
 * that frame.
 */
package com.priletor.helpdesk.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view to the visible window area whenever the soft keyboard shows or hides.
 */
public class SoftKeyboardHelper {
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    public static void attach(Activity activity) {
        // The instance stays reachable only through the layout listener it registers.
        new SoftKeyboardHelper(activity);
    }

    private SoftKeyboardHelper(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int currentVisibleHeight = getVisibleHeight();

        // lastVisibleHeight starts at 0, so the first layout pass always adjusts.
        if (currentVisibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int unVisibleHeight = rootViewHeight - currentVisibleHeight;
            int deviceHeight = rootViewHeight;

            // The keyboard counts as shown only when it hides more than a quarter of the root view
            if (unVisibleHeight > (deviceHeight / 4)) {
                // With a root of 1920 and a visible height of 1100, 820 is hidden, which exceeds
                // 480, so the height becomes 1100. With a visible height of 1800, 120 is hidden,
                // so the height stays 1920.
                contentParams.height = deviceHeight - unVisibleHeight;
            } else {
                contentParams.height = deviceHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window frame still visible, which excludes the area the keyboard covers.
        return r.bottom - r.top;
    }
}
