package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

public class RedPoint extends BaseModel {
	/**
	 * The counters are primitive int, so they can never be null; a counter that is never set reads
	 * as 0.
	 */
	private int remindNum;//提醒数
	private int shareNum;//分享数
	private int alarmNum;//预警数
	private int booking;//预约数

    private int shopkeepingNum;//网店销售数量
    private int mybNum;//门店报名数量
    private int huodongNum;//门店报名未读数量
    private int gonggaoNum;//公告未读
	private int systemNum;//系统消息

	private int inventoryNum;//库存预警
    private int newShopkeepingNum;//新客定制

	private TodoFeed revisitting;
	private TodoFeed nursingDiary;
	private TodoFeed attendances;
	private TodoFeed summaries;
	

	public int getNewShopkeepingNum() {
		return newShopkeepingNum;
	}

	public void setNewShopkeepingNum(int newShopkeepingNum) {
		this.newShopkeepingNum = newShopkeepingNum;
	}

	public int getInventoryNum() {
		return inventoryNum;
	}

	public void setInventoryNum(int inventoryNum) {
		this.inventoryNum = inventoryNum;
	}

	public int getSystemNum() {
		return systemNum;
	}

	public void setSystemNum(int systemNum) {
		this.systemNum = systemNum;
	}

	public int getGonggaoNum() {
		return gonggaoNum;
	}

	public void setGonggaoNum(int gonggaoNum) {
		this.gonggaoNum = gonggaoNum;
	}

	public int getMybNum() {
		return mybNum;
	}

	public void setMybNum(int mybNum) {
		this.mybNum = mybNum;
	}

	public int getHuodongNum() {
		return huodongNum;
	}

	public void setHuodongNum(int huodongNum) {
		this.huodongNum = huodongNum;
	}

	public int getShopkeepingNum() {
		return shopkeepingNum;
	}

	public void setShopkeepingNum(int shopkeepingNum) {
		this.shopkeepingNum = shopkeepingNum;
	}


	/**
	 * Groups three counts (new, done and to-do) for one kind of work item. It is a non-static
	 * inner class, so every instance is tied to an enclosing RedPoint.
	 */
	public class TodoFeed {
		private int newNum;
		private int doneNum;
		private int todoNum;

		public int getTodoNum() {
			return todoNum;
		}

		public void setTodoNum(int todoNum) {
			this.todoNum = todoNum;
		}

		public int getDoneNum() {
			return doneNum;
		}
		public void setDoneNum(int doneNum) {
			this.doneNum = doneNum;
		}
		public int getNewNum() {
			return newNum;
		}
		public void setNewNum(int newNum) {
			this.newNum = newNum;
		}
		
	}
	public int getRemindNum() {
		return remindNum;
	}

	public void setRemindNum(int remindNum) {
		this.remindNum = remindNum;
	}

	public int getAlarmNum() {
		return alarmNum;
	}

	public void setAlarmNum(int alarmNum) {
		this.alarmNum = alarmNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getBooking() {
		return booking;
	}

	public void setBooking(int booking) {
		this.booking = booking;
	}

	public TodoFeed getRevisitting() {
		return revisitting;
	}
	public void setRevisitting(TodoFeed revisitting) {
		this.revisitting = revisitting;
	}
	public TodoFeed getNursingDiary() {
		return nursingDiary;
	}
	public void setNursingDiary(TodoFeed nursingDiary) {
		this.nursingDiary = nursingDiary;
	}
	

	public TodoFeed getAttendances() {
		return attendances;
	}

	public void setAttendances(TodoFeed attendances) {
		this.attendances = attendances;
	}

	public TodoFeed getSummaries() {
		return summaries;
	}

	public void setSummaries(TodoFeed summaries) {
		this.summaries = summaries;
	}

	/**
	 * A null reply yields null. The head is written to the inherited field only when getHead
	 * returns non-null; otherwise the parsed object's own head is left as it was.
	 */
	public static RedPoint getFromJSONObject(String json){
    	if(!Strings.isNull(json)){
	    	Head head=RedPoint.getHead(json);
	    	String body=RedPoint.getBody(json);
	    	RedPoint redPoint=RedPoint.getProductSkuFromJSONObject(body);
	    	if(head!=null) redPoint.head=head;
	    	return redPoint;
    	}
    	return null;
    }
	
    /**
     * Parses the given text as a RedPoint with no head handling; getFromJSONObject passes it only
     * the body part of the reply.
     */
    public static RedPoint getProductSkuFromJSONObject(String json){
		return JsonUtil.fromJson(json,RedPoint.class);
    }
	
}
