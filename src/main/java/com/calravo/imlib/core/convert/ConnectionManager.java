/*
 * Keeps the chat server address and runs the HTTP calls for image upload and scoring, reporting
 * each outcome through one ConnectionListener. initConnector fills the shared Connector from
 * remote calls, falling back to local preferences, and then fires onConnectorReady. getHost,
 * getPort and isConnectorValid read that Connector, and resetConnector or clearConnector drop it.
 * uploadImage is a chain of two requests: it first asks for upload parameters, and only on a good
 * answer does uploadImageToUrl send the file to the URL named in them and rebuild the message with
 * the result. The listener field is read when each response arrives, so it must be set before
 * results come back, and replacing it redirects callbacks still pending.
 */
package com.calravo.imlib.core.convert;

import android.os.RemoteException;
import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.IOperationCallback;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.bean.BaseResponse;
import com.calravo.imlib.core.bean.Connector;
import com.calravo.imlib.core.bean.FileUploadParamResponse;
import com.calravo.imlib.core.bean.FileUploadResponse;
import com.calravo.imlib.core.http.HttpCallback;
import com.calravo.imlib.core.http.HttpRequestHelper;
import com.calravo.imlib.core.protocol.Body;
import com.calravo.imlib.core.util.NetworkErrorMapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 作用:
 * <p/>
 * 描述: 连接相关操作管理类, 连接服务器地址(host, port)获取等
 */
public class ConnectionManager {

    /**
     * Receives every outcome of this class: onConnectorReady after initConnector, the send pair
     * for the image upload chain, and the operation pair for setScore.
     */
    public interface ConnectionListener {
        /** connector数据准备好后回调 */
        void onConnectorReady();

        /**
         * send a message to server success
         * @param messageId 消息id
         * @param message IM消息
         * @param operationCallback operation callback
         */
        void onSendSuccess(long messageId, Body.Message message, IOperationCallback operationCallback);

        /**
         * send a message to server failed
         * @param messageId 消息id
         * @param operationCallback operation callback
         * @param code 错误code
         * @param msg 错误信息
         */
        void onSendFailed(long messageId, final IOperationCallback operationCallback, int code, String msg);

        /**
         * 评分成功
         * @param operationCallback operation callback
         */
        void onOperationSuccess(IOperationCallback operationCallback);

        /**
         * 评分失败
         * @param operationCallback operation callback
         * @param code 错误code
         * @param msg 错误信息
         */
        void onOperationFailed(IOperationCallback operationCallback, int code, String msg);
    }

    /**
     * Null until initConnector runs and again after resetConnector or clearConnector; the getters
     * treat null as an empty host and port 0.
     */
    private Connector connector;
    /**
     * When null, initConnector, both upload callbacks and setScore's onSuccess report nothing.
     */
    private ConnectionListener listener;

    /**
     * Gives the empty string when no connector is held, the same value as a connector with an
     * empty host.
     */
    public String getHost() {
        return connector != null ? connector.getHost() : "";
    }

    public int getPort() {
        return connector != null ? connector.getPort() : 0;
    }

