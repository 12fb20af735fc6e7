/*
 * Holds a flat table of string constants. A few service result codes come first, followed by
 * several hundred relative request paths grouped loosely by feature under short header comments.
 * There are no methods and no mutable state, so no call order applies, and callers read the static
 * fields directly. Each field is a String literal marked static final, which makes it a
 * compile-time constant. javac copies such constants into every class that references them, so a
 * changed value reaches those classes only after they are recompiled too.
 */
package com.ralbevex.cynevio.service;

/**
 * Declares only public static final String fields and no constructor, so Java supplies a public
 * no-argument one. An instance can be created but holds nothing, and the fields are read through
 * the class name. The class is not final, so a subclass would also expose these names.
 */
public class ServiceSource {
	
	//会话读取失败
	public static final String API_NEW_TOKEN_OUTTIME = "8000001";
	//成功
	public static final String SERVICE_CODE_SUCCESS = "1000";
	
	//会话过期
	public static final String SERVICE_CODE_TOKEN_INVALID = "1001";
	
	//验证码错误
	public static final String SERVICE_CODE_VERIFICATION_CODE_ERROR = "1002";
	
	//数据库访问异常
	public static final String SERVICE_CODE_DATABASE_ACCESS_EXCEPTION = "1003";
	
	//重复提交
	public static final String SERVICE_CODE_DUPLICATE_SUBMISSION = "1004";
	
	//非法输入
	public static final String SERVICE_CODE_INVALID_INPUT = "1005";
	
	//运行异常
	public static final String SERVICE_CODE_RUNTIME_ERROR = "1006";
	
	//未知内部异常 
	public static final String SERVICE_CODE_UNKNOWN_ERROR = "1007";
	
	//空对象异常 
	public static final String SERVICE_CODE_NULL_OBJECT = "1008";
	
	
	
	// 内部接口返回值
	public static final String SERVICE_STOCK_CODE_SUCCESS = "1000000";
	/**
	 * Unlike the codes above, this value mixes a letter with digits, so codes cannot be handled as
	 * numbers: Integer.parseInt("C1311") throws NumberFormatException. Code lengths differ as
	 * well, and "1000000".startsWith("1000") is true, so a prefix test would mistake the stock
	 * success value for the plain success value. Compare a code against the whole constant with
	 * equals. == is reliable only when both sides are the same interned literal, which a string
	 * built at run time is not guaranteed to be.
	 */
	public static final String SERVICE_CODE_REPEAT_ADD = "C1311"; 
	
	/**
	 * From here on the values are request paths, not codes. Each begins with a slash and carries
	 * no scheme, host or query string, so the sending code must supply the base address and any
	 * parameters. Plain concatenation keeps the base path: a base ending in /api plus
	 * /service/detail gives /api/service/detail. Resolving against a base path /api/ with
	 * java.net.URI.resolve gives just /service/detail, because a leading slash replaces the whole
	 * base path.
	 */
	public static final String SERVICE_DETAIL = "/service/detail";
	/**
	 * Differs from the detail path above only in its last segment. Nothing here builds paths from
	 * parts, so each constant spells out its whole path, and a moved prefix means editing every
	 * literal that uses it.
	 */
	public static final String SERVICE_LIST = "/service/list";
	
	//app update
	public static final String APP_UPDATE = "/app/update";
	
	//二维码信息
	public static final String APPLET = "/nodeapi/getXcxQrcodeImg";
	
	//account
	public static final String GET_ACCOUNT = "/account/get";
	
	//add_awards 
	public static final String AWARD_CLASS = "/award/class";
	/**
	 * The award paths live under /award and end in one plain segment with no file suffix, unlike
	 * the /newapi paths later on that end in .jhtml. The suffix is part of each value, so callers
	 * pass the value unchanged and must not add or strip one.
	 */
	public static final String AWARD_PROJECTS = "/award/projects";
	public static final String AWARD_ADD = "/award/add";
	public static final String AWARD_LIST = "/award/list";
	
	
	//add_card
	public static final String LIST_CARD_CATEGORY = "/card/category/list";
	/**
	 * Add, update and get share the /card/category prefix with the list path just above. They are
	 * separate from /card/listCategories below, whose single camel-case segment makes it a
	 * different path even though the words overlap.
	 */
	public static final String ADD_CARD_CATEGORY = "/card/category/add";
	public static final String UPDATE_CARD_CATEGORY = "/card/category/update";
	public static final String GET_CARD_CATEGORY = "/card/category/get";
	
	public static final String LIST_CATEGORIES_CARD = "/card/listCategories";
	/**
	 * This value equals LIST_CARD_CATEGORY_IN_XILIE further down. Because the two strings are
	 * equal, javac rejects both as labels of one String switch as duplicate cases. A Map keyed by
	 * path would keep a single entry for the pair, with the later put replacing the earlier one.
	 */
	public static final String LIST_CARD_PROPERTY_CATEGORY = "/card/categoryProperty/listOfCategory";
	public static final String ADD_CARD = "/card/add";

	/**
	 * Add and update for category properties share the /card/categoryProperty prefix with the
	 * listOfCategory path declared above.
	 */
	public static final String ADD_CATEGORY_PROPERTY = "/card/categoryProperty/add";
	public static final String UPDATE_CATEGORY_PROPERTY = "/card/categoryProperty/update";
	
	public static final String LIST_BOOKING_COURSEI_CARD = "/card/useObjCourseCard";
	
	/**
	 * These four /card list paths differ only in the segment before /list. A typo in that middle
	 * segment still yields a well-formed string, and no compiler check will catch it.
	 */
	public static final String LIST_CARD_LOG = "/card/czyxLog/list";
	public static final String LIST_CARD_XSYH_LOG = "/card/xsyhLog/list";
	/**
	 * Same string as COUPON_RECEIVE_LIST below. Editing only one of them leaves the other pointing
	 * at the old path, so the two names can drift apart without any error.
	 */
	public static final String LIST_CARD_COUPON = "/card/objCoupon/list";
	public static final String LIST_CARD_COURSE_CARD = "/card/objCourseCard/list";
	/**
	 * These two sit under /cardBrand rather than /card. The coupon add and update paths for the
	 * same /cardBrand/coupon prefix are declared far below as ADD_CARD_BRAND and
	 * UPDATE_CARD_BRAND.
	 */
	public static final String LIST_BRAND = "/cardBrand/coupon/list";
	public static final String GET_COUPON_TYPE = "/cardBrand/coupon/viewMode/list";
	
	/**
	 * Get and update for a single card use /card directly, beside the add path declared above.
	 */
	public static final String GET_CARD = "/card/get";
	public static final String UPDATE_CARD = "/card/update";
	
	/**
	 * The recharge group shares /card/recharge. The rule paths extend rechargeRule with suffixes
	 * such as ForInformation here and ForUpdate a few lines on, so each longer value is written
	 * out in full rather than built from the shorter one.
	 */
	public static final String LIST_RECHARGE_CARD = "/card/recharge/list";
	public static final String ADD_RECHARGE_CARD = "/card/recharge/add";
	/**
	 * One path serves both updating and deleting a recharge entry, so the request itself, not the
	 * path, has to say which of the two is meant.
	 */
	public static final String UPDATE_RECHARGE_CARD = "/card/recharge/updateOrDelete";
	public static final String GET_RECHARGE_RANGE = "/card/recharge/rechargeRule";
	public static final String RECHARGE_INFORMATION_CARD = "/card/recharge/rechargeRuleForInformation";
	/**
	 * These shop course-card paths fold the whole operation into one camel-case segment directly
	 * under /card, unlike the nested recharge paths above. The two lookups differ in the key
	 * combination named in their segments, ByCoursecardCode against ByShopCodeAndCoursecardCode.
	 */
	public static final String CARD_ADD_SHOP = "/card/addShopcousecardAll";
	public static final String CARD_UPDATE_SHOP = "/card/updateShopcousecardAll";	
	public static final String CARD_GET_SHOP = "/card/getShopcousecardByCoursecardCode";	
	public static final String CARD_GET_SHOP_CAED = "/card/getShopcousecardByShopCodeAndCoursecardCode";	
	/**
	 * Its value belongs to the /card/recharge family even though it is declared after the shop
	 * course-card paths. Declaration order in this class has no effect on anything.
	 */
	public static final String RECHARGE_RULE_FOR_UPDATE = "/card/recharge/rechargeRuleForUpdate";			
	/**
	 * These three mirror the card shop add, update and lookup paths above, under /goods instead of
	 * /card.
	 */
	public static final String GOODS_ADD_SHOP = "/goods/addShopGoods";
	public static final String GOODS_UPDATE_SHOP = "/goods/updateShopGoods";
	public static final String GOODS_GET_SHOP = "/goods/getShopGoodsByGoodsCode";
	public static final String CARD_LOG_LIST = "/card/courseCardLog/list";
	/**
	 * The segment in this path starts with an upper-case letter, unlike its neighbours. Path
	 * comparison with equals is case-sensitive, so "/card/objCourseCardLog/get" would not match
	 * this value.
	 */
	public static final String GET_CARD_LOG = "/card/ObjCourseCardLog/get";
	public static final String COUPON_RECEIVE_LIST = "/card/objCoupon/list";
	/**
	 * The two logs list paths are identical apart from the /card versus /cardBrand first segment.
	 */
	public static final String LIST_LOGS_CARD = "/card/logs/list";
	public static final String LIST_LOGS_CARD_BRAND = "/cardBrand/logs/list";
	public static final String COLLECT_CARD_CARD_BRAND = "/cardBrand/collectCard";
	/**
	 * INSERT_CUSTOMER and UPDATE_CARD_COUPON on the next line hold the same /card/objCoupon/update
	 * string. equals between them is true, so code that branches on a path value cannot tell which
	 * of the two names produced it.
	 */
	public static final String INSERT_CUSTOMER = "/card/objCoupon/update";
	public static final String UPDATE_CARD_COUPON = "/card/objCoupon/update";
	/**
	 * The member-card lookup uses a getInfo segment rather than the plain get used by the other
	 * single-record card paths.
	 */
	public static final String GET_OBJ_MEMBER_CARD = "/card/objMemberCard/getInfo";
	

