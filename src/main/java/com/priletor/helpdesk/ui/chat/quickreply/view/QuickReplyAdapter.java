/*
 * Binds one flat list of section headers and reply items to a RecyclerView. Each row's layout
 * resource id doubles as its view type, so onCreateViewHolder can inflate the matching layout
 * straight from it. The list is kept by reference, so whoever owns it must notify the adapter
 * after changing it. Clicks on reply rows and on section rows go to the listener; with no listener
 * set they are ignored.
 */
package com.priletor.helpdesk.ui.chat.quickreply.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyData;
import com.priletor.helpdesk.widget.SectionedExpandableRecyclerView.model.SectionItem;
import com.calravo.core.fonts.CustomTextView;

import java.util.ArrayList;

public class QuickReplyAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Receives row taps; may be set after construction, since each click reads it at tap time.
     */
    private ReplyAdapterListener listener;

    public void setListener(ReplyAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * 用于组装子项的数据
     */
    private ArrayList<Object> items;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public QuickReplyAdapter(Context context, ArrayList<Object> items,
            LinearLayoutManager lmanager) {
        this.context = context;
        // Same list instance the owner mutates; the adapter never copies or rebuilds it.
        this.items = items;
    }

    /**
     * 创建ViewHolder
     */
    public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id (see getItemViewType), so it can be passed to inflate
        // directly.
        View itemView = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new ViewHolder(itemView, viewType);
    }

    /**
     * 设置子视图
     */
    public void bindItem(final ViewHolder holder, final int position) {

        // Rows are bound by the layout chosen at creation; only the two known layouts have bodies,
        // so any other view type gets no text or click handler.
        switch (holder.viewType) {
            case R.layout.view_quick_reply_content_item:
                final QuickReplyData.ResultBean.QuickReplyModelListBean reply = (QuickReplyData.ResultBean.QuickReplyModelListBean) items
                        .get(position);
                // Concatenating with "" makes a null text show as the string "null" instead of
                // failing in setText.
                holder.contentText.setText("" + reply.getText());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReplySelected(reply);
                        }
                    }
                });
                break;
            case R.layout.view_quick_reply_section_item:
                final SectionItem section = (SectionItem) items.get(position);
                holder.toggleButton.setChecked(section.expanded);
                holder.sectionText.setText("" + section.getTitle());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The toggle button is not flipped here; the listener gets the
                            // opposite of its current checked state as the requested state and
                            // decides what to do with it.
                            listener.onSectionToggled(section, !holder.toggleButton.isChecked());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list, and any object that is neither a SectionItem nor a reply bean, all
        // fall back to the section layout.
        if (items != null && !items.isEmpty()) {
            if (items.get(position) instanceof SectionItem) {
                return R.layout.view_quick_reply_section_item;
            } else if (items.get(position) instanceof QuickReplyData.ResultBean.QuickReplyModelListBean) {
                return R.layout.view_quick_reply_content_item;
            } else {
                return R.layout.view_quick_reply_section_item;
            }
        } else {
            return R.layout.view_quick_reply_section_item;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up only the child views of its own layout; the fields for the other layout stay null.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        int viewType;
        CustomTextView sectionText;
        ToggleButton toggleButton;
        CustomTextView contentText;

        public ViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;
            rootView = v;
            if (viewType == R.layout.view_quick_reply_section_item) {
                sectionText = (CustomTextView) rootView
                        .findViewById(R.id.quick_reply_text_section);
                toggleButton = (ToggleButton) rootView.findViewById(R.id.quick_reply_toggle_button);
            } else if (viewType == R.layout.view_quick_reply_content_item) {
                contentText = (CustomTextView) rootView.findViewById(R.id.quick_reply_content_tv);
            }

        }
    }

    /**
     * Callbacks for row taps; onSectionToggled carries the requested expand state, not the current
     * one.
     */
    public interface ReplyAdapterListener {

        void onReplySelected(QuickReplyData.ResultBean.QuickReplyModelListBean reply);

        void onSectionToggled(SectionItem section, boolean newExpandState);
    }
}
