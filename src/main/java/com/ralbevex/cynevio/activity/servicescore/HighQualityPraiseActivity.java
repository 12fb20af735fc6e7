/*
 * Shows a paged list of score entries for the business logo and month passed in as intent extras,
 * feeding a RecyclerView from one shared list. Each request asks ScoreService.getDetail for the
 * current page. Pull down clears the list and reloads from page 1. Pull up increments the page and
 * appends. When a later page comes back empty or fails, the callback steps the page back, so the
 * next pull up asks for the same page again.
 */
package com.ralbevex.cynevio.activity.servicescore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ServiceScoreList;
import com.ralbevex.cynevio.service.ScoreService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class HighQualityPraiseActivity extends BaseAc {


    private RecyclerView rv_refresh;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * One-based page number sent with each request. onRefresh resets it, onLoadMore increments it,
     * and the callback decrements it when a page after the first is empty or fails.
     */
    private int page = 1;

    private Adapter adapter;

    /**
     * Backing list for the adapter. Each successful page is appended to it, and it is only emptied
     * by onRefresh.
     */
    private List<ServiceScoreList> serviceScoreLists = new ArrayList<>();

    private String businessLogo = "";
    private String time = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_high_quality_praise);
        // getStringExtra returns null when the caller omitted the extra, and these values go
        // unchanged into the getDetail request.
        businessLogo = getIntent().getStringExtra("businessLogo");
        time = getIntent().getStringExtra("time");
        setTitle("优质好评");
        initView();
    }

    private void initView() {


        pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        rv_refresh = (RecyclerView) aq.id(R.id.rv_refresh).getView();


        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(true);
        adapter = new Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_refresh.setLayoutManager(manager);
        rv_refresh.setAdapter(adapter);
        rv_refresh.setNestedScrollingEnabled(false);

        // First load, with page still at its initial value of 1.
        doAction();

        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Clears and redraws before requesting page 1 again, so stale rows are not shown
                // and the fresh first page is not appended after the old ones.
                serviceScoreLists.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                doAction();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // For example, after pages 1 and 2 have loaded, page is 2, so this requests 3; if
                // page 3 is empty, the callback sets page back to 2.
                page = page + 1;
                doAction();
            }
        });
    }


    private void doAction() {

        aq.action(new Action<BaseListModel<ServiceScoreList>>() {


            @Override
            public BaseListModel<ServiceScoreList> action() {
                return ScoreService.getInstance().getDetail(time, businessLogo, page);
            }


            @Override
            public void callback(int stabCode, String msg, BaseListModel<ServiceScoreList> result, AjaxStatus status) {
                // Ends the pull indicator before any branch, so it stops whether the request
                // succeeded, came back empty or failed.
                pullToRefreshLayout.refreshFinish(0);
                if (stabCode == 0 && result != null) {
                    // A non-empty page swaps the empty view for the list and appends the rows
                    // after those already loaded.
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        aq.id(R.id.refresh_view).visible();
                        aq.id(R.id.empty_view).gone();
                        serviceScoreLists.addAll(result.getLists());
                        adapter.
                                notifyDataSetChanged();
                    } else {
                        // An empty page after the first undoes the increment and shows a toast. An
                        // empty first page hides the list and shows the empty view instead.
                        if (page > 1) {
                            page = page - 1;
                            UIUtils.showToast(HighQualityPraiseActivity.this, "没有更多了");
                        } else {
                            aq.id(R.id.refresh_view).gone();
                            aq.id(R.id.empty_view).visible();
                        }

                    }
                } else {
                    // On failure, the increment is undone so the same page is retried. A failed
                    // first page keeps page at 1 and leaves the views as they were.
                    if (page > 1) {
                        page = page - 1;
                    }
                }
            }
        });

    }


    /**
     * Reads serviceScoreLists directly, one row per entry, so every change to that list must be
     * followed by a notify call.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NormalHolder(LayoutInflater.from(HighQualityPraiseActivity.this).inflate(R.layout.item_high_quality_praise, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NormalHolder N = (NormalHolder) holder;
            N.tv_name.setText(Strings.text(serviceScoreLists.get(position).getNote()));
            N.tv_content.setText(Strings.text(serviceScoreLists.get(position).getCountTime()));
            // Type "0" shows the value with a plus sign in the bill_tab_select colour; any other
            // type shows a minus sign in the bg_punishment colour. For example, type "0" with
            // fillValue "5" shows "+5".
            if (serviceScoreLists.get(position).getType().equals("0")) {
                N.tv_num.setText("+" + Strings.text(serviceScoreLists.get(position).getFillValue()));
                N.tv_num.setTextColor(getResources().getColor(R.color.bill_tab_select));
            } else {
                N.tv_num.setText("-" + Strings.text(serviceScoreLists.get(position).getFillValue()));
                N.tv_num.setTextColor(getResources().getColor(R.color.bg_punishment));
            }

        }

        @Override
        public int getItemCount() {
            return serviceScoreLists.size();
        }

        /**
         * Caches the three TextViews of a row so binding does not look them up again.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public TextView tv_content;
            public TextView tv_num;


            public NormalHolder(final View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
                tv_content = itemView.findViewById(R.id.tv_content);
                tv_num = itemView.findViewById(R.id.tv_num);


            }
        }
    }
}
