/*
 * Declares the app's HTTP endpoints for Retrofit. Each method sends a form-encoded POST to a path
 * relative to the base URL given when BaseRequester creates the service, and turns the reply into
 * the typed response class. Requests go out only when the returned Observable is subscribed.
 * BasePresenter.execute does that on the io scheduler and delivers results on the main thread.
 * Presenters build the parameter map and pick the method in createObservable.
 */
package com.priletor.helpdesk.base.data;

import com.priletor.helpdesk.account.model.LoginResponse;
import com.priletor.helpdesk.module.ConversationListResponse;
import com.priletor.helpdesk.module.HistorySessionListResponse;
import com.priletor.helpdesk.module.OrderResponse;
import com.priletor.helpdesk.module.SessionCallbackResponse;
import com.priletor.helpdesk.module.SessionRecordResponse;
import com.priletor.helpdesk.module.SessionWaitListResponse;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.module.SwitchWaiterResponse;
import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyResponse;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchListResponse;
import com.priletor.helpdesk.update.UpdateVersionResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Every parameter map entry becomes one form field; Retrofit rejects a null map, key or value with
 * an IllegalArgumentException rather than sending it. The endpoints cover session lists, the queue
 * and history, login and push-token updates, chat records, callback and ending sessions, switching
 * to another waiter, taking and rating sessions, waiter updates, the version check, user orders
 * and quick replies. To go through BasePresenter, a new endpoint's response type must extend
 * ResponseResult.
 */
public interface ApiService {
    /**
     * 获取对话列表
     */
    @FormUrlEncoded
    @POST("session/userSessionList")
    Observable<ConversationListResponse> getSessionList(@FieldMap Map<String, String> params);

    /**
     * 获取排队列表
     */
    @FormUrlEncoded
    @POST("session/listLineUpSession")
    Observable<SessionWaitListResponse> getLineUpSessions(@FieldMap Map<String, String> params);

    /**
     * 获取历史对话
     */
    @FormUrlEncoded
    @POST("session/historySessionByWaiter")
    Observable<HistorySessionListResponse> getHistorySessions(@FieldMap Map<String, String> params);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("login/webLogin")
    Observable<LoginResponse> login(@FieldMap Map<String, String> params);

    /**
     * 更新pushtoken
     */
    @FormUrlEncoded
    @POST("waiter/updatePushToken")
    Observable<SimpleResponse> updatePushToken(@FieldMap Map<String, String> params);


    /**
     * 获取会话记录
     */
    @FormUrlEncoded
    @POST("chatRecord/getSessionRecord")
    Observable<SessionRecordResponse> getSessionRecord(@FieldMap Map<String, String> params);


    /**
     * 回呼
     */
    @FormUrlEncoded
    @POST("waiter/callBack")
    Observable<SessionCallbackResponse> getSessionCallback(@FieldMap Map<String, String> params);


    /**
     * 关闭会话
     */
    @FormUrlEncoded
    @POST("session/endSession")
    Observable<SimpleResponse> endSession(@FieldMap Map<String, String> params);

    /**
     * 获取转接客服列表
     */
    @FormUrlEncoded
    @POST("waiter/getManualSwitchList")
    Observable<WaiterSwitchListResponse> getManualSwitchList(@FieldMap Map<String, String> params);

    /**
     * 转接客服
     */
    @FormUrlEncoded
    @POST("waiter/manualSwitch")
    Observable<SwitchWaiterResponse> manualSwitch(@FieldMap Map<String, String> params);


    /**
     * 接入会话
     */
    @FormUrlEncoded
    @POST("session/takeSession")
    Observable<SimpleResponse> takeSession(@FieldMap Map<String, String> params);

    /**
     * 评价会话
     */
    @FormUrlEncoded
    @POST("session/sendEvaluate")
    Observable<SimpleResponse> sendEvaluate(@FieldMap Map<String, String> params);


    /**
     * 更新客服
     */
    @FormUrlEncoded
    @POST("waiter/update")
    Observable<SimpleResponse> updateWaiter(@FieldMap Map<String, String> params);


    /**
     * 删除pushtoken
     */
    @FormUrlEncoded
    @POST("waiter/deletePushToken")
    Observable<SimpleResponse> deletePushToken(@FieldMap Map<String, String> params);


    /**
     * 获取更新版本
     */
    @FormUrlEncoded
    @POST("androidVersion/get")
    Observable<UpdateVersionResponse> getVersion(@FieldMap Map<String, String> params);

    /**
     * 获取订单信息
     */
    @FormUrlEncoded
    @POST("waiter/getUserOrder")
    Observable<OrderResponse> getUserOrder(@FieldMap Map<String, String> params);

    /**
     * 获取快捷回复数据
     */
    @FormUrlEncoded
    @POST("quickReply/list")
    Observable<QuickReplyResponse> listQuickReply(@FieldMap Map<String, String> params);
}
