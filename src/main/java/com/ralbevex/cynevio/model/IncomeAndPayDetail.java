/*
 * Parses a list reply of income and payment entries. Each entry has a code, a numeric metaType, a
 * subject type, and a name, date and amount as text, plus a nested list of detail rows carrying
 * the same name, date and amount trio. getListFromJson sets the head, maps the payload array
 * through getFromJSONObject, and guarantees a non-null outer list. The nested list gets no such
 * fallback.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeAndPayDetail extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	/**
	 * A boxed Integer read through ReplyParser.integer without a has guard, unlike the primitive
	 * counters in other models.
	 */
	private Integer metaType;
	private String subjectType;
	private String name;
	/**
	 * date and amount stay as the raw text from the reply. Nothing here converts them to Date or
	 * number, so sorting or summing needs a conversion first.
	 */
	private String date;
	private String amount;
	private List<DetailListBean> list;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getMetaType() {
		return metaType;
	}

	public void setMetaType(Integer metaType) {
		this.metaType = metaType;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public List<DetailListBean> getList() {
		return list;
	}

	public void setList(List<DetailListBean> list) {
		this.list = list;
	}

	static IncomeAndPayDetail getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		IncomeAndPayDetail item = new IncomeAndPayDetail();
		item.setCode(ReplyParser.str(o, "code"));
		item.setMetaType(ReplyParser.integer(o, "metaType"));
		item.setSubjectType(ReplyParser.str(o, "subjectType"));
		item.setName(ReplyParser.str(o, "name"));
		item.setDate(ReplyParser.str(o, "date"));
		item.setAmount(ReplyParser.str(o, "amount"));
		// list is null when ReplyParser.arr yields null for "list". The empty-list fallback in
		// getListFromJson covers only the outer list, not these detail rows.
		item.setList(DetailListBean.getFromJSONArray(ReplyParser.arr(o, "list")));
		return item;
	}

	static List<IncomeAndPayDetail> getFromJSONArray(JSONArray array) {
		// Null array gives null. Null elements from ReplyParser.at are skipped, so the indexes of
		// the result can differ from the array's.
		if (array == null) {
			return null;
		}
		List<IncomeAndPayDetail> list = new ArrayList<IncomeAndPayDetail>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<IncomeAndPayDetail> getListFromJson(String json) {
		// Returns null only for text that Strings.isNull flags. Otherwise the head is set first
		// and the lists hold either the parsed entries or an empty list when the payload has no
		// array.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<IncomeAndPayDetail> model = new BaseListModel<IncomeAndPayDetail>();
		model.setHead(getHead(json));
		List<IncomeAndPayDetail> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		model.setLists(list == null ? new ArrayList<IncomeAndPayDetail>() : list);
		return model;
	}

	public static class DetailListBean extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private String name;
		private String date;
		private String amount;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		/**
		 * Reads the three strings unconditionally from keys of the same names. A new row is made
		 * for each element.
		 */
		static DetailListBean getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			DetailListBean item = new DetailListBean();
			item.setName(ReplyParser.str(o, "name"));
			item.setDate(ReplyParser.str(o, "date"));
			item.setAmount(ReplyParser.str(o, "amount"));
			return item;
		}

		static List<DetailListBean> getFromJSONArray(JSONArray array) {
			if (array == null) {
				return null;
			}
			List<DetailListBean> list = new ArrayList<DetailListBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = ReplyParser.at(array, i);
				if (o != null) {
					list.add(getFromJSONObject(o));
				}
			}
			return list;
		}

	}

}
