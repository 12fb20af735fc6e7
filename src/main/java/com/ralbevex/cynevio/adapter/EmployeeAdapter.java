/*
 * Fills employee rows with name, mobile, a small avatar and a role line, plus a check area that is
 * shown only in unbind mode. initViewHolder looks up the row widgets once, and initView binds them
 * for one User. initView reads the shared checkedMap that callers supply through setCheckedMap to
 * set each row's toggle by user id. The isUnbind and isUpdate flags are set from outside and are
 * only read while a row is bound, so a change shows on rows bound after it.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.util.Strings;

import java.util.Map;

public class EmployeeAdapter extends BaseArrayAdapter<User, EmployeeAdapter.ViewHolder> {
    public static final int ACTION_CHECKED = 100;
    private boolean isUnbind;
    private boolean isUpdate;
    /**
     * Keyed by user id; true means the row's toggle is shown checked. It must be set before rows
     * are bound, since initView reads it for every row.
     */
    private Map<Integer, Boolean> checkedMap;

    public Map<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public void setCheckedMap(Map<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    public EmployeeAdapter(Context mContext) {
        super(mContext, R.layout.item_unbind_employee);
    }

    public void setUnbind(boolean isUnbind) {
        this.isUnbind = isUnbind;
    }

    public boolean isUnbind() {
        return isUnbind;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder vh = new ViewHolder();
        vh.right_arraow = (ImageView) convertView.findViewById(R.id.right_arrow);
        vh.nameText = (TextView) convertView.findViewById(R.id.item_employee_name);
        vh.mobileText = (TextView) convertView.findViewById(R.id.item_employee_mobile);
        vh.img = (ImageView) convertView.findViewById(R.id.item_shop_employee_avatar);
        vh.linUnbindCheck = (LinearLayout) convertView.findViewById(R.id.lin_unbind_check);
        vh.tbUnbindCheck = (ToggleButton) convertView.findViewById(R.id.tb_unbind_check);
        vh.roleText = (TextView) convertView.findViewById(R.id.item_employee_role);
        return vh;
    }

    @Override
    protected View initView(final int position, final ViewHolder holder, final User employee, View convertView,
                            ViewGroup parent) {
        // The arrow is only hidden here, outside update mode; nothing in this adapter makes it
        // visible.
        if (!isUpdate) {
            holder.right_arraow.setVisibility(View.INVISIBLE);
        }
        holder.nameText.setText(Strings.text(employee.getName()));
        holder.mobileText.setText(Strings.text(employee.getMobile()));

        String smallAvatar = Strings.getSmallAvatar(employee.getAvatar());
        aq.id(holder.img).image(smallAvatar, false, true, holder.img.getWidth(), R.raw.manager01);
        // Only a status of exactly NORMAL gets a role line. Any other status, null included, shows
        // the unverified label.
        if("NORMAL".equals(employee.getStatus())){
            StringBuilder builder = new StringBuilder();
            // Role codes are matched as substrings and always appended in this fixed order,
            // whatever their order in roleNames. For example, "MEIRONGSHI,DIANZHANG" yields the
            // DIANZHANG label then the MEIRONGSHI label, joined by a comma. Empty role names fall
            // back to the MEIRONGSHI label.
            if (!Strings.isNull(employee.getRoleNames())) {
                if (employee.getRoleNames().indexOf("DIANZHANG") != -1) {
                    builder.append("店长" + ",");
                }
                if (employee.getRoleNames().indexOf("QIANTAI") != -1) {
                    builder.append("接待" + ",");
                }
                if (employee.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                    builder.append("技师" + ",");
                }
            } else {
                builder.append("技师" + ",");
            }
            // Drops the trailing comma left by the last append. The guard matters when roleNames
            // is set but matches no known code, which leaves the builder empty.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            holder.roleText.setText(builder.toString());
        }else{
            holder.roleText.setText("未验证");
        }

        if (isUnbind) {
            holder.linUnbindCheck.setVisibility(View.VISIBLE);
        } else {
            holder.linUnbindCheck.setVisibility(View.GONE);
        }
        // Both branches set the toggle, so a recycled row never keeps the previous user's checked
        // state.
        if (Strings.isTrue(checkedMap.get(employee.getId()))) {
            holder.tbUnbindCheck.setChecked(true);
        } else {
            holder.tbUnbindCheck.setChecked(false);
        }
        // Blocks focus for the parent's descendants, so focusable children such as the
        // ToggleButton don't take focus away from the list rows.
        parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return convertView;
    }

    public final static class ViewHolder {
        public TextView nameText;
        public TextView mobileText;
        public LinearLayout checkedLinear;
        public ImageView img;
        public LinearLayout linUnbindCheck;
        public ToggleButton tbUnbindCheck;
        public ImageView checkedTrueImage;
        public ImageView right_arraow;
        public TextView roleText;
    }
}
