/*
 * Wraps the remote reporting endpoints behind one shared service object, each method turning its
 * arguments into a request and the reply into a model. Every method fills a fresh HashMap of
 * parameters, sends it with doGet or doPost inherited from BaseDao to a fixed path, and hands the
 * raw reply to a static getFromJson or getListFromJson parser on the matching model class. The
 * logged-in user from Local.getUser() supplies company, shop and clerk codes, and several methods
 * pick which of these to send from the user type and Local.getChageRole(). Paged lists are
 * requested ten rows at a time, except the performance detail in details.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Analyze;
import com.ralbevex.cynevio.model.AnalyzeClerkAndCustomer;
import com.ralbevex.cynevio.model.AnalyzeDetailModel;
import com.ralbevex.cynevio.model.AnalyzeInAndOut;
import com.ralbevex.cynevio.model.AnalyzeProduct;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BeauticianAnalyzeModel;
import com.ralbevex.cynevio.model.BossAnalyzeModel;
import com.ralbevex.cynevio.model.CustomerComeShop;
import com.ralbevex.cynevio.model.CustomerComeShopDetailList;
import com.ralbevex.cynevio.model.CustomerDebt;
import com.ralbevex.cynevio.model.IncomeAndPayDetail;
import com.ralbevex.cynevio.model.ManagerAnalyzeModel;
import com.ralbevex.cynevio.model.ShopsInAndOut;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.HashMap;

/**
 * No state is kept between calls: each method builds its own parameter map, so the methods can be
 * called in any order.
 */
public class AnalyzeService extends BaseDao<Analyze> {

	/**
	 * Created once when the class loads; getInstance hands out this same object to every caller.
	 */
	private static AnalyzeService instance = new AnalyzeService();

	public static AnalyzeService getInstance() {
		return instance;
	}

	/**
	 * 客户分析-排行
	 *
	 * @param shopCode
	 *            当前店铺
	 * @param searchDate
	 *            搜索时间的日期
	 * @param sortBy
	 *            排序依据（项目、收入、指定项目）
	 * @param itemCode
	 *            项目编号
	 * @param currentPage
	 * @return
	 */
	public BaseListModel<AnalyzeClerkAndCustomer> findCustomerAnalyze(String shopCode, Date searchDate, String sortBy,
			String searchType, String itemCode, int currentPage) {
		// The sortBy argument goes out under the key "sortType" and itemCode under the key
		// "sortBy", so callers and server must keep this pairing. searchDate is turned into text
		// by Strings.textDate before sending.
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("shopCode", shopCode);
		parames.put("sortType", sortBy);
		parames.put("searchType", searchType);
		parames.put("sortBy", itemCode);
		parames.put("pageIndex", currentPage);
		parames.put("pageSize", 10);
		parames.put("searchDate", Strings.textDate(searchDate));
		return AnalyzeClerkAndCustomer.getListFromJson(doGet("/newapi/saas/analyse/customers.jhtml", parames));
	}

	/**
	 * 员工统计-排行
	 *
	 * @param shopCode
	 *            当前店铺
	 * @param searchDate
	 *            搜索时间的日期
	 * @param sortBy
	 *            排序依据（项目、收入、指定项目）
	 * @param itemCode
	 *            项目编号
	 * @param currentPage
	 * @return
	 */
	public BaseListModel<AnalyzeClerkAndCustomer> findClerkAnalyze(String shopCode, Date searchDate, String sortBy,
			String searchType, String itemCode, int currentPage) {
		// Same parameter layout as findCustomerAnalyze, including the sortBy/itemCode key swap and
		// the fixed page size of 10, but sent to the clerks path.
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("shopCode", shopCode);
		parames.put("sortType", sortBy);
		parames.put("searchType", searchType);
		parames.put("sortBy", itemCode);
		parames.put("pageIndex", currentPage);
		parames.put("pageSize", 10);
		parames.put("searchDate", Strings.textDate(searchDate));
		return AnalyzeClerkAndCustomer.getListFromJson(doGet("/newapi/saas/analyse/clerks.jhtml", parames));
	}

