/*
 * Shows a paged order list for a chosen time range in a ListView with pull-to-refresh.
 * setSelectText, onRefresh and the first initViews set page to 1 and call getData. onLoadMore
 * calls getData without changing page. The callback replaces the adapter data on page 1 and
 * appends on later pages. page always holds the next page to request and advances only after a
 * non-empty answer. For types 1 and 2, a first page also posts its record count on the default
 * EventBus.
 */
package com.ralbevex.cynevio.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.GeneOrderAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.event.OrderNumEvent;
import com.ralbevex.cynevio.model.GeneOrder;
import com.ralbevex.cynevio.service.GeneService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

/**
 * A paged order list for a time range. type picks the source: 1 means shop orders, and any
 * other value uses the other query.
 */
public class GeneOrderFragment extends BaseFragment implements PullToRefreshLayout.OnPullListener{
    private static final String ARG_PARAM1 = "param1";
    private int type;
    private PullToRefreshLayout refresh_view;
    private GeneOrderAdapter adapter;
    private ListView listView;
    /**
     * Next page to request. It becomes 2 after a non-empty first page and goes up by one after
     * each non-empty later page.
     */
    private int page = 1;
    /**
     * Both stay 0 until setSelectText is called, and they are passed to the service unchanged.
     */
    private long startTime = 0;
    private long endTime = 0;

    public void setSelectText(long s,long e){
        startTime = s;
        endTime = e;
        // Resetting to 1 makes the callback replace the list for the new range instead of
        // appending.
        page = 1;
        getData();
    }

    public static GeneOrderFragment newInstance(int type) {
        GeneOrderFragment fragment = new GeneOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    protected View initViews(View base, Bundle savedInstanceState) {
        refresh_view = (PullToRefreshLayout)aq.id(R.id.refresh_view).getView();
        refresh_view.setOnPullListener(this);

        listView = (ListView)aq.id(R.id.commission_group_list).getView();
        adapter = new GeneOrderAdapter(getActivity(), type);
        listView.setAdapter(adapter);

        getData();
        return base;
    }

    private void getData() {
        aq.action(new Action<GeneOrder>() {
            @Override
            public GeneOrder action() {
                if (type == 1) {
                    return GeneService.getInstance().getOrderForShop(startTime,endTime,page);
                }
                return GeneService.getInstance().getOrderForWeimeng(startTime,endTime,page);
            }

            @Override
            public void callback(int what, String url, GeneOrder object, AjaxStatus status) {
                // Pull-up is re-enabled on every response and is disabled again only when a first
                // page comes back empty.
                refresh_view.setPullUpEnable(true);

                if (what == 0 && object != null) {
                    if (page == 1) {
                        if (type == 1) {
                            // Only types 1 and 2 post the count. Other types post nothing.
                            EventBus.getDefault().post(new OrderNumEvent(object.getRecordCount(), type));
                        }

                        if (type == 2) {
                            EventBus.getDefault().post(new OrderNumEvent(object.getRecordCount(), type));
                        }

                        refresh_view.refreshFinish(0);
                        // Called even for null or empty content, so a new range with no orders
                        // clears the list.
                        adapter.setData(object.getContent());
                        if (object.getContent() != null && !object.getContent().isEmpty()) {
                            // Example: a non-empty page 1 sets page to 2, so the next pull-up asks
                            // for page 2.
                            page = 2;
                            refresh_view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        } else {
                            refresh_view.setPullUpEnable(false);
                            refresh_view.setBackgroundResource(R.drawable.empty_list_bg);
                        }
                    } else {

                        refresh_view.loadmoreFinish(0);

                        if (object.getContent() != null && !object.getContent().isEmpty()) {
                            page++;
                            if (adapter.getData() != null) {
                                adapter.getData().addAll(object.getContent());
                            }
                            // Sets the same list again after appending to it, to refresh the view.
                            adapter.setData(adapter.getData());
                        } else {
                            UIUtils.showToast(getActivity(), "没有更多了");
                        }
                    }
                } else {
                    // On failure page is unchanged, so the next pull repeats the same page.
                    if (page == 1) {
                        refresh_view.refreshFinish(1);
                    } else {
                        refresh_view.loadmoreFinish(1);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page already names the next page, so it is not changed here.
        getData();
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_gene_order;
    }
}
