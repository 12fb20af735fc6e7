/*
 * Holds a shop order count together with the current page. Both are plain ints, set by the
 * constructor and changeable through setters without range checks.
 */
package com.ralbevex.cynevio.event;

public class OrderNumEvent {

    private int shopOrderCount;
    private int currentPage;

    public OrderNumEvent(int shopOrderCount, int currentPage) {
        this.shopOrderCount = shopOrderCount;
        this.currentPage = currentPage;
    }

    public int getShopOrderCount() {
        return shopOrderCount;
    }

    public void setShopOrderCount(int shopOrderCount) {
        this.shopOrderCount = shopOrderCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
