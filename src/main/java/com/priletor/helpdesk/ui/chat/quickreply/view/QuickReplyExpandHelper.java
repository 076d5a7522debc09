/*
 * Keeps quick-reply groups in insertion order and flattens them into the single list the adapter
 * shows: each section header, followed by its replies only while that section is expanded. The
 * constructor installs a vertical layout manager and an adapter bound to that flat list, so
 * callers add sections and then call refresh to rebuild and redraw. sectionById maps a group id
 * back to its header so a reply row can find its section.
 */
package com.priletor.helpdesk.ui.chat.quickreply.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyData;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.adapters.OnSectionToggleListener;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class QuickReplyExpandHelper implements
        OnSectionToggleListener {

    /**
     * 用于组装相关数据
     */
    private LinkedHashMap<SectionItem, ArrayList<QuickReplyData.ResultBean.QuickReplyModelListBean>> sectionMap = new LinkedHashMap<>();

    /**
     * 用于组装子项的数据
     */
    private ArrayList<Object> flatItems = new ArrayList<>();

    /**
     * 用于组装分组和Ids的Map
     */
    private HashMap<Integer, SectionItem> sectionById = new HashMap<>();

    /**
     * 自定义的adapter
     */
    private QuickReplyAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public QuickReplyExpandHelper(Context context, RecyclerView recyclerView) {
        // 初始化布局管理器，并指定其方向
        LinearLayoutManager lmanager = new LinearLayoutManager(context);
        lmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lmanager);
        // 实例化自定义的adapter
        adapter = new QuickReplyAdapter(context, this.flatItems, lmanager);
        // 给recycleView设置adapter
        recyclerView.setAdapter(adapter);

        this.recyclerView = recyclerView;
    }

    /**
     * 重建子项数据并刷新列表
     */
    public void refresh() {
        // Rebuilding must come before the notify, or the adapter would redraw the old contents.
        rebuildFlatItems();
        adapter.notifyDataSetChanged();

    }

    /**
     * 向sectionMap添加分组
     *
     * @param sectionTitle 分组概述
     * @param sectionId 分组id
     * @param datas 分组里面的数据
     */
    public void addSection(String sectionTitle, int sectionId,
            ArrayList<QuickReplyData.ResultBean.QuickReplyModelListBean> datas) {

        // addSection does not refresh; nothing appears until refresh is called. A second section
        // with the same id replaces the earlier entry in sectionById.
        SectionItem section = new SectionItem(sectionTitle, sectionId);
        /*
         * 关联sectionId和section
         */
        sectionById.put(sectionId, section);
        sectionMap.put(section, datas);

    }

    /**
     * 获取自定义的adapter
     */
    public QuickReplyAdapter getAdapter() {

        return this.adapter;
    }

    /**
     * Example: A expanded with replies a1 and a2, B collapsed with three replies gives [A, a1, a2,
     * B]. A section whose reply list is null contributes only its header.
     */
    private void rebuildFlatItems() {

        // 清空
        flatItems.clear();

        // 获取sectionMap数据,并转换成items数据
        Set<Map.Entry<SectionItem, ArrayList<QuickReplyData.ResultBean.QuickReplyModelListBean>>> entries = sectionMap
                .entrySet();
        for (Map.Entry<SectionItem, ArrayList<QuickReplyData.ResultBean.QuickReplyModelListBean>> entry : entries) {
            SectionItem section = entry.getKey();
            // 添加section的标题--》item
            flatItems.add(section);
            /*
             * 子项数据的展开控制
             */
            if (section.expanded && entry.getValue() != null) {
                // 添加子项数据 -》 item
                flatItems.addAll(entry.getValue());
            }
        }
    }

    /**
     * 获取子项数据
     */
    public ArrayList<Object> getFlatItems() {
        return flatItems;
    }

    /**
     * 获取分组id与分组的映射
     */
    public HashMap<Integer, SectionItem> getSectionById() {
        return sectionById;
    }

    /**
     * 监听section的开关
     */
    @Override
    public void onSectionToggled(SectionItem section, boolean newExpandState) {
        // 仅在RecyclerView未计算布局时刷新
        if (!recyclerView.isComputingLayout()) {
            section.expanded = newExpandState;
            refresh();
        }
    }
}
