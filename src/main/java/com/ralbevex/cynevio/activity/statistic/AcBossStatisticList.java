/*
 * Shows a date-paged list of sales statistics that the user can switch between daily and monthly
 * totals, and opens a per-shop detail screen when a row is tapped. initViews reads the starting
 * date from the "date" extra, wires two radio buttons that set statisticType and the base class's
 * selection type, and installs StatisticAdapter. The base list then asks getData for each chosen
 * date. statisticType is the shared state here: it picks the service query in getData and is
 * forwarded to AchievementDetailActivity when an item is clicked.
 */
package com.ralbevex.cynevio.activity.statistic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.base.BaseAcSelDateList;
import com.ralbevex.cynevio.activity.company.AcCompanyForm;
import com.ralbevex.cynevio.activity.pay.AcPay;
import com.ralbevex.cynevio.adapter.StatisticAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Statistic;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.ShopStatisticService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.Date;

public class AcBossStatisticList extends BaseAcSelDateList<Statistic, BaseListModel<Statistic>> {
    private ShopStatisticService statisticDao = ShopStatisticService.getInstance();
    private RadioButton dayStatisticButton;
    private RadioButton monthStatisticButton;
    private static final int REQUEST_CODE = 0;

    /**
     * Only 2 (day) or 3 (month) are assigned in this class; any other value would make getData
     * fall through and return null.
     */
    private int statisticType = 2; // 2按天，3按月

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.trade_statistic);
        setTitle("业绩分析");

        Bundle extras = getIntent().getExtras();
        Date d = (Date) extras.getSerializable("date");
        setDate(d);

        dayStatisticButton = (RadioButton) findViewById(R.id.trade_rdobtn_day_statistic);
        dayStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day mode pairs statisticType 2 with base selection type 0, and the month button
                // below pairs 3 with 1, so each pair must change together.
                statisticType = 2;
                selDateView.init();
                setSelType(0);
            }
        });

        monthStatisticButton = (RadioButton) findViewById(R.id.trade_rdobtn_month_statistic);
        monthStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticType = 3;
                selDateView.init();
                setSelType(1);
            }
        });

        adapter = new StatisticAdapter(this);
    }

    // 检查是否已经交过钱 若未交钱则先交钱
    private void check() {
        // Payment is checked before company membership, so an unpaid user without a company sees
        // AcPay first. Both screens use REQUEST_CODE 0, and returning from either one reaches
        // onActivityResult.
        UserDetail user = Local.getUser();
        if (!user.isPayed()) {
            Intent intent = new Intent(this, AcPay.class);
            Bundle bundle = new Bundle();
            bundle.putInt("Pay", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        if (user.getCompanyId() == null) {
            startActivityForResult(new Intent(this, AcCompanyForm.class), REQUEST_CODE);
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCodeInt, int resultCodeInt, Intent data) {
        super.onActivityResult(requestCodeInt, resultCodeInt, data);
        // Runs for any request or result code, including a cancelled screen, so the data is
        // reloaded after every screen this activity started for a result.
        doAction();
    }

    @Override
    public BaseListModel<Statistic> getData(Date date) {
        // Other user types query only their own shop code; for example, a type 1 user in month
        // mode gets getShopStatisticByMonth(shopCode, date).
        if (Local.getUser().getUserType().intValue() == 4) {// 用户类型为4时显示所有分店信息的汇总
            if (statisticType == 2) {
                return statisticDao.findByDay(date);
            }
            else if (statisticType == 3) {
                return statisticDao.findByMonth(date);
            }
        }
        else {
            if (statisticType == 2) {
                return statisticDao.getShopStatisticByDay(Local.getUser().getShopCode(), date);
            }
            else if (statisticType == 3) {
                return statisticDao.getShopStatisticByMonth(Local.getUser().getShopCode(), date);
            }
        }
        return null;
    }

    @Override
    public void itemClicked(AdapterView<?> parent, View view, int position, Statistic item, long id) {
        Bundle bundle = new Bundle();
        // The detail screen receives the mode (2 or 3), the tapped row's shop code and the date
        // currently shown in the selector.
        bundle.putInt("type", statisticType);
        bundle.putString("shopCode", item.getShopCode());
        bundle.putSerializable("date", selDateView.getDate());
        GoPageUtil.goPage(this, AchievementDetailActivity.class, bundle);
        UIUtils.anim2Left(this);
    }
}
