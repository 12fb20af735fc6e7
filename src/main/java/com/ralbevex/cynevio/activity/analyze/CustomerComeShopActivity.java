/*
 * Shows per-shop customer visit statistics for one day or one month, with overall totals in a list
 * header. initView builds the list and header, sets the date to yesterday in day mode and loads at
 * once. doAction fetches through AnalyzeService inside aq.action and fills both the adapter and
 * the header from the same response. doLoadData re-derives date and searchType from the base
 * class's checkType and date before loading again. Tapping a shop row opens
 * CustomerComeShopDetailActivity with the current date, mode and that shop.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.CustomerComeShopAdapter;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CustomerComeShop;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.util.Calendar;
import java.util.Date;

/**
 * 顾客到店统计
 */
public class CustomerComeShopActivity extends BaseAnalyzeTopDateActivity implements AdapterView.OnItemClickListener {
    private CustomerComeShopAdapter shopsAnalyzeAdapter;
    private PullableListView pullableListView;
    private AQ headAq;
    private String date;
    /**
     * Starts in day mode to match the yesterday date that initView sets; doLoadData switches it to
     * month mode when checkType is not 0.
     */
    private String searchType = AnalyzeType.DATA_DAY;

    @Override
    protected int setContentView() {
        return R.layout.activity_shops_in_and_out_analyze;
    }

    @Override
    protected void initView() {
        setTitle("顾客到店");
        pullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView()).setPullDownEnable(false);
        ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView()).setPullUpEnable(false);
        shopsAnalyzeAdapter = new CustomerComeShopAdapter(this);
        // The header is inflated without a parent and wrapped in headAq so updateHead can write
        // the totals into it. Adding it shifts every data row down by one list position, which
        // doClickItemAction has to undo.
        View view = LayoutInflater.from(this).inflate(R.layout.item_customer_come_shop_header, null);
        headAq = new AQ(view);
        pullableListView.addHeaderView(view);
        pullableListView.setAdapter(shopsAnalyzeAdapter);
        pullableListView.setOnItemClickListener(this);

        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        // Default date is the day before today: run on the 10th, this gives the 9th. longToDate is
        // given seconds, so the milliseconds are divided by 1000.
        c.add(Calendar.DAY_OF_MONTH, -1);
        date = Strings.longToDate(c.getTime().getTime() / 1000);
        shouldShowTopDate(true);
        aq.id(R.id.appointment_date_tv).text(date);
        doAction();
    }

    private void doAction() {
        aq.action(new Action<CustomerComeShop>() {
            @Override
            public CustomerComeShop action() {
                return AnalyzeService.getInstance().customerComeShop(date, searchType);
            }

            @Override
            public void callback(int msgId, String url, CustomerComeShop data, AjaxStatus status) {
                // Only msgId 0 updates the screen; any other result leaves the previous list and
                // header as they were. The list and the header totals come from the same response
                // object.
                if (msgId == 0) {
                    shopsAnalyzeAdapter.setData(data.getList());
                    updateHead(data);
                    shopsAnalyzeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void doLoadData() {
        // checkType 0 means day mode, so the full date is used; any other value formats the chosen
        // date as a month. searchType on the next line follows the same test, so the two always
        // agree.
        date = checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate());
        searchType = checkType == 0 ? AnalyzeType.DATA_DAY : AnalyzeType.DATA_MONTH;
        aq.id(R.id.appointment_date_tv).text(date);
        doAction();
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent,
                                     View view, int position, long id) {
        // Position 0 is the header view, so it opens nothing. Data rows start at position 1, which
        // is why position - 1 indexes the adapter: tapping the first shop gives position 1 and
        // data index 0.
        if (position == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("searchType", searchType);
        bundle.putString("shopCode", shopsAnalyzeAdapter.getData().get(position - 1).getCode());
        bundle.putString("name", shopsAnalyzeAdapter.getData().get(position - 1).getName());
        GoPageUtil.goPage(this, CustomerComeShopDetailActivity.class, bundle);
        UIUtils.anim2Left(this);
    }

    private void updateHead(CustomerComeShop data) {
        headAq.id(R.id.item_people_customer_come_shop_header).text(Strings.text(data.getRentou()));
        headAq.id(R.id.item_people_new_customer_come_shop_header).text(Strings.text(data.getXinke()));
        headAq.id(R.id.item_people_times_customer_come_shop_header).text(Strings.text(data.getRenci()));
    }

    /**
     * Returns no list model; this screen loads through doAction instead.
     */
    @Override
    protected BaseListModel requestData(int curPage, int perPage, Date date) {
        return null;
    }
}
