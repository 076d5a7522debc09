package com.priletor.helpdesk.widget.topbarview;

/**
 * The looks of a {@link TopBarView}; {@link TopBarStyleApplier} shows the views each one uses.
 */
public enum TopBarStyle {
    /**
     * 主界面：返回 & title & 右侧文字
     */
    MAIN_ACTIVITY_STYLE,
    /**
     * 返回 & title & 右侧文字
     */
    BACK_TITILE_BUTTON,
    /**
     * 返回 & title
     */
    BACK_TITLE,
    /**
     * 头像 & title & 右侧图片
     */
    AVATAR_TITLE_IMAGE,
    /**
     * 头像 & title
     */
    AVATAR_BUTTON_TITLE,
    /**
     * 隐藏
     */
    GONE,
    /**
     * 返回
     */
    BACK,
    /**
     * 返回 & title & 一个右侧按钮
     */
    BACK_TITLE_RICH_BUTTON,
    /**
     * 返回 & title & 两个右侧按钮
     */
    BACK_TITLE_RICH_BUTTON_DOUBLE,
    /**
     * title
     */
    TITLE
}
