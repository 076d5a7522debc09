/*
 * Carries an order's total fee with the SectionItem it is shown under, so the price can appear as
 * its own entry in the sectioned list.
 */
package com.priletor.helpdesk.ui.order.bean;

import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;

import java.io.Serializable;

public class OrderPriceBean implements Serializable {

    private static final long serialVersionUID = -3078529216622675412L;
    private double totalFee;

    private SectionItem section;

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
        // Unlike OrderInfoItemBean, includes the section, printed through SectionItem's toString.
        return "OrderPriceBean{" +
                "totalFee=" + totalFee +
                ", section=" + section +
                '}';
    }
}