	/**
	 * 获得员工业绩分析【收入】
	 *
	 * @param timeType
	 *            时间筛选类型(0：总)
	 * @param time
	 *            时间(格式：今日【2018-10-15】、本周【2018-10-15~2018-10-21】、本月【2018-10】、本季度【2018-10~2018-12】、本年度【2018】)
	 * @param sort
	 *            排序(0：收入、1：销售总额、2：销售数量、3：新增会员 )
	 * @return
	 */
	public BaseListModel<AnalyzeClerkAndCustomer> findAnalyzeClerk(int timeType, String time, String startTime,
			String endTime, String sort) {
		// All five arguments are put as given, nulls included, and the company code of the
		// logged-in user scopes the query to the whole company; how a null value ends up in the
		// request depends on doGet.
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("timeType", timeType);
		parames.put("time", time);
		parames.put("sort", sort);
		parames.put("startTime", startTime);
		parames.put("endTime", endTime);
		parames.put("companyCode", Local.getUser().getCompanyCode());
		return AnalyzeClerkAndCustomer.getListFromJson(doGet("/analysis/clerk", parames));
	}

	/**
	 * 获得员工业绩分析
	 *
	 * @param timeType
	 *            时间筛选类型(0：总)
	 * @param time
	 *            时间(格式：今日【2018-10-15】、本周【2018-10-15~2018-10-21】、本月【2018-10】、本季度【2018-10~2018-12】、本年度【2018】)
	 * @param startTime
	 *            时间(格式：2018-November)
	 * @param endTime
	 *            时间(格式：2018-January)
	 * @param sort
	 *            排序(0：收入、1：销售总额、2：销售数量、3：新增会员 )
	 * @return
	 */
	public BaseListModel<AnalyzeClerkAndCustomer> findAnalyzeClerk1(int timeType, String time, String startTime,
			String endTime, String sort) {
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("timeType", timeType);
		parames.put("time", time);
		parames.put("sort", sort);
		parames.put("startTime", startTime);
		parames.put("endTime", endTime);
		// Differs from findAnalyzeClerk only here: the logged-in clerk's code replaces the company
		// code, so the same /analysis/clerk path returns figures for that one clerk.
		parames.put("clerkCode", Local.getUser().getClerkCode());
		return AnalyzeClerkAndCustomer.getListFromJson(doGet("/analysis/clerk", parames));
	}

	/**
	 * 项目单品排行的按月排行
	 *
	 * @param shopCode
	 *            当前店铺
	 * @param month
	 *            搜索的月份
	 * @param statistical
	 *            统计依据:金额、数量，字符串
	 * @param currentPage
	 * @return
	 */
	public BaseListModel<AnalyzeProduct> findProductAnalyzeByMonth(String shopCode, Date month, String statistical,
			Integer currentPage, String sortType, String searchType, String sortBy) {
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("type", statistical);
		parames.put("sortType", sortType);
		parames.put("pageIndex", currentPage);
		parames.put("pageSize", 10);
		parames.put("searchType", searchType);
		parames.put("shopCode", shopCode);
		parames.put("sortBy", sortBy);
		parames.put("searchDate", Strings.textDate(month));
		return AnalyzeProduct.getListFromJson(doPost("/newapi/saas/analyse/items.jhtml", parames));
	}

