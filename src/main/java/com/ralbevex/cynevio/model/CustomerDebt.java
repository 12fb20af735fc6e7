/*
 * Holds customer debt totals and a per-customer list from a server response. getFromJson splits
 * the response into head and body with the BaseModel helpers. It then hands the body text to
 * JsonUtil.fromJson to build the whole object, debtsList included, and finally attaches the head.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class CustomerDebt extends BaseModel {
  private String totalBalance;  //总余额
  private String totalArrears;  //总欠款
  private String totalCustomerDebt; //总负债
  private String totalUnusedcard;   //总充次卡数

  private String date;  //统计日期

  public String getTotalUnusedcard() {
    return totalUnusedcard;
  }

  public void setTotalUnusedcard(String totalUnusedcard) {
    this.totalUnusedcard = totalUnusedcard;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getTotalBalance() {
    return totalBalance;
  }

  public void setTotalBalance(String totalBalance) {
    this.totalBalance = totalBalance;
  }

  public String getTotalCustomerDebt() {
    return totalCustomerDebt;
  }

  public void setTotalCustomerDebt(String totalCustomerDebt) {
    this.totalCustomerDebt = totalCustomerDebt;
  }

  public String getTotalArrears() {
    return totalArrears;
  }

  public void setTotalArrears(String totalArrears) {
    this.totalArrears = totalArrears;
  }

  private  String title;
  /**
   * Rows come only from JsonUtil mapping of the body; nothing here builds them by hand.
   */
  private List<DebtsListBean> debtsList;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public List<DebtsListBean> getDebtsList() {
    return debtsList;
  }

  public void setDebtsList(List<DebtsListBean> debtsList) {
    this.debtsList = debtsList;
  }

  /**
   * Returns null for input that Strings.isNull rejects. Otherwise the returned object is whatever
   * JsonUtil builds from the body, with the head added.
   */
  public static CustomerDebt getFromJson(String jsonString){
    if(!Strings.isNull(jsonString)){
      Head head=getHead(jsonString);
      String body=getBody(jsonString);
      CustomerDebt customerDebt= new CustomerDebt();
      customerDebt=getFromJSONObject(body);

      // A null head leaves the head field as JsonUtil set it rather than clearing it.
      if(head!=null)customerDebt.head = head;
      return customerDebt;
    }
    return null;
  }

  public static CustomerDebt getFromJSONObject(String jsonString){
     // Field filling is left wholly to JsonUtil.fromJson against this class, so matching JSON keys
     // to fields follows that utility rather than explicit key reads as in the other models.
     return JsonUtil.fromJson(jsonString, CustomerDebt.class);

  }

  /**
   * One row of debtsList; its amounts stay strings exactly as sent, and no number parsing happens
   * on them here.
   */
  public static class DebtsListBean {

    /**
     * name : 用户A
     * unusedcard : 2次
     * code : code素
     * arrears : 1
     * balance : 1
     * debt : 2
     */

    private String name;
    private String unusedcard;
    private String code;
    private String arrears;
    private String balance;
    private String debt;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getUnusedcard() {
      return unusedcard;
    }

    public void setUnusedcard(String unusedcard) {
      this.unusedcard = unusedcard;
    }

    public String getCode() {
      return code;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public String getArrears() {
      return arrears;
    }

    public void setArrears(String arrears) {
      this.arrears = arrears;
    }

    public String getBalance() {
      return balance;
    }

    public void setBalance(String balance) {
      this.balance = balance;
    }

    public String getDebt() {
      return debt;
    }

    public void setDebt(String debt) {
      this.debt = debt;
    }
  }
}
