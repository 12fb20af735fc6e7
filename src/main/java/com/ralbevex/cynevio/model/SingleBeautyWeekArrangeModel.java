/*
 * Holds one beautician's weekly schedule: the clerk's code and name plus a separate
 * ArrangeWorkSettingModel for each day from Monday to Sunday. The class only stores values through
 * its getters and setters and does no parsing of its own.
 */
package com.ralbevex.cynevio.model;

public class SingleBeautyWeekArrangeModel extends BaseModel {
    // 	美容师安排周
    private String clerkCode;
    private String clerkName;
    /**
     * One independent setting object per weekday; a day that was never set reads as null, so code
     * reading a day should expect null.
     */
    private ArrangeWorkSettingModel monday;
    private ArrangeWorkSettingModel tuesday;
    private ArrangeWorkSettingModel wednesday;
    private ArrangeWorkSettingModel thursday;
    private ArrangeWorkSettingModel friday;
    private ArrangeWorkSettingModel saturday;
    private ArrangeWorkSettingModel sunday;

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public ArrangeWorkSettingModel getMonday() {
        return monday;
    }

    public void setMonday(ArrangeWorkSettingModel monday) {
        this.monday = monday;
    }

    public ArrangeWorkSettingModel getTuesday() {
        return tuesday;
    }

    public void setTuesday(ArrangeWorkSettingModel tuesday) {
        this.tuesday = tuesday;
    }

    public ArrangeWorkSettingModel getWednesday() {
        return wednesday;
    }

    public void setWednesday(ArrangeWorkSettingModel wednesday) {
        this.wednesday = wednesday;
    }

    public ArrangeWorkSettingModel getThursday() {
        return thursday;
    }

    public void setThursday(ArrangeWorkSettingModel thursday) {
        this.thursday = thursday;
    }

    public ArrangeWorkSettingModel getFriday() {
        return friday;
    }

    public void setFriday(ArrangeWorkSettingModel friday) {
        this.friday = friday;
    }

    public ArrangeWorkSettingModel getSaturday() {
        return saturday;
    }

    public void setSaturday(ArrangeWorkSettingModel saturday) {
        this.saturday = saturday;
    }

    public ArrangeWorkSettingModel getSunday() {
        return sunday;
    }

    public void setSunday(ArrangeWorkSettingModel sunday) {
        this.sunday = sunday;
    }

}