	/**
	 * These stock paths use the /newapi prefix and carry the .jhtml suffix inside the value, so
	 * they are passed on unchanged. The rest of the /newapi/inventory family is declared much
	 * further down, among the STOCK_ constants.
	 */
	public static final String SET_STOCK_STATUS = "/newapi/inventory/setDepositoryStatus.jhtml";
	public static final String STOCK_UPDATE_CHECK_STATUS = "/newapi/inventory/modifyApplyStatus.jhtml";


	
	//add_charges
	public static final String LIST_REMIND = "/remind/list";
	/**
	 * Save and update share one saveOrUpdate path, so a single constant serves both a first save
	 * and later changes. The rules list sits one level deeper, under /remind/rules.
	 */
	public static final String SAVE_OR_UPDATE_REMIND = "/remind/saveOrUpdate";
	public static final String LIST_RULES_REMIND = "/remind/rules/list";
	/**
	 * The miniBRemind pair repeats the rules-list and saveOrUpdate shape of the /remind paths
	 * above under its own prefix. The progress path sits under /PFVersion with a getRemindProcess
	 * segment.
	 */
	public static final String MINI_REMIND_SET = "/miniBRemind/rules/list";
	public static final String MINI_REMIND_SAVE_OR_UPDATE = "/miniBRemind/saveOrUpdate";
	public static final String MINI_REMIND_PROGRESS = "/PFVersion/remind/getRemindProcess";
    
	
	//add_chain_store
	public static final String GET_BANNER = "/company/banner/get";
	/**
	 * Get and change for the banner share /company/banner. The three root paths that follow place
	 * a root segment under different parents (/company/root, /company/customerProfile/root and
	 * /company/account/root), so they share no common prefix beyond /company.
	 */
	public static final String CHANGE_BANNER = "/company/banner/change";
	public static final String CUSTOMER_ROLE = "/company/root/update";
	public static final String LOAD_CUSTOMER_ROLE = "/company/customerProfile/root/list";
	public static final String GET_ACCOUNT_SWITH = "/company/account/root/list";
	/**
	 * The 10 in getTop10 is a literal part of the path, not a parameter filled in by the caller.
	 */
	public static final String COMPANY_GET_TOP_10 = "/company/getTop10";
	public static final String GET_SELECTED = "/company/getSelected";
	public static final String CHANGE_SELECTED = "/company/changeSelected";   
	/**
	 * Score get, save and log paths sit under /company/score, while the score-mall list, add and
	 * update sit under /goods/scoremall. Score changes and score-mall changes therefore go to
	 * different prefixes.
	 */
	public static final String SCORE_GETSCORE = "/company/score/getscore";  
	public static final String SCORE_SHOP_LIST = "/goods/scoremall/list";
	/**
	 * Placed among the score paths, but its value is /app/shops. The /app prefix is used again
	 * near the end of the class for the summary totals.
	 */
	public static final String LIST_SHOP_APP = "/app/shops";
	public static final String SCOREMALL_ADD = "/goods/scoremall/addscore";
	public static final String SCOREMALL_UPDATE = "/goods/scoremall/updatescore";
	public static final String SCOREMALL_DELETE = "/goods/scoremall/updatescore";
	public static final String SCORE_MODIFY = "/company/score/savescore"; 
	public static final String SCORE_MODIFY_LIST = "/company/score/getlogs";
	
	//add_clerk
	public static final String LIST_SHOP_COMPANY = "/company/shop/list";
	/**
	 * The clerk paths begin here and run until the mini/b group, mixed with feed, address,
	 * login-account and inventory paths. Header comments do not mark each change of prefix, so
	 * read the value rather than the neighbouring names.
	 */
	public static final String LIST_CLERK = "/clerk/list";
	public static final String ADD_CLERK = "/clerk/add";
	public static final String APPROVE_CLERK = "/clerk/approve";
	/**
	 * Tag paths spread over three segments under /clerk: customerTags/add,
	 * customersCustomerTag/add and /update, and customersCommonTagName/update. The delete and edit
	 * constants both point at /update paths, on different segments.
	 */
	public static final String ADD_CUSTOEMR_TAG = "/clerk/customerTags/add";
	public static final String ADD_CUSTOMER_FOR_TAG = "/clerk/customersCustomerTag/add";
	public static final String DELETE_CUSTOMER_TAG = "/clerk/customersCustomerTag/update";
	public static final String EDIT_CUSTOMER_TAG = "/clerk/customersCommonTagName/update";
	public static final String UPDATE_CLERK = "/clerk/update";
	public static final String GET_CLERK = "/clerk/get";
	/**
	 * A single /statistic/get path, separate from the /statistic/list and per-period statistic
	 * paths declared later.
	 */
	public static final String GET_STATISTIC = "/statistic/get";
	/**
	 * The card-setting paths sit under /card/cardSetting even though they are declared in the
	 * clerk group. The batch update differs from the plain update only by its ByCatagory suffix.
	 */
	public static final String SET_CARDSETTING = "/card/cardSetting/setCardSetting";
	public static final String UPDATE_CARDSETTING = "/card/cardSetting/updateCardsgoodsList";
	public static final String UPDATE_BATCH_CARDSETTING = "/card/cardSetting/updateCardsgoodsListByCatagory";
	public static final String CARDSETTING = "/card/cardSetting/list";
	/**
	 * The feed paths are spread through this group with unrelated paths in between, such as the
	 * clerk shareBenefit update. Each keeps the /feed prefix, and praise get, operate and cancel
	 * sit under /feed/praise.
	 */
	public static final String LIST_FEED = "/feed/list";
	public static final String ADD_FEED = "/feed/add";
	public static final String SHARE_BENEFIT = "/clerk/update/shareBenefit";
	public static final String UPDATE_FEED = "/feed/update";
	public static final String DELETE_FEED = "/feed/delete";
	public static final String GET_FEED = "/feed/get";
	public static final String GET_PRAISE_FEED = "/feed/praise/get";
	public static final String OPERATE_PRAISE_FEED = "/feed/praise/operate";
	public static final String CANCEL_PRAISE_FEED = "/feed/praise/cancel";
	/**
	 * Each of these lists sits under a different /clerk sub-resource. /clerk/list/comment puts the
	 * list segment before the noun instead of after it.
	 */
	public static final String LIST_ATTENDANCE_CLERK = "/clerk/attendance/list";
	public static final String LIST_COMMENT_LIST = "/clerk/list/comment";
	public static final String LIST_CUSTOMER_COMMENT_CLERK = "/clerk/customerComment/list";
	public static final String LIST_CUSTOMER_COMMENT_SHOP = "/clerk/shopcomment/list";
	public static final String LIST_CUSTOMER_PROFILE_CLERK = "/clerk/customerProfile/list";
	/**
	 * Assignment uses its own assignCustomerProfile segment rather than an update path. The
	 * listForCustomerNum, listNew and listByBeautician variants below are separate literals under
	 * the same /clerk/customerProfile prefix.
	 */
	public static final String ASSIGN_CUSTOMER_PROFILE_CUSTOMER_PROFILE_CLERK = "/clerk/customerProfile/assignCustomerProfile";
	public static final String GET_BEAUTICIAN_AND_CUSTOMER_LIST = "/clerk/customerProfile/listForCustomerNum";
	public static final String GET_CUSTOMER_LIST = "/clerk/customerProfile/listNew";
	public static final String LIST_BY_BEAUTICIAN_CUSTOMER_PROFILE_CLERK = "/clerk/customerProfile/listByBeautician";
	public static final String LIST_EVENT_SERVICE_CLERK = "/clerk/eventService/list";
	/**
	 * Besides add, update and list for the address itself, a separate /address/log/add path sits
	 * in this group.
	 */
	public static final String ADD_ADDRESS = "/address/add";
	public static final String LOG_ADD_ADDRESS = "/address/log/add";
	public static final String UPDATE_ADDRESS = "/address/update";
	public static final String LIST_ADDRESS = "/address/list";
	/**
	 * Add, get and update for clerk event services sit here, apart from the list path declared a
	 * few lines above.
	 */
	public static final String ADD_EVENT_SERVICE_CLERK = "/clerk/eventService/add";
	public static final String GET_EVENT_SERVICE_CLERK = "/clerk/eventService/get";
	public static final String UPDATE_EVENT_SERVICE_CLERK = "/clerk/eventService/update";
	/**
	 * Login-account operations under /clerk/loginAccount run from here through the privileges
	 * paths. The SMS login path among them is the exception: it lives under /newapi/clerk with a
	 * .jhtml suffix.
	 */
	public static final String LIST_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/list";
	public static final String UPDATE_AVATAR_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/updateAvatar";
	public static final String CHANGE_PASSWORD_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/changePassword";
	public static final String LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/login";
	public static final String SEND_SMSFOR_LOGIN = "/newapi/clerk/sendSMSForLogin.jhtml";
	public static final String LOGOUT_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/logout";
	public static final String GET_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/get";
	public static final String REGIST_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/regist";
	public static final String UPDATE_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/update";
	public static final String RESET_PASSWORD_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/resetPassword";
	/**
	 * Privilege list, add, update and init sit under /clerk/loginAccount/privileges. The role-name
	 * variants that follow use /clerk/privilege, singular and without loginAccount.
	 */
	public static final String LIST_PRIVILEGES_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/privileges/list";
	public static final String ADD_PRIVILEGES_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/privileges/add";
	public static final String UPDATE_PRIVILEGES_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/privileges/update";
	public static final String INIT_PRIVILEGES_LOGIN_ACCOUNT_CLERK = "/clerk/loginAccount/privileges/init";
	public static final String INIT_WITH_ROLE_NAME_CLERK_PRIVILEGE = "/clerk/privilege/initWithRoleName";
	public static final String UPDATE_WITH_ROLE_NAME_CLERK_PRIVILEGE = "/clerk/privilege/updateWithRoleName";
	/**
	 * Feed comment add and get continue the /feed paths from earlier in the group.
	 */
	public static final String ADD_COMMENT_FEED = "/feed/comment/add";
	public static final String GET_COMMENT_FEED = "/feed/comment/get";
	/**
	 * The inventory paths from here follow add, get, update and list under /inventory plus a
	 * resource segment, for product, adjustment, alert, sku and stock. Not every resource has all
	 * four: adjustment has only add and update, and alert has no get.
	 */
	public static final String ADD_PRODUCT_INVENTORY = "/inventory/product/add";
	public static final String GET_PRODUCT_INVENTORY = "/inventory/product/get";
	public static final String UPDATE_PRODUCT_INVENTORY = "/inventory/product/update";
	public static final String LIST_PRODUCT_INVENTORY = "/inventory/product/list";
	public static final String ADD_ADJUSTMENT_INVENTORY = "/inventory/adjustment/add";
	public static final String UPDATE_ADJUSTMENT_INVENTORY = "/inventory/adjustment/update";
	public static final String ADD_ALERT_INVENTORY = "/inventory/alert/add";
	public static final String UPDATE_ALERT_INVENTORY = "/inventory/alert/update";
	public static final String LIST_ALERT_INVENTORY = "/inventory/alert/list";
	public static final String ADD_SKU_INVENTORY = "/inventory/sku/add";
	public static final String GET_SKU_INVENTORY = "/inventory/sku/get";
	public static final String UPDATE_SKU_INVENTORY = "/inventory/sku/update";
	public static final String LIST_SKU_INVENTORY = "/inventory/sku/list";
	public static final String OF_STOCK_SKU_INVENTORY = "/inventory/sku/ofStock";
	public static final String ADD_STOCK_INVENTORY = "/inventory/stock/add";
	public static final String GET_STOCK_INVENTORY = "/inventory/stock/get";
	public static final String UPDATE_STOCK_INVENTORY = "/inventory/stock/update";
	public static final String LIST_STOCK_INVENTORY = "/inventory/stock/list";
	/**
	 * Despite the BRAND_INVENTORY names, add, update and list go to /goods/goodsType, while get
	 * alone uses /inventory/brand. These are separate prefixes, so a change to one does not carry
	 * over to the other.
	 */
	public static final String ADD_BRAND_INVENTORY = "/goods/goodsType/add";
	public static final String GET_BRAND_INVENTORY = "/inventory/brand/get";
	public static final String UPDATE_BRAND_INVENTORY = "/goods/goodsType/update";
	public static final String LIST_BRAND_INVENTORY = "/goods/goodsType/list";
	/**
	 * Also under /goods/goodsType, but with a listCombineGoods segment rather than /list.
	 */
	public static final String LIST_GOODS = "/goods/goodsType/listCombineGoods";
	public static final String LIST_ORDERS = "/orders/list";
	/**
	 * Instrument add, update and list share /company/instrument. The listbypartycode path and the
	 * findInstCount path further down are separate values under the same prefix.
	 */
	public static final String ADD_INSTRUMENT = "/company/instrument/add";
	public static final String UPDATE_INSTRUMENT = "/company/instrument/update";
	public static final String INSTRUMENT_LIST = "/company/instrument/list";
	public static final String INSTRUMENT_LISTBYP = "/company/instrument/listbypartycode";
	/**
	 * Rooms and their beds use nested prefixes: /company/room for the room and /company/room/bed
	 * for its beds, each with add, update and list.
	 */
	public static final String ADD_ROOM_COMPANY = "/company/room/add";
	public static final String UPDATE_ROOM_COMPANY = "/company/room/update";
	public static final String LIST_ROOM_COMPANY = "/company/room/list";
	public static final String ADD_BED_ROOM_COMPANY = "/company/room/bed/add";
	public static final String UPDATE_BED_ROOM_COMPANY = "/company/room/bed/update";
	public static final String LIST_BED_ROOM_COMPANY = "/company/room/bed/list";
	/**
	 * These two order paths are declared among the company and commission paths but use the
	 * /orders prefix. The main order group appears later in the class.
	 */
	public static final String ORDERS_CDELETED = "/orders/deleted";
	public static final String ORDER_CANCEL = "/orders/cancel";
	/**
	 * The commission lookups for course cards and category properties share /commission. Other
	 * commission paths appear later, some under /commission and some under /newapi/commission.
	 */
	public static final String GET_COUESE_CARDS = "/commission/getCourseCards";
	public static final String GET_CATEGORY = "/commission/getCategoryProperties";
	/**
	 * Its value sits under /cardBrand/courseCard although the name starts with INSTRUMENT_. Only
	 * the value is sent, so the name prefix says nothing about the target.
	 */
	public static final String INSTRUMENT_INSTISBONDED = "/cardBrand/courseCard/instisbonded";
	public static final String ACHIEVE_DETAIL_LIST = "/newapi/saas/analyse/list.jhtml";//功德详细信息列表...
	public static final String INSTRUMENT_COUNT = "/company/instrument/findInstCount";


	
	
