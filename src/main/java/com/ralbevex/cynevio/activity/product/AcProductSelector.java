/*
 * Shows products grouped by category in an expandable list and lets the user pick one or many,
 * then returns the picks to the calling screen. initViews reads the selector kind, the selection
 * mode and any preselected products from the intent. It then picks a company or shop scope and
 * starts doAction, whose background call loads the grouped products for that kind. The callback
 * fills categories, its backup categoriesCopy, the flat products list and the code-keyed
 * productMap, and marks preselected codes in checkedMap. The search box rebuilds categories and
 * categoryNames through filterData, and MyAdapter reads both, so they must change together before
 * notifyDataSetChanged.
 */
package com.ralbevex.cynevio.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.TradeItem;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.CharacterParser;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AcProductSelector extends BaseAc {
    /**
     * Selector kind passed as the type extra; it picks the data source in doAction, the title, and
     * which price MyAdapter shows on each row.
     */
    public static final int PRODUCT_SELECTOR_SERVICE = 0;
    public static final int PRODUCT_SELECTOR_CARD = 1;
    public static final int PRODUCT_SELECTOR_ITEM = 2;
    public static final int PRODUCT_SELECTOR_CIKA = 3;

    public static final int SELECTOR_MULTI = 0;    //多選
    public static final int SELECTOR_SINGLE = 1;   //單選

    private int type = PRODUCT_SELECTOR_SERVICE;
    private int selType = SELECTOR_MULTI;

    /**
     * Products passed in by open1 whose codes start out checked; null when the extra is absent.
     */
    private List<Product> products1;
    private MyAdapter adapter;
    /**
     * Holds true for checked codes and false for codes toggled back off; onRightClick keeps only
     * true entries whose code is also in productMap.
     */
    private Map<String, Boolean> checkedMap; //key為code
    private Map<String, Product> productMap;

    private ProductService productDao = ProductService.getInstance();

    private Map<String, List<Product>> categories = new HashMap<>();
    /**
     * Full grouping from the last load, kept so filterData can restore it when the search text is
     * cleared.
     */
    private Map<String, List<Product>> categoriesCopy;
    /**
     * All loaded products flattened across categories; filterData searches this list.
     */
    private List<Product> products = new ArrayList<>();
    private List<Product> productsFilter = new ArrayList<>();
    /**
     * Group keys in display order; MyAdapter maps a group position to a category through this
     * list, so it must hold exactly the keys of categories.
     */
    private List<String> categoryNames = new ArrayList<>();
    private String belongToPartyType; //SHOP COMPANY
    private String belongToPartyCode;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        products1 = (List<Product>) getIntent().getSerializableExtra("products1");
        type = getIntent().getIntExtra("type", PRODUCT_SELECTOR_SERVICE);
        selType = getIntent().getIntExtra("selType", SELECTOR_MULTI);

        // Levels P0, P1 and PF, and user type 4 at any other level, load data at company scope
        // with the company code; everyone else loads at shop scope with the shop code.
        if (Local.getKeySLevel().equals("P0")||Local.getKeySLevel().equals("P1")||Local.getKeySLevel().equals("PF")){
            belongToPartyType="COMPANY";
            belongToPartyCode=Local.getUser().getCompanyCode();
        }else {
            if (Local.getUser().getUserType()==4){
                belongToPartyType="COMPANY";
                belongToPartyCode=Local.getUser().getCompanyCode();
            }else{
                belongToPartyType="SHOP";
                belongToPartyCode=Local.getUser().getShopCode();
            }
        }

        if (type == PRODUCT_SELECTOR_SERVICE || type == PRODUCT_SELECTOR_CIKA) {
            setTitle("选择项目");
        } else if (type == PRODUCT_SELECTOR_CARD) {
            setTitle("选择卡项");
        } else if (type == PRODUCT_SELECTOR_ITEM) {
            setTitle("选择消费产品");
        }
        // Only multi-select gets a done button; single-select returns as soon as a row is tapped.
        if (selType == SELECTOR_MULTI) {
            setRightText("完成");
        }

        categories = new HashMap<>();
        categoriesCopy = new HashMap<>();
        checkedMap = new HashMap<>();
        productMap = new HashMap<>();

        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);

        // 按名称搜索
        aq.id(R.id.filter_edit).visible();
        aq.id(R.id.filter_edit).getEditText().setHint("可用项目名称搜索");
        aq.id(R.id.filter_edit).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        doAction();
    }

    /**
     * A product matches when its name contains the text, or when the string that
     * CharacterParser.getSelling builds from the name starts with it; typing 面, for example, keeps
     * any product whose name contains 面. Empty text restores the unfiltered grouping from
     * categoriesCopy.
     */
    private void filterData(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) {
            categories.clear();
            categories.putAll(categoriesCopy);
            categoryNames.clear();
            for (String categoryName : categories.keySet()) {
                categoryNames.add(categoryName);
            }

        } else {
            categories.clear();
            productsFilter.clear();
            for (Product p : products) {
                String name = p.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || CharacterParser.getInstance().getSelling(name).startsWith(filterStr.toString())) {
                    productsFilter.add(p);
                }
            }

            categoryNames.clear();
            // The matches are regrouped by Product.listToCategoryNameMap, so categories with no
            // match drop out of the list.
            categories = Product.listToCategoryNameMap(productsFilter);
            for (String categoryName : categories.keySet()) {
                categoryNames.add(categoryName);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                List<String> projectType1List = new ArrayList<>();
                List<String> productTypeList  = new ArrayList<>();
                List<String> ProjectType2List = new ArrayList<>();
                projectType1List.add("IN_DELIVERING");
                productTypeList.add("NORMAL");
                ProjectType2List.add(ServiceCardFormActivity.TWO_LEV_TYPE_CIKA);

                // Service and cika options come from the project list, with fixed status, type and
                // level filters; cards are the company's enabled products of type 2 (疗程卡). Any
                // other type returns null.
                if (type == PRODUCT_SELECTOR_SERVICE || type == PRODUCT_SELECTOR_CIKA) {
                    return productDao.projectList(belongToPartyType,belongToPartyCode,projectType1List,productTypeList,"LIAOCHENGKA", ProjectType2List, "TWO_LEV");
                }else if (type == PRODUCT_SELECTOR_CARD) {
                    return productDao.findEnabledProductsOfCompany(2);
                }else if (type == PRODUCT_SELECTOR_ITEM) {
                    return productDao.goodsList(belongToPartyType,belongToPartyCode,productTypeList);
                }

                return null;
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> object, AjaxStatus status) {
                // A code of 0 is treated as success; on any other code the list stays as it was.
                if (code == 0) {
                    categories.clear();
                    categories = object.getMap();
                    // This copy of the full grouping is what filterData restores when the search
                    // box empties.
                    categoriesCopy.putAll(categories);
                    Set<String> set = categories.keySet();

                    if (set != null) {
                        Iterator<String> iterator = set.iterator();
                        categoryNames = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String category = iterator.next();
                            categoryNames.add(category);
                        }

                        // Flattens every category into products, in categoryNames order, for
                        // searching and for lookup by code.
                        for (int i = 0; i < categoryNames.size(); i++) {
                            products.addAll(categories.get(categoryNames.get(i)));
                        }
                    }

                    checkedMap.clear();
                    for (Product p : products) {
                        productMap.put(p.getCode(), p);
                    }

                    // Preselected codes are marked even if they are not in the loaded list;
                    // onRightClick drops such codes because productMap lacks them.
                    if (products1 != null) {
                        for (Product p : products1) {
                            checkedMap.put(p.getCode(), true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        ArrayList<Product> selProducts = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue() && productMap.containsKey(entry.getKey())) {
                selProducts.add(productMap.get(entry.getKey()));
            }
        }
        if (type == PRODUCT_SELECTOR_CIKA && selProducts.size() > 30) {
            UIUtils.showToast(this, "最多选择30项");
            return;
        }

        if (selProducts.size() == 0) {
            if (type == PRODUCT_SELECTOR_SERVICE || type == PRODUCT_SELECTOR_CIKA) {
                UIUtils.showToast(this, "请选择消费项目");
            } else if (type == PRODUCT_SELECTOR_CARD) {
                UIUtils.showToast(this, "请选择卡项");
            }
        } else {
            setResultData(selProducts);
        }
    }

    /**
     * Returns the list under selProducts with RESULT_OK and closes through onBackPressed; onResult
     * reads the same key.
     */
    private void setResultData(ArrayList<Product> selProducts) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selProducts", selProducts);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    private class MyAdapter extends BaseGroupListAdapter<Product> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return categories.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Guards against being asked for children before the load has filled categories.
            if (categories.size() != 0) {
                List<Product> products = categories.get(categoryNames.get(groupPosition));
                return products.size();
            }
            return 0;
        }

        @Override
        protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (categories.size() != 0) {
                setGroupTexts(categoryNames.get(groupPosition));
                setGroupRightGone();
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            View view = getView(R.layout.item_common_multi_sel, convertView);
            final Product product = categories.get(categoryNames.get(groupPosition)).get(childPosition);

            aq.id(R.id.item_name).text(product.getName());
            aq.id(R.id.item_content);
            // The price text depends on the kind: amount for service and item, origin price plus
            // card count for cards (a formatted price P with 10 uses reads P元/10次), and price for
            // cika.
            if (type == PRODUCT_SELECTOR_SERVICE || type == PRODUCT_SELECTOR_ITEM) {
                aq.text(String.format("%s元", Strings.textMoneyByYuan(product.getAmount())));
            } else if (type == PRODUCT_SELECTOR_CARD) {
                aq.text(String.format("%s元/%d次", Strings.textMoneyByYuan(product.getOriginPrice()), product.getCardCount()));
            } else if (type == PRODUCT_SELECTOR_CIKA) {
                aq.text(String.format("%s元", Strings.textMoneyByYuan(product.getPrice())));
            }

            final String code = product.getCode();
            final boolean isChecked = Strings.isTrue(checkedMap.get(code));
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In multi mode a tap flips the state captured when the row was bound, then
                    // refreshes so the row rebinds with the new value; in single mode the tapped
                    // product is returned at once.
                    if (selType == SELECTOR_MULTI) {
                        checkedMap.put(product.getCode(), !isChecked);
                        adapter.notifyDataSetChanged();
                    } else {
                        ArrayList<Product> selProducts = new ArrayList<>();
                        selProducts.add(product);
                        setResultData(selProducts);
                    }
                }
            };

            // The checkbox and the whole row share one listener, so tapping either toggles or
            // picks the product.
            aq.id(R.id.item_checked).checked(isChecked).clicked(l);
            aq.id(view).clicked(l);
            return view;
        }
    }

    public static void open(Activity activity, int requestCode, List<TradeItem> tradeItems, int type, int selType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tradeItems", (Serializable) tradeItems);
        bundle.putInt("type", type);
        bundle.putInt("selType", selType);
        GoPageUtil.goPage(activity, AcProductSelector.class, bundle, requestCode);
    }

    /**
     * Preselects the given products by code through the products1 extra, which initViews reads.
     */
    public static void open1(Activity activity, int requestCode, List<Product> tradeItems, int type, int selType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("products1", (Serializable) tradeItems);
        bundle.putInt("type", type);
        bundle.putInt("selType", selType);
        GoPageUtil.goPage(activity, AcProductSelector.class, bundle, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static List<Product> onResult(Intent intent) {
        if (intent.hasExtra("selProducts")) {
            return (List<Product>) intent.getSerializableExtra("selProducts");
        }
        return null;
    }
}
