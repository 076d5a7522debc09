/*
 * Carries the data part of a login answer: the agent's id, nickname and avatar, the IM token, the
 * receive limit, the shop, and the IM server's host and port. It adds only fields with getters and
 * setters to BaseData, and is Serializable so a whole instance can be stored or passed as one
 * object.
 */
package com.priletor.helpdesk.account.bean;

import com.priletor.helpdesk.module.common.BaseData;

import java.io.Serializable;

/**
 * 登录返回的data: 客服信息、IM token 与 IM 服务的地址
 */
public class LoginData extends BaseData implements Serializable {

    /**
     * A fixed serial id keeps already serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3318026470715937121L;

    private String imToken;
    private String uid;
    private String nickName;
    private String avatar;
    /**
     * maxReceiveNum and port are primitives, so a value that is never set reads as 0 rather than
     * null.
     */
    private int maxReceiveNum;
    private String shopId;
    private String host;
    private int port;

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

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

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
