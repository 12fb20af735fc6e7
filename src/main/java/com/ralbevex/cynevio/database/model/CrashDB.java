/*
 * A crash-log record that ORMLite maps to a table row and that also carries the result of an
 * upload reply. The @DatabaseField fields are persisted and the database fills in id, while code
 * is set only by getFormJson from the head of a reply. getFormJson builds a fresh, unsaved
 * instance that holds just a head and a code, not a stored crash.
 */
package com.ralbevex.cynevio.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralbevex.cynevio.model.BaseModel;

/**
 * 崩溃日志（本地表 tb_crash，也作为上传 /exception/log.jhtml 的 "exceptions" 条目）。
 * 列顺序即字段声明顺序：CrashDao 按下标 0-16 读取 account … version，自增 id 在最后。
 */
@DatabaseTable(tableName = "tb_crash")
public class CrashDB extends BaseModel {
    /**
     * Every persisted column is a String, so values such as memory or storage are kept as text and
     * nothing here parses them; inserting a field before id moves id and any later column to new
     * positions.
     */
    @DatabaseField
    private String account;
    @DatabaseField
    private String apiVersion;
    @DatabaseField
    private String appType;
    @DatabaseField
    private String appVersion;
    @DatabaseField
    private String cpuType;
    @DatabaseField
    private String deviceCode;
    @DatabaseField
    private String exceptionInfo;
    @DatabaseField
    private String level;
    @DatabaseField
    private String memory;
    @DatabaseField
    private String memoryFree;
    @DatabaseField
    private String model;
    @DatabaseField
    private String occurTime;
    @DatabaseField
    private String os;
    @DatabaseField
    private String source;
    @DatabaseField
    private String storage;
    @DatabaseField
    private String storageFree;
    @DatabaseField
    private String version;
    /**
     * generatedId leaves the value to the database: a new instance holds 0 until ORMLite's create
     * stores the row and writes the assigned key back into this field.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /** 上传回执中的结果码（取自 head.errCode），不入库。 */
    private transient String code;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCpuType() {
        return cpuType;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getMemoryFree() {
        return memoryFree;
    }

    public void setMemoryFree(String memoryFree) {
        this.memoryFree = memoryFree;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getStorageFree() {
        return storageFree;
    }

    public void setStorageFree(String storageFree) {
        this.storageFree = storageFree;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getId() {
        return id;
    }

    /**
     * ORMLite's update and delete by object find the row by this id, so changing it on a loaded
     * instance points those calls at another row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 解析上传回执：结果码取自 head.errCode，回执缺失或无法解析时为 ""；从不返回 null。
     */
    public static CrashDB getFormJson(String json) {
        // This instance is never stored; only its head and code mean anything, and every persisted
        // field stays null.
        CrashDB crashDB = new CrashDB();
        // A null reply becomes an empty string so that getHead is never handed null.
        crashDB.setHead(getHead(json == null ? "" : json));
        // getHead may leave no head, so the null check avoids a NullPointerException before
        // errCode is read.
        String errCode = crashDB.getHead() == null ? null : crashDB.getHead().getErrCode();
        // Example: a head with errCode "0" gives code "0", and a missing head or errCode gives "",
        // so callers can compare code with equals without a null check.
        crashDB.setCode(errCode == null ? "" : errCode);
        return crashDB;
    }
}
