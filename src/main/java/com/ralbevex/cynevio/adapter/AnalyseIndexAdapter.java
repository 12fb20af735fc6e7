/*
 * Renders an income and expense summary from a single AnalyzeInAndOut as three fixed groups, each
 * with exactly one child. The layout and fields of that child depend on the group position. Group
 * headers are blanked, so only the child views show. Position 0 is a totals header, position 1 a
 * four-row income breakdown and position 2 a two-row outgoing breakdown. Clicks are reported
 * through the OnClick callback as a type string, and the isLink flag decides whether the income
 * and outgoing amounts go through UIUtils.setDrawable.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.AnalyzeInAndOut;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

public class AnalyseIndexAdapter extends BaseGroupListAdapter<AnalyzeInAndOut> {

	public AnalyseIndexAdapter(Context context) {
		super(context);
	}

	@Override
	protected View initGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Hides the group text so each group acts only as a container for its single child.
		setGroupTextGone();
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is kept only for the default branch. Each handled position calls getView
		// with null instead of convertView, so a recycled view of the other layout is not handed
		// back.
		View view = convertView;
		switch(groupPosition)
		{
		case 0:
			view = getView(R.layout.item_analyze_title, null);
			// The title layout has two alternative blocks; this branch shows the money block and
			// hides the aggregate one.
			aq.id(R.id.ll_money_item_analyze_title).visible();
			aq.id(R.id.ll_aggregate_item_analyze_title).gone();
			aq.id(R.id.tv_money_item_analyze_title).text(Strings.text(data.getTotalCash()));
			aq.id(R.id.tv_in_left_value).text(Strings.text(data.getTotalIncome()));
			aq.id(R.id.tv_in_right_value).text(Strings.text(data.getTotalPay()));
			// The chart link reports the literal "sevenDay" rather than an AnalyzeType constant.
			// Clicks made before setOnClick are dropped by the null check.
			aq.id(R.id.tv_chart_item_analyze_title).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnClick != null)
						mOnClick.onClick("sevenDay");
				}
			});
			break;
		case 1:
			view = getView(R.layout.item_analyze_content, null);
			aq.id(R.id.tv_hint_item_analyze_content).text("总收入");
			aq.id(R.id.tv_content_item_analyze_content).text(Strings.text(data.getTotalIncome()));
			// Each initContent call fills one icon, label and amount row, in the getter order
			// cash, bank, Wx, Alipay, all shares of the total income shown above.
			initContent(R.id.iv_icon1_analyze_content,R.drawable.icon_analyze_money_pay, R.id.tv_hint1_item_analyze_content, "现金",
					R.id.tv_value1_item_analyze_content, Strings.text(data.getTotalIncomeCash()));
			initContent(R.id.iv_icon2_analyze_content,R.drawable.icon_analyze_bank_card_pay, R.id.tv_hint2_item_analyze_content, "银行卡",
					R.id.tv_value2_item_analyze_content,  Strings.text(data.getTotalIncomeBank()));
			initContent(R.id.iv_icon3_analyze_content,R.drawable.icon_analyze_wechat_pay, R.id.tv_hint3_item_analyze_content, "微信",
					R.id.tv_value3_item_analyze_content,  Strings.text(data.getTotalIncomeWx()));
			initContent(R.id.iv_icon4_analyze_content,R.drawable.icon_analyze_ali_pay, R.id.tv_hint4_item_analyze_content, "支付宝",
					R.id.tv_value4_item_analyze_content, Strings.text(data.getTotalIncomeAlipay()));
			aq.id(R.id.ll_title_item_analyze_content).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnClick != null)
						mOnClick.onClick(AnalyzeType.INCOME);
				}
			});
			// The flag is read only while a child view is built, and setLink requests no refresh
			// itself, so it must be set before the list draws or be followed by a redraw.
			if (isLink)
				UIUtils.setDrawable(context, 0,
						aq.id(R.id.tv_content_item_analyze_content)
								.getTextView(), -1);
			break;
		case 2:
			view = getView(R.layout.item_analyze_content, null);
			// Reuses the content layout but hides its second line, and fills only rows 1 and 2
			// with the amounts from getTotalPayTk and getTotalPayFee.
			aq.id(R.id.ll_line2_item_analyze_content).gone();
			aq.id(R.id.tv_hint_item_analyze_content).text("总支出");
			aq.id(R.id.tv_content_item_analyze_content).text(Strings.text(data.getTotalPay()));
			initContent(R.id.iv_icon1_analyze_content,R.drawable.analyze_refund_icon, R.id.tv_hint1_item_analyze_content, "退款",
					R.id.tv_value1_item_analyze_content,Strings.text(data.getTotalPayTk()));
			initContent(R.id.iv_icon2_analyze_content,R.drawable.icon_analyze_bank_card_pay, R.id.tv_hint2_item_analyze_content, "刷卡手续费",
					R.id.tv_value2_item_analyze_content, Strings.text(data.getTotalPayFee()));
			aq.id(R.id.ll_title_item_analyze_content).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnClick != null)
						mOnClick.onClick(AnalyzeType.OUTGOING);
				}
			});
			if (isLink)
				UIUtils.setDrawable(context, 0,
						aq.id(R.id.tv_content_item_analyze_content)
								.getTextView(), -1);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Sets the icon, label and amount of one breakdown row, addressing its three views by id
	 * within the child view just built.
	 */
	private void initContent(int iconId,int iconDrawable, int hint, String type,
			int value, String money) {
		aq.id(iconId).image(iconDrawable);
		aq.id(hint).text(type);
		aq.id(value).text(money);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group shows exactly one child.
		return 1;
	}

	private boolean isLink;

	public void setLink(boolean isLink) {
		this.isLink = isLink;
	}

	@Override
	public int getGroupCount() {
		// Fixed at three groups, positions 0 to 2, matching the switch in getChildView; any
		// further position would reach the default branch and return convertView untouched.
		return 3;
	}

	private OnClick mOnClick;
	public void setOnClick(OnClick mOnClick) {
		this.mOnClick = mOnClick;
	}
	/**
	 * Callback for the clickable title areas; type is "sevenDay", AnalyzeType.INCOME or
	 * AnalyzeType.OUTGOING.
	 */
	public interface OnClick
	{
		public void onClick(String type);
	}
}
