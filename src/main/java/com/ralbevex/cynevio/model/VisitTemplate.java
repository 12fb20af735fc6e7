/*
 * Holds one visit template and converts it to and from JSON. The static parsers turn a JSON array,
 * an envelope with a head and a body, or a single JSON object into instances, and each of them
 * goes through getFromJSONObject. toParams goes the other way and builds a request map from the
 * instance and from the logged-in user read through Local. The parsers set shopCode, clerkCode and
 * authorName only through their setters, not from JSON.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PS: 随访模板
 */
public class VisitTemplate extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**模板id*/
    private int id;
    private String code;
    private String shopCode;
    private String clerkCode;
    private String authorName;
    private String articleTypeCode;
    /**
     * Filled from the JSON key "visit_template_category_id", not from a key named categoryId.
     */
    private int categoryId;
	private String content;
    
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
	 * @return the shopCode
	 */
	public String getShopCode() {
		return shopCode;
	}
	/**
	 * @param shopCode the shopCode to set
	 */
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	/**
	 * @return the clerkCode
	 */
	public String getClerkCode() {
		return clerkCode;
	}
	/**
	 * @param clerkCode the clerkCode to set
	 */
	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}
	/**
	 * @return the authorName
	 */
	public String getAuthorName() {
		return authorName;
	}
	/**
	 * @param authorName the authorName to set
	 */
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	/**
	 * @return the articleTypeCode
	 */
	public String getArticleTypeCode() {
		return articleTypeCode;
	}
	/**
	 * @param articleTypeCode the articleTypeCode to set
	 */
	public void setArticleTypeCode(String articleTypeCode) {
		this.articleTypeCode = articleTypeCode;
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
	 * @return the categoryId
	 */
	public int getCategoryId() {
		return categoryId;
	}
	/**
	 * @param tag the categoryId to set
	 */
	public void setCategoryId(int tag) {
		this.categoryId = tag;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
    
    
    /**
     * Parses body as a bare JSON array. The list is created before parsing and any exception ends
     * the loop, so the result is never null. An empty or malformed body gives an empty list. If
     * the third of three elements is not an object, the list holds the first two.
     */
    public static List<VisitTemplate> getListFromJson(String body) {
    	List<VisitTemplate> tList = new ArrayList<VisitTemplate>();
    	try {
			JSONArray jsonArray = new JSONArray(body);
			for(int i=0;i<jsonArray.length();i++){
			    JSONObject jb = jsonArray.getJSONObject(i);
			    VisitTemplate t = getFromJSONObject(jb);
			    tList.add(t);
			}
    	} catch (Exception e) {
		}
        return tList;
    }
    
	/**
	 * Splits the envelope with getHead and getBody and then parses the body as an array of
	 * templates. Null or empty input gives null, as does a body that is not an array or an element
	 * that is not an object. Unlike getListFromJson, a failure returns no partial list.
	 */
	public static BaseListModel<VisitTemplate> getTemplateListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			List<VisitTemplate> tList = new ArrayList<VisitTemplate>();
			try {
				JSONArray jsonArray = new JSONArray(body);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = jsonArray.getJSONObject(i);
					VisitTemplate t = getFromJSONObject(jb);
					tList.add(t);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Templates parsed before the failing element are dropped along with the head.
				return null;
			}
			BaseListModel<VisitTemplate> listModel = new BaseListModel<VisitTemplate>();
			listModel.setHead(head);
			listModel.setLists(tList);
			return listModel;
		} else {
			return null;
		}
	}
	
    /**
     * Returns null when json is not a valid JSON object, because t stays null when the parse
     * throws.
     */
    public static VisitTemplate getFromJson(String json) {
    	VisitTemplate t = null;
		try {
			JSONObject jo = new JSONObject(json);
			t = getFromJSONObject(jo);
		} catch (Exception e) {
			
		}
        return t;
    }

	/**
	 * Copies only id, code, content, category id, article type code and errMsg. The other fields
	 * keep their defaults.
	 */
	private static VisitTemplate getFromJSONObject(JSONObject json) {
		VisitTemplate t = new VisitTemplate();
		t.setId(Strings.getInt(json, "id"));
		t.setCode(Strings.getString(json, "code"));
		t.setContent(Strings.getString(json, "content"));
		t.setCategoryId(Strings.getInt(json, "visit_template_category_id"));
		t.setArticleTypeCode(Strings.getString(json, "articleTypeCode"));
		t.setErrMsg(Strings.getString(json, "errMsg"));
		return t;
	}

	/**
	 * Only articleTypeCode is taken from the argument t, while code and content come from this
	 * instance. With isAdd false, the map also carries this instance's code and the status
	 * "DELETED". Local.getUser() must return a user, since its getters are called directly.
	 */
	public HashMap<String, Object> toParams(VisitTemplate t, boolean isAdd) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (!isAdd) {
			params.put("code", code);
			params.put("status", "DELETED");
		} 
		// The owner fields come from the current session, not from this object's shopCode,
		// clerkCode or authorName.
		params.put("shopCode", Local.getUser().getShopCode());
		params.put("clerkCode", Local.getUid());
		params.put("authorName", Local.getUser().getName());
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("articleTypeCode", t.getArticleTypeCode());
		params.put("content", content);
		return params;
	}

}
