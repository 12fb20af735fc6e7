/*
 * Binds each GroupBuy record to a reused list row that shows the deal's type, its name, the
 * participant and group counts, its tier prices and its income. Each row shows either a
 * fixed-price block or a three-tier ladder block, depending on the activity type. The status
 * string (INIT, WAIT_DELVER, IN_DELIVERING or DELIVER_END) decides which action buttons, summary
 * sections and date text appear. The isSetting flag given at construction picks between two sets
 * of status layouts: one offers edit, stop and become-group actions, and the other offers only a
 * history action. Every clickable view passes the same GroupBuy and the tapped view to the one
 * listener set through setButtonClick, so the receiver tells the actions apart by the view.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.GroupBuy;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

public class GroupShoppingListAdapter extends BaseArrayAdapter<GroupBuy, GroupShoppingListAdapter.ViewHolder> {
    /**
     * Shared by every row's click handlers, which call it directly when tapped, so it has to be
     * set through setButtonClick before any row can be tapped.
     */
    private GroupListOnClickListener mClickListener;
    /**
     * Fixed at construction; it chooses which of the two status switches in initView lays out each
     * row.
     */
    private boolean isSetting;

    /**
     * One callback serves all row actions. The receiver gets the bound GroupBuy plus the view that
     * was tapped, and must branch on that view (for instance its id) to know which action was
     * meant.
     */
    public interface GroupListOnClickListener {
        void onClick(GroupBuy groupBuy, View view);
    }

    /**
     * Every row inflates layout_group_list, and isSetting stays the same for the adapter's whole
     * life.
     */
    public GroupShoppingListAdapter(Context context, boolean isSetting) {
        super(context, R.layout.layout_group_list);
        this.isSetting = isSetting;
    }

    /**
     * Replaces the listener for all rows, including handlers already attached, because they read
     * the field at click time rather than capturing its value.
     */
    public void setButtonClick(GroupListOnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Looks up every child view once for a new row so that later binds reuse the references; the
     * holder argument is overwritten and a fresh holder is always returned.
     */
    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        holder = new ViewHolder();
        holder.itemGroupRoot = (LinearLayout) convertView.findViewById(R.id.item_group_shopping);
        holder.groupShoppingName = (TextView) convertView.findViewById(R.id.group_shopping_name);
        holder.groupShoppingType = (TextView) convertView.findViewById(R.id.group_shopping_type);
        holder.payPersonNumber = (TextView) convertView.findViewById(R.id.pay_person_number);
        holder.finishCount = (TextView) convertView.findViewById(R.id.finish_group_count);
        holder.fixedGroupContainer = (LinearLayout) convertView.findViewById(R.id.fixed_container);
        holder.ladderGroupContainer = (LinearLayout) convertView.findViewById(R.id.ladder_container);
        holder.clickContainer = (LinearLayout) convertView.findViewById(R.id.click_container);
        holder.groupEarningContainer = (LinearLayout) convertView.findViewById(R.id.group_earning_container);
        holder.groupSummaryContainer = (LinearLayout) convertView.findViewById(R.id.item_group_summary_container);
        holder.fixedNumber = (TextView) convertView.findViewById(R.id.fixed_group_number);
        holder.fixedGroupPrice = (TextView) convertView.findViewById(R.id.fixed_group_price);
        holder.ladderOneGroupNumber = (TextView) convertView.findViewById(R.id.ladder_one_group_number);
        holder.ladderOneGroupPrice = (TextView) convertView.findViewById(R.id.ladder_one_group_price);
        holder.ladderTwoGroupNumber = (TextView) convertView.findViewById(R.id.ladder_two_group_number);
        holder.ladderTwoGroupPrice = (TextView) convertView.findViewById(R.id.ladder_two_group_price);
        holder.ladderThreeGroupNumber = (TextView) convertView.findViewById(R.id.ladder_three_group_number);
        holder.ladderThreeGroupPrice = (TextView) convertView.findViewById(R.id.ladder_three_group_price);
        holder.becomeGroup = (TextView) convertView.findViewById(R.id.become_group);
        holder.edit = (TextView) convertView.findViewById(R.id.edit);
        holder.stop = (TextView) convertView.findViewById(R.id.stop);
        holder.history = (TextView) convertView.findViewById(R.id.history);
        holder.groupEarning = (TextView) convertView.findViewById(R.id.group_earning);
        holder.date_text_view = (TextView) convertView.findViewById(R.id.date_text_view);
        holder.unFinishCount = (TextView) convertView.findViewById(R.id.un_finish_group_count);
        holder.status = (ImageView) convertView.findViewById(R.id.status);
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, final GroupBuy item, View convertView, ViewGroup parent) {
        // Exactly one of the two price blocks is shown: the ladder block for ACTIVITY_TYPE_LADDER
        // and the fixed block for every other type.
        if (item.getActivityType() == GroupBuy.ACTIVITY_TYPE_LADDER) {
            holder.fixedGroupContainer.setVisibility(View.GONE);
            holder.ladderGroupContainer.setVisibility(View.VISIBLE);
        } else {
            holder.fixedGroupContainer.setVisibility(View.VISIBLE);
            holder.ladderGroupContainer.setVisibility(View.GONE);
        }
        // The type label's text, text colour and background all follow the same
        // ladder-versus-other test as the price blocks.
        holder.groupShoppingType.setText(item.getActivityType() == GroupBuy.ACTIVITY_TYPE_LADDER ? "阶梯价格团" : "固定价格团");
        holder.groupShoppingType.setTextColor(Color.parseColor(item.getActivityType() == GroupBuy.ACTIVITY_TYPE_LADDER ? "#549cff" : "#ff545b"));
        holder.groupShoppingType.setBackgroundResource(item.getActivityType() == GroupBuy.ACTIVITY_TYPE_LADDER ? R.drawable.shape_10_percent_blue_background : R.drawable.shape_10_percent_red_background);
        // A null name skips this update entirely.
        if (item.getObjName() != null) {
            // Names longer than 15 characters are cut to their first 15 plus "...". A 20-character
            // name shows as 18 characters, while a name of exactly 15 is shown whole.
            holder.groupShoppingName.setText(Strings.text(item.getObjName().length() > 15 ? item.getObjName().substring(0, 15) + "..." : item.getObjName()));
        }
        // Without a summary, the payer and finished counts show 0 and the unfinished count falls
        // back to the full sale quantity.
        if (item.getSummarys() != null) {
            holder.payPersonNumber.setText("" + item.getSummarys().getPeopleNumber());
            holder.finishCount.setText("" + item.getSummarys().getGroupSum());
            // Unfinished is the sale quantity minus the finished groups: a quantity of 10 with 4
            // finished shows 6.
            holder.unFinishCount.setText("" + (item.getQuantitySale() - item.getSummarys().getGroupSum()));
        } else {
            holder.payPersonNumber.setText("0");
            holder.finishCount.setText("0");
            holder.unFinishCount.setText("" + item.getQuantitySale());
        }
        if (item.getActivityType() == GroupBuy.ACTIVITY_TYPE_LADDER) {
            if (item.getActivityItems() != null) {
                // The three ladder rows read activity items 0, 1 and 2 in list order. Each shows
                // its limit number with the group suffix and its price formatted through
                // textMoneyByYuan.
                holder.ladderOneGroupNumber.setText(item.getActivityItems().get(0).getLimitNum() + "人团");
                holder.ladderTwoGroupNumber.setText(item.getActivityItems().get(1).getLimitNum() + "人团");
                holder.ladderThreeGroupNumber.setText(item.getActivityItems().get(2).getLimitNum() + "人团");
                holder.ladderOneGroupPrice.setText("¥" + Strings.textMoneyByYuan(item.getActivityItems().get(0).getItemPrice()));
                holder.ladderTwoGroupPrice.setText("¥" + Strings.textMoneyByYuan(item.getActivityItems().get(1).getItemPrice()));
                holder.ladderThreeGroupPrice.setText("¥" + Strings.textMoneyByYuan(item.getActivityItems().get(2).getItemPrice()));
            }
        } else {
            // Fixed-price rows use only the first activity item; a null or empty list leaves both
            // labels unchanged.
            if (item.getActivityItems() != null && item.getActivityItems().size() != 0) {
                holder.fixedNumber.setText(item.getActivityItems().get(0).getLimitNum() + "人团");
                holder.fixedGroupPrice.setText("¥" + Strings.textMoneyByYuan(item.getActivityItems().get(0).getItemPrice()));
            }
        }
        // Income defaults to a zero BigDecimal when there is no summary, so textMoneyByYuan is
        // given zero rather than the update being skipped.
        holder.groupEarning.setText(Strings.textMoneyByYuan(item.getSummarys() == null ? new BigDecimal("0") : item.getSummarys().getIncome()));
        // The row root, become-group and stop views always get a handler, even when the status
        // layout below hides them. Each handler passes this row's item, captured as final, to the
        // shared listener.
        holder.itemGroupRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(item, v);
            }
        });
        holder.becomeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(item, v);
            }
        });
        holder.stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(item, v);
            }
        });
        // In setting mode, each handled status sets the visibility of the edit, become-group,
        // stop, income, summary and status views itself, because rows are recycled and would
        // otherwise keep the previous item's state.
        if (isSetting) {
            switch (item.getStatus()) {
                // INIT shows only the edit action with its edit label, hides the income and
                // summary sections, and shows the start time.
                case "INIT":
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.stop.setVisibility(View.GONE);
                    holder.groupEarningContainer.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    holder.edit.setText("编辑");
                    holder.edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClickListener.onClick(item, v);
                        }
                    });
                    holder.groupSummaryContainer.setVisibility(View.GONE);
                    holder.date_text_view.setText("活动开始时间：" + Strings.textDate(item.getActivityStartTime()));
                    break;
                // WAIT_DELVER shows the become-group and stop actions, and the date text shows the
                // end time. Edit is INVISIBLE rather than GONE, so it still takes up its space in
                // the row.
                case "WAIT_DELVER":
                    holder.becomeGroup.setVisibility(View.VISIBLE);
                    holder.stop.setVisibility(View.VISIBLE);
                    holder.edit.setVisibility(View.INVISIBLE);
                    holder.status.setVisibility(View.GONE);
                    holder.groupEarningContainer.setVisibility(View.VISIBLE);
                    holder.groupSummaryContainer.setVisibility(View.VISIBLE);
                    holder.date_text_view.setText("活动结束时间：" + Strings.textDate(item.getActivityEndTime()));
                    break;
                // IN_DELIVERING and DELIVER_END share one layout: edit gets its reuse label, the
                // status icon is shown, and the date text is a start-to-end validity range.
                case "IN_DELIVERING":
                case "DELIVER_END":
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.stop.setVisibility(View.GONE);
                    holder.edit.setText("编辑再用");
                    holder.status.setVisibility(View.VISIBLE);
                    holder.groupEarningContainer.setVisibility(View.VISIBLE);
                    holder.groupSummaryContainer.setVisibility(View.VISIBLE);
                    // The status icon uses the success drawable for IN_DELIVERING and the fail
                    // drawable for DELIVER_END.
                    if (item.getStatus().equals("IN_DELIVERING")) {
                        holder.status.setBackgroundResource(R.drawable.icon_group_success);
                    } else {
                        holder.status.setBackgroundResource(R.drawable.icon_group_fail);
                    }
                    holder.edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClickListener.onClick(item, v);
                        }
                    });
                    holder.date_text_view.setText("活动有效期：" + Strings.textDate(item.getActivityStartTime()) + "至" + Strings.textDate(item.getActivityEndTime()));
                    break;
                default:
                    break;
            }
        } else {
            // Non-setting mode hides edit, stop and become-group in every handled status; only the
            // history action, status icon, summaries and date text vary.
            switch (item.getStatus()) {
                case "INIT":
                    holder.stop.setVisibility(View.GONE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.edit.setVisibility(View.GONE);
                    holder.history.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    holder.groupEarningContainer.setVisibility(View.GONE);
                    holder.groupSummaryContainer.setVisibility(View.GONE);
                    holder.date_text_view.setText("活动开始时间：" + Strings.textDate(item.getActivityStartTime()));
                    break;
                // Both non-INIT statuses show the history action with its label and a handler that
                // passes the item on; WAIT_DELVER pairs it with the end time only.
                case "WAIT_DELVER":
                    holder.status.setVisibility(View.GONE);
                    holder.groupEarningContainer.setVisibility(View.VISIBLE);
                    holder.groupSummaryContainer.setVisibility(View.VISIBLE);
                    holder.stop.setVisibility(View.GONE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.edit.setVisibility(View.GONE);
                    holder.history.setVisibility(View.VISIBLE);
                    holder.history.setText("拼团记录");
                    holder.history.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClickListener.onClick(item, v);
                        }
                    });
                    holder.date_text_view.setText("活动结束时间：" + Strings.textDate(item.getActivityEndTime()));
                    break;
                // Uses the same success-or-fail icon rule as setting mode, plus the full validity
                // range.
                case "IN_DELIVERING":
                case "DELIVER_END":
                    holder.status.setVisibility(View.VISIBLE);
                    holder.groupEarningContainer.setVisibility(View.VISIBLE);
                    holder.groupSummaryContainer.setVisibility(View.VISIBLE);
                    if (item.getStatus().equals("IN_DELIVERING")) {
                        holder.status.setBackgroundResource(R.drawable.icon_group_success);
                    } else {
                        holder.status.setBackgroundResource(R.drawable.icon_group_fail);
                    }
                    holder.stop.setVisibility(View.GONE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.edit.setVisibility(View.GONE);
                    holder.history.setVisibility(View.VISIBLE);
                    holder.history.setText("拼团记录");
                    holder.history.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClickListener.onClick(item, v);
                        }
                    });
                    holder.date_text_view.setText("活动有效期：" + Strings.textDate(item.getActivityStartTime()) + "至" + Strings.textDate(item.getActivityEndTime()));
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches the child views found in initViewHolder so that initView can fill them without
     * further lookups.
     */
    class ViewHolder {
        private LinearLayout itemGroupRoot;
        public TextView groupShoppingName;
        public TextView groupShoppingType;
        public TextView payPersonNumber;
        public TextView finishCount;
        private LinearLayout fixedGroupContainer;
        private LinearLayout ladderGroupContainer;
        private LinearLayout clickContainer;
        private LinearLayout groupEarningContainer;
        private LinearLayout groupSummaryContainer;
        private TextView fixedNumber;
        private TextView fixedGroupPrice;
        private TextView ladderOneGroupNumber;
        private TextView ladderOneGroupPrice;
        private TextView ladderTwoGroupNumber;
        private TextView ladderTwoGroupPrice;
        private TextView ladderThreeGroupNumber;
        private TextView ladderThreeGroupPrice;
        private TextView groupEarning;
        private TextView becomeGroup;
        private TextView edit;
        private TextView stop;
        private TextView date_text_view;
        private TextView history;
        public TextView unFinishCount;
        private ImageView status;
    }
}
