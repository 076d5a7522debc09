/*
 * Holds one order row for display: address, recipient, phone, order number, detail URL, creation
 * time, total fee and three integer status codes, plus the SectionItem that ties the row to a
 * section of the expandable sectioned list widget. Getters and setters only store and return
 * values, and nothing here checks or converts the status codes. It is Serializable, so a row can
 * be passed whole between components.
 */
package com.priletor.helpdesk.ui.order.bean;

import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;

import java.io.Serializable;

/**
 * 订单item
 */

public class OrderInfoItemBean implements Serializable {

    private static final long serialVersionUID = -3163928116787167069L;
    private String addr;
    private String deliName;
    private int deliveryStatus;
    private long orderAddTime;
    private String orderDetailUrl;
    private String orderSn;
    private int orderStatus;
    private int payStatus;
    private String phone;
    private double totalFee;

    /**
     * Section this row belongs to in the sectioned list; toString leaves it out.
     */
    private SectionItem section;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDeliName() {
        return deliName;
    }

    public void setDeliName(String deliName) {
        this.deliName = deliName;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public long getOrderAddTime() {
        return orderAddTime;
    }

    /**
     * Takes an int, widened on assignment to the long field, so any time stored through this
     * setter lies within int range.
     */
    public void setOrderAddTime(int orderAddTime) {
        this.orderAddTime = orderAddTime;
    }

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public SectionItem getSection() {
        return section;
    }

    public void setSection(SectionItem section) {
        this.section = section;
    }

    @Override
    public String toString() {
        // Quotes the string fields and prints the numbers bare; section is the one field not
        // shown.
        return "OrderInfoItemBean{" +
                "addr='" + addr + '\'' +
                ", deliName='" + deliName + '\'' +
                ", deliveryStatus=" + deliveryStatus +
                ", orderAddTime=" + orderAddTime +
                ", orderDetailUrl='" + orderDetailUrl + '\'' +
                ", orderSn='" + orderSn + '\'' +
                ", orderStatus=" + orderStatus +
                ", payStatus=" + payStatus +
                ", phone='" + phone + '\'' +
                ", totalFee=" + totalFee +
                '}';
    }
}
