/*
 * Holds three notification switches and a ring sound Uri, and moves them across processes as a
 * Parcelable. The Parcel constructor and readFromParcel repeat the same reads in the order
 * writeToParcel writes them: notice, ring, the Uri, then vibrate.
 */
package com.calravo.imlib.core.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新消息通知的设置：是否通知、是否响铃(铃声)、是否震动。经 IHandler.setChatOption 交给服务进程。
 */
public class ChatOption implements Parcelable {

    /**
     * All three switches start on, and ringUri starts null.
     */
    private boolean noticeEnable = true;
    private boolean ringEnable = true;
    private Uri ringUri;
    private boolean vibratorEnable = true;

    public ChatOption() {
    }

    protected ChatOption(Parcel in) {
        // Booleans travel as ints, 1 for true and 0 for false. Any nonzero value reads back as
        // true.
        noticeEnable = in.readInt() != 0;
        ringEnable = in.readInt() != 0;
        // Uri's class loader lets the Uri be recreated when read back. A null written by
        // writeParcelable reads back as null.
        ringUri = in.readParcelable(Uri.class.getClassLoader());
        vibratorEnable = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeEnable ? 1 : 0);
        dest.writeInt(ringEnable ? 1 : 0);
        // writeParcelable records the class name before the Uri, which is why the read side needs
        // a class loader.
        dest.writeParcelable(ringUri, flags);
        dest.writeInt(vibratorEnable ? 1 : 0);
    }

    /** AIDL "inout"/"out" support */
    public void readFromParcel(Parcel in) {
        // Must stay in step with both the Parcel constructor above and writeToParcel.
        noticeEnable = in.readInt() != 0;
        ringEnable = in.readInt() != 0;
        ringUri = in.readParcelable(Uri.class.getClassLoader());
        vibratorEnable = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatOption> CREATOR = new Creator<ChatOption>() {
        @Override
        public ChatOption createFromParcel(Parcel in) {
            return new ChatOption(in);
        }

        @Override
        public ChatOption[] newArray(int size) {
            return new ChatOption[size];
        }
    };

    public boolean isNoticeEnable() {
        return noticeEnable;
    }

    public void setNoticeEnable(boolean noticeEnable) {
        this.noticeEnable = noticeEnable;
    }

    public boolean isRingEnable() {
        return ringEnable;
    }

    public void setRingEnable(boolean ringEnable) {
        this.ringEnable = ringEnable;
    }

    public Uri getRingUri() {
        return ringUri;
    }

    public void setRingUri(Uri ringUri) {
        this.ringUri = ringUri;
    }

    public boolean isVibratorEnable() {
        return vibratorEnable;
    }

    public void setVibratorEnable(boolean vibratorEnable) {
        this.vibratorEnable = vibratorEnable;
    }
}
