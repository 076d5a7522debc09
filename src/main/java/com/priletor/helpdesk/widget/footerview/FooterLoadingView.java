/*
 * List footer that shows a spinning loading row, a last-page text, both or neither, driven by
 * updateState from the FooterStateListener contract. Every constructor inflates the same layout
 * and looks up its parts. The text setters only store strings, and refreshViews reads them, so
 * they take effect on the next updateState. Each update first resets both parts and stops the
 * spinner, then turns on whatever the two flags ask for.
 */
package com.priletor.helpdesk.widget.footerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priletor.helpdesk.R;
import com.calravo.core.utils.view.ViewUtils;

/**
 * Footer view that shows the loading progress bar or last page text.
 */
public class FooterLoadingView extends RelativeLayout implements FooterStateListener {

    private View loadingView;
    private TextView lastPageView;
    private TextView loadingTextView;
    private ImageView loadingImageView;
    /**
     * Optional text overrides; when they are null or empty, the layout's own text is kept.
     */
    private String loadingText;
    private String lastPageText;
    /**
     * Last flags passed to updateState; refreshViews renders from these fields, not from
     * arguments.
     */
    private boolean loadingShown;
    private boolean lastPageShown;

    public FooterLoadingView(Context context) {
        super(context);
        init();
    }

    public FooterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FooterLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public FooterLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by every constructor, so the view references exist before any updateState call.
     */
    private void init() {
        inflate(getContext(), R.layout.social_footer_public, this);

        loadingView = findViewById(R.id.footerLoadingView);
        loadingTextView = (TextView) findViewById(R.id.footerLoadingTextView);
        loadingImageView = (ImageView) findViewById(R.id.footerLoadingImageView);
        lastPageView = (TextView) findViewById(R.id.footerLastPageView);
    }

    public void setLoadingText(int resId) {
        setLoadingText(getResources().getString(resId));
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setLastPageText(int resId) {
        setLastPageText(getResources().getString(resId));
    }

    public void setLastPageText(String lastPageText) {
        this.lastPageText = lastPageText;
    }

    @Override
    public void updateState(boolean loading, boolean lastPage) {
        this.loadingShown = loading;
        this.lastPageShown = lastPage;
        refreshViews();
    }

    private void refreshViews() {
        // Resetting first means updateState(false, false) hides the footer entirely, and
        // clearAnimation stops a spin left over from the previous state.
        ViewUtils.setGone(loadingView, true);
        ViewUtils.setGone(lastPageView, true);
        loadingImageView.clearAnimation();

        if (loadingShown) {
            ViewUtils.setGone(loadingView, false);
            if (!TextUtils.isEmpty(loadingText)) {
                loadingTextView.setText(loadingText);
            }
            // The animation is loaded again on each update that shows loading, so the spin
            // restarts from its beginning.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_progress_anim);
            loadingImageView.startAnimation(animation);
        }

        if (lastPageShown) {
            ViewUtils.setGone(lastPageView, false);
            if (!TextUtils.isEmpty(lastPageText)) {
                lastPageView.setText(lastPageText);
            }
        }
    }

}
