package com.priletor.helpdesk.account;

/**
 * 用户账户相关的事件
 */
public enum AccountEvent {
    LOGIN,    //登录成功
    LOGIN_OUT //已退出登录
}
