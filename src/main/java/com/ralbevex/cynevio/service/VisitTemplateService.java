/*
 * Serves visit templates through two API styles: /visit_templates JSON paths for get, both findAll
 * variants, update and delete, and /article/articleMag paths for listing, adding and updating. Add
 * and update build their form with VisitTemplate.toParams, differing only in its boolean flag, and
 * parse the reply into a BaseModel. getInstance returns one shared instance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.VisitTemplate;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitTemplateService extends BaseDao<VisitTemplate> {

	private String result;
	private static VisitTemplateService instance = new VisitTemplateService();

	public static VisitTemplateService getInstance() {
		return instance;
	}

	@Override
	public VisitTemplate get(Integer id) {
		result = doGet(String.format("/visit_templates/%d.json", id));
		return VisitTemplate.getFromJson(result);
	}

	@Override
	public List<VisitTemplate> findAll() {
		result = doGet(String.format("/visit_templates.json"));
		return VisitTemplate.getListFromJson(result);
	}

	/**
	 * Narrows the listing to one category and page; both values go through %d, e.g. category 3,
	 * page 1 yields /visit_templates.json?category_id=3&page=1.
	 */
	public List<VisitTemplate> findAll(Integer categoryId, Integer page) {
		result = doGet(String.format("/visit_templates.json?category_id=%d&page=%d", categoryId, page));
		return VisitTemplate.getListFromJson(result);
	}

	/**
	 * 获取案例列表
	 *
	 * @param page           页数
	 * @param articleTypeCode 分类id
	 */
	public BaseListModel<VisitTemplate> templateList(Integer page, String articleTypeCode) {
		// The filter is scoped to the signed-in user's company: belongToPartyType is fixed to
		// COMPANY and belongToPartyCode comes from Local.getUser(). getUser() must return a user
		// here, or the call throws a NullPointerException. Pages hold 20 entries and only NORMAL
		// status is requested.
		HashMap<String, Object> map = new HashMap<>();
		map.put("clerkCode", Local.getUid());
		map.put("articleTypeCode", articleTypeCode);
		map.put("belongToPartyType", "COMPANY");
		map.put("belongToPartyCode", Local.getUser().getCompanyCode());
		map.put("page", page);
		map.put("pageSize", "20");
		List<String> status = new ArrayList<>();
		status.add("NORMAL");
		map.put("status", status);
		return VisitTemplate.getTemplateListFromJson(doPost("/article/articleMag/list", map));
	}

	public BaseModel insertTemplate(VisitTemplate visitTemplate) {
		HashMap<String, Object> map = visitTemplate.toParams(visitTemplate, true);
		return BaseModel.getFormBaseModel(doPost("/article/articleMag/add", map));
	}

	@Override
	public String update(VisitTemplate entity) {
		String url = String.format("/visit_templates/%d.json", entity.getId());
		HashMap<String, Object> map = new HashMap<>();
		map.put("visit_template[content]", entity.getContent());
		map.put("visit_template[id]", entity.getId());
		map.put("visit_template[visit_template_category_id]", entity.getCategoryId());
		return doPut(url, map);
	}

	@Override
	public String delete(VisitTemplate entity) {
		String url = String.format("/visit_templates/%d.json", entity.getId());
		return doDelete(url);
	}

	public BaseModel updateTemplate(VisitTemplate visitTemplate) {
		HashMap<String, Object> map = visitTemplate.toParams(visitTemplate, false);
		return BaseModel.getFormBaseModel(doPost("/article/articleMag/update", map));
	}
}
