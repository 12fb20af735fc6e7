/*
 * Lets the user pick up to 30 product SKUs from one stock's inventory and returns the picked list
 * to the calling screen. Products are filtered by product type, brand and property. Startup reads
 * the stock and the earlier selection from the intent, builds a paged product list and loads
 * brands for the default type. Each brand load chains to a properties load, which either opens the
 * two-list filter dialog (after a radio tap) or reloads the product list. The fields productType,
 * brand, properties and mStockInfo feed every server call, and selectedProductSkus is the
 * selection that row taps edit and that the next button or the search page hands back through
 * setResult.
 */
package com.ralbevex.cynevio.activity.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.EasyDialog;
import com.ralbevex.cynevio.ui.pop.WithTwoListEasyDiaLog;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：产品选择（多选）
 */
public class NewStockInSelectMoreActivity extends BaseAc {
    /**
     * Request code for the search page; onActivityResult only acts on results carrying this code.
     */
    private int SERCH = 111;
    private StockInfo mStockInfo;
    /**
     * Holds the inOrOutType extra; 101 to 104 pick the title in initView, and the value is
     * forwarded to the search page as inOutType.
     */
    private int type;
    private RadioButton easyConsumed;
    private RadioButton hospitalRadioBtn;
    private RadioButton customerRadioBtn;
    private TextView productInfor;
    private XListView xList;
    private TextView limitCount;
    /**
     * Points at one of the three per-type brand caches, the same list object and not a copy,
     * chosen by initEasyDialog or the brand callback; brandAdapter reads its size and rows from
     * here.
     */
    private List<BrandListEntity.ResultListBean> mMenuNames = new ArrayList<>();
    /**
     * Replaced as a whole by each properties load; propertiesAdapter reads it.
     */
    private List<Properties> itemMenuNames = new ArrayList<>();
    /**
     * Currently selected brand; the brand callback sets it to null when the loaded list is empty,
     * and radio taps test it against a cache with contains, so ResultListBean equality decides
     * whether it is kept.
     */
    private BrandListEntity.ResultListBean brand = new BrandListEntity.ResultListBean();
    /**
     * Starts as an empty instance and is replaced when the user taps a property row; doLoad sends
     * its code as the property filter.
     */
    private Properties properties = new Properties();
    private EasyDialog easyDialog;
    /**
     * Starts at PRODUCT_CUSTOM to match the label set in initView, so the first brand load in
     * handleData fetches that type.
     */
    private String productType = "PRODUCT_CUSTOM";
    /**
     * False until any radio button is tapped and never set back to false here; while false, a
     * properties load reloads products, and once true it opens the dialog instead.
     */
    private boolean click;
    private BaseAdapter brandAdapter;
    private BaseAdapter propertiesAdapter;
    /**
     * Per-type brand caches; an empty list makes the next tap on that type fetch brands again
     * instead of reusing the cache.
     */
    private List<BrandListEntity.ResultListBean> brandCustomList = new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandCompanyList = new ArrayList<>();
    private List<BrandListEntity.ResultListBean> brandYHPList = new ArrayList<>();
    /**
     * Replaced in initView by the caller's list; the row click handler keeps it at no more than 30
     * entries.
     */
    private ArrayList<ProductSku> selectedProductSkus = new ArrayList<ProductSku>();
    private String productTypeString;

