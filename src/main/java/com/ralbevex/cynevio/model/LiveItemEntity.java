/*
 * LiveItemEntity describes one live item and is filled from responses made of a head and a body.
 * getListFromJson and getFromJson pass the body to JsonUtil, as an array of entities or as one
 * entity, and then attach the head. getLiveInfoFromJson expects a wrapping object instead: its
 * "brochure" key holds the entity, and its "subscribeTimes" key holds a count that is copied onto
 * that entity. All other members are plain properties.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveItemEntity extends BaseModel {

	/**
	 * 直播状态：企划
	 */
	public static final String STATUS_UNPERFORMED = "UNPERFORMED";

	/**
	 * 直播状态：进行中
	 */
	public static final String STATUS_ONGOING = "ONGOING";

	/**
	 * 直播状态：已取消
	 */
	public static final String STATUS_CANCELED = "CANCELED";

	/**
	 * 直播状态：完结
	 */
	public static final String STATUS_FINISHED = "FINISHED";
	private String title;
	/**
	 * 访问url
	 */
	private String url;
	private String image;
	private String introduction;
	private int id;
	/**
	 * Two accessor pairs, isIsPaid/setIsPaid and isPaid/setPaid, read and write this same field,
	 * so a value set through one pair shows through the other.
	 */
	private boolean isPaid;
	private String status;
	private String content;
	private String liveRange;
	private int isFree;
	private BigDecimal annualFare;
	private int canBeMultiplySubscribed;
	private BigDecimal price;
	private int audiNum;
	private String teacherName;
	private String teacherCode;
	private String lecturerIntro;
	private Date createdAt;
	private String menuImg;
	private String code;
	private String profilePic;
	private Date updatedAt;
	private Date liveTime;
	private Date liveTimeEnd;
	private String mobile;
	/**
	 * This is a boxed Integer, so it stays null unless set; only getLiveInfoFromJson fills it from
	 * a response.
	 */
	private Integer subscribeTimes;

	public Integer getSubscribeTimes() {
		return subscribeTimes;
	}

	public void setSubscribeTimes(Integer subscribeTimes) {
		this.subscribeTimes = subscribeTimes;
	}

	public String getMenuImg() {
		return menuImg;
	}

	public void setMenuImg(String menuImg) {
		this.menuImg = menuImg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherCode() {
		return teacherCode;
	}

	public void setTeacherCode(String teacherCode) {
		this.teacherCode = teacherCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public String getLiveRange() {
		return liveRange;
	}

	public void setLiveRange(String liveRange) {
		this.liveRange = liveRange;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public int getAudiNum() {
		return audiNum;
	}

	public void setAudiNum(int audiNum) {
		this.audiNum = audiNum;
	}

	public boolean isIsPaid() {
		return isPaid;
	}

	public void setIsPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getLiveTime() {
		return liveTime;
	}

	public void setLiveTime(Date liveTime) {
		this.liveTime = liveTime;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Returns null for null-like input. Otherwise it returns a list model that holds what
	 * JsonUtil.getListFromJSON gives for the body, with the head set whatever that result is.
	 */
	public static BaseListModel<LiveItemEntity> getListFromJson(String json) {
		if (Strings.isNull(json))
			return null;
		Head head = getHead(json);
		String body = getBody(json);
        BaseListModel<LiveItemEntity> baseListModel=new BaseListModel<>();
		baseListModel.setLists(getListFromJSONObject(body));
		baseListModel.setHead(head);
		return baseListModel;
	}

	/**
	 * Passes the array class LiveItemEntity[].class so that JsonUtil can read a JSON array and
	 * return it as a List.
	 */
	private static List<LiveItemEntity> getListFromJSONObject(String json) {
		return JsonUtil.getListFromJSON(json, LiveItemEntity[].class);
	}

	/**
	 * Only the body goes to getFromJSONObject, and the head is attached only when getHead returned
	 * one.
	 */
	public static LiveItemEntity getFromJson(String json) {
		if (Strings.isNull(json))
			return null;
		Head head = getHead(json);
		String body = getBody(json);
		LiveItemEntity liveItemEntity = getFromJSONObject(body);
		if (head != null) {
			liveItemEntity.setHead(head);
		}
		return liveItemEntity;
	}
	public static LiveItemEntity getLiveInfoFromJson(String json) {
		if (Strings.isNull(json))
			return null;
		Head head = getHead(json);
		String body = getBody(json);
		// The body must be a JSON object. For {"brochure":{...},"subscribeTimes":2}, the brochure
		// text becomes the entity and its subscribeTimes becomes 2. A body that is not an object
		// returns null through the catch.
		try {
			JSONObject json1 = new JSONObject(body);
			LiveItemEntity brochure = getFromJSONObject(Strings.getString(json1, "brochure"));
			// The count is read from the outer body object, not from inside the brochure.
			brochure.setSubscribeTimes(Strings.getInt(new JSONObject(body),"subscribeTimes"));
			if (head != null) {
				brochure.setHead(head);
			}
			return brochure;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Public converter for a single entity; getFromJson and getLiveInfoFromJson both use it.
	 */
	public static LiveItemEntity getFromJSONObject(String json) {
		return JsonUtil.fromJson(json, LiveItemEntity.class);
	}


	public BigDecimal getAnnualFare() {
		return annualFare;
	}

	public void setAnnualFare(BigDecimal annualFare) {
		this.annualFare = annualFare;
	}

	public boolean isPaid() {
		return isPaid;
	}

	public void setPaid(boolean paid) {
		isPaid = paid;
	}

	public Date getLiveTimeEnd() {
		return liveTimeEnd;
	}

	public void setLiveTimeEnd(Date liveTimeEnd) {
		this.liveTimeEnd = liveTimeEnd;
	}

	public String getLecturerIntro() {
		return lecturerIntro;
	}

	public void setLecturerIntro(String lecturerIntro) {
		this.lecturerIntro = lecturerIntro;
	}

	public int getCanBeMultiplySubscribed() {
		return canBeMultiplySubscribed;
	}

	public void setCanBeMultiplySubscribed(int canBeMultiplySubscribed) {
		this.canBeMultiplySubscribed = canBeMultiplySubscribed;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}
}
