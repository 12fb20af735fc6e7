/*
 * A plain ORMLite entity with no logic: one draft row whose payload is a single string in data,
 * stamped with crateDate as a java.util.Date and given an id by the database.
 */
package com.ralbevex.cynevio.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 草稿箱（表 tb_drafts）：按 type（如 FEED_SHARE、FEED_VISIT）和 loginName 存一份 JSON 数据。
 * 列顺序即字段声明顺序：crateDate, data, loginName, type, id（DraftsDao 按下标读取）。
 */
@DatabaseTable(tableName = "tb_drafts")
public class DraftsDB {
    /**
     * Each columnName repeats its field name, so renaming a Java field keeps the column name
     * unchanged.
     */
    @DatabaseField(columnName = "crateDate")
    private Date crateDate;
    @DatabaseField(columnName = "data")
    private String data;
    @DatabaseField(columnName = "loginName")
    private String loginName;
    @DatabaseField(columnName = "type")
    private String type;
    /**
     * Nothing declares type and loginName unique, so the table itself accepts several rows for one
     * pair; any one-draft-per-pair rule must come from the code that writes it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public Date getCrateDate() {
        return crateDate;
    }

    public void setCrateDate(Date crateDate) {
        this.crateDate = crateDate;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