    private PagedListListener<ProductSku> pagedListListener;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_product);
        // Required: every service call reads this stock's inventory code.
        mStockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");

        type = getIntent().getExtras().getInt("inOrOutType");

        // Puts the search icon as the left drawable of the right-hand title text, which
        // onRightClick handles.
        Drawable right = getBaseContext().getResources().getDrawable(R.drawable.iv_serch);
        aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);

        // initView starts the first brand load before initDialogAdapter assigns brandAdapter and
        // propertiesAdapter, which that load's callbacks call notifyDataSetChanged on.
        initView();
        initDialogAdapter();
    }

    //点击搜索，进入搜索页面
    @Override
    public void onRightClick() {
        super.onRightClick();
        // Sends the current selection, stock and type to the search page; its result returns under
        // SERCH.
        Bundle bundle = new Bundle();
        bundle.putInt("inOutType", type);
        bundle.putBoolean("isMore", true);
        bundle.putSerializable("SELECTED_PRODUCT", selectedProductSkus);
        bundle.putSerializable("SELECTED_STOCK_INFO", mStockInfo);
        GoPageUtil.goPage(this, NewStockSerchActivity.class, bundle, SERCH);

    }

    private void initView() {
        // Chooses the title from the type; any other value leaves the layout's title in place.
        if (type == 101)
            setTitle("选择更多产品入库");
        else if (type == 102)
            setTitle("选择更多产品出库");
        else if (type == 103)
            setTitle("选择更多产品调库");
        else if (type == 104)
            setTitle("选择更多产品盘点");
        productTypeString = "客装产品";
        customerRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_customer_radio_button).getView();
        hospitalRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_hospital_radio_button).getView();
        easyConsumed = (RadioButton) aq.id(R.id.easy_consumed_radio_button).getView();
        productInfor = aq.id(R.id.stock_hand_product_info).getTextView();
        xList = (XListView) aq.id(R.id.stock_hand_listView).getView();
        limitCount = aq.id(R.id.tv_limit_count).getTextView();
        // Must be non-null, since its size is read on the next line and rows test membership
        // against it.
        selectedProductSkus = (ArrayList<ProductSku>) getIntent().getSerializableExtra("SELECTED_PRODUCT");
        // Button label shows the selected count against the cap of 30.
        aq.id(limitCount).text("下一步(" + selectedProductSkus.size() + "/30)");

        handleData();
        handleClickEvent();
    }

    private void handleClickEvent() {
        // Returns the current selection to the caller as it stands, with no further check.
        limitCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SELECTED_PRODUCT, selectedProductSkus);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Each radio tap sets the type and its label, builds a new dialog anchored on the tapped
        // button, then either fetches brands (empty cache) or reuses the cache. In the second case
        // it keeps the current brand only if the cache contains it, and then loads properties.
        // Because click is now true, the properties callback shows the dialog.
        customerRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = true;
                productType = "PRODUCT_COMPANY";
                productTypeString = "院装产品";
                easyDialog = initEasyDialog(v);
                if (brandCompanyList.size() == 0)
                    doLoadBrandAction();
                else {
                    // Example: a brand picked under PRODUCT_CUSTOM, then this tap, falls back to
                    // the first company brand unless an equal brand is in brandCompanyList.
                    if (!brandCompanyList.contains(brand)) {
                        brand = brandCompanyList.get(0);
                    }
                    doLoadProperties(brand.getBrandCode());
                }
            }
        });
        // Same flow as above for the PRODUCT_CUSTOM type and its cache.
        hospitalRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = true;
                productType = "PRODUCT_CUSTOM";
                productTypeString = "客装产品";
                easyDialog = initEasyDialog(v);
                if (brandCustomList.size() == 0)
                    doLoadBrandAction();
                else {
                    if (!brandCustomList.contains(brand)) {
                        brand = brandCustomList.get(0);
                    }
                    doLoadProperties(brand.getBrandCode());
                }
            }
        });
        // Same flow for the PRODUCT_YHP type and its cache.
        easyConsumed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click = true;
                productType = "PRODUCT_YHP";
                productTypeString = "易耗品";
                easyDialog = initEasyDialog(v);
                if (brandYHPList.size() == 0)
                    doLoadBrandAction();
                else {
                    if (!brandYHPList.contains(brand)) {
                        brand = brandYHPList.get(0);
                    }
                    doLoadProperties(brand.getBrandCode());
                }

            }
        });
    }

    /**
     * Points mMenuNames at the cache for the current productType and refreshes both adapters
     * before building the dialog. A brand tap selects that brand and reloads its properties, whose
     * callback shows the dialog again. A property tap stores the property, updates the header,
     * reloads products from page 1 and closes the dialog.
     */
    private EasyDialog initEasyDialog(View v) {
        if (productType.equals("PRODUCT_CUSTOM"))
            mMenuNames = brandCustomList;
        else if (productType.equals("PRODUCT_COMPANY"))
            mMenuNames = brandCompanyList;
        else if (productType.equals("PRODUCT_YHP"))
            mMenuNames = brandYHPList;
        brandAdapter.notifyDataSetChanged();
        propertiesAdapter.notifyDataSetChanged();
        AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brandAdapter.notifyDataSetChanged();
                brand = mMenuNames.get(position);
                doLoadProperties(brand.getBrandCode());

            }
        };
        AdapterView.OnItemClickListener o1 = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                properties = itemMenuNames.get(position);
                // Header reads type label, brand name and property name joined by a middle dot.
                productInfor.setText(productTypeString + "·" + brand.getBrandName() + "·" + properties.getProtName());
                loadProductListByProperty(properties);
                easyDialog.dismiss();

            }
        };
        // Builds a new dialog on every tap. The caller stores the returned dialog into the field.
        return new WithTwoListEasyDiaLog(
                NewStockInSelectMoreActivity.this, o1, propertiesAdapter, o, brandAdapter, "STOCK_PRODUCT")
                .setLocationByAttachedView(v)
                .setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(v)
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setOutsideColor(getResources().getColor(R.color.outside_color_trans));
    }

    private void initDialogAdapter() {
        // Brand list adapter; it inflates a fresh row on every call without reusing convertView.
        // The row whose brand code equals the current brand's code gets a white background, and
        // every other row gets bgColor.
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
                View view = LayoutInflater.from(NewStockInSelectMoreActivity.this).inflate(R.layout.common_select_cell, null);
                LinearLayout relCommen = (LinearLayout) view.findViewById(R.id.relCommen);
                if (!mMenuNames.get(position).getBrandCode().equals(brand.getBrandCode())) {
                    relCommen.setBackgroundColor(getResources().getColor(R.color.bgColor));
                } else {
                    relCommen.setBackgroundColor(getResources().getColor(R.color.white));
                }
                ((TextView) view.findViewById(R.id.left_form_cell_text)).setText(mMenuNames.get(position).getBrandName());
                return view;
            }
        };

        // Property list adapter; each row shows the property name with its count in parentheses,
        // hides the right-hand image and shows the middle text.
        propertiesAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list counts as zero rows.
                if (itemMenuNames != null)
                    return itemMenuNames.size();
                else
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

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(NewStockInSelectMoreActivity.this).inflate(R.layout.common_select_cell, null);
                TextView name = (TextView) view.findViewById(R.id.left_form_cell_text);
                TextView num = (TextView) view.findViewById(R.id.middle_form_cell_text);
                view.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);
                view.findViewById(R.id.middle_form_cell_text).setVisibility(View.VISIBLE);
                name.setText(itemMenuNames.get(position).getProtName());
                num.setText("(" + itemMenuNames.get(position).getNum() + ")");
                //当前选中的属性改变字体颜色值
                if (itemMenuNames.size() != 0 && itemMenuNames.get(position).getProtCode().equals(properties.getProtCode())) {
                    name.setTextColor(getResources().getColor(R.color.title_bg));
                } else {
                    name.setTextColor(getResources().getColor(R.color.form_name));
                }
                return view;

            }
        };
    }

    /**
     * Builds the product row adapter and the paged loader, then starts the brand load that finally
     * fills the list.
     */
    private void handleData() {
        /*
        *动态更新产品的选中的个数
        *
        * */
        StockInSelectProductAdapter adapter = new StockInSelectProductAdapter(this);
        adapter.setOnSelectListener(new OnSelectProductListener() {
            @Override
            public void onSelected(ProductSku item, boolean checked) {
                // Checking appends the item; unchecking scans the selection and removes entries
                // with the same product code.
                if (checked) {
                    selectedProductSkus.add(item);
                } else {
                    for (int i=0;i<selectedProductSkus.size();i++){
                        if (item.getProductCode().equals(selectedProductSkus.get(i).getProductCode())){
                            selectedProductSkus.remove(selectedProductSkus.get(i));

                        }

                    }
                }
                // The label is refreshed after every change so it tracks the cap of 30.
                limitCount.setText("下一步（" + selectedProductSkus.size() + "/30）");

            }
        });
        // The paged loader binds the list view to the adapter and calls doLoad with the page to
        // fetch; loadProductListByProperty resets it to page 1.
        pagedListListener = new PagedListListener<ProductSku>(aq, xList, adapter) {

            @Override
            protected BaseListModel<ProductSku> doLoad(int curPage, int perPage) {
                // Reads productType, brand, properties and mStockInfo at load time. These fields
                // should be set before loadProductListByProperty triggers a reload; a null brand
                // sends an empty brand code. Pages are always requested 20 at a time.
                BrandListEntity.ResultListBean currentBrand = brand;
                ProductListEntity listEntity = StockService.getInstance().getProductList(Local.getUser().getShopCode(),
                        productType,
                        currentBrand == null ? "" : currentBrand.getBrandCode(),
                        properties.getProtCode(),
                        mStockInfo.getInventoryCode(),
                        curPage, 20, "");
                // Page content becomes the model's rows, and the response head is copied so the
                // loader can read the response status.
                List<ProductSku> list = listEntity.getPageList().getContent();
                BaseListModel<ProductSku> model = new BaseListModel<>();
                model.setLists(list);
                model.setHead(listEntity.getHead());
                return model;
            }
        };
        // First load for the default PRODUCT_CUSTOM type; since click is still false, the chain
        // ends by setting the header to show all properties and loading page 1.
        doLoadBrandAction();
    }

    /*
    *
    *  获取品牌信息
    * */
    private void doLoadBrandAction() {
        // Captured so a late response is matched to the type it asked for, not to whatever type is
        // current when it arrives.
        final String requestType = productType;
        aq.action(new Action<BrandListEntity>() {

            @Override
            public BrandListEntity action() {
                return StockService.getInstance().getAllBrandByInventoryCode(requestType,  mStockInfo
                        .getInventoryCode());
            }

            @Override
            public void callback(int what, String url, BrandListEntity object, AjaxStatus status) {
                // Only what == 0 is handled; other outcomes leave caches, brand and lists
                // untouched.
                if (what == 0) {
                    List<BrandListEntity.ResultListBean> tempList;
                    // A null result list is cached as empty, which makes the next tap on that type
                    // fetch again.
                    if (object.getResultList() == null) {
                        tempList = new ArrayList<BrandListEntity.ResultListBean>();
                    } else {
                        tempList = object.getResultList();
                    }
                    // The type is captured when the request starts. The result is cached under
                    // the type it was requested for, and shown only if that type is still current.
                    if (requestType.equals("PRODUCT_CUSTOM")) {
                        brandCustomList = tempList;
                    } else if (requestType.equals("PRODUCT_COMPANY")) {
                        brandCompanyList = tempList;
                    } else if (requestType.equals("PRODUCT_YHP")) {
                        brandYHPList = tempList;
                    }
                    if (!requestType.equals(productType)) {
                        return;
                    }
                    // Example: a PRODUCT_CUSTOM request still in flight when the user switches to
                    // PRODUCT_YHP fills brandCustomList, then returns above and leaves the YHP
                    // display alone.
                    mMenuNames = tempList;
                    if (tempList.size() != 0) {
                        // The current brand is reset to the first loaded brand, discarding any
                        // earlier pick.
                        brand = tempList.get(0);
                    } else {
                        brand = null;
                    }
                    brandAdapter.notifyDataSetChanged();
                    if (brand != null) {
                        doLoadProperties(brand.getBrandCode());
                    } else {
                        // No brand means no properties load and no product reload; brand stays
                        // null.
                        UIUtils.showToast(NewStockInSelectMoreActivity.this, "您还没有添加品牌！");
                    }
                }
            }
        });
    }

    /**
     * Fetches properties for a brand, then either shows the dialog or reloads products depending
     * on click.
     */
    private void doLoadProperties(final String productBrandCode) {
        aq.action(new Action<BaseListModel<Properties>>() {

            @Override
            public BaseListModel<Properties> action() {
                // productType is read when the action runs, not captured, so it reflects the type
                // current at that moment.
                return StockService.getInstance().getAllProperties(productType, productBrandCode,  mStockInfo
                        .getInventoryCode());
            }

            @Override
            public void callback(int what, String url, BaseListModel<Properties> object, AjaxStatus status) {
                if (what == 0) {
                    // A null list becomes an empty one, so the adapter and the size check below
                    // never see null.
                    itemMenuNames = (object.getLists() == null) ? new ArrayList<Properties>() : object.getLists();

                    if (propertiesAdapter != null)
                        propertiesAdapter.notifyDataSetChanged();
                    // The first property is chosen only when properties is null; otherwise the
                    // earlier choice stays.
                    if (itemMenuNames.size() != 0 && properties == null) {
                        properties = itemMenuNames.get(0);
                    }

                    // After any radio tap, the dialog opens so the user picks a property. Before
                    // that, the header shows the type, the brand and the all-properties label, and
                    // products reload with the current property filter.
                    if (click) {
                        easyDialog.show();
                    } else {
                        productInfor.setText(productTypeString + "·" + brand.getBrandName() + "·" + "全部");
                        loadProductListByProperty(properties);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a result from the search page that has data and RESULT_OK; a missing or
        // false success extra leaves this screen open with its selection unchanged.
        if (null != data && requestCode == SERCH && resultCode == Activity.RESULT_OK) {
            boolean success = data.getBooleanExtra("success", false);
            if (success) {
                // The search page's list replaces the local selection and is passed straight back
                // to this screen's caller.
                selectedProductSkus = (ArrayList<ProductSku>) data.getSerializableExtra(SELECTED_PRODUCT);
                Intent intent = new Intent();
                intent.putExtra(SELECTED_PRODUCT, selectedProductSkus);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Resets paging to page 1 and starts a load; doLoad reads its filters from the fields, so they
     * must be set before this call.
     */
    private void loadProductListByProperty(Properties properties) {
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }

    /**
     * Product row adapter; it draws each SKU with its checked state and reports taps through
     * OnSelectProductListener.
     */
    class StockInSelectProductAdapter
            extends BaseArrayAdapter<ProductSku, StockInSelectProductAdapter.ViewHolder> {

        private OnSelectProductListener onSelectProductListener;

        public StockInSelectProductAdapter(Context c) {
            super(c, R.layout.item_stock_in_select);
        }

        public void setOnSelectListener(OnSelectProductListener onSelectListener) {
            this.onSelectProductListener = onSelectListener;
        }

        public class ViewHolder {

            public LinearLayout selectLinear;
            public ImageView productImage;
            public TextView productName;
            public TextView productSellCode;
            public TextView productUnit;
            public TextView productStandard;
            public ImageView selectedStatus;
        }

        /**
         * Builds a new holder from the inflated row's views; the incoming vh is not used.
         */
        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder vh) {
            ViewHolder holder = new ViewHolder();
            holder.selectLinear = (LinearLayout) view.findViewById(R.id.select_linear_layout);
            holder.productImage = (ImageView) view.findViewById(R.id.productImage);
            holder.productName = (TextView) view.findViewById(R.id.productName);
            holder.productSellCode = (TextView) view.findViewById(R.id.productSellCode);
            holder.productUnit = (TextView) view.findViewById(R.id.productUnit);
            holder.productStandard = (TextView) view.findViewById(R.id.productStandard);
            holder.selectedStatus = (ImageView) view.findViewById(R.id.image_select_status);
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, final ProductSku item, View convertView, ViewGroup parent) {
            // A cover shows the small image and a tap opens the middle-size one. Without a cover,
            // the default icon is shown and the click handler is cleared so a recycled row drops
            // an earlier listener.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
                //查看大图
                aq.id(holder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), NewStockInSelectMoreActivity.this);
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
            // Marks the item checked when the selection holds a SKU with the same product code;
            // this loop only ever sets checked, never clears it.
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
            // Below 30 selected, a tap toggles freely; at 30, only unchecking is allowed. Example:
            // with 29 selected, checking one more reaches 30, and the next unchecked tap only
            // shows a toast.
            holder.selectLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedProductSkus.size() < 30) {
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                        onSelectProductListener.onSelected(item, item.isChecked());
                        notifyDataSetChanged();
                    } else {
                        if (item.isChecked()) {
                            item.setChecked(false);
                            onSelectProductListener.onSelected(item, item.isChecked());
                            notifyDataSetChanged();
                        } else
                            UIUtils.showToast(NewStockInSelectMoreActivity.this, "选择数量不能大于30");
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Link from the row adapter to the activity, called with the item and its new checked state
     * after each accepted tap.
     */
    interface OnSelectProductListener {
        void onSelected(ProductSku item, boolean checked);
    }

    /**
     * Extra key for the returned selection and the search page's result; initView reads the
     * incoming list under the same literal key.
     */
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";
}
