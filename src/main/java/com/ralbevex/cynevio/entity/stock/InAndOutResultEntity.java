/*
 * Holds three codes read from a response: apply, out and in. getFromJson splits the JSON into head
 * and body through the inherited BaseModel helpers and maps the body with JsonUtil. It then sets
 * the head only when one was found, so a null head leaves the mapped object's own head field
 * unchanged.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

public class InAndOutResultEntity extends BaseModel {
    private String applyCode;
    private String outCode;
    private String inCode;

    public InAndOutResultEntity(){}

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public String getOutCode() {
        return outCode;
    }

    public void setOutCode(String outCode) {
        this.outCode = outCode;
    }

    public String getInCode() {
        return inCode;
    }

    public void setInCode(String inCode) {
        this.inCode = inCode;
    }

    public static InAndOutResultEntity getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            InAndOutResultEntity result = getFromJSONObject(body);
            if (head != null) {
                result.head = head;
            }
            return result;
        }
        return null;
    }

    /**
     * Maps a bare body object with no head; getFromJson uses it after extracting the body.
     */
    public static InAndOutResultEntity getFromJSONObject(String json) {
        return JsonUtil.fromJson(json, InAndOutResultEntity.class);
    }
}
