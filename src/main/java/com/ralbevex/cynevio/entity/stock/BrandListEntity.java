/*
 * Holds the brand list of an inventory read from a reply, together with its totalCost. getFromJson
 * parses the body into this class and attaches the reply's head, and falls back to an empty
 * instance when no body is parsed.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The brands of an inventory, with the inventory's total cost.
 */
public class BrandListEntity extends BaseModel implements Serializable {
    /**
     * BigDecimal keeps the total exact; it is null on the empty fallback instance.
     */
    private BigDecimal totalCost;
    private List<ResultListBean> resultList;

    public BigDecimal getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(BigDecimal totalCost) {
        this.totalCost = totalCost;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * Reads the brands: body holds totalCost and resultList.
     */
    public static BrandListEntity getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            BrandListEntity result = null;
            if (!isEmptyBody(body)) {
                result = JsonUtil.fromJson(body, BrandListEntity.class);
            }
            // Any json that passes the first check yields an instance here, so only a json for
            // which Strings.isNull holds returns null.
            if (result == null) {
                result = new BrandListEntity();
            }
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * One brand.
     */
    public static class ResultListBean implements Serializable {
        private String brandCode;
        private String brandName;
        /**
         * check is a primitive, so it is false rather than null when not set.
         */
        private boolean check;

        public String getBrandCode() {
            return brandCode;
        }

        public void setBrandCode(String brandCode) {
            this.brandCode = brandCode;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
