package com.calravo.core.presenter;

import com.calravo.core.view.MvpView;

/**
 * Presenter of an activity or of a fragment inside one.
 */
public abstract class ActivityPresenter<U extends MvpView> extends BasePresenter<U> {
}
