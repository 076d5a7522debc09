/*
 * Shows a drop-down popup below an anchor view with two status rows, online and leave, and hands
 * each row's tap to a listener the caller sets. The popup is built lazily on the first show(). A
 * tap on either row runs through onClick, which dismisses the popup before calling that row's
 * listener. Nothing is shown or created when the anchor is null.
 */
package com.priletor.helpdesk.widget.topbarview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.priletor.helpdesk.R;

public class OnlineStatusPopup implements View.OnClickListener {

    private Context context;

    private View.OnClickListener onOnlineClickListener;

    private View.OnClickListener onLeaveClickListener;

    private PopupWindow popupWindow;

    /**
     * The context is assigned before the null check, but construction still fails with a
     * RuntimeException when it is null, so every later inflate has a context.
     */
    public OnlineStatusPopup(Context context) {
        this.context = context;
        if (context == null) {
            throw new RuntimeException("context can't be null.");
        }
    }

    public void setOnLeaveBtnClick(View.OnClickListener listener) {
        this.onLeaveClickListener = listener;
    }

    public void setOnOnlineBtnClick(View.OnClickListener listener) {
        this.onOnlineClickListener = listener;
    }

    /**
     * Inflates the layout and wires both rows to this object. It runs at most once per instance,
     * because show() calls it only while popupWindow is null.
     */
    private void createPopup() {
        View contentView = View.inflate(context, R.layout.topbar_menu_online_status, null);
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.popupWindow.setContentView(contentView);
        // An empty background drawable is set together with outside-touchable so that touches
        // outside the content can close the popup.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOutsideTouchable(true);

        contentView.findViewById(R.id.rl_online_status_container).setOnClickListener(this);
        contentView.findViewById(R.id.rl_leave_status_container).setOnClickListener(this);
        
    }

    /**
     * Opening is posted 300 ms later on the anchor's queue rather than done at once. The isShowing
     * check uses the state at the moment of the call.
     */
    public void show(final View anchor) {
        if (anchor == null) {
            return;
        }
        if (null == this.popupWindow) {
            createPopup();
        }

        if (!this.popupWindow.isShowing()) {
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAsDropDown(anchor);
                }
            }, 300);

        }
    }

    public void dismiss() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Dismisses first and then forwards the same clicked view to the matching listener. A row
     * whose listener was never set only closes the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_online_status_container:
                dismiss();
                if (onOnlineClickListener != null) {
                    onOnlineClickListener.onClick(v);
                }
                break;
            case R.id.rl_leave_status_container:
                dismiss();
                if (onLeaveClickListener != null) {
                    onLeaveClickListener.onClick(v);
                }
                break;
        }
    }
}
