/*
 * Reads and writes customer care records through a shared instance using .json paths: a paged GET
 * for one customer's log, a POST to create and a DELETE by id. get and findAll only pass through
 * to the base class.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Record;

import java.util.HashMap;
import java.util.List;

public class RecordService extends BaseDao<Record> {

    private static final RecordService INSTANCE = new RecordService();

    public static final RecordService getInstance() {
        return INSTANCE;
    }

    @Override
    public Record get(Integer id) {
        return super.get(id);
    }

    @Override
    public List<Record> findAll() {
        return super.findAll();
    }

    public List<Record> findNurseLog(Integer customerId, Integer pageId) {
        // Both ids are written into the query string with %d, so no parameter map is sent for this
        // GET.
        return Record.getListFromJson(doGet(String.format("/records.json?customer_id=%d&page=%d", customerId, pageId)));
    }

    @Override
    public String insert(Record entity) {
        final HashMap<String, Object> params = new HashMap<>();
        // Keys use record[field] bracket names, and the raw reply string is returned without
        // parsing.
        params.put("record[customer_id]", entity.getCustomerId());
        params.put("record[content]", entity.getContent());
        return doPost("/records.json", params);
    }

    @Override
    public String delete(Record entity) {
        // Only the entity's id is used, placed into the path.
        return doDelete(String.format("/records/%d.json", entity.getId()));
    }
}
