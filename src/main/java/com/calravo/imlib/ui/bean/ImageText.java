/*
 * Serializable bean for the image-and-text card inside product and order extras. Its snake_case
 * accessors keep JSON keys such as image_url and order_time unchanged.
 */
package com.calravo.imlib.ui.bean;

import java.io.Serializable;

/**
 * 图文卡片(商品/订单消息 extra 中的 image_text)。
 */
public class ImageText implements Serializable {

    /**
     * Int card code, which stays 0 when the key is absent.
     */
    private int type;
    private String image_url;
    private String title;
    private String sub_title;
    private String description;
    /**
     * Price is a String, so no numeric parsing or rounding happens here.
     */
    private String price;
    /**
     * Card link held as a plain string; nothing here parses or validates it.
     */
    private String url;
    /**
     * Order time is also a String, carried as text with no date parsing.
     */
    private String order_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

}
