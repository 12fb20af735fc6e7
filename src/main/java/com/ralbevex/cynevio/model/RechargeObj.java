/*
 * Describes one customer recharge record and turns a server reply into a list of them.
 * getRechargeObjListFromJson splits the reply into head and body through the inherited helpers.
 * Only when isEmptyBody reports content does it map the body to objects through
 * JsonUtil.getListFromJSON with the RechargeObj[] type. The head is attached in both cases, so the
 * reply's status survives an empty result.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class RechargeObj extends BaseModel{

	/**
	 * These type codes are not read anywhere in this class itself.
	 */
	public static final String RECHARGE_TYPE_RECHARGE = "TYPE_RECHARGE";//充值
	public static final String MONEY_TYPE_BALANCE = "TYPE_BALANCE";//余额
	
	private String code;//编号
	private String objName;//顾客名称
	private BigDecimal originAmount;//原始金额
	private BigDecimal account;//账户金额
	/**
	 * The three discounts are Integer, so each may be null. Unboxing one into int arithmetic
	 * without a null check throws NullPointerException.
	 */
	private Integer singleDiscount;//产品优惠
	private Integer courseCardDiscount;//课程卡优惠
	private Integer productDiscount;//商品卡优惠
	private String objRechargeType;//充值类型
	private String accountItemCode;
	private Date createTime;//创建时间
	private String status;//状态
	private String imgUrl;//图片
	/**
	 * These rule-code lists stay null unless a setter or the parsing fills them, so check them
	 * before iterating.
	 */
	private List<String> singleRuleCode;
	
	private List<String> productRuleCode;
	private List<String> courseCardRuleCode;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getObjName() {
		return objName;
	}
	public void setObjName(String objName) {
		this.objName = objName;
	}
	public BigDecimal getOriginAmount() {
		return originAmount;
	}
	public void setOriginAmount(BigDecimal originAmount) {
		this.originAmount = originAmount;
	}
	public BigDecimal getAccount() {
		return account;
	}
	public void setAccount(BigDecimal account) {
		this.account = account;
	}

	public Integer getSingleDiscount() {
		return singleDiscount;
	}
	public void setSingleDiscount(Integer singleDiscount) {
		this.singleDiscount = singleDiscount;
	}
	public Integer getCourseCardDiscount() {
		return courseCardDiscount;
	}
	public void setCourseCardDiscount(Integer courseCardDiscount) {
		this.courseCardDiscount = courseCardDiscount;
	}
	public Integer getProductDiscount() {
		return productDiscount;
	}
	public void setProductDiscount(Integer productDiscount) {
		this.productDiscount = productDiscount;
	}
	
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<String> getSingleRuleCode() {
		return singleRuleCode;
	}

	public void setSingleRuleCode(List<String> singleRuleCode) {
		this.singleRuleCode = singleRuleCode;
	}
	public List<String> getCourseCardRuleCode() {
		return courseCardRuleCode;
	}
	public void setCourseCardRuleCode(List<String> courseCardRuleCode) {
		this.courseCardRuleCode = courseCardRuleCode;
	}
	public List<String> getProductRuleCode() {
		return productRuleCode;
	}
	public void setProductRuleCode(List<String> productRuleCode) {
		this.productRuleCode = productRuleCode;
	}
	public String getAccountItemCode() {
		return accountItemCode;
	}
	public void setAccountItemCode(String accountItemCode) {
		this.accountItemCode = accountItemCode;
	}
	public String getObjRechargeType() {
		return objRechargeType;
	}
	public void setObjRechargeType(String objRechargeType) {
		this.objRechargeType = objRechargeType;
	}
	/**
	 * A null reply gives null. An empty body still gives a wrapper carrying the head, but its
	 * lists are null rather than an empty list, so callers must test lists before calling size()
	 * or iterating.
	 */
	public static BaseListModel<RechargeObj> getRechargeObjListFromJson(String json){
        if (!Strings.isNull(json)){
            Head head = getHead(json);
            String body=getBody(json);
            BaseListModel<RechargeObj> baseListModel = new BaseListModel<RechargeObj>();
            if (!isEmptyBody(body))
				baseListModel.setLists(getListFromJSONObject(body));
			else baseListModel.setLists(null);
            baseListModel.setHead(head);
            return baseListModel;
        }
        return null;
    }
	/**
	 * Maps the body text directly with JsonUtil. getRechargeObjListFromJson calls it only after
	 * the empty-body check, but it can also be called on its own with an array body.
	 */
	public static List<RechargeObj> getListFromJSONObject(String json){
		return JsonUtil.getListFromJSON(json,RechargeObj[].class);
	}
}
