package com.calravo.imlib.ui.chat;

import com.calravo.imlib.core.message.MessageContent;

/**
 * 聊天界面的Action接口
 */
public interface ChatActions {

    /**
     * 提示
     * @param text
     */
    void showToast(String text);

    /**
     * 跳转到产品
     * @param productName
     * @param jumpUrl
     */
    void openProductLink(String productName,String jumpUrl);

    /**
     * 发送消息
     * @param message
     */
    void sendMessage(MessageContent message);

    /**
     * 重发消息
     * @param message
     */
    void resendMessage(MessageContent message);

    /**
     * 安静的发送消息, 即不添加到消息列表
     * @param message
     */
    void sendMessageQuietly(MessageContent message);

    /**
     * 会话是否可用
     */
    boolean isSessionActive();

    /**
     * Implemented by ChatPresenter, which passes false to the view's refreshList.
     */
    void refreshList();

    /**
     * 消息点击
     * @param message
     */
    void onMessageClick(MessageContent message);
}
