/*
 * Serializable holder for one order's delivery name, address and phone, detail link, total fee,
 * order number, add time and product list. The getters and setters check nothing, so any field may
 * be null or zero.
 */
package com.priletor.helpdesk.ui.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个订单: 收货信息、金额与商品
 */
public class OrderModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances written earlier readable after compatible field
     * changes. Changing it makes those serialized forms fail to load.
     */
    private static final long serialVersionUID = 4409113420826379161L;

    private String deliName;
    private String addr;
    private String phone;
    private String orderDetailUrl;
    private double totalFee;
    private String orderSn;
    /**
     * Held as a plain int, and nothing here converts it or gives it a unit.
     */
    private int orderAddTime;
    /**
     * The list reference is stored and returned as given, so a caller that changes it changes this
     * order too. It may also be null.
     */
    private List<ProductItemBean> data;

    public String getDeliName() {
        return deliName;
    }

    public void setDeliName(String deliName) {
        this.deliName = deliName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getOrderAddTime() {
        return orderAddTime;
    }

    public void setOrderAddTime(int orderAddTime) {
        this.orderAddTime = orderAddTime;
    }

    public List<ProductItemBean> getData() {
        return data;
    }

    public void setData(List<ProductItemBean> data) {
        this.data = data;
    }
}
