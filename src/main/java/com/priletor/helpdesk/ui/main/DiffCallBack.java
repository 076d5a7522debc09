/*
 * Supplies DiffUtil with the sizes of an old and a new list of Conversation objects and decides,
 * per pair of positions, whether a conversation's shown data changed. Because every pair counts as
 * the same item, which rows are reported as changed depends only on areContentsTheSame.
 */
package com.priletor.helpdesk.ui.main;

import android.support.v7.util.DiffUtil;

import com.calravo.imlib.core.conversation.Conversation;

import java.util.List;

public class DiffCallBack extends DiffUtil.Callback {

    /**
     * Both lists are held by reference as passed in, so changing either one while DiffUtil runs
     * would make its sizes and lookups disagree.
     */
    private List<Conversation> oldList;
    private List<Conversation> newList;

    public DiffCallBack(List<Conversation> oldList, List<Conversation> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil asks for no positions from it and the get calls
        // below are never reached for that list.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    /**
     * Called by the DiffUtil to decide whether two object represent the same Item.
     * Every pair of items is treated as the same item here.
     *
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list
     * @return Always true.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }

    /**
     * Called by the DiffUtil when it wants to check whether two items have the same data.
     * DiffUtil uses this information to detect if the contents of an item has changed.
     *
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list
     * @return True if the contents of the items are the same or false if they are different.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Conversation oldItem = oldList.get(oldItemPosition);
        Conversation newItem = newList.get(newItemPosition);

        // Contents match only when the old avatar is non-null and equal to the new one, the old
        // user info has a non-null id equal to the new user info's id, and both creation and
        // last-message times are equal; every other case returns false, so a null old avatar or a
        // missing new user info always counts as changed.
        if(oldItem.getAvatar() != null && oldItem.getAvatar().equals(newItem.getAvatar())) {
            if(oldItem.getUserInfo() != null && oldItem.getUserInfo().getUserId() != null && newItem.getUserInfo() != null && oldItem.getUserInfo().getUserId().equals(newItem.getUserInfo().getUserId())) {
                // Example: same avatar and user id and equal create time, but the last message
                // time moved from 100 to 200; this check passes, the next one returns false, and
                // DiffUtil reports the row as changed.
                if(oldItem.getCreateTime() != newItem.getCreateTime()) {
                    return false;
                } else {
                    if(oldItem.getLastMessageTime() != newItem.getLastMessageTime()) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

}
