/*
 * Holds one customer's health profile as read from a server response: name, age, height, weight,
 * gender, update time and a list of measured items, each item a code, a name and a numeric value
 * in the nested Health type. getFromJson splits the response into head and body with the BaseModel
 * helpers, binds the body to this class through JsonUtil, and then attaches the head. The seven
 * public code constants are not read by any method here.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.List;

public class CustomerHealth extends BaseModel {
	public static final String HEALTH_GUGE_CODE = "30b54f2a-8b15-4e9e-a5f4-c7c8a0d753fd";
	public static final String HEALTH_JIROU_CODE = "2a541cb5-7302-42d2-a74c-6f0384147609";
	public static final String HEALTH_NEIZHANG_CODE = "bf03ed66-10fe-45ec-bf81-92c75e941c37";
	public static final String HEALTH_ZHIFANG_CODE = "5e08ec56-80b0-421e-8535-5ab05e2d0c1e";
	public static final String HEALTH_BMI_CODE = "b821bbe1-17d6-489b-80e7-275bd1d29798";
	public static final String HEALTH_KALULI_CODE = "1560b1b5-8770-4cb7-8575-4a1bf41a0276";
	public static final String HEALTH_WATER_CODE = "16dbe9a0-07b4-45d4-80f1-b96f82c51869";

	/**
	 * 用户名称
	 */
	private String objName;

	/**
	 * 用户年龄
	 */
	private Integer age;

	/**
	 * 被查询人登录账号
	 */
	private String loginAccountCode;

	/**
	 * 身高
	 */
	private Double height;

	/**
	 * 体重
	 */
	private Double weight;

	/**
	 * 性别
	 */
	private Integer gender;

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	private Date updateTime;
	/**
	 * 该用户的健康项目类型，如身高，体重，内脏脂肪等
	 */
	private List<Health> healthyTypeList;

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	/**
	 * 获取年龄
	 */
	public Integer getAge() {
		return age;
	}

	/**
	 * 设置年龄
	 *
	 * @param age
	 */
	public void setAge(int age) {
		this.age = age;
	}

	public String getLoginAccountCode() {
		return loginAccountCode;
	}

	public void setLoginAccountCode(String loginAccountCode) {
		this.loginAccountCode = loginAccountCode;
	}

	public List<Health> getHealthyTypeList() {
		return healthyTypeList;
	}

	public void setHealthyTypeList(List<Health> healthyTypeList) {
		this.healthyTypeList = healthyTypeList;
	}

	/**
	 * Accepts null, which getAge then returns as is, so a caller that unboxes the age must check
	 * for it first.
	 */
	public void setAge(Integer age) {
		this.age = age;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}


	/**
	 * Returns null only for input that Strings.isNull rejects. The head comes from the whole
	 * envelope while only the body text is bound to fields, which is why the head is set
	 * afterwards rather than by JSON binding.
	 */
	public static CustomerHealth getFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			CustomerHealth customerHealth = getFromJSONObject(getBody(json));
			customerHealth.setHead(head);
			return customerHealth;
		} else {
			return null;
		}
	}


	/**
	 * Binds a bare body object, without the envelope, to fields by name through JsonUtil; no head
	 * is set on the result.
	 */
	public static CustomerHealth getFromJSONObject(String json) {

		return JsonUtil.fromJson(json, CustomerHealth.class);
	}

	/**
	 * 内部类，健康项目中的每个具体小项目，内部类中是各具体小项目的key值和val值
	 *
	 */
	public static class Health {
		/**
		 * key值
		 */
		private String healthyCode;
		/**
		 * 名称
		 */
		private String healthyName;
		/**
		 * val值
		 */
		private double healthyVal;

		public String getHealthyCode() {
			return healthyCode;
		}

		public void setHealthyCode(String healthyCode) {
			this.healthyCode = healthyCode;
		}

		public String getHealthyName() {
			return healthyName;
		}

		public void setHealthyName(String healthyName) {
			this.healthyName = healthyName;
		}

		public double getHealthyVal() {
			return healthyVal;
		}

		public void setHealthyVal(double healthyVal) {
			this.healthyVal = healthyVal;
		}
	}

}
