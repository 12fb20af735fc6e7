/*
 * Lets the user pick products for a stock operation (in, out, transfer or count), select up to 30
 * of them and pass them to a confirm screen, with an alternative QR scanning mode. initViews reads
 * the StockInfo and operation type from the intent, then builds the views, the two dialog adapters
 * and a hidden QR fragment. Loading is a chain of calls: doLoadBrandAction loads brands for the
 * current productType, doLoadProperties loads properties for the chosen brand, and
 * loadProductListByProperty restarts the paged list. The paged list reads productType, brand and
 * properties at load time. selectedProductSkus is shared by the list adapter, the selection
 * listener and the screens this activity opens.
 */
package com.ralbevex.cynevio.activity.stock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.entity.stock.BrandListEntity;
import com.ralbevex.cynevio.entity.stock.ProductListEntity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.Properties;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.fragment.stock.StockQrFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.EasyDialog;
import com.ralbevex.cynevio.ui.pop.WithTwoListEasyDiaLog;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class NewStockInActivity extends BaseAc {
    /**
     * Bundle key under which the current selection is passed to the search screen.
     */
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";
    /**
     * Request code used to start the confirm screen; onActivityResult matches it to reset the
     * selection after a successful submit.
     */
    public static final int REQUEST_FINISH=0x00004e21;

    /**
     * 手动入库 或者库存盘点
     */
    private XListView xList; // 产品列表
    /**
     * Pages products into xList; its doLoad reads productType, brand and properties when each load
     * runs, so those fields must be set before a load is started.
     */
    private PagedListListener<ProductSku> pagedListListener;
    /**
     * Renders mMenuNames and highlights the current brand; built in initDialogAdapter.
     */
    private BaseAdapter brandAdapter;
    private BaseAdapter propertiesAdapter;
    private RadioButton customerRadioBtn; // 院装产品
    private RadioButton hospitalRadioBtn; // 客装产品
    private RadioButton easyConsumed; // 易耗品产品
    private TextView productInfor;// 头部产品信息
    private RadioGroup stockWay;// 入库方式

    /**
     * Comes from the intent; its inventory code is sent with every service call and read without a
     * null check, so the caller must supply it.
     */
    private StockInfo stockInfo;//入库对象

    /**
     * Reassigned to whichever per-type brand cache is current, in initEasyDialog or
     * doLoadBrandAction, rather than filled item by item.
     */
    private List<BrandListEntity.ResultListBean> mMenuNames = new ArrayList<BrandListEntity.ResultListBean>();// 存放brand数据
    private List<Properties> itemMenuNames = new ArrayList<Properties>();// 属性集合用来存放属性的名字

    /**
     * Currently chosen brand; set to null when the current type has no brands, which doLoad turns
     * into an empty brand code.
     */
    private BrandListEntity.ResultListBean brand = new BrandListEntity.ResultListBean();
    /**
     * Replaced with a fresh Properties on every doLoadProperties call; its code is sent as the
     * property filter of the product query.
     */
    private Properties properties = new Properties(); // 当前选中的属性

    /**
     * Added hidden in initQrFragment and shown or hidden by the stockWay radio group.
     */
    private StockQrFragment stockQrFragment;//扫码入库fragment

    /**
     * Shows the "下一步（n/30）" counter and opens the confirm screen when tapped.
     */
    private TextView limitCount;

    /**
     * Starts false so the first brand and property load fills the header and list; the shown code
     * only sets it to true, from a type tab tap, after which property loads open the dialog
     * instead.
     */
    private boolean click;

    /**
     * True while QR mode is selected; type tab taps then only pass the new type to the fragment
     * and open no dialog.
     */
    private boolean isQr;

    /**
     * Defaults to 101 when the intent has no "inOutType" extra; it also picks the title in
     * initView and the log screen in onRightClick.
     */
    private int inOrOutType; // 101入库 102出库 103调库 104盘点

    private String productTypeString; //当前选择商品tab的提示字符串

    private EasyDialog easyDialog;
    private FragmentManager supportFragmentManager;
    private EditText searchEdit;

    /**
     * Brand caches per product type, filled by doLoadBrandAction; an empty cache makes the next
     * tap on that tab request brands again.
     */
    private List<BrandListEntity.ResultListBean> brandCustomList = new ArrayList<BrandListEntity.ResultListBean>();
    private List<BrandListEntity.ResultListBean> brandCompanyList = new ArrayList<BrandListEntity.ResultListBean>();
    private List<BrandListEntity.ResultListBean> brandYHPList = new ArrayList<BrandListEntity.ResultListBean>();
    /**
     * One of "PRODUCT_CUSTOM", "PRODUCT_COMPANY" or "PRODUCT_YHP"; doLoadBrandAction,
     * doLoadProperties, doLoad and initEasyDialog all key off it.
     */
    private String productType;
    /**
     * Created once as an ArrayList and never reassigned, which is what makes the ArrayList cast in
     * the search click listener succeed.
     */
    private List<ProductSku> selectedProductSkus = new ArrayList<ProductSku>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Set before initView because handleData ends by calling doLoadBrandAction, which captures
        // productType for its request.
        productType = "PRODUCT_CUSTOM";
        setContentView(R.layout.activity_new_stock_in);
        stockInfo= (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        inOrOutType = getIntent().getIntExtra("inOutType", 101);
        initView();
        initDialogAdapter();
        // The fragment is created last; every listener that dereferences stockQrFragment runs only
        // on a later user action.
        initQrFragment();
    }

    /**
     * Adds and hides the fragment in one transaction, so it is attached with its arguments but
     * invisible until QR mode is chosen.
     */
    private void initQrFragment() {
        stockQrFragment=new StockQrFragment();
        Bundle bundle =new Bundle();
        bundle.putInt("inOrOutType", inOrOutType);
        bundle.putSerializable("STOCK", stockInfo);
        stockQrFragment.setArguments(bundle);
        supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.stock_way_container, stockQrFragment);
        fragmentTransaction.hide(stockQrFragment).commit();
    }

    /**
     * Returns the live list itself, so a caller sees and changes the same selection the adapter
     * uses.
     */
    public List<ProductSku> getSelectedProductSkus() {
        return selectedProductSkus;
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Only 101 to 104 change the defaults. 102 also relabels the way radios for outbound use,
        // and 103 and 104 hide the top choose bar. Any other value keeps the layout as is.
        if (inOrOutType == 101) {
            setTitle("入库");
            setRightText("入库记录");
            aq.id(R.id.edit_search_product).visibility(View.VISIBLE);
        } else if (inOrOutType == 102) {
            setTitle("出库");
            setRightText("出库记录");
            aq.id(R.id.edit_search_product).visibility(View.VISIBLE);
            aq.id(R.id.tv_stock_type).getTextView().setText("出库方式");
            ((RadioButton) aq.id(R.id.stock_way_hand).getView()).setText("手动出库");
            ((RadioButton) aq.id(R.id.stock_way_qr).getView()).setText("扫码出库");
        } else  if (inOrOutType == 104) {
            setTitle("盘点");
            setRightText("盘点记录");
            aq.id(R.id.top_choose_rel).visibility(View.GONE);
            aq.id(R.id.edit_search_product).visibility(View.VISIBLE);
        } else  if (inOrOutType == 103) {
            setTitle("调库");
            setRightText("调库记录");
            aq.id(R.id.top_choose_rel).visibility(View.GONE);
            aq.id(R.id.edit_search_product).visibility(View.VISIBLE);
        }
        // Header label matching the initial "PRODUCT_CUSTOM" type.
        productTypeString = "客装产品";
        customerRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_customer_radio_button).getView();
        hospitalRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_hospital_radio_button).getView();
        easyConsumed = (RadioButton) aq.id(R.id.easy_consumed_radio_button).getView();
        productInfor = aq.id(R.id.stock_hand_product_info).getTextView(); // 产品系列信息栏
        xList = (XListView) aq.id(R.id.stock_hand_listView).getView();
        limitCount = aq.id(R.id.tv_limit_count).getTextView();
        stockWay = (RadioGroup) aq.id(R.id.in_or_out_stock_way).getView();
        // Must run after xList and limitCount are found, since the paged listener wraps xList.
        // handleClickEvent likewise needs the radio buttons found above.
        handleData();
        handleClickEvent();

        stockWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.stock_way_hand:
                        // Leaving QR mode shuts down the fragment's inactivityTimer before hiding
                        // it; entering QR mode only shows the fragment.
                        stockQrFragment.inactivityTimer.shutdown();
                        supportFragmentManager.beginTransaction().hide(stockQrFragment).commit();
                        isQr=false;
                        break;
                    case R.id.stock_way_qr:
                        supportFragmentManager.beginTransaction().show(stockQrFragment).commit();
                        isQr=true;
                        break;
                    default:
                        break;
                }
            }
        });

        aq.id(R.id.edit_search_product).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the operation type, the stock and the current
                // selection, so it can continue from the same state.
                Bundle bundle = new Bundle();
                bundle.putInt("inOutType", inOrOutType);
                bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
                bundle.putSerializable(SELECTED_PRODUCT, (ArrayList<ProductSku>) selectedProductSkus);
                GoPageUtil.goPage(NewStockInActivity.this, NewStockSerchActivity.class, bundle);
            }
        });
    }

    /* 根据条件查产品名称或者产品编号 */
    private void searchProductByNameOrNumber() {
        loadProductListByProperty();
    }

    /**
     * 设置弹出框adapter
     */
    private void initDialogAdapter() {
        // Each call inflates a new row instead of reusing convertView. The row whose brand code
        // equals the current brand's code is drawn white and the others use bgColor.
        brandAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mMenuNames.size();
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
            public View getView(int position, View convertView, ViewGroup parent) {

                convertView = LayoutInflater.from(NewStockInActivity.this).inflate(
                        R.layout.common_select_cell, null);
                LinearLayout relCommen = (LinearLayout) convertView
                        .findViewById(R.id.relCommen);
                if (!mMenuNames.get(position).getBrandCode().equals(brand.getBrandCode())) {
                    relCommen.setBackgroundColor(getResources().getColor(
                            R.color.bgColor));
                } else {
                    relCommen.setBackgroundColor(getResources().getColor(
                            R.color.white));
                }
                TextView nameTextView = (TextView) convertView
                        .findViewById(R.id.left_form_cell_text);
                nameTextView.setText(mMenuNames.get(position).getBrandName());
                return convertView;
            }

        };

        // Rows show the property name and its count in brackets, for example "(12)". The row whose
        // protCode equals the current property's code is colored title_bg.
        propertiesAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                if (itemMenuNames != null) {
                    return itemMenuNames.size();
                }
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = LayoutInflater.from(NewStockInActivity.this).inflate(
                        R.layout.common_select_cell, null);
                TextView nameTextView = (TextView) convertView.findViewById(R.id.left_form_cell_text);
                TextView numTextView = (TextView) convertView.findViewById(R.id.middle_form_cell_text);
                convertView.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                convertView.findViewById(R.id.middle_form_cell_text).setVisibility(View.VISIBLE);
                nameTextView.setText(itemMenuNames.get(position).getProtName());
                numTextView.setText("(" + itemMenuNames.get(position).getNum() + ")");
                if (itemMenuNames.size() != 0
                        && itemMenuNames.get(position).getProtCode().equals(properties.getProtCode())) {
                    nameTextView.setTextColor(getResources().getColor(R.color.title_bg));
                } else {
                    nameTextView.setTextColor(getResources().getColor(R.color.form_name));
                }
                return convertView;
            }
        };

    }

    // 事件处理
    private void handleClickEvent() {
        //限制30
        limitCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty selection it only shows a toast. Otherwise the selection is sent
                // as JSON under "data", together with the stock, type, inventory code and
                // inventory type. The confirm screen is opened for a result with REQUEST_FINISH.
                Bundle bundle = new Bundle();
                if (selectedProductSkus.isEmpty()) {
                    UIUtils.showToast(NewStockInActivity.this, "您还没有选中产品");
                } else {
                    bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
                    bundle.putString("data", JsonUtil.toJson(selectedProductSkus));
                    bundle.putInt("inOrOutType", inOrOutType);
                    bundle.putString("inventoryCode", stockInfo.getInventoryCode());
                    bundle.putString("InventoryType", stockInfo.getInventoryType());
                    GoPageUtil.goPage(NewStockInActivity.this, NewStockOutSureActivity.class, bundle, REQUEST_FINISH);
                }
            }
        });
        // Each of the three type tabs sets productType, passes it to the QR fragment and sets the
        // header label. In hand mode it builds the dialog anchored to the tab. If that type's
        // brand cache is empty it loads brands; otherwise it keeps the current brand when the
        // cache contains it, else takes the first, and loads its properties. Because click is now
        // true, the properties callback shows the dialog.
        hospitalRadioBtn
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        click = true;
                        productType = "PRODUCT_CUSTOM";
                        stockQrFragment.setProductType(productType);
                        productTypeString = "客装产品";
                        if (!isQr) {
                            easyDialog = initEasyDialog(v);
                            if (brandCustomList.size() == 0) {
                                doLoadBrandAction();
                            } else {
                                // contains relies on the bean's equals; a brand left over from
                                // another type falls back to this type's first cached brand.
                                if (!brandCustomList.contains(brand)) {
                                    brand = brandCustomList.get(0);
                                }
                                doLoadProperties(brand.getBrandCode());
                            }
                        }
                    }
                });

        customerRadioBtn
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        click = true;
                        productType = "PRODUCT_COMPANY";
                        productTypeString = "院装产品";
                        stockQrFragment.setProductType(productType);
                        if (!isQr) {
                            easyDialog = initEasyDialog(v);
                            if (brandCompanyList.size() == 0) {
                                doLoadBrandAction();
                            } else {
                                if (!brandCompanyList.contains(brand)) {
                                    brand = brandCompanyList.get(0);
                                }
                                doLoadProperties(brand.getBrandCode());
                            }
                        }
                    }
                });

        // Example: tap this tab with brandYHPList empty. doLoadBrandAction runs for "PRODUCT_YHP",
        // its callback caches the list and takes the first brand, and doLoadProperties then shows
        // the dialog.
        easyConsumed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                click = true;
                productType = "PRODUCT_YHP";
                productTypeString = "易耗品";
                stockQrFragment.setProductType(productType);
                if (!isQr) {
                    easyDialog = initEasyDialog(v);
                    if (brandYHPList.size() == 0) {
                        doLoadBrandAction();
                    } else {
                        if (!brandYHPList.contains(brand)) {
                            brand = brandYHPList.get(0);
                        }
                        doLoadProperties(brand.getBrandCode());
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a REQUEST_FINISH result with RESULT_OK and a true "success" extra acts. It clears
        // the selection, reloads page one and shows "下一步（0/30）". A null data intent is ignored.
        if (data!=null) {
            switch (requestCode) {
                case REQUEST_FINISH:
                    if (resultCode==RESULT_OK) {
                        if (data.getBooleanExtra("success", false)) {
                            selectedProductSkus.clear();
                            loadProductListByProperty();
                            limitCount.setText("下一步（" + selectedProductSkus.size() + "/30）");
                        }
                    }
                    break;
            }
        }
    }

    // 数据处理
    private void handleData() {
        StockInSelectProductAdapter adapter = new StockInSelectProductAdapter(
                this);
        adapter.setOnSelectListener(new OnSelectProductListener() {
            @Override
            public void onSelected(ProductSku productSku, boolean isOn) {
                // Adding does not check for duplicates; the adapter only reports a select for an
                // item that was unchecked. Deselecting matches entries by productCode.
                if (isOn) {
                    selectedProductSkus.add(productSku);
                } else {
                    for (int i = 0; i < selectedProductSkus.size(); i++) {
                        if (productSku.getProductCode().equals(selectedProductSkus.get(i).getProductCode())) {
                            selectedProductSkus.remove(selectedProductSkus.get(i));
                        }
                    }
                }
                // The counter mirrors the list size; 30 is the limit enforced in the adapter's row
                // click.
                limitCount.setText("下一步（" + selectedProductSkus.size() + "/30）");
            }
        });

        // The anonymous doLoad asks the service for the given page at 20 items per page, filtered
        // by shop, type, brand code, property code and inventory code. It wraps the page content
        // and head into a BaseListModel for the listener.
        pagedListListener = new PagedListListener<ProductSku>(aq, xList,
                adapter) {
            @Override
            @SuppressLint("DefaultLocale")
            protected BaseListModel<ProductSku> doLoad(int curPage, int pageSize) {
                // A null brand (a type with no brands) sends an empty brand code.
                BrandListEntity.ResultListBean currentBrand = brand;
                ProductListEntity productListEntity =
                        StockService.getInstance().getProductList
                                (Local.getUser().getShopCode() , productType, currentBrand == null ? "" : currentBrand.getBrandCode(),
                                        properties.getProtCode(), stockInfo.getInventoryCode(),
                                        curPage, 20, "");
                List<ProductSku> productSkuList = productListEntity.getPageList().getContent();
                BaseListModel<ProductSku> baseListModel = new BaseListModel<ProductSku>();
                baseListModel.setLists(productSkuList);
                baseListModel.setHead(productListEntity.getHead());
                return baseListModel;
            }

        };
        // 默认加载品牌信息
        doLoadBrandAction();
    }

    /**
     * Binds ProductSku rows and drives selection: each row's check state is derived from
     * selectedProductSkus, and taps report through onSelectProductListener.
     */
    class StockInSelectProductAdapter extends BaseArrayAdapter<ProductSku, StockInSelectProductAdapter.ViewHolder> {
        private OnSelectProductListener onSelectProductListener;

        public StockInSelectProductAdapter(Context c) {
            super(c, R.layout.item_stock_in_select);

        }

        public void setOnSelectListener(OnSelectProductListener onSelectProductListener) {
            this.onSelectProductListener = onSelectProductListener;
        }

        @Override
        protected StockInSelectProductAdapter.ViewHolder initViewHolder(View v,
                                                                        StockInSelectProductAdapter.ViewHolder holder) {
            holder = new StockInSelectProductAdapter.ViewHolder();
            holder.selectLinear = (LinearLayout) v.findViewById(R.id.select_linear_layout);
            holder.productImage = (ImageView) v.findViewById(R.id.productImage);
            holder.productName = (TextView) v.findViewById(R.id.productName);
            holder.productSellCode = (TextView) v.findViewById(R.id.productSellCode);
            holder.productUnit = (TextView) v.findViewById(R.id.productUnit);
            holder.productStandard = (TextView) v.findViewById(R.id.productStandard);
            holder.selectedStatus = (ImageView) v.findViewById(R.id.image_select_status);
            return holder;
        }

        @Override
        protected View initView(int position, StockInSelectProductAdapter.ViewHolder holder,
                                final ProductSku item, View v, ViewGroup parent) {
            // The image is reset to the default first because rows are reused, then set from the
            // cover or the default drawable.
            GlideUtil.loadImageWithSize(NewStockInActivity.this, "", holder.productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
            // With a cover, the small image is shown and tapping opens the middle-size one.
            // Without one, the listener is cleared so a reused row does not open the previous
            // item's image.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), NewStockInActivity.this);
                    }
                });
            } else {
                aq.id(holder.productImage).image(R.drawable.default_card_icon);
                holder.productImage.setOnClickListener(null);
                holder.productImage.setClickable(false);
            }
            holder.productName.setText(item.getProductName());
            holder.productSellCode.setText("编号：" + Strings.text(item.getGoodsNumber()));
            holder.productUnit.setText("单位：" + Strings.text(item.getGoodsUnit()));
            holder.productStandard.setText("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
            // Re-marks items whose productCode is in the selection, so freshly loaded pages keep
            // their checks; this loop only ever sets checked to true.
            for (int i = 0; i < selectedProductSkus.size(); i++) {
                if (selectedProductSkus.get(i).getProductCode().equals(item.getProductCode())) {
                    item.setChecked(true);
                    break;
                }
            }
            if (item.isChecked()) {
                holder.selectedStatus.setImageResource(R.drawable.stock_checked);
            } else {
                holder.selectedStatus.setImageResource(R.drawable.stock_unchecked);
            }
            holder.selectLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //限制30
                    if (selectedProductSkus.size() < 30) {
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                        onSelectProductListener.onSelected(item, item.isChecked());
                        notifyDataSetChanged();
                    } else if (item.isChecked()) {
                        item.setChecked(false);
                        onSelectProductListener.onSelected(item, item.isChecked());
                        notifyDataSetChanged();
                    } else {
                        UIUtils.showToast(NewStockInActivity.this, "选择数量不能大于30");
                    }
                }
            });
            return v;
        }

        /**
         * Caches the row's child views, found once in initViewHolder.
         */
        public class ViewHolder {
            public ImageView productImage;
            public TextView productName, productSellCode, productUnit, productStandard;
            public LinearLayout selectLinear;
            public ImageView selectedStatus;
        }
    }

    /**
     * Callback from the adapter with the tapped item and its new checked state.
     */
    interface OnSelectProductListener {
        void onSelected(ProductSku sku, boolean isSelected);
    }

    @Override
    public void onRightClick() {
        // Type 104 opens the count log with the inventory code and type. Every other type opens
        // the record list with the type and stock, then plays the left slide animation.
        if (inOrOutType==104) {
            Bundle bundle = new Bundle();
            Logger.e("code", stockInfo.getInventoryCode());
            bundle.putString("inventoryCode",stockInfo.getInventoryCode());
            bundle.putString("InventoryType",stockInfo.getInventoryType());
            GoPageUtil.goPage(this, StockCheckLogListActivity.class, bundle);
            UIUtils.anim2Left(this);
        }else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", inOrOutType);
            bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
            GoPageUtil.goPage(this, NewStockListActivity.class, bundle);
            UIUtils.anim2Left(this);
        }
    }

    private void doLoadBrandAction() {
        // The type is captured at request time. A response that arrives after the user switched
        // tabs is still stored in the right cache, but then returns without touching mMenuNames,
        // brand or the list.
        final String requestType = productType;
        aq.action(new Action<BrandListEntity>() {
            @Override
            public BrandListEntity action() {
                return StockService.getInstance()
                        .getAllBrandByInventoryCode(requestType, stockInfo.getInventoryCode());
            }

            @Override
            public void callback(int code, String url, BrandListEntity brandListEntity,
                                 AjaxStatus status) {
                // Only code 0 is handled, and a null result list becomes an empty one. An empty
                // list sets brand to null, disables pull-to-load and shows a toast. Otherwise it
                // takes the first brand and chains to doLoadProperties.
                if (code == 0) {
                    List<BrandListEntity.ResultListBean> brandModelList;
                    if (brandListEntity.getResultList() == null) {
                        brandModelList = new ArrayList<BrandListEntity.ResultListBean>();
                    } else {
                        brandModelList = brandListEntity.getResultList();
                    }
                    if (requestType.equals("PRODUCT_CUSTOM")) {
                        brandCustomList = brandModelList;
                    } else if (requestType.equals("PRODUCT_COMPANY")){
                        brandCompanyList = brandModelList;
                    } else if (requestType.equals("PRODUCT_YHP")) {
                        brandYHPList = brandModelList;
                    }
                    if (!requestType.equals(productType)) {
                        return;
                    }
                    mMenuNames = brandModelList;
                    if (brandModelList.size() != 0) {
                        brand = brandModelList.get(0);
                        xList.setPullLoadEnable(true);
                    } else {
                        brand = null;
                        xList.setPullLoadEnable(false);
                    }
                    brandAdapter.notifyDataSetChanged();
                    if (brand != null) {
                        doLoadProperties(brand.getBrandCode());
                    } else {
                        UIUtils.showToast(NewStockInActivity.this, "您还没有添加品牌！");
                    }
                }
            }
        });
    }

    /**
     * 加载属性列表
     */
    private void doLoadProperties(final String productBrandCode) {
        // properties is reset before the async call, so a list load started meanwhile uses an
        // empty property filter.
        properties = new Properties();
        aq.action(new Action<BaseListModel<Properties>>() {

            @Override
            public BaseListModel<Properties> action() {
                return StockService.getInstance().getAllProperties(
                        productType, productBrandCode,stockInfo.getInventoryCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<Properties> object, AjaxStatus status) {
                // On code 0 a null list becomes empty and the adapter is refreshed. If click is
                // set, the dialog is shown. Otherwise the header reads, for example, "客装产品·<brand
                // name>·全部" and the product list reloads.
                if (code == 0) {
                    if (object.getLists() == null) {
                        itemMenuNames = new ArrayList<Properties>();
                    } else {
                        itemMenuNames = object.getLists();
                    }
                    if (propertiesAdapter != null) {
                        propertiesAdapter.notifyDataSetChanged();
                    }
                    if (itemMenuNames.size() != 0 && properties == null) {
                        properties = itemMenuNames.get(0);
                    }
                    if (click) {
                        easyDialog.show();
                    } else {
                        productInfor.setText(productTypeString + "·"
                                + brand.getBrandName() + "·"+"全部");
                        loadProductListByProperty();
                    }
                }
            }
        });
    }

    /* 根据属性加载产品列表 */
    private void loadProductListByProperty() {
        // Resets to page one before starting, so a changed filter never continues from an older
        // page.
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }

    /**
     * Points mMenuNames at the current type's cache and refreshes both adapters before building
     * the two-list dialog. A brand tap selects that brand and loads its properties. A property tap
     * sets the filter, updates the header, reloads the list and dismisses the dialog.
     */
    private EasyDialog initEasyDialog(View attachedView) {
        if (productType.equals("PRODUCT_CUSTOM")) {
            mMenuNames = brandCustomList;
        } else if (productType.equals("PRODUCT_COMPANY")) {
            mMenuNames = brandCompanyList;
        } else if (productType.equals("PRODUCT_YHP")) {
            mMenuNames = brandYHPList;
        }
        brandAdapter.notifyDataSetChanged();
        propertiesAdapter.notifyDataSetChanged();
        AdapterView.OnItemClickListener onBrandClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                brandAdapter.notifyDataSetChanged();
                brand = mMenuNames.get(position);
                doLoadProperties(brand.getBrandCode());
            }

        };

        AdapterView.OnItemClickListener onPropertyClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                properties = itemMenuNames.get(position);
                productInfor.setText(productTypeString + "·" + brand.getBrandName() + "·" + properties.getProtName());
                loadProductListByProperty();
                easyDialog.dismiss();
            }
        };
        // The dialog is placed below the anchor tab, does not fill the parent, and closes when
        // touched outside.
        return new WithTwoListEasyDiaLog(this, onPropertyClickListener,
                propertiesAdapter, onBrandClickListener, brandAdapter, "STOCK_PRODUCT")
                .setLocationByAttachedView(attachedView)
                .setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(attachedView).setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setTouchOutsideDismiss(true).setMatchParent(false)
                .setOutsideColor(
                        getResources().getColor(R.color.outside_color_trans));
    }
}
