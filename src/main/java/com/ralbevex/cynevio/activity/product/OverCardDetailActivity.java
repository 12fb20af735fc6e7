/*
 * Shows a read-only detail page for one 套卡 passed in as a serializable "product" extra. initViews
 * reads the extra and fills the header fields through initContentView and initBanner. It then
 * lists the card's sub-items from getTaoSubList. Tapping a sub-item opens ProductDetailNewActivity
 * for that item, tagged as belonging to a TAOKA parent. The product field is shared by every
 * method here and must be set before initContentView runs.
 */
package com.ralbevex.cynevio.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.OverCardDetailListAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.MorePic;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.banner.Banner;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.view.MultiListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 套卡详情
 */
public class OverCardDetailActivity extends BaseAc {
    /**
     * 套卡
     */
    private Product product;
    /**
     * 子项目列表
     */
    private List<Product> productList;
    /**
     * 列表
     */
    private MultiListView listView = null;
    /**
     * 列表适配器
     */
    private OverCardDetailListAdapter adapter;

    /**
     * Order matters: product must be read from the extras before initContentView and
     * getTaoSubList, since both dereference it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.over_card_detail_activity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            product = (Product) bundle.getSerializable("product");
            setTitle("套卡详情");
        }

        initContentView();

        // The adapter and the click handler share this same list, so a tapped position maps
        // straight to the sub-item shown there.
        productList = product.getTaoSubList();
        listView = (MultiListView) findViewById(R.id.list);
        adapter = new OverCardDetailListAdapter(this);
        adapter.setData(productList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Each sub-item opens with productType 0 and parentCardType "TAOKA", so the detail
                // page knows it was reached from a 套卡.
                bundle.putSerializable("product", productList.get(position));
                bundle.putInt("productType", 0);
                bundle.putString("parentCardType", "TAOKA");
                GoPageUtil.goPage(OverCardDetailActivity.this, ProductDetailNewActivity.class, bundle);
                UIUtils.anim2Left(OverCardDetailActivity.this);
            }
        });
    }

    /**
     * Makes the banner a square as wide as the screen, then builds one page per picture in
     * morePicList, or a single page from the card's cover when there are no extra pictures.
     */
    private void initBanner() {
        ViewGroup.LayoutParams layoutParams = aq.id(R.id.banner_product).getView().getLayoutParams();
        layoutParams.height = Local.getWidthPx();
        layoutParams.width = Local.getWidthPx();
        aq.id(R.id.banner_product).getView().setLayoutParams(layoutParams);

        List<View> viewList = new ArrayList<>();
        // The two conditions exclude each other for a non-null product, so exactly one branch adds
        // pages; with a null product the banner gets an empty list.
        if (product != null && product.getMorePicList() != null && product.getMorePicList().size() != 0) {
            for (int i = 0; i < product.getMorePicList().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.banner_item_image, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                GlideUtil.loadImageWithSize(this, product.getMorePicList().get(i).getCover(),
                        imageView, R.drawable.icon_default_pice_list, R.drawable.icon_default_pice_list);
                viewList.add(view);
            }
        }
        // Fallback for a missing or empty picture list, e.g. zero entries gives one page showing
        // getCover().
        if (product != null && (product.getMorePicList() == null || product.getMorePicList().size() == 0)) {
            View view = LayoutInflater.from(this).inflate(R.layout.banner_item_image, null);
            ImageView placeImage = (ImageView) view.findViewById(R.id.image_view);
            GlideUtil.loadImageWithSize(this, product.getCover(), placeImage, R.drawable.icon_default_pice_list, R.drawable.icon_default_pice_list);
            viewList.add(view);
        }
        ((Banner) aq.id(R.id.banner_product).getView()).setData(viewList, null, null);
    }

    /**
     * Fills the text fields from product. The public badge, the validity range and the on/off
     * label each switch between two layouts on a single product value.
     */
    private void initContentView() {
        initBanner();
        aq.id(R.id.over_card_name_text_view).text(Strings.text(product.getName()));

        // Only one of the two public/not-public labels stays visible; the other is set to gone, so
        // both never show at once.
        if (product.isPublic()) {
            aq.id(R.id.over_card_detail_is_public_text_view).visible().text("公开");
            aq.id(R.id.over_card_detail_no_public_text_view).gone();
        } else {
            aq.id(R.id.over_card_detail_no_public_text_view).visible().text("未公开");
            aq.id(R.id.over_card_detail_is_public_text_view).gone();
        }

        // Price and amount both go through textMoneyByYuan and get a "¥ " prefix.
        aq.id(R.id.over_card_detail_price_text_view).text("¥ " + Strings.textMoneyByYuan(product.getPrice()));
        aq.id(R.id.over_card_detail_amount_text_view).text("¥ " + Strings.textMoneyByYuan(product.getAmount()));

        // An unlimited card shows "长期有效" in the start-date field and hides the end date and the
        // "to" connector. The else branch sets both back to visible before filling the two dates.
        if (product.getUnlimited()) {
            aq.id(R.id.over_card_start_date).text("长期有效");
            aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.GONE);
            aq.id(R.id.over_card_detail_to_text).getTextView().setVisibility(View.GONE);
        } else {
            aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.VISIBLE);
            aq.id(R.id.over_card_detail_to_text).getTextView().setVisibility(View.VISIBLE);
            aq.id(R.id.over_card_start_date).text(Strings.textDate(product.getStartDate()));
            aq.id(R.id.over_card_end_date).text(Strings.textDate(product.getEndDate()));
        }

        // Only the status "IN_DELIVERING" counts as enabled; every other status, including
        // DELIVER_PAUSE, shows "不启用".
        if (product.getStatus().equals("IN_DELIVERING")) {
            aq.id(R.id.over_card_detail_is_open_text_view).text("启用");
            aq.id(R.id.over_card_detail_is_open_text_view).getTextView().setFocusableInTouchMode(true);
        } else {
            aq.id(R.id.over_card_detail_is_open_text_view).text("不启用");
            aq.id(R.id.over_card_detail_is_open_text_view).getTextView().setFocusableInTouchMode(false);
        }

        aq.id(R.id.over_card_detail_content_text_view).text(Strings.text(product.getDescription()));
    }
}
