package com.priletor.helpdesk.widget.footerview;

/**
 * Gets the loading and last-page flags for a list footer each time either one changes.
 */
public interface FooterStateListener {
    //to invoke state change
    public void updateState(boolean loading, boolean lastPage);
}
