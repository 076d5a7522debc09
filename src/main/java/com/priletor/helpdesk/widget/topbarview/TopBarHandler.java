/*
 * Contract for configuring a TopBarView for a given TopBarStyle.
 */
package com.priletor.helpdesk.widget.topbarview;

public interface TopBarHandler {
    void apply(TopBarView topBarView, TopBarStyle style);
}
