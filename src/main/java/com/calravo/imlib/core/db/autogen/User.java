/*
 * Holds one user profile both as a greenDAO entity mapped to the USER table and as a Parcelable
 * passed across Binder calls. UserDao builds and reads it through the constructor, setters and
 * getters. The Parcel constructor and writeToParcel share one fixed field order and must change
 * together.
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
 * 用户信息 (greenDAO entity; Parcelable, it crosses the Binder).
 */
@Entity
public class User implements Parcelable {

    /**
     * Null until the user is inserted, after which UserDao.updateKeyAfterInsert stores the SQLite
     * row id here; this is separate from userId, which is an ordinary nullable text column.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String name;
    private String avatar;
    private String remark;

    /**
     * Parameter order matches the positional call in UserDao.readEntity; with four String
     * parameters in a row, reordering them would swap values without a compile error.
     */
    public User(Long id, String userId, String name, String avatar, String remark) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.remark = remark;
    }

    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Reads the fields in writeToParcel's order: the nullable id first, then userId, name, avatar
     * and remark.
     */
    protected User(Parcel in) {
        id = readLong(in);
        userId = readString(in);
        name = readString(in);
        avatar = readString(in);
        remark = readString(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the Parcel layout that the constructor above reads back.
        writeLong(dest, id);
        writeString(dest, userId);
        writeString(dest, name);
        writeString(dest, avatar);
        writeString(dest, remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", userId=" + userId +
                ", name=" + name +
                ", avatar=" + avatar +
                ", remark=" + remark +
                '}';
    }
}
