/*
 * Parses the ad switch and its list of ads from a reply. getFromJson reads the payload object and
 * the head. getFromJSONObject sets the flag and hands the ads array to the nested Ad parser, which
 * builds one Ad per object entry.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * False unless the reply has the key, since getFromJSONObject sets it only then.
	 */
	private boolean isShowAD;
	/**
	 * Can be null: Ad.getFromJSONArray returns null when ReplyParser.arr gives no array.
	 */
	private List<Ad> ads;

	public boolean isIsShowAD() {
		return isShowAD;
	}

	public void setIsShowAD(boolean isShowAD) {
		this.isShowAD = isShowAD;
	}

	public List<Ad> getAds() {
		return ads;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}

	static AdvertModel getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		AdvertModel item = new AdvertModel();
		if (ReplyParser.has(o, "isShowAD")) {
			item.setIsShowAD(ReplyParser.boolValue(o, "isShowAD"));
		}
		item.setAds(Ad.getFromJSONArray(ReplyParser.arr(o, "ads")));
		return item;
	}

	static List<AdvertModel> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<AdvertModel> list = new ArrayList<AdvertModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static AdvertModel getFromJson(String json) {
		if (Strings.isNull(json)) {
			// Null, not an empty model, when Strings.isNull rejects the text.
			return null;
		}
		AdvertModel item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// A missing payload object yields an empty model with ads null, so the head is still
		// attached.
		if (item == null) {
			item = new AdvertModel();
		}
		item.setHead(getHead(json));
		return item;
	}

	/**
	 * Reached only through AdvertModel's ads key here; its parsers mirror the outer ones,
	 * returning null for null input.
	 */
	public static class Ad extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private String code;
		private String name;
		private String imgUrl;
		private String linkUrl;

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

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}

		static Ad getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			Ad item = new Ad();
			item.setCode(ReplyParser.str(o, "code"));
			item.setName(ReplyParser.str(o, "name"));
			item.setImgUrl(ReplyParser.str(o, "imgUrl"));
			item.setLinkUrl(ReplyParser.str(o, "linkUrl"));
			return item;
		}

		static List<Ad> getFromJSONArray(JSONArray array) {
			if (array == null) {
				return null;
			}
			List<Ad> list = new ArrayList<Ad>();
			for (int i = 0; i < array.length(); i++) {
				// Entries that ReplyParser.at returns null for are skipped.
				JSONObject o = ReplyParser.at(array, i);
				if (o != null) {
					list.add(getFromJSONObject(o));
				}
			}
			return list;
		}

	}

}
