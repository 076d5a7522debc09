/*
 * Runs the chat screen's two server calls: loading quick replies for the signed-in waiter and
 * sending an evaluation invite for a session. Each request map passes through
 * RequestSigner.buildSignedParams and is sent with the presenter's API service and execute. Each
 * result is handed to the ChatCallback set by setCallback. The generic presenter hooks return null
 * or do nothing, so results reach the screen only through that callback, and they are dropped when
 * no callback is set.
 */
package com.priletor.helpdesk.ui.chat;

import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.network.RequestSigner;
import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.base.data.BasePresenter;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.module.common.BaseResponse;
import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class ChatDataModel extends BasePresenter<SimpleResponse, BasePagedView<SimpleResponse>> {
    /**
     * Set by HelpDeskChatActivity in initData; each subscriber checks it for null before use.
     */
    private ChatCallback callback;

    public interface ChatCallback {
        void onEvaluateSuccess();

        void onEvaluateFailed(BaseResponse response);

        void onQuickReplyLoaded(QuickReplyResponse response);

        void onQuickReplyFailed(QuickReplyResponse errorData);
    }

    public void setCallback(ChatCallback callback) {
        this.callback = callback;
    }

    /**
     * No generic request is built here; both calls use the private builders below with their own
     * subscribers.
     */
    @Override
    protected Observable<SimpleResponse> createObservable(Map<String, String> params) {
        return null;
    }

    private Observable<SimpleResponse> buildEvaluateRequest(Map<String, String> params) {
        return getApiService().sendEvaluate(RequestSigner.buildSignedParams(params));
    }

    /**
     * 请求快速回复数据
     */
    private Observable<QuickReplyResponse> buildQuickReplyRequest(Map<String, String> params) {
        return getApiService().listQuickReply(RequestSigner.buildSignedParams(params));
    }

    /**
     * The uid is read from AccountPrefs at call time, so it reflects whoever is signed in then.
     */
    void loadQuickReplies() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountPrefs.getWaiterId());
        execute(buildQuickReplyRequest(params), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            // Transport errors are ignored here, so onQuickReplyFailed fires only for a null or
            // unsuccessful response.
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object object) {
                if (callback != null) {
                    // The cast relies on the observable emitting QuickReplyResponse, as
                    // buildQuickReplyRequest types it.
                    QuickReplyResponse response = (QuickReplyResponse) object;
                    if (response == null || !response.isSuccess()) {
                        callback.onQuickReplyFailed(response);
                    } else {
                        callback.onQuickReplyLoaded(response);
                    }
                }
            }
        });
    }

    /**
     * A transport error reaches onEvaluateFailed with no response, so the loading dialog shown by the
     * caller is dismissed either way.
     */
    void inviteToEvaluate(String sessionId) {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        execute(buildEvaluateRequest(params), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onEvaluateFailed(null);
                }
            }

            @Override
            public void onNext(Object object) {
                if (callback != null) {
                    SimpleResponse response = (SimpleResponse) object;
                    // A null response is passed to onEvaluateFailed as is; the receiver must cope with
                    // null.
                    if (response == null || !response.isSuccess()) {
                        callback.onEvaluateFailed(response);
                    } else {
                        callback.onEvaluateSuccess();
                    }
                }
            }
        });
    }

    @Override
    protected void handleData(SimpleResponse response) {
    }

    @Override
    protected void onResult(SimpleResponse data) {

    }
}
