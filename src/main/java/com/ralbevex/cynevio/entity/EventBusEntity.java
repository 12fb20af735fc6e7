/*
 * Wraps one mutable status string; the public constants supply status values, each string equal to
 * its constant's name.
 */
package com.ralbevex.cynevio.entity;

public class EventBusEntity {
    public static final String SHOPCENTERSUCCESS = "SHOPCENTERSUCCESS";
    public static final String MAINTABGONE = "MAINTABGONE";
    public static final String MAINTABSHOW = "MAINTABSHOW";
    public static final String SHARE_SUC = "SHARE_SUC";//分享成功
    public static final String GENE_OPEN_SUC = "GENE_OPEN_SUC";
    public static final String PAYFAIL = "PAYFAIL";//支付失败
    private String status;

    public EventBusEntity(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