	/**
	 * The mini/b paths share /newapi/mini/b and end in .jhtml. The function-list getter and
	 * updater use different wording (getWorkDefaultFunctionList,
	 * updateCompanyDefualtFunctionList), so neither value can be derived from the other.
	 */
	public static final String ALL_FUNCTION_LIST = "/newapi/mini/b/getAllFunctionList.jhtml";
	public static final String DEFUALT_FUNCTION_LIST = "/newapi/mini/b/updateCompanyDefualtFunctionList.jhtml";
	public static final String WORK_DEFAULT_FUNCTION_LIST = "/newapi/mini/b/getWorkDefaultFunctionList.jhtml";		
	public static final String COMMENTS_AND_REWARDS = "/newapi/mini/b/getCommentsAndRewards.jhtml"; 
	/**
	 * Close and get for the open-progress state form a pair, but the close path names a
	 * ProgressBar and the get path a ProcessStatus, so the two share no common tail.
	 */
	public static final String CLOSE_MINI_OPEN_PROGRESS = "/newapi/mini/b/closeMiniOpenProgressBar.jhtml";
	public static final String MINI_OPEN_PROGRESS = "/newapi/mini/b/getMiniOpenProcessStatus.jhtml";
	public static final String ADD_MINI_OPEN_SOURCE = "/newapi/mini/b/addMiniOpenSource.jhtml";	
	public static final String SAVE_UPGRADE_INTENTION = "/newapi/mini/b/saveUpgradeIntention.jhtml";

	
	/**
	 * The tag list sits under /customer/tags, while customers by tag code come from /clerk, so
	 * these two use different prefixes.
	 */
	public static final String SELECT_FIND_ALL_TAG = "/customer/tags/list";//大类
	public static final String CUSTOMER_BY_TAG_CODE = "/clerk/customerProfileByTagCode/list";
	
	/**
	 * Unbind and device binding use different prefixes, /clerk and /platform. Another bind path,
	 * /clerk/loginDevice/bind, appears near the end of the class.
	 */
	public static final String CLERK_UNBIND = "/clerk/unBind";
	public static final String BIND_DEVICE_PLATFORM = "/platform/bindDevice";
	public static final String HAVENEWSAMPLE = "/newapi/sample/haveNewSample.jhtml";//样片消息
	public static final String GETSAMPLE_LIST = "/newapi/sample/getSampleList.jhtml";
	/**
	 * Unlike the surrounding lower-case paths, this one has an upper-case App segment. equals on
	 * paths is case-sensitive, so /platform/app/get would be a different string.
	 */
	public static final String GET_APP_PLATFORM = "/platform/App/get";
	
	/**
	 * The nurse-visit update and check pair uses /newapi/clerk with .jhtml. The today-work,
	 * booking and schedule paths that follow return to the plain /clerk form.
	 */
	public static final String CHECK_UPDATE_VISIT = "/newapi/clerk/updateNurseVisit.jhtml";
	public static final String CHECK_NURSE_VISIT = "/newapi/clerk/checkNurseVisit.jhtml";
	public static final String TODAY_MAIN_WORK_INFO = "/clerk/todaywork/info";
	public static final String CLERK_EVENBOOKING_LIST = "/clerk/evenbookingofnolog/list";
	public static final String OF_WEEK_SCHEDULE_CLERK = "/clerk/schedule/ofWeek";

	/**
	 * GET_OTHERFAMILY uses /clerk/otherFamily, while ADD_OTHERFAMILY uses /clerk/addOther, so the
	 * two share no segment name.
	 */
	public static final String  GET_OTHERFAMILY =  "/clerk/otherFamily";
	public static final String  ADD_OTHERFAMILY =  "/clerk/addOther";
	public static final String  FAMILY_CLERK =  "/clerk/family";
	public static final String  CHECK_MOBILE_INFO =  "/clerk/mobile/check";
	public static final String  ADD_BOSS_FOR_COMPANY_EXPERIENCE = "/clerk/addBossForCompany";
	
	//考勤
	public static final String ATTENDANCE_SIGN = "/newapi/attend/sign.jhtml";
	/**
	 * The attendance paths here and on the line above sit under /newapi/attend with a .jhtml
	 * suffix. The count paths differ by scope and period in the segment name alone, for example
	 * countByShopInDay against countByShopInMonth.
	 */
	public static final String ATTENDANCE_GET_SIGNET = "/newapi/attend/getSignet.jhtml";
	public static final String ATTENDANCE_SET_RUNNING_TIMES = "/newapi/attend/setRunningTimes.jhtml";
	public static final String ATTENDANCE_GET_BUSINESS_TIME = "/newapi/attend/getBusinessStatement.jhtml";
	public static final String ATTENDANCE_GET_SHOP_STAT = "/newapi/attend/countStatByShopInDay.jhtml";
	public static final String ATTENDANCE_COUNT_BY_COMPANY_IN_DAY = "/newapi/attend/countByCompanyInDay.jhtml";
	public static final String ATTENDANCE_COUNT_BY_SHOP_IN_DAY = "/newapi/attend/countByShopInDay.jhtml";
	public static final String ATTENDANCE_COUNT_BY_SHOP_IN_MONTH = "/newapi/attend/countByShopInMonth.jhtml";
	public static final String ATTENDANCE_COUNT_THROUGH_CLERK_IN_MONTH = "/newapi/attend/countThroughClerkInMonth.jhtml";
    
	//add_clerk_leave 
	public static final String LIST_ACCOUNT_ITEM = "/accountItem/list";
	/**
	 * The account-item lists use /accountItem, while the expense type, add, list, delete and
	 * update paths below sit under /orders.
	 */
	public static final String LIST_ACCOUNT_DETAIL = "/accountItem/accountingItems/listAllByBelongToParty";
	public static final String GET_TYPE = "/orders/getExpensesType";
	public static final String ADD_WXPENSES = "/orders/addExpenses";
	public static final String LIST_WXPENSES = "/orders/listExpenses";
	public static final String DELETE_WXPENSES = "/orders/deleteExpenses";
	public static final String UPDATE_WXPENSES = "/orders/updateExpenses";
	
