/*
 * Opens app pages by template name. A Bundle carries the name under Templates.TEMPLATE plus query
 * and stat extras, and startTemplate(Context, int, Bundle) resolves the name to an activity class:
 * it finds the Templates field of that name by reflection and reads its @TemplateClass annotation.
 * The string overloads and both goMainPage methods only build such a Bundle and pass it to that
 * overload, which does all the checks and starts the page. The WECHAT name is handled before
 * reflection by opening an installed app instead of an activity. Lookup and start failures are
 * caught and logged, so callers get no signal when nothing opens.
 */
package com.priletor.helpdesk.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.priletor.helpdesk.base.AppManager;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.navigation.ActivityNavigator;

import java.lang.reflect.Field;

public class TemplateUtils {
    private TemplateUtils() {

    }

    /**
     * 解析参数执行template
     *
     * @param context
     * @param template
     * @param query
     */
    public static void startTemplate(Context context, String template, String query) {
        // Passes TEMPLATE_LOGURL and a blank source as the default stat extras.
        startTemplate(context, template, query, Templates.TEMPLATE_LOGURL, "");
    }

    /**
     * Sets only the template and query extras; the four-argument overload also sets the stat keys.
     * Either result can be passed to startTemplate(Context, int, Bundle).
     */
    public static Bundle createBasicBundle(String template, String query) {
        Bundle bundle = new Bundle();
        bundle.putString(Templates.TEMPLATE, template);
        bundle.putString(Templates.TEMPLATE_QUERY, query);
        return bundle;
    }

    public static Bundle createBasicBundle(String template, String query, String statUrl, String statUrlSource) {
        Bundle bundle = new Bundle();
        bundle.putString(Templates.TEMPLATE, template);
        bundle.putString(Templates.TEMPLATE_QUERY, query);
        bundle.putString(Templates.TEMPLATE_STATURL, statUrl);
        bundle.putString(Templates.TEMPLATE_STATURL_SOURCE, statUrlSource);
        return bundle;
    }

    /**
     * 解析参数执行template
     *
     * @param context
     * @param template
     * @param query
     * @param statUrl
     * @param statUrlSource
     */
    public static void startTemplate(Context context, String template, String query,
                                     String statUrl, String statUrlSource) {
        Bundle bun = new Bundle();
        bun.putString(Templates.TEMPLATE, template);
        bun.putString(Templates.TEMPLATE_QUERY, query);
        bun.putString(Templates.TEMPLATE_STATURL, statUrl);
        bun.putString(Templates.TEMPLATE_STATURL_SOURCE, statUrlSource);
        // A request code of -1 fails the requestCode > 0 test, so the page starts with
        // startActivity and any kind of Context is accepted.
        startTemplate(context, -1, bun);
    }

    /**
     * 用bundle当作参数传递
     *
     * @param context     为null时不跳转
     * @param requestCode 请求码，大于0时context需要是Activity实例
     * @param bun         参数不能为null
     */
    public static void startTemplate(Context context, int requestCode, Bundle bun) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        Activity activity = null;

        // A non-Activity context is accepted only without a request code, since
        // startActivityForResult needs an Activity. For example, an Application context with
        // requestCode 5 logs and returns.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (requestCode > 0) {
            LogUtils.log("当requestCode > 0是，context需要是Activity实例");
            return;
        }

        String template = bun.getString(Templates.TEMPLATE);
        // An absent name and NULL_TEMPLATE both stop here. A bundle with no TEMPLATE key, such as
        // goMainPage(int) builds for an index above 3, opens nothing.
        if (TextUtils.isEmpty(template) || Templates.NULL_TEMPLATE.equals(template)) {
            LogUtils.log("NULL template-->" + template);
            return;
        }
        template = correctTemplate(template);
        // 单独处理微信通道
        if (weChatTemplate(context, template)) {
            return;
        }
        try {
            // 通过反射读取template常量上标注的目标页面
            Field field = Templates.class.getDeclaredField(template);
            // A name that matches no field, or a field without @TemplateClass such as CACHE_DATA,
            // makes this line throw; the catch below logs it and no page opens.
            Class templateClass = field.getAnnotation(TemplateClass.class).template();
            intent.setClass(context, templateClass);
            // The whole incoming bundle, stat keys included, is forwarded as extras to the target
            // activity.
            intent.putExtras(bun);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or the platform rejects the start.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }

        } catch (Exception e) {
            LogUtils.log("yedr", "反射异常-->", e);
        }
    }

    /**
     * Returns the name unchanged, so the reflection lookup sees exactly the string the caller
     * stored.
     */
    public static String correctTemplate(String template) {
        return template;
    }

    /**
     * 微信通道
     *
     * @param context
     * @param template
     * @return
     */
    public static boolean weChatTemplate(Context context, String template) {
        // Returns true only for the exact WECHAT name, after asking ActivityNavigator to open that
        // app package with a not-installed message. True tells startTemplate to stop there.
        boolean flag = false;
        if (!TextUtils.isEmpty(template) && template.equals(Templates.WECHAT)) {
            ActivityNavigator.openApp(context, "com.tencent.mm", "微信未安装");
            flag = true;
        }
        return flag;
    }

    /**
     * Uses whatever activity AppManager reports as current; if that is null, startTemplate returns
     * without opening anything.
     */
    public static void goMainPage() {
        Bundle bundle = new Bundle();
        bundle.putString(Templates.TEMPLATE, Templates.DEFAULT_TEMPLATE);
        TemplateUtils.startTemplate(AppManager.getInstance().getActivity(), -1, bundle);
    }

    /**
     * 跳转到会话主页
     *
     * @param index 0 默认模板 1 会话列表 2 会话待接入  3 整理会话
     */
    public static void goMainPage(int index) {
        Bundle bundle = new Bundle();
        // Index 0 uses DEFAULT_TEMPLATE, and 1 to 3 name templates that all map to MainActivity in
        // Templates. Any other index leaves the bundle without a template, so nothing opens.
        if (index == 0) {
            goMainPage();
            return;
        }
        if (index == 1) {
            bundle.putString(Templates.TEMPLATE, Templates.NATIVE_CONVERSATION);
        } else if (index == 2) {
            bundle.putString(Templates.TEMPLATE, Templates.SESSION_WAIT);
        } else if (index == 3) {
            bundle.putString(Templates.TEMPLATE, Templates.HISTORY_SESSION);
        }
        TemplateUtils.startTemplate(AppManager.getInstance().getActivity(), -1, bundle);
    }
}
