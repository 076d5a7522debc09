package com.priletor.photopicker.listener;

import com.priletor.photopicker.album.PhotoItem;

/**
 * Asked before a photo's check state changes: isCheck is the current state and selectedItemCount
 * the count before the tap; returning false keeps the state.
 */
public interface OnItemCheckListener {
    boolean onItemCheck(int position, PhotoItem photo, boolean isCheck, int selectedItemCount);
}
