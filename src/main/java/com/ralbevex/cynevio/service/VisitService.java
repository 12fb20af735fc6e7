/*
 * Reads and writes visit records through the /visits endpoints, using the inherited doGet, doPost,
 * doPut and doDelete helpers and parsing each JSON reply with Visit's static parsers. getInstance
 * returns one shared instance. The get and findAll methods store the raw response in the result
 * field before parsing, so that field holds whichever response came last.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Visit;

import java.util.HashMap;
import java.util.List;

public class VisitService extends BaseDao<Visit> {

	private String result;
	private static final VisitService INSTANCE = new VisitService();

	public static final VisitService getInstance() {
		return INSTANCE;
	}

	@Override
	public Visit get(Integer id) {
		result = doGet(String.format("/visits/%d.json", id));
		return Visit.getFromJson(result);
	}

	@Override
	public List<Visit> findAll() {
		result = doGet("/visits.json");
		return Visit.getListFromJson(result);
	}

	/**
	 * Both arguments go into the query, e.g. customer 5, page 2 gives
	 * /visits/of_customer.json?customer_id=5&page=2; a null customerId is formatted by %d as the
	 * text null.
	 */
	public List<Visit> findByCustomerId(Integer customerId, int page) {
		String url = String.format("/visits/of_customer.json?customer_id=%d&page=%d", customerId, page);
		return Visit.getListFromJson(doGet(url));
	}

	@Override
	public String insert(Visit entity) {
		String url = "/visits.json";
		HashMap<String, Object> params = new HashMap<>();
		params.put("visit[customer_id]", entity.getCustomerId());
		params.put("visit[time]", entity.getTime());
		params.put("visit[visit_type]", entity.getVisitType());
		params.put("visit[content]", entity.getContent());
		return doPost(url, params);
	}

	@Override
	public String update(Visit entity) {
		String url = String.format("/visits/%d.json", entity.getId());
		HashMap<String, Object> params = new HashMap<>();
		params.put("visit[customer_id]", entity.getCustomerId());
		params.put("visit[time]", entity.getTime());
		params.put("visit[visit_type]", entity.getVisitType());
		params.put("visit[content]", entity.getContent());
		params.put("visit[id]", entity.getId());
		return doPut(url, params);
	}

	@Override
	public String delete(Visit entity) {
		return doDelete(String.format("/visits/%d.json", entity.getId()));
	}

}
