/*
 * Registers the app with the MiPush SDK, but only when running in the process whose name equals
 * the package name. The app id and app key are looked up by package name through AppIdProvider and
 * AppKeyProvider. After that step, whether or not registration ran, SDK log output is routed into
 * LogUtils under the "XMPush" tag. isMainProcess must succeed before registerPush is called, so
 * secondary processes only get the logger.
 */
package com.calravo.xiaomilib;

import android.app.ActivityManager;
import android.content.Context;

import com.calravo.core.utils.log.LogUtils;
import com.calravo.xiaomilib.appid.AppIdProvider;
import com.calravo.xiaomilib.appid.AppKeyProvider;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushInitializer {
    /**
     * 注册app到小米的push sdk中去
     */
    public void register(Context context) {
        LogUtils.debug("XMPush", "registerPush");
        //初始化push推送服务
        //在初始化前需判断是否是主进程
        if (isMainProcess(context)) {
            // Id and key come from the same package-name lookup, so they always form a matching
            // pair. A null context takes the empty-string path, which in both providers returns
            // the default id and key.
            MiPushClient.registerPush(context,
                    context == null
                            ? AppIdProvider.getAppId("")
                            : AppIdProvider.getAppId(context.getPackageName()),
                    context == null
                            ? AppKeyProvider.getAppKey("")
                            : AppKeyProvider
                                    .getAppKey(context.getPackageName()));
        }

        // Installed in every process, not only the main one, so SDK logs from all processes end up
        // in LogUtils. The two overloads separate entries with and without a throwable.
        Logger.setLogger(context, new LoggerInterface() {
            @Override
            public void log(String content, Throwable t) {
                LogUtils.logThrowable("XMPush", content, t);
            }

            @Override
            public void log(String content) {
                LogUtils.log("XMPush", content);
            }
        });
    }

    /**
     * True only when the current pid is listed with a process name equal to the package name; an
     * empty or null list gives false.
     */
    private boolean isMainProcess(Context context) {
        boolean isMainProcess = false;

        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // getRunningAppProcesses can return null.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) return false;
        String mainProcessName = context.getPackageName();
        // A match needs both the pid and the name. For package "a.b", a process named "a.b:push"
        // has a different name, so it yields false even though its pid matches.
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isMainProcess = true;
                break;
            }
        }

        return isMainProcess;
    }

}
