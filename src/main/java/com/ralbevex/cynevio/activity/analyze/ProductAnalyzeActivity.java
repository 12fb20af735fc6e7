/*
 * Shows a paged, sortable table of monthly figures for either products or services of the shop in
 * shopCode. initViews wires the category radio group and three sortable column headers. Each of
 * these changes the shared type, sortType and sortBy fields and then calls reload. doAction
 * fetches one page through AnalyzeService, turns each AnalyzeProduct into a string map keyed by
 * the keys array, and feeds the maps to a ScrollAdapter bound to the row view ids. Header and row
 * column widths are computed from the same screen-width proportions so the columns line up.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.model.AnalyzeProduct;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.util.HashMap;

public class ProductAnalyzeActivity extends BaseTableAnalyzeActivity {

    public static String CATEGORY_PRODUCT = "PRODUCT";
    public static String CATEGORY_SERVICE = "COURSE";

    /**
     * Category sent as the type filter of the query; it starts as the services category and is
     * switched by the radio group.
     */
    private String type = CATEGORY_SERVICE;
    /**
     * Map keys for each row. Their order must match the view id array given to ScrollAdapter, so
     * key i fills view i.
     */
    private String keys[] = {"name", "yeji", "salenum", "giftnum"};

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set first, because every later step looks up views by id in it.
        setContentView(R.layout.product_analyze);
        setTitle("产品分析");
        initDate(this);
        checkRadio();
        InitPullView();
        checkWidth();
        initShopInfo();
    }

    @Override
    protected void doAction() {
        // action() runs the query and callback() applies the result. page, sortType, searchType,
        // sortBy, date and shopCode are inherited fields, read at the moment the request is built.
        aq.action(new Action<BaseListModel<AnalyzeProduct>>() {
            @Override
            public BaseListModel<AnalyzeProduct> action() {
                return AnalyzeService.getInstance().findProductAnalyzeByMonth(shopCode, date, type
                        , page, sortType, searchType, sortBy);
            }

            @Override
            public void callback(int code, String url, BaseListModel<AnalyzeProduct> object, AjaxStatus status) {
                // A non-zero code or a null list leaves the table exactly as it was.
                if (code == 0 && object.getLists() != null) {
                    // An empty first page means there is no data at all. Rows are dropped, the
                    // header and its divider are hidden, pull-up paging is turned off and the
                    // empty-list background is shown.
                    if (page == 1 && object.getLists().size() == 0) {
                        datas.clear();
                        aq.id(R.id.ll_product_analyze).gone();
                        aq.id(R.id.line_product_analyze).gone();
                        pullToRefreshLayout.setPullUpEnable(false);
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
                    } else {
                        aq.id(R.id.ll_product_analyze).visible();
                        aq.id(R.id.line_product_analyze).visible();
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_bg);
                        // A first page replaces the earlier rows, while later pages append to
                        // them.
                        if (page == 1) {
                            datas.clear();
                        } else {
                            // An empty later page means the end was reached, so paging is switched
                            // off and page is set back to 1.
                            if (object.getLists().size() == 0) {
                                page = 1;
                                pullToRefreshLayout.setPullUpEnable(false);
                            } else {
                                pullToRefreshLayout.setPullUpEnable(true);
                            }
                        }

                        for (int i = 0; i < object.getLists().size(); i++) {
                            // Each row is a fresh map with the same four keys as the keys field,
                            // and each value is passed through Strings.text.
                            data = new HashMap<String, String>();
                            data.put("name", Strings.text(object.getLists().get(i).getName()));
                            data.put("yeji", Strings.text(object.getLists().get(i).getYeji()));
                            data.put("salenum", Strings.text(object.getLists().get(i).getSaleNum()));
                            data.put("giftnum", Strings.text(object.getLists().get(i).getGiftNum()));
                            datas.add(data);
                        }
                    }
                    // The adapter is built on the first successful callback and is handed the
                    // datas list, so later callbacks only notify it. It maps name, yeji, salenum
                    // and giftnum onto item_name, item_yeji, item_sale_num and item_git_num in
                    // that order.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new ScrollAdapter(ProductAnalyzeActivity.this, datas,
                                R.layout.product_analyze_items, keys,
                                new int[]{R.id.item_name, R.id.item_yeji,
                                        R.id.item_sale_num, R.id.item_git_num});
                        mListView.setAdapter(mAdapter);
                    }

                }
            }
        });

    }

    // -----------------------RadioGroup监听----------------------------
    private void checkRadio() {

        ((RadioGroup) aq.id(R.id.product_radios).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picks the category and renames the first column header to match. Any other id
                // leaves type unchanged but still reloads.
                switch (checkedId) {
                    case R.id.product_item_radio:
                        type = CATEGORY_PRODUCT;
                        aq.id(R.id.tv_name_product_analyze).text("产品名称");
                        break;
                    case R.id.product_manager_radio:
                        type = CATEGORY_SERVICE;
                        aq.id(R.id.tv_name_product_analyze).text("项目名称");
                        break;
                }
                reload();
            }
        });

        aq.id(R.id.ll_yeji).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this column while it is the active sort flips descending to ascending,
                // and ascending back to descending. Tapping it while another column is active
                // makes it the active column, descending. For example, yeji DESC → tap → yeji ASC
                // → tap → yeji DESC.
                if (sortType == AnalyzeType.ANALYZE_SORT_YEJI) {
                    if (sortBy == AnalyzeType.SORT_BY_DESC) {
                        aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_asc_red);
                        sortBy = AnalyzeType.SORT_BY_ASC;
                    } else {
                        sortType = AnalyzeType.ANALYZE_SORT_YEJI;
                        sortBy = AnalyzeType.SORT_BY_DESC;
                        aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_red);
                    }
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_YEJI;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                // The arrows of the other two columns are reset to gray, so only the active column
                // shows a red arrow.
                aq.id(R.id.img_sale_num).getImageView().setImageResource(R.drawable.icon_desc_gray);
                aq.id(R.id.img_gift_num).getImageView().setImageResource(R.drawable.icon_desc_gray);
                reload();
            }
        });

        aq.id(R.id.ll_sale_num).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rules as the yeji header, applied to the sale-count column.
                if (sortType == AnalyzeType.ANALYZE_SORT_SALENUM) {
                    if (sortBy == AnalyzeType.SORT_BY_DESC) {
                        aq.id(R.id.img_sale_num).getImageView().setImageResource(R.drawable.icon_asc_red);
                        sortBy = AnalyzeType.SORT_BY_ASC;
                    } else {
                        sortType = AnalyzeType.ANALYZE_SORT_SALENUM;
                        sortBy = AnalyzeType.SORT_BY_DESC;
                        aq.id(R.id.img_sale_num).getImageView().setImageResource(R.drawable.icon_desc_red);
                    }
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_SALENUM;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_sale_num).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_gray);
                aq.id(R.id.img_gift_num).getImageView().setImageResource(R.drawable.icon_desc_gray);
                reload();
            }
        });

        aq.id(R.id.ll_gift_num).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rules as the yeji header, applied to the gift-count column.
                if (sortType == AnalyzeType.ANALYZE_SORT_GIFTNUM) {
                    if (sortBy == AnalyzeType.SORT_BY_DESC) {
                        aq.id(R.id.img_gift_num).getImageView().setImageResource(R.drawable.icon_asc_red);
                        sortBy = AnalyzeType.SORT_BY_ASC;
                    } else {
                        sortType = AnalyzeType.ANALYZE_SORT_GIFTNUM;
                        sortBy = AnalyzeType.SORT_BY_DESC;
                        aq.id(R.id.img_gift_num).getImageView().setImageResource(R.drawable.icon_desc_red);
                    }
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_GIFTNUM;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_gift_num).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_gray);
                aq.id(R.id.img_sale_num).getImageView().setImageResource(R.drawable.icon_desc_gray);
                reload();
            }
        });

    }

    @Override
    public void checkWidowWidth(AQ helper) {
        // On screens at least 800 px wide, the width minus 3 px is split 30%, 30%, 20% and 20%
        // across the four row cells. For example, 1080 px gives w = 1077, so the cells are 323,
        // 323, 215 and 215 px, which sum to 1076. Narrower screens keep the widths set in the
        // layout.
        int width = Local.getWidthPx();
        if (width >= 800) {
            TextView tv = helper.id(R.id.item_name).getTextView();
            int w = width - 3;
            setViewParams(tv, w * 3 / 10);
            tv = helper.id(R.id.item_yeji).getTextView();
            setViewParams(tv, w * 3 / 10);
            tv = helper.id(R.id.item_sale_num).getTextView();
            setViewParams(tv, w / 5);
            tv = helper.id(R.id.item_git_num).getTextView();
            setViewParams(tv, w / 5);
        }
    }

    @Override
    public void checkViewLength(TextView tv, String text) {
        // Shrinks the text size to 10 when the measured text is wider than its cell allows. The
        // limit is 30% of the usable width less 20 dp on wide screens, matching checkWidowWidth,
        // or 100 dp otherwise.
        int width = Local.getWidthPx();
        float len = Strings.getTextViewLength(tv, text);
        int maxWidth;
        if (width >= 800) {
            int w = width - 3;
            maxWidth = w * 3 / 10 - Local.dip2px(20);
        } else {
            maxWidth = Local.dip2px(100);
        }
        if (len > maxWidth) {
            tv.setTextSize(10);
        }
    }

    private void checkWidth() {
        // Gives the header cells the same proportions that checkWidowWidth gives the row cells, so
        // the columns line up. The sortable headers are layouts, which is why setLayoutViewParams
        // is used for them.
        int width = Local.getWidthPx();
        if (width >= 800) {
            TextView tv = aq.id(R.id.tv_name_product_analyze).getTextView();
            int w = width - 3;
            setViewParams(tv, w * 3 / 10);
            View view = aq.id(R.id.ll_yeji).getView();
            setLayoutViewParams(view, w * 3 / 10);
            view = aq.id(R.id.ll_sale_num).getView();
            setLayoutViewParams(view, w / 5);
            view = aq.id(R.id.ll_gift_num).getView();
            setLayoutViewParams(view, w / 5);
        }
    }
}
