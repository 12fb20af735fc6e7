/*
 * Holds one billing record of a membership business, plus the request form needed to create one.
 * Response text is split into a head (getHead) and a body (getBody). getFromJson and
 * getListFromJson map the body through getFromJSONObject, and getCardFromJson maps it through
 * getCreditCardJsonObject. The general mapper also builds the nested gifts, goods items, payments,
 * coupons and member card, then works out the owed, deposit, charge and coupon totals from them.
 * toMap goes the other way, turning a few fields into bracketed form parameters with an optional
 * file. MemberCard, Gift and Payment are nested beans that JsonUtil fills from their own JSON
 * text.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mutable bean with no validation: every field is set by the two private mappers or by the plain
 * setters, and any key missing from the JSON leaves whatever the Strings helpers return for it.
 */
public class Account extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 账单明细——business_subject
	 * 
	 * 1、预约下单
	    BS1001	booking_order	预约下单
	    2、到店消费
	    BS1003	top_order	到店消费
	    3、2+N下单
	    BS1004	two_more_n	2+N下单
	    4、会员卡回收
	    BS1009	member_card_recycle	会员卡回收
	    5、会员卡充值
	    BS1005	member_card_recharge	会员卡充值
	    6、还款
	    BS1007	repay	还款
	    7、会员卡提成
	    BS1002	member_card_bonusbase	会员卡提成
	    8、2+N提成
	    BS1006	two_more_n_bonusbase	2+N提成
	    9、到店消费提成
	    BS1008	top_order_bonusbase	到店消费提成
	 */
	public static final String BUSINESS_SUBJECT_TYPE_1 = "BS1001";//1、预约下单
	/**
	 * The numeric suffix follows the code value, not the order of the table above. For example,
	 * TYPE_2 is BS1002, which is item 7 (member card commission), and TYPE_9 is BS1009, which is
	 * item 4 (member card recycling).
	 */
	public static final String BUSINESS_SUBJECT_TYPE_2 = "BS1002";//7、会员卡提成
	public static final String BUSINESS_SUBJECT_TYPE_3 = "BS1003";//2、到店消费
	public static final String BUSINESS_SUBJECT_TYPE_4 = "BS1004";//3、2+N下单
	public static final String BUSINESS_SUBJECT_TYPE_5 = "BS1005";//5、会员卡充值
	public static final String BUSINESS_SUBJECT_TYPE_6 = "BS1006";//8、2+N提成
	public static final String BUSINESS_SUBJECT_TYPE_7 = "BS1007";//6、还款
	public static final String BUSINESS_SUBJECT_TYPE_8 = "BS1008";//9、到店消费提成
	public static final String BUSINESS_SUBJECT_TYPE_9 = "BS1009";//4、会员卡回收
	/**
	 * This code does not appear in the business_subject table above.
	 */
	public static final String BUSINESS_SUBJECT_TYPE_21 = "BS2001";
	
	/**
	 * Card action codes for taking, returning and consuming a card, per their comments. Nothing in
	 * this class reads them.
	 */
	public static String TYPE_GET_CARD    = "GET_CARD";//领卡
	public static String TYPE_RETURN_CARD = "RETURN_CARD";//还卡
	public static String TYPE_CONSUME_CARD = "CONSUME_CARD";//消耗
	
	/**
	 * Payment type codes compared against Payment.paymentType in getFromJSONObject. Only CASH,
	 * DJZ_ACCOUNT, QK_ACCOUNT and BANK_CARD feed the derived totals there; FUND_ACCOUNT and
	 * CREDIT_CARD are not checked.
	 */
	public static final String PAY_TYPE_CASH = "CASH";//支付方式类型--现金
	public static final String PAY_TYPE_DJZ_ACCOUNT = "DJZ_ACCOUNT";//定金账户
	public static final String PAY_TYPE_QK_ACCOUNT = "QK_ACCOUNT";//欠款账户
	public static final String PAY_TYPE_FUND_ACCOUNT = "FUND_ACCOUNT";//基金账户
	public static final String PAY_TYPE_BANK_CARD = "BANK_CARD";//银联
	public static final String CREDIT_CARD = "CREDIT_CARD";//信用卡
	
	/**
	 * Object-type codes meant for comparison with metaType values, such as the metaType parsed for
	 * an Account or a Gift.
	 */
	public static final String META_TYPE_MEMBER_CARD = "MEMBER";
	public static final String META_TYPE_COURSE_CARD = "COURSE";
	public static final String META_TYPE_PRODUCT = "PRODUCT";
	public static final String META_TYPE_SERVICE = "SERVICE";
	public static final String META_TYPE_COUPON_CARD = "COUPON";
	
	//账单明细--账变类型
	/**
	C_D_0_1             会员卡充值        会员卡充值

	C_D_1_2             消费              产品费用

	C_D_0_3             回收费用          会员卡回收

	C_Q_1_1             消费              欠款

	C_D_1_2             消费              定金使用

	C_F_0_1             会员卡充值        在线充值 基金

	会员卡充值——卡内金额————Account_TYPE_CHARGE
	会员充值——在线充值——基金金额————Account_TYPE_ONLINE_CHARGE
	消费——基础项目——服务项目————Account_TYPE_TRADE
	消费——欠款——欠款收款————Account_TYPE_REPAY
	会员卡回收——退卡————Account_TYPE_RETURN_CARD **/
	
	//账变类型
	public static final String ACCOUNT_TYPE_TYPE_CHARGE = "C_D_0_1";

	/**
	 * The table above lists C_D_1_2 twice, for product fees and for deposit use, so this one code
	 * covers both kinds of entry.
	 */
	public static final String ACCOUNT_TYPE_TYPE_TRADE = "C_D_1_2";
	
	public static final String ACCOUNT_TYPE_TYPE_REPAY = "C_Q_1_1";
	
	public static final String ACCOUNT_TYPE_TYPE_RETURN_CARD = "C_D_0_3";
	
	public static final String ACCOUNT_TYPE_TYPE_ONLINE_CHARGE = "C_F_0_1";
	
	public static final String DATE_TYPE = "INIT";
	
	/**
	 * Set only by getCreditCardJsonObject, from the "hasFR" key. The general mapper never touches
	 * it, so there it keeps its false default.
	 */
	private boolean hasFR;//是否查看分润，0为否，1为是
	private String type;//分润账户类型
	/**
	 * In the card-use path this raw text is also parsed into ratioList when it contains "[".
	 */
	private String frInfo;//提成记录详情
	
	

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	/**
	 * Both mappers fill source and dataType. subTypeName and sourceCode are filled only by the
	 * general mapper, and the related codes only by getFromJSONObject.
	 */
	private String subTypeName;//交易类型名称
	private String relatedOrderCode;//支付渠道订单号（外部订单号）
	private String relatedBillCode;//关联账单号
	private String source;//交易来源
	private String sourceCode;
	private String dataType;
	
	
	public String getSubTypeName() {
		return subTypeName;
	}

	public void setSubTypeName(String subTypeName) {
		this.subTypeName = subTypeName;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * Read from the "subType" key. The general mapper also copies that key into subjectType when
	 * "subjectType" is empty.
	 */
	private String subType;//交易类型
	
	public String getRelatedBillCode() {
		return relatedBillCode;
	}

	public void setRelatedBillCode(String relatedBillCode) {
		this.relatedBillCode = relatedBillCode;
	}

	public String getRelatedOrderCode() {
		return relatedOrderCode;
	}

	public void setRelatedOrderCode(String relatedOrderCode) {
		this.relatedOrderCode = relatedOrderCode;
	}

	public String getRelatedFundbillCode() {
		return relatedFundbillCode;
	}

	public void setRelatedFundbillCode(String relatedFundbillCode) {
		this.relatedFundbillCode = relatedFundbillCode;
	}

	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	public String getRelatedFundorderCode() {
		return relatedFundorderCode;
	}

	public void setRelatedFundorderCode(String relatedFundorderCode) {
		this.relatedFundorderCode = relatedFundorderCode;
	}

	private String relatedFundbillCode;//基金支付时关联基金账单号
	/**
	 * Parsed with Strings.getMoney, the same way as the money fields, so it is kept as a
	 * BigDecimal.
	 */
	private BigDecimal score;
	private String relatedFundorderCode;//基金支付时关联外部订单号；
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isHasFR() {
		return hasFR;
	}

	public void setHasFR(boolean hasFR) {
		this.hasFR = hasFR;
	}

	public String getFrInfo() {
		return frInfo;
	}

	public void setFrInfo(String frInfo) {
		this.frInfo = frInfo;
	}

	public String getDepositoryRefund() {
		return depositoryRefund;
	}

	public void setDepositoryRefund(String depositoryRefund) {
		this.depositoryRefund = depositoryRefund;
	}

	/**
	 * Filled only from the "depositoryRefund" key in the general mapper and kept as text.
	 */
	private String depositoryRefund;
	
	public Integer getRefundCount() {
		return refundCount;
	}

	public void setRefundCount(Integer refundCount) {
		this.refundCount = refundCount;
	}

	public String getRefundTypeName() {
		return refundTypeName;
	}

	public void setRefundTypeName(String refundTypeName) {
		this.refundTypeName = refundTypeName;
	}
	
	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	
	public String getLogCode() {
		return logCode;
	}

	public void setLogCode(String logCode) {
		this.logCode = logCode;
	}
	
	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}


	public String getConsumeCardComments() {
		return consumeCardComments;
	}

	public void setConsumeCardComments(String consumeCardComments) {
		this.consumeCardComments = consumeCardComments;
	}

	
	public List<Ratio> getRatioList() {
		return ratioList;
	}

	public void setRatioList(List<Ratio> ratioList) {
		this.ratioList = ratioList;
	}

	public MemberCard getObjMemberCard() {
		return objMemberCard;
	}

	public void setObjMemberCard(MemberCard objMemberCard) {
		this.objMemberCard = objMemberCard;
	}

	public String getReturnInfo() {
		return returnInfo;
	}

	public void setReturnInfo(String returnInfo) {
		this.returnInfo = returnInfo;
	}

	public String getSubjectTypeName() {
		return subjectTypeName;
	}

	public void setSubjectTypeName(String subjectTypeName) {
		this.subjectTypeName = subjectTypeName;
	}

	public BigDecimal getRefundValue() {
		return refundValue;
	}

	public void setRefundValue(BigDecimal refundValue) {
		this.refundValue = refundValue;
	}

	public String getRefundAccount() {
		return refundAccount;
	}

	public void setRefundAccount(String refundAccount) {
		this.refundAccount = refundAccount;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getUseTimes() {
		return useTimes;
	}

	public void setUseTimes(String useTimes) {
		this.useTimes = useTimes;
	}

	public String getUseShopName() {
		return useShopName;
	}

	public void setUseShopName(String useShopName) {
		this.useShopName = useShopName;
	}

	public List<Gift> getGifts() {
		return gifts;
	}

	public void setGifts(List<Gift> gifts) {
		this.gifts = gifts;
	}

	public BigDecimal getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(BigDecimal couponMoney) {
		this.couponMoney = couponMoney;
	}

	public BigDecimal getDepositMoney() {
		return depositMoney;
	}

	public void setDepositMoney(BigDecimal depositMoney) {
		this.depositMoney = depositMoney;
	}

	public BigDecimal getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(BigDecimal chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBusinessSubjectName() {
		return businessSubjectName;
	}

	public void setBusinessSubjectName(String businessSubjectName) {
		this.businessSubjectName = businessSubjectName;
	}

	public String getBusinessSubjectCode() {
		return businessSubjectCode;
	}

	public void setBusinessSubjectCode(String businessSubjectCode) {
		this.businessSubjectCode = businessSubjectCode;
	}
	
	public List<Goods> getItems() {
		return items;
	}

	public void setItems(List<Goods> items) {
		this.items = items;
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public void setPayments(List<Payment> payments) {
		this.payments = payments;
	}

	public String getAddition1() {
		return addition1;
	}

	public void setAddition1(String addition1) {
		this.addition1 = addition1;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMetaType() {
		return metaType;
	}

	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}

	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public BigDecimal getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(BigDecimal tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getLargeSignature() {
		return largeSignature;
	}

	public void setLargeSignature(String largeSignature) {
		this.largeSignature = largeSignature;
	}

	public String getAccountTypeName() {
		return accountTypeName;
	}

	public void setAccountTypeName(String accountTypeName) {
		this.accountTypeName = accountTypeName;
	}

	public Integer getCardId() {
		return cardId;
	}

	public void setCardId(Integer cardId) {
		this.cardId = cardId;
	}

	public Integer getTradeId() {
		return tradeId;
	}

	public void setTradeId(Integer tradeId) {
		this.tradeId = tradeId;
	}

	public BigDecimal getOweMoney() {
		return oweMoney;
	}

	public void setOweMoney(BigDecimal oweMoney) {
		this.oweMoney = oweMoney;
	}

	public Integer getRelatedAccountId() {
		return relatedAccountId;
	}

	public void setRelatedAccountId(Integer relatedAccountId) {
		this.relatedAccountId = relatedAccountId;
	}

	public String getCashierName() {
		return cashierName;
	}

	public void setCashierName(String cashierName) {
		this.cashierName = cashierName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	
	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}
	
	public Integer getLastItemDiscount() {
		return lastItemDiscount;
	}

	public void setLastItemDiscount(Integer lastItemDiscount) {
		this.lastItemDiscount = lastItemDiscount;
	}

	public Integer getLastServiceDiscount() {
		return lastServiceDiscount;
	}

	public void setLastServiceDiscount(Integer lastServiceDiscount) {
		this.lastServiceDiscount = lastServiceDiscount;
	}

	public Integer getLastCardDiscount() {
		return lastCardDiscount;
	}

	public void setLastCardDiscount(Integer lastCardDiscount) {
		this.lastCardDiscount = lastCardDiscount;
	}
	
	public Integer getCardDiscount() {
		return cardDiscount;
	}

	public void setCardDiscount(Integer cardDiscount) {
		this.cardDiscount = cardDiscount;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCashierId() {
		return cashierId;
	}

	public void setCashierId(Integer cashierId) {
		this.cashierId = cashierId;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public Integer getCustomerUserId() {
		return customerUserId;
	}

	public void setCustomerUserId(Integer customerUserId) {
		this.customerUserId = customerUserId;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public Integer getDebitType() {
		return debitType;
	}

	public void setDebitType(Integer debitType) {
		this.debitType = debitType;
	}

	public Integer getCreditType() {
		return creditType;
	}

	public void setCreditType(Integer creditType) {
		this.creditType = creditType;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Integer getServiceDiscount() {
		return serviceDiscount;
	}

	public void setServiceDiscount(Integer serviceDiscount) {
		this.serviceDiscount = serviceDiscount;
	}

	public Integer getItemDiscount() {
		return itemDiscount;
	}

	public void setItemDiscount(Integer itemDiscount) {
		this.itemDiscount = itemDiscount;
	}

	public Integer getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(Integer paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	
	
	/**
	 * Card snapshot nested in a billing record, filled by getFromJSONObject from the
	 * "objMemberCard" key through JsonUtil.
	 */
	public static class MemberCard implements Serializable {
		 
		public static final String TYPE_BALANCE_CARD = "TYPE_BALANCE";
		
		private String objName;
		private String objRechargeType;
		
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
		public Integer getSingleDiscount() {
			return singleDiscount;
		}
		public void setSingleDiscount(Integer singleDiscount) {
			this.singleDiscount = singleDiscount;
		}
		/**
		 * Discounts are boxed Integers, so they can be null; no range or scale is enforced here.
		 */
		private Integer courseCardDiscount;
		private Integer productDiscount;
		private Integer singleDiscount;
		
		public String getObjName() {
			return objName;
		}
		public void setObjName(String objName) {
			this.objName = objName;
		}
		private BigDecimal originAmount;//原卡面值
		public BigDecimal getOriginAmount() {
			return originAmount;
		}
		public void setOriginAmount(BigDecimal originAmount) {
			this.originAmount = originAmount;
		}
		/**
		 * Delegates the whole mapping of the given text to JsonUtil, with MemberCard as the target
		 * type.
		 */
		public final static MemberCard getFromJson(String json) {
			return JsonUtil.fromJson(json, MemberCard.class);
		}
		public String getObjRechargeType() {
			return objRechargeType;
		}
		public void setObjRechargeType(String objRechargeType) {
			this.objRechargeType = objRechargeType;
		}
		
	}
	
	/**
	 * One gift line attached to a record. getFromJSONObject builds a list of these from the
	 * "gifts" array.
	 */
	public static class Gift implements Serializable{
		 
		private String metaType;
		private String objName;
		private Integer quantity;
		private BigDecimal amount;
		public String getMetaType() {
			return metaType;
		}
		public void setMetaType(String metaType) {
			this.metaType = metaType;
		}
		public BigDecimal getAmount() {
			return amount;
		}
		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}
		public String getObjName() {
			return objName;
		}
		public void setObjName(String objName) {
			this.objName = objName;
		}
		public Integer getQuantity() {
			return quantity;
		}
		public void setQuantity(Integer quantity) {
			this.quantity = quantity;
		}
		/**
		 * Despite its name, this takes JSON text, not a JSONObject. The caller turns each array
		 * element back into a string before passing it in.
		 */
		public final static Gift getFromJSONObject(String jsonObject) {
			return JsonUtil.fromJson(jsonObject, Gift.class);
		}
	}
	
	/**
	 * One payment line of a record. Its paymentType and amount drive the oweMoney, depositMoney
	 * and chargeMoney totals in getFromJSONObject.
	 */
	public static class Payment implements Serializable {
		private String paymentCode;
		private String paymentType;
		private BigDecimal amount;
		private String paymentTypeName;
		private String posCode;
		private String posName;
		private String terminalCode;
		private String merchantCode;
		private String payDealCode;
		private String isEpos;
		/**
		 * Unlike posRateMoney, this rate is a primitive double, so it can never be null.
		 */
		private double posRate;
		private BigDecimal posRateMoney;
		public double getPosRate() {
			return posRate;
		}
		public void setPosRate(double posRate) {
			this.posRate = posRate;
		}
		public BigDecimal getPosRateMoney() {
			return posRateMoney;
		}
		public void setPosRateMoney(BigDecimal posRateMoney) {
			this.posRateMoney = posRateMoney;
		}
		public String getIsEpos() {
			return isEpos;
		}
		public void setIsEpos(String isEpos) {
			this.isEpos = isEpos;
		}
		public String getTerminalCode() {
			return terminalCode;
		}
		public void setTerminalCode(String terminalCode) {
			this.terminalCode = terminalCode;
		}
		public String getMerchantCode() {
			return merchantCode;
		}
		public void setMerchantCode(String merchantCode) {
			this.merchantCode = merchantCode;
		}
		public String getPayDealCode() {
			return payDealCode;
		}
		public void setPayDealCode(String payDealCode) {
			this.payDealCode = payDealCode;
		}
		public String getPosCode() {
			return posCode;
		}
		public void setPosCode(String posCode) {
			this.posCode = posCode;
		}
		public String getPosName() {
			return posName;
		}
		public void setPosName(String posName) {
			this.posName = posName;
		}
		public String getPaymentType() {
			return paymentType;
		}
		public void setPaymentType(String paymentType) {
			this.paymentType = paymentType;
		}
		public String getPaymentCode() {
			return paymentCode;
		}
		public void setPaymentCode(String paymentCode) {
			this.paymentCode = paymentCode;
		}
		public BigDecimal getAmount() {
			return amount;
		}
		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}
		public String getPaymentTypeName() {
			return paymentTypeName;
		}
		public void setPaymentTypeName(String paymentTypeName) {
			this.paymentTypeName = paymentTypeName;
		}
		/**
		 * Like Gift, this takes JSON text and hands it to JsonUtil with Payment as the target
		 * type.
		 */
		public final static Payment getFromJSONObject(String jsonObject) {
			return JsonUtil.fromJson(jsonObject, Payment.class);
		}
	}
	
	/**
	 * Builds multipart-style request parameters whose keys use the bracketed "account[...]" form.
	 * Values are put in exactly as the getters return them, so unset boxed fields go in as null
	 * entries rather than being left out.
	 */
	public HashMap<String,Object> toMap(File file) {
		HashMap<String,Object> map = new HashMap<>();
		map.put("account[customer_id]", getCustomerId());
		map.put("account[item_discount]", getItemDiscount());
		map.put("account[service_discount]", getServiceDiscount());
		map.put("account[card_discount]", getCardDiscount());
		map.put("account[money]", getMoney());
		map.put("account[owe_money]", getOweMoney());
		map.put("account[payment_method]", getPaymentMethod());
		map.put("account[related_account_id]", getRelatedAccountId());
		map.put("account[debit_type]", getDebitType());
		map.put("account[note]", getNote());
		
		// The file entry is added only when a file is given, under the array-style key "file[]".
		if (file != null) {
			map.put("file[]", file);
		}

		return map;
	}
	
	/**
	 * Returns null for null or empty input. If the body is not valid JSON, the stack trace is
	 * printed and null is returned. Otherwise the head is attached when one was parsed.
	 */
	public static Account getFromJson(String json){
		if(Strings.isNull(json)) return null;
		 
		// Head and body are split first. Only the body is handed to org.json, and the head is
		// attached after mapping succeeds.
		Head head        = getHead(json);
		String bodyStr   = getBody(json);
		Account account  = new Account();

		try {
			JSONObject jsonObject = new JSONObject(bodyStr);
			
			// This replaces the placeholder Account made above, so the attached head lands on the
			// mapped instance.
			account = getFromJSONObject(jsonObject);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		// The mapped Account starts with no head of its own, so when getHead returns null the
		// result simply has none.
		if (head != null) {
			account.head = head;
		}

		return account;
	}
	
	/**
	 * Same flow as getFromJson, but it maps the body with the card-use mapper, which reads a
	 * different key set, such as "useDate" and "courseCardName".
	 */
	public static Account getCardFromJson(String json){
		if(Strings.isNull(json)) return null;
		 
		Head head        = getHead(json);
		String bodyStr   = getBody(json);
		Account account  = new Account();

		try {
			JSONObject jsonObject = new JSONObject(bodyStr);
			
			account = getCreditCardJsonObject(jsonObject);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		if (head != null) {
			account.head = head;
		}

		return account;
	}
	
	/**
	 * Card-use mapper. It fills a smaller set of fields, and several keys differ from the general
	 * mapper: the time comes from "useDate", largeSignature from "customerSignature", cardName
	 * from "courseCardName", and the clerk names go into addition1.
	 */
	private static Account getCreditCardJsonObject(JSONObject jsonObject){
		Account model = new Account();
		model.time = Strings.getDateTime(jsonObject, "useDate");
		model.customerName = Strings.getString(jsonObject, "customerName");
		model.code = Strings.getString(jsonObject, "code");
		model.cashierName = Strings.getString(jsonObject, "cashierName");
		model.useTimes = Strings.getString(jsonObject, "useTimes");
		model.largeSignature = Strings.getString(jsonObject, "customerSignature");
		model.cardName = Strings.getString(jsonObject, "courseCardName");
		// Here the "type" key goes into accountType, while the general mapper puts "type" into the
		// profit-share type field and reads accountType from "accountingSubjectCode".
		model.accountType = Strings.getString(jsonObject, "type");
		model.status = Strings.getString(jsonObject, "status");
		model.addition1 = Strings.getString(jsonObject, "relatedClerkNames");
		model.frInfo = Strings.getString(jsonObject, "frInfo");
		model.consumeCardComments = Strings.getString(jsonObject, "consumeCardComments");
		model.useShopName = Strings.getString(jsonObject, "usedShopName");
		model.hasFR = Strings.getBool(jsonObject, "hasFR");
		model.dataType = Strings.getString(jsonObject, "dataType");
		model.source = Strings.getString(jsonObject, "source");
		
		// Flattens a JSON-looking name array into comma-separated text by removing brackets and
		// quotes, then each ",null" piece. For example, ["A","B",null] becomes A,B. A leading
		// null, as in [null,"A"], becomes null,A because only ",null" is removed.
		if(!Strings.isNull(model.addition1)){
			model.addition1 = model.addition1.replace("[", "").replace("]", "").replace("\"", "").replace(",null", "");
		}
		
		// The frInfo text is parsed as a ratio list only if it looks like an array, that is if it
		// contains "[". Otherwise ratioList stays null.
		if(!Strings.isNull(model.frInfo) && model.frInfo.contains("[")){
			model.ratioList = Ratio.getListFromJson(model.frInfo);
		}
		
		return model;
	}
	
	/**
	 * General mapper for a billing record. It copies the scalar keys first, then builds the nested
	 * lists, then works out owed, deposit, charge and coupon totals from the payments and coupons.
	 * Each nested block catches its own JSONException, so a bad nested array never fails the whole
	 * record.
	 */
	private static Account getFromJSONObject(JSONObject jsonObject){
		Account model = new Account();
		//基本信息
		model.id = Strings.getInt(jsonObject, "id");
		model.code = Strings.getString(jsonObject, "code");
		model.businessSubjectCode = Strings.getString(jsonObject, "businessSubjectCode");
		model.businessSubjectName = Strings.getString(jsonObject, "businessSubjectName");
		
		model.status = Strings.getString(jsonObject, "status");
		model.billCode = Strings.getString(jsonObject, "billCode");
		model.largeSignature = Strings.getString(jsonObject, "signature");//合同签名
		model.metaType = Strings.getString(jsonObject, "metaType");
		model.cashierName = Strings.getString(jsonObject, "cashierName");//收银员
		model.customerName = Strings.getString(jsonObject, "customerName");//客户名称
		// accountType holds the ledger change code, comparable with the ACCOUNT_TYPE_TYPE_*
		// constants, and accountTypeName holds its label from "accountingSubject".
		model.accountType = Strings.getString(jsonObject, "accountingSubjectCode");//账变类型
		model.paymentCode = Strings.getString(jsonObject, "paymentCode");
		model.debitType = Strings.getInt(jsonObject, "debit_type");//借贷方向
		model.creditType = Strings.getInt(jsonObject, "credit_type");
		model.accountTypeName = Strings.getString(jsonObject, "accountingSubject");//账变类型
		// createdAt is read twice: parsed into the time Date here, and kept as raw text in the
		// createdAt field further down.
		model.time = Strings.getDateTime(jsonObject, "createdAt");//交易时间
		model.tradeMoney = Strings.getMoney(jsonObject, "trade_money");//交易合计
		model.money = Strings.getMoney(jsonObject, "amount");//实付金额
		// This is only the starting value. The payments loop below replaces it with the amount of
		// any QK_ACCOUNT payment.
		model.oweMoney = Strings.getMoney(jsonObject, "addition3");//欠款
		model.serviceDiscount = Strings.getInt(jsonObject, "service_discount");
		model.itemDiscount = Strings.getInt(jsonObject, "item_discount");
		model.cardDiscount = Strings.getInt(jsonObject, "card_discount");
		model.lastServiceDiscount = Strings.getInt(jsonObject, "last_service_discount");//交易时服务折扣
		model.lastItemDiscount = Strings.getInt(jsonObject, "last_item_discount");
		model.lastCardDiscount = Strings.getInt(jsonObject, "last_card_discount");
		// The note comes from the "addition4" key, not from a key named note.
		model.note = Strings.getString(jsonObject, "addition4");//备注
		model.useShopName = Strings.getString(jsonObject, "useShopName");//使用门店（会员卡充值）
		model.subjectType = Strings.getString(jsonObject, "subjectType");//项目类型（会员卡使用）
		// Falls back to "subType" when "subjectType" is missing or empty, so subjectType may hold
		// the same value as subType.
		if(Strings.isNull(model.subjectType)){
			model.subjectType = Strings.getString(jsonObject, "subType");//项目类型（会员卡使用）
		}
		model.refundAccount = Strings.getString(jsonObject, "refundAccount");//退还账户（退卡）
		model.refundValue = Strings.getMoney(jsonObject, "refundValue");//退还金额
		model.subjectTypeName = Strings.getString(jsonObject, "subjectTypeName");//项目类型名称
		model.returnInfo = Strings.getString(jsonObject, "returnInfo");
		model.addition1 = Strings.getString(jsonObject, "addition1");//相关员工
		model.createdAt = Strings.getString(jsonObject, "createdAt");
		model.logCode = Strings.getString(jsonObject, "logCode");
		model.comments = Strings.getString(jsonObject, "comments");
		// The "signature" key is stored twice: in largeSignature above and in signature here.
		model.signature = Strings.getString(jsonObject, "signature");
		model.refundTypeName = Strings.getString(jsonObject, "refundTypeName");
		model.refundCount = Strings.getInt(jsonObject, "refundCount");
		// errMsg is not declared in this class, so it is inherited from BaseModel and filled from
		// the record body.
		model.errMsg = Strings.getString(jsonObject, "errMsg");
		model.depositoryRefund = Strings.getString(jsonObject, "depositoryRefund");
		model.sourceCode = Strings.getString(jsonObject, "sourceCode");
		model.subTypeName= Strings.getString(jsonObject, "subTypeName");
		model.subType= Strings.getString(jsonObject, "subType");
		
		model.relatedBillCode = Strings.getString(jsonObject, "relatedBillCode");
		model.relatedOrderCode = Strings.getString(jsonObject, "relatedOrderCode");
		model.relatedFundbillCode = Strings.getString(jsonObject, "relatedFundbillCode");
		model.relatedFundorderCode = Strings.getString(jsonObject, "relatedFundorderCode");
		model.source = Strings.getString(jsonObject, "source");
		// The "type" key fills the profit-share type field here, unlike the card-use mapper, which
		// puts it into accountType.
		model.type = Strings.getString(jsonObject, "type");
		model.score = Strings.getMoney(jsonObject, "score");
		model.dataType = Strings.getString(jsonObject, "dataType");
		// When addition1 holds an array (it contains "["), it is also parsed into ratioList.
		// addition1 itself keeps the raw text.
		if(!Strings.isNull(model.addition1) && model.addition1.contains("[")){
			model.ratioList = Ratio.getListFromJson(model.addition1);
		}
		
		// The gifts value is read as text and parsed again as a JSONArray. Each element is turned
		// back into a string for Gift's JsonUtil-based factory.
		String giftsJsonStr = Strings.getString(jsonObject, "gifts");
		if(!Strings.isNull(giftsJsonStr)){
			JSONArray giftsJArray;
			try {
				giftsJArray = new JSONArray(giftsJsonStr);
				List<Gift> gifts = new ArrayList<>();
				for (int i = 0; i < giftsJArray.length(); i++) {
					gifts.add(Gift.getFromJSONObject(giftsJArray.getJSONObject(i).toString()));
				}
				// The list is assigned only after every element parses. A JSONException partway
				// through leaves gifts as the empty list set in the field initializer.
				model.setGifts(gifts);
			} catch (JSONException e) {
				
			}
			
		}
		
		//产品项
		String itemsJsonStr = Strings.getString(jsonObject, "items");
		// Items follow the gifts pattern, except that Goods takes each JSONObject directly. A
		// failure partway through also leaves the initial empty list.
		if(!Strings.isNull(itemsJsonStr)){
			JSONArray itemsJArray;
			try {
				itemsJArray = new JSONArray(itemsJsonStr);
				List<Goods> items = new ArrayList<>();
				for (int i = 0; i < itemsJArray.length(); i++) {
					items.add(Goods.getFromJSONObject(itemsJArray.getJSONObject(i)));
				}
				model.setItems(items);
			} catch (JSONException e) {
			
			}
		}
		
		//支付记录
		String payjsonStr = Strings.getString(jsonObject, "payments");
		// Payments are appended straight to the preset list. So if a JSONException hits partway
		// through, the entries parsed before the bad element stay in the list.
		if(!Strings.isNull(payjsonStr)){
			JSONArray payText;
			try {
				payText = new JSONArray(payjsonStr);
				for (int i = 0; i < payText.length(); i++) {
					Payment pay = Payment.getFromJSONObject(payText.getJSONObject(i).toString());
					model.payments.add(pay);
				}
			}  catch (JSONException e) {
				
			}
		}
		
		// Works out per-channel totals by scanning payments in order. Later matches overwrite
		// earlier ones instead of adding up. For example, payments QK_ACCOUNT 20 then QK_ACCOUNT
		// 30 leave oweMoney at 30, and if no payment is QK_ACCOUNT, oweMoney keeps the "addition3"
		// value.
		for (int i = 0; i < model.payments.size(); i++) {
			if(null!=model.payments.get(i).getPaymentType()){
				if(model.payments.get(i).getPaymentType().equals(PAY_TYPE_QK_ACCOUNT))
				model.oweMoney = model.payments.get(i).getAmount();
				if(model.payments.get(i).getPaymentType().equals(PAY_TYPE_DJZ_ACCOUNT))
				model.depositMoney = model.payments.get(i).getAmount();
				// CASH and BANK_CARD share chargeMoney, so with CASH 50 then BANK_CARD 30 the
				// result is 30, not 80. If neither appears, chargeMoney stays null.
				if(model.payments.get(i).getPaymentType().equals(PAY_TYPE_CASH) || model.payments.get(i).getPaymentType().equals(PAY_TYPE_BANK_CARD))
				model.chargeMoney = model.payments.get(i).getAmount();
			}
		}
		
		
		
		//卡券项
		String couponStr = Strings.getString(jsonObject, "coupons");
		if(!Strings.isNull(couponStr)){
			JSONArray couponText;
			try {
				couponText = new JSONArray(couponStr);
				for (int i = 0; i < couponText.length(); i++) {
					Coupon coupons = Coupon.getFromJson(couponText.getJSONObject(i).toString());
					model.coupons.add(coupons);
				}
			} catch (JSONException e) {
				
			}
		}
		
		// Adds each coupon's use money onto the running total, starting from zero. For example,
		// coupons of 10 and 5 give 10 + 0 = 10, then 5 + 10 = 15. With no coupons, couponMoney
		// stays null.
		if(model.coupons!=null){
			for (int i = 0; i < model.coupons.size(); i++) {
				model.couponMoney = model.coupons.get(i).getUseMoney().add((null!=model.couponMoney?model.couponMoney:new BigDecimal(0)));
			}
		}
		
		//objMemberCard
		String memberCardJsonStr = Strings.getString(jsonObject, "objMemberCard");
		// The member card is built from the "objMemberCard" text only when that text is not empty;
		// otherwise objMemberCard stays null.
		if(!Strings.isNull(memberCardJsonStr)){
			model.setObjMemberCard(MemberCard.getFromJson(memberCardJsonStr));
		}
		
		return model;
	}
	
	/**
	 * Parses a body that is a bare JSON array, mapping each element with the general mapper, and
	 * wraps the results with the head in a BaseListModel.
	 */
	public static BaseListModel<Account> getListFromJson(String json){
		if(Strings.isNull(json)) return null;
		
		Head head        = getHead(json);
		String bodyStr   = getBody(json);
		List<Account> items = new ArrayList<>();

		try {
			JSONArray jsonArray = new JSONArray(bodyStr);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				items.add(getFromJSONObject(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// One bad element discards the whole list: the method returns null, and unlike
			// getFromJson it prints no stack trace.
			return null;
		}
		
		BaseListModel<Account> data = new BaseListModel<>();
		// The head is set even when getHead returned null.
		data.setHead(head);
		data.setLists(items);

		return data;
	}

	private String returnInfo;//退卡记录
	
	private String refundAccount;//退还账户
	private BigDecimal refundValue;//退还金额
	
	private String refundTypeName;//退卡主题名称
	
	private String subjectType;//项目类型
	private String subjectTypeName;//项目类型名称

	private String useShopName;//使用门店
	private String useTimes;//使用次数
	private String cardName;
	private BigDecimal tradeMoney;
	
	private String paymentCode;
	private String accountType;
	private String addition1;
	private String status;//状态（会员卡充值是否有赠送）
	private String note;//备注
	private String largeSignature;//合同签名
	private String code;//账单code
	private String businessSubjectCode;
	private String businessSubjectName;
	private String metaType;
	private String billCode;
	
	private String logCode;
	private String comments;
	private String signature;
	private String consumeCardComments;//消耗卡客户体验
	
	/**
	 * Starts as an empty list, so getGifts is non-null unless a caller sets null. The general
	 * mapper replaces it only after a full parse.
	 */
	private List<Gift> gifts = new ArrayList<>();
	private BigDecimal chargeMoney;
	
	/**
	 * There is no initializer: this stays null unless addition1 (general mapper) or frInfo
	 * (card-use mapper) contains "[".
	 */
	private List<Ratio> ratioList;
	
	private MemberCard objMemberCard;
	
	private String createdAt;
	
	
	/**
	 * Static accessor exposing the serialization version constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 * These three lists are created empty so the mapper can append payments and coupons without
	 * null checks and can scan payments even when none were parsed.
	 */
	private List<Payment> payments = new ArrayList<>();
	private List<Goods> items = new ArrayList<>();
	private List<Coupon> coupons = new ArrayList<>();
	/**
	 * The sum of the coupons' use money, built in getFromJSONObject. It is null when there are no
	 * coupons.
	 */
	private BigDecimal couponMoney;//卡券使用金额
	/**
	 * Set only from a DJZ_ACCOUNT payment; if there are several, the last one wins.
	 */
	private BigDecimal depositMoney;//定金使用金额

	/**
	 * Read from "addition3", then overwritten by the amount of the last QK_ACCOUNT payment, if
	 * there is one. toMap sends it as "account[owe_money]".
	 */
	private BigDecimal oweMoney;
	private Integer relatedAccountId;
	private Integer cardId;
	private Integer tradeId;
	private Integer id;
	private Integer cashierId;//营养师
	private Integer customerId;//消费者
	private Integer customerUserId;//微信
	private String cashierName;
	private String customerName;
	private String paymentMethodName;//付款方式名称
	private Integer itemDiscount;//产品折扣
	private Integer serviceDiscount;//当前服务折扣
	private Integer cardDiscount;//当前卡折扣
	private Integer lastItemDiscount;//上次产品折扣
	private Integer lastServiceDiscount;//上次服务折扣
	private Integer lastCardDiscount;//上次卡折扣
	private String accountTypeName;
	/**
	 * The general mapper fills this from the "amount" key, and toMap sends it back as
	 * "account[money]".
	 */
	private BigDecimal money;//实付概况

	private Date time;//交易日期
	private Integer debitType;//借贷方向
	private Integer creditType;
	private Integer paymentMethod;//支付方式 
	private Integer refundCount;//退款次数
}
