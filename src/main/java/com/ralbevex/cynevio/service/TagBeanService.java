/*
 * Fetches tag lists from the backend through the inherited POST helper, with getInstance handing
 * out one shared instance. Each method builds a parameter map, adds the company code of the user
 * held by Local, posts it to one endpoint and parses the returned JSON into a list model.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.model.TagBeanP;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagBeanService extends BaseDao {
	private static final TagBeanService INSTANCE = new TagBeanService(); 
	
	public static final TagBeanService getInstance() {
		return INSTANCE;
	}

	/**
	 * 分页获取标签列表
	 */
	public BaseListModel<TagBean> getAllTagByType(String customerCode, String type, List<TagBean> list, int page, int pageSize) {
		// Customer tags are looked up by type code and customer profile code, and the given tag
		// list is sent as is under "tags" alongside the paging values.
		Map<String, Object> map = new HashMap<>();
		map.put("typeCode", type);
		map.put("customerProfileCode", customerCode);
		map.put("page", page);
		map.put("pageSize", pageSize);
		map.put("companyCode", Local.getUser().getCompanyCode());
		map.put("tags", list);
		String json = doPost("/customer/tags/list", map);
		return TagBean.getListFromJson(json);
	}

	public BaseListModel<TagBeanP> getAllTagByTypeP(List<String> status, String type) {
		Map<String, Object> map = new HashMap<>();
		map.put("belongToPartyType", "COMPANY");
		map.put("belongToPartyCode", Local.getUser().getCompanyCode());
		map.put("status", status);
		map.put("type", type);
		String json = doPost("/goods/goodsCommonTag/listOfCompany", map);
		return TagBeanP.getListFromJson(json);
	}


}
