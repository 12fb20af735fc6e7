/*
 * Lists income and expense figures per shop for one day or one month, and opens a detail screen
 * for a tapped shop. The first date and searchType come from the launching intent. After that,
 * doLoadData rebuilds both from the top date picker and its checkType before calling doAction.
 * doAction fetches the whole list in one AnalyzeService request, so pull-down and pull-up are both
 * turned off, and requestData only returns null.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.ShopsAnalyzeAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ShopsInAndOut;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.util.Date;

public class ShopsInAndOutAnalyzeActivity extends BaseAnalyzeTopDateActivity {

    /**
     * Date text as sent to the server; it is a day or a month, depending on searchType.
     */
    private String date;
    private String searchType;

    private PullableListView pullableListView;
    private ShopsAnalyzeAdapter shopsAnalyzeAdapter;

    @Override
    protected void initView() {
        setTitle("分店收支");
        searchType = getIntent().getStringExtra("searchType");
        ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView()).setPullDownEnable(false);
        ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView()).setPullUpEnable(false);
        pullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        shopsAnalyzeAdapter = new ShopsAnalyzeAdapter(this);
        pullableListView.setAdapter(shopsAnalyzeAdapter);
        shouldShowTopDate(true);
        date = getIntent().getStringExtra("date");
        aq.id(R.id.appointment_date_tv).text(date);
        doAction();
    }

    @Override
    protected void doLoadData() {
        // checkType 0 selects a day and any other value a month. The date format and searchType
        // are changed together so the server always gets a matching pair.
        date = checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate());
        searchType = checkType == 0 ? AnalyzeType.DATA_DAY : AnalyzeType.DATA_MONTH;
        aq.id(R.id.appointment_date_tv).text(date);
        doAction();
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<ShopsInAndOut>>() {
            @Override
            public BaseListModel<ShopsInAndOut> action() {
                return AnalyzeService.getInstance().shopsInAndOutAnalyze(date, searchType);
            }

            @Override
            public void callback(int code, String url, BaseListModel<ShopsInAndOut> object, AjaxStatus status) {
                // On success the adapter receives the list even if it is null; in that case the
                // empty-list background is also shown.
                if (code == 0) {
                    shopsAnalyzeAdapter.setData(object.getLists());
                    shopsAnalyzeAdapter.notifyDataSetChanged();
                    if (object.getLists() == null) {
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
                    }
                }
            }
        });
    }

    @Override
    protected BaseListModel requestData(int curPage, int perPage, Date mDate) {
        return null;
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen receives this list's date and searchType plus the tapped shop's code
        // and name. position indexes the adapter's data directly.
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("searchType", searchType);
        bundle.putString("shopCode", shopsAnalyzeAdapter.getData().get(position).getShopCode());
        bundle.putString("shopName", shopsAnalyzeAdapter.getData().get(position).getShopName());
        GoPageUtil.goPage(this, InAndOutAnalyzeActivity.class, bundle);
        UIUtils.anim2Left(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_shops_in_and_out_analyze;
    }
}
