package com.calravo.imlib.core.callback;

/**
 * 草稿读写回调
 */
public interface DraftCallback<T> extends DataCallback<T> {
}
