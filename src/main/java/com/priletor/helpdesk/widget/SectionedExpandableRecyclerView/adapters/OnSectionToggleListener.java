package com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.adapters;

public interface OnSectionToggleListener {

    /**
     * isExpanded is the state the section is asked to take, not its current state.
     */
    public void onSectionToggled(com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem item, boolean isExpanded);

}
