/*
 * Binds each Leave to a list row. The row shows "<clerk name>的<type label>", the start date-time,
 * the duration and a colored approval badge. initViewHolder finds the four text views once, and
 * initView fills them for each item and returns the convertView it was given.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Leave;
import com.ralbevex.cynevio.util.Strings;

public class LeaveListAdapter extends BaseArrayAdapter<Leave, LeaveListAdapter.ViewHolder> {

    public LeaveListAdapter(Context c, int resourceId) {
        super(c, resourceId);
    }

    @Override
    protected ViewHolder initViewHolder(View v, ViewHolder holder) {
        // The holder parameter is ignored, and a new holder is built from the row's four text
        // views.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.leaveName = aq.id(R.id.tv_leave_name_item).getTextView();
        viewHolder.leaveTime = aq.id(R.id.tv_leave_time_item).getTextView();
        viewHolder.leaveHours = aq.id(R.id.tv_leave_hours_item).getTextView();
        viewHolder.leaveType = aq.id(R.id.tv_leave_type_item).getTextView();
        return viewHolder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, Leave item, View convertView, ViewGroup parent) {
        String type = "";
        // A switch on a null String throws NullPointerException, so null is checked first and
        // mapped to the generic label.
        if (item.getType() != null) {
            switch (item.getType()) {
                case "BINGJIA":
                    type = "病假";
                    break;
                case "SHIJIA":
                    type = "事假";
                    break;
                case "NIANJIA":
                    type = "年假";
                    break;
                case "HUNJIA":
                    type = "婚假";
                    break;
                case "CHANJIA":
                    type = "产假";
                    break;
                case "PEICHANJIA":
                    type = "陪产假";
                    break;
                case "TIAOXIU":
                    type = "调休";
                    break;
                case "QITA":
                    type = "其他";
                    break;
                // Unlike the detail screen, an unknown code falls back to the generic "请假" (leave)
                // instead of a null label.
                default:
                    type = "请假";
                    break;
            }
        } else {
            type = "请假";
        }
        // For example, code "HUNJIA" produces the clerk's name followed by "的婚假".
        holder.leaveName.setText(Strings.text(item.getClerkName()) + "的" + type);
        holder.leaveTime.setText(Strings.textDateTime(item.getStartDate()));
        holder.leaveHours.setText(Strings.text(item.getDuration()));
        // Four approval states set the badge text, color and background. A state outside these
        // four leaves the badge as it was when the holder last bound a row.
        if (item.getApprovalState().equals("INIT")) {
            holder.leaveType.setText(Strings.text("审批中"));
            holder.leaveType.setTextColor(Color.parseColor("#cccccc"));
            holder.leaveType.setBackgroundResource(R.drawable.bg_gray_leave);
        } else
        if (item.getApprovalState().equals("SUCC")) {
            holder.leaveType.setText(Strings.text("已通过"));
            holder.leaveType.setTextColor(Color.parseColor("#3BCF8D"));
            holder.leaveType.setBackgroundResource(R.drawable.bg_green_leave);
        } else
        if (item.getApprovalState().equals("FAIL")) {
            holder.leaveType.setText(Strings.text("被驳回"));
            holder.leaveType.setTextColor(Color.parseColor("#FF545B"));
            holder.leaveType.setBackgroundResource(R.drawable.bg_red_leave);
        } else
        if (item.getApprovalState().equals("CANCLE")) {
            holder.leaveType.setText(Strings.text("已撤回"));
            holder.leaveType.setTextColor(Color.parseColor("#ffd701"));
            holder.leaveType.setBackgroundResource(R.drawable.bg_yellow_leave);
        }
        return convertView;
    }

    /**
     * Caches the row's text views so a recycled row does not look them up again.
     */
    class ViewHolder {
        TextView leaveName;
        TextView leaveTime;
        TextView leaveHours;
        TextView leaveType;
    }
}
