/*
 * Stand-in for the maker's keyboard-panel library (not to be had): watches the window's visible
 * frame to tell when the soft keyboard comes and goes. The panel gives way to the keyboard.
 */
package com.calravo.emoji.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calravo.emoji.keyboard.listener.EmojiKeyboardListener;
import com.calravo.emoji.view.PanelLinearLayout;

public class KeyboardUtils {

    public static void observe(Activity activity, final PanelLinearLayout panelLayout,
                               final EmojiKeyboardListener.Callback callback) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean showing;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                content.getWindowVisibleDisplayFrame(frame);
                int rootHeight = content.getRootView().getHeight();
                // The keyboard covers more than a quarter of the window while it is up.
                boolean nowShowing = rootHeight - frame.bottom > rootHeight / 4;
                if (nowShowing != showing) {
                    showing = nowShowing;
                    if (nowShowing) {
                        panelLayout.setVisibility(View.GONE);
                    }
                    if (callback != null) {
                        callback.onKeyboardStateChanged(nowShowing);
                    }
                }
            }
        });
    }
}
