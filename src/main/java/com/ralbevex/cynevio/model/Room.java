/*
 * Room model that is read from list replies and written back as request parameters.
 * getListFromJson wraps the reply head and the body array in a BaseListModel, toParams builds the
 * map for adding or updating a room, and getLabel supplies the name for ISelObject.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Room extends BaseModel implements Serializable, ISelObject {

	private static final long serialVersionUID = 1L;
	private String name;
	private String shopCode;
	private String companyCode;
	private String status;
	private String code;
	private Integer id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * A JSON array of Room; an empty list for empty or non-array text.
	 */
	public static List<Room> getListFromArray(String array) {
		// Non-array or null text gives an empty list, and so does a null from JsonUtil on the next
		// lines.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<Room>();
		}
		List<Room> list = JsonUtil.getListFromJSON(array, Room[].class);
		return list == null ? new ArrayList<Room>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<Room> getListFromJson(String json) {
		BaseListModel<Room> model = new BaseListModel<Room>();
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}

	/**
	 * Parameters of /company/room/add (isCreate) and /company/room/update.
	 */
	public HashMap<String, Object> toParams(boolean isCreate) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only updates send "code"; a create omits it. The id field is never sent, and null fields
		// are still put into the map as null values.
		if (!isCreate) {
			params.put("code", code);
		}
		params.put("name", name);
		params.put("shopCode", shopCode);
		params.put("companyCode", companyCode);
		params.put("status", status);
		return params;
	}

	/**
	 * The ISelObject label is the room name, or null if it is unset.
	 */
	@Override
	public String getLabel() {
		return name;
	}
}
