/*
 * Gives a fragment the same presenter wiring as the MVP activity. onCreateView inflates and binds
 * the layout, marks the view live and attaches a new presenter, so the presenter is ready by the
 * time onViewCreated runs onInitViews and onInitData. The fragment's start, resume, pause, stop,
 * hide and show events are then forwarded, and onDestroy ends the presenter and detaches it.
 */
package com.calravo.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.presenter.BasePresenter;
import com.calravo.core.view.MvpView;

import butterknife.ButterKnife;

/**
 * Fragment with a presenter, the same life cycle as BaseCoreMVPActivity: the view is made and
 * bound, the presenter from createPresenter() (null allowed) is attached to getMvpView() with the
 * host activity and created with the arguments, then onInitViews and onInitData run.
 */
public abstract class BaseCoreMVPFragment<P extends BasePresenter<V>, V extends MvpView> extends Fragment {

    private P presenter;

    /**
     * Starts true and is set true again in onDestroyView, so it reads false only while the
     * fragment holds an inflated view; code can check it before touching views from a late
     * callback.
     */
    private boolean viewDestroyed = true;

    protected abstract P createPresenter();

    protected abstract V getMvpView();

    public P getPresenter() {
        return presenter;
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    /**
     * Overridable; the default inflates getContentLayoutId() without attaching, since the fragment
     * manager adds the returned view to the container itself.
     */
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentLayoutId(), container, false);
    }

    public abstract int getContentLayoutId();

    public abstract void onInitViews();

    public abstract void onInitData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        viewDestroyed = false;
        presenter = createPresenter();
        if (presenter != null) {
            // The host must be a BaseCoreActivity, or this cast throws; null arguments reach the
            // presenter as an empty Bundle.
            presenter.attachView(getMvpView(), (BaseCoreActivity) getActivity());
            presenter.onCreate(getArguments());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitViews();
        onInitData();
    }

    /**
     * Fired by the fragment manager's hide and show, which leave the fragment resumed, so
     * visibility is reported apart from onResume and onPause.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (presenter != null) {
            if (hidden) {
                presenter.onInvisible();
            } else {
                presenter.onVisible();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before detachView so the presenter can still reach its view and activity
        // while it cleans up.
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView();
        }
    }
}
