/*
 * Plain serializable holder for a product or order card's fields, with one getter and setter pair
 * per field and no validation or derived values, so any caller can set any combination.
 */
package com.calravo.imlib.ui.bean;

import java.io.Serializable;

/**
 * 原生页面信息
 */
public class NativeInfo implements Serializable {
    /**
     * Java serialization compares this value when reading an object back; changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4736496098140795238L;

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    /**
     * The getter is named isNeedVersion while the setter is setNeedVersion, so bean tools that
     * pair accessors by name see the property as needVersion.
     */
    public boolean isNeedVersion() {
        return isNeedVersion;
    }

    public void setNeedVersion(boolean isNeedVersion) {
        this.isNeedVersion = isNeedVersion;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Unset String fields stay null; the int fields default to 0 and isNeedVersion to false, and
     * nothing here replaces those defaults.
     */
    private String productId;
    private String orderSn;
    private String messageType;
    private String productPrice;
    private String productName;
    private String version;
    private String verifyKey;
    private boolean isNeedVersion;

    /**
     * Stored separately from jumpUrl below; this class never copies one into the other.
     */
    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    /**
     * These fields are declared between the accessor pairs rather than in one block, so look
     * through the whole class before adding a field to avoid duplicates.
     */
    private String productUrl;
    private String orderTime;

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * productType, productCount and staticsId are plain ints with no range check, so negative
     * values pass through unchanged.
     */
    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    private int productType;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    private String jumpUrl;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    private String trackId;
    private int staticsId;
    private int productCount;

    public int getStaticsId() {
        return staticsId;
    }

    public void setStaticsId(int staticsId) {
        this.staticsId = staticsId;
    }
}
