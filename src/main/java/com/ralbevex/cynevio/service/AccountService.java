/*
 * Singleton data service for account and order records, built on BaseDao's HTTP helpers. Each
 * method builds either a path or a parameter map and sends it with doGet, doPost, doPut or
 * doDelete. The query methods parse the reply string with a static parser on Account,
 * AccountMoneyList or BaseModel, while insert, update and delete return the raw reply. Several
 * list queries share a fixed page size of 20 and a PAYED status filter. Some read the logged-in
 * user's shop or clerk code from Local, so those need a user to be set.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.model.AccountMoneyList;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.util.Local;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 账户（业务相关）数据服务
 */
public class AccountService extends BaseDao<Account> {
	/**
	 * A single instance is created eagerly and shared by all callers through getInstance.
	 */
	private static final AccountService INSTANCE = new AccountService();
    
    public static final AccountService getInstance() {
    	return INSTANCE;
    }

    @Override
    public List<Account> findAll() {
        String result = doGet("/accounts.json");
        // The response is parsed into a BaseListModel, and only its inner list is returned, so
        // paging data is dropped.
        return Account.getListFromJson(result).getLists();
    }

    @Override
    public String insert(Account entity) {
        // Passing null to toMap sends no attachment. The overload below sends the given file with
        // the same fields.
        return doPost("/accounts.json", entity.toMap(null));
    }

    /**
     * 插入，同时发送附件和参数
     */
    public String insert(Account entity,File file) {
        return doPost("/accounts.json", entity.toMap(file));
    }

    @Override
    public String update(Account entity) {
        return doPut("/accounts.json", entity.toMap(null));
    }

    @Override
    public String delete(Account entity) {
        // The id is formatted with %d into the path, so id 42 targets /accounts/42.json.
        return doDelete(String.format("/accounts/%d.json", entity.getId()));
    }

    public String delete(int id) {
        return doDelete(String.format("/accounts/%d.json", id));
    }

    /**
     * 获取订单表
     */
	public BaseListModel<Account> findAccountsList(int page,String customerCode,String beginDate,String endDate,int statusFlag) {
		// The consumer is always a customer profile, and each page holds 20 rows.
		Map<String, Object> params = new HashMap<>();
		params.put("consumerPartyType", "CUSTOMER_PROFILE");//customer
		params.put("consumerPartyCode", customerCode);
		params.put("page", page);
		params.put("pageSize", 20);

		List<String> list = new ArrayList<>();
		list.add("PAYED");//已支付
		// payStatus is sent as a one-element list here. findCustomerFacadesList sends it as a
		// plain string instead.
		params.put("payStatus", list);

		// The date range is added only when both ends are given. A lone begin or end date is
		// dropped.
		if (beginDate!=null&&endDate!=null){
			params.put("beginDate",beginDate);
			params.put("endDate",endDate);
		}

		List<String> statusList = new ArrayList<String>();
		// statusFlag maps to orderType: -1 gives an empty string, 1 CHARGE, 2 PURCHASE, 3 DEBTS
		// and 4 REFUND. Any other value leaves the orderType key out entirely. For example, a flag
		// of 2 sends orderType=PURCHASE.
		if (statusFlag == -1)
			params.put("orderType","");
		else if (statusFlag == 1)
			params.put("orderType", "CHARGE");
		else if (statusFlag == 2)
			params.put("orderType", "PURCHASE");
		else if (statusFlag == 3)
			params.put("orderType", "DEBTS");
		else if (statusFlag == 4)
			params.put("orderType", "REFUND");

        String result = doGet("/facades/order/list",params);
        return Account.getListFromJson(result);
    }
	
	/**
	 * 消费记录
	 */
	public BaseListModel<Account> findAccountsShopList(int page,String beginDate,String endDate) {
		Map<String, Object> params = new HashMap<>();
		// Shop-side list, where the provider is the logged-in user's shop. Unlike the customer
		// query, the range key is startDate, and the request is sent by POST.
		params.put("businessSubject", "BS1001");
		params.put("providerPartyType", "SHOP");
		params.put("providerPartyCode", Local.getUser().getShopCode());
		params.put("page", page);
		params.put("pageSize", 20);

		List<String> list = new ArrayList<>();
		list.add("PAYED");//已支付
		params.put("payStatus", list);

		if (beginDate!=null&&endDate!=null){
			params.put("startDate",beginDate);
			params.put("endDate",endDate);
		}

        String result = doPost("/facades/order/list/ofShop",params);
        return Account.getListFromJson(result);
    }
	
	
	/**
	 * Uses the same parameters as findAccountsShopList, but posts to the wipe list endpoint.
	 */
	public BaseListModel<Account> findAccountsShopWipeList(int page,String beginDate,String endDate) {
		Map<String, Object> params = new HashMap<>();
		params.put("businessSubject", "BS1001");
		params.put("providerPartyType", "SHOP");
		params.put("providerPartyCode", Local.getUser().getShopCode());
		params.put("page", page);
		params.put("pageSize", 20);
		List<String> list = new ArrayList<>();
		list.add("PAYED");//已支付
		params.put("payStatus", list);

		if (beginDate!=null&&endDate!=null){
			params.put("startDate",beginDate);
			params.put("endDate",endDate);
		}

        String result = doPost("/facades/order/wipe/list/ofShop",params);
        return Account.getListFromJson(result);
    }
	
	
	public BaseListModel<Account> findAccounIntegraltsList(String shopCode,int page,  String customerCode, String beginDate, String endDate,int statusFlag) {
		Map<String, Object> params = new HashMap<>();
		params.put("shopCode", shopCode);
		params.put("customerCode", customerCode);
		params.put("page", page);
		params.put("pageSize", 20);
		if (beginDate!=null&&endDate!=null){
			params.put("startDate",beginDate);
			params.put("endDate",endDate);
		}

		List<String> statusList = new ArrayList<String>();
		// This mapping is the same as in findAccountsList but sets subjectType. It adds 5 for
		// SCORE and 6 for SCORE_GIFT, and any other flag omits the key.
		if (statusFlag == -1 )
			params.put("subjectType","");
		else if (statusFlag == 1)
			params.put("subjectType", "CHARGE");
		else if (statusFlag == 2)
			params.put("subjectType", "PURCHASE");
		else if (statusFlag == 3)
			params.put("subjectType", "DEBTS");
		else if (statusFlag == 4)
			params.put("subjectType", "REFUND");
		else if (statusFlag == 5)
			params.put("subjectType", "SCORE");
		else if (statusFlag == 6)
			params.put("subjectType", "SCORE_GIFT");
		
        String result = doGet("/customer/scorelog/list",params);
        return Account.getListFromJson(result);
    }