    /**
     * True only when a connector exists, its host is non-empty and its port is positive;
     * initConnector can still leave a connector that fails this if the preference fallback holds
     * bad values, so check it before connecting.
     */
    public boolean isConnectorValid() {
        try {
            return connector != null &&
                    !TextUtils.isEmpty(connector.getHost()) && connector.getPort() > 0;
        } catch (NullPointerException e) {
            return false;
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * 获取连接地址
     */
    public void initConnector() {
        // A new Connector replaces any previous one, so host and port from an earlier call do not
        // survive a re-init.
        connector = new Connector();
        connector.setHost(ChatManager.getInstance().callRemoteString(
                ChatManager.getInstance().getSpKeyInfo().getHostKey(), "10.30.7.66"));
        connector.setPort(ChatManager.getInstance().callRemoteInt(
                ChatManager.getInstance().getSpKeyInfo().getPortKey(), 8001));
        // Host and port are replaced together: if the remote port comes back 0 while the host is
        // non-empty, both are still reread from local preferences, and those values are not
        // checked again.
        if (TextUtils.isEmpty(connector.getHost()) || connector.getPort() <= 0) {
            connector.setHost(PreferenceUtils.getString(ChatManager.getInstance().getContext(), "host",
                    "10.30.7.66"));
            connector.setPort(PreferenceUtils.getInt(ChatManager.getInstance().getContext(), "prot", 8001));
            // onConnectorReady fires on both paths, whether or not the resulting values pass
            // isConnectorValid.
            if (listener != null) {
                listener.onConnectorReady();
            }
            return;
        }
        if (listener != null) {
            listener.onConnectorReady();
        }
    }

    /**
     * 上传图片, 获取上传url, 并上传至该url
     *
     * @param file 图片文件
     */
    public void uploadImage(final File file, final Body.Message message,
                            final IOperationCallback operationCallback) {
        // Step one of two: asks the token endpoint for upload parameters; the file itself is sent
        // only from uploadImageToUrl once this answer is good.
        ChatManager.getInstance().getHttpClient().request(HttpRequestHelper.buildUrl("file/getToken"),
                HttpRequestHelper.getUploadTokenParams(),
                FileUploadParamResponse.class, new HttpCallback<FileUploadParamResponse>() {
                    @Override
                    public void onSuccess(FileUploadParamResponse fileUploadParamResponse) {
                        // A null response ends the chain without a sound: neither step two nor any
                        // listener call happens.
                        if (fileUploadParamResponse != null) {
                            if (fileUploadParamResponse.isSuccess()
                                    && fileUploadParamResponse.isDataLegal()) {
                                LogUtils.debug("IM_CHAT", "获取图片上传参数成功.");
                                // The upload model map is passed on whole; uploadImageToUrl takes
                                // its destination from the "imgUploadUrl" entry and builds the
                                // request fields from the whole map.
                                uploadImageToUrl(fileUploadParamResponse.getData().getUploadModel(),
                                        file, message, operationCallback);
                            } else {
                                LogUtils.debug("IM_CHAT",
                                        "获取图片上传参数失败. reason:" + fileUploadParamResponse.getInfo());
                                // The response status becomes the error code as it is, e.g. a
                                // status of 5 reaches onSendFailed as code 5.
                                if (listener != null) {
                                    listener.onSendFailed(message.getPacketId(),
                                            operationCallback,
                                            fileUploadParamResponse.getStatus(),
                                            "获取图片上传参数失败,服务器返回数据异常.");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(NetWorkError netWorkError) {
                        // NetworkErrorMapper turns the network error into an int code, so the
                        // listener gets a code and a fixed text rather than the error object.
                        if (listener != null) {
                            listener.onSendFailed(message.getPacketId(),
                                    operationCallback,
                                    NetworkErrorMapper.toErrorCode(netWorkError),
                                    "获取图片上传参数失败,网络异常.");
                        }
                    }
                });
    }

    /**
     * 上传图片至服务器
     *
     * @param uploadModel 上传参数, 含上传地址 imgUploadUrl
     */
    private void uploadImageToUrl(Map<String, String> uploadModel, final File file, final Body.Message message,
                                  final IOperationCallback operationCallback) {
        // Posts the file to the URL from step one; a missing "imgUploadUrl" entry hands a null URL
        // to the client.
        ChatManager.getInstance().getHttpClient().request(uploadModel.get("imgUploadUrl"),
                HttpRequestHelper.getUploadParams(uploadModel, file), FileUploadResponse.class, new HttpCallback<FileUploadResponse>() {
                    @Override
                    public void onSuccess(FileUploadResponse uploadResponse) {
                        // As in step one, a null response triggers no listener call.
                        if (uploadResponse != null) {
                            if (uploadResponse.isDataLegal()) {
                                // This server-returned URL goes into the url field of the rebuilt
                                // chat message below.
                                String newUrl = uploadResponse.getInfo().getUrl();
                                LogUtils.debug("IM_CHAT", "上传图片成功, url:" + newUrl + ", width:"
                                        + uploadResponse.getInfo().getWidth() + ", height:"
                                        + uploadResponse.getInfo().getHeight());
                                // Reports the new URL to the operation callback before
                                // onSendSuccess; a RemoteException here is only printed, and the
                                // send still completes below.
                                try {
                                  operationCallback.onUpdate
                                    (1, 0, false,
                                     0, 0, newUrl);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                                // Body messages are protobuf objects that cannot be changed in
                                // place; toBuilder copies the chat part so the new URL and size go
                                // into a new message while the caller's message keeps its old
                                // values.
                                Body.ChatMsg.Builder newChatMsg = message.getChatMsg().toBuilder();
                                Map<String, Object> property = new HashMap<>();
                                property.put("width", uploadResponse.getInfo().getWidth());
                                property.put("height", uploadResponse.getInfo().getHeight());
                                // The image size is stored in the property field as JSON, e.g.
                                // width 640 and height 480 become an object with "width": 640 and
                                // "height": 480.
                                newChatMsg.setUrl(newUrl).setProperty(JsonUtils.toJson(property));
                                Body.ChatMsg chatMsg = newChatMsg.build();
                                // The outer message is copied the same way to swap in the rebuilt
                                // chat part; its packet id carries over, so onSendSuccess reports
                                // the same id the failure paths use.
                                Body.Message.Builder builder = message.toBuilder();
                                builder.setChatMsg(chatMsg);
                                Body.Message newMessage = builder.build();
                                if (listener != null) {
                                    listener.onSendSuccess(newMessage.getPacketId(), newMessage, operationCallback);
                                }
                            } else {
                                LogUtils.debug("IM_CHAT", "上传图片失败, reason:"
                                        + uploadResponse.getInfo());
                                if (listener != null) {
                                    // Status 4 is reported as code 2 with a fixed text; any other
                                    // status passes through as the code, e.g. status 7 gives code
                                    // 7.
                                    if (uploadResponse.getStatus() == 0x04) {
                                        listener.onSendFailed(message.getPacketId(),
                                                operationCallback,
                                                2,
                                                "shop token expired");
                                    } else {
                                        listener.onSendFailed(message.getPacketId(),
                                                operationCallback,
                                                uploadResponse.getStatus(),
                                                "图片上传失败,服务器返回数据异常.");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(NetWorkError netWorkError) {
                        LogUtils.debug("IM_CHAT", "上传图片失败, 网络异常. error:" + netWorkError.getMessage());
                        if (listener != null) {
                            listener.onSendFailed(message.getPacketId(),
                                    operationCallback,
                                    NetworkErrorMapper.toErrorCode(netWorkError),
                                    "图片上传失败,网络异常.");
                        }
                    }

                });
    }

    /**
     * 评分
     */
    public void setScore(final String serviceSessionId, final int score, final IOperationCallback operationCallback) {
        // Sends the session id and score; results go to the listener's operation pair, not the
        // send pair.
        ChatManager.getInstance().getHttpClient().request(
                HttpRequestHelper.buildUrl("user/setScore"),
                HttpRequestHelper.getScoreParams(serviceSessionId, score),
                BaseResponse.class, new HttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Without a listener or with a null response nothing is reported, so the
                        // operation callback then gets no answer.
                        if (listener == null || baseResponse == null) {
                            return;
                        }
                        if (baseResponse.isSuccess()) {
                            listener.onOperationSuccess(operationCallback);
                        } else {
                            // Status 4 becomes code 2, as in the image upload; any other
                            // non-success status becomes the fixed code 8017, e.g. status 9 gives
                            // 8017. Both cases pass the server's info text.
                            if (baseResponse.getStatus() == 0x04) {
                                listener.onOperationFailed(operationCallback,
                                        2,
                                        baseResponse.getInfo());
                            } else {
                                listener.onOperationFailed(operationCallback, 8017,
                                        baseResponse.getInfo());
                            }
                        }
                    }

                    @Override
                    public void onError(NetWorkError netWorkError) {
                        // Network failures also use code 8017, with the error message appended to
                        // the text.
                        listener.onOperationFailed(operationCallback, 8017,
                                "网络异常, error:" + netWorkError.getMessage());
                    }
                });
    }

    /**
     * 重置Connector
     */
    public void resetConnector() {
        // resetConnector and clearConnector have the same effect on the connector; this one also
        // writes a log line.
        LogUtils.debug("IM_CHAT", "reset connector data to null...");
        connector = null;
    }

    /**
     * 清除Connector
     */
    public void clearConnector() {
      connector = null;
    }
}
