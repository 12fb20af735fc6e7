/*
 * Shows the detail page of one recharge-card product passed in the intent's "item" extra.
 * initViews inflates a banner header and adds it to the grouped list before setting the adapter.
 * The adapter then renders three fixed groups of one child each: the card's name and amount, its
 * three discount rows, and its description. Tapping a visible discount row opens
 * RangeInformationDetailActivity with the card code and a metaType naming that discount's scope.
 */
package com.ralbevex.cynevio.activity.rechargecard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.MorePic;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.banner.Banner;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class RechargeDetailActivity extends BaseAc {

    /**
     * Set only when the intent carries extras; without them the list gets no adapter.
     */
    private MyAdapter adapter = null;
    private Product product;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("充值卡详情");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            product = (Product) bundle.getSerializable("item");
            // The banner header is added to the list before the adapter is attached.
            initBanner();

            adapter = new MyAdapter(this);
            aq.id(R.id.group_list).adapter(adapter);
        }
    }

    private void initBanner(){
        View headBannerView = LayoutInflater.from(this).inflate(R.layout.head_banner_view,null);
        // This local AQ is bound to the inflated header and shadows the activity's field of the
        // same name. That is why the last line of this method uses this.aq to reach the list.
        AQ aq = new AQ(headBannerView);
        List<View> views = new ArrayList<>();

        // Each picture in morePicList becomes one banner page, and the same placeholder drawable
        // is passed for both fallback arguments.
        if (product != null && product.getMorePicList() != null && product.getMorePicList().size() != 0){
            for (int i=0;i<product.getMorePicList().size();i++){
                View itemBanner = LayoutInflater.from(this).inflate(R.layout.item_card_banner,null);
                ImageView iv = (ImageView) itemBanner.findViewById(R.id.image_view);
                GlideUtil.loadImageWithSize(this, product.getMorePicList().get(i).getCover(), iv,
                        R.drawable.default_cover, R.drawable.default_cover);
                views.add(itemBanner);
            }
        }
        // With no extra pictures, the product cover alone becomes a single page, so a non-null
        // product always yields at least one page. A null product leaves the banner with no pages.
        if (product != null && (product.getMorePicList() == null || product.getMorePicList().size() == 0)){
            View soloView = LayoutInflater.from(this).inflate(R.layout.item_card_banner,null);
            ImageView iv = (ImageView) soloView.findViewById(R.id.image_view);
            GlideUtil.loadImageWithSize(this,product.getCover(),iv,
                    R.drawable.default_cover, R.drawable.default_cover);
            views.add(soloView);
        }
        Banner banner = (Banner) aq.id(R.id.banner_product).getView();
        banner.setData(views,null,null);

        this.aq.id(R.id.group_list).getListView().addHeaderView(headBannerView);
    }

    class MyAdapter extends BaseGroupListAdapter<Product> {

        public MyAdapter(Context c) {
            super(c);
        }

        @Override
        protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group 0 holds the card summary and shows no header text, left part or right part;
            // groups 1 and 2 get titles.
            if (groupPosition == 0) {
                setGroupTexts("");
                aq.id(R.id.linLeft).gone();
                setGroupRightGone();
            } else if (groupPosition == 1) {
                setGroupTexts("折扣");
            } else if (groupPosition == 2) {
                setGroupTexts("充值卡介绍");
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // The child view is inflated fresh on each call rather than reusing convertView. The
            // layout is chosen by group: 0 is the summary cell, 1 the discount cell, 2 the note
            // cell.
            convertView = groupPosition == 0 ? getView(R.layout.voucher_card_cell, null) : groupPosition == 1 ? getView(
                    R.layout.recharge_discount_cell, null) : getView(R.layout.n_item_bill_note_cell, null);

            switch (groupPosition) {
                case 0:
                    aq.id(R.id.voucher_name_text_view).text(Strings.text(product.getName()));
                    aq.id(R.id.voucher_money_text_view).text(Strings.setMoneyString(product.getRechargeCount()));
                    break;
                case 1:
                    // One bundle is shared by the three click listeners below. Each listener
                    // overwrites metaType just before navigating, so the value sent always matches
                    // the row tapped.
                    final Bundle bundle = new Bundle();
                    bundle.putString("memberCardCode",product.getCode());

                    // A discount row is visible only when its value is non-null and neither -1 nor
                    // 0. For example, 8 shows the row, while -1 or 0 hides it, though its text is
                    // still set.
                    if (product.getSingleDiscount() != null && product.getSingleDiscount().intValue() != -1 &&
                            product.getSingleDiscount().intValue() != 0){
                        aq.id(R.id.single_discount_linear_layout).visible();
                    }else{
                        aq.id(R.id.single_discount_linear_layout).gone();
                    }
                    aq.id(R.id.single_discount_text_view).text(Tools.getDiscount(product.getSingleDiscount()));
                    aq.id(R.id.single_discount_linear_layout).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bundle.putString("metaType","SERVICE_SINGLE");
                            GoPageUtil.goPage(RechargeDetailActivity.this, RangeInformationDetailActivity.class, bundle);
                            UIUtils.anim2Left(RechargeDetailActivity.this);
                        }
                    });

                    // The course-card row follows the same visibility rule and sends the
                    // course-card meta type when tapped.
                    if (product.getCoursecardDiscount() != null && product.getCoursecardDiscount().intValue() != -1
                            && product.getCoursecardDiscount().intValue() != 0){
                        aq.id(R.id.card_discount_linear_layout).visible();
                    }else{
                        aq.id(R.id.card_discount_linear_layout).gone();
                    }
                    aq.id(R.id.card_discount_text_view).text(Tools.getDiscount(product.getCoursecardDiscount()));
                    aq.id(R.id.card_discount_linear_layout).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bundle.putString("metaType","METATYPE_SERVICE_COURSE_CARD");
                            GoPageUtil.goPage(RechargeDetailActivity.this, RangeInformationDetailActivity.class, bundle);
                            UIUtils.anim2Left(RechargeDetailActivity.this);
                        }
                    });

                    if (product.getProductDiscount() != null && product.getProductDiscount().intValue() != -1
                            && product.getProductDiscount().intValue() != 0){
                        aq.id(R.id.product_discount_linear_layout).visible();
                    }else{
                        aq.id(R.id.product_discount_linear_layout).gone();
                    }
                    aq.id(R.id.product_discount_text_view).text(Tools.getDiscount(product.getProductDiscount()));
                    aq.id(R.id.product_discount_linear_layout).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bundle.putString("metaType","PRODUCT");
                            GoPageUtil.goPage(RechargeDetailActivity.this, RangeInformationDetailActivity.class, bundle);
                            UIUtils.anim2Left(RechargeDetailActivity.this);
                        }
                    });
                    break;
                case 2:
                    // The four leading spaces indent the first line of the description.
                    aq.id(R.id.remark_cell_text).text("    " + Strings.text(product.getDescription()));
                    break;
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return 1;
            } else if (groupPosition == 1) {
                return 1;
            } else if (groupPosition == 2) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getGroupCount() {
            // Fixed at three to match the groups handled in initGroupView and getChildView.
            return 3;
        }
    }
}
