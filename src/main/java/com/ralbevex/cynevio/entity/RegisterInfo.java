/*
 * Serializable holder for registration input: password, mobile number, SMS code, user type and
 * invitation code, all kept as public fields with no accessors.
 */
package com.ralbevex.cynevio.entity;

import java.io.Serializable;

public class RegisterInfo implements Serializable{
	/**
	 * 密码
	 */
	public String registerPassword;
	/**
	 * 手机号码
	 */
	public String registerMobile;
	/**
	 * 短信验证码
	 */
	public String registerSmsCode;
	/**
	 * 用户类型
	 */
	public int regiestUserType;
	/**
	 * 邀请码
	 */
	public String registerInvitationCode;
	
	private static final long serialVersionUID = 1L;

}
