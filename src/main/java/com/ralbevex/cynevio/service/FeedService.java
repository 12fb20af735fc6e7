/*
 * Wraps the feed, work-message and statistics HTTP endpoints behind one shared instance. Each
 * method builds a fresh parameter map from its arguments and from the signed-in user in Local,
 * sends it through the inherited doPost or doGet, and passes the raw response string to a model
 * class's static parser. The service holds no fields of its own, so the only shared state is
 * Local's current user and switched role, which must be set before most calls. Several queries
 * derive a recipient "toType" or an operator scope from the user type and roles. Shorter overloads
 * fill in the user's company code and a fixed parentType, then delegate.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.entity.stock.StockMessage;
import com.ralbevex.cynevio.model.Analyze;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.ClerkTodo;
import com.ralbevex.cynevio.model.Comment;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerTodo;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.FeedFavorite;
import com.ralbevex.cynevio.model.FeedSelectCustomer;
import com.ralbevex.cynevio.model.MessageGroup;
import com.ralbevex.cynevio.model.RedPoint;
import com.ralbevex.cynevio.model.ShopTodo;
import com.ralbevex.cynevio.model.WorkMessageItem;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class FeedService extends BaseDao<Feed> {

	/**
	 * Created once when the class loads; getInstance hands back this same object on every call.
	 */
	private static final FeedService INSTANCE = new FeedService();

	public final static FeedService getInstance(){
		return INSTANCE;
	}



	/**
	 * Serialises the feed with Feed.toFeedMap, as addWORKSUMMARY does; addNursing and addVisit use
	 * Feed.toFeedMap1 instead, so each endpoint gets the field layout its mapper produces.
	 */
	public BaseModel add(Feed feed){
		return BaseModel.getFormBaseModel(doPost("/newapi/feed/share/add.jhtml",Feed.toFeedMap(feed)));
	}


	/**
	 * Nursing diary entries go through Feed.toFeedMap1, not toFeedMap, before posting.
	 */
	public BaseModel addNursing(Feed feed){
		return BaseModel.getFormBaseModel(doPost("/newapi/feed/nursingDiary/add.jhtml",Feed.toFeedMap1(feed)));
	}

	public BaseModel addWORKSUMMARY(Feed feed){
		return BaseModel.getFormBaseModel(doPost("/newapi/feed/workSummary/add.jhtml",Feed.toFeedMap(feed)));
	}

	public BaseModel addVisit(Feed feed){
		return BaseModel.getFormBaseModel(doPost("/newapi/feed/revisit/add.jhtml",Feed.toFeedMap1(feed)));
	}


	//服务体验登记
	public BaseListModel<Customer> getEvenBookingForNoLog(String clerkCode){
		// The only parameter is the clerk code, so the list is whatever the server returns for
		// that clerk.
		HashMap<String, Object> map = new HashMap<>();
		map.put("clerkCode", clerkCode);
		return Customer.getListFromJson(doPost("/clerk/evenbookingofnolog/list",map));
	}

	//获取客户是否登记过
	public FeedSelectCustomer getCustomerNursingInfo(String customerProfileCode,String eventBookingCode) {
		// Both codes are sent together; the reply is parsed into a single FeedSelectCustomer
		// rather than a list.
		HashMap<String, Object> map = new HashMap<>();
		map.put("customerProfileCode",customerProfileCode);
		map.put("eventBookingCode",eventBookingCode);
		return FeedSelectCustomer.getFeedSelectCustomerFromJson(doPost("/customer/nursingInfo", map));
	}


	public BaseListModel<Feed> findAllByParty(String partyType, String partyCode,int feedType,String page,String status){
		// partyCode is always sent under "shopCode" whatever partyType says, while company and
		// clerk codes come from the current user; page and status go out as the caller's strings.
		HashMap<String, Object> map = new HashMap<>();
		map.put("shopCode",partyCode);
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("clerkCode",Local.getUser().getClerkCode());
		map.put("ofParty", partyType);
		map.put("parentType",feedType);
		map.put("page",page);
		map.put("status",status);
		return Feed.getNewListFromJson(doPost("/feed/list", map));
	}

	public MessageGroup findFeedGroup(String partyType, String partyCode,String status,
									  String alarmDate,String shopkeepingDate,
									  String  inventoryDate ,String clerkType,String liveDate,String dongtaiDate,String gonggaoDate,String mybDate){
		// parentType is fixed at 4 here, and each of the date strings and clerkType is forwarded
		// unchanged under its own key.
		HashMap<String, Object> map = new HashMap<>();
		map.put("shopCode", partyCode);
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("clerkCode",Local.getUser().getClerkCode());
		map.put("ofParty", partyType);
		map.put("parentType", 4);
		map.put("status", status);
		map.put("shopkeepingDate", shopkeepingDate);
		map.put("alarmDate", alarmDate);
		map.put("inventoryDate", inventoryDate);
		map.put("clerkType",clerkType);
		map.put("liveDate", liveDate);
		map.put("dongtaiDate", dongtaiDate);
		map.put("gonggaoDate", gonggaoDate);
		map.put("mybDate", mybDate);
		// Recipient role is chosen in order: user type 4 gives TO_YUANZHANG; type 1 whose role
		// names contain DIANZHANG gives TO_DIANZHANG; type 1 with MEIRONGSHI gives TO_MEIRONGSHI.
		// Because DIANZHANG is tested first, a type-1 user holding both roles gets TO_DIANZHANG,
		// and any other user sends no toType key at all.
		if (Local.getUser().getUserType() == 4) {
			map.put("toType", "TO_YUANZHANG");
		}else if(Local.getUser().getUserType() == 1&&(Local.getUser().getRoleNames().contains("DIANZHANG"))){//获取机构下的所在店长
			map.put("toType", "TO_DIANZHANG");
		}else  if(Local.getUser().getUserType() == 1&&Local.getUser().getRoleNames().contains("MEIRONGSHI")){//...........美容师
			map.put("toType", "TO_MEIRONGSHI");
		}
		return  MessageGroup.getFromJson(doPost("/newapi/feed/feedgroup.jhtml",map));
	}


	public BaseListModel<WorkMessageItem> findWorkMessages(String partyCode, String status,
														   Integer[] feedType, int page, String alarmDate,String shopkeepingDate,String companyCode,int parentType ){
		// Unlike the other list queries, company code and parentType come from the caller; the
		// shorter overload supplies the user's company and parentType 4. The feedType array is put
		// into the map as an array object.
		HashMap<String, Object> map = new HashMap<>();
		map.put("shopCode",partyCode);
		map.put("companyCode",companyCode);
		map.put("clerkCode",Local.getUser().getClerkCode());
		map.put("feedType",feedType);
		map.put("status",status);
		map.put("parentType",parentType);
		map.put("page",page);
		map.put("shopkeepingDate",shopkeepingDate);
		map.put("alarmDate",alarmDate);
		// Same toType selection as findFeedGroup: type 4, then type 1 with DIANZHANG, then type 1
		// with MEIRONGSHI, otherwise no key.
		if (Local.getUser().getUserType() == 4) {
			map.put("toType", "TO_YUANZHANG");
		}else if(Local.getUser().getUserType() == 1&&(Local.getUser().getRoleNames().contains("DIANZHANG"))){//获取机构下的所在店长
			map.put("toType", "TO_DIANZHANG");
		}else if(Local.getUser().getUserType() == 1&&Local.getUser().getRoleNames().contains("MEIRONGSHI")){//...........美容师
			map.put("toType", "TO_MEIRONGSHI");
		}
		return  WorkMessageItem.getFromJson(doPost("/newapi/feed/feedsofworkmessage.jhtml",map));
	}

	//值班动态
	public BaseListModel<WorkMessageItem> findDtMessages(String partyCode, String status,
														   int feedType, int page, String alarmDate,String shopkeepingDate,int parentType){
		// Posts to the same endpoint as findWorkMessages, but with a single int feedType and the
		// current user's own company code rather than a caller-supplied one.
		HashMap<String, Object> map = new HashMap<>();
		map.put("shopCode",partyCode);
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("clerkCode",Local.getUser().getClerkCode());
		map.put("feedType",feedType);
		map.put("status",status);
		map.put("parentType",parentType);
		map.put("page",page);
		map.put("shopkeepingDate",shopkeepingDate);
		map.put("alarmDate",alarmDate);
		// Same three-way toType selection; a user matching none of the branches gets results
		// without a toType filter.
		if (Local.getUser().getUserType() == 4) {
			map.put("toType", "TO_YUANZHANG");
		}else if(Local.getUser().getUserType() == 1&&(Local.getUser().getRoleNames().contains("DIANZHANG"))){//获取机构下的所在店长
			map.put("toType", "TO_DIANZHANG");
		}else if(Local.getUser().getUserType() == 1&&Local.getUser().getRoleNames().contains("MEIRONGSHI")){//...........美容师
			map.put("toType", "TO_MEIRONGSHI");
		}
		return  WorkMessageItem.getFromJson(doPost("/newapi/feed/feedsofworkmessage.jhtml",map));
	}



	/**
	 * Delegates to the full overload with the current user's company code and parentType 3.
	 */
	public BaseListModel<Feed> finddwMessages(String partyCode, String status,
											 int feedType, int page, String alarmDate,String shopkeepingDate){
		return finddwMessages(partyCode,status,feedType,page,alarmDate,shopkeepingDate,Local.getUser().getCompanyCode(),3);
	}

	public BaseListModel<Feed> finddwMessages(String partyCode, String status,
											  int feedType, int page, String alarmDate, String shopkeepingDate, String companyCode, int parentType){
		// Builds the same request as findWorkMessages and posts to the same endpoint, but parses
		// the reply with Feed.getNewListFromJson, so callers get Feed objects instead of
		// WorkMessageItem.
		HashMap<String, Object> map = new HashMap<>();
		map.put("shopCode",partyCode);
		map.put("companyCode",companyCode);
		map.put("clerkCode",Local.getUser().getClerkCode());
		map.put("feedType",feedType);
		map.put("status",status);
		map.put("parentType",parentType);
		map.put("page",page);
		map.put("shopkeepingDate",shopkeepingDate);
		map.put("alarmDate",alarmDate);
		// Identical toType rule to the other work-message queries, so the three copies must be
		// kept in step when roles change.
		if (Local.getUser().getUserType() == 4) {
			map.put("toType", "TO_YUANZHANG");
		}else if(Local.getUser().getUserType() == 1&&(Local.getUser().getRoleNames().contains("DIANZHANG"))){//获取机构下的所在店长
			map.put("toType", "TO_DIANZHANG");
		}else if(Local.getUser().getUserType() == 1&&Local.getUser().getRoleNames().contains("MEIRONGSHI")){//...........美容师
			map.put("toType", "TO_MEIRONGSHI");
		}
		return  Feed.getNewListFromJson(doPost("/newapi/feed/feedsofworkmessage.jhtml",map));
	}

	public BaseListModel<StockMessage> getMessageList(int page,int pageSize ,String clerkType, String companyCode, String clerkCode,String type){
		// Every value here comes from the caller; nothing is read from Local, so the caller
		// decides whose inventory messages are fetched and how many per page.
		Map<String, Object> map = new HashMap<>();
		map.put("clerkType",clerkType);
		map.put("companyCode",companyCode);
		map.put("clerkCode",clerkCode);
		map.put("page",page);
		map.put("pageSize",pageSize);
		map.put("type",type);
		return StockMessage.getFromJson(doPost("/newapi/inventory/getInventoryWarrningListInfo.jhtml",map));
	}

	public BaseListModel<WorkMessageItem> findWorkMessages(String partyCode, String status, Integer[] feedType, int page, String alarmDate, String shopkeepingDate){
		// Fills in the user's company code and parentType 4; with feedType {1, 2} and page 1 the
		// request carries those values plus the user's clerk code.
		return findWorkMessages(partyCode,status,feedType,page,alarmDate,shopkeepingDate,Local.getUser().getCompanyCode(), 4);
	}

	/**
	 * 获取工作动态
	 * @param userCode
	 * @param feedType
	 * @return
	 */
	public BaseListModel<Feed> findFeedsOfUser(String userCode,Integer feedType,Integer pageId){
		// userCode is sent as clerkCode, so this fetches another clerk's feeds rather than the
		// current user's. The page is sent as a string by concatenation: pageId 2 becomes "2", and
		// a null pageId becomes "null". Status is always NORMAL.
		HashMap map = new HashMap();
		map.put("clerkCode", userCode);
		map.put("ofParty", "CLERK");
		map.put("parentType", feedType);
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("page", ""+pageId);
		map.put("status","NORMAL");
		return Feed.getNewListFromJson(doPost("/feed/list",map));
	}

	/**
	 * 获取客户相关的动态日志
	 * @param customerCode
	 * @param feedType
	 * @return
	 */
	public BaseListModel<Feed> findFeedsOfCustomer(String customerCode,Integer feedType,Integer pageId){
		// Scopes by customer profile via ofParty CUSTOMER_PROFILE while identifying the viewer
		// with the current user's clerk code; paging and status follow findFeedsOfUser.
		HashMap map = new HashMap();
		map.put("customerProfileCode", customerCode);
		map.put("ofParty","CUSTOMER_PROFILE");
		map.put("parentType", feedType);
		map.put("clerkCode",Local.getUser().getClerkCode());
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("page", ""+pageId);
		map.put("status","NORMAL");
		return Feed.getNewListFromJson(doPost("/feed/list",map));
	}

    /**
	 * 根据Code获取Feed内容
     * @param code
     * @return
     */
    public Feed get(String code){
		// Uses doGet, and the viewer is identified by Local.getUid() rather than the user object's
		// clerk code.
		HashMap<String, Object> map = new HashMap<>();
    	map.put("code",code);
		map.put("clerkCode", Local.getUid());
		return Feed.getFromJson(doGet("/feed/get",map));
	}

	/**
	 * 获取机构下的动态
	 * @param shopCode
	 * @param feedType
	 * @param page
	 * @return
	 */
	public BaseListModel<Feed> findFeedsOfShop(String shopCode, Integer feedType, Integer page) {
		// ofParty is fixed to SHOP and status to NORMAL; here page is sent as an Integer, not a
		// string as in findFeedsOfUser.
		HashMap<String, Object> map = new HashMap<>();
		map.put("shopCode",shopCode);
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("clerkCode",Local.getUser().getClerkCode());
		map.put("ofParty", "SHOP");
		map.put("parentType",feedType);
		map.put("page",page);
		map.put("status","NORMAL");
		return Feed.getNewListFromJson(doPost("/feed/list",map));
	}
	
	//动态广场  说说列表
    public BaseListModel<Feed> findFeedsOfCustomer(String customerCode,Integer pageId){
    	// Parameters are formatted straight into the query string: customerCode "c1" with pageId 2
    	// gives "/feeds/of_customer.json?customer_id=c1&page=2".
    	return Feed.getNewListFromJson(doGet(String.format("/feeds/of_customer.json?customer_id=%s&page=%d",customerCode,pageId))) ;
    }

    //动态广场
    public BaseListModel<Feed> findFeedsOfAt(String userId,Integer pageId){
    	// Built the same way as the customer variant: userId "u7" and pageId 3 give
    	// "/feeds/of_at.json?user_id=u7&page=3".
    	return Feed.getNewListFromJson(doGet(String.format("/feeds/of_at.json?user_id=%s&page=%d",userId,pageId)));
    }

    /**
     * 获取话题下的动态
     * @param subjectId
     * @param pageId
     * @param feedType
     * @return
     */
    public BaseListModel<Feed> findFeedsOfSubject(String subjectId,Integer pageId,Integer feedType){
		// Only the subject code and the page, converted to a string, are sent to
		// /feed/listBySubject.
		HashMap map = new HashMap();
		map.put("subjectCode", subjectId);
		map.put("page", ""+pageId);
		return  Feed.getNewListFromJson(doPost("/feed/listBySubject", map));
    }

    /**
     * Returns the server's raw response string without parsing; the bracketed keys such as
     * feed[content] nest the fields under "feed" in a form-style body.
     */
    @Override
    public String insert(Feed entity){
		HashMap<String,Object> hashMap = new HashMap<>();
		hashMap.put("feed[feed_type]",entity.getFeedType());
		hashMap.put("feed[content]", entity.getContent());
		return doPost("/feeds.json",hashMap);
    }


	/**
	 * Deletion is a status update: only the entity's code is read, and it is posted with status
	 * DELETED.
	 */
	@Override
	public BaseModel delete(Feed entity){
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", entity.getCode());
		map.put("status", "DELETED");
		return BaseModel.getFormBaseModel(doPost("/feed/delete", map));
	}
	
	
	/**
	 * Sends a praise operation from the current clerk (fromPartyType CLERK) and parses the reply
	 * into a FeedFavorite.
	 */
	public FeedFavorite insertFeedFavorite(String feedCode) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("feedCode", feedCode);
		map.put("fromPartyType", "CLERK");
		map.put("fromPartyCode", Local.getUser().getClerkCode());
		return FeedFavorite.getFromJson(doPost("/feed/praise/operate", map));
	}

	/**
	 * Serialises with Comment.toMap and parses with Comment.getFormBaseModel, so the comment model
	 * decides both request fields and result.
	 */
	public BaseModel insertFeedComment(Comment comment) {
		return Comment.getFormBaseModel(doPost("/feed/comment/add", Comment.toMap(comment)));
	}

    public Analyze getMainWorkStatistics(){
		// The three checks below are separate ifs, not else-if: type 4 gives COMPANY scope with an
		// empty shopCode, type 1 with switched role 1 gives SHOP, type 1 with role 3 gives CLERK.
		// Any other combination sends only the clerk code set below.
		HashMap<String, Object> map = new HashMap<>();
		if (Local.getUser().getUserType() == 4) {
			map.put("operatorType", "COMPANY");
			map.put("companyCode",Local.getUser().getCompanyCode());
			map.put("shopCode", "");
			map.put("clerkCode",Local.getUser().getClerkCode());
		}
		if (Local.getUser().getUserType() == 1&&Local.getChageRole()== 1) {
			map.put("companyCode",Local.getUser().getCompanyCode());
			map.put("operatorType", "SHOP");
			map.put("shopCode", Local.getUser().getShopCode());
			map.put("clerkCode",Local.getUser().getClerkCode());
		}
    	if (Local.getUser().getUserType() == 1&&Local.getChageRole()== 3) {
			map.put("operatorType", "CLERK");
			map.put("companyCode",Local.getUser().getCompanyCode());
			map.put("clerkCode",Local.getUser().getClerkCode());
			map.put("shopCode",Local.getUser().getShopCode());
		}
		// Set after the branches, so whatever clerkCode a branch put in is replaced and the
		// request always carries Local.getUid().
		map.put("clerkCode", Local.getUid());
		return  Analyze.getFromJson(doPost("/newapi/clerk/statistics/get.jhtml",map));
    }

	/**
	 * 获取工作消息红点
	 * @param shareDate
	 * @param nursingDiaryDate
	 * @param alarmDate
	 * @param revisittingDate
	 * @param summariesDate
	 * @return
	 */
	public RedPoint getMainWorkMessage(String shareDate,String nursingDiaryDate, String alarmDate,String revisittingDate, String summariesDate, String shopkeepingDate, String  inventoryDate , String clerkType,
									   String dongtaiDate,String gonggaoDate,String mybDate ){
		// operatorType follows the same type/switched-role checks as getMainWorkStatistics, but
		// shopCode is added only in the two type-1 branches, so a company user sends no shop code.
		HashMap<String, Object> map = new HashMap<>();
		if (Local.getUser().getUserType() == 4) {
			map.put("operatorType", "COMPANY");
		}
		if (Local.getUser().getUserType() == 1&&Local.getChageRole()== 1) {
			map.put("shopCode", Local.getUser().getShopCode());
			map.put("operatorType", "SHOP");
		}

		if (Local.getUser().getUserType() == 1&&Local.getChageRole()== 3) {
			map.put("shopCode", Local.getUser().getShopCode());
			map.put("operatorType", "CLERK");
		}

		// Company and clerk codes are added for every user, followed by the eleven date and type
		// values passed through unchanged; the reply is parsed by RedPoint.getFromJSONObject.
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("clerkCode",Local.getUser().getClerkCode());
		map.put("shareDate",shareDate);
		map.put("nursingDiaryDate",nursingDiaryDate);
		map.put("alarmDate",alarmDate);
		map.put("revisittingDate",revisittingDate);
		map.put("summariesDate",summariesDate);
		map.put("shopkeepingDate",shopkeepingDate);
		map.put("inventoryDate",inventoryDate);
		map.put("clerkType",clerkType);
		map.put("dongtaiDate",dongtaiDate);
		map.put("gonggaoDate",gonggaoDate);
		map.put("mybDate",mybDate);
		return RedPoint.getFromJSONObject(doPost("/newapi/clerk/workMessage/get.jhtml",map));
	}

	/**
	 * 获取店铺昨日已服务体验和登记服务体验的人数（红点）
	 * @return
	 */
	public BaseListModel<ShopTodo> getShopNursingCount(String date){
		// Identifies the caller by Local.getUid() and the user's company; the date string is
		// forwarded as given.
		HashMap<String, Object> map = new HashMap<>();
		map.put("clerkCode", Local.getUid());
		map.put("date",date);
		map.put("companyCode",Local.getUser().getCompanyCode());
		return ShopTodo.getListFromJson(doPost("/newapi/company/shopNursingCount.jhtml",map));
	}


	/**
	 * 获取店铺昨日员工已服务体验的人数（红点）
	 * @param date
	 * @param shopCode
	 * @return
	 */
	public BaseListModel<ClerkTodo> getClerkNursingCount(String date, String shopCode,Boolean isRedPoint){
		// isRedPoint is a Boolean passed through as an object, so a null argument is put into the
		// map as null.
		HashMap<String, Object> map = new HashMap<>();
		map.put("shopCode",shopCode);
		map.put("clerkCode",Local.getUid());
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("date",date);
		map.put("isRedPoint",isRedPoint);
		return ClerkTodo.getListFromJson(doPost("/newapi/clerk/nursingStatistics/list.jhtml",map));
	}

	public BaseListModel<CustomerTodo> getCustomerNursingCount(String date,int page,int pageSize,String clerkCode,String customerCode){
		// Always asks for pageIndex 1 with pageSize 9999, i.e. the whole list for that date and
		// clerk in one request; the paged form is getCustomerNursingfenCount, which uses the
		// caller's page values.
		HashMap<String, Object> map = new HashMap<>();
		map.put("pageIndex",1);
		map.put("pageSize",9999);
		map.put("clerkCode",clerkCode);
		map.put("shopCode",Local.getUser().getShopCode());
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("date",date);
		map.put("customerCode",customerCode);
		return CustomerTodo.getListFromJson(doPost("/newapi/clerk/waitWritenursingDiary/list.jhtml",map));
	}

	public BaseListModel<CustomerTodo> getCustomerNursingfenCount(String date,int page,int pageSize,String clerkCode){
		// Paged counterpart of getCustomerNursingCount on the customerlist endpoint, with no
		// customer code filter; shop and company come from the current user.
		HashMap<String, Object> map = new HashMap<>();
		map.put("pageIndex",page);
		map.put("pageSize",pageSize);
		map.put("clerkCode",clerkCode);
		map.put("shopCode",Local.getUser().getShopCode());
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("date",date);
		return CustomerTodo.getListFromJson(doPost("/newapi/clerk/waitWritenursingDiary/customerlist.jhtml",map));
	}



	/**
	 * 获取机构的回访执行率
	 * @param date
	 * @return
	 */
	public BaseListModel<ShopTodo> getShopRevisitedCount(String date){
		// Same parameter set as getShopNursingCount, posted to the revisit-count endpoint.
		HashMap<String, Object> map = new HashMap<>();
		map.put("date",date);
		map.put("clerkCode", Local.getUid());
		map.put("companyCode",Local.getUser().getCompanyCode());
		return ShopTodo.getListFromJson(doPost("/newapi/company/shopRevisitedCount.jhtml",map));
	}


	/**
	 * 获取员工的回访执行率
	 * @param date
	 * @param shopCode
	 * @return
	 */
	public BaseListModel<ClerkTodo> getClerkRevisitedCount(String date, String shopCode,Boolean isRedPoint){
		// Mirrors getClerkNursingCount for revisits, including passing isRedPoint through as
		// given.
		HashMap<String, Object> map = new HashMap<>();
		map.put("shopCode",shopCode);
		map.put("clerkCode", Local.getUid());
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("date",date);
		map.put("isRedPoint",isRedPoint);
		return ClerkTodo.getListFromJson(doPost("/newapi/clerk/revisitedCount/list.jhtml",map));
	}

	public BaseListModel<CustomerTodo> getCustomerRevisitedCount(String date,Integer page,Integer pageSize,String clerkCode,String customerCode){
		// Like getCustomerNursingCount, always requests page 1 with up to 9999 rows, filtered by
		// clerk and customer code.
		HashMap<String, Object> map = new HashMap<>();
		map.put("pageIndex",1);
		map.put("pageSize",9999);
		map.put("shopCode",Local.getUser().getShopCode());
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("clerkCode",clerkCode);
		map.put("date",date);
		map.put("customerCode",customerCode);
		return CustomerTodo.getListFromJson(doPost("/newapi/clerk/revisiting/list.jhtml",map));
	}


	public BaseListModel<CustomerTodo> getCustomerRevisitingCount(String date,Integer page,Integer pageSize,String clerkCode){
		// Paged revisit list using the caller's page and pageSize, on the customerlist endpoint.
		HashMap<String, Object> map = new HashMap<>();
		map.put("pageIndex",page);
		map.put("pageSize",pageSize);
		map.put("shopCode",Local.getUser().getShopCode());
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("clerkCode",clerkCode);
		map.put("date",date);
		return CustomerTodo.getListFromJson(doPost("/newapi/clerk/revisiting/customerlist.jhtml",map));
	}

	/**
	 * 获取机构下的员工今日的回访体验统计
	 * @param date
	 * @param shopCode
	 * @return
	 */
	public BaseListModel<ClerkTodo> getClerkStatics (String date, String shopCode){
		// No clerk code is sent here, and the reply is parsed with
		// ClerkTodo.getStaticsListFromJson rather than getListFromJson, since this endpoint
		// returns summary totals.
		HashMap<String, Object> map = new HashMap<>();
		map.put("date",date);
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("shopCode",shopCode);
		return ClerkTodo.getStaticsListFromJson(doPost("/newapi/saas/analyse/shopSummaryTotalNum.jhtml",map));
	}

	/**
	 * 获取公司下的机构的今日回访体验统计
	 * @param date
	 * @return
	 */
	public BaseListModel<ShopTodo> getShopStatics (String date){
		// Company-level totals, parsed with ShopTodo.getStaticsListFromJson; only date and company
		// are sent.
		HashMap<String, Object> map = new HashMap<>();
		map.put("date",date);
		map.put("companyCode",Local.getUser().getCompanyCode());
		return ShopTodo.getStaticsListFromJson(doPost("/newapi/saas/analyse/companySummaryTotalNum.jhtml",map));
	}

	/**
	 * 获取工作总结红点
	 * @param date
	 */
	public BaseListModel<ShopTodo> getShopSummaryCount(String date){
		// Same request shape as the other shop count queries, aimed at the work-summary count
		// endpoint.
		HashMap<String, Object> map = new HashMap<>();
		map.put("date",date);
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("clerkCode",Local.getUid());
		return ShopTodo.getListFromJson(doPost("/newapi/company/shopSummaryCount.jhtml",map));
	}


	/**
	 * 获取机构下员工今日已提交工作总结人数和总人数
	 * @param date
	 * @param shopCode
	 * @param isRedPoint
	 */
	public BaseListModel<ClerkTodo> getClerkSummaryCount(String date, String shopCode, Boolean isRedPoint){
		// Per-clerk summary counts for one shop, with isRedPoint forwarded as given.
		HashMap<String, Object> map = new HashMap<>();
		map.put("shopCode",shopCode);
		map.put("clerkCode",Local.getUid());
		map.put("companyCode",Local.getUser().getCompanyCode());
		map.put("date",date);
		map.put("isRedPoint",isRedPoint);
		return ClerkTodo.getListFromJson(doPost("/newapi/clerk/workSummaryCount/list.jhtml",map));
	}

	/**
	 * 删除回访和服务体验
	 * @param code
	 */
	public BaseModel deleteRevisiting(String code){
		// Soft delete by status, like delete, but on the revisiting endpoint and keyed by a bare
		// code.
		HashMap<String, Object> map = new HashMap<>();
		map.put("code",code);
		map.put("status","DELETED");
		return BaseModel.getFormBaseModel(doPost("/newapi/feed/revisiting/delete.jhtml",map));
	}


	public BaseListModel<WorkMessageItem> findMybMessages(int page){

		// Sends only the current clerk code and the page; no company or shop scope is added.
		HashMap<String, Object> map = new HashMap<>();
		map.put("clerkCode",Local.getUser().getClerkCode());
		map.put("page",page);
		return WorkMessageItem.getFromJson(doPost("/newapi/feed/feedofmyb.jhtml",map));
	}


	//查询每日任务是否填写
	public CustomerTodo findIsWrite(String code){
		// Sends just the task code and parses the single CustomerTodo that comes back.
		HashMap<String, Object> map = new HashMap<>();
		map.put("code",code);
		return CustomerTodo.getFromJson(doPost("/newapi/clerk/checkNurseVisit.jhtml",map));
	}


	//设置每日任务已查看
	public BaseModel setLode(String code){
		// Posts the code to the update endpoint and returns the parsed BaseModel.
		HashMap<String, Object> map = new HashMap<>();
		map.put("code",code);
		return BaseModel.getFormBaseModel(doPost("/newapi/clerk/updateNurseVisit.jhtml",map));
	}





}
