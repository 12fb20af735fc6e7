/*
 * Sends the wheel-order setting for the logged-in user's shop through a single shared service
 * object and returns the server's parsed BaseModel reply.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;

public class AppointmentService extends BaseDao {

    private static final AppointmentService INSTANCE = new AppointmentService();

    public static final AppointmentService getInstance() {
        return INSTANCE;
    }

    public BaseModel change(int wheelOrder) {
        HashMap<String, Object> params = new HashMap<>();
        // The shop code always comes from the logged-in user, so only that shop's setting changes.
        params.put("wheelOrder", wheelOrder);
        params.put("shopCode", Local.getUser().getShopCode());
        return BaseModel.getFormBaseModel(doPost("/shop/wheelorder/set", params));
    }
}
