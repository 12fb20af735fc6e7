/*
 * Shows one day's or one month's income and guest-count summary. The date, search type and
 * optional shop name come from the launching intent, defaulting to the day type and the current
 * date. doAction loads an AnalyzeInAndOut in the background through aq.action, keeps it in
 * analyzeInAndOut and fills the labels through initData. doLoadData rebuilds the date from the
 * picker whenever it changes and loads again. Clicks open a per-category item list built from the
 * stored result, a shop comparison page, or a seven-day trend web page.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.model.AnalyzeInAndOut;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * 数据分析页面
 */
public class DataAnalyzeActivity extends BaseAnalyzeTopDateActivity implements View.OnClickListener {
    private String date, searchType;
    /**
     * Starts as an empty model and is replaced only by a successful response, so the click
     * handlers read whatever the last successful load returned.
     */
    private AnalyzeInAndOut analyzeInAndOut = new AnalyzeInAndOut();

    @Override
    protected void initView() {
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
        // With no date extra, the current time is converted to seconds before Strings.longToDate,
        // which takes an epoch-seconds value here.
        if (date == null) {
            Date nowDate = new Date();
            Calendar calendar = Calendar.getInstance();//获得一个日历的实例
            calendar.setTime(nowDate);
            date = Strings.longToDate(calendar.getTime().getTime() / 1000);
        }
        shouldShowTopDate(true);
        if (shopName != null) {
            setTitle(shopName);
        } else {
            setTitle("数据分析");
        }
        // The first load runs once, with the intent or default date; later loads come only from
        // doLoadData.
        doAction();
        Local.getUser();
        aq.id(R.id.appointment_date_tv).text(date);
        aq.id(R.id.ll_xm).clicked(this);
        aq.id(R.id.ll_product).clicked(this);
        aq.id(R.id.ll_kx).clicked(this);
        aq.id(R.id.tv_chart_item_analyze_title).clicked(this);
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_data_analyze;
    }

