/*
 * Turns a pushed JSON message into a PushInfo and posts a notification for it. Tapping the
 * notification sends a package-local click broadcast carrying the template name, query,
 * back-navigation target and extra info. handlePush parses into the pushInfo field, which
 * showNotification and buildClickIntent then read, so handlePush must run first on the same
 * instance.
 */
package com.priletor.helpdesk.push;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priletor.helpdesk.template.TemplateClass;
import com.priletor.helpdesk.template.TemplateUtils;
import com.priletor.helpdesk.template.Templates;
import com.calravo.core.utils.log.LogUtils;

import java.lang.reflect.Field;

/**
 * 解析推送消息为PushInfo对象，并显示通知信息。
 */
public class PushHandler {
	/**
	 * Holds the last parsed message; each handlePush call overwrites it.
	 */
	PushInfo pushInfo;
	/**
	 * 处理推送过来的消息，显示弹出信息。
	 * @param message 推送消息<br/>
	 * @return 是否处理成功。如果成功，应该显示通知消息。如果失败，则不相应。<br/>
	 */
	public boolean handlePush(Context context,String message){
		try{
			if(TextUtils.isEmpty(message)){
				return false;
			}
			// Malformed JSON throws into the catch below, and the method returns false.
			pushInfo = JSON.parseObject(message, PushInfo.class);

			showNotification(context);
		}
		catch(Exception e){
			LogUtils.log(e.getMessage());
			return false;
		}

		// True means nothing threw, not that a notification was posted. A missing template or text
		// still returns true.
		return true;
	}

	/**
	 * 解析完后开始显示通知。
	 */
	@SuppressLint("InlinedApi")
	public void showNotification(Context context){
		NotificationUtils.show(context,buildClickIntent(context),pushInfo.getTicker(),
				pushInfo.getTitle(), pushInfo.getText(), pushInfo.getMsgImgUrl());

	}


	private PendingIntent buildClickIntent(Context context){
		Intent notificationIntent=new Intent();
		Bundle bundle = new Bundle();
		String templateStr=pushInfo.getTemplate();
		if(TextUtils.isEmpty(templateStr)){
			// With no template there is no pending intent, so NotificationUtils.show posts
			// nothing.
			return null;
		}
		templateStr = TemplateUtils.correctTemplate(templateStr);
		bundle.putString("template", templateStr);
		bundle.putString("query", pushInfo.getQuery());
		bundle.putBoolean("push",true);
		bundle.putString("push_info",pushInfo.getExtraInfo());
		//将返回模板信息传递过去
		bundle.putString("back_template",pushInfo.getBackTemplate());
		bundle.putString("back_query",pushInfo.getBackQuery());

		try {
			// The corrected template must name a TemplateClass-annotated field in Templates.
			// Otherwise the exception is logged and the broadcast below is built anyway.
			Field field = Templates.class.getDeclaredField(templateStr);
			notificationIntent.setClass(context, field.getAnnotation(TemplateClass.class).template());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			notificationIntent.putExtras(bundle);
			LogUtils.error("pushdev[PushPresenter]","field--->" + field.toString());
		} catch (Exception e) {
			LogUtils.log(e.getMessage());
		}

		Intent broadIntent=new Intent("com.priletor.helpdesk.action.click");	
		broadIntent.setPackage(context.getPackageName());
		broadIntent.putExtra("push_info",pushInfo.getExtraInfo());
		broadIntent.putExtras(bundle);

		// The uptime in milliseconds is the request code, for example 8123456, which keeps each
		// push's PendingIntent distinct. FLAG_UPDATE_CURRENT therefore never overwrites an earlier
		// notification's extras.
		return  PendingIntent.getBroadcast(context, (int) SystemClock.uptimeMillis(),
				broadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

}
