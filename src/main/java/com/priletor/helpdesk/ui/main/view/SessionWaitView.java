package com.priletor.helpdesk.ui.main.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.module.SessionWaitModel;

import java.util.List;

/**
 * View contract for the waiting-session list. acceptSession takes the model together with the
 * index it concerns.
 */
public interface SessionWaitView extends PullRefreshMvpView{
    void acceptSession(SessionWaitModel model, int position);
    void setWaitList(List<SessionWaitModel> list);
    void onSessionAccepted();
    void setListMode(boolean isSessionHistory);
}
