/*
 * Holds three strings, renTou, renCi and xinKe, in a plain mutable bean with a getter and setter
 * for each. Nothing here reads or checks them.
 */
package com.ralbevex.cynevio.event;

public class AnalyzeEvent {
    private String renTou;
    private String renCi;
    private String xinKe;

    public AnalyzeEvent() {
    }

    /**
     * Stores the three values in argument order as given. None is checked, so any may be null.
     */
    public AnalyzeEvent(String renTou, String renCi, String xinKe) {
        this.renTou = renTou;
        this.renCi = renCi;
        this.xinKe = xinKe;
    }

    public String getRenTou() {
        return renTou;
    }

    public void setRenTou(String renTou) {
        this.renTou = renTou;
    }

    public String getRenCi() {
        return renCi;
    }

    public void setRenCi(String renCi) {
        this.renCi = renCi;
    }

    public String getXinKe() {
        return xinKe;
    }

    public void setXinKe(String xinKe) {
        this.xinKe = xinKe;
    }
}
