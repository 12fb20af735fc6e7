/*
 * Shows a paged list of income or expense entries for one shop, query date and search type. The
 * shop code comes from the intent's "shop" extra, or from the logged-in user when that extra is
 * absent. MyOnPullListener drives paging through doLoad, which passes the page and the stored
 * filters to AnalyzeService.getPaymentsList. Tapping an entry opens a detail screen chosen by the
 * entry's subject type.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.account.AcAccountDetail;
import com.ralbevex.cynevio.activity.account.RechargeDetailActivity;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.activity.trade.AcTradeDetail;
import com.ralbevex.cynevio.adapter.IncomeAndPayAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.IncomeAndPayDetail;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.type.AnalyzeType;

/**
 * 收入明细 ，支出明细
 */


public class IncomeAndPayActivity extends BaseAc implements AdapterView.OnItemClickListener {

    private IncomeAndPayAdapter mIncomeAndPayAdapter;

    private String shopCode;
    /**
     * 查询时间
     */
    private String date;
    /**
     * 查询类型
     */
    private String searchType;
    /**
     * 收入或支出
     */
    private String type;
    private ListView listView;
    private MyOnPullListener<IncomeAndPayDetail> perodIndex;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_income_and_pay);
        shopCode = getIntent().getStringExtra("shop");
        if (shopCode == null) {
            shopCode = Local.getUser().getShopCode();
        }

        date = getIntent().getStringExtra("date");
        searchType = getIntent().getStringExtra("searchType");
        type = getIntent().getStringExtra("type");
        // Any type other than AnalyzeType.INCOME, including a missing one, gets the expense title.
        if (AnalyzeType.INCOME.equals(type)) {
            setTitle("收入明细");
        } else {
            setTitle("支出明细");
        }

        // Must run before autoRefresh, because perodIndex is only assigned inside
        // initMyOnPullListener.
        initMyOnPullListener();
        perodIndex.pullToRefreshLayout.autoRefresh();
    }

    private void initMyOnPullListener() {
        mIncomeAndPayAdapter = new IncomeAndPayAdapter(this, type);
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setOnItemClickListener(this);
        listView.setAdapter(mIncomeAndPayAdapter);

        perodIndex = new MyOnPullListener<IncomeAndPayDetail>(aq, mIncomeAndPayAdapter, true) {
            @Override
            protected BaseListModel<IncomeAndPayDetail> doLoad(int page, int pageSize) {
                // pageSize is not forwarded, so the page size the service uses is set on its side.
                return AnalyzeService.getInstance().getPaymentsList(shopCode, page, date, searchType, type);
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The subject type decides the target screen, while code and metaType go into the bundle
        // for whichever screen opens.
        String tradeType = mIncomeAndPayAdapter.getData().get(position).getSubjectType();
        Bundle b;
        b = new Bundle();
        b.putString("code", mIncomeAndPayAdapter.getData().get(position).getCode());
        b.putString("type", mIncomeAndPayAdapter.getData().get(position).getMetaType() + "");
        // 消耗明细
        if ("PURCHASE".equals(tradeType) || "QK_PURCHASE".equals(tradeType) || "PURCHASE_FUND".equals(tradeType)) {
            GoPageUtil.goPage(IncomeAndPayActivity.this, AcConsumptionDetail.class, b);
        } else if ("REFUND_GOODS".equals(tradeType) || "REFUND_SERVICE".equals(tradeType)
                || "REFUND_COURSE_CARD".equals(tradeType) || "REFUND_ONLINE_RECHARGE".equals(tradeType)
                || "REFUND_CZK_RECHARGE".equals(tradeType) || "REFUND_DJZ_RECHARGE".equals(tradeType)) {
            GoPageUtil.goPage(IncomeAndPayActivity.this, AcTradeDetail.class, b);
        } else if ("CHARGE_FUND".equals(tradeType) || "CHARGE".equals(tradeType) || "QK_CHARGE".equals(tradeType) || "ZK_CHARGE".equals(tradeType)
                || "REFUND_ZK_RECHARGE".equals(tradeType) || "CHARGE_CARD".equals(tradeType)) {
            GoPageUtil.goPage(IncomeAndPayActivity.this, RechargeDetailActivity.class, b);
        } else if ("PAY_DEBTS".equals(tradeType)) {
            GoPageUtil.goPage(IncomeAndPayActivity.this, AcAccountDetail.class, b);
        }

        // Runs even when no subject type matched, in which case no screen opens but the transition
        // animation still plays.
        UIUtils.anim2Left(this);
    }

}
