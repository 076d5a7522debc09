/*
 * Shows the splash layout, then after a two-second timer asks the SplashPresenter to open the next
 * screen and runs an update check. onContentReady starts the timer on an io scheduler and delivers
 * its tick on the main thread, where the navigation and update check run. onDestroy ends the
 * subscription. The pull-refresh, empty-view and footer hooks required by BaseActivity all return
 * null.
 */
package com.priletor.helpdesk.ui.splash;

import android.widget.ImageView;

import butterknife.BindView;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.update.UpdateChecker;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.calravo.core.presenter.BasePresenter;
import com.calravo.core.view.MvpView;
import com.calravo.core.widget.EmptyView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity implements SplashView {

    @BindView(R.id.image_view)
    ImageView mImageView;

    /**
     * The delay before moving on; released in onDestroy, so a splash left early navigates nowhere.
     */
    private Subscription delay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onContentReady() {
        // Observable.timer emits a single 0L after two seconds. observeOn moves that emission to
        // the main thread before the presenter and UpdateChecker are called.
        delay = Observable
                .timer(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                onDelayElapsed(aLong);
            }

            // After the delay, move on to the next screen and check for updates
            public void onDelayElapsed(Long aLong) {
                ((SplashPresenter) getPresenter()).navigateNext();
                // Runs right after navigateNext, still passing this activity as the context.
                UpdateChecker.checkUpdate(SplashActivity.this);

            }
        }, new Action1<Throwable>() {
            public void call(Throwable t) {
                onDelayError(t);
            }

            // Supplying an error action keeps RxJava from raising OnErrorNotImplementedException.
            // No navigation follows an error.
            public void onDelayError(Throwable t) {
            }
        });
    }

    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return createView();
    }

    @Override
    public PullRefreshLayout getPullRefreshController() {
        return null;
    }

    @Override
    public EmptyView getEmptyView() {
        return null;
    }

    @Override
    public FooterStateListener getFooterController() {
        return null;
    }

    /**
     * createPresenter and createView back providePresenter and getMvpView, so a subclass can
     * substitute either one.
     */
    protected SplashPresenter createPresenter() {
        return new SplashPresenter(false);
    }

    /**
     * The activity itself serves as the SplashView.
     */
    protected SplashView createView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // delay is still null if the activity is destroyed before onContentReady assigned it.
        if (delay != null) {
            delay.unsubscribe();
        }
    }
}
