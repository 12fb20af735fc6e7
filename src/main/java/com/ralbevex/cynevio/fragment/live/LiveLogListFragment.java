/*
 * Loads paged live-session log entries from LiveService for the type argument and shows them in
 * the pull-to-refresh list through the inner adapter. A tap opens the entry's related item. The
 * type field is shared by the loader, the row binding and the click handler. A type of "YEAR"
 * switches all three to a teacher-period mode.
 */
package com.ralbevex.cynevio.fragment.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.live.LiveDetailActivity;
import com.ralbevex.cynevio.activity.live.LiveListActivity;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.LiveLogItem;
import com.ralbevex.cynevio.service.LiveService;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * Use the
 * {@link LiveLogListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LiveLogListFragment extends BaseFragment {
    /**
     * Bundle key that newInstance writes the type under and initViews reads back.
     */
    private static final String ARG_PARAM1 = "type";

    /**
     * Compared with "YEAR" when rows are bound and when a row is tapped, and passed to every page
     * request.
     */
    private String type;

    private LiveLogListAdapter adapter;
    private MyOnPullListener<LiveLogItem> pullListener;

    public static LiveLogListFragment newInstance(String param1) {
        LiveLogListFragment fragment = new LiveLogListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        // Type must be read before the pull listener is built and started, because the first
        // doLoad passes it to getLiveLog.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
        }

        // The adapter is created before the listener because the listener is handed this adapter
        // to fill.
        adapter = new LiveLogListAdapter(getActivity());
        initMyOnPullListener();

        initData();

        setListListener();
        return v;
    }

    private void initMyOnPullListener() {
        // doLoad ignores perPage and sends only the page number and type, so the page size is set
        // by getLiveLog.
        pullListener = new MyOnPullListener<LiveLogItem>(aq, adapter, true) {
            @Override
            protected BaseListModel<LiveLogItem> doLoad(int curPage, int perPage) {
                return LiveService.getInstance().getLiveLog(curPage, type);
            }
        };
    }

    private void initData() {
        // startLoad requests the first page, and the notify afterwards redraws the list with
        // whatever the adapter holds at that moment.
        pullListener.startLoad();
        adapter.notifyDataSetChanged();
    }

    private void setListListener() {
        aq.id(R.id.share_group_list).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveLogItem item = adapter.getItem(position);
                Bundle bundle = new Bundle();
                // For "YEAR" entries the related item code is treated as a teacher code and opens
                // the live list. Every other type opens the detail page for that code.
                if (type.equals("YEAR")) {
                    bundle.putString("teacherCode", item.getRelatedItemCode());
                    GoPageUtil.goPage(LiveLogListFragment.this, LiveListActivity.class, bundle);
                } else {
                    bundle.putString("code", item.getRelatedItemCode());
                    GoPageUtil.goPage(LiveLogListFragment.this, LiveDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public int initInflateView() {
        return R.layout.refresh_list_view;
    }

    /**
     * Declared as an inner class so that row binding can read the fragment's type and aq.
     */
    class LiveLogListAdapter extends BaseArrayAdapter<LiveLogItem, LiveLogListAdapter.ViewHolder> {
        public LiveLogListAdapter(Context context) {
            super(context, R.layout.item_live_log_list);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder){
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.liveTitle = aq.id(R.id.tv_live_title_live_list_adapter).getTextView();
            viewHolder.liveTeacherName = aq.id(R.id.tv_live_teacher_name_live_list_adapter).getTextView();
            viewHolder.liveTime = aq.id(R.id.tv_live_time_live_list_adapter).getTextView();
            viewHolder.livePrice = aq.id(R.id.tv_live_price_live_list_adapter).getTextView();
            viewHolder.liveStatus = aq.id(R.id.tv_live_status_live_list_adapter).getTextView();
            return viewHolder;
        }


        /**
         * YEAR rows show the teacher name as the title, hide the teacher line, and show the period
         * from creation to expiry joined by "至". Other rows show the item name and teacher, then
         * the start date-time and the end time joined by "-".
         */
        @Override
        protected View initView(final int position, final ViewHolder viewHolder,
                                final LiveLogItem item, View convertView, ViewGroup parent) {
            if (type.equals("YEAR")) {
                viewHolder.liveTitle.setText(Strings.text(item.getTeacherName()));
                aq.id(R.id.tv_live_teacher_name_live_list_adapter).gone();
                viewHolder.liveTime.setText(Strings.textDate(item.getCreatedAt()) + "至" + Strings.textDate(item.getExpireDate()));
            } else {
                viewHolder.liveTitle.setText(Strings.text(item.getNameWhichOrderCorrespondentFor()));
                viewHolder.liveTeacherName.setText(Strings.text(item.getTeacherName()));
                aq.id(R.id.tv_live_teacher_name_live_list_adapter).visible();
                viewHolder.liveTime.setText(Strings.textDateTime(item.getLiveTime()) + "-" + Strings.textTime(item.getLiveTimeEnd()));
            }
            // The amount is formatted in yuan and prefixed with the yuan sign.
            viewHolder.livePrice.setText("¥" + Strings.textMoneyByYuan(item.getAmount()));
            // Only the statuses "PAID" and "WAIT" get a label. Any other status leaves the status
            // text empty.
            String status = "";
            if (item.getStatus().equals("PAID")) {
                status = "已支付";
            } else if (item.getStatus().equals("WAIT")){
                status = "待支付";
            }
            viewHolder.liveStatus.setText(status);
            return convertView;
        }

        class ViewHolder {
            TextView liveTitle;
            TextView liveTeacherName;
            TextView liveTime;
            TextView livePrice;
            TextView liveStatus;
        }
    }
}
