/*
 * Lists stock check records page by page for the inventoryCode given in the intent, and opens a
 * record's item list when tapped. The paged listener loads through StockService. Each row shows
 * the creation time, the abnormal count and the status name. After the first resume, every return
 * to the screen refreshes the list, so changes made on later screens show up here.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.entity.stock.StockCheck;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 盘点记录
 */
public class StockCheckLogListActivity extends BaseAc {
    private XListView xlistView;
    private MyAdapter adapter;
    private PagedListListener<StockCheck> pagedListListener;
    private String inventoryCode;
    /**
     * Not used for loading; it is only forwarded to the item list screen.
     */
    private String InventoryType;
    /**
     * Stays 1 until the first onResume has run, then becomes 2.
     */
    private int first = 1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("盘点记录");
        this.inventoryCode = getIntent().getStringExtra("inventoryCode");
        InventoryType = getIntent().getStringExtra("InventoryType");
        adapter = new MyAdapter(this);
        xlistView = (XListView) aq.id(R.id.common_xlistview).getListView();
        // Each page is requested with the listener's page number and size, filtered by
        // inventoryCode.
        pagedListListener = new PagedListListener<StockCheck>(aq, xlistView, adapter) {
            @Override
            protected BaseListModel<StockCheck> doLoad(int curPage, int perPage) {
                return StockService.getInstance().getStockCheckLogList(curPage, perPage, inventoryCode);
            }
        };
        doAction();
        setListener();
    }

    private void doAction() {
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // skip the refresh on the first resume, the list is already loading
        if(first==1){
            first+=1;
        }else{
            pagedListListener.onRefresh();
        }
    }
    class MyAdapter extends BaseArrayAdapter<StockCheck, MyAdapter.ViewHolder> {
        public MyAdapter(Context context) {
            super(context, R.layout.item_common_three_cell);
        }

        @Override
        protected View initView(int position, ViewHolder viewHolder, StockCheck stockCheck, View convertView, ViewGroup parent) {
            viewHolder.time.setText(Strings.longToDate(stockCheck.getCreateTime()));
            viewHolder.unNormalNumber.setText("异常"+Strings.text(Integer.valueOf(stockCheck.getUnNormalNumber())));
            viewHolder.type.setText(Strings.text(stockCheck.getStatusName()));
            // Statuses "PROCESS" and "NORMAL" show the count and status in grey; any other status
            // shows them in red.
            if(stockCheck.getStatus().equals("PROCESS")||stockCheck.getStatus().equals("NORMAL")){
                aq.id(R.id.item_right_text_view).getTextView().setTextColor(0xff666666);
                aq.id(R.id.item_middle_text_view).getTextView().setTextColor(0xff666666);
            }else{
                aq.id(R.id.item_right_text_view).getTextView().setTextColor(Color.RED);
                aq.id(R.id.item_middle_text_view).getTextView().setTextColor(Color.RED);
            }
            return convertView;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_left_text_view);
            viewHolder.unNormalNumber = (TextView) convertView.findViewById(R.id.item_middle_text_view);
            viewHolder.type = (TextView) convertView.findViewById(R.id.item_right_text_view);
            return viewHolder;
        }

        public class ViewHolder {
            private TextView time;
            private TextView unNormalNumber;
            private TextView type;
        }
    }
    private void setListener() {
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record is passed on with the same inventoryCode and InventoryType
                // this screen received.
                StockCheck stockCheck = (StockCheck) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("stockCheck",stockCheck);
                bundle.putString("inventoryCode",inventoryCode);
                bundle.putString("InventoryType",InventoryType);
                GoPageUtil.goPage(StockCheckLogListActivity.this, StockCheckItemListActivity.class, bundle);
                UIUtils.anim2Left(StockCheckLogListActivity.this);
            }
        });
    }
}
