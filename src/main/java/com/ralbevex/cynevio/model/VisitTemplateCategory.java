/*
 * Holds one category of visit templates and parses it from JSON. Each JSON item has an outer
 * object that carries the template count and a nested "articleType" value that carries the
 * category's own fields. getListFromJson parses an envelope into a list with its head, and
 * getFromJson parses one object. Both go through getFromJSONObject.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitTemplateCategory extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int id;
	private String code;
    /**
     * Filled from the outer key "articleNum".
     */
    private int visitTemplatesCount;
    private String name;
    public static final String SHOP = "ARTICLETYPE299912310000002";
    public static final String USER = "ARTICLETYPE299912310000001";

    /**
     * priority and pickUp, like id, code and name, are read from the nested article type object.
     */
    private int priority;

    private int pickUp;
    
	
	/**
	 * @return the pickUp
	 */
    public int getPickUp() {
		return pickUp;
	}
	/**
	 * @param pickUp the pickUp to set
	 */
	public void setPickUp(int pickUp) {
		this.pickUp = pickUp;
	}
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	public int getVisitTemplatesCount() {
		return visitTemplatesCount;
	}

	public void setVisitTemplatesCount(int visitTemplatesCount) {
		this.visitTemplatesCount = visitTemplatesCount;
	}
	
	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}
	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
	/**
	 * Null or empty json gives null. So does a body that is not a JSON array or an element that is
	 * not an object, and the items parsed before the failure are dropped. On success the head from
	 * getHead is attached to the list.
	 */
	public static BaseListModel<VisitTemplateCategory> getListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			List<VisitTemplateCategory> tList = new ArrayList<VisitTemplateCategory>();
			try {
				JSONArray jsonArray = new JSONArray(body);
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonArray.getJSONObject(i);
					VisitTemplateCategory t = getFromJSONObject(jsonArray.getJSONObject(i));
					tList.add(t);
				}
			} catch (JSONException e) {
				return null;
			}
			BaseListModel<VisitTemplateCategory> listModel = new BaseListModel<VisitTemplateCategory>();
			listModel.setHead(head);
			listModel.setLists(tList);
			return listModel;
		} else {
			return null;
		}
	}
	
    /**
     * Returns null when json is not a valid JSON object.
     */
    public static VisitTemplateCategory getFromJson(String json) {
    	VisitTemplateCategory t = null;
		try {
			JSONObject jo = new JSONObject(json);
			t = getFromJSONObject(jo);
		} catch (Exception e) {
			
		}
        return t;
    }

	/**
	 * Parses in two stages: the count comes from the outer object, then the nested value is parsed
	 * again as its own object.
	 */
	private static VisitTemplateCategory getFromJSONObject(JSONObject json) {
		VisitTemplateCategory t = new VisitTemplateCategory();
		t.setVisitTemplatesCount(Strings.getInt(json, "articleNum"));
		// the article type arrives as a nested JSON string
		String articleJson = Strings.getString(json, "articleType");
		// If the nested value is missing or not a JSON object, the catch keeps the instance with
		// only visitTemplatesCount set. id, pickUp and priority stay 0, and code and name stay
		// null.
		try {
			JSONObject jObject = new JSONObject(articleJson);
			t.setId(Strings.getInt(jObject, "id"));
			t.setCode(Strings.getString(jObject, "code"));
			t.setName(Strings.getString(jObject, "objName"));
			t.setPickUp(Strings.getInt(jObject, "pickUp"));
			t.setPriority(Strings.getInt(jObject, "priority"));
		} catch (Exception e) {
			
		}
		return t;
	}

}
