/*
 * Holds template names and the Bundle keys used to pass them between pages. Fields carrying
 * @TemplateClass are read reflectively by TemplateUtils.startTemplate: it looks a field up by the
 * template's string value and opens the class named in its annotation, so those values must match
 * their field names. Other constants are extra keys or names handled elsewhere, such as WECHAT and
 * NULL_TEMPLATE.
 */
package com.priletor.helpdesk.template;

import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.ui.main.activity.MainActivity;

/**
 * 功能描述：template资源类，包括template常量，跳转传递参数的key，url等
 */
public class Templates {

    public static String PRE_LOAD_DELAY = "pre_load_delay";

    /**
     * template key
     */
    public static final String TEMPLATE = "template";

    /**
     * 跳转空页面
     */
    public static final String NULL_TEMPLATE = "NULL_TEMPLATE_JUMP_NOWHERE";

    public static final String EXTRA_PARAMS = "extra_params";


    /**
     * 正常跳转
     */
    @TemplateClass(template = MainActivity.class)
    public static final String NATIVE_CONVERSATION = "NATIVE_CONVERSATION";

    /**
     * 会话待接入
     */
    @TemplateClass(template = MainActivity.class)
    public static final String SESSION_WAIT = "SESSION_WAIT";

    /**
     * 会话整理
     */
    @TemplateClass(template = MainActivity.class)
    public static final String HISTORY_SESSION = "HISTORY_SESSION";

    /**
     * 和用户聊天
     */
    @TemplateClass(template = HelpDeskChatActivity.class)
    public static final String NATIVE_CUSTOMER = "NATIVE_CUSTOMER";

    /**
     * 微信通道
     */
    public static final String WECHAT = "WECHAT";

    // 缓存
    public static final String CACHE_DATA = "CACHE_DATA";

    public static final String TEMPLATE_LOGURL = "";

    public static final String TEMPLATE_SOURCE = "push";

    /**
     * Keys under which TemplateUtils stores the stat URL and its source next to the template and
     * query.
     */
    public static final String TEMPLATE_STATURL = "statUrl";

    public static final String TEMPLATE_STATURL_SOURCE = "statUrlSource";

    // 标题
    public static final String TEMPLATE_TITLE = "title";

    public static final String TEMPLATE_SHAREURL = "shareUrl";
    // 副标题
    public static final String TEMPLATE_SUBTITLE = "subTitle";

    public static final String TEMPLATE_QUERY = "query";

    /**
     * 从哪个页面，跳转进来的返回时，需要的参数
     */
    public static final String BACK_TEMPLATE = "back_template";
    public static final String BACK_QUERY = "back_query";

    /**
     * Not annotated itself; it works as a target only because its value names the annotated
     * NATIVE_CONVERSATION field.
     */
    public static final String DEFAULT_TEMPLATE = "NATIVE_CONVERSATION";

    private Templates() {

    }

}
