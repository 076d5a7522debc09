/*
 * Drives one chat screen: it reads the target and an optional product or order card from the
 * launch arguments, loads history pages into a message list, and sends, resends and receives
 * messages through ImChatManager. After login, onLoggedIn loads the first history page, after
 * which the pending card is appended, and then the stored draft; binding sends any auto text once.
 * The messages list is the state that callbacks, EventBus events and sends all change, and the
 * view redraws it through refreshList or updateItem. onPause saves the draft, stores the unread
 * total, marks the conversation read and releases the listeners that registerListeners added,
 * except the login callback.
 */
package com.calravo.imlib.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.priletor.photopicker.PhotoPickerBuilder;
import com.calravo.core.view.MvpView;
import com.calravo.core.utils.bundle.BundleUtils;
import com.calravo.core.utils.file.FileUtils;
import com.calravo.core.utils.uri.UriUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.ConnectionListener;
import com.calravo.imlib.core.callback.HistoryCallback;
import com.calravo.imlib.core.callback.MessageCallback;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.calravo.imlib.core.callback.ResetListener;
import com.calravo.imlib.core.callback.DraftCallback;
import com.calravo.imlib.core.callback.SysCommandListener;
import com.calravo.imlib.core.callback.SysCommandType;
import com.calravo.imlib.core.callback.TypingHandler;
import com.calravo.imlib.core.db.autogen.Draft;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.OrderMessage;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.message.TypingStatus;
import com.calravo.imlib.core.message.UserInfo;
import com.calravo.imlib.ui.bean.ImageText;
import com.calravo.imlib.ui.bean.NativeInfo;
import com.calravo.imlib.ui.bean.OrderMessageEvent;
import com.calravo.imlib.ui.bean.ResendMessageEvent;
import com.calravo.imlib.ui.converter.BundleConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPresenter extends BasePresenter<ChatPresenter.ChatView> implements ConnectionListener, SysCommandListener, TypingHandler, ResetListener, ChatActions {

    public interface ChatView extends MvpView {
        void hideLoading();

        void hideWaitDialog();

        void setConnecting(boolean connecting);

        /**
         * 显示产品信息
         *
         * @param productName
         * @param productUrl
         */
        void showProductLink(String productName, String productUrl);

        /**
         * 显示原生行为图文信息
         *
         * @param nativeInfo
         */
        void showNativeInfo(NativeInfo nativeInfo);

        /**
         * 显示图文弹窗
         *
         * @param imageText
         */
        void showImageText(ImageText imageText);

        void showSessionMessage(String message, boolean close, boolean backOption);

        void showReconnectDialog(String msg);

        void showAlert(String msg);

        /**
         * The presenter passes true after it appends messages, and false when only states change,
         * as for send progress, send failures and resets.
         */
        void refreshList(boolean scrollToBottom);

        void onLoadFinished();

        void scrollToBottom();

        void showWaitDialog();

        /**
         * 清空输入框
         */
        void showTopBarMenu();

        /**
         * 设置草稿信息
         *
         * @param text
         */
        void setInputText(String text);

        void setUserName(String userName);

        /**
         * 获取输入框内容
         *
         * @return
         */
        String getNickName();

        /**
         * 获取草稿信息
         *
         * @return
         */
        String getDraftText();

        void onTypingStarted();

        void onTypingIdle();

        /**
         * 部分更新列表
         *
         * @param count
         * @param keepPosition
         */
        void updateItem(int count, boolean keepPosition);

        /**
         * 获取聊天对象名称
         *
         * @return
         */
        String getHeadImageUrl();

        void showQuickReplies(View view);

        void exitChat();
    }

    private ChatView view;

    /**
     * Product or order card built from the launch arguments; in this class it is only appended to
     * the list by addPendingMessage, not sent.
     */
    private MessageContent pendingMessage;

    private String sessionId;
    private String shopId;

    /**
     * 产品信息
     */
    private NativeInfo nativeInfo;
    /**
     * 需要自动发送的文字
     */
    private String autoSendText;

    /**
     * 产品来源
     */
    private int productType = 0;

    /**
     * Kept in ascending timestamp order after each history page; getMessages hands out this same
     * list, so the view sees every change made here.
     */
    private List<MessageContent> messages = new ArrayList<MessageContent>();

    public List<MessageContent> getMessages() {
        return messages;
    }

    /**
     * Timestamp cursor for paging. It starts from the last_message_time argument, which
     * Bundle.getLong reads as 0 when absent, and then moves to the oldest message of each loaded
     * page.
     */
    private long lastMessageTime = 0;
    int loadedCount = 0;
    /**
     * Set to false after the first auto text is sent and never set back in this class, so at most
     * one auto text goes out per presenter.
     */
    boolean autoSendPending = true;

    private boolean pendingAdded;
    /**
     * True until a history page with messages arrives; while true, loadHistory empties the list
     * first and tells ImChatManager this is a first load.
     */
    private boolean firstLoad = true;

    private boolean draftLoaded;

    /**
     * The view is kept in its own field and used directly by most callbacks, while the dialog and
     * toast helpers go through getView() with a null check.
     */
    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public String defaultQuery() {
        return "";
    }

    @Override
    public String defaultTemplate() {
        return "";
    }

    /**
     * 加载页面
     *
     * @param arguments
     */
    @Override
    public void onCreate(Bundle arguments) {
        // BasePresenter.onCreate has already copied template and query from the bundle;
        // normalizeQuery runs after that and before initFromArguments reads query again.
        super.onCreate(arguments);
        BundleConverter.normalizeQuery(arguments);
        initFromArguments(arguments);
    }

    private void initFromArguments(Bundle arguments) {
        if (arguments == null) {
            onParameterError();
            return;
        }
        // 校验arguments
        String query = arguments.getString("query");
        autoSendText = arguments.getString("auto_send_str");
        if (TextUtils.isEmpty(query)) {
            onParameterError();
        } else {
            // Each failure along the way, from a missing query to an empty targetId, ends in
            // onParameterError, so no pending card is built then.
            JSONObject jsonQuery = JsonUtils.parseObject(query);
            if (jsonQuery == null) {
                onParameterError();
            } else {
                //sessionId和shopId 已经合二为一
                sessionId = jsonQuery.getString("targetId");
                shopId = sessionId;
                lastMessageTime = arguments.getLong("last_message_time");
                // productType is read only when present, so an absent key keeps the previous
                // value, which is 0 on a fresh presenter.
                if (jsonQuery.getInteger("productType") != null) {
                    productType = jsonQuery.getInteger("productType");
                }
                LogUtils.debug("IM_CHAT", "店铺id:" + shopId);
                if (TextUtils.isEmpty(shopId)) {
                    onParameterError();
                } else {
                    buildPendingMessage(arguments);
                }
            }
        }
    }

    private void buildPendingMessage(Bundle arguments) {
        // The whole bundle is serialized as the card's raw payload, and the displayed fields are
        // copied from the NativeInfo built from the same bundle.
        String autoText = BundleConverter.toJson(arguments);
        nativeInfo = BundleConverter.buildNativeInfo(arguments);
        String messageType = BundleUtils.getString(arguments, "message_type");
        // Only "product" and "order" build a card; any other type leaves none, so a new intent
        // does not keep the card of an earlier chat.
        pendingMessage = null;
        if (messageType.equalsIgnoreCase("product")) {
            ProductMessage productMessage = ProductMessage.create(autoText);
            productMessage.setProductId(1);
            productMessage.setProductName(nativeInfo.getProductName());
            productMessage.setPrice(nativeInfo.getProductPrice());
            productMessage.setProductUrl(nativeInfo.getProductUrl());
            productMessage.setNativeInfo(nativeInfo);
            pendingMessage = productMessage;
        } else if (messageType.equalsIgnoreCase("order")) {
            OrderMessage orderMessage = OrderMessage.create(autoText);
            orderMessage.setProductId(1);
            orderMessage.setOrderNo(nativeInfo.getOrderSn());
            orderMessage.setPrice(nativeInfo.getProductPrice());
            orderMessage.setOrderTime(nativeInfo.getOrderTime());
            orderMessage.setProductUrl(nativeInfo.getProductUrl());
            orderMessage.setNativeInfo(nativeInfo);
            pendingMessage = orderMessage;
        }
        if (pendingMessage != null) {
            // 设置用户信息
            UserInfo userInfo = new UserInfo();
            // The user id is taken from the account's nickname and the avatar URI from its head
            // image URL, as set up here.
            userInfo.setUserId(getView().getNickName());
            // An empty head image URL leaves the avatar null instead of being turned into a URI.
            String headImageUrl = getView().getHeadImageUrl();
            userInfo.setAvatarUri(TextUtils.isEmpty(headImageUrl) ? null : UriUtils.toUri(headImageUrl));
            pendingMessage.setUserInfo(userInfo);

            // 设置消息状态
            pendingMessage.setSendStatus(Status.SUCCESS);
            // 设置shopId
            pendingMessage.setTargetId(shopId);
            // 为消息设置当前的时间
            pendingMessage.setTimestamp(System.currentTimeMillis());
        }
    }

    public void onParameterError() {
        // 参数错误
        ToastUtils.show(getActivity(), R.string.im_parameter_error);
        scrollToBottom();
        // Without a valid target the chat cannot work, so the screen is left.
        view.exitChat();
    }

    /**
     * 消息添加到列表
     *
     * @param message
     */
    @Override
    protected void onMessageReceived(MessageContent message) {
        // Drops messages from other conversations; sessionId is set, as a failed parameter parse
        // leaves the screen.
        if (message == null || !sessionId.equals(ChatManager.stripHashSuffix(message.getConversationId()))) {
            return;
        }
        // A message stored before the history page was read is listed already.
        if (isListed(message)) {
            return;
        }
        LogUtils.debug("IM_CHAT", "***消息的id***" + message.getMessageId() + "收到新消息：" + message.toString());
        // A message with packet id 0 never counts as listed, so every such message is appended
        // here.
        messages.add(message);
        view.refreshList(true);
    }

    public void scrollToBottom() {
        view.scrollToBottom();
    }

    /** Whether a message from the server (one with a server id) is in the list. */
    private boolean isListed(MessageContent message) {
        // Linear scan over the whole list, so each check costs one pass. Example: with listed ids
        // 5 and 9, a message with id 9 is listed, while one with id 0 is not, even when a listed
        // entry also has id 0.
        for (MessageContent listed : messages) {
            if (message.getPacketId() != 0 && listed.getPacketId() == message.getPacketId()) {
                return true;
            }
        }
        return false;
    }

    private void addSystemTip(SysCommandMessage message) {
        // System tips are appended without any duplicate check and drawn with a scroll to the
        // bottom.
        messages.add(message);
        view.refreshList(true);
    }

    /**
     * 加载历史消息
     *
     * @param keepPosition
     */
    public void loadHistory(final boolean keepPosition) {
        // Only the first load starts from an empty list, dropping anything received before it;
        // later pages add to what is already there.
        if (messages.size() > 0 && firstLoad) {
            messages.clear();
        }
        LogUtils.debug("IM_CHAT", "loadHistoryMessage(lastMessageTime):" + lastMessageTime);
        // Requests a page of up to 20 messages for this shop from the lastMessageTime cursor; the
        // callback runs later and reads the fields as they are by then.
        ImChatManager.getInstance().loadHistoryMessages(shopId, lastMessageTime, 20, firstLoad, new HistoryCallback() {

            @Override
            public void onSuccess(List<MessageContent> data) {
                LogUtils.debug("IM_CHAT", "加载历史消息成功...");
                if (data != null && data.size() > 0) {
                    // Sorting first puts the oldest message at index 0 and the newest at the end,
                    // which the check and the cursor update below rely on.
                    sortMessages(data);
                    // If a page of more than one message starts at the current cursor and its
                    // newest message is listed too (the server's copy of the stored page), it is
                    // treated as the end of history and nothing is added.
                    if((data.size() > 1) && lastMessageTime==data.get(0).getTimestamp() && isListed(data.get(data.size() - 1))){
                        view.onLoadFinished();
                        return;
                    }
                    // Example: a page with timestamps 100, 200 and 300 moves the cursor to 100 and
                    // sets loadedCount to 3, even if some of the three are skipped below as
                    // already listed.
                    lastMessageTime = data.get(0).getTimestamp();
                    loadedCount = data.size();
                    // Messages received while the page was read, and the stored copies of the
                    // server's page, are listed already.
                    for (MessageContent message : data) {
                        if (!isListed(message)) {
                            messages.add(message);
                        }
                    }
                    // New messages may be older or newer than those listed, so the whole list is
                    // sorted again.
                    sortMessages(messages);
                    firstLoad = false;
                }
                view.onLoadFinished();
                if (keepPosition) {
                    // With an empty or null page, loadedCount keeps its earlier value and false is
                    // passed, so the view can tell that nothing new arrived.
                    boolean refreshed = data != null && data.size() > 0;
                    view.updateItem(loadedCount, refreshed);
                } else {
                    // The pending card is appended after the first page, so it sits below the
                    // history; contains keeps it from being added twice.
                    addPendingMessage();
                    view.refreshList(true);
                }
            }

            @Override
            public void onError(int errorCode, String reason) {
                view.onLoadFinished();
                if (errorCode == 2) {
                    showToast("登陆过期，请重新登陆示例商城");
                } else {
                    LogUtils.debug("IM_CHAT", "加载历史消息失败... errorCode:" + errorCode + ", reason:" + reason);
                }
            }
        });
    }

    private void addPendingMessage() {
        if (pendingMessage != null && !messages.contains(pendingMessage)) {
            messages.add(pendingMessage);
            pendingAdded = true;
        }
    }

    private void sortMessages(List<MessageContent> data) {
        // Sorts in place by ascending timestamp; Collections.sort is stable, so messages with
        // equal timestamps keep their relative order.
        Collections.sort(data, new Comparator() {

            public int compareMessages(MessageContent lhs, MessageContent rhs) {
                if (lhs.getTimestamp() > rhs.getTimestamp()) {
                    return 1;
                } else if (lhs.getTimestamp() < rhs.getTimestamp()) {
                    return -1;
                }
                return 0;
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMessages((MessageContent) lhs, (MessageContent) rhs);
            }

        });
    }

    @Override
    protected void onLoggedIn() {
        // The CHANGE_WAITER command goes out before the history and the draft are requested, and
        // both of those complete later through callbacks.
        ImChatManager.getInstance().sendSystemCommand(shopId, SysCommandType.CHANGE_WAITER.getValue());
        loadHistory(false);
        loadDraft();
        // 根据参数设置用户名
        if (getArguments().getString("user_name") != null) {
            view.setUserName(getArguments().getString("user_name"));
        }
    }

    private void sendAutoText() {
        view.refreshList(true);
        // The list is redrawn on every bind, including rebinds after a reconnect, but the auto
        // text is sent only while autoSendPending is set.
        if (autoSendPending && !TextUtils.isEmpty(autoSendText)) {
            sendMessage(TextMessage.createText(autoSendText));
            autoSendPending = false;
        }
    }

    @Override
    protected void onSessionBound() {
        sendAutoText();
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    private void loadDraft() {
        ImChatManager.getInstance().getDraft(getSessionId(), new DraftCallback<Draft>() {

            @Override
            public void onSuccess(Draft data) {
                // draftLoaded records that a stored draft exists, so the first send deletes it.
                if (data != null && !TextUtils.isEmpty(data.getContent())) {
                    view.setInputText(data.getContent());
                    draftLoaded = true;
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onProgress(int progress) {

            }

        });
    }

    private void saveDraft() {
        String input = view.getDraftText();
        // Empty input is not saved and does not remove a stored draft.
        if (!TextUtils.isEmpty(input)) {
            ImChatManager.getInstance().saveDraft(getSessionId(), input);
        }
    }

    private void clearDraft() {
        // Only a draft found by loadDraft is deleted, and only once, on the first send after it
        // was loaded.
        if (draftLoaded) {
            ImChatManager.getInstance().deleteDraft(getSessionId());
            draftLoaded = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveDraft();
        // Computed before markConversationRead, so this conversation's count is subtracted.
        // Example: a total of 7 with 3 here stores 4, and a total of 2 with 5 here stores 0 after
        // the clamp.
        long unreadCount = ImChatManager.getInstance().getTotalUnreadCount() - ImChatManager.getInstance().getUnreadCount(shopId);
        long unReadCountSetting = unreadCount > 0 ? unreadCount : 0;
        PreferenceUtils.putLong(getActivity(), "im_spkeys_unread_message_count", unReadCountSetting);
        ImChatManager.getInstance().markConversationRead(shopId);
        ImChatManager.getInstance().sendSystemCommand(shopId, SysCommandType.CLEAR_WAITER.getValue());
        // release removes the system-command, socket, typing and reset listeners, so none of them
        // reach this presenter after it is paused.
        release();
    }

    @Override
    public void showSessionMessage(String msg, boolean close, boolean backOption) {
        if (getView() != null) {
            getView().showSessionMessage(msg, close, backOption);
        }
    }

    @Override
    public void showToast(String msg) {
        if (getView() != null) {
            // Toasts from the base flow appear as an alert on this view.
            getView().showAlert(msg);
        }
    }

    @Override
    public void onConnectFailed(String msg) {
        if (getView() != null) {
            // msg is not shown; the dialog always carries the fixed text.
            getView().showReconnectDialog("服务器连接失败，请重试 (T＿T)");
        }
    }

    @Override
    public void showConnecting() {
        if (getView() != null) {
            getView().showWaitDialog();
        }
    }

    @Override
    public void hideConnecting() {
        if (getView() != null) {
            getView().hideWaitDialog();
        }
    }

    @Override
    protected void onSessionBoundInternal() {
    }

    @Override
    public void resendMessage(MessageContent message) {
        // Removing the message and sending it again moves it to the end of the list, with its
        // target reset to this shop.
        messages.remove(message);
        message.setTargetId(shopId);
        sendMessage(message);
    }

    @Override
    public void sendMessageQuietly(MessageContent message) {
        // A quiet send still needs a login, still clears a loaded draft and is still delivered;
        // only the list is left unchanged.
        send(message, false);
    }

    @Override
    public void onMessageClick(MessageContent message) {
        if (message != null && getView() != null) {
            if (message instanceof ProductMessage) {
                ProductMessage productMessage = (ProductMessage) message;
                if (productMessage.getNativeInfo() != null && productMessage.getNativeInfo().getProductName() != null) {
                    // Product types 1 and 2 open the link, and any other type shows the native
                    // info panel; a card without a product name falls back to its image text, if
                    // it has one.
                    if (productMessage.getNativeInfo().getProductType() == 1 || productMessage.getNativeInfo().getProductType() == 2) {
                        getView().showProductLink(productMessage.getNativeInfo().getProductName(), productMessage.getNativeInfo().getJumpUrl());
                    } else {
                        getView().showNativeInfo(productMessage.getNativeInfo());
                    }
                } else if (productMessage.getImageText() != null) {
                    getView().showImageText(productMessage.getImageText());
                }

            } else if (message instanceof OrderMessage) {
                OrderMessage orderMessage = (OrderMessage) message;
                if (orderMessage.getNativeInfo() != null && orderMessage.getNativeInfo().getProductName() != null) {
                    getView().showProductLink(orderMessage.getNativeInfo().getProductName(), orderMessage.getNativeInfo().getJumpUrl());
                } else if (orderMessage.getImageText() != null) {
                    // Order cards always open a link, built from the image text's description and
                    // URL when no native info with a name exists.
                    getView().showProductLink(orderMessage.getImageText().getDescription(), orderMessage.getImageText().getUrl());
                }
            }
        }
    }

    @Override
    public void openProductLink(String productName, String jumpUrl) {
        if (getView() != null) {
            getView().showProductLink(productName, jumpUrl);
        }
    }

    @Override
    public boolean isSessionActive() {
        return ChatManager.isTestSuffix(shopId);
    }

    @Override
    public void refreshList() {
        if (getView() != null) {
            getView().refreshList(false);
        }
    }

    private boolean isDisplayable(MessageContent message) {
        // 不显示系统命令和正在输入的消息
        return message.getType() != Type.SYS_CMD && message.getType() != Type.MSG_TYPING;
    }

    @Override
    public void sendMessage(MessageContent message) {
        send(message, true);
    }

    public void send(final MessageContent message, boolean isDisplayed) {
        // Without a live ImChatManager login, the message is dropped after a toast, before it is
        // added to the list or the draft is cleared.
        if (!ImChatManager.getInstance().isLoggedIn()) {
            ToastUtils.show(getActivity(), "尚未登录,请先登录...");
            return;
        }
        if (message == null) {
            return;
        }
        clearDraft();
        // A target set by the caller is kept; an empty one is filled with this shop.
        if (TextUtils.isEmpty(message.getTargetId())) {
            message.setTargetId(shopId);
        }
        // System commands and typing messages never enter the list, whatever isDisplayed says.
        if (isDisplayable(message) && isDisplayed) {
            messages.add(message);
            view.refreshList(true);
        }
        ImChatManager.getInstance().sendMessage(message, new MessageCallback() {

            @Override
            public void onSuccess(MessageContent message) {
                // Typing messages finish without a redraw. The message parameter of onSuccess
                // hides the outer one, while onError and onProgress use the outer message.
                if (message.getType() != Type.MSG_TYPING) {
                    LogUtils.debug("IM_CHAT", "发送消息成功...");
                    view.refreshList(true);
                }
            }

            @Override
            public void onError(int code, String reason) {
                if (message.getType() != Type.MSG_TYPING) {
                    LogUtils.debug("IM_CHAT", "发送消息失败, errorCode:" + code + ",reason:" + reason);
                    view.refreshList(false);
                    if (code == 2) {
                        showToast("登陆过期，请重新登陆示例客服");
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                if (message.getType() != Type.MSG_TYPING) {
                    LogUtils.debug("IM_CHAT", "发送消息中, progress:" + progress);
                    view.refreshList(false);
                }
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相册和拍照返回
        if (resultCode == Activity.RESULT_OK) {
            // Request 119 is the one openCamera starts; 110 is read as a single picked image in
            // data.getData().
            if (requestCode == 110) {
                // 选择图片
                if (data != null && data.getData() != null) {
                    Uri selectedImage = data.getData();
                    LogUtils.error("IM_CHAT", "===========图库选择图片的路径=========== " + selectedImage.toString());
                    sendMessage(ImageMessage.fromUri(selectedImage));
                }
            } else if (requestCode == 119) {
                // 拍照
                if (cameraFile != null) {
                    // cameraFile holds the file openCamera asked the camera app to write, so only
                    // a photo taken through openCamera is sent.
                    LogUtils.error("IM_CHAT", "===========拍照图片的路径=========== " + cameraFile.getAbsolutePath().toString());
                    sendMessage(ImageMessage.fromPath(cameraFile.getAbsolutePath()));
                }
            } else if (requestCode == PhotoPickerBuilder.REQUEST_CODE) {
                // 多选图片
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Each selected path becomes its own image message, sent in the order the picker
                // returned them.
                for (String path : photos){
                    sendMessage(ImageMessage.fromUri(Uri.parse(path)));
                }
            }
        }
    }

    private File cameraFile;

    public void openGallery() {
        // Up to six pictures, with GIFs allowed and no camera tile; the result is matched in
        // onActivityResult by PhotoPickerBuilder.REQUEST_CODE.
        PhotoPickerBuilder.create()
                .setPhotoCount(6)
                .setShowCamera(false)
                .setShowGif(true)
                .setGridColumnCount(4)
                .setPreviewEnabled(true)
                .start(getActivity());
    }

    public void openCamera() {
        try {
            // Any failure while creating the file or starting the camera is caught and shown as a
            // toast.
            if (FileUtils.isSdCardAvailable()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraFile = createCameraFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                getActivity().startActivityForResult(intent, 119);
            } else {
                ToastUtils.show(getActivity(), R.string.im_sd_card_does_not_exist);
            }
        } catch (Exception e) {
            ToastUtils.show(getActivity(), R.string.im_open_camera_failed);
            e.printStackTrace();
        }
    }

    private File createCameraFile() {
        // Falls back to the app cache directory when no image cache directory is given, and names
        // each file by the current time in milliseconds.
        File imageDir = FileUtils.getImageCacheDir(getActivity());
        if (imageDir == null) {
            imageDir = getActivity().getCacheDir();
        }
        FileUtils.ensureDir(imageDir);
        return new File(imageDir, "image" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        // onCreate reparses the new extras, resetting the target and the pending card, before the
        // list is emptied and firstLoad set, so the next history load starts afresh.
        onCreate(intent.getExtras());
        messages.clear();
        firstLoad = true;
        // A new intent without a valid target has left the screen, so nothing is loaded for it.
        if (!getActivity().isFinishing()) {
            connect();
        }
    }

    public void registerListeners() {
        // release later removes all of these except the login callback, which
        // BasePresenter.onDestroy removes.
        ImChatManager.getInstance().addLoginCallback(imListener);
        ImChatManager.getInstance().addSysCommandListener(this);
        ImChatManager.getInstance().addSocketCallback(this);
        ImChatManager.getInstance().setTypingHandler(this);
        ImChatManager.getInstance().setResetListener(this);
    }

    public void release() {
        ImChatManager.getInstance().removeSysCommandListener(this);
        ImChatManager.getInstance().removeSocketCallback(this);
        ImChatManager.getInstance().clearTypingHandler();
        ImChatManager.getInstance().clearResetListener();
    }

    /**
     * 监听发送消息事件，静默发送
     *
     * @param orderMessageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderMessageEvent orderMessageEvent) {
        if (orderMessageEvent != null && orderMessageEvent.getMessage() != null) {
            // The order message is marked CREATE and sent without entering the list.
            orderMessageEvent.getMessage().setSendStatus(Status.CREATE);
            send(orderMessageEvent.getMessage(), false);
        }
    }

    /**
     * 重发发送失败的消息; only a message shown in this chat's list is resent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResendMessageEvent resendMessageEvent) {
        if (messages.contains(resendMessageEvent.getMessage())) {
            resendMessage(resendMessageEvent.getMessage());
        }
    }

    /**
     * 系统消息命令
     *
     * @param message
     */
    @Override
    public void onSysCommand(SysCommandMessage message) {
        if (message != null) {
            LogUtils.info("收到系统命令消息：" + message.toString());
            switch (message.getSysCommandType()) {
                case TICK_OFFLINE_BY_OTHER_DEVICE:
                    // 不处理其他端被踢的信号
                    break;
                case SYSTEM_TIP:
                    addSystemTip(message);
                    break;
                case SESSION_CLOSE:
                    // The close command is matched against the sessionId argument, not against the
                    // targetId from the query that the sessionId field holds.
                    if (getArguments()!=null && getArguments().getString("sessionId") != null && message.getExtra().equals(getArguments().getString("sessionId"))){
                        // 过滤掉其他sessionId的关闭命令
                        showSessionMessage(message.getInfo(), true, false);
                    }
                    break;
                default:
                    LogUtils.info("不支持的系统命令消息");
                    break;
            }
        }
    }

    /**
     * 正在输入
     *
     * @param typingStatus
     */
    @Override
    public void onTyping(TypingStatus typingStatus) {
        switch (typingStatus) {
            case TYPING:
                view.onTypingStarted();
                break;
            case IDLE:
                view.onTypingIdle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            // Every reconnect rebinds, which redraws the list through onSessionBound; the auto
            // text is not sent again.
            bindSession(getArguments().getString("sessionId"), getArguments().getString("shopId"));
        }
    }

    @Override
    public void onNetworkError(int networkCode, String networkResultCode) {
        if (getView() != null) {
            getView().showReconnectDialog("服务器连接失败，请重试");
        }
    }

    @Override
    public void onNetworkStatus(NetworkStatus networkStatus) {
        switch (networkStatus) {
            case CONNECTED:
                // Only CONNECTED clears the connecting state; the other three listed states set
                // it, and any other value is ignored.
                view.setConnecting(false);
                break;
            case CONNECTING:
            case DISCONNECTED:
            case NETWORK_UNAVAILABLE:
                view.setConnecting(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReset() {
        // A reset only redraws; the list itself is not cleared here.
        view.refreshList(false);
    }

}
