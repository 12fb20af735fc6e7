/*
 * Loads one stock-in order by its number and shows it read-only, with a header of order fields
 * above a list of the items received. initViews reads the extras, attaches StockInDetailAdapter to
 * the list and starts doAction. The request runs through aq.action, whose callback fills the
 * header through updateHead and hands the item list to the adapter. The stock-in method label
 * comes from the inType extra, not from the loaded order.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.StockInAndOutDetailEntity;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 入库单详情（只读）：extras orderNo（入库单号）、inOrOutType（101）、inType（入库方式，可无）。
 * 上面是单号、原始单据、入库仓、入库方式、操作人、时间、状态、备注，下面是入库的商品。
 */
public class NewStockInRecordDetailActivity extends BaseAc {
    /**
     * Null when the screen opens without extras, and sent to the request as it is.
     */
    private String orderNo;
    private String inType;
    private StockInDetailAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_stock_in_record_detail);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            orderNo = b.getString("orderNo");
            // Used only for the method label, so a missing value shows an empty label.
            inType = b.getString("inType");
        }
        setTitle("入库单详情");
        adapter = new StockInDetailAdapter(this);
        ListView listView = (ListView) findViewById(R.id.lv_stock_in_detail);
        listView.setAdapter(adapter);
        doAction();
    }

    private void doAction() {
        aq.action(new Action<StockInAndOutDetailEntity>() {
            @Override
            public StockInAndOutDetailEntity action() {
                // The type code is fixed at 101 for every request from this screen.
                return StockService.getInstance().getStockDetail(101, orderNo);
            }

            @Override
            public void callback(int code, String url, StockInAndOutDetailEntity object, AjaxStatus status) {
                // A null result leaves the header and the empty list untouched.
                if (object != null) {
                    updateHead(object);
                    // setData keeps the returned list itself and turns a null item list into an
                    // empty one.
                    adapter.setData(object.getInItemList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void updateHead(StockInAndOutDetailEntity entity) {
        aq.id(R.id.tv_record_code).text(Strings.text(entity.getInCode()));
        aq.id(R.id.tv_original_code).text(Strings.text(entity.getOriginalDocument()));
        aq.id(R.id.tv_in_stock_name).text(Strings.text(entity.getInventoryName()));
        aq.id(R.id.tv_in_type).text(inTypeName(inType));
        aq.id(R.id.tv_operator_name).text(Strings.text(entity.getCreateUserName()));
        aq.id(R.id.tv_in_date).text(Strings.longToDateHHMM(entity.getCreateTime(), false));
        aq.id(R.id.tv_status).text(Strings.text(entity.getStatusName()));
        aq.id(R.id.tv_remark).text(Strings.text(entity.getComments()));
    }

    /**
     * Maps the three known inType codes to their labels. Any other code, including null, gives an
     * empty string, because equals called on the constant never throws on a null argument.
     */
    private static String inTypeName(String inType) {
        if ("IN_TYPE_CAIGOURUKU".equals(inType)) {
            return "采购入库";
        } else if ("IN_TYPE_DIAOKURUKU".equals(inType)) {
            return "调库入库";
        } else if ("IN_TYPE_TUIHUORUKU".equals(inType)) {
            return "退货入库";
        }
        return "";
    }

    /**
     * Rows are bound through BaseArrayAdapter: initViewHolder runs for a newly built row, and the
     * holder it returns is stored on the row's tag and reused on later binds.
     */
    class StockInDetailAdapter extends BaseArrayAdapter<StockInAndOutDetailEntity.InItemListBean, StockInDetailAdapter.ViewHolder> {

        StockInDetailAdapter(Context c) {
            super(c, R.layout.item_stock_in_record_detail);
        }

        class ViewHolder {
            ImageView productImage;
            TextView productName;
            TextView productUnit;
            TextView productStandard;
            TextView productSellCode;
            TextView inCount;
            TextView realInCount;
            TextView price;
            TextView produceDate;
        }

        @Override
        protected ViewHolder initViewHolder(View v, ViewHolder holder) {
            // The passed holder is ignored and a fresh one is built, so the base class gets a
            // non-null tag to reuse.
            ViewHolder h = new ViewHolder();
            h.productImage = (ImageView) v.findViewById(R.id.productImage);
            h.productName = (TextView) v.findViewById(R.id.productName);
            h.productUnit = (TextView) v.findViewById(R.id.productUnit);
            h.productStandard = (TextView) v.findViewById(R.id.productStandard);
            h.productSellCode = (TextView) v.findViewById(R.id.productSellCode);
            h.inCount = (TextView) v.findViewById(R.id.tv_stock_in_count);
            h.realInCount = (TextView) v.findViewById(R.id.tv_real_in_count);
            h.price = (TextView) v.findViewById(R.id.product_price);
            h.produceDate = (TextView) v.findViewById(R.id.tv_stock_produce_date);
            return h;
        }

        @Override
        protected View initView(int position, ViewHolder h, StockInAndOutDetailEntity.InItemListBean item, View convertView, ViewGroup parent) {
            GlideUtil.loadImageWithSize(NewStockInRecordDetailActivity.this, item.getCover(), h.productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
            h.productName.setText(Strings.text(item.getProductName()));
            h.productUnit.setText("单位：" + Strings.text(item.getGoodsUnit()));
            // Value and unit are joined without a separator: 500 and ml read 500ml after the
            // prefix.
            h.productStandard.setText("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
            h.productSellCode.setText("编号：" + Strings.text(item.getGoodsNumber()));
            // The counts are appended exactly as the getters return them, without going through
            // Strings.text.
            h.inCount.setText("入库数量：" + item.getQuantity());
            h.realInCount.setText("实际数量：" + item.getRealInQuantity());
            h.price.setText("单价：" + Strings.textMoneyByYuan(item.getSinglePrice()));
            h.produceDate.setText("生产日期：" + Strings.longToDate(item.getProductionTime()));
            // convertView here is the row view the base class has just created or reused, so
            // returning it keeps that view.
            return convertView;
        }
    }
}
