/*
 * Builds requests for a remote API covering products, goods, course cards, recharge cards,
 * shop-specific prices, head images and card materials, and turns each JSON reply into model
 * objects. Every method fills a fresh parameter map, sends it through a doGet, doPost, doPut or
 * doDelete call inherited from BaseDao, and passes the reply string to a static parser on Product,
 * Goods, Material, ShopSettingPrice or BaseModel. Several methods read the company or clerk code,
 * and in one case a switch flag, from the user held by Local, so they depend on that user at call
 * time. The class holds no fields besides three string constants and its own instance, so its
 * methods may be called in any order through getInstance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Goods;
import com.ralbevex.cynevio.model.Material;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.ShopSettingPrice;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.type.CardMetaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductService extends BaseDao<Product> {
	
	
	/**
	 * Compared with the course card type argument in projectList; only when they match does that
	 * method ask for a page size of 9999.
	 */
	public static final String TYPE_PROJECT="LIAOCHENGKA";
	
	public static final String TYPE_DEAL="XIANSHIYOUHUI";
	
	/**
	 * When projectList receives this value as its course card type, the reply is parsed with
	 * getDealListFromJson instead of getListFromJson.
	 */
	public static final String TYPE_TAOKA="TAOKA";
	
	/**
	 * Created eagerly when the class loads; getInstance returns this same object on every call.
	 */
	private static final ProductService INSTANCE = new ProductService();
	
	public static final ProductService getInstance() {
		return INSTANCE;
	}
	
	@Override
	public Product get(Integer id) {
		// The id is formatted with %d into the path, so an id of 15 requests /products/15.json.
		String json = doGet(String.format("/products/%d.json", id));
		return Product.getFromJson(json);
	}
	
	/**
	 * 【预约 补救】查询商品
	 * @return
	 */
	public BaseListModel<Goods> findProductsList(int page, int pageSize,String CustomerCode,boolean isProduct) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		List<String> goodsMetaType=new ArrayList<>();
		// Exactly one meta type goes into the list, PRODUCT when isProduct is true and SERVICE
		// otherwise; findProductList below sends both.
		if (isProduct) {
			goodsMetaType.add("PRODUCT");
		}else {
			goodsMetaType.add("SERVICE");
		}
		params.put("goodsMetaType",goodsMetaType);
		params.put("belongToPartyType","CUSTOMER_PROFILE");
		params.put("belongToPartyCode",CustomerCode);
		// The current user's switch flag is sent as the string 1 or 0, not as a boolean.
		if (Local.getUser().isJckSwitch()) {
			params.put("jckSwitch", "1");
		} else {
			params.put("jckSwitch", "0");
		}
		params.put("page", page);
		params.put("pageSize", pageSize);
		String json = doPost("/billItem/list",params);
		return Goods.getListFromJson(json);
	}
	/**
	 * 【乾货管理】聊城卡库存总数
	 * 
	 */
	public BaseListModel<Goods> findDepositoryList(int page, int pageSize,String code) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The status filter is fixed to RECEIVE; only the bill item code and the paging change
		// between calls.
		params.put("statues", "RECEIVE");
		params.put("billItemCode", code);
		params.put("page", page);
		params.put("pageSize", pageSize);
		String json = doPost("/billItem/depository/itemlist",params);
		return Goods.getListFromJson(json);
	}
	/**
	 * 【乾货管理】聊城卡  退款的账单列表
	 * 
	 */
	public BaseListModel<Goods> findefundList(int page, int pageSize,String code) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("billItemCode", code);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// Unlike findDepositoryList, no status filter is sent, only the bill item code and paging.
		String json = doPost("/billItem/refund/list",params);
		return Goods.getListFromJson(json);
	}
	
	public BaseListModel<Goods> findProductList(int page, int pageSize,String CustomerCode) {
	
		HashMap<String, Object> params = new HashMap<String, Object>();
		List<String> goodsMetaType=new ArrayList<>();
		// Both meta types are sent, and unlike findProductsList no jckSwitch entry is added.
		goodsMetaType.add("PRODUCT");
		goodsMetaType.add("SERVICE");
		params.put("goodsMetaType",goodsMetaType);
		params.put("belongToPartyType","CUSTOMER_PROFILE");
		params.put("belongToPartyCode",CustomerCode);
		params.put("page", page);
		params.put("pageSize", pageSize);
		String json = doPost("/billItem/list",params);
		return Goods.getListFromJson(json);
	}

	/**
	 * 获取公司商品列表
	 * @param belongToPartyCode
	 * @param belongToPartyType
	 * @param status
	 * @return
	 */
	public BaseListModel<Product> goodsList(String belongToPartyType, String belongToPartyCode, List<String> status, boolean isOnlyKZ){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsMetaType", "PRODUCT");
		params.put("type", "PINPAI");
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		// The page is the string 1 and no pageSize entry is set.
		params.put("page", "1");
		// Passed through as a Boolean; the three-argument overload always passes true.
		params.put("isOnlyKZ", isOnlyKZ);
		params.put("status", status);
		String json = doGet("/goods/goodsType/listCombineGoods", params);
		return Product.getGoodsListJson(json);
	}
	
	/**
	 * 获取公司商品列表，默认只搜索快照商品
	 * @param belongToPartyCode
	 * @param belongToPartyType
	 * @param status
	 * @return
	 */
	public BaseListModel<Product> goodsList(String belongToPartyType, String belongToPartyCode, List<String> status){
		// Delegates with isOnlyKZ fixed to true.
		return goodsList(belongToPartyType, belongToPartyCode, status, true);
	}
	/**
	 * 获取门店-项目列表
	 * @param belongToPartyCode
	 * @param belongToPartyType
	 * @param status
	 * @return
	 */
	public BaseListModel<Product> projectList(String belongToPartyType, String belongToPartyCode, List<String> status, List<String> categoryStatus,
			String TYPE_CODE, List<String> TWOLEVCode, String TYPE_NODE) {
		HashMap<String, Object> params = new HashMap<String, Object>();	
		params.put("cardMetaType", CardMetaType.CARD_TYPE_COURSE);
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		params.put("status", status);
		params.put("categoryStatus", categoryStatus);
		// The caller's type code drives both the request and the parser: LIAOCHENGKA adds pageSize
		// 9999 below, TAOKA switches the parser to getDealListFromJson, and any other value gets
		// neither.
		params.put("courseCardType", TYPE_CODE);
		params.put("page", "1");
		params.put("twoLevType", TWOLEVCode);
		params.put("apiType", TYPE_NODE);//获取二系类型
		// Only this type gets an explicit page size; other types send page 1 with no pageSize
		// entry.
		if (TYPE_PROJECT.equals(TYPE_CODE)) {
			params.put("pageSize", "9999");
		}
		String json = doGet("/cardBrand/courseCard/list", params);
		if (TYPE_TAOKA.equals(TYPE_CODE)) {
			return Product.getDealListFromJson(json);
		}
		return Product.getListFromJson(json);
	}
	
	/**
	 *  充值专区 获取门店充值卡
	 * @return
	 */
	public BaseListModel<Product> getVoucherList(String[] status) {
		HashMap<String, Object> params = new HashMap<String, Object>();		
		// The status array is put in as given.
		params.put("status", status);  
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("sortType", "createdAt");
		params.put("page", 1);	
		// Page 1 with size 9999 fetches the list in a single request.
		params.put("pageSize", 9999);
		String json = doPost("/card/recharge/list", params);
		return Product.getProductCardListFromJson(json);
	}
	
	/**
	 * 获取可以销售的项目卡
	 * @return
	 */
	public BaseListModel<Product> getListCardByCategory(String categoryCode, String categoryPropertyCode) {
		// Defaults onlyCategory to false, so no onlyCategory entry is sent.
		return getListCardByCategory(categoryCode, categoryPropertyCode, false);
	}
	
	/**
	 * 获取可以销售的项目卡
	 * @param categoryCode
	 * @param categoryPropertyCode
	 * @param onlyCategory true只搜索分类下的项目，默认false
	 * @return
	 */
	public BaseListModel<Product> getListCardByCategory(String categoryCode, String categoryPropertyCode, boolean onlyCategory) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The company code is sent twice, as companyCode here and as belongToPartyCode below.
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("categoryCode", categoryCode);
		// Only the literal code T000 is replaced by null; any other value passes through
		// unchanged, so T000 becomes null and P01 stays P01.
		params.put("categoryPropertyCode", "T000".equals(categoryPropertyCode) ? null : categoryPropertyCode);
		List<String> status = new ArrayList<String>();
		// Only cards in these two states are requested.
		status.add("IN_DELIVERING");
		status.add("DELIVER_PAUSE");
		params.put("status", status);
		params.put("type", "NORMAL");
		params.put("page", 1);
		params.put("pageSize", 1000);
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("belongToPartyType", "COMPANY");
		params.put("courseCardType", "LIAOCHENGKA");
		params.put("apiType", "COURSE_TYPE");
		// The flag is sent as the string YES only when true; when false the key is left out of the
		// map.
		if (onlyCategory) {
			params.put("onlyCategory", "YES");
		}
		String json = doPost("/cardBrand/courseCard/listByCategoryProperty", params);
		return Product.getProductListFromJson(json);
	}
	
	/**
	 * 获取可以销售的商品
	 * @return
	 */
	public BaseListModel<Product> getListGoodsByCategory(String categoryCode, String categoryPropertyCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsMetaType", "PRODUCT");
		params.put("type", "PINPAI");
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		// Same T000-to-null rule as getListCardByCategory.
		params.put("categoryPropertyCode", "T000".equals(categoryPropertyCode) ? null : categoryPropertyCode);
		// The category code goes under goodsTypeCode here, not categoryCode.
		params.put("goodsTypeCode", categoryCode);
		params.put("clerkCode", Local.getUser().getClerkCode());
		// Always true here, and status below is a single string rather than a list.
		params.put("isOnlyKZ", true);
		params.put("page", 1);
		params.put("status", "NORMAL");
		String json = doPost("/goods/goods/listByGoodsTypeProperty", params);
		return Product.getProductListFromJson(json);
	}
	
	/**
	 * 获取门店-项目列表
	 * @param belongToPartyCode
	 * @param belongToPartyType
	 * @param status
	 * @return
	 */
	public BaseListModel<Product> dealList(String belongToPartyType, String belongToPartyCode, List<String> status ,String TYPE_DEAL,int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();		
		params.put("cardMetaType", CardMetaType.CARD_TYPE_COURSE);
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		params.put("status", status);
		// The TYPE_DEAL parameter shadows the class constant of the same name, so the caller's
		// value is what goes into courseCardType.
		params.put("courseCardType", TYPE_DEAL);
		// Unlike projectList, the page number comes from the caller and apiType is fixed to
		// COURSE_TYPE.
		params.put("page", page);
		params.put("apiType", "COURSE_TYPE");
		String json = doGet("/cardBrand/courseCard/list", params);
		return Product.getDealListFromJson(json);
	}
	
	/**
	 * 获取可供连锁公司自定义门店专属价的商品列表列表
	 * @return
	 */
	public BaseListModel<Product> findEnabledProductsOfCompany(){
		// No parameters besides the path; the reply goes through the same parser as the typed
		// overload.
		String json = doGet("/products/enabled_of_company.json");
		return Product.getListFromJson(json);
	}
	
	/**
	 * 获取可供连锁公司自定义门店专属价的商品列表列表
	 * @param productType
	 * @return
	 */
	public BaseListModel<Product> findEnabledProductsOfCompany(int productType){
		// The type number is appended as a query string, so 3 gives
		// /products/enabled_of_company.json?type=3.
		String json = doGet(String.format("/products/enabled_of_company.json?type=%d", productType));
		return Product.getListFromJson(json);
	}
	
	/**
	 * 添加商品基础信息
	 * @param item
	 * @return
	 */
	public Product addGoods(Product item) {
		// goodsParams receives the item both as receiver and argument; true marks an add, while
		// updateGoods passes false.
		String json = doPost("/goods/add", item.goodsParams(item, true));
		// getFromJson111 is the same parser used by insert, getHandPicList and getCardMarketprice.
		return Product.getFromJson111(json);
	}
	
	/**
	 * 添加项目信息
	 * @param item
	 * @return
	 */
	public Product insert(Product item, String typeCode) {
		// toParams gets true for insert and false in update; both send typeCode.
		String json = doPost("/cardBrand/courseCard/add", item.toParams(typeCode, true));
		return Product.getFromJson111(json);
	}
	
	/**
	 * 修改项目详情
	 * @param item
	 * @return
	 */
	public BaseModel update(Product item, String typeCode) {
		// Same parameter builder as insert with its flag false; the reply is read only as a
		// BaseModel status.
		String json = doPost("/cardBrand/courseCard/update", item.toParams(typeCode, false));
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * 通过卡品牌code、类型获取卡品牌详情
	 * @param code
	 * @param cardMetaType
	 * @return
	 */
	public Product getBrandCard(String code, int cardMetaType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		// The card meta type is the caller's int, not the fixed constant the list methods send.
		params.put("cardMetaType", cardMetaType);
		String json = doPost("/cardBrand/getCardBrand", params);
		return Product.getBrandCard(json);
	}
	
	/**
	 * 修改商品详情
	 * @param item
	 * @return
	 */
	public BaseModel updateGoods(Product item) {
		// Sent with doGet using the same builder as addGoods, with its flag false.
		String json = doGet("/goods/update", item.goodsParams(item, false));
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * 添加单项、项目、卡轮播图
	 * @param item
	 * @return
	 */
	public BaseModel getHandPic(Product item, boolean isAdd) {
		// isAdd picks the add or update path; the parameters are the same either way.
		String TYPE_NODE = isAdd ? "/nodeapi/addHeadImg" : "/nodeapi/updateHeadImg";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("productCode", item.getCode());
		params.put("companyCode", Local.getUser().getCompanyCode());
		// The image list from getMoreHandPicList is put into the map as it is.
		params.put("headImgUrl", item.getMoreHandPicList());
		String json = doPost(TYPE_NODE, params);
		return BaseModel.getFormBaseModel(json);
	}
	
	
	/**
	 * 添加课程内容简介
	 * @param materials
	 * @return
	 */
	public BaseModel addCardsMaterial(List<Material> materials, boolean isAdd) {
		// isAdd picks the add or update path.
		String TYPE_NODE = isAdd ? "/nodeapi/addCardsMaterial" : "/nodeapi/updateCardsMaterial";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("materials", materials);
		// cardCode is read from the first element only, so an empty list throws
		// IndexOutOfBoundsException and a null list throws NullPointerException before any request
		// is sent.
		params.put("cardCode", materials.get(0).getCardCode());
		String json = doPost(TYPE_NODE, params);
		return BaseModel.getFormBaseModel(json);
	}

	/**
	 * 门店-项目-新增
	 * @param item
	 * @return
	 */
	public BaseModel addShopcousecardAll(List<ShopSettingPrice> item, boolean isAdd) {
		// isAdd picks the path; the list is sent under ShopCourseCards with a capital S, while
		// addShopGoods uses shopGoods.
		String TYPE_NODE = isAdd ? "/card/addShopcousecardAll" : "/card/updateShopcousecardAll";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ShopCourseCards", item);
		String json = doPost(TYPE_NODE, params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * 门店-商品-新增
	 * @param item
	 * @return
	 */
	public BaseModel addShopGoods(List<ShopSettingPrice> item, boolean isAdd) {
		String TYPE_NODE = isAdd ? "/goods/addShopGoods" : "/goods/updateShopGoods";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopGoods", item);
		String json = doPost(TYPE_NODE, params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * 通过项目获取门店专属价
	 * @param coursecardCode
	 * @return
	 */
	public BaseListModel<ShopSettingPrice> getShopCard(String coursecardCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Returns the prices for every shop of one course card; the next method narrows this to
		// one shop and parses a single ShopSettingPrice.
		params.put("coursecardCode", coursecardCode);		
		String json = doPost("/card/getShopcousecardByCoursecardCode", params);	
		return ShopSettingPrice.getListFromJson(json);
	}
	
	/**
	 * 通过项目、门店获取门店专属价
	 * @param coursecardCode
	 * @param shopCode
	 * @return
	 */
	public ShopSettingPrice getShopcousecardByShopCodeAndCoursecardCode(String coursecardCode,String shopCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("coursecardCode", coursecardCode);		
		params.put("shopCode", shopCode);
		String json = doPost("/card/getShopcousecardByShopCodeAndCoursecardCode", params);	
		// Parsed as one object rather than a list.
		return ShopSettingPrice.getFromJson(json);
	}
	
	/**
	 * 通过商品获取门店专属价
	 * @param GoodsCode
	 * @return
	 */
	public BaseListModel<ShopSettingPrice> getShopGoods(String goodsCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsCode", goodsCode);		
		// Goods counterpart of getShopCard, parsed by the same list parser.
		String json = doPost("/goods/getShopGoodsByGoodsCode", params);	
		return ShopSettingPrice.getListFromJson(json);
	}
	
	/**
	 * 通过项目获取项目简介
	 * @param cardCode
	 * @return
	 */
	public BaseListModel<Material> getCardsMaterial(String cardCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cardCode", cardCode);		
		String json = doPost("/nodeapi/getCardsMaterial", params);		
		// Reads back what addCardsMaterial writes, parsed into a Material list.
		return Material.getListFromJson(json);
	}
	
	/**
	 * 添加或修改课程市场价与服务费市场价
	 * @param item
	 * @return
	 */
	public BaseModel addCardMarketprice(Product item, boolean isAdd) {		
		// isAdd picks the add or update path; the fields sent are the same.
		String TYPE_NODE = isAdd ? "/nodeapi/addCardMarketprice" : "/nodeapi/updateCardMarketprice";	
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cardCode", item.getCode());
		// The property card code comes from getCategoryXLCode.
		params.put("categoryCardCode", item.getCategoryCode());
		params.put("propertiesCardCode", item.getCategoryXLCode());
		// priceC feeds the service market price and amountC the course market price; these two
		// mappings decide which value is stored as which price.
		params.put("serviceMarketprice", item.getPriceC());
		params.put("courseMarketprice", item.getAmountC());
		String json = doPost(TYPE_NODE, params);	
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * 通过项目获取课程详情轮播图
	 * @param productCode
	 * @return
	 */
	public Product getHandPicList(String productCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("productCode", productCode);
		// Same product and company pair that getHandPic sends when writing the images.
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doPost("/nodeapi/getHeadImg", params);
		return Product.getFromJson111(json);
	}
	
	/**
	 * 课程市场价与服务费市场价
	 * @param cardCode
	 * @return
	 */
	public Product getCardMarketprice(String cardCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cardCode", cardCode);
		String json = doPost("/nodeapi/getCardMarketprice", params);
		return Product.getFromJson111(json);
	}
	
	/**
	 * 更改分店业务价格
	 * @param item
	 * @return
	 */
	public String updatePrice(Product item) {
		
		// The item id is formatted into the path with %d, so id 7 gives /products/7/of_shop.json.
		String action = String.format("/products/%d/of_shop.json", item.getId());
		Map<String, Object> params = new HashMap<String, Object>();
		// Keys use the bracketed product[...] form; the item's price, amount and card count map to
		// price, card_price and card_count.
		params.put("product[price]", item.getPrice());
		params.put("product[card_price]", item.getAmount());
		params.put("product[card_count]", item.getCardCount());
		// Returns the raw reply from doPut without parsing it.
		return doPut(action, params);
	}
	
	/**
	 * 删除单个产品
	 * @param item
	 */
	@Override
	public String delete(Product item) {
		// Overrides BaseDao.delete and returns the raw reply string.
		return doDelete(String.format("/products/%d.json", item.getId()));
	}
	
	/**
	 * 充值专区-充值规则
	 */
	public BaseModel addRechargeCard(Product item,boolean isEdit) {
		String action;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only an edit sends the code, alongside the updateOrDelete path; a new card is sent
		// without one.
		if(isEdit){
			params.put("code", item.getCode());
			action="/card/recharge/updateOrDelete";
		}else{
			action="/card/recharge/add";
		}
		
		// The remaining fields are sent the same way for add and edit.
		params.put("objName", item.getName());
		params.put("rechargeAmount", item.getRechargeCount());
		params.put("cover", item.getCover());
		params.put("description", item.getDescription());
		params.put("status", item.getStatus());
		params.put("belongToPartyCode", item.getBelongToPartyCode());
		params.put("belongToPartyType", item.getBelongToPartyType());
		params.put("singleRule", item.getSingleRule());
		params.put("coursecardRule", item.getCoursecardRule());
		params.put("productRule", item.getProductRule());       
		params.put("memberCardImgs", item.getMorePicList());
		// Sent with doGet for both paths.
		String json = doGet(action, params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 *  根据品牌和小类获取商品列表
	 * @return
	 */
	public BaseListModel<Product> getProductListBrandAndProperty(
			String parentCode, 
			String productType, 
			String productBrandCode, 
			String protCode, 
			int page, 
			int pageSize,
			int lockStatus) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productType", productType);
		params.put("productBrandCode", productBrandCode);
		params.put("protCode", protCode);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("parentCode", parentCode);
		// The lock status int is passed through unchanged.
		params.put("lockStatus", lockStatus);
		String json = doPost("/newapi/inventory/getProductListByBrandProptCode.jhtml", params);
		// getListByBrand is used only for this endpoint's reply.
		return Product.getListByBrand(json);
	}
}
