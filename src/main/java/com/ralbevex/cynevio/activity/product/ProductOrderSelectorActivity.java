/*
 * Lets the user pick either a member card or a service item for an Order and returns the choice to
 * the caller through setResult. The radio group switches productType between PRODUCT_TYPE_CARD and
 * PRODUCT_TYPE_ITEM, and each choice loads its data in an aq.action background call. The callback
 * fills the shared fields and then attaches and refreshes the single MyAdapter. The adapter reads
 * productType, categories, categoryIdProductsMap, productCardsMap and checkedMap, so those must be
 * filled before notifyDataSetChanged runs. Callers start the screen with open and read the result
 * with onResult or onCardResult.
 */
package com.ralbevex.cynevio.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.CardService;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  项目
 */
public class ProductOrderSelectorActivity extends BaseAc {

    /**
     * Written into the result's "type" extra so the caller can tell a card pick from a
     * service-item pick.
     */
    public static final int PRODUCT_TYPE_CARD = 101;
    public static final int PRODUCT_TYPE_ITEM = 102;

    private ProductService productDao = ProductService.getInstance();
    //项目
    private List<Product> products;

    /**
     * Products grouped by category id; the adapter uses a category's id to find its child rows.
     */
    private Map<Integer, List<Product>> categoryIdProductsMap;
    private List<Category> categories;
    private MyAdapter adapter;
    private Order order;
    //会员卡
    private List<Card> cards;
    /**
     * Cards keyed by list position 0 to n-1, so a child position maps directly to a card.
     */
    private Map<Integer, Card> productCardsMap;
    private String cardCode;
    private CardService cardDao = CardService.getInstance();
    private String productCode;
    private int productType;

