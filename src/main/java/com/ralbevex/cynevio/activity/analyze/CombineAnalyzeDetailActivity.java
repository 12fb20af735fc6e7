/*
 * Shows a paged list of analysis detail records for one of three views (card-use, use-of-card or
 * performance detail), picked by the "flag" extra, and lets the user filter it by subject and open
 * a record. initViews reads the query parameters from the intent extras, sets the title and calls
 * initMyOnPullListener, which binds a fresh adapter and a pull listener whose doLoad fetches pages
 * from AnalyzeService. onResume triggers an auto refresh, so the first load happens there. The
 * filter popup stores the chosen subject code in subjectCode and rebuilds the adapter and listener
 * before refreshing. A row tap routes to a detail page chosen by the flag, the row's link value
 * and its subject type.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.account.AcAccountDetail;
import com.ralbevex.cynevio.activity.account.RechargeDetailActivity;
import com.ralbevex.cynevio.activity.card.CreditCardDetailActivity;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.activity.trade.AcTradeDetail;
import com.ralbevex.cynevio.adapter.AchieveDetailListAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.MenuItem;
import com.ralbevex.cynevio.model.AnalyzeDetailModel;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.MenuPopup;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

public class CombineAnalyzeDetailActivity extends BaseAc implements AdapterView.OnItemClickListener {
    /**
     * Holds one of KA_HAO_FLAG, HAO_KA_FLAG or YE_JI_FLAG; it picks the title, the filter menu and
     * the tap routing.
     */
    private int mFlag;
    public static final int KA_HAO_FLAG = 111;    //卡耗
    public static final int HAO_KA_FLAG = 222;    //耗卡
    public static final int YE_JI_FLAG = 333;    //业绩明细
    private ListView listView;
    private AchieveDetailListAdapter myAdapter;
    private MyOnPullListener<AnalyzeDetailModel> pullListener;
    private int checkType;
    private Date mDate;
    private String mShopCode;
    private String type;
    private String clerkCode;
    private String roleCode;
    private TextView titleRightTv;
    private MenuPopup menuPopup;


    /**
     * Each name array lines up by index with the icon array built in initPopMenu, and entry 0 is
     * the "all" item; the subject code arrays there start at entry 1, so they are one shorter.
     */
    private String[] yejiMenuNames = new String[]{"全部", "充值", "消费", "还欠款", "退款"};
    private String[] haokaMenuNames = new String[]{"全部", "划卡", "划卡作废", "消费单次耗卡", "退单次消费耗卡"};
    private String[] kahaoMenuNames = new String[]{"全部", "消费", "退款"};
    /**
     * Current filter; null means no subject filter, and it stays null until a non-first popup item
     * is chosen.
     */
    private String subjectCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_combine_analyze_detail);
        setRightText("筛选");
        titleRightTv = aq.id(R.id.tv_righticon1).getTextView();
        titleRightTv.setTextColor(getResources().getColor(R.color.stock_red));

        Bundle bundle = getIntent().getExtras();
        // Only "flag" and "checkType" are read as ints, so a missing key gives 0: a 0 flag falls
        // to the default branch with no title, and a 0 checkType means daily data.
        mFlag = bundle.getInt("flag");
        mShopCode = bundle.getString("shopCode");
        checkType = bundle.getInt("checkType");
        type = bundle.getString("type");
        clerkCode = bundle.getString("clerkCode");
        mDate = (Date) bundle.getSerializable("date");
        roleCode = bundle.getString("roleCode");
        switch (mFlag) {
            case KA_HAO_FLAG:
                setTitle("卡耗明细");
                break;
            case HAO_KA_FLAG:
                setTitle("耗卡明细");
                break;
            case YE_JI_FLAG:
                setTitle("业绩明细");
                break;
            default:
                break;
        }

        // The field subjectCode is still null here, so the first load is unfiltered.
        initMyOnPullListener(subjectCode);

    }


    /**
     * Creates a new adapter and pull listener on each call and binds them to the list view. The
     * given subject code is captured for every page this listener loads.
     */
    private void initMyOnPullListener(final String subjectCode) {
        myAdapter = new AchieveDetailListAdapter(this, R.layout.item_analyze_detail);
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setOnItemClickListener(this);
        listView.setAdapter(myAdapter);
        pullListener = new MyOnPullListener<AnalyzeDetailModel>(aq, myAdapter) {
            @Override
            protected BaseListModel<AnalyzeDetailModel> doLoad(int page, int pageSize) {
                // A checkType of 0 sends the date formatted as a day with "DATA_DAY"; any other
                // value sends it formatted as a month with "DATA_MONTH". The remaining filters
                // come from the fields read in initViews.
                return AnalyzeService.getInstance().achieveDetail(checkType == 0 ?
                                Strings.textDate(mDate) : Strings.formatDateToMonth(mDate), checkType == 0 ? "DATA_DAY" :
                                "DATA_MONTH", mShopCode, page, type, subjectCode,
                        clerkCode, roleCode);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so returning from a detail page reloads the list from the
        // start.
        pullListener.pullToRefreshLayout.autoRefresh();
    }

    @Override
    public void onRightClick() {
        initPopMenu();
    }

    private void initPopMenu() {
        // The popup and its items are built only once; later clicks just show it again, since
        // mFlag cannot change after initViews.
        if (menuPopup == null) {
            menuPopup = new MenuPopup(this, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0, true, 0);
            menuPopup.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.white_bg));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuPopup
                    .getListView().getLayoutParams();
            // Widens the popup's list to the full screen width in pixels.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            menuPopup.getListView().setLayoutParams(layoutParams);

            // 添加菜单
            String[] menuNames = new String[0];
            int[] menuIcons = new int[0];
            String[] subjectCodes = new String[0];

            // With an unknown flag all three arrays stay empty, so the popup shows no items.
            switch (mFlag) {
                case KA_HAO_FLAG:
                    menuNames = kahaoMenuNames;
                    menuIcons = new int[]{
                            R.drawable.analyze_detail_all,
                            R.drawable.analyze_consume_icon,
                            R.drawable.analyze_refund_icon
                    };
                    subjectCodes = new String[]{
                            "XIAOFEI", "TUIKUAN"
                    };
                    break;
                case HAO_KA_FLAG:
                    menuNames = haokaMenuNames;
                    menuIcons = new int[]{
                            R.drawable.analyze_detail_all,
                            R.drawable.analyze_huaka_icon,
                            R.drawable.analyze_huaka_invalid_icon,
                            R.drawable.analyze_single_consume_icon,
                            R.drawable.analyze_refund_icon
                    };
                    subjectCodes = new String[]{
                            "HUAKA", "CANCELHUAKA", "DANCIXIAOFEI",
                            "TUIDANCIXIAOFEI"
                    };
                    break;
                case YE_JI_FLAG:
                    menuNames = yejiMenuNames;
                    menuIcons = new int[]{
                            R.drawable.analyze_detail_all,
                            R.drawable.analyze_charge_icon,
                            R.drawable.analyze_consume_icon,
                            R.drawable.analyze_pay_balance_icon,
                            R.drawable.analyze_refund_icon
                    };
                    subjectCodes = new String[]{
                            "CHONGZHI", "XIAOFEI", "HUANQIANKUAN", "TUIKUAN"
                    };
                    break;
                default:
                    break;
            }
            for (int i = 0; i < menuNames.length; i++) {
                menuPopup.addAction(new MenuItem(this, menuNames[i],
                        menuIcons[i], R.color.text_lign_black));
            }

            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    aq.id(R.id.grey_layout).visibility(View.GONE);

                }
            });

            // Copied into a final local so the anonymous click listener can read it.
            final String[] finalSubjectCodes = subjectCodes;
            menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
                @Override
                public void onItemClick(MenuItem item, int position) {
                    // Position 0 clears the filter; any other position maps to the code at
                    // position - 1. For example, with YE_JI_FLAG, position 2 selects "XIAOFEI".
                    if (position == 0) {
                        CombineAnalyzeDetailActivity.this.subjectCode = null;
                    } else {
                        CombineAnalyzeDetailActivity.this.subjectCode = finalSubjectCodes[position - 1];
                    }
                    // The adapter and listener must be rebuilt because the old doLoad captured the
                    // previous subject code; the refresh after that loads page 1 with the new
                    // filter.
                    initMyOnPullListener(subjectCode);
                    pullListener.pullToRefreshLayout.autoRefresh();
                }
            });
        }
        menuPopup.show(titleRightTv);

        // Dims the screen behind the popup; the dismiss listener above hides this overlay again.
        aq.id(R.id.grey_layout).visibility(View.VISIBLE);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyzeDetailModel model = myAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("code", model.getCode());
        // The meta type is passed on as a string, so a numeric value such as 3 becomes "3".
        bundle.putString("type", model.getMetaType() + "");
        //业绩明细跳转
        if (mFlag == YE_JI_FLAG || mFlag == KA_HAO_FLAG || (mFlag == HAO_KA_FLAG && model.getLink() == 1)) {
            String subjectType = model.getSubjectType();

            // These checks are separate ifs, not else-ifs. The subject type lists do not overlap,
            // so at most one page opens, and an unlisted type opens none.
            if ("PURCHASE".equals(subjectType) || "QK_PURCHASE".equals(subjectType) || "PURCHASE_FUND".equals
                    (subjectType)) { //消费
                GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle);
            }
            if ("REFUND_GOODS".equals(subjectType) || "REFUND_SERVICE".equals(subjectType) || "REFUND_COURSE_CARD"
                    .equals(subjectType)
                    || "REFUND_ONLINE_RECHARGE".equals(subjectType) || "REFUND_CZK_RECHARGE".equals(subjectType)
                    || "REFUND_DJZ_RECHARGE".equals(subjectType)) { //退款
                GoPageUtil.goPage(this, AcTradeDetail.class, bundle);
            }

            if ("CHARGE_FUND".equals(subjectType) || "CHARGE".equals(subjectType) || "QK_CHARGE".equals(subjectType)
                    || "ZK_CHARGE".equals(subjectType) || "REFUND_ZK_RECHARGE".equals(subjectType) || "CHARGE_CARD"
                    .equals(subjectType)) { // 充值
                GoPageUtil.goPage(this, RechargeDetailActivity.class, bundle);
            }
            if ("PAY_DEBTS".equals(subjectType)) { // 还欠款
                GoPageUtil.goPage(this, AcAccountDetail.class, bundle);
            }
            // The slide transition runs after any of the checks above, even when no page was
            // opened.
            UIUtils.anim2Left(this);
        } else if (mFlag == HAO_KA_FLAG && model.getLink() == 2) {
            // Passes the same code/type bundle to the card detail page.
            GoPageUtil.goPage(this, CreditCardDetailActivity.class, bundle);
            UIUtils.anim2Left(this);
        }

    }
}
