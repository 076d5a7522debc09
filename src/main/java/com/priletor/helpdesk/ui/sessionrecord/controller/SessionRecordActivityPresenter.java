/*
 * Presents the read-only record of one chat session. reload and loadMoreRecords send queries
 * through SessionRecordDataModel, which answers in showRecords or showRecordError. The loadingMore
 * flag decides whether a returned page replaces the message list or goes in front of it, and each
 * response's nextQuery becomes the query for the next older page. requestCallback asks for a new
 * session. On success it starts the chat activity and calls closeHost. The ChatActions methods for
 * sending do nothing.
 */
package com.priletor.helpdesk.ui.sessionrecord.controller;

import android.content.Intent;
import android.os.Bundle;

import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.module.SessionCallbackResponse;
import com.priletor.helpdesk.module.SessionRecordResponse;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.ui.sessionrecord.model.SessionRecordCallback;
import com.priletor.helpdesk.ui.sessionrecord.model.SessionRecordDataModel;
import com.priletor.helpdesk.ui.sessionrecord.view.SessionRecordActivityView;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.OrderMessage;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.ui.chat.ChatActions;
import com.calravo.imlib.ui.converter.MessageConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话记录页面的presenter: 加载聊天记录(下拉加载更早的记录), 回呼客户
 */
