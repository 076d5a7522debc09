/*
 * Builds its popup lazily on the first show and reuses it after that. onClick reads the listener
 * fields at click time, so listeners may be set before or after the first show. Each click first
 * dismisses the popup, then maps the row's id to its stored listener and calls it with the clicked
 * row. show and dismiss do nothing when the popup is already in the wanted state.
 */
package com.priletor.helpdesk.widget.topbarview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.priletor.helpdesk.R;

/**
 * Chat screen menu under the top bar: switch the customer to another agent, the customer's
 * orders, invite a rating. Like {@link OnlineStatusPopup}, a row dismisses the popup, then
 * forwards the click.
 */
public class TopBarMenu implements View.OnClickListener {

    private final Context context;
    private View.OnClickListener onWaiterSwitchClickListener;
    private View.OnClickListener onChuChuOrderClickListener;
    private View.OnClickListener onInviteToEvaluateClickListener;
    /**
     * Null until the first show; dismiss checks for this, so it may be called before any show.
     */
    private PopupWindow popupWindow;

    public TopBarMenu(Context context) {
        this.context = context;
    }

    public void setOnWaiterSwitchBtnClick(View.OnClickListener listener) {
        this.onWaiterSwitchClickListener = listener;
    }

    public void setOnChuChuOrderBtnClick(View.OnClickListener listener) {
        this.onChuChuOrderClickListener = listener;
    }

    public void setOnInviteToEvaluateBtnClick(View.OnClickListener listener) {
        this.onInviteToEvaluateClickListener = listener;
    }

    private void createPopup() {
        // Inflated with no parent, so the root's layout attributes are not applied; the popup's
        // own WRAP_CONTENT size is used instead.
        View contentView = View.inflate(context, R.layout.topbar_menu_chat, null);
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background together with outside-touchable lets a touch outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        contentView.findViewById(R.id.rl_waiter_switch_container).setOnClickListener(this);
        contentView.findViewById(R.id.rl_chuchu_order_container).setOnClickListener(this);
        contentView.findViewById(R.id.rl_invite_evaluate_container).setOnClickListener(this);
    }

    public void show(View anchor) {
        // A null anchor is ignored rather than passed to showAsDropDown.
        if (anchor == null) {
            return;
        }
        if (popupWindow == null) {
            createPopup();
        }
        // A second show while the popup is open does nothing, so repeated calls keep a single
        // popup open.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the popup even when the clicked row has no listener or an
        // unknown id.
        dismiss();
        View.OnClickListener listener = null;
        int id = v.getId();
        if (id == R.id.rl_waiter_switch_container) {
            listener = onWaiterSwitchClickListener;
        } else if (id == R.id.rl_chuchu_order_container) {
            listener = onChuChuOrderClickListener;
        } else if (id == R.id.rl_invite_evaluate_container) {
            listener = onInviteToEvaluateClickListener;
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
