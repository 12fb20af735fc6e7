/*
 * Models a category in a three-level tree: each category holds propertyModelList of
 * CustomerMouldTwoCategory, and each of those holds valueModelList of CustomerMouldThreeCategory.
 * Parsers read a reply's body as one category or an array of them, attaching the head; the list
 * path always yields a non-null list. Only isOpen can be changed after parsing, through its
 * setter.
 */
package com.ralbevex.cynevio.model.customerMould;

import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerMouldCategory extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String categoryName;
	/**
	 * The second tree level; it stays null until something sets it, so check before iterating.
	 */
	private List<CustomerMouldTwoCategory> propertyModelList;
	private String categorySex;
	private String categoryCode;
	private String code;
	/**
	 * isOpen and sex are boxed Integers, null until set; their numeric meanings are not defined in
	 * this class.
	 */
	private Integer isOpen;
	private String type;
	private Integer sex;
	private String name;

	public String getCategoryName() {
		return categoryName;
	}

	public List<CustomerMouldTwoCategory> getPropertyModelList() {
		return propertyModelList;
	}

	public String getCategorySex() {
		return categorySex;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getCode() {
		return code;
	}

	public Integer getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(Integer isOpen) {
		this.isOpen = isOpen;
	}

	public String getType() {
		return type;
	}

	public Integer getSex() {
		return sex;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads "head" and the "body" object of a reply; returns null only for an empty reply.
	 */
	public static CustomerMouldCategory getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// getBody yields text, so the String overload runs; it returns null for an empty or
		// non-object body, and an empty category replaces it.
		CustomerMouldCategory model = getFromJSONObject(getBody(json));
		if (model == null) {
			model = new CustomerMouldCategory();
		}
		model.setHead(getHead(json));
		return model;
	}

	/**
	 * A JSON array of CustomerMouldCategory; an empty list for empty or non-array text.
	 */
	public static List<CustomerMouldCategory> getListFromArray(String array) {
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<CustomerMouldCategory>();
		}
		// A null from JsonUtil becomes an empty list.
		List<CustomerMouldCategory> list = JsonUtil.getListFromJSON(array, CustomerMouldCategory[].class);
		return list == null ? new ArrayList<CustomerMouldCategory>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<CustomerMouldCategory> getListFromJson(String json) {
		// No empty-input check here, unlike getFromJson.
		BaseListModel<CustomerMouldCategory> model = new BaseListModel<CustomerMouldCategory>();
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}

	public static CustomerMouldCategory getFromJSONObject(String body) {
		// trim lets leading whitespace pass; this class has no JSONObject overload.
		if (Strings.isNull(body) || !body.trim().startsWith("{")) {
			return null;
		}
		return JsonUtil.fromJson(body, CustomerMouldCategory.class);
	}
}
