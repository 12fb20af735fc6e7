/*
 * Holds a customer mould response as two lists of CustomerMouldCategory, openList and closeList,
 * alongside the head kept by BaseModel. getFromJson splits a raw response into head and body,
 * passes only the body to getFromJSONOBJECT for mapping through JsonUtil.fromJson, then attaches
 * the head.
 */
package com.ralbevex.cynevio.model.customerMould;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class CustomerMould extends BaseModel {

    private List<com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory> openList;
    private List<com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory> closeList;

    public List<com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory> getOpenList() {
        return openList;
    }

    public void setOpenList(List<com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory> openList) {
        this.openList = openList;
    }

    public List<com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory> getCloseList() {
        return closeList;
    }

    public void setCloseList(List<com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory> closeList) {
        this.closeList = closeList;
    }

    /**
     * Returns null when Strings.isNull treats aContent as empty. Otherwise only the body is mapped
     * onto the fields. The head, parsed separately from the same content, replaces the model's
     * head only when getHead found one.
     */
    public static com.ralbevex.cynevio.model.customerMould.CustomerMould getFromJson(String aContent){
        if (!Strings.isNull(aContent)) {
            Head head = getHead(aContent);
            com.ralbevex.cynevio.model.customerMould.CustomerMould mould = com.ralbevex.cynevio.model.customerMould.CustomerMould.getFromJSONOBJECT(getBody(aContent));
            if (head != null) {
                mould.head = head;
            }
            return mould;
        }
        return null;
    }

    /**
     * Maps a bare body string with no head. getFromJson adds the head afterwards.
     */
    public static com.ralbevex.cynevio.model.customerMould.CustomerMould getFromJSONOBJECT(String aJSONObject){
        return JsonUtil.fromJson(aJSONObject, com.ralbevex.cynevio.model.customerMould.CustomerMould.class);
    }
}
