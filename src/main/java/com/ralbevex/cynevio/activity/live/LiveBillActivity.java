/*
 * Shows the user's paged bill list and opens the detail page for a tapped bill. MyOnPullListener
 * drives loading: it calls doLoad for each page and fills the shared MyAdapter, which turns each
 * LiveLogItem into a time, amount and purchase-type row. The click handler reads back from that
 * same adapter to find the bill's code, so the adapter must exist before the listener is built.
 */
package com.ralbevex.cynevio.activity.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.LiveLogItem;
import com.ralbevex.cynevio.service.LiveService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

public class LiveBillActivity extends BaseAc {

    /**
     * Built once in initMyOnPullListener and started in initDate; it owns the paging and feeds
     * results into adapter.
     */
    private MyOnPullListener<LiveLogItem> pullListener;

    private MyAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The steps run in this order because initDate needs pullListener, and pullListener needs
        // the adapter created just before it.
        setContentView(R.layout.ac_pull_list_view);
        setTitle("账单列表");
        initMyOnPullListener();
        initDate();
        setListListener();
    }

    private void initMyOnPullListener() {
        adapter = new MyAdapter(this);
        pullListener = new MyOnPullListener<LiveLogItem>(aq, adapter, true) {

            @Override
            protected BaseListModel<LiveLogItem> doLoad(int curPage, int perPage) {
                // Each page is fetched by page number alone from LiveService.
                return LiveService.getInstance().getBillList(curPage);
            }
        };
    }

    private void initDate() {
        // Starts the first load through the pull listener; notifyDataSetChanged then redraws the
        // list with whatever the adapter holds at that moment.
        pullListener.startLoad();
        adapter.notifyDataSetChanged();
    }

    private void setListListener() {
        // 点击每个item跳到该详情
        aq.id(R.id.group_list).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position from the list is used directly as the index into the adapter's
                // items.
                LiveLogItem item = adapter.getItem(position);
                Bundle bundle = new Bundle();
                // LiveBillDetailActivity reads the order code back under this same "code" key.
                bundle.putString("code", item.getCode());
                GoPageUtil.goPage(LiveBillActivity.this, LiveBillDetailActivity.class, bundle);
                UIUtils.anim2Left(LiveBillActivity.this);
            }
        });
    }

    /**
     * Binds one bill per row: creation time, amount in yuan, and a purchase-type label.
     */
    class MyAdapter extends BaseArrayAdapter<LiveLogItem, MyAdapter.ViewHolder> {

        public MyAdapter(Context c) {
            super(c, R.layout.item_analyze_detail);
        }

        @Override
        protected View initView(final int position, ViewHolder holder, final LiveLogItem item
                , View convertView, ViewGroup parent) {
            holder.timeText.setText(Strings.textDateTime(item.getCreatedAt()));
            holder.moneyText.setText(Strings.textMoneyByYuan(item.getAmount()));
            String subType = item.getSubscribeType();
            // Only the exact value "YEAR" gives the annual-subscription label, and every other
            // type is shown as a per-use purchase; a null subscribe type would throw here.
            String saleType = subType.equals("YEAR") ? "订阅包年" : "按次购买";
            holder.payTypeText.setText(saleType);
            return convertView;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // A new holder is always built, and its three text views are looked up once from the
            // inflated row.
            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_item_analyze_detail_date);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_item_analyze_detail_amount);
            holder.payTypeText = (TextView) convertView.findViewById(R.id.tv_item_analyze_detail_name);
            return holder;
        }

        public final class ViewHolder {

            public TextView timeText;

            public TextView moneyText;

            public TextView payTypeText;
        }
    }
}
