/*
 * Holds one product row with sale and gift counts and parses a response string into a
 * BaseListModel of such rows, using the same head and body split as the other list models.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AnalyzeProduct extends BaseModel {
    private String name;
    private Integer saleNum;
    private BigDecimal yeji;
    private Integer giftNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(Integer saleNum) {
        this.saleNum = saleNum;
    }

    public BigDecimal getYeji() {
        return yeji;
    }

    public void setYeji(BigDecimal yeji) {
        this.yeji = yeji;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    /**
     * Returns null only when Strings.isNull rejects the input; otherwise the head is always
     * attached.
     */
    public static BaseListModel<AnalyzeProduct> getListFromJson(String jsonObject) {
        if (!Strings.isNull(jsonObject)) {
            Head head = getHead(jsonObject);
            String body = getBody(jsonObject);
            BaseListModel<AnalyzeProduct> model = new BaseListModel<AnalyzeProduct>();
            // The body is bound as rows only when it lacks the exact text "msg":"成功". A body
            // containing that text, with no spaces around the colon, yields an empty list instead
            // of a parsed one.
            if (body.indexOf("\"msg\":\"成功\"") == -1) {
                model.setLists(getListFromJSONObject(body));
            } else {
                model.setLists(new ArrayList<>());
            }
            model.setHead(head);
            return model;
        }
        return null;
    }

    /**
     * 添加对象集合
     *
     * @param body
     * @return
     */
    private static List<AnalyzeProduct> getListFromJSONObject(String body) {
        return JsonUtil.getListFromJSON(body, AnalyzeProduct[].class);
    }
}
