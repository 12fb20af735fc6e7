/*
 * Models a category that serves both as a plain category and as a goods type, and as a selectable
 * entry through ISelObject. getFromJSONObject reads one object, taking the name from categoryName
 * or else goodsTypeName, and always leaves a non-null properties list; getFromJSONArray maps it
 * over an array. getFromJson returns one Category with its head, while three list methods wrap an
 * array in a BaseListModel. toParams and toBrandParams build the two request shapes, each choosing
 * between the category fields and the goods-type fields.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Category extends BaseModel implements Serializable, ISelObject {

	private static final long serialVersionUID = 1L;
	public static final String STATUS_NORMAL = "NORMAL";
	private Integer id;
	private String code;
	private String objName;
	/**
	 * Filled from categoryName, or from goodsTypeName when that key is missing. Read by getLabel
	 * and by both param builders.
	 */
	private String categoryName;
	/**
	 * getRawLabel returns this field as is, while getLabel falls back to other names when it is
	 * null.
	 */
	private String label;
	private String status;
	private String cover;
	private String categoryType;
	private String jobType;
	private String resourceUrl;
	private String goodsTypeCode;
	private String goodsTypeName;
	private String parentCode;
	private String belongToPartyType;
	private String belongToPartyCode;
	private Integer maxPropertyNum;
	/**
	 * Never null after getFromJSONObject, which sets an empty list when the reply has no
	 * properties array.
	 */
	private ArrayList<CategoryProperty> properties;
	/**
	 * getFromJSONObject never sets this flag and neither param map sends it, so it starts false on
	 * every parsed item.
	 */
	private boolean select;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Unlike getLabel, this gives no fallback: it is null when the reply had no label.
	 */
	public String getRawLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getGoodsTypeCode() {
		return goodsTypeCode;
	}

	public void setGoodsTypeCode(String goodsTypeCode) {
		this.goodsTypeCode = goodsTypeCode;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getBelongToPartyType() {
		return belongToPartyType;
	}

	public void setBelongToPartyType(String belongToPartyType) {
		this.belongToPartyType = belongToPartyType;
	}

	public String getBelongToPartyCode() {
		return belongToPartyCode;
	}

	public void setBelongToPartyCode(String belongToPartyCode) {
		this.belongToPartyCode = belongToPartyCode;
	}

	public Integer getMaxPropertyNum() {
		return maxPropertyNum;
	}

	public void setMaxPropertyNum(Integer maxPropertyNum) {
		this.maxPropertyNum = maxPropertyNum;
	}

	public ArrayList<CategoryProperty> getProperties() {
		return properties;
	}

	public void setProperties(ArrayList<CategoryProperty> properties) {
		this.properties = properties;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	static Category getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Category item = new Category();
		item.setId(ReplyParser.integer(o, "id"));
		item.setCode(ReplyParser.str(o, "code"));
		item.setObjName(ReplyParser.str(o, "objName"));
		// a goods type (a product brand) names itself goodsTypeName
		item.setCategoryName(ReplyParser.has(o, "categoryName") ? ReplyParser.str(o, "categoryName") : ReplyParser.str(o, "goodsTypeName"));
		item.setLabel(ReplyParser.str(o, "label"));
		item.setStatus(ReplyParser.str(o, "status"));
		item.setCover(ReplyParser.str(o, "cover"));
		item.setCategoryType(ReplyParser.str(o, "categoryType"));
		item.setJobType(ReplyParser.str(o, "jobType"));
		item.setResourceUrl(ReplyParser.str(o, "resourceUrl"));
		item.setGoodsTypeCode(ReplyParser.str(o, "goodsTypeCode"));
		// When categoryName is absent, this field and categoryName end up holding the same text.
		item.setGoodsTypeName(ReplyParser.str(o, "goodsTypeName"));
		item.setParentCode(ReplyParser.str(o, "parentCode"));
		item.setBelongToPartyType(ReplyParser.str(o, "belongToPartyType"));
		item.setBelongToPartyCode(ReplyParser.str(o, "belongToPartyCode"));
		item.setMaxPropertyNum(ReplyParser.integer(o, "maxPropertyNum"));
		// a category the reply lists without properties has none
		JSONArray properties = ReplyParser.arr(o, "properties");
		// The array is written back to text because CategoryProperty.getListFromJSONObject takes a
		// string.
		List<CategoryProperty> parsed = properties == null ? null
				: CategoryProperty.getListFromJSONObject(properties.toString());
		// The result is copied into a new ArrayList because the field is typed ArrayList while the
		// parser returns a List. A null result also becomes an empty list.
		item.setProperties(parsed == null ? new ArrayList<CategoryProperty>() : new ArrayList<CategoryProperty>(parsed));
		return item;
	}

	static List<Category> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Category> list = new ArrayList<Category>();
		// Entries that ReplyParser.at gives as null are skipped.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Category getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// When the payload holds no object, an empty Category is made so the head still has a
		// holder. Null comes back only when Strings.isNull holds for the text.
		Category item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new Category();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Category> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Category> model = new BaseListModel<Category>();
		model.setHead(getHead(json));
		List<Category> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// An absent array gives an empty list, so a returned model never has null lists.
		model.setLists(list == null ? new ArrayList<Category>() : list);
		return model;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Category> getProject2List(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Category> model = new BaseListModel<Category>();
		model.setHead(getHead(json));
		// Builds exactly what getListFromJson builds; the three list methods differ only in name.
		List<Category> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		model.setLists(list == null ? new ArrayList<Category>() : list);
		return model;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Category> getProjectList(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Category> model = new BaseListModel<Category>();
		model.setHead(getHead(json));
		// Same parse as getListFromJson and getProject2List.
		List<Category> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		model.setLists(list == null ? new ArrayList<Category>() : list);
		return model;
	}

/** 选择列表显示的名称：label，没有时取分类名、再取 objName。 */
@Override
public String getLabel() {
	// For example, label null, categoryName Hair and objName X gives Hair. With categoryName also
	// null it gives X, and with all three null it gives null.
	if (label != null) {
		return label;
	}
	return categoryName != null ? categoryName : objName;
}

/** 新增/修改卡券分类的参数。 */
public static Map<String, Object> toParams(Category item) {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("id", item.getId());
	params.put("code", item.getCode());
	// categoryName is preferred here: an item with categoryName Hair and objName X sends objName
	// Hair, and categoryName is sent under its own key as well.
	params.put("objName", item.getCategoryName() != null ? item.getCategoryName() : item.getObjName());
	params.put("categoryName", item.getCategoryName());
	params.put("status", item.getStatus());
	params.put("cover", item.getCover());
	params.put("categoryType", item.getCategoryType());
	params.put("jobType", item.getJobType());
	params.put("parentCode", item.getParentCode());
	params.put("belongToPartyType", item.getBelongToPartyType());
	params.put("belongToPartyCode", item.getBelongToPartyCode());
	// label, properties, maxPropertyNum, the goods-type fields and select are not sent.
	return params;
}

/** 新增/修改产品分类（品牌）的参数。 */
public static Map<String, Object> toBrandParams(Category item) {
	Map<String, Object> params = new HashMap<String, Object>();
	// goodsTypeCode wins over code, and goodsTypeName wins over categoryName. For an item whose
	// goods-type fields are null, code and categoryName are sent under these two keys.
	params.put("code", item.getGoodsTypeCode() != null ? item.getGoodsTypeCode() : item.getCode());
	params.put("goodsTypeName", item.getGoodsTypeName() != null ? item.getGoodsTypeName() : item.getCategoryName());
	params.put("status", item.getStatus());
	params.put("parentCode", item.getParentCode());
	params.put("belongToPartyType", item.getBelongToPartyType());
	params.put("belongToPartyCode", item.getBelongToPartyCode());
	// Six keys, with null values kept as HashMap allows; id is not among them.
	return params;
}

}
