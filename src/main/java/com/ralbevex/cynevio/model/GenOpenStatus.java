/*
 * Reads one integer result from a response. getFromJson splits off the head with BaseModel, maps
 * the body through JsonUtil.fromJson, and copies the head onto the result when it is non-null.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

public class GenOpenStatus extends BaseModel {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static GenOpenStatus getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = BaseModel.getHead(json);
            GenOpenStatus result = new GenOpenStatus();
            result = getFromJSONObject(BaseModel.getBody(json));
            if (head != null)
                result.head = head;
            return result;
        }
        return null;
    }

    /**
     * Public, so a bare body with no head can also be mapped directly.
     */
    public static GenOpenStatus getFromJSONObject(String json) {
        return JsonUtil.fromJson(json,GenOpenStatus.class);
    }
}
