/*
 * Shows the flat list of mixed objects as four kinds of row: section header, order info, product
 * and price total. getItemViewType picks a layout resource id from the item's class and uses it as
 * the view type, so onCreateViewHolder inflates that id directly and ViewHolder looks up only the
 * views in that layout. Binding casts the item at the position to the class that matches the
 * holder's type and fills in the text. Tapping a header reports to the action listener and then
 * asks the toggle listener to flip the section; the review button reports the order info item.
 */
package com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.order.bean.OrderInfoItemBean;
import com.priletor.helpdesk.ui.order.bean.OrderPriceBean;
import com.priletor.helpdesk.ui.order.bean.ProductItemBean;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.time.TimeUtils;
import com.calravo.core.utils.price.PriceUtils;
import com.calravo.core.widget.CustomImageView;

import java.util.ArrayList;

public class SectionedExpandableLinearAdapter extends RecyclerView.Adapter<SectionedExpandableLinearAdapter.ViewHolder> {

    //数组
    private ArrayList<Object> items;
    private final OnSectionToggleListener toggleListener;
    private final OnSectionActionListener sectionListener;
    private final Context context;

    @Override
    public void onBindViewHolder(SectionedExpandableLinearAdapter.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public SectionedExpandableLinearAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Only the fields for this holder's viewType are looked up; all others stay null.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        TextView sectionTitle;
        ToggleButton sectionToggle;
        int viewType;
        View itemView;

        CustomTextView productNameView;
        CustomTextView productPriceView;
        CustomImageView productImageView;


        //地址信息
        CustomTextView addressView;
        CustomTextView nameView;
        CustomTextView phoneView;
        CustomTextView orderSnView;
        CustomTextView orderTimeView;
        CustomTextView reviewButton;

        //totalfee
        CustomTextView totalFeeView;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            this.itemView = itemView;
            if (viewType == R.layout.order_section_item) {
                sectionTitle = (TextView) itemView.findViewById(R.id.text_section);
                sectionToggle = (ToggleButton) itemView.findViewById(R.id.toggle_button_section);
            } else if (viewType == R.layout.order_info_item) {
                addressView = (CustomTextView) itemView.findViewById(R.id.order_address);
                nameView = (CustomTextView) itemView.findViewById(R.id.order_name);
                phoneView = (CustomTextView) itemView.findViewById(R.id.order_phone_num);
                orderSnView = (CustomTextView) itemView.findViewById(R.id.order_sn);
                orderTimeView = (CustomTextView) itemView.findViewById(R.id.order_time);
                reviewButton = (CustomTextView) itemView.findViewById(R.id.order_review_btn);
            } else if (viewType == R.layout.order_product_item) {
                productNameView = (CustomTextView) itemView.findViewById(R.id.product_name);
                productPriceView = (CustomTextView) itemView.findViewById(R.id.product_price);
                productImageView = (CustomImageView) itemView.findViewById(R.id.image_view);
            } else if (viewType == R.layout.order_price_item) {
                totalFeeView = (CustomTextView) itemView.findViewById(R.id.total_fee);
            }
        }
    }

    public SectionedExpandableLinearAdapter(
            Context context,
            ArrayList<Object> items,
            LinearLayoutManager layoutManager,
            OnSectionActionListener sectionListener,
            OnSectionToggleListener toggleListener) {

        this.context = context;
        this.sectionListener = sectionListener;
        this.toggleListener = toggleListener;

        this.items = items;
    }

    public SectionedExpandableLinearAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the parent's layout params apply while
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new SectionedExpandableLinearAdapter.ViewHolder(view, viewType);
    }

    public void bindItemViewHolder(final ViewHolder holder, int position) {
        // The cast in each case matches because RecyclerView only hands a position to a holder
        // created for that position's view type.
        switch (holder.viewType) {
            case R.layout.order_section_item:
                final SectionItem sectionItem = (SectionItem) items.get(position);
                holder.sectionToggle.setChecked(sectionItem.expanded);
                holder.sectionTitle.setText(sectionItem.getTitle());

                // A new listener is set on every bind, so a recycled holder always refers to its
                // current section.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sectionListener.onSectionClicked(sectionItem);
                                    // Asks for the opposite of the shown state: an expanded
                                    // section shows as checked, so a tap sends false.
                                    toggleListener.onSectionToggled(sectionItem, !holder.sectionToggle.isChecked());
                                }
                            }
                );
                break;
            case R.layout.order_info_item:
                final OrderInfoItemBean infoItem = (OrderInfoItemBean) items.get(position);
                holder.orderSnView.setText("订单编号：" + infoItem.getOrderSn());
                // The time is taken as seconds and scaled to milliseconds; the long literal keeps
                // the product from overflowing int past about 2,147,483 seconds.
                holder.orderTimeView.setText("订单时间：" + TimeUtils.formatTime(infoItem.getOrderAddTime() * 1000L));
                holder.addressView.setText("地址：" + infoItem.getAddr());
                holder.nameView.setText("姓名：" + infoItem.getDeliName());
                holder.phoneView.setText("电话：" + infoItem.getPhone());

                holder.reviewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sectionListener.onInfoItemClicked(infoItem);
                    }
                });
                break;
            case R.layout.order_product_item:
                final ProductItemBean productItem = (ProductItemBean) items.get(position);
                // Adding "" makes the text a String, so a null title shows as the word null.
                holder.productNameView.setText(productItem.getProductTitle() + "");
                holder.productPriceView.setText(PriceUtils.formatPrice(productItem.getProductPrice()));
                ImageLoader.getInstance().display(holder.productImageView, productItem.getProductImage());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case R.layout.order_price_item:
                final OrderPriceBean priceBean = (OrderPriceBean) items.get(position);
                holder.totalFeeView.setText(PriceUtils.formatPrice(priceBean.getTotalFee()));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = R.layout.order_section_item;

        if (items == null || items.isEmpty()) {
            return type;
        }

        if (items.get(position) instanceof SectionItem) {
            type = R.layout.order_section_item;
        } else if (items.get(position) instanceof OrderInfoItemBean) {
            type = R.layout.order_info_item;
        } else if (items.get(position) instanceof ProductItemBean) {
            type = R.layout.order_product_item;
        } else if (items.get(position) instanceof OrderPriceBean) {
            type = R.layout.order_price_item;
        }
        return type;
    }
}