	/**
	 * 出纳金额分析
	 *
	 * @param searchDate
	 *            查询日期：例：2018-11-23
	 * @param searchType
	 *            查询类型: 日，周，月，季，年
	 * @param shopCode
	 *            当前门店编码
	 * @return
	 */
	public AnalyzeInAndOut inAndOutAnalyze(String searchDate, String searchType, String shopCode) {
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("searchDate", searchDate);
		parames.put("searchType", searchType);
		// Scope depends on the user: user type 4 sends the company code plus the caller's
		// shopCode; otherwise, after a role switch (getChageRole() == 1), the user's own shop is
		// sent and the shopCode argument is ignored; any other user sends only the date and search
		// type.
		if (Local.getUser().getUserType() == 4) { // boss
			parames.put("companyCode", Local.getUser().getCompanyCode());
			parames.put("shopCode", shopCode);
		} else if (Local.getChageRole() == 1) { // 员工管理员角色切换后
			parames.put("shopCode", Local.getUser().getShopCode());
		}
		return AnalyzeInAndOut.getFromJson(doGet("/newapi/saas/analyse/paymentsindex.jhtml", parames));
	}

	/**
	 * 数据分析
	 *
	 * @param timeType      时间筛选类型(1：今天、2：本周（默认本周）、3：本月、4：本季度、5：自定义时间段)
	 * @param time          时间(格式：今日【2018-10-15】、本周【2018-10-15~2018-10-21】、本月【2018-10】、本季度【2018-10~2018-12】、本年度【2018】)
	 * @param startTime     时间(格式：2018-November)
	 * @param endTime       时间(格式：2018-January)
	 * @return
	 */
	public AnalyzeInAndOut DataAnalyze(int timeType, String time, String startTime, String endTime) {
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("timeType", timeType);
		parames.put("time", time);
		parames.put("startTime", startTime);
		parames.put("endTime", endTime);
		// Exactly one scope code is sent: the company code for user type 4, the user's own shop
		// after a role switch, and the user's clerk code in every other case.
		if (Local.getUser().getUserType() == 4) { // boss
			parames.put("companyCode", Local.getUser().getCompanyCode());
		} else if (Local.getChageRole() == 1) { // 员工管理员角色切换后
			parames.put("shopCode", Local.getUser().getShopCode());
		} else { //员工
			parames.put("clerkCode", Local.getUser().getClerkCode());
		}
		return AnalyzeInAndOut.getFromJson(doGet("/analysis/data", parames));
	}

	/**
	 * 客户欠款分析
	 *
	 * @param shopCode
	 *            门店编号
	 * @param pageIndex
	 *            当前页（默认传1）
	 * @return
	 */
	public CustomerDebt customerDebt(String shopCode, int pageIndex) {
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("shopCode", shopCode);
		// pageIndex starts at 1, as the comment above states; with the fixed size of 10, page 3
		// asks for the third block of ten debts.
		parames.put("pageIndex", pageIndex);
		parames.put("pageSize", 10);
		return CustomerDebt.getFromJson(doGet("/newapi/saas/analyse/debts.jhtml", parames));
	}

	/**
	 * 各个门店出入款分析
	 *
	 * @param searchDate
	 *            查询日期
	 * @param searchType
	 *            查询类型
	 * @return
	 */
	public BaseListModel<ShopsInAndOut> shopsInAndOutAnalyze(String searchDate, String searchType) {
		HashMap<String, Object> parames = new HashMap<>();
		// Scoped only by the logged-in user's company code; no shop code is sent.
		parames.put("companyCode", Local.getUser().getCompanyCode());
		parames.put("searchDate", searchDate);
		parames.put("searchType", searchType);
		return ShopsInAndOut.getListFromJson(doGet("/newapi/saas/analyse/shopcashlist.jhtml", parames));
	}

	/**
	 * 客流统计分析
	 *
	 * @param searchDate
	 *            查询日期
	 * @param searchType
	 *            查询类型
	 * @return
	 */
	public CustomerComeShop customerComeShop(String searchDate, String searchType) {
		HashMap<String, Object> parames = new HashMap<>();
		// Like shopsInAndOutAnalyze, this sends the company code with the date and type and no
		// shop code, but parses the reply as a single CustomerComeShop.
		parames.put("companyCode", Local.getUser().getCompanyCode());
		parames.put("searchDate", searchDate);
		parames.put("searchType", searchType);
		return CustomerComeShop.getFromJson(doGet("/newapi/saas/analyse/patronage.jhtml", parames));
	}

