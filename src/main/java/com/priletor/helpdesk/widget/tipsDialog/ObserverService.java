/*
 * Observer that turns each notified object into a tip with one button. update may be called on any
 * thread, so the work is posted to a main-thread Handler. That handler then looks up the front
 * activity and builds a dialog whose only button dismisses it.
 */
package com.priletor.helpdesk.widget.tipsDialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.priletor.helpdesk.base.AppManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows each posted tip in a TipsDialog over the activity in front, on the main thread. With no
 * activity in front the tip is dropped.
 */
public class ObserverService implements Observer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void update(Observable observable, final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppManager.getInstance().getActivity();
                // A finishing activity is skipped as well, since a dialog cannot be shown on a
                // closing window.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                final TipsDialog dialog = new TipsDialog(activity);
                // String.valueOf turns a null message into the text "null" rather than throwing.
                dialog.setMessage(String.valueOf(message));
                dialog.hideCancelButton();
                dialog.setCommitButton("确定", new TipsDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
