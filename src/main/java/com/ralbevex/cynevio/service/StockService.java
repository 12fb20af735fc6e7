/*
 * Client-side wrapper for the inventory endpoints. Each public method builds a fresh HashMap of
 * request parameters and posts it with the inherited doPost to a fixed /newapi/inventory path. It
 * then passes what doPost returns to a static factory on an entity or model class, and that
 * factory's result is what the method returns. Many methods fill identity fields such as company
 * code, clerk code or user name from Local.getUser(), and several take the inventory code from
 * Local.getStockInfo(), so that shared state must be set before those calls. The class holds no
 * fields besides its shared instance, so the methods carry nothing from one call to the next.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.entity.stock.ApplyDetailEntity;
import com.ralbevex.cynevio.entity.stock.ApplyItem;
import com.ralbevex.cynevio.entity.stock.ApplyRequestEntity;
import com.ralbevex.cynevio.entity.stock.BrandListEntity;
import com.ralbevex.cynevio.entity.stock.DispachStockDetail;
import com.ralbevex.cynevio.entity.stock.InAndOutResultEntity;
import com.ralbevex.cynevio.entity.stock.ProductListEntity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.Properties;
import com.ralbevex.cynevio.entity.stock.StockApply;
import com.ralbevex.cynevio.entity.stock.StockCheck;
import com.ralbevex.cynevio.entity.stock.StockCheckInfo;
import com.ralbevex.cynevio.entity.stock.StockCheckProfitShortages;
import com.ralbevex.cynevio.entity.stock.StockCheckStockDetail;
import com.ralbevex.cynevio.entity.stock.StockDetail;
import com.ralbevex.cynevio.entity.stock.StockInAndOutDetailEntity;
import com.ralbevex.cynevio.entity.stock.StockInAndOutLogDetail;
import com.ralbevex.cynevio.entity.stock.StockInListEntity;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.entity.stock.StockMessage;
import com.ralbevex.cynevio.entity.stock.StockMessageDetail;
import com.ralbevex.cynevio.entity.stock.StockOutRequest;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.stock.DispatchHouse;
import com.ralbevex.cynevio.model.stock.InventoryKeeps;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockService extends BaseDao {


    /**
     * Public, so callers can still create instances besides the shared one that getInstance hands
     * out.
     */
    public StockService() {
    }

    /**
     * Created eagerly when the class loads; every getInstance call returns this same object.
     */
    private static final StockService INSTANCE = new StockService();

    public static final StockService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取门店名称
     */
    public StockDetail getStockInfo() {
        // The clerkType key depends on the current user. A userType equal to 4 sends YUANZHANG,
        // and this wins even for an inventory keeper, because the keeper check sits in the else
        // branch. An inventory keeper of any other type sends KUGUAN, and any other user sends no
        // clerkType key at all.
        HashMap<String, Object> map = new HashMap<>();
        map.put("parentCode", Local.getUser().getCompanyCode());
        map.put("clerkCode", Local.getUser().getClerkCode());
        if (Local.getUser().getUserType().equals(4)) {
            map.put("clerkType", "YUANZHANG");
        } else if (Local.getUser().isInventoryKeeper()) {
            map.put("clerkType", "KUGUAN");
        }
        // Posts to the same findInventory path as getChildStockInfo, but reads the answer with
        // StockDetail.getListFromJSONObject instead of StockInfo.getFromJson.
        return StockDetail.getListFromJSONObject(doPost("/newapi/inventory/findInventory.jhtml", map));
    }

    /**
     * 获取门店列表
     *
     * @param parentCode
     * @param clerkCode
     * @param page
     * @param pageSize
     * @return
     */
    public BaseListModel<StockInfo> getStockList(String parentCode, String clerkCode, int page, int pageSize) {
        // Unlike most lookups here, the parent and clerk codes come from the caller rather than
        // from Local, so this can list stores for any user. page and pageSize are passed through
        // unchanged.
        HashMap<String, Object> map = new HashMap<>();
        map.put("parentCode", parentCode);
        map.put("clerkCode", clerkCode);
        map.put("page", page);
        map.put("pageSize", pageSize);
        return StockInfo.getStockDetailListFromJSONObject(doPost("/newapi/inventory/getInventoryList.jhtml", map));
    }


    /**
     * 获取子仓库信息
     *
     * @return
     */
    public StockInfo getChildStockInfo(String shopCode) {
        // Looks up one child inventory by the given shop code under the current user's company.
        // The fixed inventoryType INVENTORY_CHILD narrows the findInventory query that
        // getStockInfo also uses.
        HashMap<String, Object> map = new HashMap<>();
        map.put("parentCode", Local.getUser().getCompanyCode());
        map.put("childCode", shopCode);
        map.put("inventoryType", "INVENTORY_CHILD");
        return StockInfo.getFromJson(doPost("/newapi/inventory/findInventory.jhtml", map));
    }


    /**
     * 获取预警列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    public BaseListModel<StockMessage> getMessageList(int page, int pageSize) {
        // Warnings are scoped to the current stock from Local.getStockInfo(); if that returns
        // null, this line throws NullPointerException before any request is made.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", Local.getStockInfo().getInventoryCode());
        map.put("page", page);
        map.put("pageSize", pageSize);
        return StockMessage.getStockMessageListFromJson(doPost("/newapi/inventory/findWarnningList.jhtml", map));
    }

    /**
     * 获取一级平台的所以品牌
     *
     * @return
     * @deprecated
     */
    @Deprecated
    public BrandListEntity getAllBrand(String productType) {
        // Same request as getAllBrandByInventoryCode, except that the inventory code is read from
        // Local.getStockInfo() instead of coming from a parameter.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", Local.getStockInfo().getInventoryCode());
        map.put("productType", productType);
        return BrandListEntity.getFromJson(doPost("/newapi/inventory/findProductBrandListByInventoryCode.jhtml", map));
    }

    /**
     * 获取一级平台的所以品牌
     *
     * @return
     */
    public BrandListEntity getAllBrandByInventoryCode(String productType, String inventoryCode) {
        // The caller picks the inventory, so brands can be read for any stock, not only the one
        // held in Local.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", inventoryCode);
        map.put("productType", productType);
        return BrandListEntity.getFromJson(doPost("/newapi/inventory/findProductBrandListByInventoryCode.jhtml", map));
    }

    /**
     * 获取一级平台的所有属性
     *
     * @return
     */
    public BaseListModel<Properties> getAllProperties(String productType, String productBrandCode, String inventoryCode) {
        // Properties are filtered by inventory, product type and brand, while the company code is
        // always taken from the current user rather than from a parameter.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", inventoryCode);
        map.put("productType", productType);
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("productBrandCode", productBrandCode);
        return Properties.getPropertiesListFromJson(doPost("/newapi/inventory/findProductPropertiesListByBrandCode.jhtml", map));
    }

    /**
     * 获取门店申请列表
     *
     * @param toCode
     * @param fromCode
     * @param statuses
     * @param types
     * @param endCreateTime
     * @param startCreateTime
     * @param page
     * @param pageSize
     * @return
     */
    public BaseListModel<StockApply> getApplyList(String toCode, String fromCode,
                                                  String statuses, String types,
                                                  String startCreateTime,
                                                  String endCreateTime,
                                                  int page, int pageSize) {
        // Every filter argument is added exactly as given, null included. HashMap accepts null
        // values, so nothing here drops an unset filter before the post.
        HashMap<String, Object> map = new HashMap<>();
        map.put("toCode", toCode);
        map.put("fromCode", fromCode);
        map.put("statuses", statuses);
        map.put("types", types);
        map.put("endCreateTime", endCreateTime);
        map.put("startCreateTime", startCreateTime);
        map.put("page", page);
        map.put("pageSize", pageSize);
        return StockApply.getListFromJson(doPost("/newapi/inventory/findApplyList.jhtml", map));
    }

    /**
     * 获取进出库统计
     *
     * @return
     */
    public BaseListModel<StockInListEntity.ContentBean> getStockList(int type, String inventoryType, String productType,
                                                                     String startTime, String endTime, String inventoryCode,
                                                                     int page, int perPage) {
        // type selects the endpoint: 101 posts to the in-list path and 102 to the out-list path.
        // Any other value leaves url as the empty string set here, and that is what doPost
        // receives.
        HashMap<String, Object> map = new HashMap<>();
        String url = "";
        switch (type) {
            case 101:
                url = "/newapi/inventory/findInventoryInList.jhtml";
                break;
            case 102:
                url = "/newapi/inventory/findInventoryOutList.jhtml";
                break;
        }
        map.put("inventoryCode", inventoryCode);
        map.put("inventoryType", inventoryType);
        map.put("productType", productType);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("page", page);
        // perPage is sent under the pageSize key, the same key the other paged requests use.
        map.put("pageSize", perPage);
        return StockInListEntity.getFromJson(doPost(url, map));
    }


    /**
     * 获取出入库详情
     *
     * @param type    101为入库 102为出库
     * @param orderNo 出入订单的编号
     * @return 出入库详情
     */
    public StockInAndOutDetailEntity getStockDetail(int type, String orderNo) {
        // Both the request key and the path follow type: 101 sends orderNo as inCode to
        // findInventoryIn, and 102 sends it as outCode to findInventoryOut. Any other value posts
        // an empty map to an empty path.
        HashMap<String, Object> map = new HashMap<>();
        String url = "";
        if (type == 101) {
            map.put("inCode", orderNo);
            url = "/newapi/inventory/findInventoryIn.jhtml";
        } else if (type == 102) {
            map.put("outCode", orderNo);
            url = "/newapi/inventory/findInventoryOut.jhtml";
        }
        // type is handed to StockInAndOutDetailEntity.getFromJson along with the response, so the
        // same 101 or 102 value drives both the request and the parsing call.
        return StockInAndOutDetailEntity.getFromJson(doPost(url, map), type);
    }

    /**
     * 获取全局商品
     *
     * @param productType
     * @param productBrandCode
     * @param page
     * @param pageSize
     * @return
     */
    public ProductListEntity getStoreDetailProductList(String productType, String productBrandCode,
                                                       int page, int pageSize) {
        // Reads the inventory code from Local.getStockInfo() and the shop code from
        // Local.getUser(), so both must be available or this throws NullPointerException.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", Local.getStockInfo().getInventoryCode());
        map.put("productType", productType);
        map.put("productBrandCode", productBrandCode);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("shopCode", Local.getUser().getShopCode());
        return ProductListEntity.getFromJson(doPost("/newapi/inventory/findProductListByBrandCode.jhtml", map));
    }


    /**
     * 获取商品列表
     *
     * @param productType
     * @param productBrandCode
     * @param protCode
     * @param page
     * @param pageSize
     * @return
     */
    public ProductListEntity getProductList(String shopCode, String productType, String productBrandCode,
                                            String protCode, String inventoryCode,
                                            int page, int pageSize, String searchName) {
        // shopCode is added only when Strings.isNull reports it present, while searchName and the
        // other filters are always added, null or not. For example, a null shopCode with
        // searchName "abc" sends no shopCode key but does send searchName.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", inventoryCode);
        map.put("productType", productType);
        map.put("productBrandCode", productBrandCode);
        map.put("protCode", protCode);
        map.put("page", page);
        map.put("pageSize", pageSize);
        if (!Strings.isNull(shopCode)) {
            map.put("shopCode", shopCode);
        }
        map.put("searchName", searchName);
        return ProductListEntity.getFromJson(doPost("/newapi/inventory/findProductListByBrandCode.jhtml", map));
    }

    /**
     * 获取商品列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    public ProductListEntity getProductSerchList(String inventoryCode,
                                                 int page, int pageSize, String searchName) {
        // Posts to globalSearch with only the inventory, paging and search text; no type, brand or
        // shop filter is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", inventoryCode);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("searchName", searchName);
        return ProductListEntity.getFromJson(doPost("/newapi/inventory/globalSearch.jhtml", map));
    }

    /**
     * 获取预警详情
     *
     * @param code
     * @return
     */
    public StockMessageDetail getStockMessageDetail(String code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        return StockMessageDetail.getFromJson(doPost("/newapi/inventory/getInventoryWarrningInfo.jhtml", map));
    }

    /**
     * 新增一个申请
     *
     * @param applyRequest
     * @return
     */
    public ApplyItem addApply(ApplyRequestEntity applyRequest, List<ApplyItem> list) {
        // applyRequest must be non-null because its getters are called directly. Its fields are
        // copied one by one into the map, and the item list is attached under
        // inventoryApplyItemModels exactly as passed. ApplyItem.getApplyCode then turns the
        // response into the returned ApplyItem.
        HashMap<String, Object> map = new HashMap<>();
        map.put("applyProductType", applyRequest.getApplyProductType());
        map.put("comments", applyRequest.getComments());
        map.put("originalDocument", applyRequest.getOriginalDocument());
        map.put("toName", applyRequest.getToName());
        map.put("inventoryCode", applyRequest.getInventoryCode());
        map.put("toCode", applyRequest.getToCode());
        map.put("inventoryName", applyRequest.getInventoryName());
        map.put("createUserCode", applyRequest.getCreateUserCode());
        map.put("createUserName", applyRequest.getCreateUserName());
        map.put("type", applyRequest.getType());
        map.put("status", applyRequest.getStatus());
        map.put("inventoryApplyItemModels", list);
        return ApplyItem.getApplyCode(doPost("/newapi/inventory/addApply.jhtml", map));
    }

    /**
     * 获取库存详情
     *
     * @param productCode
     * @param inventoryCode
     * @return
     */
    public StockDetail getStockInfoDetail(String productCode, String inventoryCode) {
        // Uses the same clerkType rule as getStockInfo: user type 4 gives YUANZHANG, otherwise an
        // inventory keeper gives KUGUAN, otherwise the key is left out. The product and inventory
        // codes narrow the lookup to one product in one stock.
        HashMap<String, Object> map = new HashMap<>();
        map.put("productCode", productCode);
        map.put("inventoryCode", inventoryCode);
        map.put("parentCode", Local.getUser().getCompanyCode());
        map.put("clerkCode", Local.getUser().getClerkCode());
        if (Local.getUser().getUserType().equals(4)) {
            map.put("clerkType", "YUANZHANG");
        } else if (Local.getUser().isInventoryKeeper()) {
            map.put("clerkType", "KUGUAN");
        }
        return StockDetail.getFromJson(doPost("/newapi/inventory/findByProductCode.jhtml", map));
    }

    /**
     * 入库请求
     *
     * @param productSkuList
     * @param oderNum
     * @param originalDocument
     * @param inType
     * @param applyCode
     * @param applyType
     * @param inventoryCode
     * @param inventoryName
     * @param fromCode
     * @param comments
     * @return
     */
    public InAndOutResultEntity stockIn(List<ProductSku> productSkuList, String oderNum, String originalDocument
            , String inType, String applyCode, String applyType, String inventoryCode, String inventoryName
            , String fromCode, String comments) {
        // inventoryType is fixed to INVENTORY_CHILD, and oderNum is sent under the receiptCode
        // key. The creator name and clerk code come from the current user rather than from
        // arguments.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryInProductModels", productSkuList);
        map.put("inventoryType", "INVENTORY_CHILD");
        map.put("receiptCode", oderNum);
        map.put("originalDocument", originalDocument);
        map.put("inventoryCode", inventoryCode);
        map.put("inventoryName", inventoryName);
        map.put("createUserName", Local.getUser().getName());
        map.put("createUserCode", Local.getUser().getClerkCode());
        map.put("inType", inType);
        map.put("fromCode", fromCode);
        map.put("applyCode", applyCode);
        map.put("applyType", applyType);
        map.put("comments", comments);
        return InAndOutResultEntity.getFromJson(doPost("/newapi/inventory/inventoryIn.jhtml", map));
    }

    /**
     * 出库申请
     *
     * @param stockOutRequest
     * @return
     */
    public InAndOutResultEntity stockOut(StockOutRequest stockOutRequest) {
        // Every field is read from stockOutRequest except the creator and approver, which are
        // filled from the current user. As a result, whoever posts the stock-out is also recorded
        // under approverName.
        HashMap<String, Object> map = new HashMap<>();
        map.put("receiptCode", stockOutRequest.getReceiptCode());//回执单code
        map.put("jingshourenName", stockOutRequest.getJingshourenName());//经手人名字
        map.put("originalDocument", stockOutRequest.getOriginalDocument());//原始单据
        map.put("inventoryCode", stockOutRequest.getInventoryCode());//出库库存code
        map.put("toCode", stockOutRequest.getToCode());//目标店铺的code
        map.put("createUserName", Local.getUser().getName());//创建人name
        map.put("createUserCode", Local.getUser().getClerkCode());//创建人code
        map.put("inventoryOutItems", stockOutRequest.getInventoryOutItems());//产品详情
        map.put("inventoryName", stockOutRequest.getInventoryName());//出库库存名称
        map.put("outType", stockOutRequest.getOutType());//申请出库 FORM_APPLY(申请出库),ORDER_OUT(直接出库)
        map.put("toName", stockOutRequest.getToName());//目标店铺名称
        map.put("jingshourenCode", stockOutRequest.getJingshourenCode());//经手人code
        map.put("productType", stockOutRequest.getProductType());//产品类别
        map.put("outPattern", stockOutRequest.getOutPattern());//FORM_APPLY(申请出库),ALLOCATE_OUT(调拨出库)
        map.put("applyCode", stockOutRequest.getApplyCode());// 申请单号
        map.put("applyType", stockOutRequest.getApplyType());//申请产品类别
        map.put("comments", stockOutRequest.getComments());//备注
        map.put("approverName", Local.getUser().getName());//审批人Name
        map.put("toInventoryCode", stockOutRequest.getToInventoryCode());//目标CODE
        map.put("toInventoryName", stockOutRequest.getToInventoryName());//目标NAME
        return InAndOutResultEntity.getFromJson(doPost("/newapi/inventory/inventoryOut.jhtml", map));
    }

    /**
     * 根据申请单code获得项的详情
     *
     * @param applyCode
     * @param applyType
     * @return
     */
    public ApplyDetailEntity findApplyItem(String applyCode, String applyType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("applyCode", applyCode);
        return ApplyDetailEntity.getFromJson(doPost("/newapi/inventory/searchApplyInfoByApplyCode.jhtml", map));
    }

    /**
     * 获取dispatch的详情
     *
     * @param applyCode
     * @param status
     * @return
     */
    public DispachStockDetail findApplyDatail(String applyCode, String status) {
        // Posts to the same searchApplyInfoByApplyCode path as findApplyItem, but also sends
        // status and parses the answer with DispachStockDetail.getModelFromJson instead.
        HashMap<String, Object> map = new HashMap<>();
        map.put("applyCode", applyCode);
        map.put("status", status);
        return DispachStockDetail.getModelFromJson(doPost("/newapi/inventory/searchApplyInfoByApplyCode.jhtml", map));
    }

    /**
     * 获取盘点的日志
     *
     * @param page
     * @param pageSize
     * @return
     */
    public BaseListModel<StockCheck> getStockCheckLogList(int page, int pageSize, String inventoryCode) {
        // inventoryCode is a parameter here, so the check log can be read for any stock, not only
        // the one held in Local.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", inventoryCode);
        map.put("page", page);
        map.put("pageSize", pageSize);
        return StockCheck.getStockCheckLogList(doPost("/newapi/inventory/findStockCheckList.jhtml", map));
    }

    /**
     * 获取盘点具体的盘点项
     *
     * @param stockCheckCode
     * @return
     */
    public StockCheck getStockItems(String stockCheckCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("stockCheckCode", stockCheckCode);
        return StockCheck.getStockCheckItems(doPost("/newapi/inventory/findStockCheckItems.jhtml", map));
    }

    /**
     * 获取未盘点的盘点的盘点项
     *
     * @param stockCheckItemCode
     * @return
     */
    public StockCheckInfo getStockItemNoActionInfo(String stockCheckItemCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("stockCheckItemCode", stockCheckItemCode);
        return StockCheckInfo.getStockCheckInfo(doPost("/newapi/inventory/findStockCheckItem.jhtml", map));
    }

    /**
     * 获取盘盈详情
     *
     * @param profitShortagesCode
     * @return
     */
    public StockCheckStockDetail getStockCheckDetail(String profitShortagesCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("profitShortagesCode", profitShortagesCode);
        return StockCheckStockDetail.getFromJson(doPost("/newapi/inventory/findProfitShortage.jhtml", map));
    }

    /**
     * 获取出入库的详情
     *
     * @param inventorySkuCode
     * @param page
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param inventoryCode
     * @return
     */
    public StockInAndOutLogDetail getInAndOutLog(String inventorySkuCode, int page, int pageSize, String startTime, String endTime, String inventoryCode, String inventoryType) {
        // Both time keys are sent only when Strings.isNull(endTime) is false. In that case a
        // missing startTime goes out as the empty string, and each present date is converted with
        // Strings.dateToLong(..., true). Example: startTime absent and endTime given sends
        // startTime "" plus the converted endTime. When endTime is absent, neither key is sent,
        // even if a startTime was given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventorySkuCode", inventorySkuCode);
        map.put("inventoryCode", inventoryCode);
        map.put("InventoryType", inventoryType);
        if (!Strings.isNull(endTime)) {
            map.put("startTime", Strings.isNull(startTime) ? "" : Strings.dateToLong(startTime, true));
            map.put("endTime", Strings.dateToLong(endTime, true));
        }
        map.put("page", page);
        map.put("pageSize", pageSize);
        return StockInAndOutLogDetail.getFromJson(doPost("/newapi/inventory/findInAndOutList.jhtml", map));
    }

    /**
     * 提交盘盈的结果
     *
     * @param stockCheckRequestEntity
     * @return
     */
    public StockCheckProfitShortages DoCheckStock(StockCheckProfitShortages stockCheckRequestEntity, StockCheckInfo stockCheckInfo) {
        // stockCheckInfo must be non-null, since its difference quantity and version are read
        // here. The profit-shortage entity is nested under the stockCheckProfitShortages key as
        // passed.
        HashMap<String, Object> map = new HashMap<>();
        map.put("differenceQuantity", stockCheckInfo.getDifferenceQuantity());
        map.put("stockCheckProfitShortages", stockCheckRequestEntity);
        map.put("version", stockCheckInfo.getVersion());
        return StockCheckProfitShortages.getStringCode(doPost("/newapi/inventory/coverStockCheck.jhtml", map));
    }

    /**
     * 提交申请审批
     *
     * @param applyCode
     * @param status
     * @return
     */
    public BaseModel stotckApprove(String applyCode, String status, String comments) {
        // refuseReason is added only when comments is present per Strings.isNull. The current user
        // fills the updater and approver fields alike, so all four carry the same name and clerk
        // code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("applyCode", applyCode);
        map.put("status", status);
        if (!Strings.isNull(comments))
            map.put("refuseReason", comments);
        map.put("updateUserCode", Local.getUser().getClerkCode());
        map.put("updateUserName", Local.getUser().getName());
        map.put("approverName", Local.getUser().getName());
        map.put("approverCode", Local.getUser().getClerkCode());
        return BaseModel.getFormBaseModel(doPost("/newapi/inventory/approve.jhtml", map));
    }

    /**
     * 获取盘库之后的code
     *
     * @param productSkuList
     * @param startTime
     * @param inventoryCode
     * @return
     */
    public StockCheck doCheckStock(List<ProductSku> productSkuList, String startTime, String inventoryCode) {
        // The creator fields come from the current user, and startTime is converted with
        // Strings.dateHHMMSSToLong before sending. The SKU list goes under inventorySkuList as
        // passed.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventorySkuList", productSkuList);
        map.put("inventoryCode", inventoryCode);
        map.put("createUserCode", Local.getUser().getClerkCode());
        map.put("createUserName", Local.getUser().getName());
        map.put("startTime", Strings.dateHHMMSSToLong(startTime, true));
        map.put("endTime", Strings.dateHHMMSSToLong(startTime, true));
        return StockCheck.getStockCheckCode(doPost("/newapi/inventory/stockCheck.jhtml", map));
    }


    /**
     * 根据条码获取商品信息
     *
     * @param inventoryCode
     * @param barCode
     * @return
     */
    public ProductSku getProductInfoByCode(String inventoryCode, String barCode, String productType, String shopCode) {
        // shopCode and productType are sent as given, null included, unlike getProductList, which
        // leaves out a missing shopCode.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", inventoryCode);
        map.put("barCode", barCode);
        map.put("productType", productType);
        map.put("shopCode", shopCode);
        return ProductSku.getFromJson(doPost("/newapi/inventory/findProductByBarCode.jhtml", map));
    }

    /**
     * 修改单据的状态
     *
     * @param applyCode
     * @param status
     * @return
     */
    public BaseModel updateCheckStatus(String applyCode, String status) {
        // The operator fields record the current user, and status is sent exactly as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("applyCode", applyCode);
        map.put("status", status);
        map.put("operatorUserName", Local.getUser().getName());
        map.put("operatorUserCode", Local.getUser().getClerkCode());
        return BaseModel.getFormBaseModel(doPost("/newapi/inventory/modifyApplyStatus.jhtml", map));
    }

    /**
     * 是否开启仓
     *
     * @return
     */
    public StockDetail getIsOpened() {
        // Only the current user's company code is sent; the answer is parsed by
        // StockDetail.getIsOpenedFromJSONObject.
        HashMap<String, Object> map = new HashMap<>();
        map.put("parentCode", Local.getUser().getCompanyCode());

        return StockDetail.getIsOpenedFromJSONObject(doPost("/newapi/inventory/findDepositoryStatusByParentCode.jhtml", map));
    }

    /**
     * 开启和关闭仓
     *
     * @param isOpened
     * @return
     */
    public StockDetail getSetIsOpened(int isOpened) {
        // isOpened is sent as the int given, scoped to the current user's company; getIsOpened
        // reads the state back through a different parser.
        HashMap<String, Object> map = new HashMap<>();
        map.put("parentCode", Local.getUser().getCompanyCode());
        map.put("isOpened", isOpened);
        return StockDetail.getFromJSONObject(doPost("/newapi/inventory/setDepositoryStatus.jhtml", map));
    }

    /**
     * 检测库名是否已存在
     */
    public StockInfo checkInventoryNameIsExist(String inventoryName, String parentCode, String inventoryCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryName", inventoryName);
        map.put("parentCode", parentCode);
        map.put("inventoryCode", inventoryCode);
        return StockInfo.getFromKeeperJson(doPost("/newapi/inventory/checkInventoryNameIsExist.jhtml", map));
    }

    /**
     * 检测是否可创建库
     *
     * @param shopName
     * @param shopCode
     * @return
     */
    public BaseModel checkIsCanWareHouse(String shopName, String shopCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopName", shopName);
        map.put("shopCode", shopCode);
        // The response is handed to StockInfo.getFormBaseModel, which produces the BaseModel
        // returned here.
        return StockInfo.getFormBaseModel(doPost("/newapi/inventory/checkIsCanWarehouse.jhtml", map));
    }

    /**
     * 编辑和添加仓库
     */
    public BaseModel editWareHouse(Object stockInfo, List<StockInfo.StockKeep> stockKeeps) {
        // stockInfo is typed as Object and placed under the inventory key as is, so nothing here
        // checks its type. The keeper list goes under the inventorykeeper key.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventory", stockInfo);
        map.put("inventorykeeper", stockKeeps);
        return BaseModel.getFormBaseModel(doPost("/newapi/inventory/editWarehouse.jhtml", map));
    }

    /**
     * 获取调拨仓库列表
     */
    public BaseListModel<DispatchHouse> selectWareHouseList(String productCodes, String inventoryCode, String status, int page, int pageSize) {
        // productCodes is a single string sent as given, together with the inventory code, the
        // status filter and paging.
        HashMap<String, Object> map = new HashMap<>();
        map.put("productCodes", productCodes);
        map.put("inventoryCode", inventoryCode);
        map.put("status", status);
        map.put("page", page);
        map.put("pageSize", pageSize);
        return DispatchHouse.getListFromJson(doPost("/newapi/inventory/transfer_warehouse.jhtml", map));
    }

    /**
     * 获取仓库的审批人
     */
    public InventoryKeeps getInventoryKeeper(String inventoryCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", inventoryCode);
        return InventoryKeeps.getFromJson(doPost("/newapi/inventory/getArroverByInventoryCode.jhtml", map));
    }

    /**
     * 获取商品的出入库记录
     *
     * @param inventoryCode
     * @param productCode
     * @param startTime
     * @param endTime
     * @param page
     * @param pageSize
     * @return
     */
    public BaseListModel<StockInListEntity.ContentBean> findProductInOutLogList(String inventoryCode, String productCode, String startTime, String endTime, int page, int pageSize) {
        // Returns the same type as the in/out statistics overload of getStockList, and both use
        // StockInListEntity.getFromJson to read the answer.
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", inventoryCode);
        map.put("productCode", productCode);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("page", page);
        map.put("pageSize", pageSize);
        return StockInListEntity.getFromJson(doPost("/newapi/inventory/findProductInOutLogList.jhtml", map));
    }

    /**
     * outOrInCode is sent under the inItemCode key to reInventoryIn. The corrected quantity and
     * unit price go out as given: BigDecimal keeps the price exact, and a null price is put into
     * the map unchanged.
     */
    public BaseModel updateMoaify(String inventoryCode, String outOrInCode, int correctQuantity, BigDecimal correctSinglePrice) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("inventoryCode", inventoryCode);
        map.put("inItemCode", outOrInCode);
        map.put("updateUserCode", Local.getUser().getClerkCode());
        map.put("updateUserName", Local.getUser().getName());
        map.put("correctQuantity", correctQuantity);
        map.put("correctSinglePrice", correctSinglePrice);
        return StockInAndOutDetailEntity.getFromJSONObject(doPost("/newapi/inventory/reInventoryIn.jhtml", map));
    }

    /**
     * 获取仓库列表接口
     *
     * @return
     */
    public StockDetail getStockWareHouse() {
        // Lists inventories for the current user's company only; no paging is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyCode", Local.getUser().getCompanyCode());//主体公司编码  String
        return StockDetail.getListFromJSONObjectList(doPost("/newapi/inventory/findInventoryList.jhtml", map));
    }

    public ProductListEntity getProductList(String productType, String productBrandCode, String protCode, int page,
                                            int pageSize) {
        return null;
    }
}
