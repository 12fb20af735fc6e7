/*
 * Lets the user pick a warehouse and returns the choice to the activity that started this one for
 * a result. initViews sets up the list and its adapter, then initStockInfo loads the warehouses
 * through StockService and fills the adapter when the call reports code 0. Tapping a row puts that
 * StockInfo into the result under "data" with RESULT_OK and closes the screen.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.StockDetail;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.service.StockService;

public class NewStockReceiveWareHouse extends BaseAc {
    StockReceiveWareHouseAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_receive_warehouse);
        setTitle("选择仓库");
        adapter = new StockReceiveWareHouseAdapter(this);
        aq.id(R.id.stock_receive_warehouse).getListView().setAdapter(adapter);
        initStockInfo();
    }

    private void initStockInfo() {
        aq.action(new Action<StockDetail>() {
            @Override
            public StockDetail action() {
                return StockService.getInstance().getStockWareHouse();
            }

            @Override
            public void callback(int code, String url, StockDetail object, AjaxStatus status) {
                // Any nonzero code leaves the list as it was; on code 0 the result's inventory
                // list becomes the adapter data.
                if (code == 0) {
                    adapter.setData(object.getInventory());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    class StockReceiveWareHouseAdapter extends BaseArrayAdapter<StockInfo, StockReceiveWareHouseAdapter.ViewHolder> {
        public StockReceiveWareHouseAdapter(Context c) {
            super(c, R.layout.expendlist_group);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            holder = new ViewHolder();
            holder.centerTextView = aq.id(R.id.item_shop_name).getTextView();
            // Hides the role view of the shared group layout so each row shows only the warehouse
            // name.
            aq.id(R.id.item_employee_role).gone();
            return super.initViewHolder(view, holder);
        }

        @Override
        protected View initView(int position, ViewHolder holder, final StockInfo item, View view, ViewGroup parent) {
            holder.centerTextView.setText(item.getInventoryName());
            // The listener is set again on every bind, so if a row view is reused, a tap returns
            // the item the row now shows.
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The receiving activity must read the StockInfo back as a Serializable under
                    // the same "data" key.
                    bundle.putSerializable("data",item);
                    intent.putExtras(bundle);
                    // The result is set before finish so that it reaches the starting activity's
                    // onActivityResult.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView centerTextView;
        }
    }
}
