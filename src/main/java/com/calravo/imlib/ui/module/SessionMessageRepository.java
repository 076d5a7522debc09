/*
 * Fetches a shop conversation's chat records from a web endpoint, turns them into local Message
 * objects and writes them to the chat database before handing them on. The constructor builds the
 * HTTP service once, swapping in a client that resolves hosts through ContextDns.
 * loadSessionMessages builds a signed query and returns an Observable chain of two conversions
 * followed by a database insert. That chain only runs when a caller subscribes, and each
 * subscription repeats the request and the insert.
 */
package com.calravo.imlib.ui.module;

import android.content.Context;

import com.calravo.core.networks.retrofit.RetrofitHelper;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.time.TimeUtils;
import com.calravo.imlib.core.db.ChatDbManager;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.http.ChatRecordApi;
import com.calravo.imlib.core.http.ContextDns;
import com.priletor.helpdesk.network.ApiConfig;
import com.priletor.helpdesk.network.RequestSigner;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.ui.converter.MessageConverter;
import com.priletor.helpdesk.module.SessionRecordResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SessionMessageRepository {

    /**
     * Created once in the constructor and reused for every call, so the DNS setup applies to all
     * requests.
     */
    private final ChatRecordApi api;
    private MessageConverter messageConverter;

    private Context context;

    /**
     * Creates the converter on the first call and hands back the same instance afterwards.
     */
    public MessageConverter getMessageConverter() {
        if (messageConverter == null) {
            messageConverter = new MessageConverter();
        }
        return messageConverter;
    }

    public SessionMessageRepository(Context context) {
        this.context = context;
        RetrofitHelper helper = RetrofitHelper.create();
        OkHttpClient originalClient = helper.getClient();
        // newBuilder starts from the helper's existing client settings and adds only the DNS
        // resolver, leaving the rest of the client configuration as it was.
        OkHttpClient newClient = originalClient.newBuilder()
                .dns(new ContextDns(context))
                .build();
        // The client must be replaced before createService below, because the service is built
        // from whatever client the helper holds at that moment.
        helper.setClient(newClient);
        api = helper.createService(ApiConfig.baseUrl, ChatRecordApi.class);
    }

    /**
     * 注意，获取到的消息会写入数据库。
     *
     * @return 从会话中获取消息
     */
    public Observable<List<Message>> loadSessionMessages(String userId, String shopId, long time, boolean loadMore) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("userId", userId);
        // Only a fresh load sends createTime; with loadMore true the query carries just shopId and
        // userId. For example, loadSessionMessages("u1", "s1", t, true) ignores t completely.
        if (!loadMore) {
            map.put("createTime", TimeUtils.formatTime(time));
        }

        // The server response is mapped to MessageContent with the static converter, then to
        // Message with the shared converter instance, and the order of these two maps matters
        // because each consumes the other's output type.
        return api.getShopRecord(RequestSigner.buildSignedParams(map))
                .map(new Func1<SessionRecordResponse, List<MessageContent>>() {
                    @Override
                    public List<MessageContent> call(SessionRecordResponse shopRecordData) {
                        LogUtils.info("imdebug","IPC执行网络的第1次转换方法啊");
                        return MessageConverter.toMessageContents(shopRecordData.getData().getRecordList());
                    }
                }).map(new Func1<List<MessageContent>, List<Message>>() {

                    @Override
                    public List<Message> call(List<MessageContent> messageContents) {
                        LogUtils.info("imdebug","IPC执行网络的第2次转换方法啊");
                        return getMessageConverter().toMessages(messageContents);
                    }
                }).doOnNext(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        LogUtils.info("imdebug","IPC执行数据库存储方法啊");

                        // A null or empty list skips the database write, but it is still emitted
                        // downstream.
                        if(messages == null || messages.size() <= 0){
                            return;
                        }
                        // doOnNext runs this insert before the subscriber's onNext, so by the time
                        // a subscriber sees the list it is already stored.
                        ChatDbManager.getInstance().insertMessages(messages);
                    }
                });
    }
}
