/*
 * Holds one sales order for display: the customer, the clerk and the cancelling clerk, the payment
 * details, QR code strings, a gross figure and the order's line items. Its accessors only store
 * and return values. getFromJson builds a single order from a response, while getListFromJson
 * builds a BaseListModel of orders. Both first split the text into a Head and a body with
 * BaseModel helpers and then map the body through JsonUtil.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillOder  extends BaseModel implements Serializable{



 /**
  * Most fields here use snake_case names, while cancelClerkName, billQRCode and orderQrurl use
  * camelCase. If JsonUtil maps JSON keys by field name, each name must match its key exactly.
  */
 private   String  clerk_code;

    public String getCancelClerkName() {
        return cancelClerkName;
    }

    public void setCancelClerkName(String cancelClerkName) {
        this.cancelClerkName = cancelClerkName;
    }

    /**
     * 店员名字
     */
    private   String  cancelClerkName;



    /**
     * Returns the stored BillAccount reference, which is null until set. Changes made through it
     * affect this order.
     */
    public BillAccount getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(BillAccount paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    private BillAccount paymentInfo;

    public String getBillQRCode() {
        return billQRCode;
    }

    public void setBillQRCode(String billQRCode) {
        this.billQRCode = billQRCode;
    }

    private   String  billQRCode;

    public String getOrderQrurl() {
        return orderQrurl;
    }

    public void setOrderQrurl(String orderQrurl) {
        this.orderQrurl = orderQrurl;
    }

    private   String  orderQrurl;

    private  String  code;
  /**
   * gross is an int that is set directly and is not summed from orderItemViewList.
   */
  private  int     gross;
  private  String  status;
  private   String  pay_status;
  private   String  created_at;
  private   String  end_date;
  private   String  customer_name;
  private   String  customer_avatar;
  private   String  customer_code;
  private   String  mobile;

  private   String  clerk_avatar;
  private   String  clerk_name;
  /**
   * null until set; it is not an empty list.
   */
  private List<BillOrdersOrder> orderItemViewList;

  public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getGross() {
        return gross;
    }

    public void setGross(int gross) {
        this.gross = gross;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }


    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_avatar() {
        return customer_avatar;
    }

    public void setCustomer_avatar(String customer_avatar) {
        this.customer_avatar = customer_avatar;
    }

    public String getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClerk_code() {
        return clerk_code;
    }

    public void setClerk_code(String clerk_code) {
        this.clerk_code = clerk_code;
    }

    public String getClerk_avatar() {
        return clerk_avatar;
    }

    public void setClerk_avatar(String clerk_avatar) {
        this.clerk_avatar = clerk_avatar;
    }

    public String getClerk_name() {
        return clerk_name;
    }

    public void setClerk_name(String clerk_name) {
        this.clerk_name = clerk_name;
    }

    public List<BillOrdersOrder> getOrderItemViewList() {
        return orderItemViewList;
    }

    public void setOrderItemViewList(List<BillOrdersOrder> orderItemViewList) {
        this.orderItemViewList = orderItemViewList;
    }



    //    ###############################个体模板######################################


    public static BillOder getFromJson(String json) {

        // Returns null when Strings.isNull rejects the input. Otherwise it returns a BillOder,
        // even when the body maps to nothing.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String bodyStr = getBody(json);

            BillOder result = getFromJSONObject(bodyStr);
            // A null parse result becomes an empty BillOder, so callers that passed the first
            // check get an object rather than null.
            if (result == null) {
                result = new BillOder();
            }

            // Only a non-null head overwrites the head field from BaseModel. A missing head leaves
            // the object's existing head value in place.
            if (head != null) {
                result.head = head;
            }
            return result;
        }
        return null;
    }

    public static BillOder getFromJSONObject(String jsonStr) {

        return JsonUtil.fromJson(jsonStr, BillOder.class);
    }






    //##################################以下为列表模板#################



    public static BaseListModel<BillOder> getListFromJson(String json) {

        if (!Strings.isNull(json)) {

            Head head = getHead(json);
            String bodyStr = getBody(json);
            // The empty starting list means a body that Strings.isNull rejects still gives an
            // empty list, not null.
            List<BillOder> lists = new ArrayList<>();
            if (!Strings.isNull(bodyStr)) {
                lists = getFromListJSONObject(bodyStr);
            }
            BaseListModel<BillOder> result = new BaseListModel<>();
            result.setHead(head);
            result.setLists(lists);
            return result;
        }
        return null;
    }

    /**
     * The array class carries the element type that List generics lose at runtime.
     */
    public static List<BillOder> getFromListJSONObject(String jsonStr) {

        return JsonUtil.getListFromJSON(jsonStr, BillOder[].class);
    }
}
