/*
 * Holds one company record read from a server reply and turns it back into a flat parameter map
 * for create or update requests. getFromJson and getListFromJson reject a blank string, attach the
 * head from getHead and pass the body's object or array to getFromJSONObject or getFromJSONArray.
 * getFromJSONObject reads each field from the key of the same name and then calls afterRead, which
 * adds the nested settings list only when the reply has it. toParams runs the other way and
 * spreads addressObj over top-level keys, so the request carries no nested address.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Company extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String code;
	private String name;
	private String abbreviation;
	private String phone;
	private String address;
	private String description;
	private String cover;
	private Integer serviceType;
	private Boolean enabled;
	private String status;
	/**
	 * Read from a nested addressObj object when the reply has one, otherwise from the outer object
	 * itself; toParams writes its parts back as separate top-level keys.
	 */
	private AddressObj addressObj;
	/**
	 * Stays null unless the reply carries companyOptionsList, and toParams then leaves that key
	 * out of the map.
	 */
	private List<CompanySetting> companyOptionsList;
	private String obj_name;
	private Integer count;
	private BigDecimal money;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Integer getServiceType() {
		return serviceType;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * Boxed and null until setEnabled runs, so unboxing it directly in a condition would throw a
	 * NullPointerException.
	 */
	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public AddressObj getAddressObj() {
		return addressObj;
	}

	public void setAddressObj(AddressObj addressObj) {
		this.addressObj = addressObj;
	}

	public List<CompanySetting> getCompanyOptionsList() {
		return companyOptionsList;
	}

	public void setCompanyOptionsList(List<CompanySetting> companyOptionsList) {
		this.companyOptionsList = companyOptionsList;
	}

	public String getObj_name() {
		return obj_name;
	}

	public void setObj_name(String obj_name) {
		this.obj_name = obj_name;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	/**
	 * Returns null for null input, which getFromJson turns into an empty Company carrying only the
	 * head.
	 */
	public static Company getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Company item = new Company();
		item.setId(ReplyParser.integer(o, "id"));
		item.setCode(ReplyParser.str(o, "code"));
		item.setName(ReplyParser.str(o, "name"));
		item.setAbbreviation(ReplyParser.str(o, "abbreviation"));
		item.setPhone(ReplyParser.str(o, "phone"));
		item.setAddress(ReplyParser.str(o, "address"));
		item.setDescription(ReplyParser.str(o, "description"));
		item.setCover(ReplyParser.str(o, "cover"));
		item.setServiceType(ReplyParser.integer(o, "serviceType"));
		item.setEnabled(ReplyParser.bool(o, "enabled"));
		item.setStatus(ReplyParser.str(o, "status"));
		// the update sends the address flat (see toParams), so a reply without "addressObj" holds it flat too
		item.setAddressObj(AddressObj.getFromJSONObject(ReplyParser.has(o, "addressObj") ? ReplyParser.obj(o, "addressObj") : o));
		item.setObj_name(ReplyParser.str(o, "obj_name"));
		item.setCount(ReplyParser.integer(o, "count"));
		item.setMoney(ReplyParser.money(o, "money"));
		afterRead(item, o);
		return item;
	}

	/**
	 * Returns null for a null array, which getListFromJson replaces with an empty list. Entries
	 * for which ReplyParser.at yields null are skipped, so an array of three with one such entry
	 * gives two companies.
	 */
	static List<Company> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Company> list = new ArrayList<Company>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Company getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// When ReplyParser.object gives null, an empty Company still comes back so the caller can
		// read the head from it.
		Company item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new Company();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Company> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Company> model = new BaseListModel<Company>();
		model.setHead(getHead(json));
		List<Company> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// An empty list instead of null lets callers iterate without a null check.
		model.setLists(list == null ? new ArrayList<Company>() : list);
		return model;
	}

/**
 * Converts the settings array through its text with JsonUtil into CompanySetting objects; without
 * the key the list keeps its previous value, which is null for a fresh item.
 */
private static void afterRead(Company item, JSONObject o) {
	if (ReplyParser.has(o, "companyOptionsList")) {
		item.setCompanyOptionsList(JsonUtil.getListFromJSON(o.optJSONArray("companyOptionsList").toString(), CompanySetting[].class));
	}
}

/** 新建/更新企业的参数。 */
public Map<String, Object> toParams(boolean isCreate) {
	Map<String, Object> params = new HashMap<String, Object>();
	// The code key is present only for updates; on create the map holds no code entry at all.
	if (!isCreate) {
		params.put("code", code);
	}
	params.put("name", name);
	params.put("abbreviation", abbreviation);
	params.put("phone", phone);
	params.put("address", address);
	params.put("description", description);
	params.put("cover", cover);
	params.put("serviceType", serviceType);
	params.put("enabled", enabled);
	// With no addressObj none of the province, city, area or coordinate keys appear; with one, all
	// of them are put even when null, since HashMap accepts null values.
	if (addressObj != null) {
		params.put("provinceCode", addressObj.getProvinceCode());
		params.put("provinceName", addressObj.getProvinceName());
		params.put("cityCode", addressObj.getCityCode());
		params.put("cityName", addressObj.getCityName());
		params.put("areaCode", addressObj.getAreaCode());
		params.put("areaName", addressObj.getAreaName());
		// The flat address was put first so it survives here: flat "A" with an addressObj address
		// "B" sends "B", while a null addressObj address leaves "A".
		if (addressObj.getAddress() != null) {
			params.put("address", addressObj.getAddress());
		}
		params.put("latitude", addressObj.getLatitude());
		params.put("longitude", addressObj.getLongitude());
	}
	if (companyOptionsList != null) {
		params.put("companyOptionsList", companyOptionsList);
	}
	return params;
}

}
