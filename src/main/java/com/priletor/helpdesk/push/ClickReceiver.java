/*
 * Handles a notification click broadcast by passing its extras unchanged to
 * TemplateUtils.startTemplate, with the application context and -1. Any template name and query in
 * those extras arrive as the sender put them.
 */
package com.priletor.helpdesk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.template.TemplateUtils;

/**
 * 推送消息点击接收器，加入模版数据，可直接启动模版页面。
 */
public class ClickReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		TemplateUtils.startTemplate(HelpDeskApplication.getAppContext(), -1, bundle);
	}
}
