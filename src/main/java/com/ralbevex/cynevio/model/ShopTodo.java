/*
 * Holds one shop's daily work figures and turns response JSON into ShopTodo objects or lists. The
 * figures include bookings, revisits, cash summaries, attendance, writes and per-clerk entries.
 * Every static parser first splits the raw text with BaseModel.getHead and getBody, fills the
 * object or list from the body, and attaches the head, so callers get the response head along with
 * the data. Each parser returns null when Strings.isNull rejects the input. The list parsers
 * differ only in which part of the body they read and whether they check it for emptiness first.
 * Object building goes to JsonUtil through getListFromJSONObject and getFormJson.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:门店的模型
 */
public class ShopTodo extends BaseModel {

	
	private String updatedAt;
	
	private String createdAt;
	
	private String shopName;
	
	private int id;
	
	private String shopCode;
	
	private Integer serviceTimes;//服务人次
	
	private Integer revisitedCount;//回访数量
	
	private Integer newFeedCount;//新顾客数量
	
	private Integer summaryCount;//收银小结
	
	private Integer clerkCount;//员工人次
	
	private Integer feedVisitCount;//当日应回访
	
	/**
	 * Primitive int, unlike the Integer counts around it, so it reads 0 rather than null when
	 * never set; getBookingCount and getbookingCount both read this one field.
	 */
	private int bookingCount;//当日预约数
	
	private Integer nursingDiaryCount;//顾客护理笔记数
	
	private String code;
	
	private String date;
	
	private Integer abnormalAttends;
	
	private Integer originalAttends;
	
	private Integer attends;
	
	private Integer clerksCount;
	
	private Integer writedTimes;
	
	/**
	 * Per-clerk work entries for this shop; null until set.
	 */
	private List<ClerkTodo> clerkDayWorkInfoList;
	
	private boolean isOff;

	public List<ClerkTodo> getClerkDayWorkInfoList() {
		return clerkDayWorkInfoList;
	}

	public void setClerkDayWorkInfoList(List<ClerkTodo> clerkDayWorkInfoList) {
		this.clerkDayWorkInfoList = clerkDayWorkInfoList;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * @return the abnormalAttends
	 */
	public Integer getAbnormalAttends() {
		return abnormalAttends;
	}

	/**
	 * @param abnormalAttends
	 *            the abnormalAttends to set
	 */
	public void setAbnormalAttends(Integer abnormalAttends) {
		this.abnormalAttends = abnormalAttends;
	}

	/**
	 * @return the originalAttends
	 */
	public Integer getOriginalAttends() {
		return originalAttends;
	}

	/**
	 * @param originalAttends
	 *            the originalAttends to set
	 */
	public void setOriginalAttends(Integer originalAttends) {
		this.originalAttends = originalAttends;
	}

	/**
	 * @return the attends
	 */
	public Integer getAttends() {
		return attends;
	}

	/**
	 * @param attends
	 *            the attends to set
	 */
	public void setAttends(Integer attends) {
		this.attends = attends;
	}

	/**
	 * @return the clerksCount
	 */
	public Integer getClerksCount() {
		return clerksCount;
	}

	/**
	 * @param clerksCount
	 *            the clerksCount to set
	 */
	public void setClerksCount(Integer clerksCount) {
		this.clerksCount = clerksCount;
	}

	/**
	 * @return the writedTimes
	 */
	public Integer getWritedTimes() {
		return writedTimes;
	}

	/**
	 * @param writedTimes
	 *            the writedTimes to set
	 */
	public void setWritedTimes(Integer writedTimes) {
		this.writedTimes = writedTimes;
	}

	/**
	 * @return the feedVisitCount
	 */
	public Integer getFeedVisitCount() {
		return feedVisitCount;
	}

	/**
	 * @param feedVisitCount
	 *            the feedVisitCount to set
	 */
	public void setFeedVisitCount(Integer feedVisitCount) {
		this.feedVisitCount = feedVisitCount;
	}

	/**
	 * @return the bookingCount
	 */
	public int getBookingCount() {
		return bookingCount;
	}

	/**
	 * @param bookingCount
	 *            the bookingCount to set
	 */
	public void setBookingCount(int bookingCount) {
		this.bookingCount = bookingCount;
	}

	/**
	 * @return the summaryCount
	 */
	public Integer getSummaryCount() {
		return summaryCount;
	}

	/**
	 * @param summaryCount
	 *            the summaryCount to set
	 */
	public void setSummaryCount(Integer summaryCount) {
		this.summaryCount = summaryCount;
	}

	/**
	 * @return the clerkCount
	 */
	public Integer getClerkCount() {
		return clerkCount;
	}

	/**
	 * @param clerkCount
	 *            the clerkCount to set
	 */
	public void setClerkCount(Integer clerkCount) {
		this.clerkCount = clerkCount;
	}

	/**
	 * @return the revisitedCount
	 */
	public Integer getRevisitedCount() {
		return revisitedCount;
	}

	/**
	 * @param revisitedCount
	 *            the revisitedCount to set
	 */
	public void setRevisitedCount(Integer revisitedCount) {
		this.revisitedCount = revisitedCount;
	}

	public Integer getNewFeedCount() {
		return newFeedCount;
	}

	public void setNewFeedCount(Integer newFeedCount) {
		this.newFeedCount = newFeedCount;
	}

	public Integer getServiceTimes() {
		return serviceTimes;
	}

	public void setServiceTimes(Integer serviceTimes) {
		this.serviceTimes = serviceTimes;
	}

	/**
	 * @return the nursingDiaryCount
	 */
	public Integer getNursingDiaryCount() {
		return nursingDiaryCount;
	}

	/**
	 * @param nursingDiaryCount
	 *            the nursingDiaryCount to set
	 */
	public void setNursingDiaryCount(Integer nursingDiaryCount) {
		this.nursingDiaryCount = nursingDiaryCount;
	}

	/**
	 * @return the shopName
	 */
	public String getShopName() {
		return shopName;
	}

	/**
	 * @param shopName
	 *            the shopName to set
	 */
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * @return the bookingCount
	 */
	public int getbookingCount() {
		return bookingCount;
	}

	/**
	 * @param bookingCount
	 *            the bookingCount to set
	 */
	public void setbookingCount(int bookingCount) {
		this.bookingCount = bookingCount;
	}

	public boolean isOff() {
		return isOff;
	}

	public void setOff(boolean isOff) {
		this.isOff = isOff;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	/**
	 * Reads the list from the body's shopList member rather than from the whole body. When
	 * shopList is present and not empty per isEmptyBody, the list is built from it and lists is
	 * set; otherwise lists is null. For example, a body whose shopList holds two shops and whose
	 * top level has feedVisitCount 5 yields two items, the first with feedVisitCount 5 and the
	 * second with whatever its own entry held.
	 */
	public static BaseListModel<ShopTodo> getListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = BaseModel.getHead(json);
			String body = BaseModel.getBody(json);
			BaseListModel<ShopTodo> baseListModel = new BaseListModel<ShopTodo>();
			try {
				// The body is parsed into a fresh JSONObject on each use; a body that is not a
				// JSON object throws JSONException here and jumps to the handler.
				if(new JSONObject(body).has("shopList")&&!isEmptyBody(Strings.getString(new JSONObject(body), "shopList"))){
					baseListModel.setLists(getListFromJSONObject(Strings.getString(new JSONObject(
							body), "shopList")));
					// Copies the body's top-level feedVisitCount onto the first shop only,
					// overwriting whatever that shop's own entry carried.
					baseListModel.getLists().get(0).setFeedVisitCount(Strings.getInt(new JSONObject(
							body), "feedVisitCount"));
				}else{
					baseListModel.setLists(null);
				}
				// The head is set on both the normal path and the exception path, so callers can
				// inspect it either way.
				baseListModel.setHead(head);
				return baseListModel;
			} catch (JSONException e) {
				e.printStackTrace();
				baseListModel.setHead(head);
			}
			// Reached only after a JSONException. The head is set, and lists may be unset.
			return baseListModel;
		} else {
			return null;
		}
	}

