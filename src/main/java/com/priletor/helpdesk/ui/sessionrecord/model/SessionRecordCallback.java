package com.priletor.helpdesk.ui.sessionrecord.model;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SessionCallbackResponse;
import com.priletor.helpdesk.module.SessionRecordResponse;

/**
 * Every load path has a success callback and an error callback.
 */
public interface SessionRecordCallback extends BasePagedView<SessionRecordResponse> {

    void showCallback(SessionCallbackResponse callbackResponse);

    void showRecords(SessionRecordResponse callbackResponse);

    /**
     * Error callbacks can receive null when the response itself was null or the request failed.
     */
    void showCallbackError(SessionCallbackResponse callbackResponse);

    void showRecordError(SessionRecordResponse callbackResponse);
}
