/*
 * Carries preference key names and two icon resource ids from the app to the IM service process as
 * a Parcelable. The fields hold key names, not the values stored under those keys. writeToParcel
 * writes eight strings and then two ints in one fixed order. readFromParcel reads them back in
 * that same order, and the Parcel constructor and CREATOR go through it. Both sides must keep that
 * order in step.
 */
package com.calravo.imlib.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用把 IM 需要的账号信息存在哪些 SharedPreferences 键下(服务进程经 IReceiveMessageCallBack 按键读取)，
 * 以及通知使用的图标。默认值为本应用登录时写入的键。经 IHandler.setAppSpKeyInfo 交给服务进程。
 */
public class AppSPKeyInfo implements Parcelable {

    /** 登录账号(IM uid)，也是本地数据库名和密码 */
    private String userIdKey = "user_id";
    /** IM token */
    private String tokenKey = "auth_token";
    private String hostKey = "host";
    /**
     * Holds the key name "prot" as it stands. It must match the key the port is actually stored
     * under, or the port lookup finds nothing.
     */
    private String portKey = "prot";
    private String sessionIdKey = "shopId";
    private String nicknameKey = "nick_name";
    private String avatarKey = "head_image_url";
    private String userRemarkKey = "user_remark";
    /**
     * Both icons default to the platform's chat notification drawable.
     */
    private int smallIconRes = android.R.drawable.stat_notify_chat;
    private int largeIconRes = android.R.drawable.stat_notify_chat;

    public AppSPKeyInfo() {
    }

    protected AppSPKeyInfo(Parcel in) {
        readFromParcel(in);
    }

    /** AIDL "inout"/"out" support */
    public void readFromParcel(Parcel in) {
        // Reads in exactly the order that writeToParcel writes. A new field must be added at the
        // same position in both methods.
        userIdKey = in.readString();
        tokenKey = in.readString();
        hostKey = in.readString();
        portKey = in.readString();
        sessionIdKey = in.readString();
        nicknameKey = in.readString();
        avatarKey = in.readString();
        userRemarkKey = in.readString();
        smallIconRes = in.readInt();
        largeIconRes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userIdKey);
        dest.writeString(tokenKey);
        dest.writeString(hostKey);
        dest.writeString(portKey);
        dest.writeString(sessionIdKey);
        dest.writeString(nicknameKey);
        dest.writeString(avatarKey);
        dest.writeString(userRemarkKey);
        dest.writeInt(smallIconRes);
        dest.writeInt(largeIconRes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the Binder layer rebuild the object on the receiving side through the Parcel
     * constructor.
     */
    public static final Creator<AppSPKeyInfo> CREATOR = new Creator<AppSPKeyInfo>() {
        @Override
        public AppSPKeyInfo createFromParcel(Parcel in) {
            return new AppSPKeyInfo(in);
        }

        @Override
        public AppSPKeyInfo[] newArray(int size) {
            return new AppSPKeyInfo[size];
        }
    };

    public String getUserIdKey() {
        return userIdKey;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public String getHostKey() {
        return hostKey;
    }

    public String getPortKey() {
        return portKey;
    }

    /** 本地数据库的名字后缀和密码所在的键：每个账号一个数据库 */
    public String getKey() {
        // Returns the same key name as getUserIdKey, so changing userIdKey also changes the key
        // used here.
        return userIdKey;
    }

    public String getSessionIdKey() {
        return sessionIdKey;
    }

    public String getNicknameKey() {
        return nicknameKey;
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public String getUserRemarkKey() {
        return userRemarkKey;
    }

    public int getSmallIconRes() {
        return smallIconRes;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }
}
