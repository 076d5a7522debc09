/*
 * A section header with a title, an optional count and a public expanded flag; the flag starts
 * true, so new sections show their orders.
 */
package com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model;

public class SectionItem {
    private final String title;
    private int count;
    public boolean expanded;

    public SectionItem(String title) {
        this.title = title;
        this.expanded = true;
    }

    public SectionItem(String title, int count) {
        this.title = title;
        this.count = count;
        this.expanded = true;
    }

    public String getTitle() {
        return title;
    }

}
