/*
 * Binds each waiter row in waiter_switch_list_item: the avatar through ImageLoader, the nickname
 * and the current reception count as text. Each row also gets a click that reports its model to
 * the presenter's showSwitchTarget. The adapter supplies no header view.
 */
package com.priletor.helpdesk.ui.waiterswitch.adapter;

import android.view.View;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchModel;
import com.priletor.helpdesk.ui.waiterswitch.presenter.WaiterSwitchPresenter;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.recyclerview.BaseRecyclerAdapter;
import com.calravo.core.recyclerview.ViewHolder;
import com.calravo.core.widget.CustomImageView;

public class WaiterSwitchAdapter extends BaseRecyclerAdapter<WaiterSwitchModel, WaiterSwitchPresenter> {
    @Override
    public int getLayoutId() {
        return R.layout.waiter_switch_list_item;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void convert(ViewHolder viewHolder, final WaiterSwitchModel model, int position) {
        // A null item is skipped, leaving the row's views and click listener as they were last
        // bound.
        if (model != null) {
            ImageLoader.getInstance().display((CustomImageView) viewHolder.getView(R.id.avatar), model.getAvatar());
            // Concatenating with "" turns any value, such as a numeric count, into the text that
            // setText takes.
            viewHolder.setText(R.id.name, "" + model.getNickname());
            viewHolder.setText(R.id.reception_num_now, "" + model.getNowReceiveNum());
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The presenter may not be set yet, so the click is dropped rather than
                    // failing.
                    if (getPresenter() != null) {
                        getPresenter().showSwitchTarget(model);
                    }
                }
            });
        }
    }
}
