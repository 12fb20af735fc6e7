/*
 * Parses device entries with a serial, shop details, an isOpen flag and a status. A single object
 * goes through getStting and an array through getDealListFromJson, and each of these attaches the
 * head from the full reply text. Both pass payload objects to getFromJSONObject, which keeps
 * primitive defaults for missing numeric keys. The nested Paras type only holds an id, a status
 * and two codes, and this class has no parsing code for it.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Face extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so a reply without "deviceId" leaves 0, not null.
	 */
	private int deviceId;
	private String deviceSn;
	private String shopCode;
	private String shopName;
	/**
	 * Same rule as deviceId: 0 when the key is absent.
	 */
	private int isOpen;
	private String status;

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	static Face getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Face item = new Face();
		// Checked with has before ReplyParser.intValue, so {"deviceSn":"X"} gives deviceId 0 and
		// isOpen 0.
		if (ReplyParser.has(o, "deviceId")) {
			item.setDeviceId(ReplyParser.intValue(o, "deviceId"));
		}
		item.setDeviceSn(ReplyParser.str(o, "deviceSn"));
		item.setShopCode(ReplyParser.str(o, "shopCode"));
		item.setShopName(ReplyParser.str(o, "shopName"));
		if (ReplyParser.has(o, "isOpen")) {
			item.setIsOpen(ReplyParser.intValue(o, "isOpen"));
		}
		item.setStatus(ReplyParser.str(o, "status"));
		return item;
	}

	static List<Face> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Face> list = new ArrayList<Face>();
		for (int i = 0; i < array.length(); i++) {
			// Elements for which ReplyParser.at returns null are skipped.
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Face getStting(String json) {
		// Only text rejected by Strings.isNull returns null; every later path returns an instance.
		if (Strings.isNull(json)) {
			return null;
		}
		Face item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// A payload with no object still yields a Face carrying the head, with its ints at 0.
		if (item == null) {
			item = new Face();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Face> getDealListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Face> model = new BaseListModel<Face>();
		model.setHead(getHead(json));
		List<Face> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// lists is never null for a non-null model: a payload without an array gives an empty
		// list.
		model.setLists(list == null ? new ArrayList<Face>() : list);
		return model;
	}

	/**
	 * A plain holder of four values; unlike Face, its status is an int, and nothing in this class
	 * fills it from JSON.
	 */
	public static class Paras extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id;
		private int status;
		private String shopCode;
		private String companyCode;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getShopCode() {
			return shopCode;
		}

		public void setShopCode(String shopCode) {
			this.shopCode = shopCode;
		}

		public String getCompanyCode() {
			return companyCode;
		}

		public void setCompanyCode(String companyCode) {
			this.companyCode = companyCode;
		}

	}

}
