/*
 * Base for response models, carrying an error code and message, a secondary msg, the raw error
 * body, a parsed Head and an optional map. Each static helper parses the full response text and
 * returns one top-level value: head, body, content or data. Subclasses call getHead and getBody
 * and then parse the body string again themselves. Parse failures in these helpers return null
 * instead of throwing.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用Model
 * 
 */
public class BaseModel implements Serializable {
	protected String errCode;
	protected String errMsg;
	private String erroBody;
	protected Head head;
	private Map<String, Object> jsonMap;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Map<String, Object> getJsonMap() {
		return jsonMap;
	}

	public void setJsonMap(Map<String, Object> jsonMap) {
		this.jsonMap = jsonMap;
	}

	public String getErrCode() {
		return errCode;
	}

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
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

	/**
	 * 获取Head信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Head getHead(String jsonObject) {
		// The head value is pulled out as a string and bound to Head by JsonUtil; input that is
		// not a JSON object gives null.
		String data = null;
		try {
			JSONObject json = new JSONObject(jsonObject);
			data = Strings.getString(json, "head");
			return JsonUtil.fromJson(data, Head.class);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获取body信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static String getBody(String jsonObject) {
		String data = null;
		try {
			JSONObject json = new JSONObject(jsonObject);
			data = Strings.getString(json, "body");
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获取content信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static String getContent(String jsonObject) {
		String data = null;
		try {
			JSONObject json = new JSONObject(jsonObject);
			data = Strings.getString(json, "content");
			return data;
		} catch (JSONException e) {
			// Only getContent logs its parse failure; the other helpers return null silently.
			Logger.e("..............." + e.toString());
			return null;
		}
	}

	/**
	 * 获取data信息
	 * 
	 * @param jsonObject
	 * @return 以data为key对应的value
	 */
	public static String getData(String jsonObject) {
		String data = null;
		try {
			JSONObject json = new JSONObject(jsonObject);
			data = Strings.getString(json, "data");
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 判断JSON数据是否为空
	 * 
	 * @param bodyType
	 * @return
	 */
	public static Boolean isEmptyBody(String bodyType) {
		// Exact text comparison: "{}" and "[]" count as empty, but "[ ]" or "{ }" do not.
		if (Strings.isNull(bodyType) || bodyType.equals("{}") || bodyType.equals("[]")) {
			return true;
		} else {
			return false;
		}
	}

	public String getErroBody() {
		return erroBody;
	}

	public void setErroBody(String erroBody) {
		this.erroBody = erroBody;
	}

	/**
	 * 例外解析
	 * 
	 * @param jsons
	 * @return
	 */
	public static BaseModel getFormBaseModel(String jsons) {
		// Builds a plain BaseModel for error responses. A missing body becomes "", which
		// JSONObject rejects, so the catch leaves only the head set. With body {"errMsg":"x"} the
		// model gets errMsg "x", msg stays null and erroBody holds that body text; erroBody is set
		// only when the body parses.
		BaseModel model = new BaseModel();
		model.setHead(getHead(jsons));
		String json = getBody(jsons);
		if (Strings.isNull(getBody(jsons))) {
			json = "";
		}
		try {
			JSONObject jsonO = new JSONObject(json);
			if (jsonO.has("errMsg"))
				model.setErrMsg(Strings.getString(jsonO, "errMsg"));
			if (jsonO.has("msg"))
				model.setMsg(Strings.getString(jsonO, "msg"));
			model.setErroBody(json);
		} catch (JSONException e) {
		}
		return model;
	}
}
