/*
 * Shows a company's price list in four tabs (projects, products, over cards and vouchers), and
 * either opens a detail page for a tapped entry or, when started with the "sel" extra, hands the
 * chosen entry back to the caller as the activity result. The project and product tabs load in a
 * chain: the category list, then the chosen category's properties with a synthetic "全部" entry
 * first, then the products for that category and property, each callback starting the next step.
 * The over card and voucher tabs skip the chain and load their lists directly. The current tab,
 * category and property live in fields that every request reads when it runs. A two-list popup,
 * built on each project or product tab click, lets the user change category and property. "stock"
 * without "sel" leaves only the project tab, and "sel" hides the voucher tab.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.rechargecard.RechargeDetailActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.event.RefreshDialogEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.CategoryProperty;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.EasyDialog;
import com.ralbevex.cynevio.ui.pop.WithTwoListEasyDiaLog;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.type.CardMetaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * aq, used here for every view lookup and every background request, is not declared in this class
 * and comes from the superclass chain.
 */
public class PriceListActivity extends BaseAc {

    /**
     * Tab colours resolved in initDate: red marks the active tab label and enabled rows, gray the
     * other labels and disabled rows.
     */
    private int textRed;
    private int textGray;
    /**
     * True when started to pick an entry: taps return it through setResult instead of opening
     * details, the voucher tab is hidden, and SHIXIAOKA entries are left out of the project
     * categories and the product lists.
     */
    private boolean sel;
    /**
     * Stock mode, honoured only when sel is false: just the project tab stays visible, and project
     * detail pages are opened with stock set to true.
     */
    private boolean stock;
    /**
     * Categories last loaded for the project tab (productType 0); a tab click reuses them instead
     * of reloading unless the list is empty.
     */
    private List<Category> categories1 = new ArrayList<Category>();
    /**
     * The same cache for the product tab (productType 1).
     */
    private List<Category> categories2 = new ArrayList<Category>();
    /**
     * Rows shown by productAdapter; every loader replaces this reference and then notifies the
     * adapter, which reads the field again on each call.
     */
    private List<Product> products = new ArrayList<Product>();
    /**
     * Current category; the property and product requests read it when their action runs, and it
     * becomes null when the active tab's category list comes back empty.
     */
    protected Category category = new Category();
    /**
     * Current property; its code is sent with the product request and decides which popup row is
     * highlighted.
     */
    protected CategoryProperty categoryProperty = new CategoryProperty();

    private ProductAdapter productAdapter;
    /**
     * Active tab: 0 projects, 1 products, 3 over cards, 4 vouchers; no code uses 2. Requests,
     * headers and row binding all branch on it.
     */
    private int productType;
    /**
     * Popup built by the latest project or product tab click; the property callback shows it and a
     * property pick dismisses it.
     */
    private EasyDialog easyDialog;
    /**
     * Set true by a tab click so that the next property callback opens the popup; a category pick
     * inside the popup sets it false, because the popup is already open then.
     */
    private boolean isCheck;
    /**
     * Right-hand adapter of the popup, backed by itemMenuNames.
     */
    private BaseAdapter itemAdapter;
    /**
     * Properties of the current category, headed by the synthetic 全部 entry once any property load
     * has succeeded.
     */
    private List<CategoryProperty> itemMenuNames = new ArrayList<CategoryProperty>();

    /**
     * Category list the popup's left adapter shows; initEasyDialog points it at the active tab's
     * cache, and the category callback at the fresh response.
     */
    private List<Category> mMenuNames = new ArrayList<Category>();
    private BaseAdapter baseAdapter;

    /**
     * Code of the synthetic property put first in every property list, so choosing it sends this
     * code with the product request.
     */
    public static final String ALL_CODE = "T000"; // 全部的code
    private static final int CASHIERFORM = 1;// 结算

    /**
     * Request code passed when opening the product detail page from the project and product tabs.
     */
    private static final int REQUEST_CODE = 0;

