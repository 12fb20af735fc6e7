/*
 * Shows a sortable table of per-customer analysis figures, with one row per customer and columns
 * for name, performance, card use, use of card and visits, on top of the shared table analysis
 * base activity. Each of the four figure headers toggles the sort column and direction, resets the
 * arrow icons and reloads. doAction asks AnalyzeService for one page using the inherited shop,
 * date, sort, search and page fields, then turns each result into a map that ScrollAdapter binds
 * by the keys array. On screens at least 1120 px wide, checkWidth and checkWidowWidth give the
 * header and the row cells the same computed column widths so they line up.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.model.AnalyzeClerkAndCustomer;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.util.HashMap;

/**
 * 顾客产值
 */
public class CustomerAnalyzeActivity extends BaseTableAnalyzeActivity implements View.OnClickListener {
    /**
     * Row map keys; ScrollAdapter binds them by index to the five item view ids passed in
     * doAction, so both arrays must keep the same order.
     */
    private String[] keys = new String[]{"name", "yeji", "kahao", "haoka",
            "daodian"};

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_analyze);
        setTitle("顾客产值");
        // The base-class setup runs before checkWidth and the header listeners are attached.
        initDate(this);
        InitPullView();
        checkWidth();
        initShopInfo();
        aq.id(R.id.ll_yeji).getView().setOnClickListener(this);
        aq.id(R.id.ll_haoka).getView().setOnClickListener(this);
        aq.id(R.id.ll_kahao).getView().setOnClickListener(this);
        aq.id(R.id.ll_daodian).getView().setOnClickListener(this);
    }

    /**
     * Puts all four header arrows back to the neutral gray descending icon before the clicked
     * column sets its own red arrow.
     */
    private void setImgChangeByClick() {
        aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_haoka).getImageView().setImageResource(R.drawable.icon_desc_gray);
        aq.id(R.id.img_daodian).getImageView().setImageResource(R.drawable.icon_desc_gray);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_daodian:
                setImgChangeByClick();
                // Each of the four cases toggles the same way: clicking the column that is already
                // sorted descending switches it to ascending; any other click makes that column
                // the sort column, descending. So repeated clicks go descending, ascending,
                // descending.
                if (sortType == AnalyzeType.ANALYZE_SORT_DAODIAN && sortBy == AnalyzeType.SORT_BY_DESC) {
                    aq.id(R.id.img_daodian).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_DAODIAN;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_daodian).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                // The request inside doAction reads sortType and sortBy, so they must be set
                // before this reload.
                reload();
                break;
            case R.id.ll_haoka:
                setImgChangeByClick();
                if (sortType == AnalyzeType.ANALYZE_SORT_HAOKA && sortBy == AnalyzeType.SORT_BY_DESC) {
                    aq.id(R.id.img_haoka).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_HAOKA;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_haoka).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                reload();
                break;
            case R.id.ll_kahao:
                setImgChangeByClick();
                if (sortType == AnalyzeType.ANALYZE_SORT_KAHAO && sortBy == AnalyzeType.SORT_BY_DESC) {
                    aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_KAHAO;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                reload();
                break;
            case R.id.ll_yeji:
                setImgChangeByClick();
                if (sortType == AnalyzeType.ANALYZE_SORT_YEJI && sortBy == AnalyzeType.SORT_BY_DESC) {
                    aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_asc_red);
                    sortBy = AnalyzeType.SORT_BY_ASC;
                } else {
                    sortType = AnalyzeType.ANALYZE_SORT_YEJI;
                    sortBy = AnalyzeType.SORT_BY_DESC;
                    aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_red);
                }
                reload();
                break;
        }
    }

    @Override
    protected void doAction() {
        aq.action(new Action<BaseListModel<AnalyzeClerkAndCustomer>>() {
            @Override
            public BaseListModel<AnalyzeClerkAndCustomer> action() {
                // Runs inside aq.action and uses the inherited fields as they are at call time, so
                // a sort change followed by reload fetches page 1 with the new order.
                return AnalyzeService.getInstance().findCustomerAnalyze(shopCode, date, sortType, searchType,
                        sortBy, page);
            }

            @Override
            public void callback(int jsonCode, String json,
                                 BaseListModel<AnalyzeClerkAndCustomer> object, AjaxStatus status) {
                // Only a jsonCode of 0 updates the table; any other result leaves the current rows
                // unchanged.
                if (jsonCode == 0) {
                    // An empty first page clears the rows, hides the table header, shows the
                    // empty-list background and turns off pull-up loading.
                    if (page == 1
                            && (object.getLists() == null || object.getLists().size() == 0)) {
                        datas.clear();

                        aq.id(R.id.ll_customer_analyze).gone();
                        aq.id(R.id.refresh_view).getView()
                                .setBackgroundResource(R.drawable.empty_list_bg);
                        pullToRefreshLayout.setPullUpEnable(false);
                    } else {
                        aq.id(R.id.ll_customer_analyze).visible();
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_bg);

                        if (page == 1) {
                            datas.clear();
                        } else {
                            // An empty later page means there are no more rows: page is set back
                            // to 1 and pull-up is turned off, while the rows already shown stay.
                            if (object.getLists() == null || object.getLists().size() == 0) {
                                page = 1;
                                pullToRefreshLayout.setPullUpEnable(false);
                            } else {
                                pullToRefreshLayout.setPullUpEnable(true);
                            }
                        }

                        // Checks for a null list in the loop condition, so a null list on a later
                        // page adds no rows. Each value goes through Strings.text before it is
                        // stored.
                        for (int i = 0; object.getLists() != null && i < object.getLists().size(); i++) {
                            data = new HashMap<String, String>();
                            data.put("name", Strings.text(object.getLists().get(i)
                                    .getName()));
                            data.put("yeji", Strings.text(object.getLists().get(i)
                                    .getYeji()));
                            data.put("kahao", Strings.text(object.getLists().get(i)
                                    .getKahao()));
                            data.put("haoka", Strings.text(object.getLists().get(i)
                                    .getHaoka()));
                            data.put("daodian", Strings.text(object.getLists()
                                    .get(i).getDaodian()));
                            datas.add(data);
                        }
                    }
                    // The adapter is created on the first successful load and bound to mListView;
                    // later loads only notify it, because datas is the same list object.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new ScrollAdapter(CustomerAnalyzeActivity.this, datas,
                                R.layout.customer_analyze_items, keys, new int[]{
                                R.id.item_name,
                                R.id.item_yeji, R.id.item_kahao,
                                R.id.item_haoka, R.id.item_daodian});
                        mListView.setAdapter(mAdapter);
                    }

                }
            }
        });
    }


    @Override
    public void checkWidowWidth(AQ aq) {
        final int screenLength = Local.getWidthPx();

        // On screens at least 1120 px wide, four columns get 3/14 and the visits column 2/14 of
        // the width minus 4. For example, at 1440 px: 1436 * 3 / 14 = 307 and 1436 * 2 / 14 = 205,
        // using integer division. Narrower screens keep the layout widths.
        if (screenLength >= 1120) {
            int width = (screenLength - 4) * 3 / 14;
            final TextView tvName = aq.id(R.id.item_name).getTextView();
            setViewParams(tvName, width);
            final TextView tvYeji = aq.id(R.id.item_yeji).getTextView();
            setViewParams(tvYeji, width);
            final TextView tvKahao = aq.id(R.id.item_kahao).getTextView();
            setViewParams(tvKahao, width);
            final TextView tvHaoka = aq.id(R.id.item_haoka).getTextView();
            setViewParams(tvHaoka, width);
            final TextView tvDaodian = aq.id(R.id.item_daodian).getTextView();
            int daodianWidth = (screenLength - 4) * 2 / 14;
            setViewParams(tvDaodian, daodianWidth);
        }
    }

    @Override
    public void checkViewLength(TextView textView, String text) {
        int maxLength;
        int w = Local.getWidthPx();
        float len = Strings.getTextViewLength(textView, text);
        if (w >= 1120) {
            // At 1440 px the limit is 1437 * 3 / 10 = 431 px minus 20 dp in pixels; narrower
            // screens use a fixed 100 dp.
            maxLength = (w - 3) * 3 / 10 - Local.dip2px(20);
        } else {
            maxLength = Local.dip2px(100);
        }
        if (len > maxLength) {
            // Text measured wider than the limit is shrunk to size 10, which TextView treats as
            // sp.
            textView.setTextSize(10);
        }
    }

    /**
     * Header cells get the same width formula as the row cells in checkWidowWidth, so the columns
     * stay aligned.
     */
    private void checkWidth() {
        int w = Local.getWidthPx();
        if (w >= 1120) {
            TextView tvName = aq.id(R.id.tv_name_product_analyze).getTextView();
            int width = (w - 4) * 3 / 14;
            setViewParams(tvName, width);
            setLayoutViewParams(aq.id(R.id.ll_yeji).getView(), width);
            setLayoutViewParams(aq.id(R.id.ll_haoka).getView(), width);
            setLayoutViewParams(aq.id(R.id.ll_kahao).getView(), width);
            int daodianWidth = (w - 4) * 2 / 14;
            setLayoutViewParams(aq.id(R.id.ll_daodian).getView(), daodianWidth);
        }
    }
}