	/**
	 * 连锁经营分析
	 *
	 * @param searchDate
	 *            查询日期
	 * @param searchType
	 *            查询类型
	 * @return
	 */
	public BossAnalyzeModel bossTotalAnalyzeIndex(String searchDate, String searchType, String shopCode) {
		HashMap<String, Object> parames = new HashMap<>();
		// Both the clerk code and the company code of the logged-in user are sent, and the request
		// goes out as a POST.
		parames.put("clerkCode", Local.getUser().getClerkCode());
		parames.put("companyCode", Local.getUser().getCompanyCode());
		parames.put("searchDate", searchDate);
		parames.put("searchType", searchType);
		return BossAnalyzeModel
				.getFromJson(doPost("/newapi/saas/analyse/yindex.jhtml", parames));
	}

	/**
	 * 财务总分析
	 *
	 * @param timeType
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public BossAnalyzeModel bossTotalAnalyzeJournal(int timeType, String time, String startTime, String endTime) {
		HashMap<String, Object> parames = new HashMap<>();
		// Same three-way scope choice as DataAnalyze, with company, shop or clerk code, but the
		// request is posted to the journal path.
		if (Local.getUser().getUserType() == 4) { // boss
			parames.put("companyCode", Local.getUser().getCompanyCode());
		} else if (Local.getChageRole() == 1) { // 员工管理员角色切换后
			parames.put("shopCode", Local.getUser().getShopCode());
		} else { //员工
			parames.put("clerkCode", Local.getUser().getClerkCode());
		}
		parames.put("timeType", timeType); // 1 2 3 4 5
		parames.put("time", time);
		parames.put("startTime", startTime);
		parames.put("endTime", endTime);
		return BossAnalyzeModel
				.getFromJson(doPost("/analysis/journal", parames));
	}

	/**
	 * 门店经营分析
	 *
	 * @param searchDate
	 *            查询日期
	 * @param searchType
	 *            查询类型
	 * @return
	 */
	public ManagerAnalyzeModel managerTotalAnalyzeIndex(String clerkCode, String searchDate, String searchType,
			String shopCode, String roleCode) {
		HashMap<String, Object> parames = new HashMap<>();
		// A null clerkCode falls back to the logged-in clerk, so passing a code shows another
		// clerk's figures.
		if (clerkCode != null) {
			parames.put("clerkCode", clerkCode);
		} else {
			parames.put("clerkCode", Local.getUser().getClerkCode());
		}
		parames.put("companyCode", Local.getUser().getCompanyCode());
		parames.put("shopCode", shopCode);
		parames.put("searchDate", searchDate);
		parames.put("searchType", searchType);
		// roleCode is optional and is left out of the request entirely when null.
		if (roleCode != null) {
			parames.put("roleCode", roleCode);
		}

		return ManagerAnalyzeModel
				.getFromJson(doPost("/newapi/saas/analyse/index.jhtml", parames));
	}

	/**
	 * 员工列表分析
	 *
	 * @param searchDate
	 *            查询日期
	 * @param searchType
	 *            查询类型
	 * @param shopCode
	 *            门店编号
	 * @param curPage
	 *            当前页 默认填1
	 * @return
	 */
	public BaseListModel<BeauticianAnalyzeModel> allEmployeeAnalyze(String searchDate, String searchType,
			String shopCode, int curPage) {
		// Paged ten at a time from curPage, filtered by shop, date and search type.
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("searchDate", searchDate);
		parames.put("pageSize", 10);
		parames.put("shopCode", shopCode);
		parames.put("searchType", searchType);
		parames.put("pageIndex", curPage);
		return BeauticianAnalyzeModel
				.getListFromJson(doPost("/newapi/saas/analyse/flist.jhtml", parames));
	}

