/*
 * Abstract serializable base whose subclasses must populate themselves from a JSONObject through
 * initWithJson.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 通用实体类
 * 
 */
abstract public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 5478269796773170329L;

	/***
	 * 使用JSON初始化
	 * 
	 * @param json
	 */
	public abstract void initWithJson(JSONObject json);
}
