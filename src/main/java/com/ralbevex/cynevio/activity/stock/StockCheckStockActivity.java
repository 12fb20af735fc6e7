/*
 * Settles the difference found for one stock check item as profit or shortage. On start it fetches
 * the item's info by the stockCheckItemCode extra and shows it in a two-group list. The first
 * group holds the product name, the stock, actual and difference quantities, and the derived
 * status; the second holds a remark field. Submit sends the remark, the entered original document,
 * the current user and the derived type. On success it opens the detail of the resulting record
 * and closes this screen. Without extras nothing loads and submit is not wired.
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
import com.ralbevex.cynevio.entity.stock.StockCheckInfo;
import com.ralbevex.cynevio.entity.stock.StockCheckProfitShortages;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

/**
 * 平仓
 */
public class StockCheckStockActivity extends BaseAc {

    private MyAdapter adapter;
    private String stockCheckItemCode;
    /**
     * Set to "SHORTAGES" or "PROFIT" only when the status row is drawn. Until then it stays empty
     * and is sent as it is.
     */
    private String type = "";
    /**
     * null until the fetch succeeds; submit refuses to run while it is null.
     */
    private StockCheckInfo stockCheckInfo;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.stock_check_group_list);
        setTitle("平仓");
        Bundle bundle = getIntent().getExtras();
        // Loading and the submit listener both depend on the item code, so neither is set up
        // without extras.
        if (bundle != null) {
            stockCheckItemCode = bundle.getString("stockCheckItemCode");
            doAction();
            setListener();
        }
    }

    private void doAction() {
        aq.action(new Action<StockCheckInfo>() {

            @Override
            public void callback(int code, String url, StockCheckInfo object, AjaxStatus status) {
                // The adapter is created only after a successful fetch. A failed fetch leaves the
                // list empty and stockCheckInfo null.
                if (code == 0) {
                    stockCheckInfo = object;
                    adapter = new MyAdapter(StockCheckStockActivity.this);
                    adapter.setData(object);
                    aq.id(R.id.group_list).adapter(adapter);
                }
            }

            @Override
            public StockCheckInfo action() {
                return StockService.getInstance().getStockItemNoActionInfo(stockCheckItemCode);
            }
        });
    }

    private void setListener() {
        aq.id(R.id.stock_check_submit_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCheckAction();
            }
        });
    }

    private void doCheckAction() {
        // Guards against a submit made before the item info has arrived.
        if (stockCheckInfo == null) {
            UIUtils.showToast(StockCheckStockActivity.this, "平仓失败，请稍后重试！");
            return;
        }
        aq.action(new Action<StockCheckProfitShortages>() {
            @Override
            public StockCheckProfitShortages action() {
                // The request combines typed text (remark and original document), the logged-in
                // user, and codes from the loaded item.
                StockCheckProfitShortages inputEntity = new StockCheckProfitShortages();
                String comment = aq.id(R.id.edit_remark_cell_text).getText().toString();
                String originalDocument = aq.id(R.id.stock_check_order_code_edit_text).getText().toString();
                inputEntity.setComment(comment);
                inputEntity.setCreateUserName(Local.getUser().getName());
                inputEntity.setCreateUserCode(Local.getUid());
                inputEntity.setInventorySkuCode(stockCheckInfo.getInventorySkuCode());
                inputEntity.setOriginalDocument(originalDocument);
                inputEntity.setStockCheckItemCode(stockCheckInfo.getStockCheckItemCode());
                inputEntity.setType(type);
                return StockService.getInstance().DoCheckStock(inputEntity, stockCheckInfo);
            }

            @Override
            public void callback(int code, String url, StockCheckProfitShortages output, AjaxStatus status) {
                // On success, the new profitShortagesCode goes to the detail screen, and finishing
                // removes this screen from the back stack.
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("profitShortagesCode", output.getProfitShortagesCode());
                    GoPageUtil.goPage(StockCheckStockActivity.this, StockCheckStockDetailActivity.class,
                            bundle);
                    UIUtils.anim2Left(StockCheckStockActivity.this);
                    StockCheckStockActivity.this.finish();
                } else {
                    UIUtils.showToast(StockCheckStockActivity.this, "平仓失败，请稍后重试！");
                }
            }
        });
    }

    class MyAdapter extends BaseGroupListAdapter<StockCheckInfo> {
        public MyAdapter(Context context) {
            super(context);
        }

        /**
         * Sets the left label and the right value cells of a row.
         */
        private void initContent(String left, String value) {
            aq.id(R.id.item_common_left_text_view).text(left);
            aq.id(R.id.item_common_right_text_view).text(value);
        }

        /**
         * Fixed shape: group 0 has five rows about the item, and group 1 has one remark row.
         */
        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return 5;
            }
            return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // A new row view is inflated on every call, chosen by group and position, and then
            // filled.
            if (groupPosition == 0) {
                if (childPosition == 0) {
                    convertView = getView(R.layout.stock_check_item_title, null);
                } else {
                    convertView = getView(R.layout.item_common_text_view_cell, null);
                }
            } else if (groupPosition == 1) {
                convertView = getView(R.layout.n_item_edit_note_cell, null);
            }
            if (groupPosition == 0) {
                if (childPosition == 0) {
                    aq.id(R.id.item_header).text(Strings.text(data.getProductName()));
                } else if (childPosition == 1) {
                    initContent("库存数量", Strings.text(data.getStockQuantity()));
                } else if (childPosition == 2) {
                    initContent("实际数量", Strings.text(data.getFactQuantity()));
                } else if (childPosition == 3) {
                    initContent("差异数量", Strings.text(data.getDifferenceQuantity()));
                } else if (childPosition == 4) {
                    // Stock above actual means shortage; otherwise it is profit, so equal counts
                    // also give profit. Example: stock 10 and actual 8 give 盘亏 and SHORTAGES,
                    // while stock 8 and actual 10 give 盘盈 and PROFIT.
                    String status = "";
                    if (data.getStockQuantity() > data.getFactQuantity()) {
                        status = "盘亏";
                        type = "SHORTAGES";
                    } else {
                        status = "盘盈";
                        type = "PROFIT";
                    }
                    initContent("平仓状态", status);
                }
            } else if (groupPosition == 1) {
                aq.id(R.id.edit_remark_left_cell_text).text("备注");
            }
            return convertView;
        }

    }
}
