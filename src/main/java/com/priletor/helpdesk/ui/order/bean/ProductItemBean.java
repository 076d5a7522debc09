/*
 * Serializable record for one product of an order, with title, price and image. It also carries a
 * list section that is kept out of both Java serialization and JSON.
 */
package com.priletor.helpdesk.ui.order.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;

import java.io.Serializable;

/**
 * 订单中的一个商品
 */
public class ProductItemBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized products loadable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -1920386012446702335L;

    private String productTitle;
    private double productPrice;
    private String productImage;

    /**
     * 商品行所在的分组, 由列表填入, 不来自服务器
     */
    private transient SectionItem section;

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    /**
     * With serialize and deserialize set to false, fastjson neither writes nor reads section. This
     * matches the transient field. Without the annotations, the getter and setter would expose it
     * as a JSON property.
     */
    @JSONField(serialize = false, deserialize = false)
    public SectionItem getSection() {
        return section;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setSection(SectionItem section) {
        this.section = section;
    }
}
