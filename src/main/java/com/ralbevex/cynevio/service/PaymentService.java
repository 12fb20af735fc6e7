/*
 * Shared-instance DAO for payments. get and findAll defer to the BaseDao defaults, while insert,
 * update and delete return null without making any request.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Payment;

import java.util.List;

public class PaymentService extends BaseDao<Payment> {
    /**
     * Created once when the class loads; every caller shares this instance.
     */
    private static final PaymentService INSTANCE = new PaymentService();

    public static final PaymentService getInstance() {
        return INSTANCE;
    }

    @Override
    public Payment get(Integer id) {
        return super.get(id);
    }

    @Override
    public List<Payment> findAll() {
        return super.findAll();
    }

    @Override
    public String insert(Payment entity) {
        return null;
    }

    @Override
    public String update(Payment entity) {
        return null;
    }

    @Override
    public String delete(Payment entity) {
        return null;
    }

}
