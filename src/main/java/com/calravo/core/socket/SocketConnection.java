package com.calravo.core.socket;

import android.os.AsyncTask;

import com.calravo.core.utils.log.LogUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * A TCP client. The task's background thread connects and then reads until the connection ends,
 * telling the listener on that thread of the connect, each block of bytes read and the close.
 * send() writes from the caller's thread.
 */
public class SocketConnection extends AsyncTask<Void, Void, Void> {

    public interface ConnectionListener {
        void onConnecting();

        void onConnected();

        /**
         * @param exception null or a DisconnectException when the client closed the connection
         */
        void onSocketClosed(Exception exception);

        void onDataSent(byte[] data);

        void onDataReceived(byte[] data);

        void onTextSent(String data);

        void onTextReceived(String data);
    }

    private final String host;
    private final int port;
    private final int timeout;
    private final ConnectionListener listener;
    private final Socket socket = new Socket();
    private volatile OutputStream output;
    private volatile boolean closing;

    /**
     * @param timeout connect timeout in milliseconds
     */
    public SocketConnection(String host, int port, int timeout, ConnectionListener listener) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Exception closeCause;
        try {
            listener.onConnecting();
            socket.connect(new InetSocketAddress(host, port), timeout);
            InputStream input = socket.getInputStream();
            output = socket.getOutputStream();
            listener.onConnected();
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                if (count > 0) {
                    listener.onDataReceived(Arrays.copyOf(buffer, count));
                }
            }
            closeCause = new EOFException("connection closed by the server.");
        } catch (IOException e) {
            closeCause = e;
        }
        closeSocket();
        listener.onSocketClosed(closing ? new DisconnectException("connection closed by the client.") : closeCause);
        return null;
    }

    public void send(byte[] data) {
        OutputStream out = output;
        if (out == null || closing) {
            LogUtils.e("socket", "send failed: not connected.");
            return;
        }
        try {
            synchronized (this) {
                out.write(data);
                out.flush();
            }
            listener.onDataSent(data);
        } catch (IOException e) {
            LogUtils.e("socket", "send failed: " + e.getMessage());
            closeSocket();
        }
    }

    /**
     * Closes the connection; the reading thread then reports a DisconnectException.
     */
    public void close() {
        closing = true;
        closeSocket();
    }

    public boolean isClosing() {
        return closing;
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (IOException e) {
            LogUtils.e("socket", "close failed: " + e.getMessage());
        }
    }
}
