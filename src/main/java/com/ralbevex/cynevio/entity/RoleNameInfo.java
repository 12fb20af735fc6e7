/*
 * A Serializable bean with no logic that groups the role names of one login account with its
 * status and twoLevel values.
 */
package com.ralbevex.cynevio.entity;

import java.io.Serializable;

/**
 * The roles of one login account (main or sub account), as sent to the role endpoints.
 */
public class RoleNameInfo implements Serializable {
    /**
     * getRoleNames returns this same array and setRoleNames keeps the caller's array, so a change
     * to either array shows through the other; the field is null until it is set.
     */
    private String[] roleNames;
    private String status;
    private String loginAccountCode;
    private String twoLevel;

    public String[] getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String[] roleNames) {
        this.roleNames = roleNames;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLoginAccountCode() {
        return loginAccountCode;
    }

    public void setLoginAccountCode(String loginAccountCode) {
        this.loginAccountCode = loginAccountCode;
    }

    public String getTwoLevel() {
        return twoLevel;
    }

    public void setTwoLevel(String twoLevel) {
        this.twoLevel = twoLevel;
    }
}
