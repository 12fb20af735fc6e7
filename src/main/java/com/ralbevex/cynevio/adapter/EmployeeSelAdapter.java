/*
 * Binds User rows in a multi-select list, where tapping a row's check area flips that user's entry
 * in a shared id-to-Boolean map and shows or hides a tick image. The caller supplies the map
 * through setCheckedMap. Binding reads the map and clicks write to it, so the caller sees
 * selections directly in its own map. Each flip is also posted to the optional Handler as an
 * ACTION_CHECKED message carrying the User.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.util.Strings;

import java.util.Map;

public class EmployeeSelAdapter extends BaseArrayAdapter<User, EmployeeSelAdapter.ViewHolder> {
    private Handler handler;
    public static final int ACTION_CHECKED = 100;
    /**
     * Maps user id to a selected flag. It must be set before binding or clicking, as both read it.
     */
    private Map<Integer, Boolean> checkedMap;

    public Map<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public void setCheckedMap(Map<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    public EmployeeSelAdapter(Context mContext, Handler handler) {
        super(mContext, R.layout.item_employee);
        this.handler = handler;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder vh = new ViewHolder();
        vh.nameText = (TextView) convertView.findViewById(R.id.item_employee_name);
        vh.mobileText = (TextView) convertView.findViewById(R.id.item_employee_mobile);
        vh.checkedTrueImage = (ImageView) convertView.findViewById(R.id.item_employee_checked_true);
        vh.checkedLinear = (LinearLayout) convertView.findViewById(R.id.item_employee_checked);
        vh.toggleImage = (ImageView) convertView.findViewById(R.id.item_toggle_back);
        return vh;
    }

    @Override
    protected View initView(final int position, final ViewHolder holder, final User employee, View convertView,
                            ViewGroup parent) {

        holder.nameText.setText(Strings.text(employee.getName()));
        holder.mobileText.setText(Strings.text(employee.getMobile()));

        // The tick starts hidden on each bind and is shown only when the map holds TRUE for this
        // id. With an empty map the loop body never runs, so the tick stays hidden.
        holder.toggleImage.setVisibility(View.GONE);
        holder.checkedTrueImage.setVisibility(View.INVISIBLE);
        for (int i = 0; i < checkedMap.size(); i++) {
            if (Boolean.TRUE.equals(checkedMap.get(employee.getId()))) {
                holder.checkedTrueImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkedTrueImage.setVisibility(View.INVISIBLE);
            }
        }
        holder.checkedLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the item by the position captured at bind time. A missing entry counts as
                // unchecked, so the first tap stores true.
                User user = getItem(position);
                int idx = user.getId();
                boolean isChecked = !Boolean.TRUE.equals(checkedMap.get(idx));
                checkedMap.put(idx, isChecked);
                if (isChecked) {
                    holder.checkedTrueImage.setVisibility(View.VISIBLE);
                } else {
                    holder.checkedTrueImage.setVisibility(View.INVISIBLE);
                }
                if (handler != null) {
                    // The message's what is ACTION_CHECKED and its obj is the User, so the
                    // receiver knows which user changed; the new state is in the map.
                    handler.sendMessage(handler.obtainMessage(ACTION_CHECKED, user));
                }

            }
        });
        return convertView;
    }

    public final static class ViewHolder {
        public TextView nameText;
        public TextView mobileText;
        public LinearLayout checkedLinear;
        public ImageView checkedTrueImage;
        public ImageView toggleImage;
    }
}