	//add_customer
	public static final String VIEW_BILL_FACADES = "/facades/bill/view";
	/**
	 * Bill view, performance and order lists come from /facades. The performance path ends in an
	 * ofClerk segment and the shop order lists in ofShop.
	 */
	public static final String LIST_PERFORMENCE_CLERK = "/facades/performance/list/ofClerk";
	public static final String CUSTOMER_LIST_FACADES = "/facades/order/list";
	/**
	 * These two customer lookups use the /nodeapi prefix with no suffix, a family separate from
	 * both the plain and the /newapi paths.
	 */
	public static final String GET_SANKE = "/nodeapi/getCustomerSanke";
	public static final String GETVIPINFO = "/nodeapi/getVipInfo";
	public static final String FACARDS_SHOP_LIST = "/facades/order/list/ofShop";
	public static final String FACARDS_SHOP_WIPE_LIST = "/facades/order/wipe/list/ofShop";
	/**
	 * Bill-item lists for plain items, refunds and depository items share /billItem. The
	 * depository one ends in itemlist rather than list, and an itemdetail path under the same
	 * depository prefix appears later.
	 */
	public static final String LIST_BILL_ITEM = "/billItem/list";
	public static final String LIST_BILL_ITEM_REFUND = "/billItem/refund/list";
	public static final String LIST_BILL_ITEM_DEPOSITORY = "/billItem/depository/itemlist";
	//add_earnings
	public static final String COMMISSION_ACCOUNTFLOW = "/newapi/commission/commissionInfo.jhtml";
	/**
	 * With the info path above, the commission bind, SMS and withdraw paths use /newapi/commission
	 * and end in .jhtml. The getAccountFlow path declared much later sits under the same prefix.
	 */
	public static final String COMMISSION_BIND_CARD = "/newapi/commission/bindBankCard.jhtml";
	public static final String COMMISSION_SMSSEND = "/newapi/commission/smsSend.jhtml";
	public static final String COMMISSION_WITHDRAW = "/newapi/commission/commissionCash.jhtml";
	//新钱包
	public static final String WALLET_DETAIL = "/newapi/dealAccount/wallet/info.jhtml";
	/**
	 * The wallet paths share /newapi/dealAccount/wallet. Bank cards sit under a bond segment, so
	 * listing, adding and releasing a card use bond/list, bond/add and bond/delte, while the card
	 * SMS path uses cardBond.
	 */
	public static final String WALLET_FUND_LIST = "/newapi/dealAccount/wallet/fund/list.jhtml";
	public static final String BANK_CARD_LIST = "/newapi/dealAccount/wallet/bond/list.jhtml";
	public static final String BIND_CARD = "/newapi/dealAccount/wallet/bond/add.jhtml";
	public static final String RELEASE_BANK_CARD = "/newapi/dealAccount/wallet/bond/delte.jhtml";
	public static final String WITHDRAW_CASH_LIST = "/newapi/dealAccount/wallet/withdraw/list.jhtml";
	public static final String BANK_CARD_SMS = "/newapi/dealAccount/wallet/cardBond/sendSMS.jhtml";
	public static final String WITHDRAW_CASH_SMS = "/newapi/dealAccount/wallet/withdraw/sendSMS.jhtml";
	public static final String WITHDRAW_CASH_APPLY = "/newapi/dealAccount/wallet/withdraw/apply.jhtml";
	
	
	/**
	 * The analyse paths share /newapi/saas/analyse with .jhtml. Two more paths under this prefix,
	 * list and items, are declared elsewhere in the class.
	 */
	public static final String ALL_EMPLOYEE_ANALYSE_INDEX = "/newapi/saas/analyse/flist.jhtml";//客户一览表统计列表页
	public static final String MANAGER_TOTAL_ANALYSE_INDEX = "/newapi/saas/analyse/index.jhtml";//老版本 总统计
	public static final String TOTAL_ANALYSE_INDEX = "/newapi/saas/analyse/yindex.jhtml";//新版本 总统计  
	public static final String CUSTOMER_ANALYSE = "/newapi/saas/analyse/customers.jhtml"; //客户与项目统计列表
	public static final String PAYMENTS_LIST = "/newapi/saas/analyse/paymentslist.jhtml"; //各门店收款详情
	public static final String SHOPS_CASH_LIST = "/newapi/saas/analyse/shopcashlist.jhtml"; //各门店流水详情
	public static final String ANALYSE_PAYMENTS_INDEX = "/newapi/saas/analyse/paymentsindex.jhtml";
	public static final String ANALYZE_DEBT = "/newapi/saas/analyse/debts.jhtml"; //员工欠卡提成列表
	public static final String COMPANY_SUMMARY_TOTAL = "/newapi/saas/analyse/companySummaryTotalNum.jhtml"; //总人力数据统计
	public static final String SHOP_SUMMARY_TOTAL = "/newapi/saas/analyse/shopSummaryTotalNum.jhtml"; //门店人力数据统计
	public static final String CLERKS_ANALYZE = "/newapi/saas/analyse/clerks.jhtml"; //员工实力  资产情况
	public static final String PART_RONAGE = "/newapi/saas/analyse/patronage.jhtml"; 
	public static final String SHOP_PATRONAGE = "/newapi/saas/analyse/shoppatronage.jhtml"; 
	
	
	/**
	 * The pay-arguments getter uses /newapi/mall with .jhtml, while the QR-code order path beside
	 * it uses the plain /pay prefix.
	 */
	public static final String GET_APP_PAY_ARGUMENTS = "/newapi/mall/appPayArguments/get.jhtml"; 
	public static final String PAY_QR_CODE_ORDER = "/pay/qrCodeOrder";


