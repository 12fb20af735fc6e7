/*
 * Shows the history of points-rate changes in a list. initViews attaches the adapter, then
 * doLoadData fetches the records once through CustomerIntegralService. The callback appends them
 * to modifyList and notifies the adapter, which reads that same list for every row.
 */
package com.ralbevex.cynevio.activity.integral;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CustomerIntegral;
import com.ralbevex.cynevio.service.CustomerIntegralService;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class IntegralHistoryActivity extends BaseAc {
    /**
     * The activity itself, used as the context for inflating adapter rows.
     */
    private Context context = this;
    private MyAdapter myAdapter;
    private ListView listView;
    private List<CustomerIntegral> modifyList = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_history);

        setTitle("修改积分记录");

        listView = aq.id(R.id.lv_integral_history).getListView();

        myAdapter = new MyAdapter();

        listView.setAdapter(myAdapter);

        doLoadData();

    }

    private void doLoadData() {
        aq.action(new Action<BaseListModel<CustomerIntegral>>() {

            @Override
            public BaseListModel<CustomerIntegral> action() {
                return CustomerIntegralService.getInstance().getModifyList();
            }

            @Override
            public void callback(int what, String url, BaseListModel<CustomerIntegral> model, AjaxStatus status) {
                // Records are appended to whatever modifyList already holds. Since doLoadData runs
                // only from initViews, the list starts empty.
                modifyList.addAll(model.getLists());
                myAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Reads modifyList directly in getCount and getItem, so any change to the list appears after
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modifyList.size();
        }

        @Override
        public Object getItem(int position) {
            return modifyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CustomerIntegral customerIntegral = modifyList.get(i);
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if(view==null){
                view = LayoutInflater.from(context).inflate(R.layout.item_integral_modify_adapter, null);
                holder = new ViewHolder();
                holder.name = (TextView)view.findViewById(R.id.tv_modify_name);
                holder.tv_modify_time = (TextView)view.findViewById(R.id.tv_modify_time);
                holder.tv_modify_before = (TextView)view.findViewById(R.id.tv_integral_modify_before);
                holder.tv_modify_after = (TextView)view.findViewById(R.id.tv_integral_modify_after);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            holder.name.setText(Strings.text(customerIntegral.getCreateName()));
            holder.tv_modify_time.setText("修改时间：" + Strings.textDateTime(customerIntegral.getUpdatedAt()));
            // Each row shows the rate before and after the change as points-to-yuan text, with
            // values formatted by Strings.textNoDecimal.
            holder.tv_modify_before.setText("修改前：1积分="+ Strings.textNoDecimal(customerIntegral.getScoreBefore())+"元");
            holder.tv_modify_after.setText("修改后：1积分="+Strings.textNoDecimal(customerIntegral.getScore())+"元");
            return view;
        }
        class ViewHolder{
            TextView name,tv_modify_time,tv_modify_before,tv_modify_after;
        }
    }

}
