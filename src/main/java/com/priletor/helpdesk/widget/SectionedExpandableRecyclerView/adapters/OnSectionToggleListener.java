/*
 * Receives the expanded state a tapped section header asks for.
 */
package com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.adapters;

import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;

public interface OnSectionToggleListener {

    public void onSectionToggled(SectionItem item, boolean isExpanded);

}
