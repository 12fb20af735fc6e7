/*
 * Lets the user pick products from a paged list filtered by product type, brand and brand
 * property, and hands the picks back to the caller. A radio button per type builds a two-list
 * dialog. Brands load first, then the first brand's properties, and a chosen property restarts
 * paged loading, whose doLoad reads the shared productType, brand and properties fields. Intent
 * flags set the mode: isKe caps picks at 4, isHao has no cap, the default caps at 10, and isWeChat
 * returns one tapped product at once. Picks collect in selectedProductSkus and go back under
 * SELECTED_PRODUCT when the counter button is tapped.
 */
package com.ralbevex.cynevio.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListenerNoBg;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.CategoryProperty;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.EasyDialog;
import com.ralbevex.cynevio.ui.pop.WithTwoListEasyDiaLog;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in fields shared by the loaders, the dialog and the paged list. Callbacks
 * change these fields and then trigger reloads, so the order in which fields are assigned before a
 * load matters.
 */
public class SelectProductMoreActivity extends BaseAc implements OnClickListener {
    private static final int REQUEST_CODE = 0;
    /**
     * Holds one of the three type constants and is sent to the product query. initViews overwrites
     * this default from the intent flags, and each radio button sets it again.
     */
    private String productType = PRODUCT_COMPANY;
    private XListView xList;
    private StockDetailListAdapter stockDetailListAdapter;
    private EasyDialog easyDialog;
    private BaseAdapter baseAdapter;
    private BaseAdapter itemAdapter;
    /**
     * Brand lists are cached per product type, so switching back to a type already loaded reuses
     * its list instead of fetching again. An empty list means the type has not been loaded or has
     * no brands.
     */
    private List<Category> brandCustomList = new ArrayList<Category>();
    private List<Category> brandCompanyList = new ArrayList<Category>();
    private List<Category> brandYhpList = new ArrayList<Category>();
    /**
     * Currently selected brand, whose code filters the product query. It is set to null when the
     * fetched brand list is empty.
     */
    private Category brand = new Category();

    /**
     * Points at one of the three cached brand lists, not a copy, and feeds the brand list of the
     * dialog.
     */
    private List<Category> mMenuNames = new ArrayList<Category>();
    /**
     * Properties of the current brand, headed by a 全部 entry once doLoadProperties has run. This
     * list feeds the dialog's property list and is refilled in place.
     */
    private List<CategoryProperty> itemMenuNames = new ArrayList<CategoryProperty>();
    /**
     * Currently chosen property, whose code filters the product query. The 全部 entry is the
     * fallback when the previous choice is not in a newly loaded list.
     */
    private CategoryProperty properties = new CategoryProperty();

    /**
     * Set to true by the first tap on any type radio button and never set back to false. From then
     * on, a finished property load opens the dialog instead of reloading the product list.
     */
    private boolean click = false;
    /**
     * Type codes passed to the product service as productType.
     */
    public static final String PRODUCT_CUSTOM = "YUANZHUANG";
    public static final String PRODUCT_COMPANY = "KEZHUANG";
    public static final String PRODUCT_YHP = "YIHAOPIN";

    /**
     * Drives paging of the product list. Its doLoad reads productType, brand and properties at
     * load time, so those fields must be set before startLoad.
     */
    private PagedListListenerNoBg<Product> pagedListListener;
    /**
     * Mode flags read from the intent. isKe and isHao show only the company type button, and
     * isWeChat hides the counter and turns a row tap into an immediate single-product result.
     */
    private boolean isKe = false, isWeChat = false;
    private boolean isHao = false;

    private RadioGroup stockShopType;

    private RadioButton customerRadioBtn;
    private RadioButton hospitalRadioBtn;
    private RadioButton easyRadioBtn;
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";