	/**
	 * 员工列表
	 *
	 * @param searchDate
	 *            查询日期 例：2018-11-23
	 * @param searchType
	 *            查询类型：今日、本周、本月等
	 * @param shopCode
	 *            当前门店编号
	 * @param curPage
	 *            当前页
	 * @param type
	 *            查询类型 客单价（ticket），单品( item ）现金（cash）挂账（bill）充值
	 *            ( recharge)实耗（consume）消耗品（consumable）
	 * @return
	 */
	public BaseListModel<AnalyzeDetailModel> achieveDetail(String searchDate, String searchType, String shopCode,
			int curPage, String type, String subjectCode, String clerkCode, String roleCode) {
		HashMap<String, Object> parames = new HashMap<>();
		// shopCode and clerkCode each fall back to the logged-in user's own value when null.
		if (shopCode != null) {
			parames.put("shopCode", shopCode);
		} else {
			parames.put("shopCode", Local.getUser().getShopCode());
		}
		parames.put("companyCode", Local.getUser().getCompanyCode());
		parames.put("pageSize", 10);
		parames.put("pageIndex", curPage);
		parames.put("type", type);
		parames.put("searchType", searchType);
		parames.put("searchDate", searchDate);
		if (clerkCode != null) {
			parames.put("clerkCode", clerkCode);
		} else {
			parames.put("clerkCode", Local.getUser().getClerkCode());
		}
		// roleCode is added only when Strings.isNull reports it as set, while subjectCode below is
		// put unconditionally, null included.
		if (!Strings.isNull(roleCode)) {
			parames.put("roleCode", roleCode);
		}
		parames.put("subjectCode", subjectCode);
		return AnalyzeDetailModel.getListFromJson(doPost("/newapi/saas/analyse/list.jhtml", parames));
	}

	/**
	 * 各个支付方式收入支出详情
	 *
	 * @param shopCode
	 *            当前门店编号
	 * @param pageIndex
	 *            当前页
	 * @param searchDate
	 *            查询日期
	 * @param searchType
	 *            查询类型
	 * @param type
	 *            查询类型（结账或消费）
	 * @return
	 */
	public BaseListModel<IncomeAndPayDetail> getPaymentsList(String shopCode, int pageIndex, String searchDate,
			String searchType, String type) {
		HashMap<String, Object> parames = new HashMap<>();
		// The type argument picks which payment detail list comes back; paging is fixed at ten
		// rows per page.
		parames.put("shopCode", shopCode);
		parames.put("pageIndex", pageIndex);
		parames.put("pageSize", 10);
		parames.put("searchDate", searchDate);
		parames.put("searchType", searchType);
		parames.put("type", type);
		return IncomeAndPayDetail.getListFromJson(doPost("/newapi/saas/analyse/paymentslist.jhtml", parames));
	}

	/**
	 * 分店客流详情
	 *
	 * @param pageIndex
	 *            当前页数
	 * @param searchDate
	 *            查询日期
	 * @param searchType
	 *            查询类型
	 * @param type
	 *            要查询详情的类型
	 * @param shopCode
	 *            当前门店编号
	 * @return
	 */
	public CustomerComeShopDetailList shoppatronage(int pageIndex, String searchDate, String searchType, String type,
			String shopCode) {
		HashMap<String, Object> parames = new HashMap<>();
		// type selects which customer-flow detail is listed for the given shop; the reply is one
		// CustomerComeShopDetailList, not a BaseListModel.
		parames.put("searchDate", searchDate);
		parames.put("type", type);
		parames.put("searchType", searchType);
		parames.put("shopCode", shopCode);
		parames.put("pageIndex", pageIndex);
		parames.put("pageSize", 10);
		return CustomerComeShopDetailList.getFromJson(doPost("/newapi/saas/analyse/shoppatronage.jhtml", parames));
	}

