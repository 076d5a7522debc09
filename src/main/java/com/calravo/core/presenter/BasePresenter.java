package com.calravo.core.presenter;

import android.os.Bundle;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.view.MvpView;

/**
 * A screen presenter: attached to its view and host activity by the screen, then driven by the
 * screen's life cycle (onCreate with the arguments, onStart ... onDestroy, onVisible/onInvisible).
 */
public abstract class BasePresenter<U extends MvpView> {

    private U view;

    private BaseCoreActivity activity;

    private Bundle arguments;

    public void attachView(U view, BaseCoreActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void detachView() {
        view = null;
        activity = null;
    }

    public U getView() {
        return view;
    }

    public BaseCoreActivity getActivity() {
        return activity;
    }

    public BaseCoreActivity getContext() {
        return activity;
    }

    /**
     * The activity's extras or the fragment's arguments; never null once onCreate has run.
     */
    public Bundle getArguments() {
        return arguments;
    }

    public void onCreate(Bundle arguments) {
        this.arguments = arguments != null ? arguments : new Bundle();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }
}
