/*
 * Holds one apply record as a plain bean and reads a paged list of them from a server reply.
 * getListFromJson uses the inherited helpers to split the reply into head and body. It then walks
 * body.pageList.content and maps that array through JsonUtil into StockApply objects, each of
 * which may carry its ApplyItem lines. The head is attached to the list model whatever the body
 * holds, so callers read the outcome from the head and the entries from the list.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stock apply (申请单): a transfer, return or sale/deposit out waiting for its steps,
 * with its product lines. Passed to the detail screens as Serializable.
 */
public class StockApply extends BaseModel implements Serializable {
    /**
     * The code and name fields come in pairs (type/typeName, status/statusName,
     * inventoryCode/inventoryName, toCode/toName); the class keeps both as sent and never derives
     * a name from its code.
     */
    private String applyCode;
    private String type;
    private String typeName;
    private String status;
    private String statusName;
    private String inventoryCode; //申请仓库
    private String inventoryName;
    private String toCode; //调出仓库
    private String toName;
    private String createUserName;
    /**
     * Kept as the raw long from the reply; any date formatting is left to the screens.
     */
    private long createTime;
    private String approverNames;
    private String refuseReason;
    private String comments;
    /**
     * Has no initializer, so it stays null unless the reply fills it; check for null before
     * iterating.
     */
    private List<ApplyItem> inventoryApplyItemModels;

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    public void setInventoryCode(String inventoryCode) {
        this.inventoryCode = inventoryCode;
    }

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public String getToCode() {
        return toCode;
    }

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getApproverNames() {
        return approverNames;
    }

    public void setApproverNames(String approverNames) {
        this.approverNames = approverNames;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<ApplyItem> getInventoryApplyItemModels() {
        return inventoryApplyItemModels;
    }

    public void setInventoryApplyItemModels(List<ApplyItem> inventoryApplyItemModels) {
        this.inventoryApplyItemModels = inventoryApplyItemModels;
    }

    /**
     * Reads a page of applies: body.pageList.content holds the entries.
     */
    public static BaseListModel<StockApply> getListFromJson(String json) {
        // A null or absent reply gives null rather than an empty model, so callers must test for
        // null before reading the head.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<StockApply> lists = new ArrayList<StockApply>();
            try {
                // An empty body skips parsing and leaves lists as the empty ArrayList, so a reply
                // without entries still yields a non-null list.
                if (!isEmptyBody(body)) {
                    // optJSONObject returns null instead of throwing when pageList is missing or
                    // is not an object, and the check below relies on that.
                    JSONObject pageList = new JSONObject(body).optJSONObject("pageList");
                    if (pageList != null && pageList.optJSONArray("content") != null) {
                        // The content array is turned back into text because JsonUtil maps from a
                        // string; a content array of two objects yields a two-entry list.
                        lists = JsonUtil.getListFromJSON(pageList.optJSONArray("content").toString(), StockApply[].class);
                    }
                }
            } catch (JSONException e) {
                // If parsing the body throws, the exception is only logged and lists keeps the
                // empty ArrayList it started with.
                e.printStackTrace();
            }
            // The head is set even when parsing failed, so the caller still sees the server's
            // status.
            BaseListModel<StockApply> result = new BaseListModel<StockApply>();
            result.setHead(head);
            result.setLists(lists);
            return result;
        }
        return null;
    }
}
