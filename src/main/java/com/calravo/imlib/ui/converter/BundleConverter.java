/*
 * Moves product or order details between a Bundle and JSON. normalizeQuery reads a JSON "query"
 * string from the Bundle and spreads its fields into flat Bundle keys. toJson later reads those
 * same keys back, builds an ImageTextContent holding a NativeInfo and an ImageText, and serializes
 * it. The key names written by putProductExtras and putOrderExtras must match the ones read by
 * buildImageText and buildNativeInfo. For a query-based Bundle, normalizeQuery must therefore run
 * before toJson.
 */
package com.calravo.imlib.ui.converter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.bundle.BundleUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.ui.bean.ImageText;
import com.calravo.imlib.ui.bean.ImageTextContent;
import com.calravo.imlib.ui.bean.NativeInfo;

/**
 * 模型转换类
 */
public class BundleConverter {
    /**
     * 构建ImageTextContent并转为JSON
     */
    public static String toJson(Bundle extras) {
        ImageTextContent content = createImageTextContent(extras);
        // Any message_type other than product or order produces an empty string rather than JSON.
        return content == null ? "" : JsonUtils.toJson(content);
    }

    private static ImageTextContent createImageTextContent(Bundle extras) {
        ImageTextContent content = null;
        String msgType = BundleUtils.getString(extras, "message_type");
        // The match here ignores case, while normalizeQuery compares case-sensitively. So a Bundle
        // whose message_type is "Product" passes here, but a query with that messageType is not
        // expanded there.
        if (!TextUtils.isEmpty(msgType) && (msgType.equalsIgnoreCase("product") || msgType.equalsIgnoreCase("order"))) {
            content = new ImageTextContent();
            // Type 1 is set for both products and orders; the ImageText type tells them apart.
            content.setType(1);

            NativeInfo nativeInfo = buildNativeInfo(extras);
            content.setNative_info(nativeInfo);

            ImageText imageText = buildImageText(extras, msgType);
            content.setImage_text(imageText);
        }
        return content;
    }

    @NonNull
    private static ImageText buildImageText(Bundle extras, String msgType) {
        ImageText imageText = new ImageText();
        if (msgType.equalsIgnoreCase("product")) {
            imageText.setType(1);
            imageText.setImage_url(BundleUtils.getString(extras, "image_url"));
            imageText.setTitle("我正在看:");
            imageText.setSub_title("");
            imageText.setDescription(BundleUtils.getString(extras, "good_name"));
            imageText.setPrice("价格:￥" + BundleUtils.getString(extras, "good_prices"));
            imageText.setUrl(BundleUtils.getString(extras, "good_link"));
        } else if (msgType.equalsIgnoreCase("order")) {
            imageText.setType(2);
            imageText.setOrder_time(BundleUtils.getString(extras, "orderTime"));
            imageText.setImage_url(BundleUtils.getString(extras, "image_url"));
            imageText.setTitle("我正在查看订单:");
            imageText.setSub_title("订单编号:" + BundleUtils.getString(extras, "order_number"));
            imageText.setDescription(BundleUtils.getString(extras, "good_name"));
            imageText.setPrice("价格:￥" + BundleUtils.getString(extras, "good_prices"));
            imageText.setUrl(BundleUtils.getString(extras, "good_link"));
        }
        return imageText;
    }

