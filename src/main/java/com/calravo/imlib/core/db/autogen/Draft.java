/*
 * Represents one draft row, holding id, toUid and content, which greenDAO persists through
 * DraftDao and which can pass between processes as a Parcelable. The parcel constructor and
 * writeToParcel must handle the three fields in the same order.
 */
package com.calravo.imlib.core.db.autogen;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import static com.calravo.imlib.core.util.ParcelHelper.readLong;
import static com.calravo.imlib.core.util.ParcelHelper.readString;
import static com.calravo.imlib.core.util.ParcelHelper.writeLong;
import static com.calravo.imlib.core.util.ParcelHelper.writeString;

/**
 * 草稿 (greenDAO entity; Parcelable, it crosses the Binder).
 */
@Entity
public class Draft implements Parcelable {

    /**
     * Stays null until the first insert, when DraftDao.updateKeyAfterInsert sets the assigned row
     * id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String toUid;
    private String content;

    /**
     * Argument order matches the table's columns, and DraftDao.readEntity passes its values by
     * position.
     */
    public Draft(Long id, String toUid, String content) {
        this.id = id;
        this.toUid = toUid;
        this.content = content;
    }

    public Draft() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToUid() {
        return this.toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * All three fields are nullable, so each goes through ParcelHelper in the order writeToParcel
     * uses.
     */
    protected Draft(Parcel in) {
        id = readLong(in);
        toUid = readString(in);
        content = readString(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeLong(dest, id);
        writeString(dest, toUid);
        writeString(dest, content);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this Creator to rebuild Draft instances from a Parcel.
     */
    public static final Creator<Draft> CREATOR = new Creator<Draft>() {
        @Override
        public Draft createFromParcel(Parcel in) {
            return new Draft(in);
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };

    @Override
    public String toString() {
        return "Draft{" +
                "id=" + id +
                ", toUid=" + toUid +
                ", content=" + content +
                '}';
    }
}
