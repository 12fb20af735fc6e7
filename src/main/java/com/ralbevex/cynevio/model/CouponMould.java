/*
 * Reads a list of coupon templates from a reply and holds each one's code, objName, imgUrl and
 * isNew. getListFromJson rejects a blank string, attaches the head, and hands the body array to
 * getFromJSONArray, which builds one item per object entry through getFromJSONObject. The check
 * flag is not filled from the reply and reads false until setCheck is called.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CouponMould extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String objName;
	private String imgUrl;
	private boolean isNew;
	private boolean check;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isIsNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	static CouponMould getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		CouponMould item = new CouponMould();
		item.setCode(ReplyParser.str(o, "code"));
		item.setObjName(ReplyParser.str(o, "objName"));
		item.setImgUrl(ReplyParser.str(o, "imgUrl"));
		// isNew is only touched when the key exists, so a reply without it leaves the primitive's
		// default false.
		if (ReplyParser.has(o, "isNew")) {
			item.setIsNew(ReplyParser.boolValue(o, "isNew"));
		}
		return item;
	}

	/**
	 * A null array gives null, which getListFromJson replaces with an empty list; entries for
	 * which ReplyParser.at yields null are dropped.
	 */
	static List<CouponMould> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<CouponMould> list = new ArrayList<CouponMould>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<CouponMould> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<CouponMould> model = new BaseListModel<CouponMould>();
		model.setHead(getHead(json));
		List<CouponMould> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// Falls back to an empty list so callers can loop over the result without a null check.
		model.setLists(list == null ? new ArrayList<CouponMould>() : list);
		return model;
	}

}
