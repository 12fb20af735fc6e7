/*
 * Holds one product tag, brand or rule entry from the server and turns JSON responses into single
 * entries or head-plus-list models through JsonUtil. It can also pass between Android components
 * as a Parcelable. The parcel carries only code, objName, status and type, so every other field,
 * including id and the isCheck selection flag, comes back at its default after a round trip. The
 * list parser uses the BaseModel helpers to split the response into head and body before it maps
 * the body.
 */
package com.ralbevex.cynevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * 商品标签，品牌，规则
 */
public class CategoryProperty extends BaseModel implements Parcelable{
    private int id;
    private String code;
    private String objName;
    //    状态:NORMAL-正常
    private String status;
    private String type;
    private String companyCode;
    private String createdAt;
    private Object rank;
    private String belongToPartyType;
    private String belongToPartyCode;
    private String updatedAt;
    private Object comments;
    private String parentCode;
    private Object shopCode;
    private Object updateBy;
    private Object updatePartyType;
    private Object createPartyType;
    private Object createBy;

    /**
     * Selection state for the UI. It is not written to the parcel, so a copy rebuilt from a Parcel
     * always starts unchecked.
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }


    /**
     * Leaves id and the other server fields unset. Status and type are taken exactly as given,
     * with no NORMAL default as in the no-argument constructor.
     */
    public CategoryProperty(String code, String objName, String status, String type) {
        this.code = code;
        this.objName = objName;
        this.status = status;
        this.type = type;
    }
    /**
     * Gives entries built locally NORMAL for both status and type instead of null.
     */
    public CategoryProperty() {
        this.status="NORMAL";
        this.type="NORMAL";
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.objName);
        dest.writeString(this.status);
        dest.writeString(this.type);
    }

    /**
     * Reads the four strings back in the order writeToParcel wrote them. Any mismatch in order
     * would shift values into the wrong fields.
     */
    protected CategoryProperty(Parcel in) {
        this.code = in.readString();
        this.objName = in.readString();
        this.status = in.readString();
        this.type = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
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

    public Object getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public Object getCreatePartyType() {
        return createPartyType;
    }

    public void setCreatePartyType(Object createPartyType) {
        this.createPartyType = createPartyType;
    }

    public Object getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

    public Object getUpdatePartyType() {
        return updatePartyType;
    }

    public void setUpdatePartyType(Object updatePartyType) {
        this.updatePartyType = updatePartyType;
    }

    public Object getComments() {
        return comments;
    }

    public void setComments(Object comments) {
        this.comments = comments;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public Object getRank() {
        return rank;
    }

    public void setRank(Object rank) {
        this.rank = rank;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public Object getShopCode() {
        return shopCode;
    }

    public void setShopCode(Object shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * The Parcelable contract requires this, so Android can rebuild single entries and arrays of
     * entries from a Parcel.
     */
    public static final Creator<CategoryProperty> CREATOR = new Creator<CategoryProperty>() {
        @Override
        public CategoryProperty createFromParcel(Parcel source) {
            return new CategoryProperty(source);
        }

        @Override
        public CategoryProperty[] newArray(int size) {
            return new CategoryProperty[size];
        }
    };
    /**
     * Returns null when Strings.isNull(json) holds. Otherwise the head from getHead and the body
     * from getBody are taken separately and the body is mapped as an array of entries. For
     * example, a body holding two objects yields a list of two.
     */
    public static BaseListModel<CategoryProperty> getListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            BaseListModel<CategoryProperty> lists = new BaseListModel<CategoryProperty>();
            lists.setLists(getListFromJSONObject(body));
            lists.setHead(head);
            return lists;
        }
        return null;
    }
    /**
     * Expects json to be a JSON array, because it asks JsonUtil for CategoryProperty[] and not for
     * a single object.
     */
    public static List<CategoryProperty> getListFromJSONObject(String json) {

        return JsonUtil.getListFromJSON(json, CategoryProperty[].class);
    }

    /**
     * Maps a single JSON object onto one entry through JsonUtil, without the head/body split that
     * the list parser does.
     */
    public static CategoryProperty getFromJSONObject(String json) {

        return JsonUtil.fromJson(json, CategoryProperty.class);
    }
}