	//add_goods_stock
	public static final String GET_RATE_LIST = "/company/shop/pos/list";
	/**
	 * The rate constants point at /company/shop/pos paths, so get, add and update for a rate all
	 * address the shop pos resource.
	 */
	public static final String ADD_RATE = "/company/shop/pos/add";
	public static final String UPDATE_RATE = "/company/shop/pos/update";
	/**
	 * Shop add, get, update and the mobile lookup share /company/shop. LIST_SHOP_COMPANY, declared
	 * at the head of the clerk group, uses the same prefix with /list.
	 */
	public static final String ADD_SHOP_COMPANY = "/company/shop/add";
	public static final String GET_SHOP_COMPANY = "/company/shop/get";
	public static final String UPDATE_SHOP_COMPANY = "/company/shop/update";
	public static final String LIST_BY_MOBILE_SHOP_COMPANY = "/company/shop/listByMobile";
	/**
	 * The main /orders group covers add, update, get, logistics, advance list, confirm, pay,
	 * createBillAndPay and channels. LIST_LOGISTICS among them sits under /goods instead.
	 */
	public static final String ADD_ORDERS = "/orders/add";
	public static final String UPDATE_ORDERS = "/orders/update";
	public static final String GET_ORDERS = "/orders/get";
	public static final String GET_LOGISTICS = "/orders/getLogistics";
	public static final String ADD_LOGISTICS = "/orders/addLogistics";
	public static final String LIST_LOGISTICS = "/goods/ordersGoods";
	public static final String ADVANCE_LIST_ORDERS = "/orders/advanceList";
	public static final String ORDERS_CONFIG = "/orders/confirm";
	public static final String PAY_ORDERS = "/orders/pay";
	public static final String CREATE_BILL_AND_PAY_ORDERS = "/orders/createBillAndPay";
	public static final String GTE_CHANNELS = "/orders/getChannels";
	/**
	 * This accounting-item list uses /account, while LIST_ACCOUNT_DETAIL earlier uses
	 * /accountItem/accountingItems, so the two differ in their first segment.
	 */
	public static final String LIST_ACCOUNTING_ITEMS_ACCOUNT = "/account/accountingItems/list";
	public static final String LIST_AFTER = "/orders/listOfAfter";
	public static final String LIST_GOODS_BY_CATEGORY_CODE = "/goods/goods/listByGoodsTypeProperty";
	public static final String GET_GOODS = "/goods/get";
	public static final String ADD_GOODS_PROPERTY = "/goods/goodsTypeProperty/add";
	public static final String UPDATE_GOODS_PROPERTY = "/goods/goodsTypeProperty/update";
	/**
	 * Party relations add, update and list sit under /partyRelations. Resource list and get follow
	 * under /resource, distinct from /platform/resource/get a few lines on.
	 */
	public static final String ADD_PARTY_RELATIONS = "/partyRelations/add";
	public static final String UPDATE_PARTY_RELATIONS = "/partyRelations/update";
	public static final String LIST_COMPANY = "/company/list";
	public static final String LIST_PARTY_RELATIONS = "/partyRelations/list";
	public static final String LIST_RESOURCE = "/resource/list";
	public static final String GET_RESOURCE = "/resource/get";
	/**
	 * The /nodeapi order paths have no suffix. GET_ORDERS_ORDER and GTE_ORDERS_ORDER on the next
	 * two lines hold the identical value /nodeapi/getOrdersOrder, so switching from one name to
	 * the other changes nothing at run time.
	 */
	public static final String UPDATE_ORDERS_ORDER = "/nodeapi/updateOrdersOrder";
	public static final String GET_ORDERS_ORDER = "/nodeapi/getOrdersOrder";
	public static final String GTE_ORDERS_ORDER = "/nodeapi/getOrdersOrder";
	public static final String GET_ORDERS_BY_STATUS = "/nodeapi/getOrdersByStatus";
	public static final String GET_IMAGE_RESOURCE_LIST = "/platform/resource/get";
	public static final String ADD_SHARE_RESOURCE = "/client/shares/addResource";
	/**
	 * Customer channel list, add and update share /customer/channel.
	 */
	public static final String LIST_CHANNEL_CUSTOMER = "/customer/channel/list";
	public static final String ADD_CHANNEL_CUSTOMER = "/customer/channel/add";
	public static final String UPDATE_CHANNEL_CUSTOMER = "/customer/channel/update";
	public static final String LIST_STATISTIC = "/statistic/list";
	public static final String UPDATE_COMPANY = "/company/update";
	public static final String ADD_COMPANY = "/company/add";
	public static final String GET_COMPANY = "/company/get";
	/**
	 * Course-card listing by category property uses /cardBrand/courseCard, the same prefix as the
	 * course-card add, update and list paths declared later.
	 */
	public static final String LIST_CARD_BY_CATEGORY_CODE = "/cardBrand/courseCard/listByCategoryProperty";
	public static final String LIST_BRAND_CARD = "/cardBrand/getCardBrand";
	/**
	 * The statistic paths name scope and period in one camel-case segment, such as companyDay
	 * against companyMonth. The customer one reads customerOfShopMonth.
	 */
	public static final String COMPANY_DAY_STATISTIC = "/statistic/companyDay";
	public static final String COMPANY_MONTH_STATISTIC = "/statistic/companyMonth";
	public static final String EMPLOYEE_MONTH_STATISTIC = "/statistic/employeeMonth";
	public static final String SHOP_DAY_STATISTIC = "/statistic/shopDay";
	public static final String SHOP_MONTH_STATISTIC = "/statistic/shopMonth";
	public static final String CUSTOMER_MONTH_STATISTIC = "/statistic/customerOfShopMonth";
	public static final String LIST_GOODS_PROPERTY_CATEGORY = "/goods/goodsTypeProperty/listByGoodsType";
	/**
	 * Notify tasks and notify messages each have add, update and list under /util. The SMS send
	 * path that follows uses /sms instead.
	 */
	public static final String ADD_NOTIFY_TASK_UTIL = "/util/notifyTask/add";
	public static final String UPDATE_NOTIFY_TASK_UTIL = "/util/notifyTask/update";
	public static final String LIST_NOTIFY_TASK_UTIL = "/util/notifyTask/list";
	public static final String ADD_NOTIFY_MESSAGE_UTIL = "/util/notifyMessage/add";
	public static final String UPDATE_NOTIFY_MESSAGE_UTIL = "/util/notifyMessage/update";
	public static final String LIST_NOTIFY_MESSAGE_UTIL = "/util/notifyMessage/list";
	public static final String ADD_SMS_CODE_UTIL = "/sms/sendSms";
	/**
	 * These /nodeapi lookups for goods and card types and their properties have no suffix. The
	 * goods and card variants differ only in the words inside one segment.
	 */
	public static final String GTE_GOODS_TYPE_PROP = "/nodeapi/getGoodsTypeProperties";
	public static final String GTE_GOODS_TYPE = "/nodeapi/getGoodsTypes";
	public static final String GTE_CARDS_TYPE = "/nodeapi/getCardsCategorysList";
	public static final String GTE_CARDS_TYPE_PROP = "/nodeapi/getCardsCategoryProperties";
	public static final String ADD_GOODS = "/goods/add";
	public static final String UPDATE_GOODS = "/goods/update";
	/**
	 * Cancel and info for clerk rest use /newapi/clerk/rest with .jhtml. List, clerks, add and
	 * approval under the same prefix are declared later.
	 */
	public static final String CANCEL_REST = "/newapi/clerk/rest/cancel.jhtml";
	public static final String GET_REST_INFO = "/newapi/clerk/rest/info.jhtml";
	/**
	 * Clerk booking list and get share /clerk/booking. The two booking update paths near the end
	 * of the class split between this prefix and /newapi/clerk/booking.
	 */
	public static final String LIST_BOOKING_CLERK = "/clerk/booking/list";
	public static final String GET_CLERK_BOOKING_DETAIL = "/clerk/booking/get";
	/**
	 * Most customer template values use /newapi/customers (plural), but the relation-mould get and
	 * update use /newapi/customer (singular), so the two prefixes are not interchangeable.
	 */
	public static final String BACK_DEFAULT_TEMP = "/newapi/customers/defaulttemp/back.jhtml";
	public static final String DELETE_CATEGORY_TEMP = "/newapi/customers/categorytemp/del.jhtml";
	public static final String GET_CATEGORY_VALUE = "/newapi/customers/categorypptyval/get.jhtml";
	public static final String GET_CUSTOMER_RELATION_MOULD = "/newapi/customer/custcategoryrelation/get.jhtml";
	public static final String UPDATE_CUSTOMER_RELATION_MOULD = "/newapi/customer/cuscategorystatus/update.jhtml";
	public static final String CUSTOMER_LIST_SCORELOG = "/customer/scorelog/list";
	public static final String CUSTOMER_DETAIL_SCORELOG = "/customer/scorelog/detail";
	/**
	 * Benefits-bill get, list and addList share the /benefitsBill prefix, with no plain add path
	 * among them.
	 */
	public static final String GET_BENEFITS_BILL = "/benefitsBill/get";
	public static final String LIST_BENEFITS_BILL = "/benefitsBill/list";
	public static final String ADDLIST_BENEFITS_BILL = "/benefitsBill/addList";

	/**
	 * The view-settings path sits under /minipro, a prefix that no other constant here uses.
	 */
	public static final String DEFAULTSETTING = "/minipro/viewSettings";
	
	public static final String ADD_FEEDBACK = "/feedback/add";
	public static final String CUSTOMER_HEALTHY = "/customer/healthy/info";
	
	/**
	 * Orders of a customer come from /facades/order/list/ofCustomer, alongside the ofShop order
	 * lists under the same /facades/order/list prefix.
	 */
	public static final String CUSTOMER_LIST_ORDER_FACADES = "/facades/order/list/ofCustomer";
	public static final String CUSTOMER_TAG_LIST = "/clerk/customerProfileTag/list";
	/**
	 * The customer-profile get uses /newapi/customer/customerProfile, while the clerk-side
	 * customer-profile lists use /clerk/customerProfile, so the two prefixes reach different
	 * paths.
	 */
	public static final String GET_CUSTOMER_PROFILE_CLERK = "/newapi/customer/customerProfile/get.jhtml";
	
	/**
	 * The category-template paths under /newapi/customers spell each action into the segment, for
	 * example categorytempopen/update and categoryalltemp/update. The open and all variants are
	 * therefore distinct paths.
	 */
	public static final String GET_CUSTOMERS_CATEGORY = "/newapi/customers/customercategory/get.jhtml";
	public static final String GET_CUSTOMER_CATEGORY_TEMP = "/newapi/customers/categorytemp/get.jhtml";
	public static final String UPDATE_CUSTOMER_CATEGORY_TEMP = "/newapi/customers/categorytempopen/update.jhtml";
	public static final String UPDATE_ALL_CATEGORY_TEMP = "/newapi/customers/categoryalltemp/update.jhtml";
	public static final String UPDATE_CUSTOMERS_CATEGORY = "/newapi/customers/customercategory/add.jhtml";
	/**
	 * The group-buy paths share /newapi/activity. The group itself is under fightGroups and its
	 * records under fightGroupsRecord, while code checking and resending use the expend and
	 * valicode segments.
	 */
	public static final String ADD_GROUP_BUY = "/newapi/activity/fightGroups/add.jhtml";
	public static final String GROUP_DETAIL = "/newapi/activity/fightGroups/get.jhtml"; //拼团详情
	public static final String GROUP_LIST = "/newapi/activity/fightGroups/list.jhtml"; //拼团列表
	public static final String IDENTIFY_GROUP_CODE = "/newapi/activity/expend/get.jhtml";  //验证券码
	public static final String RESEND_GROUP_CODE = "/newapi/activity/valicode/resend.jhtml"; //重发验证码
	public static final String JOIN_GROUP_NUY_LIST = "/newapi/activity/fightGroupsRecord/list.jhtml"; //优惠券列表
	public static final String MEMBER_JOIN_SEARCH_LIST = "/newapi/activity/fightGroupsRecord/pastList.jhtml"; //会员拼团列表
	
	/**
	 * Nurse and daily job logs are added through the plain /clerk form, while the feed paths
	 * further down add logs through /newapi/feed with .jhtml.
	 */
	public static final String ADD_NURSE_LOG_CLERK = "/clerk/nurseLog/add";
	public static final String ADD_DAILY_JOB_LOG_CLERK = "/clerk/dailyJobLog/add";
	
	/**
	 * Adding a category template and reading customers by code both belong to the
	 * /newapi/customers family above.
	 */
	public static final String ADD_CATEGORY_TEMP = "/newapi/customers/categorytemp/add.jhtml";
	public static final String GET_CUSTOMERS_BY_CODE = "/newapi/customers/customercategorybyCode/get.jhtml";
	
	/**
	 * GETADDRESS and the listItems path use /orders, while the two ads-location paths use
	 * /platform/adsLocation with getList and get.
	 */
	public static final String GETADDRESS = "/orders/getAddress";
	public static final String GTE_ORDER_LIST = "/orders/listItems";
	public static final String GET_LIST_ADS_LOCATION_PLATFORM = "/platform/adsLocation/getList";
	public static final String PLATFORM_ADSLOCAT_GET = "/platform/adsLocation/get";
	/**
	 * The discover message list is under /newapi/cms, a prefix that no other constant uses.
	 */
	public static final String GET_DISCOVER_MESSAGE_LIST = "/newapi/cms/fx/list.jhtml";
	
	/**
	 * The stock-init list belongs to the /newapi/inventory family, like the status paths near the
	 * top of the class.
	 */
	public static final String STOCK_INIT_LIST = "/newapi/inventory/findInventoryList.jhtml";

	/**
	 * Duty and holiday settings use list and save pairs: /shop/dayduty and /shop/holiday for the
	 * shop, /clerk/duty and /clerk/weekduty for clerks. No add or update path exists under these
	 * prefixes, so save is the only write path.
	 */
	public static final String GET_ARRANGE_WORK_SETTING = "/shop/dayduty/list";
	public static final String SAVE_ARRANGE_WORK_SETTING = "/shop/dayduty/save";
	public static final String GET_MONTH_DUTY_LIST = "/clerk/duty/list";
	public static final String SAVE_BEAUTY_ONE_MONTH_ARRANGE_DUTY = "/clerk/duty/save";
	public static final String GET_MONTH_HOLIDAY_SETTING = "/shop/holiday/list";
	public static final String SAVE_MONTH_HOLIDAY_SETTING = "/shop/holiday/save";
	public static final String GET_WEEK_ARRANGE_WORK_DETAIL = "/clerk/weekduty/list";
	public static final String SAVE_WEEK_ARRANGE_WORK_DETAIL = "/clerk/weekduty/save";
	
