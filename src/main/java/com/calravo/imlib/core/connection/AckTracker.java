/*
 * Holds every sent packet, keyed by packet id, with its message and callback until the ack removes
 * it, and arms a timeout for each packet on the shared work handler that fails the callback
 * through the listener. track() stores and arms an entry, and removeCallback() takes it out and
 * disarms it. onLoggedIn() disarms and empties the whole map, then hands each message back to the
 * listener for sending. Map access is synchronized on this object, and calls that onLoggedIn and
 * the timeout make to the listener run outside that lock.
 */
package com.calravo.imlib.core.connection;

import android.os.Handler;

import com.calravo.imlib.IOperationCallback;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.protocol.Body;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送队列: keeps each sent packet with its callback until the server's ack (removeCallback). Packets still
 * waiting when a login succeeds are sent again; a packet without an ack after {@link #ACK_TIMEOUT} ms fails.
 */
public class AckTracker {

    public interface AckListener {
        void onSendFailed(long packetId, IOperationCallback callback, String errMsg);

        void sendBodyMessage(Body.Message message, IOperationCallback callback);
    }

    static final long ACK_TIMEOUT = 30 * 1000;

    private static class Entry {
        Body.Message message;
        IOperationCallback callback;
        Runnable timeout;
    }

    /**
     * Insertion order is kept, so onLoggedIn resends packets in the order they were first tracked.
     */
    private final Map<Long, Entry> pending = new LinkedHashMap<>();
    private AckListener listener;

    public void setListener(AckListener listener) {
        this.listener = listener;
    }

    public void track(final long packetId, Body.Message message, IOperationCallback callback) {
        Entry entry = new Entry();
        entry.message = message;
        entry.callback = callback;
        entry.timeout = new Runnable() {
            @Override
            public void run() {
                // The timeout goes through removeCallback, so if an ack already took the entry
                // this returns null and the callback never fails twice.
                IOperationCallback cb = removeCallback(packetId);
                if (cb != null && listener != null) {
                    listener.onSendFailed(packetId, cb, "发送超时");
                }
            }
        };
        synchronized (this) {
            Entry old = pending.put(packetId, entry);
            // Tracking an id again replaces its entry, and the old timeout is disarmed because it
            // would otherwise remove and fail the new entry under the same id.
            cancel(old);
        }
        Handler handler = ChatManager.getInstance().getWorkHandler();
        // Without a work handler no timeout is armed, and the entry waits for an ack, a login or
        // clearAll.
        if (handler != null) {
            handler.postDelayed(entry.timeout, ACK_TIMEOUT);
        }
    }

    public synchronized IOperationCallback peekCallback(long packetId) {
        Entry entry = pending.get(packetId);
        return entry == null ? null : entry.callback;
    }

    public synchronized IOperationCallback removeCallback(long packetId) {
        Entry entry = pending.remove(packetId);
        cancel(entry);
        return entry == null ? null : entry.callback;
    }

    /** Nothing is sent before the login; see onLoggedIn. */
    public void onConnected() {
    }

    /** Waiting packets stay queued for the next login; their timeouts keep running. */
    public void onDisconnected() {
    }

    /** Sends again what is still waiting for an ack. */
    public void onLoggedIn() {
        List<Entry> resend;
        synchronized (this) {
            resend = new ArrayList<>(pending.values());
            for (Entry entry : resend) {
                cancel(entry);
            }
            // The map is emptied inside the lock, so the loop below works on a snapshot and calls
            // the listener without holding the lock.
            pending.clear();
        }
        for (Entry entry : resend) {
            if (listener != null) {

                listener.sendBodyMessage(entry.message, entry.callback);
            }
        }
    }

    public synchronized void clearAll() {
        for (Entry entry : pending.values()) {
            cancel(entry);
        }
        pending.clear();
    }

    private void cancel(Entry entry) {
        Handler handler = ChatManager.getInstance().getWorkHandler();
        if (entry != null && handler != null) {
            handler.removeCallbacks(entry.timeout);
        }
    }
}
