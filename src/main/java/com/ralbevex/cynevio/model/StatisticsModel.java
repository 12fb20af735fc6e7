/*
 * Holds summary statistics: head and visit counts kept as strings, and three money figures kept as
 * BigDecimal. getFromJson builds the object from a response body through JsonUtil and then puts
 * the response head on it. toString prints every field.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

/**
 * Description:总结统计模型
 */
public class StatisticsModel extends BaseModel {
	private String revisittingNum;//回访数
	private String personNum;//人数
	private String nurseDoneNum;//护理笔记已做
	private String guestNum;//客数
	private String serviceNum;//服务人次
	private String personTimes;//人次
	private String nurseTodoNum;//护理笔记待做
	
	public String getRevisittingNum() {
		return revisittingNum;
	}

	public void setRevisittingNum(String revisittingNum) {
		this.revisittingNum = revisittingNum;
	}

	/**
	 * BigDecimal holds exact decimal amounts, with no binary floating-point rounding.
	 */
	private BigDecimal achievement;//业绩
	
	private BigDecimal kahao;//卡耗

	private BigDecimal haoka;//耗卡

	public BigDecimal getAchievement() {
		return achievement;
	}

	public void setAchievement(BigDecimal achievement) {
		this.achievement = achievement;
	}

	public String getGuestNum() {
		return guestNum;
	}

	public void setGuestNum(String guestNum) {
		this.guestNum = guestNum;
	}

	public String getPersonTimes() {
		return personTimes;
	}

	public void setPersonTimes(String personTimes) {
		this.personTimes = personTimes;
	}

	public String getNurseTodoNum() {
		return nurseTodoNum;
	}

	public void setNurseTodoNum(String nurseTodoNum) {
		this.nurseTodoNum = nurseTodoNum;
	}

	public String getPersonNum() {
		return personNum;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}

	/**
	 * The accessors named KaHao and HaoKa read and write the fields kahao and haoka.
	 */
	public BigDecimal getKaHao() {
		return kahao;
	}

	public void setKaHao(BigDecimal kaHao) {
		this.kahao = kaHao;
	}

	public BigDecimal getHaoKa() {
		return haoka;
	}

	public void setHaoKa(BigDecimal haoKa) {
		this.haoka = haoKa;
	}

	public String getNurseDoneNum() {
		return nurseDoneNum;
	}

	public void setNurseDoneNum(String nurseDoneNum) {
		this.nurseDoneNum = nurseDoneNum;
	}

	public String getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(String serviceNum) {
		this.serviceNum = serviceNum;
	}

	@Override
	public String toString() {
		// Prints kahao and haoka under the labels kaHao and haoKa, and quotes every value,
		// including the BigDecimal ones, so an unset value shows as 'null'.
		return "StatisticsModel{" +
				"revisittingNum='" + revisittingNum + '\'' +
				", achievement='" + achievement + '\'' +
				", guestNum='" + guestNum + '\'' +
				", personTimes='" + personTimes + '\'' +
				", nurseTodoNum='" + nurseTodoNum + '\'' +
				", kaHao='" + kahao + '\'' +
				", haoKa='" + haoka + '\'' +
				", nurseDoneNum='" + nurseDoneNum + '\'' +
				", serviceNum='" + serviceNum + '\'' +
				", personNum='" + personNum + '\'' +
				'}';
	}

	/****************************
	 * 获得StatisticsModel
	 *******************************************************************/
	public static StatisticsModel getFromJson(String json){
		if(!Strings.isNull(json)){
			Head head = BaseModel.getHead(json);
			String body = BaseModel.getBody(json);
			// The whole body is deserialized into the model before the head is applied.
			StatisticsModel statisticsModel = JsonUtil.fromJson(body,StatisticsModel.class);
			// The head field is assigned directly and only when non-null, so a null head leaves
			// whatever the deserialized object already held.
			if(head != null)
				statisticsModel.head = head;
			return statisticsModel;
		}else{
			return null;
		}
	}
}
