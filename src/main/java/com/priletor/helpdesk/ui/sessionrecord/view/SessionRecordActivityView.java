/*
 * Screen contract for one session's chat records. It shows the full list, puts older pages in
 * front of it, toggles the history loading indicator and opens product details or links.
 */
package com.priletor.helpdesk.ui.sessionrecord.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.ui.bean.ImageText;
import com.calravo.imlib.ui.bean.NativeInfo;

import java.util.List;

/**
 * 会话记录页面: 显示一个会话的聊天记录
 */
public interface SessionRecordActivityView extends PullRefreshMvpView {

    /**
     * 没有更早的记录了
     */
    void onLoadComplete();

    /**
     * The presenter passes its own list, so its later changes reach the view through the same
     * object.
     */
    void showMessages(List<MessageContent> messageContents);

    void showHistoryLoading();

    void hideHistoryLoading();

    /**
     * 更早的记录已插入列表头部, position 为插入的条数
     */
    void showNewMessages(int position, boolean scroll);

    void showNativeInfo(NativeInfo info);

    void showImageText(ImageText imageText);

    void showLink(String title, String url);
}
