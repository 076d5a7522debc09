/*
 * Network presenter for screens hosted directly by an activity. It reports the activity host type,
 * so loading appears as the activity's dialog rather than in the empty view. It adds guarded
 * helpers to start another activity from the host or to close it.
 */
package com.priletor.helpdesk.base.presenter;

import android.content.Intent;

import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.module.common.ResponseResult;

/**
 * 文件描述：Activity使用的presenter
 */
public abstract class ActivityPresenter<U extends PullRefreshMvpView, M extends MvpPresenter, T extends ResponseResult>
        extends NetworkPresenter<U, M, T> {

    public ActivityPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isLazyLoad()) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isLazyLoad()) {
        }
    }

    /**
     * Read by showLoadingIndicator and hideLoadingIndicator to choose the activity's loading
     * dialog over the empty view.
     */
    @Override
    protected int getHostType() {
        return HOST_TYPE_ACTIVITY;
    }

    public void startHostActivity(Intent intent) {
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }


    /**
     * A host that is already finishing is not finished a second time.
     */
    public void closeHost() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

}
