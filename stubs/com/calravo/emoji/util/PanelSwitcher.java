/*
 * Stand-in for the maker's keyboard-panel library (not to be had): switches between the soft
 * keyboard and the panels of a PanelLinearLayout. Each Target's trigger shows its panel in place
 * of the keyboard; tapping the same trigger again, or the input, brings the keyboard back.
 */
package com.calravo.emoji.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calravo.emoji.view.PanelLinearLayout;

public class PanelSwitcher {

    public interface Listener {
        void onPanelStateChanged(boolean isShow);
    }

    public static class Target {
        private final View panel;
        private final View trigger;

        public Target(View panel, View trigger) {
            this.panel = panel;
            this.trigger = trigger;
        }
    }

    public static void bind(final PanelLinearLayout panelLayout, final View focusView,
                            final Listener listener, final Target... targets) {
        for (final Target target : targets) {
            target.trigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (panelLayout.getVisibility() == View.VISIBLE && target.panel.getVisibility() == View.VISIBLE) {
                        panelLayout.setVisibility(View.GONE);
                        focusView.requestFocus();
                        inputMethodManager(focusView).showSoftInput(focusView, 0);
                        notifyListener(listener, false);
                    } else {
                        for (Target other : targets) {
                            other.panel.setVisibility(other == target ? View.VISIBLE : View.GONE);
                        }
                        inputMethodManager(focusView).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        panelLayout.setVisibility(View.VISIBLE);
                        notifyListener(listener, true);
                    }
                }
            });
        }
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && panelLayout.getVisibility() == View.VISIBLE) {
                    panelLayout.setVisibility(View.GONE);
                    notifyListener(listener, false);
                }
                return false;
            }
        });
    }

    public static void hide(PanelLinearLayout panelLayout) {
        panelLayout.setVisibility(View.GONE);
        inputMethodManager(panelLayout).hideSoftInputFromWindow(panelLayout.getWindowToken(), 0);
    }

    private static void notifyListener(Listener listener, boolean isShow) {
        if (listener != null) {
            listener.onPanelStateChanged(isShow);
        }
    }

    private static InputMethodManager inputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
