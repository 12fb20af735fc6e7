/*
 * Represents a paged product response: a PageListBean with paging counters and two item lists,
 * plus a brand cost and a string countMap1. getFromJson splits the JSON into head and body through
 * the BaseModel helpers. It maps the body with JsonUtil into the whole object, nested page
 * included, and copies the head in only when it is non-null. getFromJSONObject does the mapping
 * step alone.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.model.IntegralMallModify;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.List;

public class ProductListEntity extends BaseModel {
    private PageListBean pageList;

    /**
     * BigDecimal keeps the cost as an exact decimal, not as binary floating point.
     */
    private BigDecimal productBrandCost;

    public BigDecimal getProductBrandCost() {
        return productBrandCost;
    }

    public void setProductBrandCost(BigDecimal productBrandCost) {
        this.productBrandCost = productBrandCost;
    }

    public PageListBean getPageList() {
        return pageList;
    }

    public void setPageList(PageListBean pageList) {
        this.pageList = pageList;
    }

    private String countMap1;

    public String getCountMap1() {
        return countMap1;
    }

    /**
     * The parameter is named countMap, but the value is stored in countMap1.
     */
    public void setCountMap1(String countMap) {
        this.countMap1 = countMap;
    }

    public static ProductListEntity getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            ProductListEntity result = getFromJSONObject(body);
            if (head != null) {
                result.head = head;
            }
            return result;
        }
        return null;
    }

    public static ProductListEntity getFromJSONObject(String json) {
        return JsonUtil.fromJson(json, ProductListEntity.class);
    }

    /**
     * Static nested page holder, so it can be created without an outer ProductListEntity instance.
     */
    public static class PageListBean {
        /**
         * The paging counters are ints, so they read 0 unless they are set.
         */
        private int pageIndex;
        private int pageSize;
        private int recordCount;
        private int totalPage;
        /**
         * contents holds IntegralMallModify items and content holds ProductSku items; they are
         * separate fields with separate accessors, so filling one leaves the other null.
         */
        private List<IntegralMallModify> contents;

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<IntegralMallModify> getContents() {
            return contents;
        }

        public void setContents(List<IntegralMallModify> contents) {
            this.contents = contents;
        }

        public List<ProductSku> getContent() {
            return content;
        }

        public void setContent(List<ProductSku> content) {
            this.content = content;
        }

        private List<ProductSku> content;

    }
}