	/**
	 * The caller chooses the page size. The dates are put in the map even when null, and orderType
	 * is added only when non-null.
	 */
	public BaseListModel<Account> findCustomerFacadesList(String customerCode, int page, int pageSize, Date beginDate, Date endDate, String orderType) {

		Map<String, Object> params = new HashMap<>();
		params.put("consumerPartyType", "CUSTOMER_PROFILE");//customer
		params.put("consumerPartyCode", customerCode);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		if (orderType != null)
			params.put("orderType", orderType);
		params.put("payStatus", "PAYED");

		String result = doGet("/facades/order/list", params);
		return Account.getListFromJson(result);
	}

	   public Account findAccountDetail(String metaType,String code) {
			Map<String, Object> params = new HashMap<>();
			params.put("metaType", metaType);
			// The code argument is sent under the orderCode key, and metaType is sent as given.
			params.put("orderCode", code);
			String result = doPost("/facades/bill/view",params);
			return Account.getFromJson(result);
	    }
	
	   public Account findAccountIntegralDetail(String metaType,String code) {
		   Map<String, Object> params = new HashMap<>();
		   // The first parameter, named metaType, is sent under the customerCode key.
		   params.put("customerCode", metaType);
		   params.put("code", code);
		   String result = doPost("/customer/scorelog/detail",params);
		   return Account.getFromJson(result);
	   }
	
    public Account findReceiveDetail(String code) {
		Map<String, Object> params = new HashMap<>();
		params.put("code", code);
		String result = doPost("/billItem/depository/itemdetail",params);
		return Account.getFromJson(result);
    }
   
	public Account findCreditCard(String code){
		Map<String, Object> params = new HashMap<>();
		params.put("code", code);
		String result = doPost("/card/ObjCourseCardLog/get",params);
		// Course card logs are parsed with getCardFromJson rather than the general getFromJson.
		return Account.getCardFromJson(result);
	}

	/**
	 * 宝贝钱包明细
	 * @param type 102 或 101，决定查询的账户类型
	 */
	public BaseListModel<AccountMoneyList> findAccountMoneyLog(String customerCode,int page, int pageSize,int type) {
		Map<String, Object> params = new HashMap<>();
		params.put("belongToPartyCode", customerCode);//客户账号
		params.put("belongToPartyType", "CUSTOMER_PROFILE");
		params.put("page", page);
		params.put("pageSize",pageSize);
		List<String> accountTypes = new ArrayList<String>();
		// A type of 102 asks for three account types and 101 asks for one. Any other type still
		// sends accountType, as an empty list.
		if(type==102)
		{
			accountTypes.add("FUND_C");
			accountTypes.add("DJZ_C");
			accountTypes.add("ZK_C");
		}
		else if(type==101){
			accountTypes.add("QK_C");
		}
		params.put("accountType",accountTypes);
		String result = doPost("/accountItem/list",params);
		return AccountMoneyList.getListFromJson(result);
	}

	/**
	 * 宝贝钱包明细 明细
	 */
	public BaseListModel<AccountMoneyList> findAccountMoneyDetail(String accountItemCode,int page, int pageSize) {
		Map<String, Object> params = new HashMap<>();
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("accountItemCode", accountItemCode);
		// Returns paged accounting entries for one account item, which is usually a code taken
		// from findAccountMoneyLog results.
		String result = doPost("/accountItem/accountingItems/listAllByBelongToParty",params);
		return AccountMoneyList.getListFromJson(result);
	}

	/**
	 * 分享赠送
	 */
	public BaseModel shareBenefit(String additional1,String billItemCode,String targetCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("additional1", additional1);
		params.put("billItemCode", billItemCode);
		params.put("targetCode", targetCode);
		// The clerk code comes from the logged-in user. The reply is wrapped in a BaseModel for
		// status checks.
		params.put("clerkCode", Local.getUser().getClerkCode());
		return BaseModel.getFormBaseModel(doPost("/clerk/update/shareBenefit",params));
	}
}
