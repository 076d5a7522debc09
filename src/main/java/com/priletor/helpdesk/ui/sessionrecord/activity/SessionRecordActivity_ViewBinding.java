/*
 * ButterKnife binding for SessionRecordActivity: the constructor finds each bound view in source
 * by its id, casts it to the field's type and stores it in the matching field of the target.
 * findRequiredViewAsType throws, with the given field description in its message, if a view is
 * missing or of the wrong type. unbind clears those fields and drops the target, so it may be
 * called only once.
 */
package com.priletor.helpdesk.ui.sessionrecord.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priletor.helpdesk.R;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.emoji.view.RootLinearLayout;
import com.calravo.imlib.ui.view.IMTopBarView;

public class SessionRecordActivity_ViewBinding implements Unbinder {

    private SessionRecordActivity target;
    @UiThread
    public SessionRecordActivity_ViewBinding(SessionRecordActivity target, View source) {
        // Stored so that unbind can reach the same activity later.
        this.target = target;

        target.imTopbarView = Utils.findRequiredViewAsType(source, R.id.im_topbar_view, "field 'imTopbarView'", IMTopBarView.class);
        target.loadHistoryMessage = Utils.findRequiredViewAsType(source, R.id.load_history_message, "field 'loadHistoryMessage'", ProgressBar.class);
        target.connectState = Utils.findRequiredViewAsType(source, R.id.connect_state, "field 'connectState'", CustomTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.history_chat_list, "field 'mRecyclerView'", RecyclerView.class);
        target.sessionCallbackTv =  Utils.findRequiredViewAsType(source, R.id.session_callback_tv, "field 'sessionCallbackTv'", CustomTextView.class);
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", RootLinearLayout.class);

    }


    @Override
    @CallSuper
    public void unbind() {
        SessionRecordActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding no longer holds the activity.
        this.target = null;
        target.imTopbarView = null;
        target.loadHistoryMessage = null;
        target.connectState = null;
        target.mRecyclerView = null;
        target.sessionCallbackTv = null;
        target.rootContainer = null;
    }
}
