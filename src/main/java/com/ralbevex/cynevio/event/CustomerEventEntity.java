/*
 * Pairs a Customer with an int event type so a receiver can tell which screen's update it is. The
 * type is meant to be one of the three constants below, but the setter accepts any int.
 */
package com.ralbevex.cynevio.event;

import com.ralbevex.cynevio.model.Customer;

public class CustomerEventEntity {
    private Customer mCustomer;
    private int eventType;
    //全部顾客fragment选中更新
    public static final int ALLCUSTOMERFRAGMENT_CHECK=0x0001;
    //顾客详情更新
    public static final int CUSTMERDETIAL_DELETE=0x0002;
    //搜索顾客页面更新
    public static final int SEARCHCUSTOMERAC_CHECK=0x0003;
    /**
     * Leaves the customer null and the event type 0, which matches none of the constants.
     */
    public CustomerEventEntity() {
    }

    public CustomerEventEntity(Customer customer, int eventType) {
        this.mCustomer = customer;
        this.eventType = eventType;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(Customer customer) {
        this.mCustomer = customer;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
