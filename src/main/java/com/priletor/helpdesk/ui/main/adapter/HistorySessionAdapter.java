/*
 * Binds HistorySessionModel items into history_session_list_item rows showing an avatar, a user
 * name and the session end time, with no header row. BaseRecyclerAdapter takes the layout from
 * getLayoutId and calls convert for each item. Tapping a row passes the item and its position to
 * HistorySessionPresenter.onSessionClicked.
 */
package com.priletor.helpdesk.ui.main.adapter;

import android.view.View;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.module.HistorySessionModel;
import com.priletor.helpdesk.ui.main.presenter.HistorySessionPresenter;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.recyclerview.BaseRecyclerAdapter;
import com.calravo.core.recyclerview.ViewHolder;
import com.calravo.core.utils.time.TimeUtils;
import com.calravo.core.widget.CustomImageView;

public class HistorySessionAdapter extends BaseRecyclerAdapter<HistorySessionModel, HistorySessionPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.history_session_list_item;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void convert(ViewHolder holder, final HistorySessionModel model, final int position) {
        if (model != null) {
            ImageLoader.getInstance().display((CustomImageView) holder.getView(R.id.avatar),
                    model.getAvatar());
            // Appending "" turns a null name into the text "null" rather than passing null.
            holder.setText(R.id.name, model.getUserName() + "");
            // The end time is in seconds and is multiplied by 1000L to give milliseconds as a
            // long, so 1700000000 becomes 1700000000000.
            holder.setText(R.id.access_time,
                    TimeUtils.formatTimestamp(model.getEndTime() * 1000L) + "");

            // A new listener is set on each bind, so it captures the current model and position.
            // The presenter is looked up at click time.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPresenter() != null) {
                        getPresenter().onSessionClicked(position, model);
                    }
                }
            });
        }
    }
}
