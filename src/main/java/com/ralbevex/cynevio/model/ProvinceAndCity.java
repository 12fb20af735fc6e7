package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区地址（/address/area/list 的 body 数组）。界面的省市选择用 AddressData 的固定数据，不读此类字段。
 */
public class ProvinceAndCity extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;



	/**
	 * A JSON array of ProvinceAndCity; an empty list for empty or non-array text.
	 */
	public static List<ProvinceAndCity> getListFromArray(String array) {
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<ProvinceAndCity>();
		}
		List<ProvinceAndCity> list = JsonUtil.getListFromJSON(array, ProvinceAndCity[].class);
		return list == null ? new ArrayList<ProvinceAndCity>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<ProvinceAndCity> getListFromJson(String json) {
		BaseListModel<ProvinceAndCity> model = new BaseListModel<ProvinceAndCity>();
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}
}
