/*
 * Lists one customer's recharge cards in a single posted request through a shared instance,
 * parsing the reply into RechargeObj items.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.RechargeObj;

import java.util.HashMap;

/**
 * @Description:TODO(充值service)
 */
public class RechargeService extends BaseDao<RechargeObj> {

	private static RechargeService instance = new RechargeService();
	
	public static RechargeService getInstance() {
		return instance;
	}
	
	/**
	 * 获取会员充值类型本金卡列表
	 * @return
	 */
	public BaseListModel<RechargeObj> getObjRechargeList(String code) {
		HashMap<String,Object> params = new HashMap<>();
		// Three statuses are sent as one array, so NORMAL, REFUND and USED cards are all asked for
		// together.
		params.put("status", new String[]{"NORMAL","REFUND","USED"});
		params.put("belongToPartyType", "CUSTOMER_PROFILE");
		params.put("belongToPartyCode", code);
		params.put("cardMetaType", "1");
		params.put("page",1);
		// Page 1 with a page size of 9999 asks for the list in one request rather than page by
		// page.
		params.put("pageSize",9999);
		return RechargeObj.getRechargeObjListFromJson(doPost("/card/objRecharge/list", params));
	}
}
