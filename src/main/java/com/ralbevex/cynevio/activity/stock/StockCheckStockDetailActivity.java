/*
 * Shows the details of one stock-check close-out (平仓) record in a two-group read-only list.
 * initViews reads the record code from the launching intent and calls doAction. doAction loads a
 * StockCheckStockDetail through StockService and, when the callback reports success, hands it to
 * MyAdapter. MyAdapter renders five fixed rows per group. The first group shows the document
 * fields from StockCheckProfitShortages. The second shows a product title from ProductSku, then
 * quantities and a loss-or-gain status from StockCheck.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.StockCheck;
import com.ralbevex.cynevio.entity.stock.StockCheckProfitShortages;
import com.ralbevex.cynevio.entity.stock.StockCheckStockDetail;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

/**
 * 盘点平仓详情
 *
 */
public class StockCheckStockDetailActivity extends BaseAc {

    /**
     * Created in initViews before the load starts, but attached to the list view only after a
     * successful load.
     */
    private MyAdapter adapter;
    /**平仓单号*/
    private String profitShortagesCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("平仓详情");
        adapter=new MyAdapter(this);
        Bundle bundle=this.getIntent().getExtras();
        if (bundle !=null){
            // Without extras this stays null, and null is still passed to the service call in
            // doAction.
            profitShortagesCode= bundle.getString("profitShortagesCode");
        }
        doAction();
    }

    private void doAction() {
        aq.action(new Action<StockCheckStockDetail>() {
            @Override
            public StockCheckStockDetail action() {
                // Runs the blocking service lookup for the close-out code; its result arrives in
                // callback as object.
                return StockService.getInstance().getStockCheckDetail(profitShortagesCode);
            }
            @Override
            public void callback(int what, String url, StockCheckStockDetail object, AjaxStatus status) {
                // Only a zero status code fills and attaches the adapter, so on any other code the
                // list is never bound and stays empty.
                if (what == 0) {
                    adapter.setData(object);
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Adapter with a fixed shape: 2 groups × 5 children, regardless of the loaded data.
     */
    class MyAdapter extends BaseGroupListAdapter<StockCheckStockDetail> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 5;
        }

        /**
         * Fills the left label and right value views of the common text cell that was just
         * inflated for this row.
         */
        private void initContent(String string1, String string2) {
            aq.id(R.id.item_common_left_text_view).text(string1);
            aq.id(R.id.item_common_right_text_view).text(string2);
        }

        /**
         * rowGouped selects the group (0 = document info, 1 = product and quantities) and
         * groupPosition selects the row within it. A fresh view is inflated on every call instead
         * of reusing convertView.
         */
        @Override
        public View getChildView(int rowGouped, int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (rowGouped == 0) {
                // Row 4 of group 0 is the remark, which needs the note-cell layout instead of the
                // two-text cell.
                if (groupPosition == 4) {
                    convertView = getView(R.layout.n_item_edit_note_cell, null);
                } else {
                    convertView = getView(R.layout.item_common_text_view_cell, null);
                }
            } else if (rowGouped == 1) {
                // Row 0 of group 1 is a header cell carrying the brand-name title.
                if (groupPosition == 0) {
                    convertView = getView(R.layout.stock_check_item_title, null);
                } else {
                    convertView = getView(R.layout.item_common_text_view_cell, null);
                }
            }
            // Before the load completes data is null, so the rows are returned inflated but blank.
            if (data != null) {
                StockCheckProfitShortages getStockCheckProfitShortages = data.getStockCheckProfitShortages();
                ProductSku mProductSku=data.getProductSku();
                StockCheck mStockCheck=data.getStockCheck();
                if (rowGouped == 0) {
                    if (groupPosition == 0) {
                        initContent("盘点单据", Strings.text(getStockCheckProfitShortages.getStockCheckItemCode()));
                        aq.id(R.id.item_common_right_text_view).getTextView().setSingleLine();
                    } else if (groupPosition == 1) {
                        // Shows 未填 in place of the original document when Strings.isNull reports
                        // it as missing.
                        initContent("原始单据", Strings.text(Strings.isNull(getStockCheckProfitShortages.getOriginalDocument())?"未填":getStockCheckProfitShortages.getOriginalDocument()));
                        aq.id(R.id.item_common_right_text_view).getTextView().setSingleLine();
                    } else if (groupPosition == 2) {
                        initContent("操作人", Strings.text(getStockCheckProfitShortages.getCreateUserName()));
                    } else if (groupPosition == 3) {
                        initContent("处理时间", Strings.longToDateHHMM(getStockCheckProfitShortages.getCreateTime()));
                    } else if (groupPosition == 4) {
                        aq.id(R.id.edit_remark_left_cell_text).text("备注");
                        aq.id(R.id.edit_remark_cell_text).text(Strings.text(getStockCheckProfitShortages.getComment()));
                        Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                        // Turning focus off after Tools.setEditTextFocus leaves the remark edit
                        // text displaying the comment without accepting input.
                        aq.id(R.id.edit_remark_cell_text).getEditText().setFocusable(false);
                    }
                } else if (rowGouped == 1) {
                    if (groupPosition == 0) {
                        // Title is brand and product name joined by a hyphen, e.g.
                        // "BrandX-ProductY".
                        aq.id(R.id.item_header).text(Strings.text(mProductSku.getProductBrandName()) + "-" + Strings.text(mProductSku.getProductName()));
                    } else if (groupPosition == 1) {
                        initContent("库存数量", Strings.text(mStockCheck.getStockQuantity()));
                    } else if (groupPosition == 2) {
                        initContent("实际数量", Strings.text(mStockCheck.getFactQuantity()));
                    } else if (groupPosition == 3) {
                        initContent("差异数量", Strings.text(mStockCheck.getDifferenceQuantity()));
                    } else if (groupPosition == 4) {
                        // Stock above actual counts as 盘亏 (shortage). Anything else, including
                        // equal counts, shows 盘盈. For example, stock 10 and actual 8 gives 盘亏,
                        // while 8 and 8 gives 盘盈.
                        initContent("平仓状态", mStockCheck.getStockQuantity()>mStockCheck.getFactQuantity()?"盘亏":"盘盈");
                    }
                }
            }
            return convertView;
        }
    }
}
