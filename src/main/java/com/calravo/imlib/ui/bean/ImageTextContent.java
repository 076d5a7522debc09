/*
 * Serializable wrapper for a product or order extra: an int type plus two optional parts, native
 * info and an image-text card, either of which may be null.
 */
package com.calravo.imlib.ui.bean;

import java.io.Serializable;

/**
 * 商品/订单消息的 extra：type 1、2 为卡片，native_info 为原生商品信息，image_text 为图文。
 */
public class ImageTextContent implements Serializable {

    /**
     * Defaults to 0 when unset.
     */
    private int type;
    private NativeInfo native_info;
    private ImageText image_text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NativeInfo getNative_info() {
        return native_info;
    }

    public void setNative_info(NativeInfo native_info) {
        this.native_info = native_info;
    }

    public ImageText getImage_text() {
        return image_text;
    }

    public void setImage_text(ImageText image_text) {
        this.image_text = image_text;
    }

}
