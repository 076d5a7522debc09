/*
 * A single-method listener that receives a presence status.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.PresenceStatus;

/**
 * 在线状态变化监听
 */
public interface PresenceListener {

    void onPresence(PresenceStatus status);
}