    /**
     * Marks the currently chosen row: the code of the current selection is stored with the value
     * true, and any row whose key is missing shows as unchecked.
     */
    private Map<String, Boolean> checkedMap;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.product_select_activity);
        setTitle("选择项目");
        order = (Order) getIntent().getSerializableExtra("order");
        RadioGroup radios = (RadioGroup) aq.id(R.id.product_radios).getView();

        radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.product_manager_radio:
                        productType = PRODUCT_TYPE_CARD;
                        // A blank card code on the order is stored as null, so no card row matches
                        // it as checked.
                        cardCode = Strings.isNull(order.getCardCode()) ? null : order.getCardCode();
                        doCardAction();
                        break;
                    case R.id.product_item_radio:
                        productType = PRODUCT_TYPE_ITEM;
                        // The order's product code is taken only when the order has no card code;
                        // otherwise productCode keeps its previous value, which starts as null.
                        if (Strings.isNull(order.getCardCode())) {
                            productCode = Strings.isNull(order.getProductCode()) ? null : order.getProductCode();
                        }
                        // A fresh list replaces the old one before loading, and the callback
                        // clears it again before refilling.
                        categories = new ArrayList<Category>();
                        doProductAction();
                        break;
                    default:
                        break;
                }
            }
        });
        // The screen starts on the card list; checkedMap and adapter are created here, before
        // doCardAction, because its callback uses both.
        productType = PRODUCT_TYPE_CARD;
        checkedMap = new HashMap<String, Boolean>();

        cardCode = Strings.isNull(order.getCardCode()) ? null : order.getCardCode();

        adapter = new MyAdapter(this);

        doCardAction();

        aq.id(R.id.group_list).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("type",productType);
                // Returns the adapter's item id for the clicked position together with the current
                // type, then closes the screen so the caller receives RESULT_OK.
                bundle.putSerializable("item", parent.getItemIdAtPosition(position));
                intent.putExtras(bundle);
                ProductOrderSelectorActivity.this.setResult(RESULT_OK, intent);
                ProductOrderSelectorActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Loads the company's enabled products. The callback builds one Category per distinct category
     * id, in the order each id first appears, and skips id 17. For example, ids 3, 5, 3, 17 give
     * categories 3 and 5. It then groups the products by id and marks productCode as checked. A
     * non-zero code leaves the current list unchanged.
     */
    private void doProductAction() {

        aq.action(new Action<BaseListModel<Product>>() {

            @Override
            public BaseListModel<Product> action() {

                return productDao.findEnabledProductsOfCompany();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> object, AjaxStatus status) {
                if (code == 0) {
                    products = object.getLists();
                    categories.clear();
                    List<Integer> ids = new ArrayList<Integer>();
                    for (Product product : products) {
                        Integer id = product.getCategoryId();
                        if (!ids.contains(id) && id != 17) {
                            Category category = new Category();
                            category.setId(product.getCategoryId());
                            category.setCategoryName(product.getCategoryName());
                            categories.add(category);
                            ids.add(id);
                        }
                    }
                    categoryIdProductsMap = Product.listToCategoryIdMap(products);

                    checkedMap.clear();
                    // productCode may be null; HashMap accepts a null key, so this only marks a
                    // row when a code was set.
                    checkedMap.put(productCode, true);
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Card-list load: the callback copies the returned list into cards and indexes it by position
     * in productCardsMap, then marks cardCode as checked and refreshes the list. A non-zero code
     * leaves the previous data in place.
     */
    private void doCardAction() {
        aq.action(new Action<List<Card>>() {
            @Override
            public List<Card> action() {
                return null;
            }

            @Override
            public void callback(int code, String url, List<Card> object, AjaxStatus status) {
                if (code == 0) {
                    cards = object;
                    productCardsMap = new HashMap<Integer, Card>();
                    productCardsMap.clear();
                    for(int i=0;i<cards.size();i++){
                        productCardsMap.put(i, cards.get(i));
                    }
                    checkedMap.clear();
                    checkedMap.put(cardCode, true);
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * A two-level list whose shape depends on productType. In item mode there is one group per
     * category, with that category's products as children. In card mode there is a single group
     * holding every card.
     */
    private class MyAdapter extends BaseGroupListAdapter<Product> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            if (productType == PRODUCT_TYPE_ITEM) {
                return categories.size();
            }
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (productType == PRODUCT_TYPE_ITEM) {
                Category category = categories.get(groupPosition);
                List<Product> products = categoryIdProductsMap.get(category.getId());
                return products.size();
            } else {
                return cards.size();
            }
        }

        @Override
        protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (productType == PRODUCT_TYPE_ITEM) {
                Category category = categories.get(groupPosition);
                aq.id(R.id.header).text(category.getCategoryName());
            }
            // The passed-in convertView is returned as it is; this method only sets the header
            // text, and only in item mode.
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            // Each child row uses the single-select layout; its check mark shows only when
            // checkedMap holds true for the row's code or id.
            final View view = getView(R.layout.item_common_single_sel, convertView);
            boolean isChecked = false;
            if (productType == PRODUCT_TYPE_ITEM) {
                final Category category = categories.get(groupPosition);
                final Product product = categoryIdProductsMap.get(category.getId()).get(childPosition);
                aq.id(R.id.item_name).text(product.getName());
                isChecked = Strings.isTrue(checkedMap.get(product.getCode()));
                // Clicking a row returns just that one product, wrapped in a one-element list, and
                // closes the screen.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<Product> products = new ArrayList<Product>();
                        products.add(product);
                        setResultData(products);
                    }
                };
                aq.id(view).clicked(listener);
            } else {
                final Card card = productCardsMap.get(childPosition);
                aq.id(R.id.item_name).text(card.getProductName());
                isChecked = Strings.isTrue(checkedMap.get(card.getId()));
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<Card> cards = new ArrayList<Card>();
                        cards.add(card);
                        setCardResultData(cards);
                    }
                };
                aq.id(view).clicked(listener);
            }

            if (isChecked) {
                aq.id(R.id.item_action).visible().visible();
            } else {
                aq.id(R.id.item_action).visible().gone();
            }

            return view;
        }
    }

    /**
     * Puts the chosen products under "selProducts" together with the current type, sets RESULT_OK
     * and closes the screen so the caller's result handler receives them.
     */
    private void setResultData(ArrayList<Product> products) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selProducts", products);
        bundle.putInt("type",productType);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        this.onBackPressed();
    }
    /**
     * The card counterpart of setResultData: the chosen cards go under "selCards".
     */
    private void setCardResultData(ArrayList<Card> Cards) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selCards", Cards);
        bundle.putInt("type",productType);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        this.onBackPressed();
    }

    /**
     * Starts this screen for a result. The order is passed under the "order" extra, which
     * initViews reads.
     */
    public static void open(Activity activity, int requestCode, Order order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        GoPageUtil.goPage(activity, ProductOrderSelectorActivity.class, bundle, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static List<Product> onResult(Intent data) {
        if (data.hasExtra("selProducts")) {
            return (List<Product>) data.getSerializableExtra("selProducts");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static List<Card> onCardResult(Intent data) {
        if (data.hasExtra("selCards")) {
            return (List<Card>) data.getSerializableExtra("selCards");
        }
        return null;
    }

}
