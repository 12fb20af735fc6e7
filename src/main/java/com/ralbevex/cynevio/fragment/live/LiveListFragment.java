package com.ralbevex.cynevio.fragment.live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.live.LiveDetailActivity;
import com.ralbevex.cynevio.adapter.LiveListAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.LiveItemEntity;
import com.ralbevex.cynevio.service.LiveService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;

/**
 * Use the
 * {@link LiveListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LiveListFragment extends BaseFragment implements  AdapterView.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";

    private ListView listView;
    private LiveListAdapter adapter;
    private MyOnPullListener<LiveItemEntity> pullListener;

    private String type;

    public static LiveListFragment newInstance(String type) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    public LiveListFragment() {
        // Required empty public constructor
    }

    @Override
    public int initInflateView() {
        return R.layout.refresh_list_view;
    }

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {

        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
        }
        adapter = new LiveListAdapter(getActivity());
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setDivider(new ColorDrawable(Color.parseColor("#f4f4f4")));
        listView.setDividerHeight(UIUtils.dp2px(getActivity(), 20));


        initMyOnPullListener();

        // Must run after type, the adapter and pullListener are set. The first doLoad reads
        // type, and the listener fills the adapter it was given.
        pullListener.startLoad();

        // 设置单击事件
        listView.setOnItemClickListener(this);
        return view;
    }

    private void initMyOnPullListener() {
        pullListener = new MyOnPullListener<LiveItemEntity>(
                aq, adapter, true) {

            @Override
            protected BaseListModel<LiveItemEntity> doLoad(int curPage, int perPage) {
                // A type of "history" loads past sessions. Any other value, including null
                // when no arguments were given, loads the current list. The page size is fixed at
                // 20, whatever perPage is.
                if("history".equals(type)) {
                    return LiveService.getInstance().getHistory(curPage, 20);
                }
                return LiveService.getInstance().getList(curPage, 20);
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle bundle = new Bundle();
        // The click position is used directly as an index into the adapter's data. It only matches
        // while the list has no header rows.
        bundle.putString("code", adapter.getData().get(position).getCode());
        bundle.putString("title", adapter.getData().get(position).getTitle());
        GoPageUtil.goPage(getActivity(), LiveDetailActivity.class, bundle);
        UIUtils.anim2Left(getActivity());
    }
}