public class SessionRecordActivityPresenter extends ActivityPresenter<SessionRecordActivityView, MvpPresenter, SessionRecordResponse>
        implements SessionRecordCallback, ChatActions {

    /**
     * The backing list handed to the view by showMessages. Older pages are inserted at its head.
     */
    private final List<MessageContent> messages = new ArrayList<>();
    /**
     * The query for the next older page, taken from the last response. Null or empty means there
     * is no further page, and reload clears it.
     */
    private Map<String, String> nextQuery;
    /**
     * True from loadMoreRecords until the next showRecords or showRecordError, so that response is
     * treated as an older page rather than a full replacement.
     */
    private boolean loadingMore;

    public SessionRecordActivityPresenter(boolean lazyLoad) {
        super(lazyLoad);
    }

    @Override
    protected MvpPresenter createDataProvider() {
        return new SessionRecordDataModel();
    }

    private Bundle intentExtras() {
        // Falls back to an empty Bundle when no activity is attached or the intent has no extras,
        // so callers can read keys without null checks. Missing string keys then give null.
        Bundle extras = getActivity() == null ? null : getActivity().getIntent().getExtras();
        return extras == null ? new Bundle() : extras;
    }

    @Override
    public Map<String, String> getParams() {
        Bundle extras = intentExtras();
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", extras.getString("sessionId"));
        params.put("waiterId", extras.getString("waiterId"));
        // shopId is read as an int and sent as text, so a missing extra is sent as "0".
        params.put("shopId", String.valueOf(extras.getInt("shopId")));
        params.put("userId", extras.getString("userId"));
        return params;
    }

    @Override
    public void reload() {
        // Clears the load-more state so the first-page response replaces the list instead of being
        // put in front of it.
        loadingMore = false;
        nextQuery = null;
        ((SessionRecordDataModel) getDataProvider()).loadRecords(getParams());
    }

    public void onNewIntent(Intent intent) {
        // Empties the shown messages, then reloads the first page with the params from getParams.
        messages.clear();
        reload();
    }

    /**
     * 加载更早的记录, 用服务器返回的下一页参数
     */
    public void loadMoreRecords() {
        // With no attached view, nothing is requested.
        if (getView() == null) {
            return;
        }
        // With no next-page query there are no older records, so the view is told loading is
        // complete and no request goes out.
        if (nextQuery == null || nextQuery.isEmpty()) {
            getView().onLoadComplete();
            return;
        }
        // Set before the request so that showRecords puts the result in front of the list.
        loadingMore = true;
        getView().showHistoryLoading();
        ((SessionRecordDataModel) getDataProvider()).loadRecords(nextQuery);
    }

    /**
     * 回呼: 与该客户重新开始一个会话
     */
    public void requestCallback() {
        ((SessionRecordDataModel) getDataProvider()).loadCallback(getParams());
    }

    @Override
    public void showRecords(SessionRecordResponse response) {
        // response.getData() is used without a null check.
        List<MessageContent> records = MessageConverter.toMessageContents(response.getData().getRecordList());
        // Stored even when null, which ends paging at the next loadMoreRecords.
        nextQuery = response.getNextQuery();
        getView().hideHistoryLoading();
        // For example, with 20 messages shown and 10 older records returned, the list grows to 30
        // with the new records at indices 0 to 9, and showNewMessages gets 10.
        if (loadingMore) {
            // older records go to the head of the list
            messages.addAll(0, records);
            getView().showNewMessages(records.size(), true);
        } else {
            // A first-page load replaces everything, so a reload never leaves duplicate messages.
            messages.clear();
            messages.addAll(records);
            getView().showMessages(messages);
        }
        // Reset after either branch, so the next response counts as a first page unless
        // loadMoreRecords sets the flag again.
        loadingMore = false;
    }

    @Override
    public void showRecordError(SessionRecordResponse response) {
        getView().hideHistoryLoading();
        loadingMore = false;
        // The data model sends a successful response with data to showRecords, so a successful one
        // here had no data and is taken to mean no more records. A null or failed response shows a
        // toast with fixed text or the server's info.
        if (response != null && response.isSuccess()) {
            getView().onLoadComplete();
        } else {
            showToast(response == null ? "会话记录加载失败" : response.getInfo());
        }
    }

    @Override
    public void showCallback(SessionCallbackResponse response) {
        Bundle extras = intentExtras();
        // The chat user is built from this page's intent extras, not from the response.
        User user = new User();
        user.setUserId(extras.getString("userId"));
        user.setName(extras.getString("user_name"));
        user.setAvatar(extras.getString("user_avatar"));
        Intent intent = HelpDeskChatActivity.createIntent(getActivity(), user, response.getData().getSessionId(),
                System.currentTimeMillis());
        // The welcome text from the response is passed to the chat screen as auto_send_str.
        intent.putExtra("auto_send_str", response.getData().getWelcome());
        startHostActivity(intent);
        closeHost();
    }

    @Override
    public void showCallbackError(SessionCallbackResponse response) {
        // A null response shows fixed text, and any other response shows its info.
        showToast(response == null ? "回呼失败" : response.getInfo());
    }

    @Override
    public void showToast(String text) {
        // Skips the toast when no activity is attached.
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), text);
        }
    }

    @Override
    public void openProductLink(String productName, String jumpUrl) {
        getView().showLink(productName, jumpUrl);
    }

    /**
     * 会话记录只读, 不发送消息
     */
    @Override
    public void sendMessage(MessageContent message) {
    }

    @Override
    public void resendMessage(MessageContent message) {
    }

    @Override
    public void sendMessageQuietly(MessageContent message) {
    }

    @Override
    public boolean isSessionActive() {
        // Always false for this screen.
        return false;
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void onMessageClick(MessageContent message) {
        // Clicks on a null message, or with no view attached, are ignored.
        if (message == null || getView() == null) {
            return;
        }
        // A product message shows its native info when it has a product name, and otherwise its
        // image text. An order message opens a link from the same two sources in the same order.
        // Any other message type does nothing.
        if (message instanceof ProductMessage) {
            ProductMessage productMessage = (ProductMessage) message;
            if (productMessage.getNativeInfo() != null && productMessage.getNativeInfo().getProductName() != null) {
                getView().showNativeInfo(productMessage.getNativeInfo());
            } else if (productMessage.getImageText() != null) {
                getView().showImageText(productMessage.getImageText());
            }
        } else if (message instanceof OrderMessage) {
            OrderMessage orderMessage = (OrderMessage) message;
            if (orderMessage.getNativeInfo() != null && orderMessage.getNativeInfo().getProductName() != null) {
                getView().showLink(orderMessage.getNativeInfo().getProductName(), orderMessage.getNativeInfo().getJumpUrl());
            } else if (orderMessage.getImageText() != null) {
                getView().showLink(orderMessage.getImageText().getDescription(), orderMessage.getImageText().getUrl());
            }
        }
    }
}
