/*
 * Holds the three head values of a reply as plain properties. Nothing here parses JSON or compares
 * errCode, so any success check happens in code that reads it.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 返回报文的 "head"：errCode（"1000"/"1000000" 为成功）、errMsg 及服务器取数时间 fetchDate。
 */
public class Head implements Serializable {

	private static final long serialVersionUID = 1L;
	private String errCode;
	private String errMsg;
	private Date fetchDate;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public Date getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(Date fetchDate) {
		this.fetchDate = fetchDate;
	}
}