    @Override
    protected void doLoadData() {
        // checkType 0 selects a day-formatted date and DATA_DAY; any other value selects a
        // month-formatted date and DATA_MONTH. The pair is kept together so onRightClick forwards
        // a consistent date and type.
        date = checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate());
        searchType = checkType == 0 ? AnalyzeType.DATA_DAY : AnalyzeType.DATA_MONTH;
        aq.id(R.id.appointment_date_tv).text(date);
        doAction();
    }

    private void doAction() {
        aq.action(new Action<AnalyzeInAndOut>() {

            @Override
            public AnalyzeInAndOut action() {
                // Day mode sends 0, an empty start value and the date twice; month mode sends 1,
                // the month string with "-01" appended, and two empty values. For a month value M
                // the start sent is "M-01". searchType itself is not passed here.
                return AnalyzeService.getInstance().DataAnalyze(checkType == 0 ? 0 : 1, checkType == 0 ? "" : date + "-01",checkType == 0 ? date : "",checkType == 0 ? date : "");
            }

            @Override
            public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
                // A failed call or a null body leaves the previous analyzeInAndOut and labels
                // unchanged.
                if (code == 0 && object != null) {
                    analyzeInAndOut = object;
                    initData();
                }
            }
        });
    }

    private void initData() {
        // The income total fills two labels, each as "￥" plus the total formatted in yuan through
        // BigDecimal.
        aq.id(R.id.tv_in_left_value).text("￥"+Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOut.getIncome().getTotal())));
        aq.id(R.id.tv_count_in).text("￥"+Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOut.getIncome().getTotal())));
        aq.id(R.id.tv_in_right_value).text(Strings.text(Integer.valueOf(analyzeInAndOut.getGuestNumber().getGuestNumber())));
        aq.id(R.id.tv_ke_count).text(Strings.text(Integer.valueOf(analyzeInAndOut.getGuestNumber().getGuestNumber())));
        // Each income entry is matched by its key text ("项目", "产品" or "卡项") and fills that label.
        // Unmatched keys are ignored. When the list is non-empty but lacks a key, that label keeps
        // its earlier text. When the list is null or empty, all three labels are reset to ￥0.00.
        if (analyzeInAndOut.getIncome().getType() != null && analyzeInAndOut.getIncome().getType().size() > 0) {
            for (int i = 0; i < analyzeInAndOut.getIncome().getType().size(); i++) {
                if (analyzeInAndOut.getIncome().getType().get(i).getKey().equals("项目")) {
                    aq.id(R.id.tv_xm).text("￥"+Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOut.getIncome().getType().get(i).getValue())));
                } else if (analyzeInAndOut.getIncome().getType().get(i).getKey().equals("产品")) {
                    aq.id(R.id.tv_product).text("￥"+Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOut.getIncome().getType().get(i).getValue())));
                } else if (analyzeInAndOut.getIncome().getType().get(i).getKey().equals("卡项")) {
                    aq.id(R.id.tv_kx).text("￥"+Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOut.getIncome().getType().get(i).getValue())));
                }
            }
        } else {
            aq.id(R.id.tv_xm).text("￥0.00");
            aq.id(R.id.tv_product).text("￥0.00");
            aq.id(R.id.tv_kx).text("￥0.00");
        }
        // Guest entries are matched by name to five labels: old, male, new, female and unknown. A
        // null or empty list resets all five to "0", while a partial list leaves any unmatched
        // label as it was.
        if (analyzeInAndOut.getGuestNumber().getList() != null && analyzeInAndOut.getGuestNumber().getList().size() > 0) {
            for (int i = 0; i < analyzeInAndOut.getGuestNumber().getList().size(); i++) {
                if (analyzeInAndOut.getGuestNumber().getList().get(i).getName().equals("老客")) {
                    aq.id(R.id.tv_old).text(Strings.text(analyzeInAndOut.getGuestNumber().getList().get(i).getValue()));
                } else if (analyzeInAndOut.getGuestNumber().getList().get(i).getName().equals("男客")) {
                    aq.id(R.id.tv_man).text(Strings.text(analyzeInAndOut.getGuestNumber().getList().get(i).getValue()));
                } else if (analyzeInAndOut.getGuestNumber().getList().get(i).getName().equals("新客")) {
                    aq.id(R.id.tv_new).text(Strings.text(analyzeInAndOut.getGuestNumber().getList().get(i).getValue()));
                } else if (analyzeInAndOut.getGuestNumber().getList().get(i).getName().equals("女客")) {
                    aq.id(R.id.tv_women).text(Strings.text(analyzeInAndOut.getGuestNumber().getList().get(i).getValue()));
                } else if (analyzeInAndOut.getGuestNumber().getList().get(i).getName().equals("未知")) {
                    aq.id(R.id.tv_wei).text(Strings.text(analyzeInAndOut.getGuestNumber().getList().get(i).getValue()));
                }
            }
        } else {
            aq.id(R.id.tv_old).text("0");
            aq.id(R.id.tv_man).text("0");
            aq.id(R.id.tv_new).text("0");
            aq.id(R.id.tv_women).text("0");
            aq.id(R.id.tv_wei).text("0");
        }
    }

    @Override
    public void onRightClick() {
        // The shop comparison page receives the current date and searchType, so it opens on the
        // same period as this page.
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("searchType", searchType);
        GoPageUtil.goPage(this, ShopsInAndOutAnalyzeActivity.class, bundle);
        UIUtils.anim2Left(this);
    }


    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_kx:
                bundle.putString("title", "卡项");
                // The cast is needed because putSerializable takes a Serializable.
                // DataAnalyzeListActivity reads this list back under the same "list" key and shows
                // the "title" extra. The 卡项 row uses the COURSE list, 产品 uses PRODUCT, and 项目 uses
                // SERVICE.
                bundle.putSerializable("list", (Serializable) analyzeInAndOut.getIncome().getList().getCOURSE());
                GoPageUtil.goPage(this, DataAnalyzeListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.ll_product:
                bundle.putString("title", "产品");
                bundle.putSerializable("list",    (Serializable) analyzeInAndOut.getIncome().getList().getPRODUCT());
                GoPageUtil.goPage(this, DataAnalyzeListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.ll_xm:
                bundle.putString("title", "项目");
                bundle.putSerializable("list",    (Serializable) analyzeInAndOut.getIncome().getList().getSERVICE());
                GoPageUtil.goPage(this, DataAnalyzeListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.tv_chart_item_analyze_title:
                String url;
                // User type 4 queries the trend page by company code, and every other type queries
                // by shop code. In both cases the current date is sent as searchDate.
                if(Local.getUser().getUserType().intValue() == 4){
                    url="/analyse/incomingpayout?companyCode="+Local.getUser().getCompanyCode()+"&searchDate="+date;
                }else{
                    url="/analyse/incomingpayout?shopCode="+Local.getUser().getShopCode()+"&searchDate="+date;
                }
                Logger.e("eeeeeeeee", url);
                // The relative path is turned into the full page URL by
                // Strings.ToBeDemonstrationH5New. AcWebView is given type 101 and a fixed title,
                // and unlike the other branches no slide animation is played.
                bundle.putString("url", Strings.ToBeDemonstrationH5New(url));
                bundle.putInt("type", 101);
                bundle.putString("title", "近七天趋势分析");
                GoPageUtil.goPage(this, AcWebView.class, bundle);
                break;
        }
    }
}
