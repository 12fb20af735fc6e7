/*
 * Fetches a customer's health record by posting the given code as loginAccountCode and parsing the
 * reply with CustomerHealth.getFromJson.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.CustomerHealth;

import java.util.HashMap;

public class HealthService extends BaseDao {
    private final static HealthService INSTANCE = new HealthService();

    public final static HealthService getInstance() {
        return INSTANCE;
    }

    public CustomerHealth getCustomerHealth(String clerkCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The argument, though named clerkCode, is sent as the login account code.
        params.put("loginAccountCode", clerkCode);
        return CustomerHealth.getFromJson(this.doPost("/customer/healthy/info", params));
    }

}
