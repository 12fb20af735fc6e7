/*
 * Parses an order detail response in two stages. First, JsonUtil.fromJson maps the body onto
 * GeneOrderDetail, including its nested OrderBean and RelationClerksBean list. Then getFromJson
 * re-parses the order's itemsJson string with org.json into GeneOrder.ContentBean.ItemBean objects
 * and stores them on the order. The head is copied on last, when present. A failure while reading
 * items is logged and leaves the order's item list as it was, while the rest of the detail is
 * still returned.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneOrderDetail extends BaseModel {

    private String commission;
    private int payTime;
    private OrderBean order;
    private List<RelationClerksBean> relationClerks;

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public int getPayTime() {
        return payTime;
    }

    public void setPayTime(int payTime) {
        this.payTime = payTime;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public List<RelationClerksBean> getRelationClerks() {
        return relationClerks;
    }

    public void setRelationClerks(List<RelationClerksBean> relationClerks) {
        this.relationClerks = relationClerks;
    }

    /**
     * Returns null only when the input passes Strings.isNull; otherwise it returns the mapped
     * detail, with items filled when itemsJson parses.
     */
    public static GeneOrderDetail getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = BaseModel.getHead(json);
            GeneOrderDetail result = new GeneOrderDetail();
            result = getFromJSONObject(BaseModel.getBody(json));

            // itemsJson is a JSON array string; parse it into item beans
            GeneOrderDetail.OrderBean orderBean = result.getOrder();
            JSONArray jsonArray;
            // Item parsing runs only when both the order and its itemsJson string exist.
            if (orderBean != null && orderBean.getItemsJson() != null) {
            try {
                // For example, itemsJson [{"name":"A","num":2}] yields one ItemBean with name "A"
                // and num 2, while image and price take whatever Strings.getString returns for
                // absent keys.
                jsonArray = new JSONArray(orderBean.getItemsJson());
                List<GeneOrder.ContentBean.ItemBean> itemBeanList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    GeneOrder.ContentBean.ItemBean item = new GeneOrder.ContentBean.ItemBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    item.setName(Strings.getString(jsonObject, "name"));
                    item.setImage(Strings.getString(jsonObject, "image"));
                    item.setPrice(Strings.getString(jsonObject, "price"));
                    item.setNum(Strings.getInt(jsonObject, "num"));
                    itemBeanList.add(item);
                }
                // Set only after every element parses, so one bad element means no partial list is
                // stored on the order.
                orderBean.setItemBeanList(itemBeanList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
            if (head != null)
                result.head = head;
            return result;
        }
        return null;
    }

    public static GeneOrderDetail getFromJSONObject(String json) {
        return JsonUtil.fromJson(json,GeneOrderDetail.class);
    }

    /**
     * The order part of the detail. shippingAmount and needPayMoney are kept as strings, and
     * itemsJson holds the raw item array that getFromJson expands into mItemBeanList.
     */
    public static class OrderBean {

        private int status;
        private String shipName;
        private String shippingAmount;
        private String sn;
        private String needPayMoney;
        private String shipMobile;
        private long createTime;
        private int payStatus;
        private String itemsJson;

        /**
         * Filled by getFromJson from itemsJson after mapping, so it holds no items until that step
         * succeeds.
         */
        private List<GeneOrder.ContentBean.ItemBean> mItemBeanList;

        public String getItemsJson() {
            return itemsJson;
        }

        public void setItemsJson(String itemsJson) {
            this.itemsJson = itemsJson;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getShipName() {
            return shipName;
        }

        public void setShipName(String shipName) {
            this.shipName = shipName;
        }

        public String getShippingAmount() {
            return shippingAmount;
        }

        public void setShippingAmount(String shippingAmount) {
            this.shippingAmount = shippingAmount;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getNeedPayMoney() {
            return needPayMoney;
        }

        public void setNeedPayMoney(String needPayMoney) {
            this.needPayMoney = needPayMoney;
        }

        public String getShipMobile() {
            return shipMobile;
        }

        public void setShipMobile(String shipMobile) {
            this.shipMobile = shipMobile;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public List<GeneOrder.ContentBean.ItemBean> getItemBeanList() {
            return mItemBeanList;
        }

        public void setItemBeanList(List<GeneOrder.ContentBean.ItemBean> itemBeanList) {
            mItemBeanList = itemBeanList;
        }
    }

    /**
     * Each related clerk carries only a name, and the list keeps the order of the body's array.
     */
    public static class RelationClerksBean {

        private String objName;

        public String getObjName() {
            return objName;
        }

        public void setObjName(String objName) {
            this.objName = objName;
        }
    }
}
