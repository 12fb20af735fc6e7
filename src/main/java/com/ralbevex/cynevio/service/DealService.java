/*
 * Sends deal requests to the server: fetching one deal, creating or updating a deal together with
 * an image file, deleting, and paging two kinds of logs. Deal.toParams turns a deal and its image
 * into the request body on both the create and the update path. getDealShare only builds a
 * relative share path and sends nothing.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Deal;
import com.ralbevex.cynevio.util.Strings;

import java.io.File;
import java.util.HashMap;

public class DealService extends BaseDao<Deal> {
    private static final DealService INSTANCE = new DealService();

    public static final DealService getInstance() {
        return INSTANCE;
    }


    @Override
    public Deal get(Integer id) {
        return Deal.getFromJson(doGet(String.format("/deals/%d.json", id)));
    }

    public String getDealShare(Integer id, Integer companyId, Integer currentUserId, Integer currentShopId) {
        // The shop id is converted by Strings.integerToNotNullAndZeroString and inserted with %s,
        // so id 5, company 3 and user 9 give /marketing/deal?id=5&company_id=3&user_id=9&shop_id=
        // followed by the converted shop id.
        return String.format("/marketing/deal?id=%d&company_id=%d&user_id=%d&shop_id=%s", id, companyId, currentUserId, Strings.integerToNotNullAndZeroString(currentShopId));
    }

    public String insertWithImage(Deal dealVoucher, File imageFile) {
        return doPost("/deals.json", Deal.toParams(dealVoucher, imageFile));
    }


    @Override
    public String insert(Deal entity) {
        return null;
    }

    public String update(Deal entity, File _image) {
        // The target id comes from the entity, and the image file goes into the body sent with
        // PUT.
        return doPut(String.format("/deals/%d.json", entity.getId()), Deal.toParams(entity, _image));
    }

    @Override
    public String update(Deal entity) {
        return null;
    }

    @Override
    public String delete(Deal entity) {
        return doDelete(String.format("/deals/%d.json", entity.getId()));
    }

    public BaseListModel<Deal> getDealLogList(String xsyhCode, int page) {
        // Posts the xsyhCode with a page number and no page size; getRechargeLogList below uses
        // GET with a czyxCode and an explicit page size, and both parse into Deal entries.
        HashMap<String, Object> map = new HashMap<>();
        map.put("xsyhCode", xsyhCode);
        map.put("page", page);
        return Deal.getListFromJson(doPost("/card/xsyhLog/list", map));
    }

    public BaseListModel<Deal> getRechargeLogList(String code, int page, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("czyxCode", code);
        map.put("page", page);
        map.put("pageSize", pageSize);
        return Deal.getListFromJson(doGet("/card/czyxLog/list", map));
    }
}
