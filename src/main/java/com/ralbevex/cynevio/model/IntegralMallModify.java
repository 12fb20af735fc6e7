/*
 * IntegralMallModify holds one item and can be built in two ways from a response made of a head
 * and a body. getFromJson hands the whole body to JsonUtil.fromJson. getIntegralMallListFromJson
 * walks a JSON array and fills each entry by hand in getFromJSONObject. That hand-written mapping
 * sets only some fields, so clerkCode, status, goods, taokaView and courseCard stay null on list
 * entries.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralMallModify extends BaseModel {


	private static final long serialVersionUID = 8686988325806861109L;
	private String belongToPartyCode;
	private String clerkCode;
	private String objName;
	private String isScore;
	private String type;
	private Date createdAt;
	private String belongToPartyType;
	private String code;
	private String cover;
	private BigDecimal score;
	/**
	 * The field is named descriptions, but its accessors are getDescription and setDescription.
	 * getFromJSONObject reads the "descriptions" key into it.
	 */
	private String descriptions;
	private CourseCard courseCard;
	private String status;

	private String goods;
	private String taokaView;

	public String getTaokaView() {
		return taokaView;
	}

	public void setTaokaView(String taokaView) {
		this.taokaView = taokaView;
	}
	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}
	public CourseCard getCourseCard() {
		return courseCard;
	}

	public void setCourseCard(CourseCard courseCard) {
		this.courseCard = courseCard;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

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

	public String getIsScore() {
		return isScore;
	}

	public void setIsScore(String isScore) {
		this.isScore = isScore;
	}

	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	public String getBelongToPartyCode() {
		return belongToPartyCode;
	}

	public void setBelongToPartyCode(String belongToPartyCode) {
		this.belongToPartyCode = belongToPartyCode;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getBelongToPartyType() {
		return belongToPartyType;
	}

	public void setBelongToPartyType(String belongToPartyType) {
		this.belongToPartyType = belongToPartyType;
	}

	public String getDescription() {
		return descriptions;
	}

	public void setDescription(String description) {
		this.descriptions = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	/**
	 * getFromJSONObject fills this only when the entry has a "scoreImgList" key whose string value
	 * is not null-like; otherwise it stays null.
	 */
	private List<MorePic> scoreImgList;

	public List<MorePic> getScoreImgList() {
		return scoreImgList;
	}

	public void setScoreImgList(List<MorePic> scoreImgList) {
		this.scoreImgList = scoreImgList;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Converts the given JSON text with JsonUtil.fromJson; getFromJson passes it only the body,
	 * never the full response.
	 */
	public static IntegralMallModify getProductSkuFromJSONObject(String json) {
		return JsonUtil.fromJson(json, IntegralMallModify.class);
	}

	/**
	 * Returns null for null-like input. The head is attached only when getHead gave one; otherwise
	 * the object keeps whatever JsonUtil produced.
	 */
	public static IntegralMallModify getFromJson(String json) {
		if (Strings.isNull(json))
			return null;
		Head head = getHead(json);
		String body = getBody(json);
		IntegralMallModify integralMallModify = getProductSkuFromJSONObject( body);
		if (head != null) {
			integralMallModify.setHead(head);
		}
		return integralMallModify;
	}
	/**
	 * Returns null for null-like input. Otherwise it returns a list model holding each entry
	 * parsed before any JSONException, which is printed, not thrown.
	 */
	public static BaseListModel<IntegralMallModify> getIntegralMallListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			List<IntegralMallModify> lists = new ArrayList<>();
			try {
				JSONArray jArray = new JSONArray(body);
				for (int i = 0; i < jArray.length(); i++) {
					lists.add(getFromJSONObject(jArray.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BaseListModel<IntegralMallModify> tt = new BaseListModel<IntegralMallModify>();
			// head
			tt.setHead(head);
			// body
			tt.setLists(lists);
			return tt;
		}
		return null;
	}
	public static  IntegralMallModify getFromJSONObject(JSONObject obj) {
		IntegralMallModify integralMallModify = new IntegralMallModify();
		integralMallModify.setCode(Strings.getString(obj, "code"));
		integralMallModify.setObjName(Strings.getString(obj, "objName"));
		integralMallModify.setBelongToPartyCode(Strings.getString(obj, "belongToPartyCode"));
		integralMallModify.setBelongToPartyType(Strings.getString(obj, "belongToPartyType"));
		// Strings.getDate and Strings.getMoney turn these two keys into a Date and a BigDecimal;
		// the other keys are read as strings.
		integralMallModify.setCreatedAt(Strings.getDate(obj, "createdAt"));
		integralMallModify.setCover(Strings.getString(obj, "cover"));
		integralMallModify.setType(Strings.getString(obj, "type"));
		integralMallModify.setScore(Strings.getMoney(obj,"score"));
		integralMallModify.setDescription(Strings.getString(obj, "descriptions"));
		integralMallModify.setIsScore(Strings.getString(obj, "isScore"));
		// Two checks guard this call: the key must exist, and its string value must not be
		// null-like. Only then is the text passed to MorePic.getListFromJson, so an entry without
		// the key leaves scoreImgList null.
		if (obj.has("scoreImgList")) {
			if (!Strings.isNull(Strings.getString(obj, "scoreImgList")))
				integralMallModify.setScoreImgList(MorePic.getListFromJson(Strings.getString(obj, "scoreImgList")));
		}
		return integralMallModify;
	}
}
