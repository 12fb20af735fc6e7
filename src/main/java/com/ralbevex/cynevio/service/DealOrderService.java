/*
 * Reads deal orders over HTTP, by page for one deal, by page for the whole company, or all at
 * once, parsing each list reply with DealOrder.getListFromJson. Fetching by id is passed on to
 * BaseDao.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.DealOrder;

import java.util.List;

public class DealOrderService extends BaseDao<DealOrder> {
    private static final DealOrderService INSTANCE = new DealOrderService();

    public static final DealOrderService getInstance() {
        return INSTANCE;
    }

    @Override
    public DealOrder get(Integer id) {
        return super.get(id);
    }

    public List<DealOrder> findDealOrdersByPage(Integer dealId, Integer pageIndex) {
        // Values are formatted into the URL with %d, so dealId 7 and page 2 give
        // /deal_orders/of_deal.json?deal_id=7&page=2.
        return DealOrder.getListFromJson(doGet(String.format("/deal_orders/of_deal.json?deal_id=%d&page=%d", dealId, pageIndex)));
    }

    public List<DealOrder> findAllDealOrdersByPage(Integer pageIndex) {
        return DealOrder.getListFromJson(doGet(String.format("/deal_orders/of_company.json?page=%d", pageIndex)));
    }

    @Override
    public List<DealOrder> findAll() {
        return DealOrder.getListFromJson(doGet("/dealorders.json"));
    }


    @Override
    public String insert(DealOrder entity) {
        return null;
    }

    @Override
    public String update(DealOrder entity) {
        return null;
    }

    @Override
    public String delete(DealOrder entity) {
        return null;
    }
}
