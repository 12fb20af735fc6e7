/*
 * Shows one leave request in an expandable list as a single group. The group holds eight fixed
 * rows: a header with the applicant, a status badge and an avatar, then shop, leave type, start,
 * end, duration, approvers and reason. After those comes one row for each approval-log entry.
 * setData stores the Leave and refreshes the list, and the group and child counts are derived from
 * it. initChildView chooses a layout and fills it according to the child position. Every child
 * view is tagged with its packed position before it is returned.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.Leave;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

/**
 * 请假申请
 *
 */

public class LeaveDetailAdapter extends BaseGroupListAdapter<Leave> {

    public LeaveDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(Leave data) {
        // Passing null here makes getGroupCount return 0, so the list shows nothing.
        this.data = data;
        notifyDataSetChanged();
    }

    public Leave getData() {
        return data;
    }

    @Override
    public int getGroupCount() {
        // There is at most one group, and every row of the request lives inside it.
        return data == null ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Eight fixed rows plus one per log entry. With three log entries this gives 11 children,
        // and positions 8 to 10 reach the default branch below as entries 0 to 2. A null or empty
        // log gives 8.
        return (data.getClerksRestApproverLogViewList() == null || data.getClerksRestApproverLogViewList().size() == 0) ? 8 : 8 + data.getClerksRestApproverLogViewList().size();
    }


    @Override
    protected View initGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = getView(R.layout.n_item_common_group, convertView);
        // The group header uses the shared group layout with both side containers hidden.
        aq.id(R.id.linLeft).gone();
        aq.id(R.id.linRight).gone();

