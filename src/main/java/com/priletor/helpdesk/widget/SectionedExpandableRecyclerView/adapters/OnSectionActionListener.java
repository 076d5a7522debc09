/*
 * Callbacks that the sectioned order adapter fires when a section header is tapped or when an
 * order's review button is tapped.
 */
package com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.adapters;

import com.priletor.helpdesk.ui.order.bean.OrderInfoItemBean;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;

public interface OnSectionActionListener {

    public void onSectionClicked(SectionItem section);

    public void onInfoItemClicked(OrderInfoItemBean bean);

}
