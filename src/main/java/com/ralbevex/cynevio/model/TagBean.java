/*
 * Represents a tag on a beautician or customer: its name, code, type, use count and a selected
 * flag. Lists come from JsonUtil deserialization of the whole body. A single tag is read by hand
 * from an org.json object that supplies only tagCode and msg. Both paths split the response with
 * getHead and getBody and attach the head.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:美容师或顾客的标签bean
 */
public class TagBean extends BaseModel {
	
	public static final String TAG_TYPE_SHENGTI = "TAGTYPE002";
	public static final String TAG_TYPE_YINXIANG = "TAGTYPE001";
	
	public static final String TAG_TYPE_ZHENGRONG = "TAGTYPE003";
	
	private String tagName;
	private Integer times;
	private String code;
	
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public Integer getTimes() {
		return times;
	}
	public void setTimes(Integer times) {
		this.times = times;
	}

	//标签编码
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private String name;
	private String typeCode;
	private String typeName;
	/**
	 * Primitive boolean, so it reads false until set.
	 */
	private boolean selected;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		// tagName is left out of this output.
		return "TagBean{" +
				"code='" + code + '\'' +
				", name='" + name + '\'' +
				", times=" + times +
				", typeCode='" + typeCode + '\'' +
				", typeName='" + typeName + '\'' +
				", selected=" + selected +
				'}';
	}

	/****************************
	 * 获得BaseListModel<TagBean>
	 *******************************************************************/
	
	public static BaseListModel<TagBean> getListFromJson(String json) {
		if(!Strings.isNull(json)) {
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            BaseListModel<TagBean> baseListModel = new BaseListModel<TagBean>();
            // An empty body per isEmptyBody gives null lists rather than an empty list.
            if(!BaseModel.isEmptyBody(body)) {
                List<TagBean> tagBeans = getListFromJSONObject(body);                
                baseListModel.setLists(tagBeans);
            } else
            	baseListModel.setLists(null);
            baseListModel.setHead(head);
            return baseListModel;
        } else {
            return null;
        }
	}
	
	public static List<TagBean> getListFromJSONObject(String tagBeanList) {
		return JsonUtil.getListFromJSON(tagBeanList, TagBean[].class);
    }
	
	/****************************
	 * 获得TagBean
	 *******************************************************************/
	
	public static TagBean getFromJSONObject(JSONObject jsonObject){
		// Only code and msg are filled. code comes from the tagCode key, not from code, and msg is
		// stored through the inherited setMsg; every other field keeps its default.
		TagBean t = new TagBean();
		t.setCode(Strings.getString(jsonObject, "tagCode"));
		t.setMsg(Strings.getString(jsonObject, "msg"));
		return t;
	}
	public static TagBean getFromJson(String json){
		if(!Strings.isNull(json)){
			Head head = BaseModel.getHead(json);
			String body = BaseModel.getBody(json);
			TagBean bean;
			// Unlike ShopTodo's parsers, a body that is not a JSON object makes the whole call
			// return null, and the head is discarded.
			try {
				bean = getFromJSONObject(new JSONObject(body));
			} catch (JSONException e) {
				return null;
			}
			// The head is assigned only when non-null.
			if(head != null)
				bean.head = head;
			return bean;
		}else{
			return null;
		}
	}
}
