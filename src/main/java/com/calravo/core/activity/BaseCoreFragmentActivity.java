package com.calravo.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toolbar;

/**
 * Screen without a presenter: onBeforeInit, layout, optional toolbar, then onInitViews,
 * onInitListeners, onInitData and onAfterInit.
 */
public abstract class BaseCoreFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeInit();
        setContentView(getLayoutId());
        View toolbar = getToolbarId() != 0 ? findViewById(getToolbarId()) : null;
        if (toolbar instanceof Toolbar) {
            setActionBar((Toolbar) toolbar);
        }
        onInitViews();
        onInitListeners();
        onInitData(savedInstanceState);
        onAfterInit();
    }

    /**
     * @return the id of the Toolbar in the layout, or 0 for none
     */
    protected abstract int getToolbarId();

    public abstract void onBeforeInit();

    public abstract void onAfterInit();

    public abstract int getLayoutId();

    public abstract void onInitViews();

    public abstract void onInitListeners();

    public abstract void onInitData(Bundle savedInstanceState);
}
