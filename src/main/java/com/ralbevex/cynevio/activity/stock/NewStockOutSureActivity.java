/*
 * Confirms a list of product SKUs for one of four stock operations, chosen by the integer extra
 * "inOrOutType": stock-in (101), stock-out (102), transfer application (103) or stock count (104).
 * getIntentValue reads the warehouse, codes and a JSON list of ProductSku. initData then reshapes
 * the shared layout for the chosen type, and sortSubmitList orders the items by brand and then by
 * name. The inner adapter shows each SKU in a row built for that type and writes typed quantities,
 * prices and dates back into the same ProductSku objects held in dataList. The submit methods
 * later check those objects and send them through StockService inside an aq.action.
 * onActivityResult merges what the picker screens return (products, out type, warehouses,
 * receivers) into fields and views, and a successful submit sets RESULT_OK with "success" and
 * finishes.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonChooseItemText;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.LListView;
import com.ralbevex.cynevio.entity.stock.ApplyItem;
import com.ralbevex.cynevio.entity.stock.ApplyRequestEntity;
import com.ralbevex.cynevio.entity.stock.InAndOutResultEntity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.StockCheck;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.entity.stock.StockOutRequest;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.stock.InventoryKeeps;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.CashierInputFilter;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.ParamProductType;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One onClick serves every clickable view on the screen and branches on the view id, so a new
 * clickable row needs its id wired in initViews and a case added to the switch.
 */
public class NewStockOutSureActivity extends BaseAc implements View.OnClickListener {

    /**
     * The adapter holds no list of its own: getDataList and getView read the activity's dataList,
     * so anything the activity does to that list shows up in the rows.
     */
    private StockInSuresAdapter mStockSureAdapter;
    private LListView stockSureListView;
    /**
     * In type 103 this row holds the name of the warehouse chosen as the shipping warehouse, and
     * stockDispatch checks storeHouseName, not this text.
     */
    private TextView stockType;//出库类型
    private TextView stockName;//领取仓库
    /**
     * In types 101 and 102 this shows the inventory name of mStockInfo; in type 103 it shows the
     * keeper names fetched for the chosen warehouse.
     */
    private TextView stockOut;//负责人
    private TextView stockReceiptor;//领取人
    private EditText originalNum;//原单号
    private TextView orderNo;// 系统单号
    private TextView comments;// 备注

    public static final int BACK_TYPE = 101;
    /**
     * Request code for the employee picker, whose answer is matched against SELECTED_FINISH rather
     * than RESULT_OK.
     */
    private static final int REQUEST_AT_CODE = 11;
    /**
     * Compared against resultCode, not requestCode: the employee picker reports a finished
     * selection with this value.
     */
    private static final int SELECTED_FINISH = 10001;
    /**
     * Request code shared by the out-type list (type 102) and the dispatch warehouse picker (type
     * 103); onActivityResult tells them apart by type.
     */
    private static final int RESULT_PRODUCT_UNIT = 112;
    /**
     * Request code for the receiving-warehouse picker, whose StockInfo answer goes into stockInfo.
     */
    private static final int WAREHOUSE = 113;


    /**
     * The same key carries the current list to the product pickers and brings the replacement list
     * back in the MORE branch of onActivityResult.
     */
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";
    /**
     * Key under which the employee picker returns its ArrayList of User.
     */
    public static final String SELECTED_RESULT = "SELECTED_RESULT";

    /**
     * Starts empty and is replaced whole by the picker's list; stockOut sends only the first user
     * as the receiver.
     */
    private ArrayList<User> selectedUsers = new ArrayList<>();

    /**
     * Built by Gson in getIntentValue and then only changed in place (clear, addAll, remove), so
     * the adapter, which reads this field, always sees the current items.
     */
    private List<ProductSku> dataList; // 所有的产品
    /**
     * One instance is kept for the activity's life; stockDispatch overwrites its fields before
     * each send.
     */
    private ApplyRequestEntity applyRequest = new ApplyRequestEntity();// 申请请求

    /**
     * Set only from the out-type picker in type 102; stockOut reads its code and name.
     */
    private ItemModel outType;
    InputMethodManager imm;

