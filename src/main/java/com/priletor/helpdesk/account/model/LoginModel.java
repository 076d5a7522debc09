/*
 * Sends the login and push-token requests and reports their outcome to the LoginView. Each request
 * has its query signed by RequestSigner and is run through the base class's execute. A login
 * result is kept in loginResponse before the view is checked, and reaches the view only while it
 * is alive. The push-token result goes to onPushTokenUpdated on success and to onPushTokenFailed
 * otherwise.
 */
package com.priletor.helpdesk.account.model;

import com.priletor.helpdesk.base.data.BasePresenter;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.network.RequestSigner;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class LoginModel extends BasePresenter<LoginResponse, LoginView> {

    /**
     * Set from every login result, including null or failed ones, and replaced by each later
     * login.
     */
    LoginResponse loginResponse;

    @Override
    protected void handleData(LoginResponse response) {

    }

    @Override
    protected Observable<LoginResponse> createObservable(Map<String, String> query) {
        return null;
    }

    private Observable<LoginResponse> requestLogin(Map<String, String> query) {
        return getApiService().login(RequestSigner.buildSignedParams(query));
    }

    private Observable<SimpleResponse> requestPushToken(Map<String, String> query) {
        return getApiService().updatePushToken(RequestSigner.buildSignedParams(query));
    }

    public void login(Map<String, String> query) {
        execute(requestLogin(query), new Subscriber<LoginResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors, like results below, reach the view only while it is alive.
                if (!getView().isViewDestroyed()) {
                    getView().showRequestError(e, false);
                }
            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                LoginModel.this.loginResponse = loginResponse;
                if (getView().isViewDestroyed()) {
                    return;
                }
                // A null response, a failed one, or a success without data all go to
                // onLoginFailed, which may then receive null.
                if (LoginModel.this.loginResponse != null && LoginModel.this.loginResponse.isSuccess() && LoginModel.this.loginResponse.hasData()) {
                    getView().onSuccess(LoginModel.this.loginResponse);
                } else {
                    getView().onLoginFailed(LoginModel.this.loginResponse);
                }
            }
        });
    }

    public void updatePushToken(Map<String, String> query) {
        execute(requestPushToken(query), new Subscriber<SimpleResponse>() {
            @Override
            public void onCompleted() {
            }

            // A network error is a failure without a response.
            @Override
            public void onError(Throwable e) {
                getView().onPushTokenFailed(null);
            }

            @Override
            public void onNext(SimpleResponse simpleResponse) {
                // A null response counts as a failure and is passed on as null, the same as a
                // network error.
                if (simpleResponse != null && simpleResponse.isSuccess()) {
                    getView().onPushTokenUpdated();
                } else {
                    getView().onPushTokenFailed(simpleResponse);
                }
            }
        });
    }

}
