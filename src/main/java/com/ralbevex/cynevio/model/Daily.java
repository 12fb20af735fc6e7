/*
 * Maps a reply into a three-level tree. Daily holds a code, a type, a BigDecimal sumPrice and a
 * list of ViewsBean. Each ViewsBean holds a Date, a BigDecimal totalPrice and a list of
 * ExpensesBean line items. getFromJson parses a single object payload, and getListFromJson parses
 * an array payload into a BaseListModel; both take the head from the whole text. Parsing moves
 * downward, with each getFromJSONObject calling the next level's getFromJSONArray for its child
 * key, so a null child array leaves that one list null. Money goes through ReplyParser.money and
 * timestamps through ReplyParser.date.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Daily extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String type;
	/**
	 * Taken straight from "sumPrice"; nothing here derives it from the totals inside views.
	 */
	private BigDecimal sumPrice;
	private List<ViewsBean> views;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BigDecimal getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(BigDecimal sumPrice) {
		this.sumPrice = sumPrice;
	}

	public List<ViewsBean> getViews() {
		return views;
	}

	public void setViews(List<ViewsBean> views) {
		this.views = views;
	}

	static Daily getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Daily item = new Daily();
		item.setCode(ReplyParser.str(o, "code"));
		item.setType(ReplyParser.str(o, "type"));
		item.setSumPrice(ReplyParser.money(o, "sumPrice"));
		// Null when ReplyParser.arr yields null for "views", which stops the descent for this
		// Daily only.
		item.setViews(ViewsBean.getFromJSONArray(ReplyParser.arr(o, "views")));
		return item;
	}

	static List<Daily> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Daily> list = new ArrayList<Daily>();
		for (int i = 0; i < array.length(); i++) {
			// Elements for which ReplyParser.at returns null are skipped, so indices in the result
			// can differ from those in the array.
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Daily getFromJson(String json) {
		// Only text rejected by Strings.isNull gives null; after this check an instance is always
		// returned.
		if (Strings.isNull(json)) {
			return null;
		}
		Daily item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// A payload with no object still yields a blank Daily carrying the head.
		if (item == null) {
			item = new Daily();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Daily> getListFromJson(String json) {
		// Null text returns null; otherwise the model is always returned, with its head set before
		// the body is read.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Daily> model = new BaseListModel<Daily>();
		model.setHead(getHead(json));
		List<Daily> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// For a non-null model lists is never null: a payload that yields no array gives an empty
		// list, so callers can iterate without a check, and an array of two objects gives two
		// entries.
		model.setLists(list == null ? new ArrayList<Daily>() : list);
		return model;
	}

	/**
	 * Middle level: one per kept element of "views", each with its own expenses list.
	 */
	public static class ViewsBean extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private Date expensesTime;
		/**
		 * Read directly from "totalPrice", not computed from the expenses below.
		 */
		private BigDecimal totalPrice;
		private List<ExpensesBean> expenses;

		public Date getExpensesTime() {
			return expensesTime;
		}

		public void setExpensesTime(Date expensesTime) {
			this.expensesTime = expensesTime;
		}

		public BigDecimal getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(BigDecimal totalPrice) {
			this.totalPrice = totalPrice;
		}

		public List<ExpensesBean> getExpenses() {
			return expenses;
		}

		public void setExpenses(List<ExpensesBean> expenses) {
			this.expenses = expenses;
		}

		static ViewsBean getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			ViewsBean item = new ViewsBean();
			item.setExpensesTime(ReplyParser.date(o, "expensesTime"));
			item.setTotalPrice(ReplyParser.money(o, "totalPrice"));
			// Null when "expenses" yields no array, in the same way views is handled one level up.
			item.setExpenses(ExpensesBean.getFromJSONArray(ReplyParser.arr(o, "expenses")));
			return item;
		}

		static List<ViewsBean> getFromJSONArray(JSONArray array) {
			if (array == null) {
				return null;
			}
			List<ViewsBean> list = new ArrayList<ViewsBean>();
			for (int i = 0; i < array.length(); i++) {
				// Same skip rule as Daily.getFromJSONArray.
				JSONObject o = ReplyParser.at(array, i);
				if (o != null) {
					list.add(getFromJSONObject(o));
				}
			}
			return list;
		}

		/**
		 * Leaf level, parsed from each kept object in "expenses", with no child lists of its own.
		 */
		public static class ExpensesBean extends BaseModel implements Serializable {

			private static final long serialVersionUID = 1L;
			private String code;
			private String type;
			private String typeCode;
			private BigDecimal price;
			private String remarks;
			private Date date;

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getTypeCode() {
				return typeCode;
			}

			public void setTypeCode(String typeCode) {
				this.typeCode = typeCode;
			}

			public BigDecimal getPrice() {
				return price;
			}

			public void setPrice(BigDecimal price) {
				this.price = price;
			}

			public String getRemarks() {
				return remarks;
			}

			public void setRemarks(String remarks) {
				this.remarks = remarks;
			}

			public Date getDate() {
				return date;
			}

			public void setDate(Date date) {
				this.date = date;
			}

			static ExpensesBean getFromJSONObject(JSONObject o) {
				if (o == null) {
					return null;
				}
				ExpensesBean item = new ExpensesBean();
				item.setCode(ReplyParser.str(o, "code"));
				item.setType(ReplyParser.str(o, "type"));
				item.setTypeCode(ReplyParser.str(o, "typeCode"));
				item.setPrice(ReplyParser.money(o, "price"));
				item.setRemarks(ReplyParser.str(o, "remarks"));
				// Parsed through the same ReplyParser.date helper as expensesTime one level up.
				item.setDate(ReplyParser.date(o, "date"));
				return item;
			}

			static List<ExpensesBean> getFromJSONArray(JSONArray array) {
				if (array == null) {
					return null;
				}
				List<ExpensesBean> list = new ArrayList<ExpensesBean>();
				for (int i = 0; i < array.length(); i++) {
					// Entries returned as null are dropped here as well.
					JSONObject o = ReplyParser.at(array, i);
					if (o != null) {
						list.add(getFromJSONObject(o));
					}
				}
				return list;
			}

		}

	}

}
