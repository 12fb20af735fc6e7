/*
 * Fetches address area lists from the server through one shared instance. The no-argument form
 * calls the one-argument form with the fixed parent code "1", which sends the code as a GET
 * parameter and parses the JSON reply into a list.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ProvinceAndCity;

import java.util.HashMap;

/**
 * 地址service
 */
public class ProvinceAndCityService extends BaseDao<ProvinceAndCity>{

	/**
	 * Created when the class loads; getInstence returns this same object on every call.
	 */
	private final static ProvinceAndCityService instence = new ProvinceAndCityService();

	public static ProvinceAndCityService getInstence(){
		return instence;
	}

	public BaseListModel getAddress(){
		return getAddress("1");
	}
	/**
	 * 查询省市区地址
	 * @return BaseListModel
	 */
	public BaseListModel getAddress(String parentCode){
		HashMap<String,Object> map = new HashMap<>();
		map.put("parentCode", parentCode);
		return ProvinceAndCity.getListFromJson(doGet("/address/area/list", map));
	}
}
