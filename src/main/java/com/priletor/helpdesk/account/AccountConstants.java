/*
 * Declares the two authentication purposes, binding an account or logging in, as an enum.
 */
package com.priletor.helpdesk.account;

public interface AccountConstants {
    public enum AuthType {
        BIND_ACCOUNT,
        LOGIN_IN
    }
}
