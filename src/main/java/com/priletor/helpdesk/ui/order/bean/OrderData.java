/*
 * Groups a user's orders into five lists of OrderModel, one per order state, on top of whatever
 * BaseData carries, and is Serializable so the whole set can be passed along as one object. Each
 * setter stores the list it is given by reference, so later changes to that list show through the
 * getters. Any list not yet set stays null.
 */
package com.priletor.helpdesk.ui.order.bean;

import com.priletor.helpdesk.module.common.BaseData;

import java.io.Serializable;
import java.util.List;

public class OrderData extends BaseData implements Serializable {
    private static final long serialVersionUID = -946620860516139797L;
    private List<OrderModel> delivery;//待收货
    private List<OrderModel> noDelivery;
    private List<OrderModel> noPayment;//待付款
    private List<OrderModel> orderClose;//关闭
    private List<OrderModel> orderCompletion;//交易完成

    public List<OrderModel> getDelivery() {
        return delivery;
    }

    /**
     * Keeps the caller's list itself rather than a copy; the same holds for every setter here.
     */
    public void setDelivery(List<OrderModel> delivery) {
        this.delivery = delivery;
    }

    public List<OrderModel> getNoDelivery() {
        return noDelivery;
    }

    public void setNoDelivery(List<OrderModel> noDelivery) {
        this.noDelivery = noDelivery;
    }

    public List<OrderModel> getNoPayment() {
        return noPayment;
    }

    public void setNoPayment(List<OrderModel> noPayment) {
        this.noPayment = noPayment;
    }

    public List<OrderModel> getOrderClose() {
        return orderClose;
    }

    public void setOrderClose(List<OrderModel> orderClose) {
        this.orderClose = orderClose;
    }

    public List<OrderModel> getOrderCompletion() {
        return orderCompletion;
    }

    public void setOrderCompletion(List<OrderModel> orderCompletion) {
        this.orderCompletion = orderCompletion;
    }

    @Override
    public String toString() {
        // Prints all five lists through their own toString; an unset list appears as "null".
        return "OrderData{" +
                "delivery=" + delivery +
                ", noDelivery=" + noDelivery +
                ", noPayment=" + noPayment +
                ", orderClose=" + orderClose +
                ", orderCompletion=" + orderCompletion +
                '}';
    }
}
