/*
 * Holds one transfer read from a reply. transferApply carries its header with the in and out order
 * codes, and productList carries the moved lines as StockInAndOutDetailEntity.InItemListBean
 * items. getModelFromJson parses the body into this class and then attaches the reply's head, so
 * the head is there even when the body is empty.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.List;

/**
 * A finished transfer (调库): the transfer apply with its in and out orders, and the lines
 * moved.
 */
public class DispachStockDetail extends BaseModel implements Serializable {
    private TransferApplyBean transferApply;
    /**
     * productList reuses another entity's line type, so changing InItemListBean also changes how
     * these lines parse.
     */
    private List<StockInAndOutDetailEntity.InItemListBean> productList;

    public TransferApplyBean getTransferApply() {
        return transferApply;
    }

    public void setTransferApply(TransferApplyBean transferApply) {
        this.transferApply = transferApply;
    }

    public List<StockInAndOutDetailEntity.InItemListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<StockInAndOutDetailEntity.InItemListBean> productList) {
        this.productList = productList;
    }

    /**
     * Reads a transfer: body holds transferApply and productList.
     */
    public static DispachStockDetail getModelFromJson(String json) {
        // This reader is named getModelFromJson, unlike the getFromJson of the sibling entities. A
        // json for which Strings.isNull is true gives null.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            DispachStockDetail result = null;
            // When isEmptyBody reports no body, parsing is skipped and the fallback below supplies
            // an empty instance whose transferApply and productList are null.
            if (!isEmptyBody(body)) {
                result = JsonUtil.fromJson(body, DispachStockDetail.class);
            }
            if (result == null) {
                result = new DispachStockDetail();
            }
            // The head is set last, so it replaces any head the body parse filled in.
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * The transfer apply with the codes of the orders it made.
     */
    public static class TransferApplyBean implements Serializable {
        private String status;
        /**
         * inCode and outCode are separate strings and either one can be null, so callers must
         * check each one.
         */
        private String inCode;
        private String outCode;
        private String inventoryName;
        private String toName;
        private String createUserName;
        private String approverName;
        /**
         * updateTime is kept as the raw long from the reply; no unit conversion happens here.
         */
        private long updateTime;
        private String comments;
        /**
         * refuseReason and approverName are plain strings, and nothing here ties them to any
         * status value.
         */
        private String refuseReason;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getInCode() {
            return inCode;
        }

        public void setInCode(String inCode) {
            this.inCode = inCode;
        }

        public String getOutCode() {
            return outCode;
        }

        public void setOutCode(String outCode) {
            this.outCode = outCode;
        }

        public String getInventoryName() {
            return inventoryName;
        }

        public void setInventoryName(String inventoryName) {
            this.inventoryName = inventoryName;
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

        public String getApproverName() {
            return approverName;
        }

        public void setApproverName(String approverName) {
            this.approverName = approverName;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getRefuseReason() {
            return refuseReason;
        }

        public void setRefuseReason(String refuseReason) {
            this.refuseReason = refuseReason;
        }
    }
}
