/*
 * UpdateSBWeekArrangeModel holds one clerk's weekly arrangement as a clerk code plus seven
 * ArrangeWorkSettingModel slots, Monday through Sunday. It has no logic of its own: each day is
 * read and written on its own through its getter and setter, and a day that was never set stays
 * null.
 */
package com.ralbevex.cynevio.model;

public class UpdateSBWeekArrangeModel extends BaseModel {
    /**
     * Names the clerk that the seven daily settings belong to; nothing here checks that it is set.
     */
    private String clerkCode;
    /**
     * The day slots share no state, so setting one never affects another, and a null passed to a
     * setter is stored as given.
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
