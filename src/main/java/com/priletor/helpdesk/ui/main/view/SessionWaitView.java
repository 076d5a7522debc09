package com.priletor.helpdesk.ui.main.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.module.SessionWaitModel;

import java.util.List;

/**
 * View contract for the waiting-session list. updateWaitItem takes the model together with the
 * index it concerns.
 */
public interface SessionWaitView extends PullRefreshMvpView{
    void updateWaitItem(SessionWaitModel model, int delIndex);
    void setWaitList(List<SessionWaitModel> list);
    void clearWaitList();
    void setListMode(boolean isSessionHistory);
}
