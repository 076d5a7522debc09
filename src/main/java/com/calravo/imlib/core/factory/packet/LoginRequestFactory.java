/*
 * Builds the type 101 login request with a fresh packet id; params are ignored, and every field
 * comes from ChatManager and device helpers. The uid and the token are read through
 * ChatManager.callRemoteString under keys from getSpKeyInfo, with an empty default. The token goes
 * through CodecUtils.decode before it is set.
 */
package com.calravo.imlib.core.factory.packet;

import android.text.TextUtils;

import com.calravo.core.utils.codec.CodecUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.device.VersionUtils;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.protocol.Body;
import com.calravo.imlib.core.util.MessageUtils;

/**
 * Login消息包工厂类
 */
public class LoginRequestFactory {

  public LoginRequestFactory() {
  }

  public Body.Message create(Object... params) {
    Body.LoginRequest.Builder loginRequestBuilder = Body.LoginRequest.newBuilder();
    // 用户ID
    String uid = ChatManager.getInstance().callRemoteString(ChatManager.getInstance().getSpKeyInfo().getUserIdKey(),"");
    loginRequestBuilder.setUid(TextUtils.isEmpty(uid) ? "" : uid);

    String token = ChatManager.getInstance().callRemoteString(ChatManager.getInstance().getSpKeyInfo().getTokenKey(),"");
    // token 需要解码
    token = CodecUtils.decode(token);
    // Null or empty values are sent as empty strings instead of being left unset, here and for the
    // device id below.
    loginRequestBuilder.setToken(TextUtils.isEmpty(token) ? "" : token);

    loginRequestBuilder.setAppVersion(VersionUtils.getVersionName(ChatManager.getInstance().getContext()));
    loginRequestBuilder.setPlatform("web_" + DeviceUtils.getPlatform());
    loginRequestBuilder.setDeviceInfo(DeviceUtils.getDeviceInfo(ChatManager.getInstance().getContext()));
    String imi = DeviceUtils.getDeviceId(ChatManager.getInstance().getContext());
    loginRequestBuilder.setIdentifier(TextUtils.isEmpty(imi) ? "" : imi);
    loginRequestBuilder.setPackageName(ChatManager.getInstance().getPackageName());

    Body.Message.Builder builder = Body.Message.newBuilder();
    builder.setPacketId(MessageUtils.generateId());
    builder.setMsgType(101);
    builder.setLoginRequest(loginRequestBuilder);

    return builder.build();
  }
}
