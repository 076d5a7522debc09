/*
 * Decides where the app goes after the splash delay. navigateNext checks the stored login state
 * and opens either the main screen or the login flow, then closes the hosting activity. The
 * SplashModel data provider, together with the empty reload and getParams, gives it nothing to
 * load.
 */
package com.priletor.helpdesk.ui.splash;

import android.content.Intent;

import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.model.LoginRedirect;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.ui.main.activity.MainActivity;

import java.util.Map;

public class SplashPresenter extends ActivityPresenter{
    public SplashPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    @Override
    protected MvpPresenter createDataProvider() {
        return createModel();
    }

    protected SplashModel createModel() {
        return new SplashModel();
    }

    @Override
    public void reload() {

    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }


    /**
     * Both branches call closeHost after starting the next screen. The method is called from
     * SplashActivity's timer on the main thread.
     */
    public void navigateNext(){
        if(AccountPrefs.isLoggedIn(getContext())){
            startHostActivity(new Intent(getContext(), MainActivity.class));
            closeHost();
        }else {
            LoginRedirect.startLogin(getContext());
            closeHost();
        }
    }

}
