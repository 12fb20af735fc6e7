/*
 * Lists recharge cards in one group, with one child row per card, loaded through ProductService
 * for the statuses NORMAL, DELIVER_PAUSE and IN_DELIVERING. The products field is shared:
 * doLoadVoucherAction replaces it, and the adapter reads its size and items straight from it.
 * Tapping a row opens RechargeCardSettingActivity in edit mode with request code EDIT. A RESULT_OK
 * back from that request reloads the list.
 */
package com.ralbevex.cynevio.activity.rechargecard;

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
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值卡列表
 */
public class RechargeCardListActivity extends BaseAc {

    private ProductAdapter productAdapter;

    /**
     * Request code for the edit screen; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    private final int EDIT = 10010;

    /**
     * Starts empty so the adapter reports zero rows until the first load ends.
     */
    private List<Product> products = new ArrayList<Product>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_list);
        setTitle("充值卡列表");
        productAdapter = new ProductAdapter(this);
        aq.id(R.id.group_list).adapter(productAdapter);
        this.doLoadVoucherAction();
    }

    private void doLoadVoucherAction() {
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                return ProductService.getInstance().getVoucherList(new String[]{"NORMAL", "DELIVER_PAUSE", "IN_DELIVERING"});
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> object, AjaxStatus status) {
                // The field is pointed at the returned list rather than filled. The adapter reads
                // the field on every call, which is why notifyDataSetChanged alone shows the new
                // data.
                if (code == 0 && object != null) {
                    products.clear();
                    products = object.getLists();
                    productAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == EDIT) {
            this.doLoadVoucherAction();
        }
    }


    /**
     * Reads the outer products field instead of holding its own data. It has one group, whose
     * header is blank with its left part hidden.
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
        public int getChildrenCount(int section) {
            return products.size();
        }

        @Override
        protected View initGroupView(int section, boolean expanded, View convertView, ViewGroup parent) {
            setGroupTexts("");
            aq.id(R.id.linLeft).gone();
            return convertView;
        }

        /**
         * Builds a line listing only the discounts that are set, joined by " | ". A separator is
         * added when an earlier label is already in the builder, found by searching for that
         * label. A discount counts only when its intValue is above 0, so a value below 1 such as
         * 0.5 is left out. With none set, the line holds only the prefix.
         */
        private void setDiscountValue(Product product) {

            StringBuilder stringBuilder = new StringBuilder("折扣：");

            if (product.getSingleDiscount() != null && product.getSingleDiscount().intValue() > 0) {
                stringBuilder.append("单次" + Tools.getDiscount(product.getSingleDiscount()));
            }

            if (product.getCoursecardDiscount() != null && product.getCoursecardDiscount().intValue() > 0) {
                if (stringBuilder.indexOf("单次") != -1) stringBuilder.append(" | ");
                stringBuilder.append("疗程卡" + Tools.getDiscount(product.getCoursecardDiscount()));
            }
            if (product.getProductDiscount() != null && product.getProductDiscount().intValue() > 0) {
                if (stringBuilder.indexOf("单次") != -1 || stringBuilder.indexOf("疗程卡") != -1) stringBuilder.append(" | ");
                stringBuilder.append("产品" + Tools.getDiscount(product.getProductDiscount()));

            }
            aq.id(R.id.voucher_card_text_view).text(stringBuilder);

        }


        /**
         * Binds the card's name, its recharge amount as the face value and its discounts, and
         * hides the count and time views of the item layout.
         */
        @Override
        public View getChildView(int section, final int row, boolean lastRow, View convertView, ViewGroup parent) {
            final Product product = products.get(row);
            View view = getView(R.layout.recharge_list_item, convertView);

            aq.id(R.id.voucher_name_text_view).text(Strings.text(product.getName()));
            aq.id(R.id.voucher_count_money_text_view).gone();
            aq.id(R.id.voucher_money_name_text_view).text("面额：");
            aq.id(R.id.voucher_remainder_money_text_view).text(Strings.setMoneyString(product.getRechargeCount()));
            setDiscountValue(product);
            aq.id(R.id.voucher_time_text_view).gone();
            aq.id(R.id.voucher_type_image_view).gone();
            // Paused cards get the locked icon; for other cards the type image stays hidden as set
            // just above.
            if (product.getStatus().equals("DELIVER_PAUSE")) {
                aq.id(R.id.voucher_type_image_view).visible();
                aq.id(R.id.voucher_type_image_view).background(R.drawable.icon_card_locked);
            }

            if (!Strings.isNull(product.getCover())) {
                aq.id(R.id.image_cover_image_view).image(Strings.getSmallAvatar(product.getCover()));
            } else {
                aq.id(R.id.image_cover_image_view).image(R.drawable.icon_card_default);
            }

            // With a cover, tapping the thumbnail opens the middle-size image. Without one, the
            // default picture is shown and the listener is cleared, so a recycled row does not
            // keep the previous card's click.
            if (!Strings.isNull(product.getCover())) {
                aq.id(R.id.item_product_card_img).image(Strings.getSmallAvatar(product.getCover()));
                aq.id(R.id.item_product_card_img).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()), RechargeCardListActivity.this);
                    }
                });
            } else {
                aq.id(R.id.item_product_card_img).image(R.drawable.icon_card_default);
                aq.id(R.id.item_product_card_img).clicked((View.OnClickListener) null);
                if (aq.getView() != null) aq.getView().setClickable(false);
            }

            // Any status other than NORMAL or IN_DELIVERING shows the disabled marker. Example:
            // DELIVER_PAUSE shows both the locked icon and this marker.
            if (product.getStatus() != null) {
                if (!product.getStatus().equals("NORMAL") && !product.getStatus().equals("IN_DELIVERING")) {
                    aq.id(R.id.item_disabled).visible();
                } else {
                    aq.id(R.id.item_disabled).gone();
                }
            }
            aq.id(R.id.item_action).visible();
            // The whole row opens the settings screen for this card with isEdit true. Its result
            // returns to onActivityResult under EDIT.
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", product);
                    bundle.putBoolean("isEdit", true);
                    GoPageUtil.goPage(RechargeCardListActivity.this, RechargeCardSettingActivity.class, bundle, EDIT);
                    UIUtils.anim2Left(RechargeCardListActivity.this);
                }
            });
            return view;
        }
    }
}
