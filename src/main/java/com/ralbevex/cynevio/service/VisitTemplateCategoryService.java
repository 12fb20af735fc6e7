/*
 * Manages visit template categories through two kinds of endpoint. get, insert, update and delete
 * use /visit_template_categories paths with visit_template_category[...] form keys.
 * findListWithNum instead posts a filter map to an article type listing path and parses the reply
 * into a BaseListModel. The instance is created eagerly and returned by getInstance, and get keeps
 * the last raw response in result.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.VisitTemplateCategory;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitTemplateCategoryService extends BaseDao<VisitTemplateCategory> {

	private String result;

	private static VisitTemplateCategoryService instance = new VisitTemplateCategoryService();

	public static VisitTemplateCategoryService getInstance() {
		return instance;
	}

	@Override
	public VisitTemplateCategory get(Integer id) {
		result = doGet(String.format("/visit_template_categories/%d.json", id));
		return VisitTemplateCategory.getFromJson(result);
	}

	/**
	 * Asks for every matching category in one request by sending page "1" with pageSize "9999".
	 * The filter also carries category [1], pickUp [1, 2], status [NORMAL] and the current user's
	 * id from Local.getUid() as clerkCode, while the two arguments pass through unchanged.
	 */
	public BaseListModel<VisitTemplateCategory> findListWithNum(String belongToPartyType, String belongToPartyCode) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("belongToPartyType", belongToPartyType);
		map.put("belongToPartyCode", belongToPartyCode);
		List<Integer> category = new ArrayList<>();
		category.add(1);
		map.put("category", category);
		map.put("page", "1");
		map.put("pageSize", "9999");
		List<Integer> showTypes = new ArrayList<>();
		showTypes.add(1);
		showTypes.add(2);
		map.put("pickUp", showTypes);
		List<String> status = new ArrayList<>();
		status.add("NORMAL");
		map.put("status", status);
		map.put("clerkCode", Local.getUid());
		return VisitTemplateCategory.getListFromJson(doPost("/article/articleType/listWithNum", map));
	}


	@Override
	public String insert(VisitTemplateCategory entity) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("visit_template_category[name]", entity.getName());
		params.put("visit_template_category[visit_templates_count]", entity.getVisitTemplatesCount());
		params.put("visit_template_category[priority]", entity.getPriority());
		return doPost("/visit_template_categories.json", params);
	}

	/**
	 * Unlike insert, the id goes both into the path and into the form body as
	 * visit_template_category[id].
	 */
	@Override
	public String update(VisitTemplateCategory entity) {
		String url = String.format("/visit_template_categories/%d.json", entity.getId());
		HashMap<String, Object> map = new HashMap<>();
		map.put("visit_template_category[name]", entity.getName());
		map.put("visit_template_category[visit_templates_count]", entity.getVisitTemplatesCount());
		map.put("visit_template_category[priority]", entity.getPriority());
		map.put("visit_template_category[id]", entity.getId());
		return doPut(url, map);
	}

	@Override
	public String delete(VisitTemplateCategory entity) {
		String url = String.format("/visit_template_categories/%d.json", entity.getId());
		return doDelete(url);
	}

}
