/*
 * Registers with the third-party push library through its initializer. A null context skips
 * registration.
 */
package com.priletor.helpdesk.push;

import android.content.Context;

/**
 * 用于初始化第三方推送服务<br/>
 */
public class PushInitializer {
    
    public static void init(Context appContext) {
        if (appContext != null) {
            com.calravo.xiaomilib.PushInitializer thirdPartInitializer = new com.calravo.xiaomilib.PushInitializer();
            thirdPartInitializer.register(appContext);
           
        }
    }
}
