package com.calravo.imlib.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.LibHandler;
import com.calravo.imlib.core.crash.CrashHandler;

/**
 * IM 服务: sets up the service-side ChatManager and hands out the LibHandler binder to ImChatManager.
 */
public class IMChatService extends Service {

    private LibHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        ChatManager.getInstance().init(this);
        handler = new LibHandler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return handler;
    }
}
