/*
 * Loads the shop's waiting-session list and accepts one waiting session for the current waiter.
 * The list request uses the shop id from getParams, and its reply passes through
 * onSuccess(SessionWaitListResponse) to the base presenter and then to the view. Accepting posts
 * the waiter and session ids through the model's simple request, and that reply arrives at the
 * SimpleResponse overloads of onSuccess and onFailure.
 */
package com.priletor.helpdesk.ui.main.presenter;

import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.module.SessionWaitListResponse;
import com.priletor.helpdesk.module.SessionWaitModel;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.module.common.ResponseResult;
import com.priletor.helpdesk.ui.main.model.SessionWaitListModel;
import com.priletor.helpdesk.ui.main.model.SimpleResponseListener;
import com.priletor.helpdesk.ui.main.view.SessionWaitView;
import com.calravo.core.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SessionWaitPresenter extends ActivityPresenter<SessionWaitView, MvpPresenter, SessionWaitListResponse> implements SimpleResponseListener {

    @Override
    public void onSuccess(SessionWaitListResponse responseResult) {
        handleSessionWaitList(responseResult);
    }

    @Override
    protected MvpPresenter createDataProvider() {
        return  createSessionModel();
    }

    public SessionWaitPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    protected SessionWaitListModel createSessionModel() {
        return new SessionWaitListModel();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", AccountPrefs.getShopId(getActivity()));
        return params;
    }

    public Map<String, String> buildSessionParams(String sessionId) {
        Map<String, String> params = new HashMap<>();
        params.put("waiterId", AccountPrefs.getWaiterId());
        params.put("sessionId", sessionId);
        return params;
    }

    public void handleSessionWaitList(SessionWaitListResponse response) {
        // The base handling runs first, and then the view receives the items the model now holds,
        // taken from the model rather than from the response.
        super.onSuccess(response);
        getView().setWaitList(((SessionWaitListModel)getDataProvider()).getItems());
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // An empty list resets the stored pending count to 0, the same preference that
        // MainPresenter writes from SESSION_PENDING commands.
        AppPreferences.getInstance().setSessionWaitCount(getActivity(), 0L);
    }

    public void onAcceptClicked(SessionWaitModel model, int position) {
        // Only hands the row to the view; the request itself goes out through acceptSession.
        getView().acceptSession(model, position);
    }

    /**
     * After a successful accept the view opens the accepted session's chat and drops its row.
     */
    @Override
    public void onSuccess(SimpleResponse simpleResponse) {
        getView().onSessionAccepted();
    }

    @Override
    public void onFailure(SimpleResponse simpleResponse) {
        // The server's info text is shown only when it exists and the activity is still attached;
        // in every other case a failure shows nothing.
        if (simpleResponse != null && simpleResponse.getInfo() != null && getActivity() != null) {
            ToastUtils.show(getActivity(), simpleResponse.getInfo());
        }
    }

    public void acceptSession(SessionWaitModel model) {
        ((SessionWaitListModel)getDataProvider()).submitSimpleRequest(buildSessionParams(model.getSessionId()));
    }
}
