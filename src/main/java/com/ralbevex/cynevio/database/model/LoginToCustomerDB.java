/*
 * A plain ORMLite entity with no logic, keyed by the login name rather than by a generated id.
 */
package com.ralbevex.cynevio.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 每个登录名最近一次同步顾客的时间（表 LoginToCustomerDB）。loginName 是主键，
 * 同一登录名再次写入时覆盖日期。列顺序：date, demonstration, loginName。
 */
@DatabaseTable(tableName = "LoginToCustomerDB")
public class LoginToCustomerDB {
    @DatabaseField(columnName = "date")
    private Date date;
    /**
     * This is a primitive, so a row written without setting it stores false.
     */
    @DatabaseField(columnName = "demonstration")
    private boolean demonstration;
    /**
     * With id = true there is no generated key, so loginName must be set before the row is created
     * or updated.
     */
    @DatabaseField(columnName = "loginName", id = true)
    private String loginName;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isDemonstration() {
        return demonstration;
    }

    public void setDemonstration(boolean demonstration) {
        this.demonstration = demonstration;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
