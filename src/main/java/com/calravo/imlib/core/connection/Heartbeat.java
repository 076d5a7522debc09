package com.calravo.imlib.core.connection;

import android.os.Handler;

import com.calravo.imlib.core.ChatManager;

/**
 * 心跳: sends a ping every {@link #INTERVAL} ms on the service's work thread. A pong calls reset(). When
 * {@link #MAX_MISSED} pings in a row got no pong, the connection is taken as dead and a reconnect is asked for.
 */
public class Heartbeat {

    public interface HeartbeatListener {
        void sendPing();

        void reconnect();
    }

    static final long INTERVAL = 30 * 1000;
    static final int MAX_MISSED = 3;

    private HeartbeatListener listener;
    private Handler handler;
    private int missed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            HeartbeatListener l = listener;
            if (l == null) {
                return;
            }
            if (missed >= MAX_MISSED) {
                missed = 0;
                l.reconnect();
            } else {
                missed++;
                l.sendPing();
            }
            schedule();
        }
    };

    public void setListener(HeartbeatListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (handler == null) {
            handler = ChatManager.getInstance().getWorkHandler();
        }
    }

    /** No ping is missing any more. */
    public synchronized void reset() {
        missed = 0;
    }

    /** The next ping is sent one interval from now. */
    public synchronized void schedule() {
        if (handler != null) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, INTERVAL);
        }
    }

    public synchronized void stop() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    public synchronized void release() {
        stop();
        handler = null;
        listener = null;
    }
}
