/*
 * Keeps process-wide chat state in one lazily created instance: the context, the HTTP client, a
 * worker handler and a main handler, the session and shop ids, a cipher, and a remote callback for
 * reading settings. init must run before the context, client and handler getters return anything
 * but null. The static helpers strip or test a suffix after "#" in user ids, and
 * NotificationHelper uses them to key its notifications.
 */
package com.calravo.imlib.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calravo.core.utils.crypto.CipherHelper;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.imlib.IReceiveMessageCallBack;
import com.calravo.imlib.core.bean.AppSPKeyInfo;
import com.calravo.imlib.core.http.HttpClient;
import com.calravo.imlib.core.http.HttpClientBuilder;

import java.util.Arrays;
import java.util.List;

public class ChatManager {

    private Context context;
    private HttpClient httpClient;
    private Handler workHandler;
    private Handler mainHandler;
    private String shopId;
    private String sessionId;
    private CipherHelper cipher;
    private String packageName;
    private List<String> dnsServers;

    private String appKey;

    private IReceiveMessageCallBack receiveCallback;
    private AppSPKeyInfo spKeyInfo;

    private ChatManager() {
        // The session id starts as an empty string rather than null.
        sessionId = "";
        dnsServers = Arrays.asList("119.29.29.29");
    }

    public static ChatManager getInstance() {
        // The Holder class is loaded on the first call, so class initialization creates the
        // instance lazily and exactly once.
        return Holder.INSTANCE;
    }

    public void setSpKeyInfo(AppSPKeyInfo spKeyInfo) {
        this.spKeyInfo = spKeyInfo;
    }

    public void init(Context context) {
        this.context = context;

        this.httpClient = new HttpClientBuilder().build(context);

        // Each call to init starts a new worker thread for the work handler.
        HandlerThread thread = new HandlerThread("rpc_service_worker");
        thread.start();
        // This Handler binds to the looper of the thread that calls init, so init must run on a
        // thread that has one, normally the main thread.
        this.mainHandler = new Handler();
        this.workHandler = new Handler(thread.getLooper());

        this.packageName = context.getPackageName();
    }

    public Context getContext() {
        return context;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * The cipher is built lazily on first use. resetCipher forces a new one on the next call; both
     * are synchronized, so a reset on another thread cannot make this return null.
     */
    public synchronized CipherHelper getCipher() {
        if (cipher == null) {
            cipher = new CipherHelper();
            cipher.setKey("YOUR_CIPHER_KEY");
        }
        return cipher;
    }

    public synchronized void resetCipher() {
        cipher = null;
    }

    public void setReceiveCallback(IReceiveMessageCallBack callback) {
        this.receiveCallback = callback;
    }

    /**
     * Returns "" rather than defaultValue when no callback is set or the remote call fails;
     * defaultValue is only passed on to the remote side.
     */
    public String callRemoteString(String key, String defaultValue) {
        if (receiveCallback != null) {
            try {
                return receiveCallback.getString(key, defaultValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Follows the same fallback rule as callRemoteString, with 0 in place of "".
     */
    public int callRemoteInt(String key, int defaultValue) {
        if (receiveCallback != null) {
            try {
                return receiveCallback.getInt(key, defaultValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public AppSPKeyInfo getSpKeyInfo() {
        return spKeyInfo;
    }

    public int getShopIdAsInt() {
        try {
            // A null or non-numeric shop id makes parseInt throw NumberFormatException, so the
            // method returns 0.
            return Integer.parseInt(shopId);
        } catch (NumberFormatException e) {
            LogUtils.logMessage("IM_CHAT", "parse shop id to integer...");
        }
        return 0;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Keeps the part before "#" only when the split gives exactly two parts: "123#888" gives
     * "123", while "a#b#c" and "123#" come back unchanged, since split drops the trailing empty
     * string.
     */
    public static final String stripHashSuffix(String uid) {
        if (!TextUtils.isEmpty(uid) && uid.contains("#")) {
            String[] parts = uid.split("#");
            if (parts.length == 2) {
                return parts[0];
            }
        }
        return uid;
    }

    public static boolean isTestSuffix(String uid) {
        if (!TextUtils.isEmpty(uid) && uid.contains("#")) {
            // True only for ids ending in "#888"; an id without "#" is false at once.
            return uid.endsWith("#888");
        }
        return false;
    }

    public String getPackageName() {
        // Falls back to a fixed package name when init has not set one.
        return TextUtils.isEmpty(packageName) ? "com.priletor.helpdesk" : packageName;
    }

    public void setDnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    static class Holder {

        public static final ChatManager INSTANCE = new ChatManager();

    }

}
