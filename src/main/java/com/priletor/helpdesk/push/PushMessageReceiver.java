/*
 * Receives push broadcasts and reads the JSON text from the message_content extra. It rewrites
 * that text and hands it to one PushHandler, which parses it and posts the notification. A
 * PushSystem object, if present, is moved into extraInfo as a JSON string tagged push_status 1.
 */
package com.priletor.helpdesk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.LogUtils;

/**
 * 接收推送过来的消息<br/>
 */
public class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * One handler per receiver instance; it keeps the last parsed message between calls.
	 */
	PushHandler handler = new PushHandler();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == context || null == intent) {
			return;
		}
		final String msgCont = intent.getStringExtra("message_content");
		LogUtils.info("pushdebug","这是主项目通过通知收到的消息："+msgCont);
		if(!TextUtils.isEmpty(msgCont)) {
			//移除PushSystem内容并将其直接合并到extraInfo里面
			String jsonStr = rewritePushJson(msgCont);
			handler.handlePush(context, jsonStr);
		}
	}

	/**
	 * 通过PushSystem标签判断是系统的推送消息，将其内容移入extraInfo。
	 * @param msgCont 原始消息
	 * @return 处理后的消息
	 */
	private String rewritePushJson(String msgCont) {
		if(msgCont != null){
			JSONObject contentJson = JsonUtils.parseObject(msgCont);
			if (contentJson != null) {
				JSONObject jsonSystemPush = contentJson.getJSONObject("PushSystem");
				// For example, {"title":"a","PushSystem":{"k":1}} becomes
				// {"title":"a","extraInfo":"{\"k\":1,\"push_status\":\"1\"}"}, though key order
				// may differ.
				if (jsonSystemPush != null && !jsonSystemPush.equals("")){
					try {
						// 标记推送状态
						jsonSystemPush.put("push_status", "1");
						String systemPushStr = JSON.toJSONString(jsonSystemPush);
						contentJson.remove("PushSystem");
						contentJson.put("extraInfo", systemPushStr);
						// msgCont is reassigned last, so a failure anywhere above leaves the
						// original text in place.
						msgCont = JSON.toJSONString(contentJson);
					} catch (Exception e) {
						// 拼装失败时保留原消息
					}
				}
			}
		}
		// When parsing yields null or there is no PushSystem, the input is returned unchanged.
		return msgCont;
	}
}
