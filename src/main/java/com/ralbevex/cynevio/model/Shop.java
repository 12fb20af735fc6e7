/*
 * Shop model used for single shops, shop lists and the shop edit form. getFromJson reads one shop
 * from the reply body object and attaches the head, and getListFromJson wraps the body array and
 * head in a BaseListModel. Both getFromJSONObject overloads end in JsonUtil.fromJson. toParams
 * turns the edited fields back into a request map, getLabel gives the name for ISelObject, and
 * getShopCode reconciles the two code fields.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 门店：门店列表、门店资料表单、登录账户的 shops。JSON 键即字段名；列表里门店编码可为 "code" 或 "shopCode"。
 */
public class Shop extends BaseModel implements Serializable, ISelObject {

	private static final long serialVersionUID = 1L;
	/**
	 * code and shopCode can both arrive; read the shop code through getShopCode, which prefers
	 * shopCode.
	 */
	private String code;
	private String name;
	private Integer id;
	private Integer bedCount;
	private BigDecimal area;
	private String shopCode;
	private String address;
	private Integer isBonded;
	private String phone;
	private String cover;
	/**
	 * Opening and closing times are held as Dates and are turned into text only in toParams.
	 */
	private Date businessStartTime;
	private Date businessEndTime;
	private String latitude;
	private String longitude;
	private AddressObj addressObj;
	private String description;
	private List<Album> album;
	private List<String> shopLabel;
	private String companyCode;
	private String provinceCode;
	private String cityCode;
	private String provinceName;
	private String cityName;
	private String locationType;
	/**
	 * checked, initialActive and contained are not sent by toParams.
	 */
	private boolean checked;
	private boolean initialActive;
	private String contained;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBedCount() {
		return bedCount;
	}

	public void setBedCount(Integer bedCount) {
		this.bedCount = bedCount;
	}

	public BigDecimal getArea() {
		return area;
	}

	public void setArea(BigDecimal area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public Integer getIsBonded() {
		return isBonded;
	}

	public void setIsBonded(Integer isBonded) {
		this.isBonded = isBonded;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Date getBusinessStartTime() {
		return businessStartTime;
	}

	public void setBusinessStartTime(Date businessStartTime) {
		this.businessStartTime = businessStartTime;
	}

	public Date getBusinessEndTime() {
		return businessEndTime;
	}

	public void setBusinessEndTime(Date businessEndTime) {
		this.businessEndTime = businessEndTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public AddressObj getAddressObj() {
		return addressObj;
	}

	public void setAddressObj(AddressObj addressObj) {
		this.addressObj = addressObj;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Album> getAlbum() {
		return album;
	}

	public void setAlbum(List<Album> album) {
		this.album = album;
	}

	public List<String> getShopLabel() {
		return shopLabel;
	}

	public void setShopLabel(List<String> shopLabel) {
		this.shopLabel = shopLabel;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * This boolean getter uses the get prefix instead of is.
	 */
	public boolean getInitialActive() {
		return initialActive;
	}

	public void setInitialActive(boolean initialActive) {
		this.initialActive = initialActive;
	}

	public String getContained() {
		return contained;
	}

	public void setContained(String contained) {
		this.contained = contained;
	}

	/**
	 * Reads "head" and the "body" object of a reply; returns null only for an empty reply.
	 */
	public static Shop getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// getBody yields text, so this calls the String overload, which needs object text starting
		// with "{".
		Shop model = getFromJSONObject(getBody(json));
		// A missing or non-object body still gives an empty Shop so the head can be attached; only
		// empty input returns null.
		if (model == null) {
			model = new Shop();
		}
		model.setHead(getHead(json));
		return model;
	}

	/**
	 * A JSON array of Shop; an empty list for empty or non-array text.
	 */
	public static List<Shop> getListFromArray(String array) {
		// Null or non-array text gives an empty list, and a null from JsonUtil does too.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<Shop>();
		}
		List<Shop> list = JsonUtil.getListFromJSON(array, Shop[].class);
		return list == null ? new ArrayList<Shop>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<Shop> getListFromJson(String json) {
		BaseListModel<Shop> model = new BaseListModel<Shop>();
		// The head is set even when the body holds no array, which leaves an empty list.
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}

	public static Shop getFromJSONObject(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		// The JSONObject is serialized back to text and parsed again by JsonUtil.
		return JsonUtil.fromJson(jo.toString(), Shop.class);
	}

	public static Shop getFromJSONObject(String body) {
		// Text that is not an object after trimming returns null instead of reaching JsonUtil.
		if (Strings.isNull(body) || !body.trim().startsWith("{")) {
			return null;
		}
		return JsonUtil.fromJson(body, Shop.class);
	}

	/**
	 * Parameters of /company/shop/add (isCreate) and /company/shop/update.
	 */
	public HashMap<String, Object> toParams(boolean isCreate) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only updates send "code". id, shopCode, address, latitude, longitude and isBonded are
		// never sent, and unset fields go in as null values.
		if (!isCreate) {
			params.put("code", code);
		}
		params.put("companyCode", companyCode);
		params.put("name", name);
		params.put("phone", phone);
		params.put("bedCount", bedCount);
		params.put("area", area);
		params.put("description", description);
		params.put("cover", cover);
		// album, shopLabel and addressObj are put in as objects, not text, which leaves their
		// encoding to whatever sends the map.
		params.put("album", album);
		params.put("shopLabel", shopLabel);
		// Dates are converted with Strings.textTime, so the map holds text for the two time
		// fields.
		params.put("businessStartTime", Strings.textTime(businessStartTime));
		params.put("businessEndTime", Strings.textTime(businessEndTime));
		params.put("provinceCode", provinceCode);
		params.put("provinceName", provinceName);
		params.put("cityCode", cityCode);
		params.put("cityName", cityName);
		params.put("locationType", locationType);
		params.put("addressObj", addressObj);
		return params;
	}

	/**
	 * The ISelObject label is the shop name.
	 */
	@Override
	public String getLabel() {
		return name;
	}

	/**
	 * Lists of shops carry the shop's code as "shopCode" or as "code"; either is the shop code.
	 */
	public String getShopCode() {
		// Only a null shopCode falls back. With shopCode null and code "S01" this returns "S01";
		// with both set it returns shopCode.
		return shopCode != null ? shopCode : code;
	}
}
