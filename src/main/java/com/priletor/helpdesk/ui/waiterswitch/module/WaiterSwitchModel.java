/*
 * Represents one waiter in the switch list as a serializable bean filled from the server response.
 * It carries display fields, current and maximum counts, a role code, and the uid that switchTo
 * sends as the target waiter id. Its recycler view type is the adapter's class name, so every
 * instance reports the same type.
 */
package com.priletor.helpdesk.ui.waiterswitch.module;

import com.priletor.helpdesk.ui.waiterswitch.adapter.WaiterSwitchAdapter;
import com.calravo.core.recyclerview.RecyclerItemViewType;

import java.io.Serializable;

public class WaiterSwitchModel implements RecyclerItemViewType, Serializable {

    private static final long serialVersionUID = 4934628786392683790L;

    private String avatar;
    private int maxReceiveNum;
    private String nickname;
    private int nowReceiveNum;
    private int role;
    /**
     * Passed as targetWaiterId by WaiterSwitchPresenter.buildSwitchParams.
     */
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMaxReceiveNum() {
        return maxReceiveNum;
    }

    public void setMaxReceiveNum(int maxReceiveNum) {
        this.maxReceiveNum = maxReceiveNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNowReceiveNum() {
        return nowReceiveNum;
    }

    public void setNowReceiveNum(int nowReceiveNum) {
        this.nowReceiveNum = nowReceiveNum;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getViewType() {
        // Derived from the class name, so the string is the same for every instance and follows
        // the adapter class if it is renamed or moved.
        return WaiterSwitchAdapter.class.getName();
    }

    /**
     * Ignores its argument: getViewType always computes the value, so setting it changes nothing.
     */
    public void setViewType(String viewType) {

    }

    @Override
    public String toString() {
        return "WaiterSwitchModel{" +
                "avatar='" + avatar + '\'' +
                ", maxReceiveNum=" + maxReceiveNum +
                ", nickname='" + nickname + '\'' +
                ", nowReceiveNum=" + nowReceiveNum +
                ", role=" + role +
                ", uid='" + uid + '\'' +
                '}';
    }
}
