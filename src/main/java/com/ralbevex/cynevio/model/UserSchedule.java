/*
 * Holds one schedule entry tied to an order, with an integer type, a status code and start and end
 * times kept as Date values and exposed as lazily built Calendar objects; JSON parsing is handed
 * to JsonUtil.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserSchedule implements Serializable{

	private int id;
	private int userScheduleType;
	private int orderId;
	private int status;
	private Date startTime;
	private Date endTime;
	private Calendar start;
	private Calendar end;
	private String content;
	public static final int TYPE_SCHEDULE=0;
	public static final int TYPE_OFF=1;
	
	public UserSchedule(){
		
	}

	/**
	 * status is not set here and stays 0, so isNew returns true for objects built this way.
	 */
	public UserSchedule(int id, int userScheduleType, int orderId,
			Date startTime, Date endTime, String content) {
		super();
		this.id = id;
		this.userScheduleType = userScheduleType;
		this.orderId = orderId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserScheduleType() {
		return userScheduleType;
	}

	public void setUserScheduleType(int userScheduleType) {
		this.userScheduleType = userScheduleType;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * Builds the Calendar from startTime on the first call and returns that same instance
	 * afterwards, so a caller that changes it also changes the cached value; setStartTime clears
	 * the cache so the next call rebuilds it.
	 */
	public Calendar getStartTime() {
		if(start==null){
			Calendar c=Calendar.getInstance();
			c.setTime(startTime);
			start=c;
		}
		return start;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
		this.start = null;
	}

	/**
	 * Uses the same lazy cache as getStartTime, built from endTime and cleared by setEndTime.
	 */
	public Calendar getEndTime() {
		if(end==null){
			Calendar c=Calendar.getInstance();
			c.setTime(endTime);
			end=c;
		}
		return end;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
		this.end = null;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public UserSchedule(int orderId){
		this.orderId=orderId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isNew(){
		return status==0;
	}

	public boolean isArrival(){
		return status==8;
	}

	public boolean isFinished(){
		return status==10;
	}

	public static UserSchedule getFromJson(String json){
		return JsonUtil.fromJson(json,UserSchedule.class);
	}

	public static List<UserSchedule> getListFromJson(String json){
		return JsonUtil.getUserSchedules(json);
	}

}
