/*
 * Provides helpers for message ids and short text previews. generateId builds a numeric id from
 * the clock and a random suffix, and summarizeJson parses JSON into JSONContent and hands it to
 * summarize, which maps message types to bracketed placeholder labels.
 */
package com.calravo.imlib.core.util;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.core.message.JSONContent;
import com.calravo.imlib.core.message.Type;

import java.util.Random;

/**
 * 消息工具类
 */
public class MessageUtils {

    /**
     * 生成MessageId：当前毫秒时间后接一个五位随机数
     * @return
     */
    public static long generateId() {
        String  time = System.currentTimeMillis() + "";
        // nextInt(10000) gives 0 to 9999, so r is 10000 to 19999 and always five digits; with a
        // 13-digit time such as 1234567890123 and r 15000 the id is 123456789012315000, which is
        // 18 digits and within long range.
        int r =  new Random().nextInt(10000) + 10000;
        return Long.parseLong(time + r);
    }

    /**
     *   文字消息就用消息文字内容，如果是图片就显示：[图片]，如果是语音就显示：[语音]，如果是商品就显示：[商品]，如果是订单就显示：[订单]，文件：[文件]，机器人问题列表[机器人菜单]
     */
    public static CharSequence summarizeJson(String json) {
        return summarize(JsonUtils.fromJson(json, JSONContent.class));
    }


    public static CharSequence summarize(JSONContent con) {
        // Null content, or a type that Type.fromValue does not resolve, gives an empty summary.
        CharSequence digest = "";
        // do-while(false) acts as a breakable block, so both early exits leave digest as the empty
        // string.
        do {
            if (con == null) {
                break;
            }
            Type type = Type.fromValue(con.getType());
            if (type == null || con == null) {
                break;
            }
            switch (type) {
                case IMAGE:
                    digest = "[图片]";
                    break;
                case PRODUCT:
                    digest = "[商品]";
                    break;
                case ORDER:
                    digest = "[订单]";
                    break;
                case VOICE:
                    digest = "[语音]";
                    break;
                case FILE:
                    digest = "[文件]";
                    break;
                case RECEIVE_ROBOT_MENU:
                    digest = "[机器人菜单]";
                    break;
                case SYS_CMD:
                    digest = "";
                    break;
                default:
                    // Any other type, text included, shows its content unchanged.
                    digest = con.getContent();
                    break;
            }
        } while (false);
        return digest;
    }
}
