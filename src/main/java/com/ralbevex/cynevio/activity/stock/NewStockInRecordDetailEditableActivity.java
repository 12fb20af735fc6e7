/*
 * Shows one stock-in record and lets the user edit each item's real quantity. initViews reads the
 * order number, in/out type and page type from the intent extras, inflates a list header and
 * starts doAction, which fetches the record through StockService. The callback gives the item list
 * to StockInDetailAdapter and fills the header through updateHead. Both stay empty until a
 * non-null result arrives. Each row's EditText writes the typed quantity back into its item bean,
 * and onClick later reads that bean.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.StockInAndOutDetailEntity;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class NewStockInRecordDetailEditableActivity extends BaseAc implements View.OnClickListener {

    /**
     * Order number from the "orderNo" extra; doAction passes it with inOrOutType to
     * StockService.getStockDetail.
     */
    private String orderNo;
    private String inType;
    /**
     * Read with getInt, so it is 0 when the "inOrOutType" extra is absent; back() also forwards it
     * under the key "type".
     */
    private int inOrOutType;
    /**
     * Only the value "INANDOUTSTOCK_SUC" changes behaviour: back() then reopens the stock list.
     */
    private String pageType;

    private ListView mListView;

    private View headView;
    private TextView orderNos;      //[1]
    private TextView oldOrderNo;    //[2]
    private TextView from;          //[3]
    private TextView stockType;     //[4]
    private TextView creatUserName; //[5]
    private TextView createTime;    //[6]

    private TextView line1Hint;     //[1]提示
    private TextView line3Hint;     //【3】提示
    private LinearLayout head_line_4;
    private TextView line5Hint;     //[5]提示
    private TextView line6Hint;     //[6]提示



    /**
     * Created in initViews before doAction runs, so the fetch callback can always call setData on
     * it.
     */
    private StockInDetailAdapter mStockDetailAdapter;

    /**
     * Holds the last non-null fetch result and stays null until then; onClick checks for null
     * before reading items.
     */
    private StockInAndOutDetailEntity stockInAndOutDetailEntity;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list_detail);

        // getExtras() is used without a null check, so the activity must be started with a Bundle
        // carrying these keys.
        inOrOutType = getIntent().getExtras().getInt("inOrOutType");
        orderNo = getIntent().getExtras().getString("orderNo");
        inType = getIntent().getExtras().getString("inType");
        pageType = getIntent().getExtras().getString("pageType");

        setTitle("入库单详情");
        mListView = aq.id(R.id.detail_data_list_view).getListView();

        // Inflated without a parent because addHeaderView attaches it to the list later.
        headView = LayoutInflater.from(this).inflate(R.layout.head_detail_layout, null);

        //底栏
        aq.id(R.id.bottom_linear_layout).visibility(View.VISIBLE);
        aq.id(R.id.btn_reject).clicked(NewStockInRecordDetailEditableActivity.this);
        aq.id(R.id.btn_commit).clicked(NewStockInRecordDetailEditableActivity.this);

        // The header's views must be bound before updateHead writes to them in the fetch callback.
        initHeadView();
        mStockDetailAdapter = new StockInDetailAdapter();
        // The header is added before setAdapter, which older Android versions require for ListView
        // header views.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mStockDetailAdapter);

        doAction();
    }

    private void initHeadView() {
            orderNos = (TextView) headView.findViewById(R.id.line_1_data);
            oldOrderNo = (TextView) headView.findViewById(R.id.line_2_data);
            from = (TextView) headView.findViewById(R.id.line_3_data);
            stockType = (TextView) headView.findViewById(R.id.line_4_data);
            creatUserName = (TextView) headView.findViewById(R.id.line_5_data);
            createTime = (TextView) headView.findViewById(R.id.line_6_data);

            line1Hint = (TextView) headView.findViewById(R.id.line_1_hint);
            line3Hint = (TextView) headView.findViewById(R.id.line_3_hint);
            head_line_4 = (LinearLayout) headView.findViewById(R.id.head_line_4);
            line5Hint = (TextView) headView.findViewById(R.id.line_5_hint);
            line6Hint = (TextView) headView.findViewById(R.id.line_6_hint);


    }

    /**
     * action() runs getStockDetail and callback() applies the result; a null result leaves the
     * rows and the header unchanged.
     */
    private void doAction() {
        aq.action(new Action<StockInAndOutDetailEntity>() {
            @Override
            public StockInAndOutDetailEntity action() {
                return StockService.getInstance().getStockDetail(inOrOutType, orderNo);
            }

            @Override
            public void callback(int code, String url, StockInAndOutDetailEntity object, AjaxStatus status) {
                if (object != null) {
                    stockInAndOutDetailEntity = object;

                    // The adapter keeps this list itself, so quantities typed into rows are
                    // written into these same beans.
                    mStockDetailAdapter.setData(stockInAndOutDetailEntity.getInItemList());
                    // The header and the rows are refreshed from the same entity, and
                    // notifyDataSetChanged then redraws the rows with the new list.
                    updateHead(object);
                    mStockDetailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Acts only on the reject button, and only once a record with at least one item has
        // loaded. It logs the first item's real quantity, including any edit typed in that row.
        // Commit clicks also reach this method but match no branch.
        if (v.getId()==R.id.btn_reject && stockInAndOutDetailEntity != null
                && stockInAndOutDetailEntity.getInItemList() != null
                && !stockInAndOutDetailEntity.getInItemList().isEmpty()){
            Logger.e("实际数量"+ stockInAndOutDetailEntity.getInItemList().get(0).getRealInQuantity());



        }

    }

    /**
     * from is set only for the two known product types; any other type leaves the view's existing
     * text.
     */
    private void updateHead(StockInAndOutDetailEntity entity) {
        orderNos.setText(Strings.text(entity.getInCode()));
        oldOrderNo.setText(Strings.text(entity.getOriginalDocument()));

        creatUserName.setText(Strings.text(entity.getCreateUserName()));
        createTime.setText(Strings.longToDateHHMM(entity.getCreateTime(), false));

        if ("PRODUCT_CUSTOM".equals(entity.getProductType())) {
            from.setText("客装仓");
        } else if ("PRODUCT_COMPANY".equals(entity.getProductType())) {
            from.setText("院装仓");

        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }


    /**
     * Runs only when the page was opened after a successful save. It opens NewStockListActivity
     * with the same pageType and inOrOutType as "type", then finishes. Otherwise it does nothing.
     */
    private void back() {
        //从保存成功过来会有
        if ("INANDOUTSTOCK_SUC".equals(pageType)) {
            Bundle bundle = new Bundle();
            bundle.putString("pageType", pageType);
            bundle.putInt("type", inOrOutType);
            GoPageUtil.goPage(this, NewStockListActivity.class, bundle);
            finish();
        }
    }

    /**
     * Row positions index directly into inItemListBeanArrayList, because getItem and getItemId
     * return fixed values.
     */
    class StockInDetailAdapter extends BaseAdapter {
        /**
         * Starts as an empty list so getCount returns 0 before the fetch completes.
         */
        private List<StockInAndOutDetailEntity.InItemListBean> inItemListBeanArrayList;

        public StockInDetailAdapter() {
            super();
            inItemListBeanArrayList = new ArrayList<>();
        }

        public void setData(List<StockInAndOutDetailEntity.InItemListBean> beanList) {
            inItemListBeanArrayList = beanList;
        }


        @Override
        public int getCount() {
            return inItemListBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView;

            itemView = View.inflate(NewStockInRecordDetailEditableActivity.this, R.layout.item_stock_in_detail, null);

            TextView productNameView = (TextView) itemView.findViewById(R.id.productName);
            ImageView productImageView = (ImageView) itemView.findViewById(R.id.productImage);
            TextView productUnitView = (TextView) itemView.findViewById(R.id.productUnit);
            TextView productStandardView = (TextView) itemView.findViewById(R.id.productStandard);
            TextView productSellCodeView = (TextView) itemView.findViewById(R.id.productSellCode);
            TextView stockInCountView = (TextView) itemView.findViewById(R.id.tv_stock_in_count);
            TextView stockProduceDateView = (TextView) itemView.findViewById(R.id.tv_stock_produce_date);
            TextView productPriceView = (TextView) itemView.findViewById(R.id.product_price);

            final EditText realStockInCountEdit = (EditText) itemView.findViewById(R.id.edit_real_stock_in_count);
            // The text is set before the watcher is added, so filling the field does not write
            // back into the bean.
            realStockInCountEdit.setText(Strings.text(inItemListBeanArrayList.get(position).getRealInQuantity()));

            // The watcher captures the final position, which ties this field to one bean in the
            // list.
            realStockInCountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the field leaves the last parsed quantity in the bean. Only
                    // non-empty text is parsed as an int; text that is not an int, such as more
                    // than 10 digits, is stored as 0.
                    if (!Strings.isNull(s.toString())){
                        inItemListBeanArrayList.get(position).setRealInQuantity(Strings.parseInt(s.toString()));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            productNameView.setText(Strings.text(inItemListBeanArrayList.get(position).getProductName()));

            GlideUtil.loadImageWithSize(NewStockInRecordDetailEditableActivity.this, "", productImageView, R.drawable.default_card_icon, R.drawable.default_card_icon);

            productUnitView.setText("单位：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsUnit()));
            // Value and unit are joined without a separator; for example "500" and "ml" give
            // "规格：500ml".
            productStandardView.setText("规格：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandards()) + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandardsUnit()));
            productSellCodeView.setText("编号：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsNumber()));
            stockInCountView.setText(Strings.text(inItemListBeanArrayList.get(position).getQuantity()));


            // The unit price is shown through textMoneyByYuan, the same formatter used for costs
            // on the stock info screen.
            productPriceView.setText(Strings.textMoneyByYuan(inItemListBeanArrayList.get(position).getSinglePrice()));
            stockProduceDateView.setText(Strings.longToDate(inItemListBeanArrayList.get(position).getProductionTime()));//生产日期

            return itemView;


        }
    }
}
