/*
 * Maps category reads and writes onto REST-style /categories paths by id, sending the category
 * name as the bracketed form key category[name].
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品种类相关API接口
 */
public class CategoryService extends BaseDao<Category> {
    /**
     * Created once at class load; getInstance always returns this object.
     */
    private static final CategoryService INSTANCE = new CategoryService();

    public static final CategoryService getInstance() {
        return INSTANCE;
    }

    @Override
    public Category get(Integer id) {
        return Category.getFromJson(doGet(String.format("/categories/%d.json", id)));
    }

    @Override
    public List<Category> findAll() {
        doGet("/categories.json");
        return null;
    }

    @Override
    public String insert(Category entity) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The bracketed key nests the value under category in form-style parameters.
        params.put("category[name]", entity.getCategoryName());
        return doPost("/categories.json", params);
    }

    @Override
    public String update(Category entity) {
        Map<String, Object> params = new HashMap<String, Object>();
        String url = String.format("/categories/%d.json", entity.getId());
        params.put("category[name]", entity.getCategoryName());
        // The id is sent both in the URL path and as category[id] in the PUT body.
        params.put("category[id]", entity.getId());
        return doPut(url, params);
    }

    @Override
    public String delete(Category entity) {
        return doDelete(String.format("/categories/%d.json", entity.getId()));
    }
}
