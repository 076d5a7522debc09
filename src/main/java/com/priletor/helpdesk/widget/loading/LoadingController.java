package com.priletor.helpdesk.widget.loading;

/**
 * Loading层
 */
public interface LoadingController {

    /**
     * 显示Loading层
     */
    public void show();

    /**
     * 关闭Loading层
     */
    public void dismiss();

}
