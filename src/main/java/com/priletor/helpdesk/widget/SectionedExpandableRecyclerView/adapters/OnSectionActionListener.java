package com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.adapters;

import com.priletor.helpdesk.ui.order.bean.OrderInfoItemBean;

public interface OnSectionActionListener {

    /**
     * Called when a section header row is clicked, before the toggle callback.
     */
    public void onSectionClicked(com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem section);

    public void onInfoItemClicked(OrderInfoItemBean bean);

}
