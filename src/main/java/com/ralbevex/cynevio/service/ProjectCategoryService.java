/*
 * Sends requests for course card categories and their properties, goods brands and their
 * properties, recharge rules and cover images, and parses each reply into Category,
 * CategoryProperty or BaseModel objects. Each method builds a fresh parameter map, calls doPost or
 * doGet from BaseDao, and hands the JSON string to a static parser. Several methods share an
 * endpoint and differ only in the fixed values they add or in the parser they apply to the reply.
 * Company and clerk codes come from the user held by Local, and the only state is the instance
 * returned by getInstance, so calls are independent of one another.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.CategoryProperty;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.type.CardMetaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectCategoryService extends BaseDao<Product> {
	
	/**
	 * Created eagerly when the class loads and shared by every caller of getInstance.
	 */
	private static final ProjectCategoryService INSTANCE = new ProjectCategoryService();
	
	public static final ProjectCategoryService getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 项目分类-添加分类
	 * @param item
	 */
	public BaseModel add(Category item) {
		// Category.toParams builds the body; update and delete send the same builder's output to
		// the update path.
		String json = doPost("/card/category/add", Category.toParams(item));
		return Product.getFormBaseModel(json);
	}
	
	public BaseModel addBrand(Category item) {
		// Brands use toBrandParams and the goods type endpoint instead of the card category one.
		String json = doPost("/goods/goodsType/add", Category.toBrandParams(item));
		return Product.getFormBaseModel(json);
	}
	
	/**
	 *  获取项目分类列表
	 * @return
	 */
	public BaseListModel<Category> getList(List<String> status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The value 2 is put in as a short; getBrandList does the same.
		params.put("cardMetaType", (short) 2);
		params.put("belongToPartyType", "COMPANY");
		params.put("status", status);
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		String json = doPost("/card/category/list", params);
		return Category.getListFromJson(json);
	}
	
	/**
	 * 设施项目分类属性
	 */
	public BaseModel addCategoryProperty(String parentCode, ArrayList<CategoryProperty> propertiesInputViews) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		// The parent category code goes under categoryCode here, whereas addGoodsProperty sends it
		// as parentCode.
		params.put("categoryCode", parentCode);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("propertiesInputViews", propertiesInputViews);
		String json = doPost("/card/categoryProperty/add", params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * 设施项目分类属性
	 * @param code
	 * @param cateCode
	 */
	public BaseModel updateCategoryProperty(String code, String cateCode, String name, String status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("parentCode", cateCode);
		params.put("objName", name);
		params.put("type", status);
		params.put("clerkCode", Local.getUser().getClerkCode());
		// Every call sends status DELETED together with the new name and parent, as
		// updateGoodsProperty does for goods.
		params.put("status", "DELETED");
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doPost("/card/categoryProperty/update", params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * 查询二级分类的属性
	 * @param status
	 * @param parentCode 一级分类id
	 * @return
	 */
	public BaseListModel<Category> getListOfXILIE(List<String> status,String parentCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("parentCode", parentCode);
		params.put("status", status);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("type", "NORMAL");
		// Same endpoint as getListCardPropertyCategory, but the status list comes from the caller
		// and the reply is parsed as Category.
		String json = doPost("/card/categoryProperty/listOfCategory", params);
		return Category.getListFromJson(json);
	}
	
	/**
	 * 商品 - 根据品牌查询属性
	 * @param status
	 * @param parentCode 品牌code
	 * @return
	 */
	public BaseListModel<Category> getListOfXILIE_Product(List<String> status,String parentCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("parentCode", parentCode);
		params.put("status", status);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("type", "NORMAL");
		// Same parameters as getListOfXILIE, sent to the goods property endpoint instead.
		String json = doPost("/goods/goodsTypeProperty/listByGoodsType", params);
		return Category.getListFromJson(json);
	}
	
	/**
	 * 查询商品品牌集合
	 * @param status
	 * @return
	 */
	public BaseListModel<Category> getBrandList(List<String> status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cardMetaType", (short) 2);
		params.put("metaType", "PRODUCT");
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("status", status);
		params.put("page", 1);
		// Page 1 with size 10000 fetches the brand list in a single request.
		params.put("pageSize", 10000);
		params.put("type", "PINPAI");
		String json = doPost("/goods/goodsType/list", params);
		return Category.getListFromJson(json);
	}
	
	/**
	 * 项目分类-修改分类
	 * @param item
	 */
	public BaseModel update(Category item) {
		String json = doPost("/card/category/update", Category.toParams(item));
		return Product.getFormBaseModel(json);
	}
	
	/**
	 * 修改品牌
	 * @param item
	 */
	public BaseModel updateBrand(Category item) {
		// Sends the full toParams map to the goods type update path; updateBrandOnlyStatus hits
		// the same path with four fields.
		String json = doPost("/goods/goodsType/update", Category.toParams(item));
		return Product.getFormBaseModel(json);
	}
	
	/**
	 * 修改上下架状态
	 * @param item
	 */
	public BaseModel updateBrandOnlyStatus(Category item) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only these four fields are sent, so the other brand fields are absent from this request.
		params.put("code", item.getCode());
		params.put("status", item.getStatus());
		params.put("cover", item.getCover());
		params.put("jobType", item.getJobType());
		String json = doPost("/goods/goodsType/update", params);
		return Product.getFormBaseModel(json);
	}
	
	/**
	 * 删除分类，通过更新接口传入分类的状态
	 * @param item
	 * @return
	 */
	public BaseModel delete(Category item) {
		// The request is identical to update; the deletion comes only from the status the caller
		// set on the item beforehand.
		String json = doPost("/card/category/update", Category.toParams(item));
		return Product.getFormBaseModel(json);
	}
	
	/**
	 * 分类-属性列表
	 * @param parentCode 分类id
	 * @return
	 */
	public BaseListModel<CategoryProperty> getListCardPropertyCategory(String parentCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("parentCode", parentCode);
		// Status is fixed to a one-element array holding NORMAL.
		params.put("status", new String[] { "NORMAL" });
		params.put("type", "NORMAL");
		params.put("clerkCode", Local.getUser().getClerkCode());
		String json = doPost("/card/categoryProperty/listOfCategory", params);
		return CategoryProperty.getListFromJson(json);
	}
	
	/**
	 * 分类-属性列表
	 * @param parentCode 分类id
	 * @return
	 */
	public BaseListModel<CategoryProperty> getListGoodsPropertyCategory(String parentCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("parentCode", parentCode);
		params.put("status", new String[] { "NORMAL" });
		params.put("type", "NORMAL");
		params.put("clerkCode", Local.getUser().getClerkCode());
		// Goods counterpart of getListCardPropertyCategory, parsed by the same CategoryProperty
		// parser.
		String json = doPost("/goods/goodsTypeProperty/listByGoodsType", params);
		return CategoryProperty.getListFromJson(json);
	}
	
	/**
	 * 分类-二级属性列表
	 * @param status
	 * @return
	 */
	public BaseListModel<Category> getProject2List(String belongToPartyType, String belongToPartyCode, List<String> status, List<String> categoryStatus,
			String TYPE_CODE, List<String> TWOLEVCode, String TYPE_NODE) {
		HashMap<String, Object> params = new HashMap<String, Object>();		
		params.put("cardMetaType", CardMetaType.CARD_TYPE_COURSE);
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		params.put("status", status);
		params.put("categoryStatus", categoryStatus);
		params.put("courseCardType", TYPE_CODE);
		params.put("page", "1");
		params.put("twoLevType", TWOLEVCode);
		params.put("apiType", TYPE_NODE);
		// Always asks for 9999 rows, while ProductService.projectList does so for one type only;
		// the reply is parsed by Category.getProject2List.
		params.put("pageSize", "9999");
		String json = doGet("/cardBrand/courseCard/list", params);
		return Category.getProject2List(json);
	}

	/**
	 * 商品品牌
	 * @param status
	 * @return
	 */
	public BaseListModel<Category> getProjectList(String belongToPartyType, String belongToPartyCode, List<String> status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Same request as ProductService.goodsList except that no isOnlyKZ entry is sent.
		params.put("goodsMetaType", "PRODUCT");
		params.put("type", "PINPAI");
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		params.put("page", "1");
		params.put("status", status);
		String json = doGet("/goods/goodsType/listCombineGoods", params);
		return Category.getProjectList(json);
	}
	
	/**
	 * 商品属性  分类添加属性
	 */
	public BaseModel addGoodsProperty(String parentCode, ArrayList<CategoryProperty> propertiesInputViews) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		// The parent code goes under parentCode, unlike addCategoryProperty, which uses
		// categoryCode.
		params.put("parentCode", parentCode);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("propertiesInputViews", propertiesInputViews);
		String json = doPost("/goods/goodsTypeProperty/add", params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 *  删除商品分类属性
	 * @param code
	 * @param cateCode
	 */
	public BaseModel updateGoodsProperty(String code, String cateCode, String name) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("parentCode", cateCode);
		params.put("objName", name);
		// Type is fixed to NORMAL and status to DELETED on every call.
		params.put("type", "NORMAL");
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("status", "DELETED");
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doPost("/goods/goodsTypeProperty/update", params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 *  获取充值规则属性
	 * @return
	 */
	public BaseListModel<Category> getRechargeRangeList(String metaType,String M_Code) {
		// A non-null M_Code selects the ForUpdate path; null selects /card/recharge/rechargeRule,
		// and memberCardCode is put in either case, as null when absent.
		String Node = (M_Code != null) ? "/card/recharge/rechargeRuleForUpdate" : "/card/recharge/rechargeRule";
		HashMap<String, Object> params = new HashMap<String, Object>();	
		params.put("metaType", metaType);
		params.put("belongToPartyType", "COMPANY");	
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("memberCardCode", M_Code);
		params.put("page", 1);
		params.put("pageSize", 10000);
		params.put("status", "NORMAL");
		String json = doPost(Node, params);
		return Category.getListFromJson(json);
	}
	
	/**
	 *  获取存卡赠送服务
	 * @return
	 */
	public BaseListModel<Category> getPriceRangeInformation(String metaType,String M_Code) {
		HashMap<String, Object> params = new HashMap<String, Object>();	
		params.put("metaType", metaType);
		params.put("belongToPartyType", "COMPANY");	
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("memberCardCode", M_Code);
		params.put("page", 1);
		params.put("pageSize", 10000);
		params.put("status", "NORMAL");
		// Same parameters as getRechargeRangeList, but the path is fixed whatever M_Code holds.
		String json = doPost("/card/recharge/rechargeRuleForInformation", params);
		return Category.getListFromJson(json);
	}
	
	/**
	 *  品牌分类封面
	 * @return
	 */
	public BaseListModel<Category> getCoverList() {
		// The map stays empty, so the request carries no filters.
		HashMap<String, Object> params = new HashMap<String, Object>();	
		String json = doPost("/cover/list", params);
		return Category.getListFromJson(json);
	}
	
}
