/*
 * Groups orders into named sections and turns them into the single flat list that the adapter
 * shows. Callers register sections with addSection and then call refresh, which rebuilds the list
 * and notifies the adapter. When a header is tapped, the adapter calls back onSectionToggled,
 * which sets the section's flag and refreshes again. The items list is shared by reference with
 * the adapter, so it is cleared and refilled in place and never replaced.
 */
package com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.priletor.helpdesk.ui.order.bean.OrderInfoItemBean;
import com.priletor.helpdesk.ui.order.bean.OrderModel;
import com.priletor.helpdesk.ui.order.bean.OrderPriceBean;
import com.priletor.helpdesk.ui.order.bean.ProductItemBean;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionDataManager implements OnSectionToggleListener {

    private RecyclerView recyclerView;

    //整合后的数据 列表
    private ArrayList<Object> items;
    //三级数据
    private LinkedHashMap<SectionItem, ArrayList<OrderModel>> sectionOrders = new LinkedHashMap<SectionItem,ArrayList<OrderModel>>();

    /**
     * Each call to addSection makes a new SectionItem, so a repeated name replaces its entry here
     * but adds a second section to sectionOrders.
     */
    private HashMap<String, SectionItem> sectionsByName = new HashMap<String, SectionItem>();

    private SectionedExpandableLinearAdapter adapter;


    public SectionDataManager(Context context, RecyclerView recyclerView, OnSectionActionListener sectionActionListener) {
       //LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //数据初始化
        items = new ArrayList<Object>();

        //adapter
        adapter = new SectionedExpandableLinearAdapter(
                context,
                items,
                layoutManager,
                sectionActionListener,
                this
        );

        recyclerView.setAdapter(adapter);

        this.recyclerView =  recyclerView;
    }



    /**
     * Sections added with addSection show only after this runs; notifyDataSetChanged rebinds every
     * row.
     */
    public void refresh() {
        rebuildItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * The list is stored as given; a null list makes a section that shows only its header.
     */
    public void addSection(String sectionName , ArrayList<OrderModel> orderModelList ) {
        SectionItem s = new SectionItem(sectionName);
        sectionsByName.put(sectionName, s);
        sectionOrders.put(s,orderModelList);
    }


    public SectionedExpandableLinearAdapter getAdapter() {
        return adapter;
    }

    /**
     * Example: one expanded section with one order that has two products gives 5 rows: section,
     * info, product, product, price. A collapsed section gives only its header.
     */
    private void rebuildItems() {
        items.clear();

        for(Map.Entry<SectionItem, ArrayList<OrderModel>> entry: sectionOrders.entrySet()) {
            items.add(entry.getKey());

            if (entry.getKey().expanded &&  entry.getValue() != null) {
                for (OrderModel order : entry.getValue()) {

                    //添加地址分类
                    OrderInfoItemBean infoItem = new OrderInfoItemBean();
                    infoItem.setDeliName(order.getDeliName());
                    infoItem.setAddr(order.getAddr());
                    infoItem.setPhone(order.getPhone());
                    infoItem.setOrderDetailUrl(order.getOrderDetailUrl());
                    infoItem.setTotalFee(order.getTotalFee());
                    infoItem.setOrderSn(order.getOrderSn());
                    infoItem.setOrderAddTime(order.getOrderAddTime());
                    infoItem.setSection(entry.getKey());

                    items.add(infoItem);

                    //添加product分类
                    for (ProductItemBean productItem : order.getData()) {
                        // The product beans go into the list themselves, tagged with their
                        // section, while the info and price rows are new objects built for each
                        // order.
                        productItem.setSection(entry.getKey());
                        items.add(productItem);
                    }

                    //添加金额分类
                    OrderPriceBean priceBean = new OrderPriceBean();
                    priceBean.setTotalFee(order.getTotalFee());
                    priceBean.setSection(entry.getKey());
                    items.add(priceBean);
                }
            }
        }
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    @Override
    public void onSectionToggled(SectionItem item, boolean isExpanded) {
        // RecyclerView throws if it is notified while computing a layout, so a toggle at that time
        // is dropped and the flag stays unchanged.
        if (!recyclerView.isComputingLayout()) {
            item.expanded = isExpanded;
            refresh();
        }
    }
}
