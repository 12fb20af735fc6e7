/*
 * Builds an expandable list of three groups, each with exactly one child, that shows the
 * income-and-expense summary held in the bound AnalyzeInAndOut data. Group 0 is a totals header,
 * group 1 breaks income down by payment channel and group 2 breaks down outgoings. initGroupView
 * hides the group text and returns the given view, so only the child rows carry content. Taps on
 * the header's chart link or on a section title are passed as a type string to the listener set
 * with setOnClick, and are ignored while none is set.
 */
package com.ralbevex.cynevio.activity.intelligentinstrument;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.AnalyseIndexAdapter;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.AnalyzeInAndOut;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

/**
 * 智能仪器的收支数据Adapter
 */
public class FitDataGroupListAdapter extends BaseGroupListAdapter<AnalyzeInAndOut> {

    /**
     * Receives tap events and may stay null, so every click handler checks it before calling.
     */
    private AnalyseIndexAdapter.OnClick mOnClick;

    public void setOnClick(AnalyseIndexAdapter.OnClick onClick) {
        mOnClick = onClick;
    }

    public FitDataGroupListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected View initGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup viewGroup) {
        // Hides the base group text so each group shows only its child; the passed view is
        // returned unchanged.
        setGroupTextGone();
        return v;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup viewGroup) {
        // Each group index picks its own layout and fills it from data. getGroupCount is fixed at
        // 3, so only indices 0 to 2 arrive here; any other index would return the passed view
        // untouched.
        switch (groupPosition) {
            case 0:
                // The header uses item_analyze_title with the money block shown and the aggregate
                // block hidden. It then fills in the cash total, total income and total outgoings.
                v = getView(R.layout.item_analyze_title, null);
                aq.id(R.id.ll_money_item_analyze_title).visible();
                aq.id(R.id.ll_aggregate_item_analyze_title).gone();
                aq.id(R.id.tv_money_item_analyze_title).text(Strings.text(data.getTotalCash()));
                aq.id(R.id.tv_in_left_value).text(Strings.text(data.getTotalIncome()));
                aq.id(R.id.tv_in_right_value).text(Strings.text(data.getTotalPay()));

                aq.id(R.id.tv_chart_item_analyze_title).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClick != null) {
                            // The chart link reports the literal "sevenDay" rather than an
                            // AnalyzeType constant.
                            mOnClick.onClick("sevenDay");
                        }
                    }
                });

                break;
            case 1:
                v = getView(R.layout.item_analyze_content, null);
                // The income section shows a headline total plus four channel entries (cash, bank
                // card, WeChat, Alipay), each filled through initContent.
                aq.id(R.id.tv_hint_item_analyze_content).text("总收入");
                aq.id(R.id.tv_content_item_analyze_content).text(Strings.text(data.getTotalIncome()));
                initContent(R.id.iv_icon1_analyze_content, R.drawable.icon_analyze_money_pay,
                        R.id.tv_hint1_item_analyze_content, "现金", R.id.tv_value1_item_analyze_content,
                        Strings.text(data.getTotalIncomeCash()));
                initContent(R.id.iv_icon2_analyze_content, R.drawable.icon_analyze_bank_card_pay,
                        R.id.tv_hint2_item_analyze_content, "银行卡", R.id.tv_value2_item_analyze_content,
                        Strings.text(data.getTotalIncomeBank()));
                initContent(R.id.iv_icon3_analyze_content, R.drawable.icon_analyze_wechat_pay,
                        R.id.tv_hint3_item_analyze_content, "微信", R.id.tv_value3_item_analyze_content,
                        Strings.text(data.getTotalIncomeWx()));
                initContent(R.id.iv_icon4_analyze_content, R.drawable.icon_analyze_ali_pay,
                        R.id.tv_hint4_item_analyze_content, "支付宝", R.id.tv_value4_item_analyze_content,
                        Strings.text(data.getTotalIncomeAlipay()));
                aq.id(R.id.ll_title_item_analyze_content).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClick != null) {
                            mOnClick.onClick(AnalyzeType.INCOME);
                        }
                    }
                });
                break;
            case 2:
                v = getView(R.layout.item_analyze_content, null);
                // Outgoings fill only two entries (refund and card fee), so the second line of the
                // shared content layout is hidden instead of being left blank.
                aq.id(R.id.ll_line2_item_analyze_content).gone();
                aq.id(R.id.tv_hint_item_analyze_content).text("总支出");
                aq.id(R.id.tv_content_item_analyze_content).text(Strings.text(data.getTotalPay()));
                initContent(R.id.iv_icon1_analyze_content, R.drawable.analyze_refund_icon,
                        R.id.tv_hint1_item_analyze_content, "退款", R.id.tv_value1_item_analyze_content,
                        Strings.text(data.getTotalPayTk()));
                initContent(R.id.iv_icon2_analyze_content, R.drawable.icon_analyze_bank_card_pay,
                        R.id.tv_hint2_item_analyze_content, "刷卡手续费", R.id.tv_value2_item_analyze_content,
                        Strings.text(data.getTotalPayFee()));

                aq.id(R.id.ll_title_item_analyze_content).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClick != null) {
                            mOnClick.onClick(AnalyzeType.OUTGOING);
                        }
                    }
                });
                break;
        }
        return v;
    }

    /**
     * Sets one icon, label and value entry; the three ids must belong to the same entry of the
     * current layout.
     */
    private void initContent(int iconID, int resID, int hintID, String hintText, int valueID, String valueText) {
        aq.id(iconID).image(resID);
        aq.id(hintID).text(hintText);
        aq.id(valueID).text(valueText);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is exactly one child per group, so getChildView is only asked for childPosition 0.
        return 1;
    }

    @Override
    public int getGroupCount() {
        return 3;
    }

    public interface OnClick {
        void onClick(String type);
    }
}