    @NonNull
    public static NativeInfo buildNativeInfo(Bundle extras) {
        NativeInfo nativeInfo = new NativeInfo();
        nativeInfo.setMessageType(BundleUtils.getString(extras, "message_type"));
        nativeInfo.setTrackId(BundleUtils.getString(extras, "trackId"));
        nativeInfo.setProductId(BundleUtils.getString(extras, "productId"));
        // After normalizeQuery, static_id is always present because it stores getIntValue's
        // result, which is 0 for a missing staticsId. The default 8 applies only to Bundles not
        // filled that way.
        nativeInfo.setStaticsId(extras.getInt("static_id", 8));
        nativeInfo.setVersion(BundleUtils.getString(extras, "version"));
        nativeInfo.setNeedVersion(extras.getBoolean("isNeedVersion", false));
        nativeInfo.setOrderSn(BundleUtils.getString(extras, "order_sn"));
        nativeInfo.setVerifyKey(BundleUtils.getString(extras, "verify_key"));
        nativeInfo.setProductCount(extras.getInt("good_count", 0));
        nativeInfo.setProductName(BundleUtils.getString(extras, "good_name"));
        nativeInfo.setProductPrice(BundleUtils.getString(extras, "good_prices"));
        nativeInfo.setProductUrl(BundleUtils.getString(extras, "image_url"));
        nativeInfo.setOrderTime(BundleUtils.getString(extras, "orderTime"));
        nativeInfo.setProductType(extras.getInt("productType", 0));
        nativeInfo.setJumpUrl(BundleUtils.getString(extras, "good_link"));
        return nativeInfo;
    }

    /**
     * Rewrites the Bundle in place. Nothing changes unless query parses to a JSON object with a
     * non-empty customerId. For example, {"customerId":"c1","messageType":"order"} gains targetId
     * "c1", replaces the old query string, and the order keys are then added.
     */
    public static void normalizeQuery(Bundle extras) {
        if (extras != null) {
            String query = extras.getString("query");
            if (!TextUtils.isEmpty(query)) {
                JSONObject jsonObject = JsonUtils.parseObject(query);
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("customerId"))) {
                    String messageType = jsonObject.getString("messageType");
                    jsonObject.put("targetId", jsonObject.getString("customerId"));
                    extras.putString("query", jsonObject.toJSONString());
                    extras.putString("template", extras.getString("template"));

                    // Any other messageType leaves only the rewritten query, so toJson will later
                    // produce an empty string for it.
                    if ("product".equals(messageType)) {
                        putProductExtras(jsonObject, extras);
                    } else if ("order".equals(messageType)) {
                        putOrderExtras(jsonObject, extras);
                    }
                }
            }
        }
    }

    /**
     * Writes query fields to the flat keys that toJson reads. orderSn is stored twice: as
     * order_number for the visible sub-title and as order_sn for NativeInfo. Missing int fields
     * become 0.
     */
    private static void putOrderExtras(JSONObject jsonObject, Bundle extras) {
        extras.putString("message_type", "order");
        extras.putInt("good_count", jsonObject.getIntValue("productCount"));
        extras.putString("good_link", jsonObject.getString("jumpUrl"));
        extras.putString("good_name", jsonObject.getString("productName"));
        extras.putString("good_prices", jsonObject.getString("productPrice"));
        extras.putString("image_url", jsonObject.getString("productImageUrl"));
        extras.putString("order_number", jsonObject.getString("orderSn"));
        extras.putString("order_sn", jsonObject.getString("orderSn"));
        extras.putString("verify_key", jsonObject.getString("verifyKey"));
        extras.putInt("static_id", jsonObject.getIntValue("staticsId"));
        extras.putString("orderTime", jsonObject.getString("orderTime"));
        extras.putInt("productType", jsonObject.getIntValue("productType"));
    }

    /**
     * good_count is fixed at 0 and isNeedVersion at false, and no order keys are written.
     */
    private static void putProductExtras(JSONObject jsonObject, Bundle extras) {
        extras.putString("message_type", "product");
        extras.putString("image_url", jsonObject.getString("productImageUrl"));
        extras.putString("good_prices", jsonObject.getString("productPrice"));
        extras.putString("good_name", jsonObject.getString("productName"));
        extras.putInt("good_count", 0);
        extras.putString("good_link", jsonObject.getString("jumpUrl"));
        extras.putString("trackId", jsonObject.getString("trackId"));
        extras.putString("productId", jsonObject.getString("productId"));
        extras.putInt("static_id", jsonObject.getIntValue("staticsId"));
        extras.putString("version", jsonObject.getString("version"));
        extras.putInt("productType", jsonObject.getIntValue("productType"));
        extras.putBoolean("isNeedVersion", false);
    }
}
