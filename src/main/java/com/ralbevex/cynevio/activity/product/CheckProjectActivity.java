/*
 * Shows the company's service-card projects in an expandable list grouped by map key, and returns
 * the projects the user picks. It runs in one of two modes. In the normal mode it starts from a
 * passed-in selection, allows up to four picks, and sends the whole list back when the count
 * button is tapped. In WeChat mode, tapping a row returns just that one product. initViews reads
 * the intent, sets up the adapter and its selection listener through handleData, then loads data
 * through doAction. The load callback swaps the products map and refreshes the list. The adapter
 * reads the shared products map, selectedProductSkus, productType and isWeChat fields on every
 * bind.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择项目页
 */
public class CheckProjectActivity extends BaseAc {

    /**
     * Map from group title to that group's products. It starts empty, so the adapter shows nothing
     * until the first successful load replaces it.
     */
    private Map<String, List<Product>> products;
    private ProductAdapter productAdapter;
    /**
     * Current picks, returned under SELECTED_PRODUCT. In normal mode this is replaced by the
     * caller's list. In WeChat mode it stays this empty list.
     */
    private ArrayList<Product> selectedProductSkus = new ArrayList<>();

    private int textBlack;
    private int textGray;
    private boolean isWeChat = false;
    private boolean isBoss;
    private static final int REQUEST_CODE = 0X0;
    private static final int CASHIERFORM = 0X1;
    private int productType;

    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_product_group_list);
        setTitle("选择项目");
        isWeChat = getIntent().getBooleanExtra("isWeChat", false);

        textBlack = getResources().getColor(R.color.text_black);
        textGray = getResources().getColor(R.color.text_gray);

        // isBoss is true for key levels P0, P1 and PF; for any other level it is true only when
        // the user type is 4.
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
            isBoss = true;
        } else {
            isBoss = Local.getUser().getUserType() == 4;
        }

        // In normal mode the caller must pass a SELECTED_PRODUCT list, because its size is read
        // for the counter label right after.
        if (!isWeChat) {
            aq.id(R.id.tv_limit_count).visible();
            selectedProductSkus = (ArrayList<Product>) getIntent().getSerializableExtra(SELECTED_PRODUCT);
        } else
            aq.id(R.id.tv_limit_count).gone();

        products = new HashMap<>();
        productAdapter = new ProductAdapter(this);
        aq.id(R.id.group_list).adapter(productAdapter);
        aq.id(R.id.product_radios).gone();
        // The counter reads "下一步(n/4)", where n is the current pick count; for example, two picks
        // give "下一步(2/4)".
        aq.id(R.id.tv_limit_count).text("下一步" + "(" + selectedProductSkus.size() + "/4" + ")");
        productType = 0;
        aq.id(R.id.tv_limit_count).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(SELECTED_PRODUCT, selectedProductSkus);
                // The whole current selection list is returned, even when it is empty.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The listener must be set before any row can be tapped, because the adapter's click
        // handler calls it without a null check.
        handleData();
        doAction();
    }

    private void doAction() {

        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                List<String> deliverStates = new ArrayList<String>();
                List<String> states = new ArrayList<String>();
                List<String> types = new ArrayList<String>();
                deliverStates.add("IN_DELIVERING");
                deliverStates.add("DELIVER_PAUSE");
                states.add("NORMAL");
                states.add("LOCKED");
                types.add(ServiceCardFormActivity.TWO_LEV_TYPE_CIKA);
                types.add(ServiceCardFormActivity.TWO_LEV_TYPE_SHIXIAOKA);
                 // Runs off the UI thread through aq.action. It passes the company code and the
                 // delivery-state, state and type lists built above to the project query.
                 return ProductService.getInstance().projectList("COMPANY", Local.getUser().getCompanyCode(), deliverStates, states, "LIAOCHENGKA", types, "TWO_LEV");
             }

            @Override
            public void callback(int i, String s, BaseListModel<Product> data, AjaxStatus ajaxStatus) {
                // A status of 0 with non-null data counts as success. On any other result the
                // previous map and list stay as they are.
                if (i == 0 && data != null) {
                    products = data.getMap();
                    productAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void handleData() {
        productAdapter.setOnSelectListener(new OnSelectProductListener() {
            @Override
            public void onSelected(Product item, boolean isSelected) {
                if (isSelected) {
                    selectedProductSkus.add(item);
                } else {
                    // Deselection matches on product code rather than object identity, so a pick
                    // that came from the intent is removed when its row is unchecked.
                    for (int j = 0; j < selectedProductSkus.size(); j++) {
                        if (item.getCode().equals(selectedProductSkus.get(j).getCode()))
                            selectedProductSkus.remove(selectedProductSkus.get(j));
                    }
                }

                CheckProjectActivity.this.aq.id(R.id.tv_limit_count).text("下一步" + "(" + selectedProductSkus.size() + "/4" + ")");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returned result, whatever its request or result code, triggers a full reload of
        // the list.
        super.onActivityResult(requestCode, resultCode, data);
        // 重新加载列表
        doAction();
    }

    interface OnSelectProductListener {
        void onSelected(Product item, boolean isSelected);
    }

    /**
     * Expandable adapter over the products map. Group positions follow the map's key iteration
     * order, and the group and child lookups rebuild that order the same way.
     */
    public class ProductAdapter extends BaseGroupListAdapter<Product> {
        private OnSelectProductListener onSelectProductListener;

        public void setOnSelectListener(OnSelectProductListener l) {
            this.onSelectProductListener = l;
        }

        public ProductAdapter(Context context) {
            super(context);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Copies the keys into a list so that groupPosition can index them. The lookup is
            // repeated on every call rather than cached, so it always reflects the current map.
            Set<String> set = products.keySet();
            if (set != null) {
                Iterator<String> iter = set.iterator();
                List<String> lists = new ArrayList<String>();
                while (iter.hasNext()) {
                    String key = iter.next();
                    lists.add(key);
                }
                return products.get(lists.get(groupPosition)).size();
            } else
                return 0;
        }

        @Override
        public int getGroupCount() {
            return products.size();
        }

        @Override
        protected View initGroupView(int groupPositon, boolean isExpanded, View groupView, ViewGroup parent) {
            Set<String> set = products.keySet();
            if (set != null) {
                Iterator<String> iter = set.iterator();
                List<String> lists = new ArrayList<String>();
                while (iter.hasNext()) {
                    String key = iter.next();
                    lists.add(key);
                }
                setGroupTexts(lists.get(groupPositon));
                setGroupRightGone();
            }
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Set<String> set = products.keySet();
            List<String> lists = new ArrayList<String>();
            if (set != null) {
                Iterator<String> iter = set.iterator();

                while (iter.hasNext()) {
                    String key = iter.next();
                    lists.add(key);
                }
            }
            // Looks up the product by group key, then by child index, using the same key order
            // that getChildrenCount and initGroupView use.
            final Product product = products.get(lists.get(groupPosition)).get(childPosition);
            int color;
            // Disabled products are drawn in gray throughout the row, and enabled ones in black.
            if (product.isEnabled()) {
                color = textBlack;
            } else {
                color = textGray;
            }
            // productType is only ever set to 0, so this branch inflates the service layout for
            // every row.
            if (productType == 0) {
                convertView = getView(R.layout.item_product_service, convertView);
                String unlimited = null;
                // A null or false unlimited flag shows the card count, and true shows "无限". For
                // example, an amount of 200 yuan with 10 uses reads "¥ 200/10次", assuming
                // textMoneyByYuan prints it as 200.
                if (product.getUnlimited() == null)
                    unlimited = Strings.text(product.getCardCount());
                else if (product.getUnlimited().equals(true))
                    unlimited = "无限";
                else if (product.getUnlimited().equals(false))
                    unlimited = Strings.text(product.getCardCount());

                aq.id(R.id.item_product_group_card_price).textColor(color).text("¥ " + Strings.textMoneyByYuan(product.getAmount()) + "/" + unlimited + "次");
                if (Strings.isNull(product.getCategoryXLName())) {
                    aq.id(R.id.ll_item_product_xilie).getView().setVisibility(View.GONE);
                } else {
                    aq.id(R.id.ll_item_product_xilie).getView().setVisibility(View.VISIBLE);
                    aq.id(R.id.item_product_xilie).textColor(color).text(product.getCategoryXLName());
                }

                aq.id(R.id.lable_card_price).textColor(color);
                if (product.getThrLevType() != null) {
                    // The four period types map to their own badge images. An unknown type leaves
                    // the badge view as it was.
                    if (product.getThrLevType().equals("MONTH")) {
                        aq.id(R.id.item_product_service_two_type).visible().
                                image(R.drawable.aging_month_card);
                    } else if (product.getThrLevType().equals("QUARTER")) {
                        aq.id(R.id.item_product_service_two_type).visible().
                                image(R.drawable.aging_quarter_card);
                    } else if (product.getThrLevType().equals("HALFYEAR")) {
                        aq.id(R.id.item_product_service_two_type).visible().
                                image(R.drawable.aging_half_year_card);
                    } else if (product.getThrLevType().equals("YEAR")) {
                        aq.id(R.id.item_product_service_two_type).visible().
                                image(R.drawable.aging_year_card);
                    }
                } else {
                    aq.id(R.id.item_product_service_two_type).gone();
                }
            }

            if (!Strings.isNull(product.getCover())) {
                aq.id(R.id.item_product_card_img).image(Strings.getSmallAvatar(product.getCover()));
            } else
                aq.id(R.id.item_product_card_img).image(R.drawable.default_cover);

            aq.id(R.id.item_product_card_img).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()), CheckProjectActivity.this);
                }
            });

            aq.id(R.id.label_price).textColor(color);

            // Chooses the two price labels from the card's two-level type. Other types keep
            // whatever label text the layout or recycled view already has.
            if (product.getTwoLevType() != null) {
                if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)) {
                    aq.id(R.id.label_price).text("单次价格:");
                    aq.id(R.id.lable_card_price).text("办卡价格:");
                } else if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)) {
                    aq.id(R.id.label_price).text("市场价格:");
                    aq.id(R.id.lable_card_price).text("优惠价格:");
                }
            }

            aq.id(R.id.item_product_group_name).textColor(color).text(Strings.text(product.getName()));
            aq.id(R.id.item_product_group_price).textColor(color).text("¥ " + Strings.textMoneyByYuan(product.getPrice()));

            // 非正常状态的产品显示停用标记
            if (product.getStatus().equals("NORMAL") || product.getStatus().equals("IN_DELIVERING"))
                aq.id(R.id.item_disabled).gone();
            else
                aq.id(R.id.item_disabled).visible();

            // The checked flag is kept on the Product itself. This loop only ever sets it to true
            // when the product's code is among the picks; it never clears it.
            for (int j = 0; j < selectedProductSkus.size(); j++) {
                if (selectedProductSkus.get(j).getCode().equals(product.getCode())) {
                    product.setChecked(true);
                    break;
                }
            }

            aq.id(R.id.item_action).gone();
            // The check icon is hidden in WeChat mode, because that mode selects by tap instead.
            if (isWeChat)
                aq.id(R.id.image_select_status).gone();
            else
                aq.id(R.id.image_select_status).visible();

            if (product.isChecked()) {
                aq.id(R.id.image_select_status).image(R.drawable.stock_checked);
            } else {
                aq.id(R.id.image_select_status).image(R.drawable.stock_unchecked);
            }

            aq.id(convertView).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isWeChat) {
                        Intent intent = new Intent();
                        intent.putExtra(SELECTED_PRODUCT, product);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // With fewer than four picks, a tap toggles the row. At four picks, only
                        // unchecking is allowed: tapping an unchecked row shows a toast and
                        // changes nothing.
                        if (selectedProductSkus.size() < 4) {
                            if (product.isChecked()) {
                                product.setChecked(false);
                            } else {
                                product.setChecked(true);
                            }
                            onSelectProductListener.onSelected(product, product.isChecked());
                            notifyDataSetChanged();
                        } else {
                            if (product.isChecked()) {
                                product.setChecked(false);
                                onSelectProductListener.onSelected(product, product.isChecked());
                                notifyDataSetChanged();
                            } else {
                                UIUtils.showToast(CheckProjectActivity.this, "选择数量不能大于4");
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Orders products by name through Tools.pinyinSort. sort() sorts the given list in place and
     * returns that same list.
     */
    class ChineseSort implements Comparator<Product> {
        public List<Product> sort(List<Product> list) {
            Collections.sort(list, new ChineseSort());
            return list;
        }

        @Override
        public int compare(Product o1, Product o2) {
            return Tools.pinyinSort(o1.getName(), o2.getName());
        }
    }
}
