package com.calravo.imlib.core.http;

import com.priletor.helpdesk.module.SessionRecordResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Chat records of one customer of a shop (remote history of the chat screen).
 */
public interface ChatRecordApi {

    @FormUrlEncoded
    @POST("chatRecord/getShopRecord")
    Observable<SessionRecordResponse> getShopRecord(@FieldMap Map<String, String> params);
}