    /**
     * Owner of the category queries, fixed in initViews to the logged-in user's company; the over
     * card request builds the same pair inline.
     */
    private String belongToPartyType;
    private String belongToPartyCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_product_group_list);
        setTitle("价目表");

        belongToPartyType = "COMPANY";
        belongToPartyCode = Local.getUser().getCompanyCode();

        sel = getIntent().getBooleanExtra("sel", false);
        stock = getIntent().getBooleanExtra("stock", false);


        // sel takes precedence, so the stock branch is ignored when both extras are true.
        if (sel) {
            aq.id(R.id.product_voucher_card_radio).gone();
            aq.id(R.id.line_view1).gone();
            aq.id(R.id.line_view2).gone();
        } else {
            if (stock) {
                aq.id(R.id.product_item_radio).gone();
                aq.id(R.id.product_over_card_radio).gone();
                aq.id(R.id.product_voucher_card_radio).gone();
                aq.id(R.id.product_image_view2).gone();
                aq.id(R.id.line_view1).gone();
                aq.id(R.id.line_view2).gone();
                aq.id(R.id.line_view3).gone();
            }
        }

        // The list adapter must exist before any loader callback notifies it.
        productAdapter = new ProductAdapter(this);
        aq.id(R.id.group_list).adapter(productAdapter);

        // Starts on the project tab. The category callback notifies baseAdapter, which initDate
        // creates only afterwards, so this order depends on that callback running after initViews
        // returns.
        productType = 0;
        doLoadCategoryList();
        initDate();
    }

    /**
     * Colours the four tab labels in the order project, product, over card, voucher.
     */
    private void setTextViewColor(int manager, int item, int overcard, int voucherCard) {
        aq.id(R.id.product_manager_radio).getTextView().setTextColor(manager);
        aq.id(R.id.product_item_radio).getTextView().setTextColor(item);
        aq.id(R.id.product_over_card_radio).getTextView().setTextColor(overcard);
        aq.id(R.id.product_voucher_card_radio).getTextView().setTextColor(voucherCard);
    }

    /**
     * Highlights the project tab, wires the four tab clicks and builds the two popup adapters that
     * initEasyDialog hands to the popup.
     */
    private void initDate() {
        textRed = getResources().getColor(R.color.title_bg);
        textGray = getResources().getColor(R.color.gray);
        setTextViewColor(textRed, textGray, textGray, textGray);

        // Project tab: productType is set before initEasyDialog because that method picks the
        // popup's category list by it.
        aq.id(R.id.product_manager_radio).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productType = 0;
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_selected);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected_back);
                setTextViewColor(textRed, textGray, textGray, textGray);

                easyDialog = initEasyDialog(aq.id(R.id.product_manager_radio).getView());

                isCheck = true;
                // An empty cache means the list never loaded or came back empty, so it is
                // requested again and its callback continues the chain. Otherwise the current
                // category is kept if this tab's list contains it (by Category.equals), else the
                // first is taken, and the chain resumes at the property step, which then opens the
                // popup.
                if (categories1.size() == 0) {
                    doLoadCategoryList();
                } else {
                    if (!categories1.contains(category)) {
                        category = categories1.get(0);
                    }
                    doLoadCardPropertyCategory();
                }

            }
        });

        // Product tab: mirrors the project tab with productType 1 and the categories2 cache.
        aq.id(R.id.product_item_radio).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productType = 1;
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected_back);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_selected);
                setTextViewColor(textGray, textRed, textGray, textGray);

                easyDialog = initEasyDialog(aq.id(R.id.product_item_radio).getView());

                isCheck = true;
                if (categories2.size() == 0) {
                    doLoadCategoryList();
                } else {
                    if (!categories2.contains(category)) {
                        category = categories2.get(0);
                    }
                    doLoadCardPropertyCategory();
                }

            }
        });

        // Over card tab: loads its list directly and hides the category header; it builds no
        // popup, and productType 3 makes rows use the over card layout and tap behaviour.
        aq.id(R.id.product_over_card_radio).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected_back);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected_back);
                setTextViewColor(textGray, textGray, textRed, textGray);
                productType = 3;
                doLoadTaoKaAction();
                aq.id(R.id.product_category_info).gone();
            }
        });

        // Voucher tab: the same pattern with productType 4 and the voucher request.
        aq.id(R.id.product_voucher_card_radio).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected_back);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected_back);
                setTextViewColor(textGray, textGray, textGray, textRed);
                productType = 4;
                doLoadVoucherAction();
                aq.id(R.id.product_category_info).gone();
            }
        });

        // Left list of the popup: categories of the active tab. Rows are inflated afresh on every
        // call, and the row whose goods type code equals the current category's gets a white
        // background while the rest get bgColor.
        baseAdapter = new BaseAdapter() {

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

                View view =
                        LayoutInflater.from(PriceListActivity.this).inflate(R.layout.common_select_cell,
                                null);

                LinearLayout relCommen = (LinearLayout) view.findViewById(R.id.relCommen);
                if (!mMenuNames.get(position).getGoodsTypeCode().equals(category.getGoodsTypeCode())) {
                    relCommen.setBackgroundColor(getResources().getColor(R.color.bgColor));
                } else {
                    relCommen.setBackgroundColor(getResources().getColor(R.color.white));
                }

                TextView textView = (TextView) view.findViewById(R.id.left_form_cell_text);
                textView.setText(mMenuNames.get(position).getGoodsTypeName());

                return view;
            }
        };

        // Right list of the popup: properties of the current category, the one whose code matches
        // the selected property in title_bg colour and the rest in form_name colour.
        itemAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return itemMenuNames != null ? itemMenuNames.size() : 0;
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
                View view =
                        LayoutInflater.from(PriceListActivity.this).inflate(R.layout.common_select_cell,
                                null);

                // Cells reuse common_select_cell; only the left text is used, so the middle text
                // and right image are hidden.
                view.findViewById(R.id.middle_form_cell_text).setVisibility(View.GONE);
                TextView textView = (TextView) view.findViewById(R.id.left_form_cell_text);
                view.findViewById(R.id.right_form_cell_img).setVisibility(View.GONE);

                textView.setText(itemMenuNames.get(position).getObjName());
                if (itemMenuNames != null && itemMenuNames.size() != 0
                        && itemMenuNames.get(position).getCode().equals(categoryProperty.getCode())) {
                    textView.setTextColor(getResources().getColor(R.color.title_bg));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.form_name));
                }

                return view;
            }

        };

    }

    /**
     * Loads vouchers whose status is NORMAL or IN_DELIVERING into products, without going through
     * categories.
     */
    private void doLoadVoucherAction() {
        aq.action(new Action<BaseListModel<Product>>() {

            @Override
            public BaseListModel<Product> action() {

                String[] status = {"NORMAL", "IN_DELIVERING"};
                return ProductService.getInstance().getVoucherList(status);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> object, AjaxStatus status) {

                // A nonzero code or null result leaves the previous rows on screen.
                if (code == 0 && object != null) {

                    products.clear();
                    // A null server list becomes an empty one, so getChildrenCount never meets a
                    // null products.
                    products = object.getLists() == null ? new ArrayList<Product>() : object.getLists();
                    productAdapter.notifyDataSetChanged();
                }

            }

        });
    }

    /**
     * Loads over cards owned by the user's company: card type TAOKA, second level TAOPARENT, with
     * IN_DELIVERING and NORMAL passed as the two status filters.
     */
    private void doLoadTaoKaAction() {
        aq.action(new Action<BaseListModel<Product>>() {

            @Override
            public BaseListModel<Product> action() {

                List<String> statuses = new ArrayList<String>();
                List<String> cardCatas = new ArrayList<String>();
                List<String> twoCates = new ArrayList<String>();

                statuses.add("IN_DELIVERING");
                cardCatas.add("NORMAL");
                twoCates.add("TAOPARENT");

                String cardType = "TAOKA";
                return ProductService.getInstance().projectList("COMPANY",
                        Local.getUser().getCompanyCode(), statuses, cardCatas, cardType, twoCates,
                        "TWO_LEV");
            }

            @Override
            public void callback(int code, String url,
                                 BaseListModel<Product> object, AjaxStatus status) {

                if (code == 0 && object != null) {

                    products.clear();
                    products = object.getLists() == null ? new ArrayList<Product>() : object.getLists();
                    productAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * First step of the project/product chain: loads the active tab's categories and hands off to
     * doLoadCardPropertyCategory.
     */
    private void doLoadCategoryList() {
        // The tab is captured now, so a response that arrives after the user switched tabs is
        // still cached under the tab that asked for it.
        final int requestType = productType;
        aq.action(new Action<BaseListModel<Category>>() {

            @Override
            public BaseListModel<Category> action() {

                List<String> status = new ArrayList<String>();
                List<String> status2 = new ArrayList<String>();
                List<String> twoLevType = new ArrayList<String>();

                status.add("IN_DELIVERING");
                status2.add("NORMAL");

                // The product tab asks for categories with NORMAL status; the project tab asks for
                // LIAOCHENGKA categories limited to TWO_LEV_TYPE_CIKA and, unless sel is set,
                // TWO_LEV_TYPE_SHIXIAOKA.
                if (requestType == 1) {
                    return ProjectCategoryService.getInstance().getProjectList(belongToPartyType,
                            belongToPartyCode, status2);

                } else {
                    twoLevType.add(ServiceCardFormActivity.TWO_LEV_TYPE_CIKA);
                    if (!sel)
                        twoLevType.add(ServiceCardFormActivity.TWO_LEV_TYPE_SHIXIAOKA);

                    return ProjectCategoryService.getInstance().getProject2List(belongToPartyType,
                            belongToPartyCode, status, status2,
                            "LIAOCHENGKA", twoLevType, "TWO_LEV");
                }

            }

            @Override
            public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {

                if (code == 0 && object != null) {

                    // The result is stored per tab, so switching back can reuse it without another
                    // request. Only the tab still shown takes it as its menu, whose first category
                    // becomes the current one.
                    if (requestType == 0) {
                        categories1 = object.getLists();
                    } else {
                        categories2 = object.getLists();
                    }
                    if (requestType != productType) {
                        return;
                    }
                    // The fresh list becomes the popup menu and its first category the current
                    // one; the earlier selection is not kept here, unlike on a tab click with a
                    // cached list.
                    mMenuNames = object.getLists();
                    if (mMenuNames.size() != 0) {
                        category = mMenuNames.get(0);
                    }
                    baseAdapter.notifyDataSetChanged();
                    // With no categories, category becomes null, and the property request's action
                    // then returns null instead of querying.
                    if (mMenuNames.size() == 0) {
                        category = null;
                    }
                    doLoadCardPropertyCategory();
                }
            }
        });
    }

    /**
     * 获取项目下分类属性列表
     */
    private void doLoadCardPropertyCategory() {

        // Second step: loads the current category's properties, card properties on the project tab
        // and goods properties otherwise, then rebuilds the property menu and header, may open the
        // popup, and starts the product load.
        aq.action(new Action<BaseListModel<CategoryProperty>>() {

            @Override
            public BaseListModel<CategoryProperty> action() {
                if (category != null) {
                    if (productType == 0) {
                        return ProjectCategoryService.getInstance().getListCardPropertyCategory(
                                category.getGoodsTypeCode());
                    } else {
                        return ProjectCategoryService.getInstance().getListGoodsPropertyCategory(
                                category.getGoodsTypeCode());
                    }
                } else {
                    return null;
                }
            }

            @Override
            public void callback(int code, String url, BaseListModel<CategoryProperty> object, AjaxStatus status) {
                if (code == 0 && object != null) {

                    // This local shadows the field, hence the explicit PriceListActivity.this
                    // below; it is the synthetic 全部 entry and goes in first.
                    CategoryProperty categoryProperty = new CategoryProperty();
                    categoryProperty.setObjName("全部");
                    categoryProperty.setCode(ALL_CODE);

                    itemMenuNames.clear();
                    itemMenuNames.add(categoryProperty);

                    // The selected property survives a reload only if its code appears in the new
                    // list; otherwise, or when the category has no properties, selection falls
                    // back to 全部. E.g. moving to a category whose properties lack the selected
                    // code turns the header into 项目·<category>·全部.
                    if (object.getLists() == null || object.getLists().size() == 0) {
                        PriceListActivity.this.categoryProperty = categoryProperty;
                    } else {
                        if (!checkPropertyCode(object.getLists()))
                            PriceListActivity.this.categoryProperty = categoryProperty;

                        itemMenuNames.addAll(object.getLists());
                    }

                    // Header reads 项目·<category>·<property> on the project tab and
                    // 产品·<category>·<property> on any other, e.g. 项目·A·全部 right after 全部 is
                    // chosen.
                    if (productType == 0) {
                        aq.id(R.id.product_category_info).visible().text(
                                "项目·" + category.getGoodsTypeName() + "·"
                                        + PriceListActivity.this.categoryProperty.getObjName());
                    } else {
                        aq.id(R.id.product_category_info).visible().text(
                                "产品·" + category.getGoodsTypeName() + "·"
                                        + PriceListActivity.this.categoryProperty.getObjName());
                    }
                    itemAdapter.notifyDataSetChanged();

                    // Only a tab click opens the popup here; a category pick inside it has already
                    // cleared isCheck.
                    if (isCheck) {
                        easyDialog.show();
                    }

                    // Products reload after every successful property load, so the list matches
                    // the header just set.
                    doLoadProductList();
                }
            }
        });

    }

    /**
     * Linear scan by code equality against the selected property; true on the first match, false
     * for an empty list.
     */
    private boolean checkPropertyCode(List<CategoryProperty> lists) {

        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getCode().equals(categoryProperty.getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Last step: loads products of the current category and property, card products on the project
     * tab and goods on any other; category and categoryProperty must both be non-null when the
     * action runs.
     */
    private void doLoadProductList() {

        aq.action(new Action<BaseListModel<Product>>() {

            @Override
            public BaseListModel<Product> action() {
                if (productType == 0) {
                    return ProductService.getInstance().getListCardByCategory(
                            category.getGoodsTypeCode(), categoryProperty.getCode());
                } else {
                    return ProductService.getInstance().getListGoodsByCategory(
                            category.getGoodsTypeCode(), categoryProperty.getCode());
                }
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> object, AjaxStatus status) {

                if (code == 0 && object != null) {
                    products.clear();
                    products = object.getLists() == null ? new ArrayList<Product>() : object.getLists();
                    // When picking, SHIXIAOKA products are dropped; Iterator.remove avoids the
                    // ConcurrentModificationException that removing inside a for-each loop would
                    // throw.
                    if (sel) {
                        Iterator<Product> it = products.iterator();
                        while (it.hasNext()) {
                            Product product = it.next();
                            if (ServiceCardFormActivity.TWO_LEV_TYPE_SHIXIAOKA.equals(product.getTwoLevType())) {
                                it.remove();
                            }
                        }
                    }
                    productAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds, but does not show, the two-list popup for the active tab, placed against
     * attachedView with bottom gravity; only the project and product tabs call it.
     */
    private EasyDialog initEasyDialog(View attachedView) {
        // Any tab other than 0 gets the product tab cache.
        if (productType == 0) {
            mMenuNames = categories1;
        } else {
            mMenuNames = categories2;
        }
        baseAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
        // Category pick: re-runs the chain from the property step; isCheck false keeps the already
        // open popup from being shown again.
        AdapterView.OnItemClickListener fristItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                baseAdapter.notifyDataSetChanged();
                // mMenuNames is the list the category adapter is showing, so position indexes the
                // clicked row.
                category = mMenuNames.get(position);
                isCheck = false;
                doLoadCardPropertyCategory();
            }
        };

        // Property pick: records it, closes the popup through the easyDialog field, which the tab
        // click set from this method's return, and reloads products.
        AdapterView.OnItemClickListener secondItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryProperty = itemMenuNames.get(position);
                itemAdapter.notifyDataSetChanged();
                easyDialog.dismiss();
                doLoadProductList();
            }
        };

        // The property listener and adapter are passed before the category ones.
        WithTwoListEasyDiaLog easyDiaLog = new WithTwoListEasyDiaLog(PriceListActivity.this, secondItemClickListener,
                itemAdapter, fristItemClickListener, baseAdapter, "STOCK_PRODUCT");
        return easyDiaLog.setLocationByAttachedView(attachedView)
                        .setBackgroundColor(getResources().getColor(R.color.body_bg))
                        .setLocationByAttachedView(attachedView)
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setTouchOutsideDismiss(true).setMatchParent(false)
                        .setOutsideColor(getResources().getColor(R.color.outside_color_trans));

    }

    /**
     * Handler for RefreshDialogEvent: when isRefresh is set, rewrites the header from the current
     * category and property and shows icon_product_unselected on the active tab's icon. Any tab
     * other than 0 gets the 产品 header, and category must be non-null.
     */
    public void onEventMainThread(RefreshDialogEvent refresh) {
        if (refresh.isRefresh) {
            if (productType == 0) {
                aq.id(R.id.product_category_info).visible().text(
                        "项目·" + category.getGoodsTypeName() + "·" + categoryProperty.getObjName());
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected_back);
            } else {
                aq.id(R.id.product_category_info).visible().text(
                        "产品·" + category.getGoodsTypeName() + "·" + categoryProperty.getObjName());
                aq.id(R.id.product_image_view1).image(R.drawable.icon_product_unselected_back);
                aq.id(R.id.product_image_view2).image(R.drawable.icon_product_unselected);
            }
        }
    }

    /**
     * Shows products as a single group whose children are the rows; both counts are read on every
     * call, so replacing products and notifying is enough.
     */
    public class ProductAdapter extends BaseGroupListAdapter<Product> {

        public ProductAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return products.size();
        }

        @Override
        protected View initGroupView(int groupPosition,
                                     boolean isExpanded, View convertView, ViewGroup parent) {

            // Both branches hide the group header the same way, and convertView is returned
            // unchanged.
            if (productType == 3) {
                setGroupTexts("");
                aq.id(R.id.linLeft).gone();
                setGroupRightGone();
            } else {
                setGroupTexts("");
                aq.id(R.id.linLeft).gone();
                setGroupRightGone();
            }
            return convertView;
        }

        /**
         * 设置折扣信息
         */
        private void setDiscountValue(Product product) {
            // Builds e.g. 折扣：单次X | 疗程卡Y | 产品Z from whichever discounts are non-null and positive;
            // a separator is added only when an earlier label is already present, so a lone
            // product discount gives 折扣：产品Z, and no positive discount leaves just 折扣：.
            StringBuilder builder = new StringBuilder("折扣：");
            if (product.getSingleDiscount() != null && product.getSingleDiscount().intValue() > 0)
                builder.append("单次" + Tools.getDiscount(product.getSingleDiscount()));

            if (product.getCoursecardDiscount() != null && product.getCoursecardDiscount().intValue() > 0) {
                if (builder.indexOf("单次") != -1)
                    builder.append(" | ");

                builder.append("疗程卡" + Tools.getDiscount(product.getCoursecardDiscount()));
            }

            if (product.getProductDiscount() != null && product.getProductDiscount().intValue() > 0) {
                if (builder.indexOf("单次") != -1 || builder.indexOf("疗程卡") != -1)
                    builder.append(" | ");

                builder.append("产品" + Tools.getDiscount(product.getProductDiscount()));
            }

            aq.id(R.id.voucher_card_text_view).text(builder);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            final Product product = products.get(childPosition);
            // Enabled products are drawn in red, disabled ones in gray; the layout and the fields
            // filled depend on the tab.
            int textColor = product.isEnabled() ? textRed : textGray;
            if (productType == 0) {
                convertView = getView(R.layout.item_product_service, convertView);
                // Badge image for MONTH, QUARTER, HALFYEAR or YEAR; a null third-level type hides
                // it.
                if (product.getThrLevType() != null) {
                    if (product.getThrLevType().equals("MONTH")) {
                        aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_month_card);
                    } else if (product.getThrLevType().equals("QUARTER")) {
                        aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_quarter_card);
                    } else if (product.getThrLevType().equals("HALFYEAR")) {
                        aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_half_year_card);
                    } else if (product.getThrLevType().equals("YEAR")) {
                        aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_year_card);
                    }
                } else {
                    aq.id(R.id.item_product_service_two_type).gone();
                }

                aq.id(R.id.item_product_group_name).textColor(textColor).text(Strings.text(product.getName()));// 名称
                aq.id(R.id.item_product_group_price).textColor(textColor).text("¥ " + Strings.textMoneyByYuan(product.getPrice()));

                // The label pair depends on the second-level type: CIKA shows 办卡价格 and 单次价格,
                // SHIXIAOKA shows 优惠价格 and 市场价格.
                if (product.getTwoLevType() != null) {
                    if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)) {
                        aq.id(R.id.lable_card_price).text("办卡价格:");
                        aq.id(R.id.label_price).textColor(textColor).text("单次价格:");
                    } else if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)) {
                        aq.id(R.id.lable_card_price).text("优惠价格:");
                        aq.id(R.id.label_price).textColor(textColor).text("市场价格:");
                    }
                }

                // The count reads 无限 only when unlimited is true; null or false show the card
                // count, giving ¥ <amount>/<count>次 or ¥ <amount>/无限次.
                String text = null;
                if (product.getUnlimited() == null) {
                    text = Strings.text(product.getCardCount());
                } else if (product.getUnlimited().equals(true)) {
                    text = "无限";
                } else if (product.getUnlimited().equals(false)) {
                    text = Strings.text(product.getCardCount());
                }
                aq.id(R.id.item_product_group_card_price).textColor(textColor)
                        .text("¥ " + Strings.textMoneyByYuan(product.getAmount()) + "/" + text + "次");

                aq.id(R.id.lable_card_price).textColor(textColor);
                // INVISIBLE hides the block but keeps its space in the row.
                aq.id(R.id.ll_item_product_xilie).getView().setVisibility(View.INVISIBLE);
            } else if (productType == 1) {
                // Product tab: the market price shown is originPrice and the 优惠价格 is price.
                convertView = getView(R.layout.item_product_service, convertView);
                aq.id(R.id.item_product_group_name).textColor(textColor).text(Strings.text(product.getName()));
                aq.id(R.id.item_product_service_two_type).gone();
                aq.id(R.id.item_product_group_price).textColor(textColor).text(
                        "¥ " + Strings.textMoneyByYuan(product.getOriginPrice()));// 市场价格

                aq.id(R.id.lable_card_price).textColor(textColor);

                aq.id(R.id.lable_card_price).text("优惠价格:");
                aq.id(R.id.label_price).textColor(textColor).text("市场价格:");

                aq.id(R.id.item_product_group_card_price).textColor(textColor).text(
                        "¥ " + Strings.textMoneyByYuan(product.getPrice()));
                aq.id(R.id.ll_item_product_xilie).getView().setVisibility(View.INVISIBLE);
            } else if (productType == 3) {
                convertView = getView(R.layout.item_over_card_list, convertView);
                // A cover tap opens the middle-size image; without a cover the default picture
                // shows and the tap listener is cleared.
                if (!Strings.isNull(product.getCover())) {
                    aq.id(R.id.item_over_card_img).image(Strings.getSmallAvatar(product.getCover()));
                    aq.id(R.id.item_over_card_img).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()), PriceListActivity.this);
                        }
                    });
                } else {
                    aq.id(R.id.item_over_card_img).image(R.drawable.default_cover);
                    aq.id(R.id.item_over_card_img).clicked((View.OnClickListener) null);
                    if (aq.getView() != null) aq.getView().setClickable(false);
                }

                aq.id(R.id.item_over_card_name).text(Strings.text(product.getName()));
                aq.id(R.id.item_over_card_price).text("¥ " + Strings.textMoneyByYuan(product.getPrice()));
                aq.id(R.id.item_over_card_amount).text("¥ " + Strings.textMoneyByYuan(product.getAmount()));

                // Only an explicit true counts as unlimited; the else branch re-shows the end date
                // and its separator, which a recycled row may have hidden.
                if (Boolean.TRUE.equals(product.getUnlimited())) {
                    aq.id(R.id.over_card_start_date).text("长期有效");
                    aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.GONE);
                    aq.id(R.id.over_card_to_text).getTextView().setVisibility(View.GONE);

                } else {
                    aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.VISIBLE);
                    aq.id(R.id.over_card_to_text).getTextView().setVisibility(View.VISIBLE);

                    aq.id(R.id.over_card_start_date).text(Strings.textDate(product.getStartDate()));
                    aq.id(R.id.over_card_end_date).text(Strings.textDate(product.getEndDate()));
                }
            } else if (productType == 4) {// 代金卡
                // Voucher row: face value from rechargeCount, a discount line from
                // setDiscountValue, no count or time fields.
                convertView = getView(R.layout.recharge_list_item, convertView);
                aq.id(R.id.voucher_name_text_view).text(Strings.text(product.getName()));
                aq.id(R.id.voucher_count_money_text_view).gone();
                aq.id(R.id.voucher_money_name_text_view).text("面额：");
                aq.id(R.id.voucher_remainder_money_text_view).text(
                        Strings.setMoneyString(product.getRechargeCount()));// 面额

                setDiscountValue(product);

                aq.id(R.id.voucher_time_text_view).gone();
                if (!Strings.isNull(product.getCover())) {
                    aq.id(R.id.image_cover_image_view).image(Strings.getSmallAvatar(product.getCover()));
                } else {
                    aq.id(R.id.image_cover_image_view).image(R.drawable.icon_card_default);
                }
            }
            // Cover handling on item_product_card_img runs for every tab after the tab-specific
            // binding.
            if (!Strings.isNull(product.getCover())) {
                aq.id(R.id.item_product_card_img).image(Strings.getSmallAvatar(product.getCover()));
                aq.id(R.id.item_product_card_img).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()),
                                PriceListActivity.this);
                    }
                });

            } else {
                aq.id(R.id.item_product_card_img).image(R.drawable.default_cover);
                aq.id(R.id.item_product_card_img).clicked((View.OnClickListener) null);
                if (aq.getView() != null) aq.getView().setClickable(false);
                if (productType == 4)
                    aq.id(R.id.image_cover_image_view).image(R.drawable.icon_card_default);
            }

            // NORMAL and IN_DELIVERING hide the disabled marker and any other status shows it; a
            // null status leaves the marker as it was.
            if (product.getStatus() != null) {
                if (product.getStatus().equals("NORMAL")
                        || product.getStatus().equals("IN_DELIVERING")) {
                    aq.id(R.id.item_disabled).gone();
                } else {
                    aq.id(R.id.item_disabled).visible();
                }
            }

            aq.id(R.id.item_action).visible();

            // An over card tap fetches the card by code with the course card type before using it.
            if (productType == 3) {
                aq.id(convertView).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aq.action(new Action<Product>() {
                            @Override
                            public Product action() {
                                return ProductService.getInstance().getBrandCard(product.getCode(),
                                        CardMetaType.CARD_TYPE_COURSE.shortValue());
                            }

                            @Override
                            public void callback(int code, String url, Product object, AjaxStatus status) {
                                if (code == 0 && object != null) {
                                    // Picking returns the fetched card as the product extra;
                                    // otherwise the list entry's morePicList is copied onto it and
                                    // the over card detail page opens.
                                    if (sel) {
                                        Intent intent = new Intent();
                                        intent.putExtra("product", object);
                                        setResult(RESULT_OK, intent);
                                        onBackPressed();
                                    } else {
                                        Bundle bundle = new Bundle();
                                        object.setMorePicList(product.getMorePicList());
                                        bundle.putSerializable("product", object);
                                        GoPageUtil.goPage(PriceListActivity.this, OverCardDetailActivity.class, bundle);
                                        UIUtils.anim2Up(PriceListActivity.this);
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                // A voucher tap opens the recharge detail with the list entry under the item key.
                if (productType == 4) {
                    aq.id(convertView).clicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("item", product);
                            GoPageUtil.goPage(PriceListActivity.this, RechargeDetailActivity.class, bundle);
                            UIUtils.anim2Left(PriceListActivity.this);
                        }
                    });
                } else {

                    aq.id(convertView).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking returns name, code and marketPrice, which is price on the
                            // project tab and originPrice on the product tab, the same value the
                            // row shows as its main price.
                            if (sel) {
                                Intent intent = new Intent();
                                if (productType == 0) {
                                    intent.putExtra("name", product.getName());
                                    intent.putExtra("marketPrice", product.getPrice());
                                } else {
                                    intent.putExtra("name", product.getName());
                                    intent.putExtra("marketPrice", product.getOriginPrice());
                                }
                                intent.putExtra("code", product.getCode());
                                setResult(RESULT_OK, intent);
                                onBackPressed();
                            } else {
                                // Both branches open the product detail with the same extras and
                                // request code; only stock mode adds stock set to true.
                                if (stock) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("product", product);
                                    bundle.putInt("productType", productType);
                                    bundle.putBoolean("stock", true);
                                    bundle.putString("parentCardType", "LIAOCHENGKA");
                                    GoPageUtil
                                            .goPage(PriceListActivity.this, ProductDetailNewActivity.class, bundle,
                                                    REQUEST_CODE);
                                    UIUtils.anim2Left(PriceListActivity.this);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("product", product);
                                    bundle.putInt("productType", productType);
                                    bundle.putString("parentCardType", "LIAOCHENGKA");
                                    GoPageUtil
                                            .goPage(PriceListActivity.this, ProductDetailNewActivity.class, bundle,
                                                    REQUEST_CODE);
                                    UIUtils.anim2Left(PriceListActivity.this);
                                }
                            }
                        }
                    });
                }
            }

            return convertView;
        }

    }

}
