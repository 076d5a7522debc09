/*
 * Outcomes of an update check; UpdateChecker calls these on the main thread.
 */
package com.priletor.helpdesk.update;

public interface UpdateCallback {
    void onUpdateAvailable(UpdateVersionResponse response);
    void onNoUpdate(UpdateVersionResponse response);
    void onCheckFailed();
    void onNetworkUnavailable();
}
