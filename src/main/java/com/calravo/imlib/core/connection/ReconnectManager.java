package com.calravo.imlib.core.connection;

import android.os.Handler;

import com.calravo.imlib.core.ChatManager;

/**
 * 重连管理: each startReconnect() makes one connect attempt (listener.onDisconnected()), the first at once and
 * each further one after a longer pause. A failed attempt closes the socket, which asks for the next one.
 * resetReconnect() (socket connected) starts the count again; after {@link #MAX_ATTEMPTS} attempts without a
 * connection, listener.stopReconnect() is called instead.
 */
public class ReconnectManager {

    public interface ReconnectListener {
        void onDisconnected();

        void stopReconnect();
    }

    static final int MAX_ATTEMPTS = 5;
    static final long STEP_DELAY = 2000;

    private ReconnectListener listener;
    private int attempts;
    private boolean pending;

    private final Runnable attempt = new Runnable() {
        @Override
        public void run() {
            synchronized (ReconnectManager.this) {
                pending = false;
            }
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    public void setListener(ReconnectListener listener) {
        this.listener = listener;
    }

    public synchronized void startReconnect() {
        if (pending) {
            return;
        }
        if (attempts >= MAX_ATTEMPTS) {
            attempts = 0;
            if (listener != null) {
                listener.stopReconnect();
            }
            return;
        }
        pending = true;
        ChatManager.getInstance().getWorkHandler().postDelayed(attempt, STEP_DELAY * attempts++);
    }

    public synchronized void resetReconnect() {
        attempts = 0;
        pending = false;
        Handler handler = ChatManager.getInstance().getWorkHandler();
        if (handler != null) {
            handler.removeCallbacks(attempt);
        }
    }
}
