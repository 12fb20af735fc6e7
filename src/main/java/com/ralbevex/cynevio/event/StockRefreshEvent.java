/*
 * Carries one refresh name string. The no-arg constructor leaves it null until setRefreshName is
 * called.
 */
package com.ralbevex.cynevio.event;

public class StockRefreshEvent {
    private String refreshName;

    public StockRefreshEvent(String refreshName) {
        this.refreshName = refreshName;
    }

    public StockRefreshEvent() {
    }

    public String getRefreshName() {
        return refreshName;
    }

    public void setRefreshName(String refreshName) {
        this.refreshName = refreshName;
    }
}
