/*
 * Sends the clerk device-binding request and the two-step verification setting to the backend
 * through the inherited doPost, and returns the parsed BaseModel. The private constructor means
 * the instance created eagerly here is the only one.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;

public class BindDeviceService extends BaseDao<Object> {
	/**
	 * 创建单例对象
	 */
	private static BindDeviceService bindDeviceService = new BindDeviceService();

	private BindDeviceService() {
		// 创建单例
	}

	public static BindDeviceService getInstance() {
		return bindDeviceService;
	}

	/**
	 * 绑定设备
	 *
	 * @param code      登录工号
	 * @param mobile    手机号
	 * @param smsCode   短信验证码
	 * @return
	 */
	public BaseModel bindDevice(String code, String mobile,String smsCode) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("mobile", mobile);
		map.put("SmsCode", smsCode);
		return BaseModel.getFormBaseModel(doPost("/clerk/loginDevice/bind", map));
	}



	/**
	 * 二次验证
	 *
	 * @param securedAuth   二次验证信息 0关闭 1开启
	 * @return
	 */
	public BaseModel updateBindDevice(Integer securedAuth) {
		HashMap<String, Object> map = new HashMap<>();
		// Unlike bindDevice, the account code comes from the logged-in user, so only the current
		// account's setting changes.
		map.put("code", Local.getUser().getCode());
		map.put("securedAuth", securedAuth);
		return BaseModel.getFormBaseModel(doPost("/clerk/loginAccount/update", map));
	}
}
