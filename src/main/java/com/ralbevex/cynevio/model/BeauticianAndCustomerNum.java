/*
 * Pairs a staff member's code and name with the number of customers assigned to them.
 * getListFromJson builds a list of these from a JSON response by binding the body through
 * JsonUtil, and the two constructors serve that binding and direct creation.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class BeauticianAndCustomerNum extends BaseModel {
    private String clerkCode;//内码
    private int customerNum;//负责顾客数
    private String clerkName;//姓名

    public BeauticianAndCustomerNum() {

    }
    public BeauticianAndCustomerNum(String clerkCode, int customerNum, String clerkName) {
        this.clerkCode = clerkCode;
        this.customerNum = customerNum;
        this.clerkName = clerkName;
    }

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(int customerNum) {
        this.customerNum = customerNum;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    /**
     * Null for null or empty input. Otherwise it always returns a model, but the head and list are
     * filled only when the body is not empty, so an empty body gives a model with neither head nor
     * list set.
     */
    public static BaseListModel<BeauticianAndCustomerNum> getListFromJson(String str){
        if (Strings.isNull(str)) {
            return null;
        }else{
            Head head=getHead(str);
            String body=getBody(str);
            BaseListModel< BeauticianAndCustomerNum > ms  = new BaseListModel<>();
            if(!isEmptyBody(body)){
                List <BeauticianAndCustomerNum> lfs = JsonUtil.getListFromJSON(body,BeauticianAndCustomerNum[].class);
                ms.setHead(head);
                ms.setLists(lfs);
            }
            return ms;
        }
    }
}
