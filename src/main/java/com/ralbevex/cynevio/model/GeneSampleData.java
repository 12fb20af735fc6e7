/*
 * Parses a paged sample list. It holds recordCount plus content entries, each with a name, a
 * mobile, a sample number, an online report value and a creation time. getFromJson pulls the
 * payload object, builds the wrapper and its ContentBean list, then attaches the head from the
 * full text. Absent objects map to null, and null array elements are skipped.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeneSampleData extends BaseModel implements Serializable {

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

	static GeneSampleData getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		GeneSampleData item = new GeneSampleData();
		// recordCount is read only when the key exists, so a reply without it leaves the int
		// default 0.
		if (ReplyParser.has(o, "recordCount")) {
			item.setRecordCount(ReplyParser.intValue(o, "recordCount"));
		}
		// Null rather than empty when ReplyParser.arr yields null for "content".
		item.setContent(ContentBean.getFromJSONArray(ReplyParser.arr(o, "content")));
		return item;
	}

	static List<GeneSampleData> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<GeneSampleData> list = new ArrayList<GeneSampleData>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static GeneSampleData getFromJson(String json) {
		// Returns null only for text that Strings.isNull flags. Any other text yields an instance,
		// empty when the payload has no object, with the head set afterwards.
		if (Strings.isNull(json)) {
			return null;
		}
		GeneSampleData item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new GeneSampleData();
		}
		item.setHead(getHead(json));
		return item;
	}

	public static class ContentBean extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private String name;
		private String mobile;
		private String sampleNo;
		private String onlineReport;
		private long createTime;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getSampleNo() {
			return sampleNo;
		}

		public void setSampleNo(String sampleNo) {
			this.sampleNo = sampleNo;
		}

		public String getOnlineReport() {
			return onlineReport;
		}

		public void setOnlineReport(String onlineReport) {
			this.onlineReport = onlineReport;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		static ContentBean getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			ContentBean item = new ContentBean();
			item.setName(ReplyParser.str(o, "name"));
			item.setMobile(ReplyParser.str(o, "mobile"));
			item.setSampleNo(ReplyParser.str(o, "sampleNo"));
			item.setOnlineReport(ReplyParser.str(o, "onlineReport"));
			// createTime is a primitive long, read only when the key is present, so a missing key
			// shows as 0 and cannot be told apart from an actual 0.
			if (ReplyParser.has(o, "createTime")) {
				item.setCreateTime(ReplyParser.longValue(o, "createTime"));
			}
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

	}

}
