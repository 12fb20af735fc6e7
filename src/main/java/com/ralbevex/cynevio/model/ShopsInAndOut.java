/*
 * Carries one shop's cash, income and payment totals as strings, keyed by shop code and name, and
 * parses a response into a list of them. getListFromJson splits head and body and builds the list
 * from the body through getFromJSONArray when the body has content. It then attaches the head, and
 * it returns null when Strings.isNull rejects the input.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * Extends the raw BaseListModel, while the parser returns BaseListModel<ShopsInAndOut> wrappers
 * that hold instances of this class.
 */
public class ShopsInAndOut extends BaseListModel {
    private String totalCash;
    private String shopCode;//	String	门店编号
    private String totalIncome;
    private String shopName;//	String	门店名称
    private String totalPay;

    public String getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(String totalCash) {
        this.totalCash = totalCash;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    /****************************
     * 获得ShopsInAndOut列表
     *******************************************************************/

    public static BaseListModel<ShopsInAndOut> getListFromJson(String shopsInAndOut){
        if(!Strings.isNull(shopsInAndOut)){
            Head head = BaseModel.getHead(shopsInAndOut);
            String body = BaseModel.getBody(shopsInAndOut);
            BaseListModel<ShopsInAndOut> shopsInAndOutBaseListModel = new BaseListModel<>();
            // Two kinds of body leave lists null: one that isEmptyBody reports as empty, and one
            // equal to the exact single-msg object text. That match is an exact string comparison,
            // so added whitespace or extra fields fall through to array parsing.
            if(!BaseModel.isEmptyBody(body)&&!"{\"msg\":\"成功\"}".equals(body)){
                shopsInAndOutBaseListModel.setLists(getFromJSONArray(body));
            }else{
                shopsInAndOutBaseListModel.setLists(null);
            }
            shopsInAndOutBaseListModel.setHead(head);
            return shopsInAndOutBaseListModel;
        }else{
            return null;
        }
    }
    /****************************
     * 获得List<ShopsInAndOut>
     *******************************************************************/
    public static List<ShopsInAndOut> getFromJSONArray(String json){
        return JsonUtil.getListFromJSON(json, ShopsInAndOut[].class);
    }

}
