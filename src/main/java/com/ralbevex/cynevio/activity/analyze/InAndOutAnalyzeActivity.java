/*
 * Shows an income and expense summary for a date, for either one shop or the whole company. The
 * shop code, date, search type and shop name come from the intent, with the date and type
 * defaulting as on the data page. doAction passes date, searchType and shopCode to the service and
 * hands the result to an AnalyseIndexAdapter inside the GroupListView. The response's isLink flag
 * then decides how clicks from that adapter are routed: the seven-day trend opens a web page, and
 * other types open IncomeAndPayActivity. Changing the date through doLoadData updates date and
 * searchType and loads again.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.adapter.AnalyseIndexAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.component.GroupListView;
import com.ralbevex.cynevio.model.AnalyzeInAndOut;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.util.Calendar;
import java.util.Date;

public class InAndOutAnalyzeActivity extends BaseAnalyzeTopDateActivity implements AnalyseIndexAdapter.OnClick {
    private GroupListView mGroupListView;
    private AnalyseIndexAdapter mAnalyseIndexAdapter;
    private String shopCode, date, searchType;
    /**
     * Set from each successful response and false before the first one. Until data arrives, clicks
     * other than "sevenDay" do nothing.
     */
    private boolean isLink;

    @Override
    protected void initView() {
        shopCode = getIntent().getStringExtra("shopCode");
        date = getIntent().getStringExtra("date");
        searchType = getIntent().getStringExtra("searchType");
        Bundle bundle = getIntent().getExtras();
        String shopName = null;
        if (bundle != null) {
            shopName = bundle.getString("shopName");
        }
        if (searchType == null) {
            searchType = AnalyzeType.DATA_DAY;
        }
        if (date == null) {
            Date nowDate = new Date();
            Calendar calendar = Calendar.getInstance();//获得一个日历的实例
            calendar.setTime(nowDate);
            date = Strings.longToDate(calendar.getTime().getTime() / 1000);
        }
        mGroupListView = (GroupListView) aq.id(R.id.group_list).getView();
        mAnalyseIndexAdapter = new AnalyseIndexAdapter(this);
        mAnalyseIndexAdapter.setOnClick(this);
        shouldShowTopDate(true);
        if (shopName != null) {
            setTitle(shopName);
        } else {
            setTitle("数据分析");
        }
        doAction();
        // The "全部分店" right-hand action is only shown to type-4 users when no shop code was passed.
        // The right-click itself is not gated here.
        if (Local.getUser().getUserType().intValue() == 4 && shopCode == null) {
            setRightText("全部分店");
        }
        aq.id(R.id.appointment_date_tv).text(date);
    }

    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("searchType", searchType);
        GoPageUtil.goPage(this, ShopsInAndOutAnalyzeActivity.class, bundle);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_in_and_out_analyze;
    }

    @Override
    protected void doLoadData() {
        // Unlike the data page, the recomputed searchType is sent to the service, so switching
        // between day and month changes the query type as well as the date.
        date = checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate());
        searchType = checkType == 0 ? AnalyzeType.DATA_DAY : AnalyzeType.DATA_MONTH;
        aq.id(R.id.appointment_date_tv).text(date);
        doAction();
    }

    private void doAction() {
        aq.action(new Action<AnalyzeInAndOut>() {

            @Override
            public AnalyzeInAndOut action() {
                return AnalyzeService.getInstance().inAndOutAnalyze(date, searchType, shopCode);
            }

            @Override
            public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
                if (code == 0) {
                    isLink = object.isLink();
                    mAnalyseIndexAdapter.setData(object);
                    // The adapter receives the opposite of isLink. The adapter is set on the list
                    // again after every successful load so it redraws with the new data.
                    mAnalyseIndexAdapter.setLink(!isLink);
                    mGroupListView.setAdapter(mAnalyseIndexAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(String type) {
        if ("sevenDay".equals(type)) {
            String url;
            Bundle bundle = new Bundle();
            if(isLink){
                // With no shop code, the user's own shop code is taken. It is also stored in the
                // field, so later loads and IncomeAndPayActivity extras use it too instead of
                // null.
                if(shopCode==null){
                    shopCode=Local.getUser().getShopCode();
                }
                url="/analyse/incomingpayout?shopCode="+shopCode+"&searchDate="+date;
            }else{
                // When isLink is false, the trend page is queried by the user's company code,
                // whatever shopCode holds.
                url="/analyse/incomingpayout?companyCode="+Local.getUser().getCompanyCode()+"&searchDate="+date;
            }
            Logger.e("eeeeeeeee", url);
            bundle.putString("url", Strings.ToBeDemonstrationH5New(url));
            bundle.putInt("type", 101);
            bundle.putString("title", "近七天趋势分析");
            GoPageUtil.goPage(this, AcWebView.class, bundle);

        } else {
            // Any other type is forwarded only when isLink is true, together with the shop code
            // under "shop", the current date and the search type.
            if (isLink) {
                Bundle bundle = new Bundle();
                bundle.putString("shop", shopCode);
                bundle.putString("type", type);
                bundle.putString("date", date);
                bundle.putString("searchType", searchType);
                GoPageUtil.goPage(this, IncomeAndPayActivity.class, bundle);
                UIUtils.anim2Left(this);
            }

        }
    }
}
