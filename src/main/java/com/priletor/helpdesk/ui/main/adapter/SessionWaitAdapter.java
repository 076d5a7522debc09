/*
 * Binds SessionWaitModel items into session_wait_list_item rows showing the waiting user's avatar
 * and nickname and the session start time, with no header row. Only the row's accept button reacts
 * to taps. It passes the model and position to SessionWaitPresenter.onAcceptClicked, which the
 * adapter finds through getPresenter when the tap happens.
 */
package com.priletor.helpdesk.ui.main.adapter;

import android.view.View;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.module.SessionWaitModel;
import com.priletor.helpdesk.ui.main.presenter.SessionWaitPresenter;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.recyclerview.BaseRecyclerAdapter;
import com.calravo.core.recyclerview.ViewHolder;
import com.calravo.core.utils.time.TimeUtils;
import com.calravo.core.widget.CustomImageView;

public class SessionWaitAdapter extends BaseRecyclerAdapter<SessionWaitModel, SessionWaitPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.session_wait_list_item;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void convert(ViewHolder holder, final SessionWaitModel model, final int position) {

        // A null model leaves every view and the accept listener as they were last bound.
        if (model != null) {
            // When the user model is null, avatar and name are cleared, so a recycled row keeps
            // nothing of another user.
            if (model.getUserModel() != null) {
                ImageLoader.getInstance()
                .display((CustomImageView) holder.getView(R.id.avatar), model.getUserModel().getAvatar());
                holder.setText(R.id.name, model.getUserModel().getNickname());
            } else {
                ImageLoader.getInstance().display((CustomImageView) holder.getView(R.id.avatar), null);
                holder.setText(R.id.name, "");
            }

            // The start time is in seconds. Multiplying by 1000L gives milliseconds as a long, so
            // 1700000000 becomes 1700000000000.
            holder.setText(R.id.access_time,
                    TimeUtils.formatTimestamp(model.getStartTime() * 1000L) + "");

            // The listener is replaced on each bind, so a recycled row accepts the session it
            // currently shows, not an earlier one.
            holder.getView(R.id.access_session).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPresenter() != null) {
                        getPresenter().onAcceptClicked(model, position);
                    }
                }
            });
        }
    }
}
