/*
 * Shows the detail of one course card as two swipeable tabs, card-use records and operation
 * records. The screen reads the card code, gift flag, related order and updater from the launching
 * intent. It loads the trade-item list once through TradeItemService in a background action. Only
 * after a successful load does it build the pager adapter and make the tab indicator visible. Each
 * tab fragment gets the card code, the gift flag and the same loaded list in its arguments. The
 * right-hand title button gets its text when the operation-record tab is created, and opens either
 * a recharge detail or a consumption detail page for the related order.
 */
package com.ralbevex.cynevio.activity.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.account.RechargeDetailActivity;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.viewpaperindicator.TabPageIndicator;
import com.ralbevex.cynevio.fragment.customer.FrCustomerOperationRecord;
import com.ralbevex.cynevio.fragment.customer.FrCustomerRecordCard;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.TradeItem;
import com.ralbevex.cynevio.service.TradeItemService;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardDetailNewActivity extends BaseAc {
    public static final int TYPE_CREDIT_CARD = 0; //划卡记录
    public static final int TYPE_HANDLE = 1; //操作记录
    private String cardCode;
    private Boolean isGift;
    /**
     * TITLE and TYPE are parallel by pager position: position 0 is the card-use tab and position 1
     * the operation tab. getCount uses TITLE's length, so both arrays must keep the same length.
     */
    private static final String[] TITLE = {"划卡记录", "操作记录"};
    private static final int REFRESH_CODE = 101;
    private static final int[] TYPE = {TYPE_CREDIT_CARD, TYPE_HANDLE};
    /**
     * Overwritten by getItem with the type of the page being created, so it reflects the last
     * fragment built, not the visible tab.
     */
    private int type = TYPE_CREDIT_CARD;
    private List<TradeItem> tradeItems = new ArrayList<>();
    private String relatedOrder;
    private String updateBy;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.ac_customer_profile_detail);

        aq.id(R.id.customer_profile_head_cell_ly).gone();
        aq.id(R.id.customer_profile_line_view).gone();
        setTitle("疗程卡详情");
        cardCode = getIntent().getStringExtra("cardCode");
        isGift = getIntent().getBooleanExtra("isGift", false);
        relatedOrder = getIntent().getStringExtra("relatedOrder");
        updateBy = getIntent().getStringExtra("updateBy");
        // Only the card-use type is requested, and the list it returns is handed to both tabs.
        doAction(TYPE_CREDIT_CARD);
    }

    private void doAction(final int type) {
        aq.action(new Action<BaseListModel<TradeItem>>() {
            @Override
            public BaseListModel<TradeItem> action() {
                return TradeItemService.getInstance().getCardLogList(cardCode, type, false, null);
            }

            @Override
            public void callback(int code, String url, BaseListModel<TradeItem> tradeItemBaseListModel, AjaxStatus status) {
                // A non-zero code or a null model leaves the pager without an adapter, and the
                // indicator is never made visible here, so no tabs appear.
                if (code == 0 && tradeItemBaseListModel != null) {
                    tradeItems = tradeItemBaseListModel.getLists();

                    TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
                    ViewPager viewPaper = (ViewPager) findViewById(R.id.view_paper);
                    viewPaper.setAdapter(adapter);
                    TabPageIndicator judicialTabPageViewPaperIndicator = (TabPageIndicator) findViewById(R.id.profile_tab_page_view_paper_indicator);

                    judicialTabPageViewPaperIndicator.setViewPager(viewPaper);
                    judicialTabPageViewPaperIndicator.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        bundle.putString("code", relatedOrder);
        // The null check comes first so equals cannot throw when the intent had no updateBy. Only
        // the exact value CZ_Z goes to the recharge page; anything else goes to the consumption
        // page.
        if (updateBy != null && updateBy.equals("CZ_Z")) {
            GoPageUtil.goPage(CardDetailNewActivity.this, RechargeDetailActivity.class, bundle, REFRESH_CODE);
        } else {
            GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle, REFRESH_CODE);
        }
        super.onRightClick();
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // TYPE is indexed by position, so a position outside 0..1 would throw here before the
            // switch runs.
            type = TYPE[position];
            Fragment fragment = null;
            switch (type) {
                case TYPE_CREDIT_CARD:
                    fragment = new FrCustomerRecordCard();
                    break;
                case TYPE_HANDLE:
                    fragment = new FrCustomerOperationRecord();
                    // Setting the right-button text here means it only appears once the pager has
                    // created the second page.
                    setRightText("消费详情");
                    break;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("cardCode", cardCode);
            bundle.putBoolean("isGift", isGift);
            bundle.putSerializable("tradeItems", (Serializable) tradeItems);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE even if a position beyond getCount is
            // requested.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

}
