/*
 * Sets up a TopBarView for one TopBarStyle. apply() resets the bar's children, sets the bar's own
 * visibility and background, then works through the left, middle and right regions in that order.
 * Each region method first calls its empty on…View hook, which subclasses can override, and then
 * the style's switch picks the child views to show. The switches only pass false to
 * ViewUtils.setGone for the views a style uses. The bar itself is the one exception: the GONE
 * style passes true for it. mTopBarView holds the bar between these calls, so the region methods
 * depend on apply() having set it.
 */
package com.priletor.helpdesk.widget.topbarview;

import android.graphics.Color;

import com.priletor.helpdesk.R;
import com.calravo.core.utils.view.ViewUtils;

/**
 * toolbar公用的样式设置
 */
public class TopBarStyleApplier implements TopBarHandler {

    protected TopBarView mTopBarView;

    @Override
    public void apply(TopBarView topBarView, TopBarStyle style) {
        mTopBarView = topBarView;
        // Runs before any switch so that each style starts from the bar's reset state instead of
        // views left visible by the previous style.
        mTopBarView.resetChildren();

        //样式 背景设置 统一处理
        applyStyle(style);

        //公用view使用
        applyLeftView(mTopBarView.getLeftView(), style);
        applyMiddleView(mTopBarView.getMiddleView(), style);
        applyRightView(mTopBarView.getRightView(), style);
    }

    /**
     * 设置TopBar 的样式
     */
    public void applyStyle(TopBarStyle style) {
        // The first five cases fall through to one branch that shows the bar with
        // bg_top_bar_color. Styles not named here, such as BACK, TITLE or the rich-button styles,
        // reach default and get a white background without any change to visibility.
        switch (style) {
            case MAIN_ACTIVITY_STYLE:
                //返回 & button & title
            case BACK_TITILE_BUTTON:
                //返回 & title
            case BACK_TITLE:
                //返回 & 头像 & title & .png button
            case AVATAR_TITLE_IMAGE:
                //返回 & 头像 & title & button
            case AVATAR_BUTTON_TITLE:
                ViewUtils.setGone(mTopBarView, false);
                mTopBarView.setBackgroundResource(R.color.bg_top_bar_color);
                break;
            case GONE:
                ViewUtils.setGone(mTopBarView, true);
                break;
            default:
                mTopBarView.setBackgroundColor(Color.WHITE);
                break;
        }
    }

    /**
     * Shows the back image for the back-style group and the avatar container for the two avatar
     * styles. GONE and TITLE show nothing on the left.
     */
    public void applyLeftView(TopBarLeftView view, TopBarStyle style) {
        onLeftView(view);

        switch (style) {
            case MAIN_ACTIVITY_STYLE:
            case BACK_TITILE_BUTTON:
            case BACK_TITLE:
            case BACK:
            case BACK_TITLE_RICH_BUTTON:
            case BACK_TITLE_RICH_BUTTON_DOUBLE:
                ViewUtils.setGone(view.getImageView(), false);
                break;
            case AVATAR_TITLE_IMAGE:
            case AVATAR_BUTTON_TITLE:
                ViewUtils.setGone(view.getAvatarContainer(), false);
                break;
            default:
                break;
        }
    }

    public void onLeftView(TopBarLeftView view) {
    }

    /**
     * Every style listed here shows the title text. BACK and GONE leave the middle region as the
     * reset left it.
     */
    public void applyMiddleView(TopBarMiddleView view, TopBarStyle style) {
        onMiddleView(view);

        switch (style) {
            case MAIN_ACTIVITY_STYLE:
            case BACK_TITILE_BUTTON:
            case BACK_TITLE:
            case AVATAR_TITLE_IMAGE:
            case AVATAR_BUTTON_TITLE:
            case BACK_TITLE_RICH_BUTTON:
            case BACK_TITLE_RICH_BUTTON_DOUBLE:
            case TITLE:
                ViewUtils.setGone(view.getTextView(), false);
                break;
            default:
                break;
        }
    }

    public void onMiddleView(TopBarMiddleView view) {
    }

    /**
     * Picks at most one kind of right-hand control for each style. BACK_TITLE_RICH_BUTTON_DOUBLE
     * is the only style that shows two views, the two rich image buttons.
     */
    public void applyRightView(TopBarRightView view, TopBarStyle style) {
        onRightView(view);

        switch (style) {
            case MAIN_ACTIVITY_STYLE:
                ViewUtils.setGone(view.getTextView(), false);
                break;
            case BACK_TITILE_BUTTON:
                ViewUtils.setGone(view.getTextView(), false);
                break;
            case AVATAR_TITLE_IMAGE:
                ViewUtils.setGone(view.getImageView(), false);
                break;
            case BACK_TITLE_RICH_BUTTON:
                ViewUtils.setGone(view.getRichImageButton1(), false);
                break;
            case BACK_TITLE_RICH_BUTTON_DOUBLE:
                ViewUtils.setGone(view.getRichImageButton1(), false);
                ViewUtils.setGone(view.getRichImageButton2(), false);
                break;
            default:
                break;
        }
    }

    public void onRightView(TopBarRightView view) {
    }

}
