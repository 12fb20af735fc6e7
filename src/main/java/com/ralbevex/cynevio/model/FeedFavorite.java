/*
 * Holds one user who liked a feed post, keeping only a user name and an avatar. getFromJson builds
 * a single instance from a full response, and getPraiseList builds one instance per element of an
 * array. Both read the name from "addition1" and the avatar from "addition2", and neither fills
 * fromPartyCode or feedCode. toMap builds request parameters keyed by a feed id.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于获取朋友圈下的点赞列表，当用于获取朋友圈点赞时使用getFromJson方法获取，当用于获取朋友圈点赞列表的时候，
 * 使用getPraiseList()。
 */
public class FeedFavorite extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fromPartyCode;
	private String userName;
	private String userAvatar;
	private String feedCode;

	public FeedFavorite() {
		super();
	}

	public String getFromPartyCode() {
		return fromPartyCode;
	}

	public void setFromPartyCode(String fromPartyCode) {
		this.fromPartyCode = fromPartyCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getFeedCode() {
		return feedCode;
	}

	public void setFeedCode(String feedCode) {
		this.feedCode = feedCode;
	}

	/**
	 * Never returns null. If the input passes Strings.isNull, or the body is not a JSON object,
	 * the caller gets an empty FeedFavorite, possibly with only its head set.
	 */
	public static FeedFavorite getFromJson(String json) {
		FeedFavorite favorite = new FeedFavorite();
		Head head;

		if (Strings.isNull(json) == false) {
			head = BaseModel.getHead(json);
			json = BaseModel.getBody(json);
			favorite.setHead(head);
		}
		// Catches both a null argument and a null body returned by getBody before JSONObject is
		// built.
		if (json == null) {
			return favorite;
		}
		try {
			JSONObject jsonobj = new JSONObject(json);
			favorite.setUserAvatar(Strings.getString(jsonobj, "addition2"));
			favorite.setUserName(Strings.getString(jsonobj, "addition1"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return favorite;
	}

	/**
	 * A malformed element is logged and skipped, so the result can be shorter than the array.
	 * dataArr must be non-null because length() is called on it.
	 */
	public static List<FeedFavorite> getPraiseList(JSONArray dataArr) {
		List<FeedFavorite> favorites = new ArrayList<FeedFavorite>();
		for (int i = 0; i < dataArr.length(); i++) {
			try {
				FeedFavorite favorite = new FeedFavorite();
				JSONObject jsonObject = dataArr.getJSONObject(i);
				favorite.setUserAvatar(Strings.getString(jsonObject,
						"addition2"));
				favorite.setUserName(Strings.getString(jsonObject, "addition1"));
				favorites.add(favorite);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return favorites;
	}

	public static HashMap<String, Object> toMap(int feedId) {
		HashMap<String, Object> map=new HashMap<String, Object>();
		// The bracketed key nests feed_id under feed_favorite in form-style parameter naming.
		map.put("feed_favorite[feed_id]", feedId);
		return map;
		
	}
	
	

}