	/**
	 * Treats the whole body as the list text and makes no emptiness check, so an empty body goes
	 * straight to JsonUtil.getListFromJSON.
	 */
	public static BaseListModel<ShopTodo> getAttendanceListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = BaseModel.getHead(json);
			String body = BaseModel.getBody(json);
			BaseListModel<ShopTodo> baseListModel = new BaseListModel<ShopTodo>();
			baseListModel.setLists(getListFromJSONObject(body));
			baseListModel.setHead(head);
			return baseListModel;
		} else {
			return null;
		}
	}

	/**
	 * Same steps as getAttendanceListFromJson: the whole body goes to getListFromJSONObject and
	 * then the head is attached.
	 */
	public static BaseListModel<ShopTodo> getStaticsListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = BaseModel.getHead(json);
			String body = BaseModel.getBody(json);
			BaseListModel<ShopTodo> baseListModel = new BaseListModel<ShopTodo>();
			baseListModel.setLists(getListFromJSONObject(body));
			baseListModel.setHead(head);
			return baseListModel;
		} else {
			return null;
		}
	}

	/**
	 * Like getAttendanceListFromJson, but it checks the body with isEmptyBody first and leaves
	 * lists null instead of parsing, so callers should test getLists for null.
	 */
	public static BaseListModel<ShopTodo> getOrderListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = BaseModel.getHead(json);
			String body = BaseModel.getBody(json);
			BaseListModel<ShopTodo> baseListModel = new BaseListModel<ShopTodo>();
			if(!isEmptyBody(body)){
				baseListModel.setLists(getListFromJSONObject(body));
			}else{
				baseListModel.setLists(null);
			}
			baseListModel.setHead(head);
			return baseListModel;
		} else {
			return null;
		}
	}

	/****************************
	 * 获得考勤ShopTodo
	 *******************************************************************/

	public static ShopTodo getAttendanceFromJson(String typeString){
		if(!Strings.isNull(typeString)){
			Head head = BaseModel.getHead(typeString);
			String body = BaseModel.getBody(typeString);
			ShopTodo shopTodo = getFormJson(body);
			shopTodo.setHead(head);
			return shopTodo;
		}else{
			return null;
		}
	}


	/****************************
	 * 获得ShopTodo中的List
	 *******************************************************************/
	public static List<ShopTodo> getListFromJSONObject(String list) {
		return JsonUtil.getListFromJSON(list,ShopTodo[].class);
	}
	/****************************
	 * 从JSON字符串中获取ShopTodo
	 *******************************************************************/
	public static ShopTodo getFormJson(String jsonObject){
		return JsonUtil.fromJson(jsonObject,ShopTodo.class);
	}


}