	/**
	 * Share-range lists come from two prefixes: /newapi/feed/shareRange and
	 * /newapi/clerk/shareRange/clerk.
	 */
	public static final String GET_SHARERANGE = "/newapi/feed/shareRange/list.jhtml";
	public static final String GET_SHARERANGE_CHLIDE = "/newapi/clerk/shareRange/clerk/list.jhtml";

	public static final String TIPS_LIST = "/clerk/shopGratuity/list";	 
	
	/**
	 * This value contains a hyphen in clerk-info and uses the plural /newapi/clerks prefix, unlike
	 * the /newapi/clerk paths around it.
	 */
	public static final String CELERKS_INFO = "/newapi/clerks/clerk-info.jhtml"; 
	
	/**
	 * The following paths mix two prefixes. Nursing diary list and get and work-summary list and
	 * get sit under /newapi/clerk, while topic, revisiting, share and the work-summary add sit
	 * under /newapi/feed.
	 */
	public static final String NEW_FEEDLIST_NURSING = "/newapi/clerk/nursingDiary/list.jhtml"; //护理日志
	public static final String NEW_TOPIC = "/newapi/feed/topic/list.jhtml";
	public static final String NEW_FEEDGET_NURSING = "/newapi/clerk/nursingDiary/get.jhtml"; //护理日志详情
	public static final String NEW_FEEDLIST_REVISIT = "/newapi/feed/revisiting/list.jhtml"; //回访日志
	public static final String NEW_FEEDGET_REVISIT= "/newapi/feed/revisiting/get.jhtml"; //回访日志详情 
	public static final String NEW_FEEDLIST_SHARE= "/newapi/feed/share/list.jhtml"; //分享日志 
	public static final String NEW_FEEDGET_SHARE= "/newapi/feed/share/get.jhtml"; //分享日志详情 
	public static final String NEW_FEEDLIST_SUMMARY= "/newapi/clerk/workSummary/list.jhtml"; //项目总结
	public static final String NEW_FEEDLIST_SHARERANGE= "/newapi/feed/share/clerkList.jhtml"; //分享日志可见范围 
	/**
	 * This constant points at an add path, /newapi/feed/workSummary/add.jhtml. The value decides
	 * the request, not the GET_ in the name.
	 */
	public static final String GET_NEW_WORKSUMMARY= "/newapi/feed/workSummary/add.jhtml"; //工作总结 
	public static final String NEW_FEEDGET_SUMMARY= "/newapi/clerk/workSummary/get.jhtml"; //项目总结详情 
	
	public static final String GET_MESSAGE_CLERK = "/newapi/clerk/workMessage/get.jhtml"; //工作消息
	
	/**
	 * Adding a nursing diary goes to /newapi/feed, while listing and reading it go to
	 * /newapi/clerk above. The revisit add uses a revisit segment where the list and get paths use
	 * revisiting.
	 */
	public static final String ADD_FEED_NURSING = "/newapi/feed/nursingDiary/add.jhtml"; //护理日志添加
	public static final String ADD_FEED_REVISIT = "/newapi/feed/revisit/add.jhtml"; //回访日志添加
	public static final String ADD_SHARE_FEED = "/newapi/feed/share/add.jhtml"; //分享日志添加
	public static final String ADD_NOTICE_FEED = "/newapi/feed/addNotice.jhtml";  //通知
	/**
	 * The subject list and by-subject feed list use the plain /feed prefix with no suffix. The
	 * feed-group path on the next line returns to /newapi/feed with .jhtml.
	 */
	public static final String FEED_SUBJECT_LIST = "/feed/subject/list";  //feed 话题
	public static final String FEED_BYSUBJECT_LIST = "/feed/listBySubject";
	public static final String FEED_GROUP = "/newapi/feed/feedgroup.jhtml";
	 
	public static final String WORK_FEED_LIST = "/newapi/feed/feedsofworkmessage.jhtml"; //工作日志  
	public static final String MYB_FEED_LIST = "/newapi/feed/feedofmyb.jhtml"; //我的B   
	

	/**
	 * Reply add and the reply and thumb lists share /newapi/feed. The revisiting delete path also
	 * sits under /newapi/feed/revisiting, beside the list and get declared above.
	 */
	public static final String ADD_REPLY = "/newapi/feed/reply/add.jhtml"; //回复
	public static final String GET_REPLY_LIST = "/newapi/feed/getReplyList.jhtml"; //回复列表
	public static final String GET_THUMB_LIST = "/newapi/feed/getThumbList.jhtml"; //获取点赞列表
	public static final String DELETE_REVISITING_FEED = "/newapi/feed/revisiting/delete.jhtml";
	
	/**
	 * The waiting-work paths under /newapi/clerk come in list and customerlist forms. Nursing uses
	 * waitWritenursingDiary for both, and revisiting uses revisiting for both.
	 */
	public static final String CLERK_WAIT_NURSING = "/newapi/clerk/waitWritenursingDiary/list.jhtml"; //护理详情 + 顾客
	public static final String CLERK_WAIT_REVISITED = "/newapi/clerk/revisiting/list.jhtml"; //回访详情 + 顾客
	public static final String CLERK_REVISITING = "/newapi/clerk/revisiting/customerlist.jhtml"; //微盟新增回访
	public static final String CLERK_WAIT_NURSINGDIARY = "/newapi/clerk/waitWritenursingDiary/customerlist.jhtml"; //微盟新增护理日志
	
	/**
	 * Clerk-level statistics sit under /newapi/clerk, while the shop-level counts that follow use
	 * /newapi/company. The same subjects (nursing, revisited, summary) appear in both sets with
	 * different segment names.
	 */
	public static final String GET_STATISTICS_CLERK_MAIN_WORD = "/newapi/clerk/statistics/get.jhtml"; //首页工作台
	public static final String CLERK_NURSING_STATISTICS = "/newapi/clerk/nursingStatistics/list.jhtml"; //护理统计
	public static final String CLERK_REVISITED_STATISTICS = "/newapi/clerk/revisitedCount/list.jhtml"; //{回访统计
	public static final String CLERK_SUMMARY_STATISTICS = "/newapi/clerk/workSummaryCount/list.jhtml"; //获取总结统计
	
	public static final String SHOP_NURSING_COUNT = "/newapi/company/shopNursingCount.jhtml"; //获取美容师护理统计
	public static final String SHOP_BOOKING_DETAILS = "/newapi/company/shopBookingDetails/list.jhtml";
	public static final String SHOP_BOOKING_COUNT_LIST = "/newapi/company/shopBookingCount/list.jhtml"; //签单统计
	public static final String SHOP_REVISITED_COUNT = "/newapi/company/shopRevisitedCount.jhtml"; //获取回访统计
	public static final String SHOP_SUMMARY_COUNT = "/newapi/company/shopSummaryCount.jhtml"; //获取总结统计
	/**
	 * The beautician booking count list sits under /newapi/clerk, after the /newapi/company counts
	 * it resembles.
	 */
	public static final String BEAUTICIAN_BOOKING_COUNT_LIST = "/newapi/clerk/bookingCount/list.jhtml";
	
	/**
	 * This add goes to /cardBrand/coupon/add, the same prefix as LIST_BRAND above and
	 * UPDATE_CARD_BRAND further down. The course-card lines that follow use /cardBrand/courseCard.
	 */
	public static final String ADD_CARD_BRAND = "/cardBrand/coupon/add";
	public static final String ADD_COURSE_CARD_CARD_BRAND = "/cardBrand/courseCard/add";
	public static final String UPDATE_COURSE_CARD_CARD_BRAND = "/cardBrand/courseCard/update";
	public static final String LIST_COURSE_CARD_CARD_BRAND  = "/cardBrand/courseCard/list";
	/**
	 * Market price get, update and add use /nodeapi with verb-first camel-case segments and no
	 * suffix. The sync order-item add below follows the same style.
	 */
	public static final String GET_COURSE_CARD_MARKET = "/nodeapi/getCardMarketprice"; 
	public static final String UPDATE_COURSE_CARD_MARKET  = "/nodeapi/updateCardMarketprice";
	public static final String ADD_COURSE_CARD_MARKET = "/nodeapi/addCardMarketprice"; 
	
	public static final String ADD_SYNC_ORDER_ITEM = "/nodeapi/addSyncOrderitem";
	
	/**
	 * NODE_MATERIAL_LIST and NODE_CASJ_LIST both point at get-prefixed paths, getCardsMaterial and
	 * getHeadImg, so no list segment appears in their values.
	 */
	public static final String NODE_MATERIAL = "/nodeapi/addCardsMaterial"; 
	public static final String NODE_MATERIAL_LIST = "/nodeapi/getCardsMaterial";
	public static final String NODE_MATERIAL_UPDATE = "/nodeapi/updateCardsMaterial"; 
	
	public static final String NODE_CASJ = "/nodeapi/addHeadImg";
	public static final String NODE_CASJ_UPDATA = "/nodeapi/updateHeadImg";
	public static final String NODE_CASJ_LIST = "/nodeapi/getHeadImg";
	
	
	/**
	 * Live-client paths use the /liveClient prefix with .jhtml but without /newapi in front. The
	 * family continues after the fund-order group.
	 */
	public static final String LIVECLIENT_LOAD_DETAIL = "/liveClient/loadDetail.jhtml"; //直播间详情   
	public static final String LIVECLIENT_PERFORMED_LIST = "/liveClient/performedList.jhtml"; //已购买服务列表
	public static final String LIVECLIENT_RECOMMEND_LIST = "/liveClient/recommendList.jhtml"; //推荐服务列表
	public static final String ORDER_PAY_INFO = "/liveClient/fetchPayInfo.jhtml";
	
	public static final String LIST_OBJ_RECHARGE = "/card/objRecharge/list";
	public static final String GET_CLERK_DAY_DUTY = "/newapi/clerk/dayDuty/get.jhtml";
	/**
	 * The goods tag list uses /goods/goodsCommonTag. The two XILIE constants after it repeat
	 * values declared earlier: LIST_CARD_PROPERTY_CATEGORY and LIST_GOODS_PROPERTY_CATEGORY
	 * respectively.
	 */
	public static final String LIST_CARD_CATEGORY_TAG_LIST = "/goods/goodsCommonTag/listOfCompany";
	public static final String LIST_CARD_CATEGORY_IN_XILIE = "/card/categoryProperty/listOfCategory";
	public static final String LIST_CARD_CATEGORY_IN_XILIE_P = "/goods/goodsTypeProperty/listByGoodsType";
	public static final String ZKFACE_SERVICE_OBSER =  "/newapi/zkface/serviceObser.jhtml";
	
