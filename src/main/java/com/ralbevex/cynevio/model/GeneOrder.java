/*
 * Parses a paged order reply: a total recordCount plus a content list of orders. Each order
 * carries its money fields as strings, a sample flag and its own list of line items. getFromJson
 * extracts the payload object, builds the tree GeneOrder, then ContentBean, then ItemBean, and
 * attaches the head from the full text. Every level uses the same null-to-null object parser and
 * null-skipping list parser. Lists stay null when ReplyParser.arr yields null for their key.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeneOrder extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int recordCount;
	private List<ContentBean> content;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	public void setContent(List<ContentBean> content) {
		this.content = content;
	}

	static GeneOrder getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		GeneOrder item = new GeneOrder();
		// The has check guards the primitive read. When the key is absent, recordCount keeps the
		// int default 0, so 0 means either an empty result or a missing field.
		if (ReplyParser.has(o, "recordCount")) {
			item.setRecordCount(ReplyParser.intValue(o, "recordCount"));
		}
		// content is null, not empty, whenever ReplyParser.arr gives null for the key, so callers
		// must check before iterating.
		item.setContent(ContentBean.getFromJSONArray(ReplyParser.arr(o, "content")));
		return item;
	}

	static List<GeneOrder> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<GeneOrder> list = new ArrayList<GeneOrder>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static GeneOrder getFromJson(String json) {
		// Returns null only when Strings.isNull flags the text. Otherwise it returns an instance,
		// an empty GeneOrder with recordCount 0 if the payload holds no object, so the head set
		// below is always available.
		if (Strings.isNull(json)) {
			return null;
		}
		GeneOrder item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new GeneOrder();
		}
		item.setHead(getHead(json));
		return item;
	}

	public static class ContentBean extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * orderId is a primitive int read only when present, so an order missing the key reports 0
		 * rather than null.
		 */
		private int orderId;
		private String needPayMoney;
		private String shippingAmount;
		private String sampleFlag;
		/**
		 * Filled from the reply key "items", not a key named after the field. Renaming either side
		 * must keep that mapping in getFromJSONObject.
		 */
		private List<ItemBean> itemBeanList;

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public String getNeedPayMoney() {
			return needPayMoney;
		}

		public void setNeedPayMoney(String needPayMoney) {
			this.needPayMoney = needPayMoney;
		}

		public String getShippingAmount() {
			return shippingAmount;
		}

		public void setShippingAmount(String shippingAmount) {
			this.shippingAmount = shippingAmount;
		}

		public String getSampleFlag() {
			return sampleFlag;
		}

		public void setSampleFlag(String sampleFlag) {
			this.sampleFlag = sampleFlag;
		}

		public List<ItemBean> getItemBeanList() {
			return itemBeanList;
		}

		public void setItemBeanList(List<ItemBean> itemBeanList) {
			this.itemBeanList = itemBeanList;
		}

		static ContentBean getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			ContentBean item = new ContentBean();
			if (ReplyParser.has(o, "orderId")) {
				item.setOrderId(ReplyParser.intValue(o, "orderId"));
			}
			item.setNeedPayMoney(ReplyParser.str(o, "needPayMoney"));
			item.setShippingAmount(ReplyParser.str(o, "shippingAmount"));
			item.setSampleFlag(ReplyParser.str(o, "sampleFlag"));
			item.setItemBeanList(ItemBean.getFromJSONArray(ReplyParser.arr(o, "items")));
			return item;
		}

		static List<ContentBean> getFromJSONArray(JSONArray array) {
			if (array == null) {
				return null;
			}
			List<ContentBean> list = new ArrayList<ContentBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = ReplyParser.at(array, i);
				if (o != null) {
					list.add(getFromJSONObject(o));
				}
			}
			return list;
		}

		public static class ItemBean extends BaseModel implements Serializable {

			private static final long serialVersionUID = 1L;
			private String name;
			private String price;
			private Integer num;
			private String image;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public Integer getNum() {
				return num;
			}

			public void setNum(Integer num) {
				this.num = num;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			static ItemBean getFromJSONObject(JSONObject o) {
				if (o == null) {
					return null;
				}
				ItemBean item = new ItemBean();
				item.setName(ReplyParser.str(o, "name"));
				item.setPrice(ReplyParser.str(o, "price"));
				// num is a boxed Integer read through ReplyParser.integer with no has guard,
				// unlike the int fields, which are read only after has confirms the key.
				item.setNum(ReplyParser.integer(o, "num"));
				item.setImage(ReplyParser.str(o, "image"));
				return item;
			}

			static List<ItemBean> getFromJSONArray(JSONArray array) {
				if (array == null) {
					return null;
				}
				List<ItemBean> list = new ArrayList<ItemBean>();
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

}