	public AnalyzeInAndOut totalHome(String typeTime, String startDate, String endDate, int type) {
		// Chooses the summary path from type, for example 3 gives "/app/guestNumber"; type 1 uses
		// a /nodeapi path, and any value outside 0 to 6 yields an empty string, which is still
		// passed to doGet.
		String url = type == 0 ? "/app/totalRevenue"
				: (type == 1 ? "/nodeapi/getTotalCost"
				: type == 2 ? "/app/singleNumber"
				: type == 3 ? "/app/guestNumber"
				: type == 4 ? "/app/totalBooking"
				: type == 5 ? "/app/totalPerformance"
				: type == 6 ? "/app/commission" : "");
		HashMap<String, Object> parames = new HashMap<>();
		// The request is always scoped by the logged-in clerk's code, whatever the user type.
		parames.put("clerkCode", Local.getUser().getClerkCode());
		parames.put("typeTime", typeTime);
		parames.put("startDate", startDate);
		parames.put("endDate", endDate);
		return AnalyzeInAndOut.getFromJson(doGet(url, parames));
	}

	public BaseListModel<AnalyzeInAndOut> totalRevenueList(String startDate, String endDate, int type) {
		// Types 0 to 4 map to the list paths for the first five summaries of totalHome; any other
		// value yields an empty path. Unlike totalHome, this request is a POST.
		String url = type == 0 ? "/app/totalRevenueList"
				: (type == 1 ? "/nodeapi/getShopCostList" : type == 2 ? "/app/singleList"
				: type == 3 ? "/app/guestNumberList" : type == 4 ? "/app/shopBookingList" : "");
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("clerkCode", Local.getUser().getClerkCode());
		parames.put("startDate", startDate);
		parames.put("endDate", endDate);
		return AnalyzeInAndOut.getListFromJson(doPost(url, parames));
	}

	public AnalyzeInAndOut details(String shopCode, String startDate, String endDate, int type) {
		// Only types 0, 2, 3, 4, 5 and 6 map to a detail path; every other value yields an empty
		// string.
		String url = type == 0 ? "/app/incomeDetails"
				: (type == 2 ? "/app/singleDetails" : type == 3 ? "/app/guestDistribute"
				: type == 4 ? "/app/bookingDetail" : type == 5 ? "/app/performanceDetail"
				: type == 6 ? "/app/commissionDetail" : "");
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("clerkCode", Local.getUser().getClerkCode());
		// For types 3, 5 and 6 the shop filter is sent only for user types 4 to 7, or for user
		// type 1 after a role switch; for all other types shopCode is always sent.
		if (type == 3 || type == 5 || type == 6) {
			if (Local.getUser().getUserType() == 4 || Local.getUser().getUserType() == 5
					|| Local.getUser().getUserType() == 6 || Local.getUser().getUserType() == 7 ||
					(Local.getUser().getUserType() == 1 && Local.getChageRole() == 1)) {
				parames.put("shopCode", shopCode);
			}
		} else {
			parames.put("shopCode", shopCode);
		}
		parames.put("startDate", startDate);
		parames.put("endDate", endDate);
		// Type 5 asks for page 1 with a page size of 9999 so that the performance detail arrives
		// in a single page.
		if (type == 5) {
			parames.put("page", 1);
			parames.put("pageSize", 9999);
		}
		return AnalyzeInAndOut.getFromJson(doGet(url, parames));
	}

	/**
	 * 费用列表
	 * @param shopCode
	 * @param startDate
	 * @param endDate
	 * @param cardType
	 * @return
	 */
	public BaseListModel<AnalyzeInAndOut> getShopCostDetail(String shopCode, String startDate, String endDate, String cardType){
		// Sends clerk and company codes from the logged-in user together with the shop, date range
		// and cardType, and parses a list of cost rows.
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("clerkCode", Local.getUser().getClerkCode());
		parames.put("companyCode", Local.getUser().getCompanyCode());
		parames.put("shopCode", shopCode);
		parames.put("startDate", startDate);
		parames.put("endDate", endDate);
		parames.put("cardType", cardType);
		return AnalyzeInAndOut.getListFromJson(doPost("/nodeapi/getShopCostDetail", parames));
	}
}