	/**
	 * The device list, switch, register and disable paths share /newapi/zkface with the
	 * serviceObser path just above.
	 */
	public static final String ZKFACE_DEVICE_LIST = "/newapi/zkface/deviceList.jhtml";
	public static final String ZKFACE_SWITCH_DEVICE = "/newapi/zkface/deviceSwitch.jhtml";
	public static final String ZKFACE_REGISTER_DEVICE = "/newapi/zkface/registerDevice.jhtml";
	public static final String ZKFACE_DISABLE_DEVICE = "/newapi/zkface/deviceDisable.jhtml";
	/**
	 * Get, update and batch set for commission use /commission, while the account-flow getter
	 * after them uses /newapi/commission with .jhtml.
	 */
	public static final String COMMISSION_GET = "/commission/getCommission";
	public static final String COMMISSION_UPDATE = "/commission/updateCommission";
	public static final String COMMISSION_KEY_SET = "/commission/setCommissionBath";
	public static final String COMMISSION_GET_ACCOUNTFLOW = "/newapi/commission/getAccountFlow.jhtml";
	
	//商派钱包
	
	public static final String ADD_FUND_ORDER = "/fundOrder/add";
	/**
	 * Fund orders, starting on the line above, and their operations each have add, get and list,
	 * under /fundOrder and /fundOrder/operation. Neither has an update path.
	 */
	public static final String GET_FUND_ORDER = "/fundOrder/get";
	public static final String LIST_FUND_ORDER = "/fundOrder/list";
	public static final String ADD_OPERATION_FUND_ORDER = "/fundOrder/operation/add";
	public static final String GET_OPERATION_FUND_ORDER = "/fundOrder/operation/get";
	public static final String LIST_OPERATION_FUND_ORDER = "/fundOrder/operation/list";
	/**
	 * This login-account change uses /customer/profile, while the default-profile change declared
	 * later uses /customer/loginAccount.
	 */
	public static final String CHANGE_LOGIN_ACCOUNT_PROFILE_CUSTOMER = "/customer/profile/changeLoginAccount";

	public static final String LIVE_LOG_LIST = "/liveClient/querySubscriptions.jhtml";//直播预约单
	public static final String LIVE_LIST_TEACHER = "/liveClient/queryLiveItemsByTeacher.jhtml";//直播销售员列表
	/**
	 * The after-sales paths use /orders even though they sit among the live-client paths.
	 */
	public static final String DEAL_AFTER = "/orders/dealAfterSales";//强制售后申请
	public static final String DETAIL_AFTER = "/orders/detailAfterSales";
	public static final String LIVE_CLIENT_LIST = "/liveClient/queryComments.jhtml";//评论列表
	public static final String ORDER_LIVE = "/liveClient/order.jhtml";//预约
	/**
	 * The exception-log path is under /exception with .jhtml, the only constant with that prefix.
	 */
	public static final String EXCEPTION_LOG = "/exception/log.jhtml";
	public static final String SEND_LIVE_COMMENT = "/liveClient/comment.jhtml";//发送评论
	public static final String ENTER_LIVE_CLIENT = "/liveClient/enter.jhtml";//记录进入次数
	public static final String LIVE_INFO = "/liveClient/bannerTrigger.jhtml";//获取直播间信息
	public static final String LIVE_SHARE_INFO = "/liveClient/share.jhtml";
	public static final String LIVE_FAVOUR = "/liveClient/favour.jhtml";//点赞
	public static final String LIVE_BILL_LIST = "/liveClient/listBills.jhtml";//账单列表
	public static final String LIVE_BILL_DETAIL = "/liveClient/orderDetail.jhtml";//账单详情
	/**
	 * Warehouse check and edit belong to /newapi/inventory, while the receive detail on the next
	 * line comes from /billItem/depository, next to the depository item list declared earlier.
	 */
	public static final String CHECK_ISCAN_WAREHOUSE = "/newapi/inventory/checkIsCanWarehouse.jhtml";//查询是否可入库cod
	public static final String EDIT_WARE_HOUSE = "/newapi/inventory/editWarehouse.jhtml";//修改待入库状态
	public static final String FIND_RECEIVE_DETAIL = "/billItem/depository/itemdetail";//获取入库详情
	public static final String FIND_PRODECT_INOUTLOGLIST = "/newapi/inventory/findProductInOutLogList.jhtml"; //出入库详情
	/**
	 * The service open-check and register paths use hyphenated segments under /newapi/service,
	 * unlike the camel-case style of most paths.
	 */
	public static final String GENE_OPEN_CHEECK = "/newapi/service/service-open-check.jhtml"; //判断服务是否开启
	public static final String GENE_REGISTER = "/newapi/service/service-register.jhtml";
	
	
	/**
	 * Customer-profile check, add, update and batch add share /newapi/customer. The batch add uses
	 * a profilebatch segment rather than a different verb.
	 */
	public static final String CHECK_PROFILE_CUSTOMER = "/newapi/customer/profile/check.jhtml";
	
	public static final String GET_LIST_REST = "/newapi/clerk/rest/list.jhtml";//员工休假
	
	public static final String ADD_PROFILE_CUSTOMER = "/newapi/customer/profile/add.jhtml";
	public static final String UPDATE_PROFILE_CUSTOMER = "/newapi/customer/profile/update.jhtml";
	public static final String ADD_LIST_PROFILE_CUSTOMER = "/newapi/customer/profilebatch/add.jhtml";
	
	/**
	 * Rest list, clerks, add and approval under /newapi/clerk/rest are spread over these lines,
	 * and cancel and info are declared earlier.
	 */
	public static final String GET_REST_CLERKS = "/newapi/clerk/rest/clerks.jhtml";//申请列表
	
	public static final String ADD_REST =  "/newapi/clerk/rest/add.jhtml";//员工休假
	public static final String APPROVAL_REST =  "/newapi/clerk/rest/approval.jhtml";//员工休假审批
	
	/**
	 * These stock lookups use /newapi/inventory with .jhtml. They find products by barcode, by
	 * brand and property code, or by product code further on.
	 */
	public static final String STOCK_BARCODE = "/newapi/inventory/findProductByBarCode.jhtml";
	public static final String STOCK_FIND_AND_OUT_LIST = "/newapi/inventory/findInAndOutList.jhtml"; //出入库列表
	public static final String STOCK_SERCH = "/newapi/inventory/globalSearch.jhtml"; // 首页列表
	public static final String PRODUCTLIST_BYBRAND_PROPTCODE = "/newapi/inventory/getProductListByBrandProptCode.jhtml"; // 根据规格获取商品详情
	public static final String STOCK_INDETAIL = "/newapi/inventory/findInventoryIn.jhtml"; // 入库商品详情
	
	/**
	 * Inventory out detail, apply and approve sit with the in-detail path above. The stock check,
	 * check-log, brand-code list and status paths that follow share the same prefix.
	 */
	public static final String STOCK_OUTDETAIL = "/newapi/inventory/findInventoryOut.jhtml";
	public static final String STOCK_ADD_APPLY = "/newapi/inventory/addApply.jhtml";
	public static final String STOCK_APPROVE = "/newapi/inventory/approve.jhtml";
	public static final String STOCK_CHECK = "/newapi/inventory/stockCheck.jhtml";//家居  添加盘点
	public static final String STOCK_CHECK_LOG_LIST = "/newapi/inventory/findStockCheckList.jhtml";//家居  添加盘点列表
	public static final String STOCK_PRODUCT_LIST_BY_BRAND_CODE = "/newapi/inventory/findProductListByBrandCode.jhtml";
	/**
	 * STOCK_STATUS uses findDepositoryStatusByParentCode, while SET_STOCK_STATUS near the top uses
	 * setDepositoryStatus under the same prefix.
	 */
	public static final String STOCK_STATUS = "/newapi/inventory/findDepositoryStatusByParentCode.jhtml";
	public static final String STOCK_FIND_PRODUCT_DETAIL ="/newapi/inventory/findByProductCode.jhtml"; //根据商品编号获取商品详情

	public static final String STOCK_FIND_ALL_PRODUCT = "/newapi/inventory/findProductBrandListByInventoryCode.jhtml";
	public static final String STOCK_FIND_ALL_PROPERTIES = "/newapi/inventory/findProductPropertiesListByBrandCode.jhtml";
	
	/**
	 * coverStockCheck, findInventory, inventoryIn and inventoryOut continue /newapi/inventory. The
	 * in and out list paths on either side of the order group belong to it too.
	 */
	public static final String STOCK_CHECK_STOCK = "/newapi/inventory/coverStockCheck.jhtml";
	public static final String STOCK_INIT = "/newapi/inventory/findInventory.jhtml";
	public static final String STOCK_IN = "/newapi/inventory/inventoryIn.jhtml";
	public static final String STOCK_OUT = "/newapi/inventory/inventoryOut.jhtml";
	public static final String STOCK_FINDINVENTORYINLIST = "/newapi/inventory/findInventoryInList.jhtml";
	
	/**
	 * The /newapi/esOrder paths come in list and detail pairs, one pair per source named in the
	 * segment.
	 */
	public static final String SHOP_ORDER_DETAIL = "/newapi/esOrder/getShopOrderDetail.jhtml";  //门店
	public static final String SHOP_ORDER_LIST = "/newapi/esOrder/getShopOrderList.jhtml";
	public static final String WEIMENG_ORDER_LIST = "/newapi/esOrder/getWeiMengOrderList.jhtml";
	public static final String WEIMENG_ORDER_DETAIL = "/newapi/esOrder/getWeimengOrderDetail.jhtml";
	
	
	public static final String STOCK_FINDINVENTORYOUTLIST = "/newapi/inventory/findInventoryOutList.jhtml";
	
	public static final String GET_INVENTORY_LIST="/newapi/inventory/getInventoryList.jhtml";//获取库存列表
	
