/*
 * Tells DiffUtil how two snapshots of the chat's message list differ, so only changed rows are
 * rebound. A null list counts as empty. Two rows are the same entry when they are one object, or
 * when they share a type and a nonzero packet id. Their contents match only when timestamp,
 * content, conversation id and target id all agree.
 */
package com.calravo.imlib.ui;

import android.support.v7.util.DiffUtil;

import com.calravo.imlib.core.message.MessageContent;

import java.util.List;

/**
 * @Description: 消息局部刷新diff
 */
public class ChatDiffCallBack extends DiffUtil.Callback {

    private List<MessageContent> oldList;
    private List<MessageContent> newList;

    /**
     * Both lists are kept by reference, so neither may change while DiffUtil is comparing them.
     */
    public ChatDiffCallBack(List<MessageContent> oldList, List<MessageContent> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions come from DiffUtil and lie within the sizes reported above; with a null list
        // the size is 0 and this is never reached for it.
        MessageContent oldItem = oldList.get(oldItemPosition);
        MessageContent newItem = newList.get(newItemPosition);
        // The same message object, or two copies with the same server id, are the same entry;
        // areContentsTheSame then checks what is shown.
        return oldItem == newItem || (oldItem.getType() == newItem.getType()
                && oldItem.getPacketId() != 0 && oldItem.getPacketId() == newItem.getPacketId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MessageContent oldItem = oldList.get(oldItemPosition);
        MessageContent newItem = newList.get(newItemPosition);
        // 判断消息的时间是否相同
        if(oldItem.getTimestamp() != newItem.getTimestamp()) {
            return false;
        }
        // 判断消息的内容是否相同
        if((oldItem.getContent() != null)) {
            if (!(oldItem.getContent().equals(newItem.getContent()))) {
                return false;
            }
        }else{
            // A null content on the old item reports a change even when the new one is null too,
            // so such rows are always rebound.
            return false;
        }
        // 判断消息的会话id是否相同
        if((oldItem.getConversationId() != null)) {
            if (!(oldItem.getConversationId().equals(newItem.getConversationId()))) {
                return false;
            }
        }else{
            return false;
        }
        // 判断消息的目标id是否相同
        if((oldItem.getTargetId() != null)) {
            // A null target id on the old item also counts as changed, whatever the new item
            // holds.
            return oldItem.getTargetId().equals(newItem.getTargetId());
        }
        return false;
    }
}
