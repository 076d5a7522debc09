/*
 * A LinearLayout that keeps a checked flag and exposes it as the android state_checked drawable
 * state. This lets state-list drawables set on it react when the row is checked or unchecked.
 */
package com.priletor.helpdesk.ui.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isChecked() {
        return checked;
    }

    /**
     * Drawable state is refreshed only when the flag really changes, so repeated calls with the
     * same value cost nothing.
     */
    @Override public void setChecked(boolean aChecked) {
        if (aChecked != checked) {
            checked = aChecked;
            refreshDrawableState();
        }
    }

    @Override public void toggle() {
        setChecked(!checked);
    }

    @Override public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, so mergeDrawableStates has room to add state_checked while the
        // view is checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