	public static final String UPDATE_CARD_BRAND = "/cardBrand/coupon/update";
	/**
	 * Warning list info, name-existence check and keeper lookup use /newapi/inventory. The warning
	 * paths declared later, findWarnningList and getInventoryWarrningInfo, are separate values
	 * from getInventoryWarrningListInfo here.
	 */
	public static final String GET_INVENTROY_WARRNING = "/newapi/inventory/getInventoryWarrningListInfo.jhtml";
	public static final String CHECK_INVENTORY_NAMES_EXIST = "/newapi/inventory/checkInventoryNameIsExist.jhtml";
	public static final String GET_INVENTORY_KEEPER = "/newapi/inventory/getArroverByInventoryCode.jhtml";
	
	/**
	 * The /analysis paths have no suffix and differ from the /newapi/saas/analyse family in both
	 * prefix and spelling.
	 */
	public static final String TOTAL_ANALYSE_CLERK = "/analysis/clerk";//统计客户
	public static final String TOTAL_ANALYSE_DATA = "/analysis/data";//运营数据
	public static final String TOTAL_ANALYSE_JOURNAL = "/analysis/journal";//店铺流水
	
	//精度修改
	public static final String STOCK_MODIFY = "/newapi/inventory/reInventoryIn.jhtml";
	//查询盘点商品
	public static final String STOCK_CHECK_ITEMS = "/newapi/inventory/findStockCheckItems.jhtml";
	//查询盘点是否盈亏
	public static final String STOCK_CHECK_DETAIL = "/newapi/inventory/findProfitShortage.jhtml"; 
	//查询仓库集合
	public static final String SELECT_DISPATCH_WAREHOUSE = "/newapi/inventory/transfer_warehouse.jhtml"; 

	/**
	 * Joining a group buy goes to fightGroupsRecord/update, while the group status update below
	 * goes to fightGroups/update. These are two different segments under /newapi/activity.
	 */
	public static final String JOIN_UPDATE = "/newapi/activity/fightGroupsRecord/update.jhtml";//参加拼团
	
	/**
	 * Device binding uses /clerk/loginDevice/bind, distinct from the /platform/bindDevice path
	 * earlier in the class.
	 */
	public static final String BIND_DEVICE = "/clerk/loginDevice/bind";//绑定设备
	/**
	 * Holds the same /clerk/loginAccount/update value as UPDATE_LOGIN_ACCOUNT_CLERK declared
	 * earlier, so both names reach one path and equals between them is true.
	 */
	public static final String UPDATE_BIND_DEVICE = "/clerk/loginAccount/update";//解绑设备和帐户
	
	public static final String UPDATE_GROUP_STATU = "/newapi/activity/fightGroups/update.jhtml";     //更新拼团状态
	
	
	/**
	 * findStockCheckItem here and findStockCheckItems in STOCK_CHECK_ITEMS above differ only by
	 * the final s. equals tells them apart, but a careless edit could turn one into the other.
	 */
	public static final String STOCK_CHECK_ITEM_INFO = "/newapi/inventory/findStockCheckItem.jhtml";//员工盘点，商品盘点详情
	/**
	 * The article paths split between articleMag, articleSystemMag and articleType under /article,
	 * each with its own list, add or update.
	 */
	public static final String LIST_ARTICLE_MAG_ARTICLE = "/article/articleMag/list";//文章列表
	public static final String ADD_ARTICLE_MAG_ARTICLE = "/article/articleMag/add";//新增文章
	public static final String ADD_ARTICLE_SYSTEM_MAG_ARTICLE = "/article/articleSystemMag/add";//新增二维码
	public static final String UPDATE_ARTICLE_SYSTEM_MAG_ARTICLE = "/article/articleSystemMag/update";
	public static final String LIST_WITH_NUM_ARTICLE_TYPE_ARTICLE = "/article/articleType/listWithNum";//文章分类
	public static final String LIST_ARTICLE_SYSTEM_MAG_ARTICLE = "/article/articleSystemMag/list";//微信列表
	public static final String UPDATE_ARTICLE_MAG_ARTICLE = "/article/articleMag/update";//修改文章
	/**
	 * The warning list and warning item paths use /newapi/inventory, though they are declared next
	 * to the article group rather than with the other inventory warning paths.
	 */
	public static final String STOCK_WARNNING = "/newapi/inventory/findWarnningList.jhtml";//预警warn
	public static final String STOCK_WARNNING_ITEM = "/newapi/inventory/getInventoryWarrningInfo.jhtml";//预警item
	
	
	/**
	 * Apply items, apply list and apply detail by code share /newapi/inventory with the addApply
	 * and approve paths declared earlier.
	 */
	public static final String STOCK_FIND_APPLY_ITEM = "/newapi/inventory/findApplyItemList.jhtml";//申请单组成项目
	public static final String STOCK_APPLY_LIST = "/newapi/inventory/findApplyList.jhtml";//申请单列表
	public static final String APPLY_DETAIL_BY_CODE = "/newapi/inventory/searchApplyInfoByApplyCode.jhtml";//申请单详情
	//总积分
	public static final String COVER_LIST = "/cover/list";//总积分
	/**
	 * The default-profile change uses /customer/loginAccount, a different prefix from the
	 * login-account change under /customer/profile.
	 */
	public static final String CHANGEDEFAULTPROFILE = "/customer/loginAccount/changeDefaultProfile";//切分店
	/**
	 * The two booking updates reach different paths: this one /newapi/clerk/booking/update.jhtml,
	 * the next /clerk/booking/update. Choosing a constant chooses which path is called.
	 */
	public static final String UPDATE_BOOKING_CLERK = "/newapi/clerk/booking/update.jhtml";//修改帐目
	
	public static final String UPDATE_BOOKING_CLERK_PAD = "/clerk/booking/update";//修改帐目
	//主开关
	public static final String SWITCH_Total = "/shop/balanceSetAsPrivate";//总开关
	/**
	 * Both switch paths sit under /shop (balanceSetAsPrivate above and
	 * setting/initializationSwitch here), and the function list and theme switch share the same
	 * /shop prefix.
	 */
	public static final String SWITCH_INIT_SETTING_SHOP = "/shop/setting/initializationSwitch";//总开关
	public static final String GET_FUNC_LIST = "/shop/func/list";//获取商店信息
	public static final String SWITCH_THEME = "/shop/switchTheme";//切换切换主题
	//功能s
	public static final String BODY_FAT_DETAIL = "/customer/bodyfat/detail";//体脂详情	
	/**
	 * Body-fat detail and list use /customer/bodyfat, while cancel goes through
	 * /newapi/instrument/use.
	 */
	public static final String BODY_FAT_LIST = "/customer/bodyfat/list";//体脂列表	
	public static final String BODY_FAT_CANCEL = "/newapi/instrument/use/cancel.jhtml";//取消体脂
	
	//升级接口
	
	public static final String WHEELORDER_SET= "/shop/wheelorder/set";
	/**
	 * Begin, update and check for instrument use share /newapi/instrument/use with the body-fat
	 * cancel path above.
	 */
	public static final String INSTRUMENT_USE_BEGIN= "/newapi/instrument/use/begin.jhtml";
	public static final String INSTRUMENT_USE_UPDATE= "/newapi/instrument/use/update.jhtml";
	public static final String INSTRUMENT_USE_CHECK= "/newapi/instrument/use/check.jhtml";
	
	/**
	 * The /app summary paths come in groups of a total, a detail and, for most, a list path.
	 * Detail segments such as bookingDetail, singleDetails and incomeDetails share no common
	 * suffix that could be appended to a total path.
	 */
	public static final String TOTAL_BOOKING = "/app/totalBooking";//已签单
	public static final String TOTAL_BOOKING_DETAIL = "/app/bookingDetail";//已签单
	public static final String TOTAL_BOOKING_LIST = "/app/shopBookingList";//已签单
	
	/**
	 * Commission has only total and detail paths under /app, with no list path.
	 */
	public static final String TOTAL_COMMISSION = "/app/commission";//提成
	public static final String TOTAL_COMMISSION_DETAIL = "/app/commissionDetail";//提成
	
	public static final String TOTAL_SINGLE_BUNBER = "/app/singleNumber";//单量
	public static final String TOTAL_SINGLE_DETAIL = "/app/singleDetails";//单量
	public static final String TOTAL_SINGLE_LIST = "/app/singleList";//单量
	
	public static final String TOTAL_RECENUE = "/app/totalRevenue";//收入
	public static final String TOTAL_RECENUE_DETAIL = "/app/incomeDetails";//收入
	public static final String TOTAL_RECENUE_LIST = "/app/totalRevenueList";//收入
	/**
	 * Declared among the /app totals, but its value belongs to the /newapi/saas/analyse family
	 * declared earlier.
	 */
	public static final String ANALYSE_ITEMS = "/newapi/saas/analyse/items.jhtml";//归属人  功德返回归属人
	

	/**
	 * The guest paths follow the total, detail and list pattern, with guestDistribute as the
	 * detail segment.
	 */
	public static final String TOTAL_GUEST = "/app/guestNumber";//客人
	public static final String TOTAL_GUEST_DEATIL = "/app/guestDistribute";//客人
	public static final String TOTAL_GUEST_LIST = "/app/guestNumberList";//客人

	/**
	 * The share list is under /newapi/redbao, a prefix used only here.
	 */
	public static final String SHARE_ERWEIMA = "/newapi/redbao/erweimashares.jhtml";//红包分享列表
	//总金额
	public static final String TOTAL_PERFORMANCE = "/app/totalPerformance";//总金额
	/**
	 * Total performance has only total and detail paths, under /app like the groups above.
	 */
	public static final String TOTAL_PERFORMANCE_DETAIL = "/app/performanceDetail";
	
	//客户成本
	public static final String TOTAL_COST = "/nodeapi/getTotalCost";//获取历史成本
	/**
	 * With the total-cost path on the line above, shop cost list and detail use /nodeapi with
	 * get-prefixed segments and no suffix.
	 */
	public static final String TOTAL_COST_LIST = "/nodeapi/getShopCostList";//获取门店成本list
	public static final String TOTAL_COST_DETAIL = "/nodeapi/getShopCostDetail";//门店详情

	//充值分项统计
	public static final String BILL_GETBILL = "/bill/getBill";//获取充值订单列表
	/**
	 * Bill get and pay share /bill, a prefix no other constant uses. The billItem and benefitsBill
	 * paths elsewhere have distinct first segments.
	 */
	public static final String BILL_PAY = "/bill/pay";//充值
	
}