    private boolean isLocked;
    private TextView tv_limit_count;
    /**
     * Products picked so far, matched by product code. They are returned to the caller under
     * SELECTED_PRODUCT and used to restore check marks on rows.
     */
    private ArrayList<Product> selectedProductSkus = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_product);
        isKe = getIntent().getBooleanExtra("isKe", false);
        isWeChat = getIntent().getBooleanExtra("isWeChat", false);
        isHao = getIntent().getBooleanExtra("isHao", false);
        // Ke and Hao modes start on the company type, matching the hospital radio button that
        // initView checks; other modes start on the custom type.
        if (isKe || isHao) {
            productType = PRODUCT_COMPANY;
        } else {
            productType = PRODUCT_CUSTOM;
        }
        initView();
        // Brand list adapter. It inflates a fresh cell for every row without reusing convertView,
        // paints the row whose code matches the current brand white, and paints the others in the
        // background colour.
        baseAdapter = new BaseAdapter() {


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = LayoutInflater.from(SelectProductMoreActivity.this).inflate(
                        R.layout.common_select_cell, null);
                LinearLayout rel = (LinearLayout) view.findViewById(R.id.relCommen);

                if (!mMenuNames.get(position).getCode().equals(brand.getCode())) {

                    rel.setBackgroundColor(getResources().getColor(R.color.bgColor));
                } else {
                    rel.setBackgroundColor(getResources().getColor(R.color.white));
                }
                TextView txt = (TextView) view.findViewById(R.id.left_form_cell_text);
                txt.setText(mMenuNames.get(position).getLabel());
                return view;
            }

            @Override
            public int getCount() {

                return mMenuNames.size();
            }

            // The click listeners in initEasyDialog read mMenuNames by position rather than
            // through getItem or getItemId.
            @Override
            public Object getItem(int position) {

                return null;
            }

            @Override
            public long getItemId(int position) {

                return 0;
            }
        };

        // Property list adapter. It hides the cell's image and middle text, and colours the row
        // whose code equals the current property's code with the title colour.
        itemAdapter = new BaseAdapter() {

            @Override
            public int getCount() {

                if (itemMenuNames != null) {
                    return itemMenuNames.size();
                } else {
                    return 0;
                }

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

                View view = LayoutInflater.from(SelectProductMoreActivity.this).inflate(
                        R.layout.common_select_cell, null);
                TextView txt = (TextView) view.findViewById(R.id.left_form_cell_text);
                View image = view.findViewById(R.id.right_form_cell_img);
                image.setVisibility(View.GONE);

                View prompt = view.findViewById(R.id.middle_form_cell_text);
                prompt.setVisibility(View.GONE);

                txt.setText(itemMenuNames.get(position).getObjName());

                if (itemMenuNames.size() != 0 && itemMenuNames.get(position).getCode().equals(properties.getCode())) {
                    txt.setTextColor(getResources().getColor(R.color.title_bg));

                } else {
                    txt.setTextColor(getResources().getColor(R.color.form_name));
                }

                return view;
            }
        };

    }


    /**
     * Fetches brands filtered by the single code NORMAL, caches them under the current productType
     * and makes them the dialog's brand list. It then selects the first brand and chains into
     * doLoadProperties. The cache slot is chosen from productType when the callback runs.
     */
    private void doLoadBrandAction() {
        aq.action(new Action<BaseListModel<Category>>() {

            @Override
            public BaseListModel<Category> action() {
                List<String> code = new ArrayList<>();
                code.add("NORMAL");
                return ProjectCategoryService.getInstance().getBrandList(code);
            }

            @Override
            public void callback(int action, String url, BaseListModel<Category> object, AjaxStatus status) {
                // Only action 0 is handled; any other action code leaves all state untouched.
                if (0 == action) {
                    List<Category> list;
                    // A missing list is treated as empty, so the no-brand branch below runs.
                    if (object.getLists() == null) {
                        list = new ArrayList<Category>();
                    } else {
                        list = object.getLists();
                    }
                    if (productType.equals(PRODUCT_CUSTOM)) {

                        brandCustomList = list;
                    } else if (productType.equals(PRODUCT_COMPANY)) {
                        brandCompanyList = list;
                    } else {
                        brandYhpList = list;
                    }
                    mMenuNames = list;

                    // With no brands the selection becomes null, so no properties are loaded and a
                    // toast tells the user that no brand has been added.
                    if (list.size() != 0) {
                        brand = list.get(0);
                    } else {
                        brand = null;
                    }
                    baseAdapter.notifyDataSetChanged();
                    if (brand != null) {
                        doLoadProperties(brand.getCode());
                    } else {
                        UIUtils.showToast(SelectProductMoreActivity.this, "您还没有添加品牌！");
                    }

                }
            }
        });
    }

    /**
     * Loads one brand's properties, prepends a 全部 entry and decides which property stays selected:
     * the current one survives only if its code is in the new list, otherwise 全部 is chosen. Once a
     * radio button has been tapped, the dialog is shown for the user to choose. Before that, the
     * product list reloads directly.
     */
    private void doLoadProperties(final String productBrandCode) {
        aq.action(new Action<BaseListModel<CategoryProperty>>() {

            @Override
            public BaseListModel<CategoryProperty> action() {

                return ProjectCategoryService.getInstance().getListGoodsPropertyCategory(productBrandCode);

            }

            @Override
            public void callback(int action, String url, BaseListModel<CategoryProperty> object, AjaxStatus status) {

                if (0 == action) {
                    CategoryProperty pro = new CategoryProperty();
                    pro.setObjName("全部");
                    pro.setCode("");

                    // The list is cleared and refilled in place rather than replaced, because
                    // itemAdapter reads this same list object.
                    itemMenuNames.clear();
                    itemMenuNames.add(pro);
                    if (object.getLists() == null || object.getLists().size() == 0) {
                        properties = pro;

                    } else {

                        // Example: a current property with code A and a new list [A, B] keeps A
                        // selected, while a new list [B, C] falls back to 全部.
                        if (!checkPropertyCode(object.getLists())) {
                            properties = pro;
                        }

                        itemMenuNames.addAll(object.getLists());
                    }
                    if (itemAdapter != null) {
                        itemAdapter.notifyDataSetChanged();
                    }
                    // brand is null only after an empty brand fetch. In that case the first entry,
                    // 全部, is selected.
                    if (itemMenuNames.size() != 0 && brand == null) {
                        properties = itemMenuNames.get(0);
                    }

                    // After the first radio tap, the user picks a property in the dialog, and that
                    // pick triggers the load.
                    if (click) {
                        easyDialog.show();
                    } else {
                        loadProductListByProperty(properties);
                    }

                }
            }
        });
    }

    /**
     * Returns true when any entry in lists has the same code as the current selection. lists must
     * be non-null and each entry needs a non-null code, since equals is called on it.
     */
    private boolean checkPropertyCode(List<CategoryProperty> lists) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getCode().equals(properties.getCode())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds the dialog for the current type. It points mMenuNames at the cached brands for
     * productType, refreshes both adapters and wires the two lists. A brand tap selects that brand
     * and reloads its properties, which calls show on the dialog because click is already true. A
     * property tap selects that property, restarts product paging and closes the dialog.
     */
    private EasyDialog initEasyDialog(View v) {
        if (productType.equals(PRODUCT_CUSTOM)) {
            mMenuNames = brandCustomList;
        } else if (productType.equals(PRODUCT_COMPANY)) {
            mMenuNames = brandCompanyList;
        } else {
            mMenuNames = brandYhpList;
        }
        baseAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();

        OnItemClickListener itemListener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                baseAdapter.notifyDataSetChanged();
                brand = mMenuNames.get(position);
                doLoadProperties(brand.getCode());

            }
        };

        OnItemClickListener itemListener1 = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                properties = itemMenuNames.get(position);
                loadProductListByProperty(properties);
                easyDialog.dismiss();
            }
        };

        // The property listener and adapter are passed before the brand ones. The dialog is
        // anchored below the tapped radio button and closes on an outside touch.
        return new WithTwoListEasyDiaLog(this, itemListener1, itemAdapter, itemListener, baseAdapter, "STOCK_PRODUCT")
                .setLocationByAttachedView(v).setBackgroundColor(getResources().getColor(R.color.body_bg))
                .setLocationByAttachedView(v).setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setTouchOutsideDismiss(true).setMatchParent(false)
                .setOutsideColor(getResources().getColor(R.color.outside_color_trans));
    }

    /**
     * The load reads the properties field rather than the argument, so callers assign that field
     * before calling. Paging restarts at page 1 for the new filter.
     */
    private void loadProductListByProperty(CategoryProperty properties) {
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }

    private void initTitles() {
        setTitle("选择商品");
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Binds views, sets the counter text and its result action, shows the radio buttons for the
     * mode, creates the paged loader and attaches selection handling. It also starts the brand
     * fetch, whose chain ends in the first product load.
     */
    private void initView() {
        isLocked = this.getIntent().getBooleanExtra("isLocked", false);
        stockShopType = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group).getView();
        customerRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_customer_radio_button).getView();
        hospitalRadioBtn = (RadioButton) aq.id(R.id.in_or_out_stock_hospital_radio_button).getView();
        easyRadioBtn = (RadioButton) aq.id(R.id.easy_consumed_radio_button).getView();
        tv_limit_count = (TextView) findViewById(R.id.tv_limit_count);

        // WeChat mode keeps the empty list created with the field and hides the counter, since a
        // row tap returns a product at once. Other modes take the caller's earlier picks, which
        // must be present because the counter text reads their size.
        if (isWeChat) {
            aq.id(tv_limit_count).gone();
        } else {
            selectedProductSkus = (ArrayList<Product>) getIntent().getSerializableExtra(SELECTED_PRODUCT);
        }
        // The counter shows picks against the mode's cap; for example, 2 picks in Ke mode read
        // 下一步(2/4). Hao mode has no cap, so only the count shows.
        if (isKe) {
            aq.id(tv_limit_count).text("下一步(" + selectedProductSkus.size() + "/4)");
        } else if (isHao) {
            aq.id(tv_limit_count).text("下一步(" + selectedProductSkus.size() + ")");
        } else {
            aq.id(tv_limit_count).text("下一步(" + selectedProductSkus.size() + "/10)");
        }
        // Returns all current picks, even an empty list, and closes the screen.
        tv_limit_count.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SELECTED_PRODUCT, selectedProductSkus);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Ke and Hao modes leave only the company type button visible; other modes hide it and
        // leave custom and consumable. setChecked on the default button does not fire its click
        // listener, so no dialog opens at start.
        if (isKe || isHao) {
            customerRadioBtn.setVisibility(View.INVISIBLE);
            easyRadioBtn.setVisibility(View.INVISIBLE);
        } else {

            hospitalRadioBtn.setVisibility(View.INVISIBLE);

        }
        (isKe || isHao ? hospitalRadioBtn : customerRadioBtn).setChecked(true);
        xList = (XListView) aq.id(R.id.stock_detail_listView).getView();
        initTitles();
        doLoadBrandAction();
        stockDetailListAdapter = new StockDetailListAdapter(this);
        // Each page request sends the logged-in user's company code, the current type, the brand
        // code and the property code, with the page number and size chosen by
        // PagedListListenerNoBg.
        pagedListListener = new PagedListListenerNoBg<Product>(aq, xList, stockDetailListAdapter) {
            private int lockStatus;

            @Override
            protected BaseListModel<Product> doLoad(int wantPage, int pageSize
            ) {
                if (isLocked) {
                    lockStatus = 1;
                } else {
                    lockStatus = 1;
                }
                return ProductService.getInstance().getProductListBrandAndProperty(Local.getUser().getCompanyCode(), productType, brand.getCode(), properties.getCode(), wantPage, pageSize, lockStatus);
            }

        };
        // Both calls run after the adapter and loader exist, since the listeners they attach refer
        // to them.
        handleData();
        setListener();
    }

    /**
     * Keeps selectedProductSkus in step with row taps. A selected product is appended, a
     * deselected one is removed by code, and the counter is rewritten with the new count and the
     * mode's cap.
     */
    private void handleData() {
        stockDetailListAdapter.setOnSelectListener(new OnSelectProductListener() {
            @Override
            public void onSelected(Product product, boolean isSelected) {
                if (isSelected) {
                    selectedProductSkus.add(product);
                } else {
                    // Matching is by code rather than identity, because picks passed in through
                    // the intent are deserialized copies, not the row objects.
                    for (int i = 0; i < selectedProductSkus.size(); i++) {
                        if (product.getCode().equals(selectedProductSkus.get(i).getCode())) {
                            selectedProductSkus.remove(selectedProductSkus.get(i));
                        }
                    }
                }
                if (isKe) {
                    tv_limit_count.setText("下一步（" + selectedProductSkus
                            .size() + "/4）");
                } else if (isHao) {
                    tv_limit_count.setText("下一步（" + selectedProductSkus
                            .size() + "）");
                } else {
                    tv_limit_count.setText("下一步（" + selectedProductSkus
                            .size() + "/10）");
                }
            }
        });
    }

    /**
     * All three type buttons follow one pattern. Each marks click, switches productType and builds
     * the dialog. If that type has no cached brands, it fetches them. Otherwise it keeps the
     * current brand when the cache contains it, by Category.equals, or takes the first, and then
     * loads that brand's properties, which shows the dialog.
     */
    private void setListener() {
        customerRadioBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                click = true;
                productType = PRODUCT_CUSTOM;
                easyDialog = initEasyDialog(v);
                // Example: with company brands cached and a custom brand selected, tapping the
                // hospital button selects the first company brand before loading its properties.
                if (brandCustomList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandCustomList.contains(brand)) {
                        brand = brandCustomList.get(0);
                    }
                    doLoadProperties(brand.getCode());
                }

            }
        });
        hospitalRadioBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                click = true;
                productType = PRODUCT_COMPANY;
                easyDialog = initEasyDialog(v);
                if (brandCompanyList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandCompanyList.contains(brand)) {
                        brand = brandCompanyList.get(0);
                    }
                    doLoadProperties(brand.getCode());
                }
            }
        });
        easyRadioBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                click = true;
                productType = PRODUCT_YHP;
                easyDialog = initEasyDialog(v);
                if (brandYhpList.size() == 0) {
                    doLoadBrandAction();
                } else {
                    if (!brandYhpList.contains(brand)) {
                        brand = brandYhpList.get(0);
                    }
                    doLoadProperties(brand.getCode());
                }
            }
        });
    }

    /**
     * Any OK result reloads the product list from page 1, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            pagedListListener.setCurPage(1);
            pagedListListener.startLoad();
        }
    }


    /**
     * Product row adapter. Each row shows the cover, name, number, unit and spec, plus a check
     * mark that mirrors the item's checked flag. Row taps toggle that flag within the mode's cap
     * and report the change through onSelectProductListener, which must be set before any tap.
     */
    class StockDetailListAdapter extends BaseArrayAdapter<Product, StockDetailListAdapter.ViewHolder> {

        private OnSelectProductListener onSelectProductListener;

        public StockDetailListAdapter(Context c) {
            super(c, R.layout.item_stock_in_select);
        }

        public void setOnSelectListener(OnSelectProductListener onSelectListener) {
            this.onSelectProductListener = onSelectListener;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {

            ViewHolder holder = new ViewHolder();
            holder.selectLinear = (LinearLayout) view.findViewById(R.id.select_linear_layout);
            holder.productImage = (ImageView) view.findViewById(R.id.productImage);
            holder.productNameTv = (TextView) view.findViewById(R.id.productName);
            holder.productSellCodeTv = (TextView) view.findViewById(R.id.productSellCode);
            holder.unitTextTv = (TextView) view.findViewById(R.id.productUnit);
            holder.productStandardTv = (TextView) view.findViewById(R.id.productStandard);
            holder.selectedStatus = (ImageView) view.findViewById(R.id.image_select_status);
            return holder;
        }

        @Override
        protected View initView(int position, final ViewHolder holder, final Product item, View view, ViewGroup parent) {

            // Without a cover, a default icon is shown and no zoom listener is attached. With one,
            // the small image is shown and a tap opens the middle-size image.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), SelectProductMoreActivity.this);
                    }
                });
            } else {
                aq.id(holder.productImage).image(R.drawable.default_card_icon);
            }

            holder.productNameTv.setText(Strings.text(item.getName()));
            holder.productSellCodeTv.setText("编号：" + Strings.text(item.getGoods_num()));
            // The spec line that follows passes getSpec_name through Double.valueOf, so it must
            // hold a decimal number or NumberFormatException is thrown.
            holder.unitTextTv.setText("单位：" + Strings.text(item.getUnit_name()));
            // 规格
            holder.productStandardTv.setText("规格：" + Strings.text(Double.valueOf(item.getSpec_name()))
                    + Strings.text(item.getSpec_name_unit()));
            // Restores check marks for products already picked, including those passed in by the
            // caller. A match only sets the flag; unchecking happens in the tap handler.
            for (int i = 0; i < selectedProductSkus.size(); i++) {
                if (selectedProductSkus.get(i).getCode()
                        .equals(item.getCode())) {

                    item.setChecked(true);
                    break;
                }
            }
            if (isWeChat) {
                /**
                 * 微信点菜
                 */
                holder.selectedStatus.setVisibility(View.GONE);
            } else {
                holder.selectedStatus.setVisibility(View.VISIBLE);
            }
            if (item.isChecked()) {
                holder.selectedStatus.setImageResource(R.drawable.stock_checked);
            } else {
                holder.selectedStatus.setImageResource(R.drawable.stock_unchecked);
            }
            // Tap handling depends on the mode. In capped modes, a new pick is allowed only while
            // fewer picks than the cap exist, but unchecking is always allowed. Example in Ke
            // mode: with 4 picks, tapping a checked row drops the count to 3, while tapping an
            // unchecked row shows the limit-of-4 toast.
            holder.selectLinear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns just this product, not the list, and closes the screen.
                    if (isWeChat ) {
                        Intent intent = new Intent();
                        intent.putExtra(SELECTED_PRODUCT, item);
                        setResult(Activity.RESULT_OK, intent);
                        SelectProductMoreActivity.this.finish();
                    }
                    else if(isKe) {
                        if (selectedProductSkus.size() < 4) {
                            if (item.isChecked()) {
                                item.setChecked(false);
                            } else {

                                item.setChecked(true);
                            }
                            onSelectProductListener.onSelected(item, item.isChecked());
                            notifyDataSetChanged();
                        }    else {
                            if (item.isChecked()) {
                                item.setChecked(false);
                                onSelectProductListener.onSelected(item, item.isChecked());
                                notifyDataSetChanged();
                            }  else {
                                UIUtils.showToast(SelectProductMoreActivity.this, "选择数量不能大于4");

                            }
                        }

                    }else if(isHao) {

                        // Hao mode toggles without any limit.
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {

                            item.setChecked(true);
                        }
                        onSelectProductListener.onSelected(item, item.isChecked());
                        notifyDataSetChanged();

                    }
                    else {
                        // Default mode works like Ke mode but with a cap of 10.
                        if (selectedProductSkus.size() < 10) {
                            if (item.isChecked()) {
                                item.setChecked(false);
                            } else {

                                item.setChecked(true);
                            }
                            onSelectProductListener.onSelected(item, item.isChecked());
                            notifyDataSetChanged();
                        }    else {
                            if (item.isChecked()) {
                                item.setChecked(false);
                                onSelectProductListener.onSelected(item, item.isChecked());
                                notifyDataSetChanged();
                            }  else {
                                UIUtils.showToast(SelectProductMoreActivity.this, "选择数量不能大于10");

                            }
                        }

                    }
                }
            });
            return view;
        }

        /**
         * Holds the row views found once in initViewHolder, so initView can fill them directly.
         */
        class ViewHolder {
            public LinearLayout selectLinear;
            public ImageView productImage;
            public TextView productNameTv;
            public TextView unitTextTv;
            public TextView productStandardTv;
            public TextView productSellCodeTv;
            public ImageView selectedStatus;
        }


    }

    /**
     * Callback from the row adapter to the activity, reporting the product whose checked flag just
     * changed and its new state.
     */
    interface OnSelectProductListener {
        void onSelected(Product product, boolean isSelected);

    }

}
