/*
 * Lists sample reports page by page in a pull-to-refresh list, with a popup menu that filters by
 * time range or report status. Every filter change and pull-down resets page to 1 and reloads,
 * while pull-up asks for the current page and appends. requestSeq numbers each request so only the
 * newest callback changes the list; an older one just closes its load-more indicator. page holds
 * the next page to fetch: it becomes 2 after a non-empty first page and rises by one for each
 * non-empty later page. Tapping a row opens its online report in AcWebView when one is present.
 */
package com.ralbevex.cynevio.activity.gene;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.adapter.GeneSampleAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.GeneSampleData;
import com.ralbevex.cynevio.service.GeneService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.SelectPicPopupWindow;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.SoundToast;
import com.ralbevex.cynevio.util.Strings;

import java.util.Calendar;
import java.util.Date;

public class GeneSampleOrderAC extends BaseAc implements PullToRefreshLayout.OnPullListener, AdapterView.OnItemClickListener {

    private SelectPicPopupWindow menuWindow;
    private PullToRefreshLayout refresh_view;
    private PullableListView mPullableListView;
    private GeneSampleAdapter adapter;
    private int page = 1;
    private String[] itemMenuNames;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gene_sample_order_ac);
        // Set before the first getData so the first request sends an empty status, the same as the
        // first menu entry.
        reportStatus = "";
        setTitle("样本报告");
        setRightText("全部");
        initView();
        getData(false);
    }

    /**
     * startTime and endTime are epoch milliseconds, with both 0 meaning no time limit; the menu
     * sets reportStatus to empty, 6 or noReport.
     */
    private long startTime, endTime;
    private String reportStatus;
    private int requestSeq;

    /** more: a load-more rather than a first load or refresh. */
    private void getData(final boolean more) {
        // requestPage is fixed when the request is made and decides in the callback whether the
        // result replaces or extends the list. seq is compared with requestSeq, which any later
        // getData call raises.
        final int requestPage = page;
        final int seq = ++requestSeq;
        aq.action(new Action<GeneSampleData>() {
            @Override
            public GeneSampleData action() {
                return GeneService.getInstance().sampleList("", startTime, endTime, page, reportStatus);
            }

            @Override
            public void callback(int url, String json, GeneSampleData object, AjaxStatus status) {
                // A newer request has started, so this result is dropped; a load-more is still
                // finished so its indicator does not stay open.
                if (seq != requestSeq) {
                    if (more) {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    return;
                }
                // Pull-up is re-enabled on every current result and switched off again only when
                // the first page is empty.
                refresh_view.setPullUpEnable(true);
                if (url == 0 && object != null) {
                    if (requestPage == 1) {
                        // setFirst is called only for an unfiltered first page, with no time range
                        // and no report status.
                        if (startTime == 0L && endTime == 0L && TextUtils.isEmpty(reportStatus)) {
                            adapter.setFirst(true);
                        }
                        SoundToast.makeText(GeneSampleOrderAC.this, object.getRecordCount() + "个样本报告", false).show();
                        if (more) {
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        // A first page replaces the adapter contents with the returned list.
                        adapter.setData(object.getContent());
                        if (object.getContent() != null && !object.getContent().isEmpty()) {
                            // The next pull-up will ask for page 2.
                            page = 2;
                            refresh_view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        } else {
                            refresh_view.setPullUpEnable(false);
                            refresh_view.setBackgroundResource(R.drawable.empty_list_bg);
                        }
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getContent() != null && !object.getContent().isEmpty()) {
                            // page advances only on a non-empty result, so an empty page is asked
                            // for again on the next pull-up. For example, after pages 1 and 2 have
                            // loaded, page is 3.
                            page++;
                            // New rows are appended to the adapter's own list, and setData is
                            // called with that same list to refresh the view.
                            if (adapter.getData() != null) {
                                adapter.getData().addAll(object.getContent());
                            }
                            adapter.setData(adapter.getData());
                        } else {
                            UIUtils.showToast(GeneSampleOrderAC.this, "没有更多了");
                        }
                    }
                } else {
                    // A failure reports FAIL to the layout and leaves page unchanged.
                    if (!more) {
                        refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    private void initView() {
        itemMenuNames = new String[]{"全部", "最近一周", "最近一个月", "最近三个月", "已出报告", "未出报告"};
        mPullableListView = (PullableListView) aq.id(R.id.commission_group_list).getView();
        refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        refresh_view.setOnPullListener(this);
        adapter = new GeneSampleAdapter(this);
        mPullableListView.setAdapter(adapter);
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick, itemMenuNames);
        aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablePadding(15);
        UIUtils.setDrawable(this, R.drawable.icon_down_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
        mPullableListView.setOnItemClickListener(this);
    }

    AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView item_select_text = (TextView) view.findViewById(R.id.select_text);
            setRightText(item_select_text.getText().toString());
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Positions match itemMenuNames. 0 clears every filter, and 1 to 3 set a range ending
            // now and clear the status. 4 and 5 clear the range and set the status. For position 3
            // on 30 May, the start would be 30 February, which Calendar moves to the last day of
            // February at the same time of day.
            switch (position) {
                case 0:
                    startTime = 0;
                    endTime = 0;
                    reportStatus = "";
                    break;
                case 1:
                    calendar.add(Calendar.DATE, -7);
                    endTime = date.getTime();
                    startTime = calendar.getTime().getTime();
                    reportStatus = "";
                    break;
                case 2:
                    calendar.add(Calendar.MONTH, -1);
                    endTime = date.getTime();
                    startTime = calendar.getTime().getTime();
                    reportStatus = "";
                    break;
                case 3:
                    calendar.add(Calendar.MONTH, -3);
                    endTime = date.getTime();
                    startTime = calendar.getTime().getTime();
                    reportStatus = "";
                    break;
                case 4:
                    startTime = 0;
                    endTime = 0;
                    reportStatus = "6";
                    break;
                case 5:
                    startTime = 0;
                    endTime = 0;
                    reportStatus = "noReport";
                    break;
            }
            // Any filter choice restarts from page 1 and replaces the list.
            page = 1;
            getData(false);
            menuWindow.dismiss();
        }
    };

    @Override
    public void onRightClick() {
        menuWindow.setTitleText(aq.id(R.id.tv_righticon).getTextView().getText().toString());
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtils.setDrawable(GeneSampleOrderAC.this, R.drawable.icon_down_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
            }
        });
        if (!menuWindow.isShowing()) {
            UIUtils.setDrawable(GeneSampleOrderAC.this, R.drawable.icon_up_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
            menuWindow.showAsDropDown(findViewById(R.id.oncc));
        } else {
            menuWindow.dismiss();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh restarts paging; load-more below keeps page so it fetches the next one.
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's list directly. The url and type 101 go to AcWebView in a
        // Bundle, and a row without a report opens nothing.
        String onlineReport = adapter.getData().get(position).getOnlineReport();
        if(!Strings.isNull(onlineReport)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", onlineReport);
            bundle.putInt("type", 101);
            GoPageUtil.goPage(GeneSampleOrderAC.this, AcWebView.class, bundle);
        }
    }
}