    /**
     * Warehouse the operation runs against, taken from the "SELECTED_STOCK_INFO" extra and passed
     * on to the product and scan pickers.
     */
    private StockInfo mStockInfo;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_out_sure);
        stockSureListView = (LListView) aq.id(R.id.stock_sure_list_view).getListView();
        orderNo = aq.id(R.id.et_orderNo).getTextView();// 系统单号
        originalNum = aq.id(R.id.et_orderNum).getEditText();// 原单号
        stockType = aq.id(R.id.tv_stock_out_type).getTextView();// 出库类型
        stockOut = aq.id(R.id.tv_stock_out).getTextView();// 负责人
        stockReceiptor = aq.id(R.id.tv_stock_receiptor).getTextView();// 领取人
        stockName = aq.id(R.id.tv_stock_stock).getTextView();// 领取仓库
        comments = aq.id(R.id.edit_remark_cell_text).getTextView();// 备注

        // Each of these views sends its click to this activity's onClick.
        aq.id(stockType).clicked(this);// 选择出库类型
        aq.id(stockReceiptor).clicked(this);// 选择领取人
        aq.id(R.id.btn_stock_more).clicked(this);// 跳转多选页面
        aq.id(R.id.btn_stock_scan).clicked(this);// 跳转扫码页面
        aq.id(stockName).clicked(this);// 选择领取仓库
        aq.id(R.id.btn_bulid_stock_warehouse).clicked(this);// 确认出库

        aq.id(R.id.ll_stock_move_more).clicked(this);// 出入库主页面，跳转多选页面

        getIntentValue();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mStockSureAdapter = new StockInSuresAdapter(this);
        stockSureListView.setAdapter(mStockSureAdapter);
        // Marks the first SKU of each brand for a header; this needs the brand-first sort that
        // getIntentValue has already applied.
        mStockSureAdapter.setDataList(dataList);
    }

    /**
     * inventoryCode  仓库编号
     * InventoryType 仓库类型
     */
    private String inventoryCode;
    /**
     * Only passed on, together with inventoryCode, to the stock-count result page.
     */
    private String InventoryType;

    /**
     * type has to be read before initData, which branches on it, and the list is sorted after the
     * views are configured but before the adapter sees it.
     */
    private void getIntentValue() {
        type = getIntent().getExtras().getInt("inOrOutType");
        mStockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        inventoryCode = getIntent().getStringExtra("inventoryCode");
        InventoryType = getIntent().getStringExtra("InventoryType");
        String value = (String) getIntent().getExtras().get("data");
        Type t = new TypeToken<List<ProductSku>>() {
        }.getType();
        // The casts to ArrayList in onClick rely on this being an ArrayList, which is what Gson
        // builds for a List type.
        dataList = JsonUtil.gson.fromJson(value, t);
        initData();
        sortSubmitList();
    }

    private void sortSubmitList() {
        // Sorts by brand name and then by product name, using case-sensitive String.compareTo;
        // both names must be non-null. For example, ("B","x") goes after ("A","z"), and within
        // brand "A", "a" comes before "b".
        Collections.sort(dataList, new Comparator<ProductSku>() {
            @Override
            public int compare(ProductSku lhs, ProductSku rhs) {
                int value = lhs.getProductBrandName().compareTo(rhs.getProductBrandName());
                if (value == 0) {
                    return lhs.getProductName().compareTo(rhs.getProductName());
                } else {
                    return value;
                }
            }
        });
    }

    /**
     * Fixed for the life of the activity, so every branch on it, including the choice of row
     * layout in the adapter, stays the same.
     */
    private int type; // 101入库 102出库 103调库申请 104盘点

    private void initData() {

        if (type == 101) { // 入库
            setTitle("新增入库");
            // 生成入库单号
            String fixed = "R" + new SimpleDateFormat("yyyyMMdd").format(new Date());
            Random random = new Random();
            for (int i = 0; i < 5; i++) {
                fixed += random.nextInt(10);
            }
            orderNo.setText(fixed);  // 生成系统单号

            aq.id(R.id.comment_edit).gone();// 隐藏备注
            aq.id(R.id.approval_or_out_name).gone();// 审批人
            aq.id(R.id.rl_stock_out_type).gone();// 出库类型
            aq.id(R.id.rl_stock_in_type).gone();// 入库类型
            aq.id(R.id.line1).gone();// 出库类型 line1
            aq.id(R.id.line2).gone();// 入库类型line2
            aq.id(R.id.line3).gone();// 负责人 line3

            aq.id(R.id.line4).gone();// 领取人
            aq.id(R.id.rl_stock_receiptor).gone();// 领取人
            aq.id(R.id.tv_stock_out_name).text("入库仓库");// 名字改为入库仓库
            aq.id(R.id.btn_stock_more).text("选择更多产品入库");
            aq.id(R.id.btn_stock_scan).text("扫码入库");
            // The label shows the item count over 30; three items give "确认入库(3/30)". The 30 limit
            // is enforced only when starting a scan.
            aq.id(R.id.btn_bulid_stock_warehouse).text("确认入库(" + dataList.size() + "/30)");
            stockOut.setText(Strings.text(mStockInfo.getInventoryName()));

        } else if (type == 102) {      // 出库
            setTitle("新增出库");
            // 生成出库单号
            String fixed = "C" + new SimpleDateFormat("yyyyMMdd").format(new Date());
            Random random = new Random();
            for (int i = 0; i < 5; i++) {
                fixed += random.nextInt(10);
            }
            aq.id(R.id.comment_edit).gone();// 隐藏备注
            aq.id(R.id.approval_or_out_name).gone();// 审批人
            aq.id(R.id.line1).gone();// 出库类型 line1
            aq.id(R.id.line3).gone();// 负责人 line3

            orderNo.setText(fixed);  // 生成系统单号
            stockOut.setText(Strings.text(mStockInfo.getInventoryName()));// 负责人
            aq.id(R.id.btn_bulid_stock_warehouse).text("确认出库(" + dataList.size() + "/30)");
        } else if (type == 103) {// 调用申请
            setTitle("调库申请");
            aq.id(R.id.comment_edit).gone();// 隐藏备注
            aq.id(R.id.rl_mum).gone(); // 原单号
            aq.id(R.id.rl_stock_receiptor).gone();// 领取人
            aq.id(R.id.ll_stock_more_scan).gone();// 底部扫码多选框
            aq.id(R.id.rl_stock_apply).gone();// 申请入库

            aq.id(R.id.tv_move_product).gone();// [移库产品]
            aq.id(R.id.approval_or_out_name).gone();// [审批人]隐藏
            aq.id(R.id.line1).gone();// 出库类型 line1
            aq.id(R.id.line2).gone();// 入库类型line2
            aq.id(R.id.line3).gone();// 负责人 line3

            aq.id(R.id.line4).gone();// 领取人
            aq.id(R.id.ll_stock_move_more).visible();// 中部选择更多

            aq.id(R.id.tv_stock_out_type_name).text("出货仓");
            aq.id(R.id.tv_stock_out_type).getTextView().setHint("请选择仓库");
            aq.id(R.id.tv_stock_out_name).text("审批人");
            // The current warehouse is shown as the one making the application, and stockDispatch
            // sends it as the source inventory.
            aq.id(R.id.tv_stock_apply).text(mStockInfo.getInventoryName());
            aq.id(R.id.approval_or_out_name).clicked(this);// 审批人

            aq.id(R.id.btn_bulid_stock_warehouse).text("确认提交");
        } else if (type == 104) {// 盘点
            setTitle("盘点");
            aq.id(R.id.ll_stock).gone();// 仓库
            aq.id(R.id.ll_stock_more_scan).gone();// 底部扫码多选框
            aq.id(R.id.ll_stock_move_more).visible();// 中部选择更多
            aq.id(R.id.btn_stock_move_more).text("选择更多产品盘点");
            aq.id(R.id.btn_bulid_stock_warehouse).text("完成");
        }
    }

    @Override
    public void onClick(View view) {
        // Each click starts with an empty bundle, so the extras a target receives depend only on
        // its case.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            //跳转多选页面
            case R.id.btn_stock_more:
                // The picker gets the current selection and answers under MORE with a complete
                // replacement list.
                bundle.putSerializable(SELECTED_PRODUCT, (ArrayList<? extends Serializable>) dataList);
                bundle.putInt("inOrOutType", type);
                bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);
                GoPageUtil.goPage(this, NewStockInSelectMoreActivity.class, bundle, MORE);
                break;
            //跳转扫码页面
            case R.id.btn_stock_scan:
                // The scan screen is only blocked at exactly 30 items; the other product pickers
                // are not checked here.
                if (dataList.size() == 30) {
                    UIUtils.showToast(this, "已经选择30个，不需要跳转了");
                    return;
                }
                bundle.putSerializable(SELECTED_PRODUCT,
                        (ArrayList<? extends Serializable>) dataList);
                bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);

                bundle.putInt("inOrOutType", type);
                // The scan screen also gets the warehouse code and type from mStockInfo.
                bundle.putString("inventoryCode", mStockInfo.getInventoryCode());
                bundle.putString("InventoryType", mStockInfo.getInventoryType());
                bundle.putInt("inOrOutType", type);

                GoPageUtil.goPage(this, NewQrToFindStockProductInfoActivity.class, bundle, MORE);
                break;

            // Middle "more" button shown for types 103 and 104; it opens the same picker as
            // btn_stock_more.
            case R.id.ll_stock_move_more://出入库主页面，选择跳转
                bundle.putSerializable(SELECTED_PRODUCT,
                        (ArrayList<? extends Serializable>) dataList);
                bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);
                bundle.putInt("inOrOutType", type);
                GoPageUtil.goPage(this, NewStockInSelectMoreActivity.class, bundle, MORE);
                break;
            //出库类型
            //出库仓库
            case R.id.tv_stock_out_type:
                // Users of type 4 working on an "INVENTORY_PARENT" warehouse get getOutstockList;
                // everyone else gets getOutstockList1.
                if (type == 102) {
                    bundle.putString("title", "选择出库类型");
                    if (Local.getUser().getUserType().equals(4) &&
                            mStockInfo.getInventoryType().equals("INVENTORY_PARENT")) {
                        bundle.putSerializable("data", (Serializable) ParamProductType.getOutstockList());
                    } else {
                        bundle.putSerializable("data", (Serializable) ParamProductType.getOutstockList1());
                    }
                    GoPageUtil.goPage(this, AcCommonChooseItemText.class, bundle, RESULT_PRODUCT_UNIT);
                } else if (type == 103) {//调用申请
                    bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);
                    bundle.putString("data", JsonUtil.toJson(dataList));
                    GoPageUtil.goPage(this, NewSelectDispatchStoreHouseActivity.class, bundle, RESULT_PRODUCT_UNIT);
                }
                break;

            //领取人
            case R.id.tv_stock_receiptor:
                // In type 102 the out type must be chosen first. A type-4 user on a parent
                // warehouse choosing "下发到店" must also pick the receiving warehouse, and the
                // employee list is then narrowed by that warehouse's child code. The other 102
                // cases send no shopCode at all, while other types send an empty one.
                if (type == 102) {
                    if (Strings.isNull(stockType.getText().toString())) {
                        UIUtils.showToast(this, "请先选择出库类型");
                        return;
                    } else if (Local.getUser().getUserType().equals(4) &&
                            mStockInfo.getInventoryType().equals("INVENTORY_PARENT")) {
                        if (stockType.getText().toString().equals("下发到店")) {
                            if (Strings.isNull(stockName.getText().toString())) {
                                UIUtils.showToast(this, "请先选择领取仓库");
                                return;
                            }
                            //下发到店,只能下发直属子仓库
                            bundle.putString("shopCode", stockInfo.getChildCode());
                        }
                    }
                } else {
                    bundle.putString("shopCode", "");
                }
                // The employee picker answers with resultCode SELECTED_FINISH under
                // REQUEST_AT_CODE.
                bundle.putBoolean("stock", true);
                GoPageUtil.goPage(this, EmployeeListActivity.class, bundle, REQUEST_AT_CODE);
                UIUtils.anim2Left(this);
                break;

            //领取仓库
            case R.id.tv_stock_stock:
                // The receiving warehouse can only be picked after the out type, since it is only
                // needed for "下发到店".
                if (Strings.isNull(stockType.getText().toString())) {
                    UIUtils.showToast(this, "请先选择出库类型");
                    return;
                } else {
                    GoPageUtil.goPage(this, NewStockReceiveWareHouse.class, WAREHOUSE);
                }
                break;

            //确认出库
            case R.id.btn_bulid_stock_warehouse:
                // Dispatches the confirm button to the submit method for the current type; any
                // other value does nothing.
                if (type == 104) {//盘点
                    stockCheck();
                } else if (type == 101) {//入库
                    stockInProduct();
                } else if (type == 103) {//调用申请
                    stockDispatch();
                } else if (type == 102) {//出库
                    stockOut();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @功能 盘点
     */
    private void stockCheck() {
        // Every SKU needs a counted quantity; the first one missing stops the submit and names its
        // brand and product.
        for (ProductSku sku : mStockSureAdapter.getDataList()) {
            if (TextUtils.isEmpty(sku.getQuantity())) {
                UIUtils.showToast(this, "请填写" + sku.getProductBrandName() + sku.getProductName() + "的实际数量");
                return;
            }
        }
        // The empty check comes after the loop because a loop over an empty list never fails.
        if (mStockSureAdapter.getDataList().size() == 0) {
            UIUtils.showToast(this, "请选择产品");
            return;
        }

        // Sends the whole list with the current time, formatted by Strings.formatDateTimeSecond,
        // as the count time and mStockInfo's inventory code.
        aq.action(new Action<StockCheck>() {
            @Override
            public StockCheck action() {
                return StockService.getInstance().doCheckStock(dataList,
                        Strings.formatDateTimeSecond(new Date()), mStockInfo.getInventoryCode());
            }

            @Override
            public void callback(int statusCode, String url, StockCheck object, AjaxStatus status) {
                // Only statusCode 0 opens the count result page, which is given the returned
                // StockCheck, type 101 and the two forwarded warehouse extras. The activity then
                // reports success to its caller and finishes; any other status leaves the screen
                // as it is.
                if (statusCode == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stockCheck", object);
                    bundle.putInt("type", 101);
                    bundle.putString("inventoryCode", inventoryCode);
                    bundle.putString("InventoryType", InventoryType);
                    GoPageUtil.goPage(NewStockOutSureActivity.this, StockCheckItemListActivity.class, bundle);
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * @功能 出库
     */
    private void stockOut() {
        // Each quantity must be present, at least 1 and no more than the SKU's stock number. With
        // a stock of 5, "6" is rejected while "5" and "1" pass; the first failing SKU stops the
        // submit.
        for (ProductSku sku : mStockSureAdapter.getDataList()) {
            if (TextUtils.isEmpty(sku.getQuantity())) {
                UIUtils.showToast(this, "请填写" + sku.getProductBrandName() + sku.getProductName() + "的出库数量");
                return;
            } else if (Strings.parseInt(sku.getQuantity()) < 1) {
                UIUtils.showToast(this, sku.getProductBrandName() + sku.getProductName() + "出库数量为0不能出库");
                return;
            } else if (Strings.parseInt(sku.getQuantity()) > sku.getStockNumber()) {
                UIUtils.showToast(this, sku.getProductBrandName() + sku.getProductName() + "出库数量不能超出库存量");
                return;
            }
        }

        // Receiver, apply code and apply type are sent as empty strings here; the receiver is sent
        // through toCode and toName instead.
        final StockOutRequest request = new StockOutRequest();
        request.setJingshourenCode("");/* 领取人Code */
        request.setJingshourenName("");/* 领取人姓名 */
        request.setApplyCode("");/* 申请编码 */
        request.setApplyType("");/* 申请类型编码 */

        List<StockOutRequest.InventoryOutItemsBean> list = new ArrayList<>();
        // One item per SKU, carrying product code, quantity text, inventory SKU code and version
        // turned into a string.
        for (ProductSku sku : mStockSureAdapter.getDataList()) {
            StockOutRequest.InventoryOutItemsBean bean = new StockOutRequest.InventoryOutItemsBean(
                    sku.getProductCode(), sku.getQuantity(), sku.getInventorySkuCode(), sku.getVersion() + "");
            list.add(bean);
        }
        request.setInventoryOutItems(list);

        // stockType text is only filled together with outType in type 102, so non-empty text means
        // outType is set before its code and name are read below.
        if (Strings.isNull(stockType.getText().toString())){
            UIUtils.showToast(this,"请选择出库类型");
            return;
        }

        request.setOutType(outType.code);/* 出货类型 */
        request.setOutPattern("");/* 出货模式(配送,自取) */

        // "下发到店" needs a receiving warehouse, since its code and name are sent as the destination
        // below.
        if (outType.name.equals("下发到店") && Strings.isNull(stockName.getText().toString())){
            UIUtils.showToast(this,"请选择领取仓库");
            return;
        }

        // The receiver text is only filled from selectedUsers, and the joined text is empty when
        // no user is in the list, so passing this check means index 0 exists.
        if (Strings.isNull(stockReceiptor.getText().toString())){
            UIUtils.showToast(this,"请选择领取人");
            return;
        }
        if (mStockSureAdapter.getDataList().size() == 0) {
            UIUtils.showToast(this, "请选择产品");
            return;
        }

        request.setInventoryName(mStockInfo.getInventoryName());/* 出库仓库名称 */
        request.setInventoryCode(mStockInfo.getInventoryCode());/* (出库仓库code) */
        // Only the first selected user is sent, even when the picker returned several.
        request.setToCode(selectedUsers.get(0).getClerkCode());/* 领取人code */
        request.setToName(selectedUsers.get(0).getName());/* 领取人名称 */
        request.setComments(comments.getText().toString());/* 备注 */
        request.setReceiptCode(orderNo.getText().toString());/* 系统编号 */
        request.setOriginalDocument(originalNum.getText().toString());/* 原单号 */

        // Only "下发到店" sends a destination warehouse, taken from stockInfo, the WAREHOUSE picker
        // result; every other out type sends empty strings.
        if (outType.name.equals("下发到店")) {
            request.setToInventoryCode(stockInfo.getInventoryCode());/* 领取仓库Code */
            request.setToInventoryName(stockInfo.getInventoryName());/* 领取仓库名称 */
        } else {
            request.setToInventoryCode("");/* 领取仓库Code */
            request.setToInventoryName("");/* 领取仓库名称 */
        }
        aq.action(new Action<InAndOutResultEntity>() {
            @Override
            public InAndOutResultEntity action() {
                return StockService.getInstance().stockOut(request);
            }

            @Override
            public void callback(int statusCode, String url, InAndOutResultEntity object, AjaxStatus status) {
                // On statusCode 0, opens the success page with the returned out code, reports
                // success to the caller and finishes.
                if (statusCode == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("inOrOutType", type);
                    bundle.putString("orderNo", object.getOutCode());
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(RESULT_OK, intent);
                    GoPageUtil.goPage(NewStockOutSureActivity.this, NewStockSuccessfulActivity.class, bundle);
                    finish();
                }
            }
        });


    }

    /**
     * @功能 申请
     */
    private void stockDispatch() {
        // Each requested quantity must be present and at least 1; a transfer does not compare it
        // with the stock number.
        for (ProductSku sku : mStockSureAdapter.getDataList()) {
            if (TextUtils.isEmpty(sku.getQuantity())) {
                UIUtils.showToast(this, "请填写" + sku.getProductBrandName() + sku.getProductName() + "的申请数量");
                return;
            } else if (Strings.parseInt(sku.getQuantity()) < 1) {
                UIUtils.showToast(this, sku.getProductBrandName() + sku.getProductName() + "申请数量为0不能申请");
                return;
            }
        }
        // storeHouseName is only set by the dispatch warehouse picker under RESULT_PRODUCT_UNIT.
        if (TextUtils.isEmpty(storeHouseName)) {
            UIUtils.showToast(this, "请选择仓库");
            return;
        }
        if (mStockSureAdapter.getDataList().size() == 0) {
            UIUtils.showToast(this, "请选择产品");
            return;
        }
        aq.action(new Action<ApplyItem>() {
            @Override
            public ApplyItem action() {
                // The quantity texts passed the checks above, so Integer.parseInt receives the
                // same texts that Strings.parseInt already accepted.
                List<ApplyItem> list = new ArrayList<>();
                for (int i = 0; i < mStockSureAdapter.getDataList().size(); i++) {
                    String skuCode = mStockSureAdapter.getDataList().get(i).getInventorySkuCode();
                    String num = mStockSureAdapter.getDataList().get(i).getQuantity();
                    int count = Integer.parseInt(num);
                    ApplyItem item = new ApplyItem(skuCode, count);
                    item.setInventorySkuCode(skuCode);
                    list.add(item);
                }
                // The chosen warehouse becomes the target and mStockInfo the source; the creator
                // comes from the logged-in user, with fixed type and status codes.
                applyRequest.setToName(storeHouseName);
                applyRequest.setToCode(storeHouseCode);
                applyRequest.setComments(comments.getText().toString());
                applyRequest.setOriginalDocument("");
                applyRequest.setInventoryCode(mStockInfo.getInventoryCode());
                applyRequest.setInventoryName(mStockInfo.getInventoryName());
                applyRequest.setCreateUserCode(Local.getUser().getClerkCode());
                applyRequest.setCreateUserName(Local.getUser().getName());
                applyRequest.setType("APPLY_PINGDIAO");
                applyRequest.setStatus("STATUS_DIAOKU_WAIT_PROCESS");

                return StockService.getInstance().addApply(applyRequest, list);
            }
            @Override
            public void callback(int statusCode, String url, ApplyItem object, AjaxStatus status) {
                // On statusCode 0, shows a toast, reports success to the caller and finishes
                // without opening a further page.
                if (statusCode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(RESULT_OK, intent);
                    UIUtils.showToast(NewStockOutSureActivity.this, "添加成功");
                    finish();
                }
            }
        });
    }

    /**
     * @功能 入库
     */
    private void stockInProduct() {
        // Every SKU's expiry field is set to "0" in place before validation runs, so it stays set
        // even when a check below stops the submit.
        for (int i = 0; i < mStockSureAdapter.getDataList().size(); i++) {
            mStockSureAdapter.getDataList().get(i).setProductExpiredime("0");
        }
        // In order: quantity present, quantity text not equal to "0", production time set and cost
        // price present; the first SKU that fails stops the submit.
        for (int i = 0; i < mStockSureAdapter.getDataList().size(); i++) {
            if (TextUtils.isEmpty(mStockSureAdapter.getDataList().get(i).getQuantity())) {
                UIUtils.showToast(this, "入库数量不能为空");
                return;
            } else if (mStockSureAdapter.getDataList().get(i).getQuantity() == null || mStockSureAdapter.getDataList().get(i).getQuantity().equals("0")) {
                UIUtils.showToast(this, "入库数量不能为0");
                return;
            } else if (mStockSureAdapter.getDataList().get(i).getProductionTime() == null) {
                UIUtils.showToast(this, "请填写生产日期");
                return;
            } else if (Strings.isNull(mStockSureAdapter.getDataList().get(i).getSinglePrice())) {
                UIUtils.showToast(this, "请填写成本价");
                return;
            }
        }

        if (mStockSureAdapter.getDataList().size() == 0) {
            UIUtils.showToast(this, "请选择产品");
            return;
        }
        aq.action(new Action<InAndOutResultEntity>() {
            @Override
            public InAndOutResultEntity action() {
                // Passes the list, the system and original order numbers, the fixed in-type
                // "IN_TYPE_CAIGOURUKU", two empty strings, the target warehouse, "SYSTEM" and the
                // remark.
                return StockService.getInstance().stockIn(mStockSureAdapter.getDataList(),
                        orderNo.getText().toString(), originalNum.getText().toString(),
                        "IN_TYPE_CAIGOURUKU", "", "", mStockInfo.getInventoryCode(),
                        mStockInfo.getInventoryName(),
                        "SYSTEM", comments.getText().toString());
            }


            @Override
            public void callback(int statusCode, String url, InAndOutResultEntity object, AjaxStatus status) {
                // On statusCode 0, opens the success page with the returned in code and
                // inventoryCode, reports success and finishes.
                if (statusCode == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", object.getInCode());
                    bundle.putInt("inOrOutType", type);
                    bundle.putString("inventoryCode", inventoryCode);
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(RESULT_OK, intent);
                    GoPageUtil.goPage(NewStockOutSureActivity.this, NewStockSuccessfulActivity.class, bundle);
                    finish();
                }
            }
        });
    }

    /**
     * Request code shared by the product pickers and the scan screen; each one answers with a full
     * replacement list.
     */
    private static final int MORE = 111;
    private String clerkNames;
    private String storeHouseName;
    private String storeHouseCode;
    /**
     * Receiving warehouse chosen through the WAREHOUSE picker; it is separate from mStockInfo, the
     * warehouse the goods leave from.
     */
    private StockInfo stockInfo;

    /**
     * RESULT_OK answers are routed by request code, while the employee picker is recognised by its
     * SELECTED_FINISH result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle extras = null;
            if (data != null) {
                extras = data.getExtras();
            }
            switch (requestCode) {
                case WAREHOUSE:
                    if (extras != null) {
                        // When a different warehouse is picked, the receiver is cleared, since the
                        // receiver list depends on it. With "A" shown, picking "B" shows "B" and
                        // clears the receiver, while picking "A" again changes nothing.
                        stockInfo = (StockInfo) data.getSerializableExtra("data");
                        if (!Strings.isNull(stockName.getText().toString())) {// 不为空
                            if (!stockName.getText().toString().equals(stockInfo.getInventoryName())) {
                                aq.id(stockName).text(Strings.text(stockInfo.getInventoryName()));
                                aq.id(stockReceiptor).text("");
                            }
                        } else {
                            aq.id(stockName).text(Strings.text(stockInfo.getInventoryName()));
                        }
                    }
                    break;

                case MORE:
                    if (data != null) {
                        // The list is cleared and refilled in place so the adapter keeps working
                        // on the same object; the button count is refreshed for types 101 and 102.
                        List<ProductSku> cacheList = new ArrayList<>();
                        dataList.clear();
                        cacheList = (ArrayList<ProductSku>) data.getSerializableExtra(SELECTED_PRODUCT);
                        dataList.addAll(cacheList);
                        mStockSureAdapter.notifyDataSetChanged();

                        if (type == 101) {
                            aq.id(R.id.btn_bulid_stock_warehouse).text("确认入库(" + dataList.size() + "/30)");
                        } else if (type == 102) {
                            aq.id(R.id.btn_bulid_stock_warehouse).text("确认出库(" + dataList.size() + "/30)");
                        }
                    }
                    break;
                case RESULT_PRODUCT_UNIT:
                    // Picking an out type always clears the receiver. "下发到店" shows the
                    // receiving-warehouse row, and any other type hides it and clears the
                    // warehouse name.
                    if (type == 102) {//出库
                        if (extras != null) {
                            outType = (ItemModel) data.getSerializableExtra("data");
                            aq.id(stockType).text(outType.name);
                            if (outType.name.equals("下发到店")) {
                                aq.id(R.id.line5).visible();
                                aq.id(R.id.rl_stock_stock).visible();
                                aq.id(stockReceiptor).text("");
                            } else {
                                aq.id(R.id.line5).gone();
                                aq.id(R.id.rl_stock_stock).gone();

                                aq.id(stockName).text("");
                                aq.id(stockReceiptor).text("");
                            }
                        }
                    } else if (type == 103) {
                        // Stores the chosen warehouse name and code and shows the name. When a
                        // code is present, the keepers of that warehouse are then fetched and
                        // shown in the person row.
                        storeHouseName = data.getStringExtra("SELECTED_STOREHOUSE_NAME");
                        storeHouseCode = data.getStringExtra("SELECTED_STOREHOUSE_CODE");
                        stockType.setText(Strings.text(storeHouseName));
                        if (!Strings.isNull(storeHouseCode)) {
                            aq.action(new Action<InventoryKeeps>() {
                                @Override
                                public InventoryKeeps action() {
                                    return StockService.getInstance().getInventoryKeeper(storeHouseCode);
                                }

                                @Override
                                public void callback(int statusCode, String url, InventoryKeeps object, AjaxStatus status) {
                                    if (statusCode == 0) {
                                        clerkNames = object.getClerkNames();
                                        // When a warehouse has no keeper names, the row is cleared
                                        // and a toast asks the user to set a keeper for the
                                        // warehouse.
                                        if (!Strings.isNull(clerkNames)) {
                                            stockOut.setText(Strings.text(clerkNames));
                                        } else {
                                            stockOut.setText(Strings.text(""));
                                            UIUtils.showToast(NewStockOutSureActivity.this, "默认初始化仓库还未设置库管，请到仓库设置中设置");
                                        }
                                    }
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == SELECTED_FINISH) {
            // Joins the names with commas and drops the final comma: users "A" and "B" give
            // "A,B,", then "A,B". An empty list leaves the text empty.
            if (requestCode == REQUEST_AT_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    selectedUsers = (ArrayList<User>) bundle.getSerializable(SELECTED_RESULT);
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        buffer.append(selectedUsers.get(i).getName() + ",");
                    }

                    if (buffer.length() > 0) {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                    aq.id(stockReceiptor).getTextView().setText(buffer.toString());
                }
            }
        }
    }

    /**
     * @功能 适配
     */
    class StockInSuresAdapter extends BaseAdapter {
        private Context mContext;

        public StockInSuresAdapter(Context c) {
            mContext = c;
        }

        /**
         * Returns the activity's own dataList, which is the same object the submit methods check
         * and send.
         */
        public List<ProductSku> getDataList() {
            return dataList;
        }

        /**
         * Marks the first item of each brand to show a group header. The list is sorted by brand
         * first, so the first item seen per brand is the top of its group, and only it gets the
         * header.
         */
        public void setDataList(List<ProductSku> optionList) {
            // 按品牌分组
            Map<String, ProductSku> map = new HashMap<String, ProductSku>();
            // The flags are reset on every call, so after removing the first SKU of a brand the
            // next SKU of that brand gets the header. The list [A,A,B] gets headers at 0 and 2;
            // after index 0 is removed, [A,B] gets them at 0 and 1. The list reference passed in
            // is only used for marking; it does not replace dataList.
            for (ProductSku sku : optionList) {
                sku.setShowHead(false);
                if (!map.containsKey(sku.getProductBrandName())) {
                    map.put(sku.getProductBrandName(), sku);
                }
            }
            for (ProductSku sku : map.values()) {
                sku.setShowHead(true);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows dataList directly, so changes made in place only show after
            // notifyDataSetChanged.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ProductSku item = dataList.get(position);
            // A new holder is made for fresh rows; a recycled row brings back its holder through
            // the view tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                if (type == 101) {//入库
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_in_sure, null);
                    holder.iv_productImage = (ImageView) convertView.findViewById(R.id.iv_productImage);
                    holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
                    holder.tv_productSellCode = (TextView) convertView.findViewById(R.id.tv_productSellCode);
                    holder.tv_productUnit = (TextView) convertView.findViewById(R.id.tv_productUnit);
                    holder.tv_productStandard = (TextView) convertView.findViewById(R.id.tv_productStandard);
                    holder.stock_delete_image_view = (ImageView) convertView.findViewById(R.id.stock_delete_image_view);
                    holder.stock_in_num_edit = (EditText) convertView.findViewById(R.id.stock_in_num_edit);
                    holder.stock_in_date_edit = (TextView) convertView.findViewById(R.id.stock_in_date_edit);
                    holder.stock_in_money_edit = (EditText) convertView.findViewById(R.id.stock_in_money_edit);
                } else if (type == 102) {//出库
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_out_sure, null);
                    holder.iv_productImage = (ImageView) convertView.findViewById(R.id.iv_productImage);
                    holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
                    holder.tv_productSellCode = (TextView) convertView.findViewById(R.id.tv_productSellCode);
                    holder.tv_warehouse_name = (TextView) convertView.findViewById(R.id.tv_warehouse_name);
                    holder.tv_productUnit = (TextView) convertView.findViewById(R.id.tv_productUnit);
                    holder.tv_productStandard = (TextView) convertView.findViewById(R.id.tv_productStandard);
                    holder.stock_delete_image_view = (ImageView) convertView.findViewById(R.id.stock_delete_image_view);
                    holder.stock_in_num_edit = (EditText) convertView.findViewById(R.id.stock_in_num_edit);
                    holder.stock_count = (TextView) convertView.findViewById(R.id.stock_count);
                } else if (type == 103 || type == 104) {//调用申请,盘点
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_move_sure, null);
                    holder.iv_productImage = (ImageView) convertView.findViewById(R.id.iv_productImage);
                    holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
                    holder.tv_productSellCode = (TextView) convertView.findViewById(R.id.tv_productSellCode);
                    holder.tv_productUnit = (TextView) convertView.findViewById(R.id.tv_productUnit);
                    holder.tv_warehouse_name = (TextView) convertView.findViewById(R.id.tv_warehouse_name);
                    holder.tv_productStandard = (TextView) convertView.findViewById(R.id.tv_productStandard);
                    holder.stock_delete_image_view = (ImageView) convertView.findViewById(R.id.stock_delete_image_view);
                    holder.stock_in_num_edit = (EditText) convertView.findViewById(R.id.stock_in_num_edit);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Without a cover, the listener is removed and clicks are turned off, so a recycled
            // row does not open the image of the item it showed before.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.iv_productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.iv_productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), NewStockOutSureActivity.this);
                    }
                });
            } else {
                aq.id(holder.iv_productImage).image(R.drawable.default_card_icon);
                holder.iv_productImage.setOnClickListener(null);
                holder.iv_productImage.setClickable(false);
            }

            holder.tv_productName.setText(item.getProductName());
            if (!Strings.isNull(item.getGoodsNumber())) {//编号
                holder.tv_productSellCode.setText("编号：" + item.getGoodsNumber());
            } else {
                holder.tv_productSellCode.setText("编号：");
            }
            holder.tv_productUnit.setText("单位：" + Strings.text(item.getGoodsUnit()));
            holder.tv_productStandard.setText("规格：" + Strings.text(item.getGoodsStandards())
                    + Strings.text(item.getGoodsStandardsUnit()));


            if (type == 101) {//入库
                // Tagging the fields with the bound item lets the watchers write into whichever
                // SKU the row shows now, even after the row is recycled.
                holder.stock_in_num_edit.setTag(item);
                holder.stock_in_money_edit.setTag(item);
                holder.stock_in_num_edit.setText(Strings.text(item.getQuantity()));
                // The price is stored as an integer string in hundredths and shown with the point
                // moved two places left, so "1250" is shown as "12.50".
                holder.stock_in_money_edit.setText(Strings.isNull(item.getSinglePrice()) ? ""
                        : new BigDecimal(item.getSinglePrice()).movePointLeft(2).toPlainString());
                holder.stock_in_date_edit.setText(Strings.isNull(item.getProductionTime()) ? ""
                        : Strings.longToDate(Long.parseLong(item.getProductionTime())));

                // Deletes the item by the position captured when the row was bound, then
                // setDataList marks the brand headers again and refreshes, and the count label is
                // updated.
                holder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataList.remove(position);
                        setDataList(getDataList());
                        aq.id(R.id.btn_bulid_stock_warehouse).text("确认入库(" + dataList.size() + "/30)");
                    }
                });
                holder.stock_in_date_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final TextView textView = (TextView) view;
                        // The date picker opens on the date already shown, or on today when the
                        // field is empty.
                        final PWSelDate pw = new PWSelDate(
                                NewStockOutSureActivity.this,
                                TextUtils.isEmpty(textView.getText().toString()) ? new Date() : Strings.parseDate(textView.getText().toString()),
                                0);

                        pw.setOnEventListener(new OnEventListener<Object>() {
                            @Override
                            public void onEvent(View view, EventAction<Object> e) {
                                // A date later than now is refused and nothing is stored.
                                if (pw.getDate().getTime() > System.currentTimeMillis()) {
                                    UIUtils.showToast(NewStockOutSureActivity.this, "生产日期不能早于今天");
                                } else {
                                    textView.setText(Strings.formatDate(pw.getDate()));
                                    item.setShowTime(Strings.formatDate(pw.getDate()));
                                    // The production time is stored as whole seconds in text form:
                                    // 1700000000123 ms becomes "1700000000".
                                    item.setProductionTime(pw.getDate().getTime() / 1000 + "");
                                }
                            }
                        }).show(view);
                    }
                });
                holder.stock_in_num_edit.clearFocus();
                holder.stock_in_money_edit.clearFocus();

                // The cost-price field only accepts what CashierInputFilter lets through.
                InputFilter[] filters = {new CashierInputFilter()};
                holder.stock_in_money_edit.setFilters(filters);

                final ViewHolder finalHolder1 = holder;
                holder.stock_in_num_edit.addTextChangedListener(new TextWatcher() {//入库数量
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ProductSku ii = (ProductSku) finalHolder1.stock_in_num_edit.getTag();
                        if (s.toString().length() > 0) {
                            ii.setQuantity(s.toString());
                        } else {
                            ii.setQuantity("");
                        }
                    }
                });


                holder.stock_in_money_edit.addTextChangedListener(new TextWatcher() {//入库成本价，按分存储
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ProductSku ii = (ProductSku) finalHolder1.stock_in_money_edit.getTag();
                        if (s.toString().length() > 0) {
                            // The integer value of Strings.parseMoneyByFen's result is stored as
                            // text, and the display above divides it by 100.
                            ii.setSinglePrice(Strings.parseMoneyByFen(s.toString()).intValue() + "");
                        } else {
                            ii.setSinglePrice("");
                        }
                    }
                });

            } else if (type == 102) {//出库
                holder.stock_in_num_edit.setTag(item);
                // Shows the stock number that stockOut uses as the upper limit for the quantity.
                holder.stock_count.setText(Strings.text(item.getStockNumber()));
                holder.stock_in_num_edit.setText(Strings.text(item.getQuantity()));
                holder.stock_in_num_edit.clearFocus();
                final ViewHolder finalHolder = holder;
                holder.stock_in_num_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().length() > 0) {
                            ((ProductSku) finalHolder.stock_in_num_edit.getTag()).setQuantity(s.toString());
                        } else {
                            ((ProductSku) finalHolder.stock_in_num_edit.getTag()).setQuantity("");
                        }

                    }
                });
                holder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataList.remove(position);
                        setDataList(getDataList());
                        aq.id(R.id.btn_bulid_stock_warehouse).text("确认出库(" + dataList.size() + "/30)");
                    }
                });
            } else if (type == 103) {//调用申请
                holder.stock_in_num_edit.setTag(item);
                holder.stock_in_num_edit.setText(Strings.text(item.getQuantity()));
                holder.stock_in_num_edit.clearFocus();

                final ViewHolder finalHolder = holder;
                holder.stock_in_num_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().length() > 0) {
                            ((ProductSku) finalHolder.stock_in_num_edit.getTag()).setQuantity(s.toString());
                        } else {
                            ((ProductSku) finalHolder.stock_in_num_edit.getTag()).setQuantity("");
                        }
                    }
                });
                holder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataList.remove(position);
                        setDataList(getDataList());
                        // The delete action resets the label to the fixed text, because type 103
                        // shows no count.
                        aq.id(R.id.btn_bulid_stock_warehouse).text("确认提交");
                    }
                });
            } else if (type == 104) {//盘点
                // For counting, the column is relabelled as the actual counted quantity.
                holder.tv_warehouse_name.setText("实际数量");
                holder.stock_in_num_edit.setTag(item);
                holder.stock_in_num_edit.setText(Strings.text(item.getQuantity()));
                holder.stock_in_num_edit.clearFocus();

                final ViewHolder finalHolder = holder;
                holder.stock_in_num_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().length() > 0) {
                            ProductSku sku = (ProductSku) finalHolder.stock_in_num_edit.getTag();
                            sku.setQuantity(s.toString());
                            if (!Strings.isNull(sku.getQuantity())) {
                                // The difference is the absolute gap between the counted quantity
                                // and the stock: with a stock of 10, both "7" and "13" give "3",
                                // so the direction is lost.
                                sku.setDifferenceQuantity(Math.abs(Integer.parseInt(sku.getQuantity()) - sku.getStockNumber()) + "");
                            }
                        } else {
                            ((ProductSku) finalHolder.stock_in_num_edit.getTag()).setQuantity("");
                        }

                    }
                });
                holder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataList.remove(position);
                        setDataList(getDataList());
                        // Type 104 also shows fixed text on the button instead of a count.
                        aq.id(R.id.btn_bulid_stock_warehouse).text("完成");
                    }
                });
            }

            return convertView;
        }

        /**
         * Holds the views of one row; which fields are filled depends on the layout that getView
         * inflated for the type.
         */
        public class ViewHolder { //抽象对象
            private ImageView iv_productImage; // 产品头像
            private TextView tv_productName; //"产品名称
            private TextView tv_productSellCode; //产品销售编码
            private TextView tv_productUnit; //产品单位
            private TextView tv_productStandard;//产品规格

            private TextView tv_warehouse_name;//"仓库名称"

            private EditText stock_in_num_edit;//入库数量

            private TextView stock_in_date_edit;//入库生产时间

            private EditText stock_in_money_edit;//入库初始化的钱数

            private ImageView stock_delete_image_view;//删除

            private TextView stock_count;//库存数量
        }
    }

}