        return view;
    }

    @Override
    protected View initChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        // Only group 0 can exist while getGroupCount returns at most 1. Any other group index
        // falls through to the reuse of convertView below.
        if (groupPosition == 0) {
            switch (childPosition) {
                case 0:
                    // Every case in this switch passes null rather than convertView, because each
                    // row's layout is chosen by its position.
                    view = getView(R.layout.leave_head_detail, null);
                    aq.id(R.id.item_status).getTextView().setText(Strings.text(data.getClerkObjName()));
                    // Four approval states (INIT, SUCC, FAIL, CANCLE) each set the badge text,
                    // text color and background. The labels are under approval, approved, rejected
                    // and withdrawn. Any other state leaves the badge as the layout defines it.
                    if (data.getApprovalState().equals("INIT")) {
                        aq.id(R.id.item_status_text).getTextView().setText(Strings.text("审批中"));
                        aq.id(R.id.item_status_text).getTextView().setTextColor(Color.parseColor("#cccccc"));
                        aq.id(R.id.item_status_text).getTextView().setBackgroundResource(R.drawable.bg_gray_leave);
                    } else
                    if (data.getApprovalState().equals("SUCC")) {
                        aq.id(R.id.item_status_text).getTextView().setText(Strings.text("已通过"));
                        aq.id(R.id.item_status_text).getTextView().setTextColor(Color.parseColor("#3BCF8D"));
                        aq.id(R.id.item_status_text).getTextView().setBackgroundResource(R.drawable.bg_green_leave);
                    } else
                    if (data.getApprovalState().equals("FAIL")) {
                        aq.id(R.id.item_status_text).getTextView().setText(Strings.text("被驳回"));
                        aq.id(R.id.item_status_text).getTextView().setTextColor(Color.parseColor("#FF545B"));
                        aq.id(R.id.item_status_text).getTextView().setBackgroundResource(R.drawable.bg_red_leave);
                    } else
                    if (data.getApprovalState().equals("CANCLE")) {
                        aq.id(R.id.item_status_text).getTextView().setText(Strings.text("已撤回"));
                        aq.id(R.id.item_status_text).getTextView().setTextColor(Color.parseColor("#ffd701"));
                        aq.id(R.id.item_status_text).getTextView().setBackgroundResource(R.drawable.bg_yellow_leave);
                    }
                    aq.id(R.id.item_head_image).image(data.getClerkAvatar(), false, true, aq.getView().getWidth(), R.raw.manager01);
                    break;
                case 1:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    ((RelativeLayout) aq.id(R.id.cell_rel).getView()).setPadding(Local.dip2px(10), Local.dip2px(10), Local.dip2px(10), Local.dip2px(5f));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("所在分店");
                    // A single-space hint replaces any hint defined in the layout, so an empty
                    // value shows blank rather than placeholder text.
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getShopName()));
                    break;
                case 2:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    ((RelativeLayout) aq.id(R.id.cell_rel).getView()).setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10), Local.dip2px(5f));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("请假类型");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    String content = data.getType();
                    String type = null;
                    // Server type codes are mapped to Chinese labels, with the constant on the
                    // left so a null code cannot throw here. An unknown or null code leaves type
                    // null, and that null is handed to Strings.text.
                    if ("BINGJIA".equals(content)) {
                        type = "病假";
                    } else if ("SHIJIA".equals(content)) {
                        type = "事假";
                    } else if ("NIANJIA".equals(content)) {
                        type = "年假";
                    } else if ("HUNJIA".equals(content)) {
                        type = "婚假";
                    } else if ("CHANJIA".equals(content)) {
                        type = "产假";
                    } else if ("PEICHANJIA".equals(content)) {
                        type = "陪产假";
                    } else if ("TIAOXIU".equals(content)) {
                        type = "调休";
                    } else if ("QITA".equals(content)) {
                        type = "其他";
                    }
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(type));
                    break;
                case 3:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    ((RelativeLayout) aq.id(R.id.cell_rel).getView()).setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10), Local.dip2px(10f));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("开始时间");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    // Start and end dates are both formatted with Strings.formatDatePoint.
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.formatDatePoint(data.getStartDate()));
                    break;
                case 4:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    ((RelativeLayout) aq.id(R.id.cell_rel).getView()).setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10), Local.dip2px(10f));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("结束时间");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.formatDatePoint(data.getEndDate()));
                    break;
                case 5:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    ((RelativeLayout) aq.id(R.id.cell_rel).getView()).setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10), Local.dip2px(10f));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("请假天数");
                    // The duration is shown exactly as returned. Unlike its neighbouring rows, it
                    // skips both Strings.text and the blank hint.
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(data.getDuration());
                    break;
                case 6:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    ((RelativeLayout) aq.id(R.id.cell_rel).getView()).setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10), Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("审批人");
                    String text = "";
                    if (data != null && data.getApprovers() != null) {
                        // Each approver is added with a leading comma, and substring(1) then
                        // removes the first one. For example, ["A", "B"] builds ",A,B" and ends as
                        // "A,B".
                        for (int i = 0; i < data.getApprovers().size(); i++) {
                            text += "," + data.getApprovers().get(i);
                        }
                    }
                    if (!Strings.isNull(text)) {
                        text = text.substring(1, text.length());
                    } else {
                        // If Strings.isNull reports the text as null, a single space is shown
                        // instead.
                        text = " ";
                    }
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(text);
                    break;
                case 7:
                    view = getView(R.layout.item_common_text_view_cell, null);
                    ((RelativeLayout) aq.id(R.id.cell_rel).getView()).setPadding(Local.dip2px(10), Local.dip2px(5), Local.dip2px(10), Local.dip2px(10));
                    aq.id(R.id.item_common_left_text_view).getTextView().setText("请假事由");
                    aq.id(R.id.item_common_right_text_view).getTextView().setHint(" ");
                    // Turning off single-line mode lets a long reason wrap over several lines.
                    aq.id(R.id.item_common_right_text_view).getTextView().setSingleLine(false);
                    aq.id(R.id.item_common_right_text_view).getTextView().setText(Strings.text(data.getReason()));
                    break;
                default:
                    view = getView(R.layout.item_progress_layout, null);
                    // Subtracting the eight fixed rows turns the child position into an index in
                    // the approval log. For example, child 9 reads entry 1.
                    Leave.ClerksListBean bean = data.getClerksRestApproverLogViewList().get(childPosition - 8);
                    // Each log status sets a label, a color and an icon. REST_INIT (application
                    // submitted) and APPROVER_SUCC (agreed) share the same color and icon. A
                    // status not listed leaves the layout defaults in place.
                    if (bean.getStatus().equals("REST_INIT")) {
                        aq.id(R.id.item_stock_status).text("发起申请").textColor(Color.parseColor("#3BCF8D"));
                        aq.id(R.id.progress_tag_image).image(R.drawable.icon_leave_yes);
                    } else if (bean.getStatus().equals("APPROVER_FAIL")) {
                        aq.id(R.id.item_stock_status).text("被驳回").textColor(Color.parseColor("#FF545B"));
                        aq.id(R.id.progress_tag_image).image(R.drawable.icon_leave_fail);
                    } else if (bean.getStatus().equals("APPROVER_SUCC")) {
                        aq.id(R.id.item_stock_status).text("同意").textColor(Color.parseColor("#3BCF8D"));
                        aq.id(R.id.progress_tag_image).image(R.drawable.icon_leave_yes);
                    } else if (bean.getStatus().equals("REST_CANCLE")) {
                        aq.id(R.id.item_stock_status).text("已撤回").textColor(Color.parseColor("#ffd701"));
                        aq.id(R.id.progress_tag_image).image(R.drawable.icon_leave_cancle);
                    }

                    // The connector line is hidden only on the last entry. With three entries,
                    // child 10 gives 10 - 8 + 1 = 3, which equals the size, so the line becomes
                    // invisible but keeps its space.
                    if (childPosition - 8 + 1 == data.getClerksRestApproverLogViewList().size()) {
                        aq.id(R.id.item_tag_line).invisible();
                    } else {
                        aq.id(R.id.item_tag_line).visible();
                    }

                    aq.id(R.id.item_head_image).image(bean.getApproverAvatar(), false, true, aq.getView().getWidth(), R.raw.manager01);
                    aq.id(R.id.item_person_name).text(Strings.text(bean.getApproverName()));
                    // The log date is formatted with Strings.textDateTime, so it includes the
                    // time.
                    aq.id(R.id.stock_ask_date).text(Strings.textDateTime(bean.getDate()));
                    break;
            }
        } else {
            // Groups other than 0 return the recycled view unchanged.
            view = convertView;
        }

        // Both paths, the freshly built rows and the reused convertView, get the packed-position
        // tag under R.id.tag_type.
        view.setTag(R.id.tag_type, Integer.valueOf(getPackedPosition(groupPosition, childPosition)));
        aq.recycle(view);
        return view;
    }
}
