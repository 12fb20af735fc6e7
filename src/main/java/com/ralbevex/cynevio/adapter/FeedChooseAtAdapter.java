/*
 * Shows users as checkable rows for picking people, keeping the picks in a name-to-code map that
 * persists as rows scroll and are rebound. A tap toggles the row's CheckableLinearLayout and adds
 * or removes the user in the map. Each bind resets the row to off, then turns it on if the user's
 * name is a key. getCheckedUsers returns that same map object, so the caller reads the live
 * selection.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.ui.CheckableLinearLayout;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;
import java.util.Iterator;

public class FeedChooseAtAdapter extends BaseArrayAdapter<User, FeedChooseAtAdapter.ViewHolder> {
    /**
     * Keyed by user name, valued by user code. Two users with the same name share one entry, so
     * picking one shows both rows as picked, and unpicking either drops it.
     */
    private HashMap<String, String> choosed = new HashMap<String, String>();

    public FeedChooseAtAdapter(Context mContext) {
        super(mContext, R.layout.item_choose_at);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder vh = new ViewHolder();
        vh.linearLayout = (CheckableLinearLayout) convertView.findViewById(R.id.ly_checkable);
        vh.toggle = (ImageView) convertView.findViewById(R.id.item_user_check);
        vh.avatar = (ImageView) convertView.findViewById(R.id.item_user_avatar);
        vh.name = (TextView) convertView.findViewById(R.id.item_user_name);
        vh.role = (TextView) convertView.findViewById(R.id.item_user_role);
        return vh;
    }

    @Override
    protected View initView(int position, final ViewHolder holder, final User user, View convertView, ViewGroup parent) {
        String smallAvatar = Strings.getSmallAvatar(user.getAvatar());
        // A blank small-avatar URL skips the network load and sets the default image directly.
        if (!Strings.isNull(smallAvatar)) {
            aq.id(holder.avatar).image(smallAvatar, false, true, holder.avatar.getWidth(), R.drawable.img_user_avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.img_user_avatar);
        }
        holder.name.setText(Strings.text(user.getName()));
        // The second text line shows the mobile number, not a role.
        holder.role.setText(Strings.text(user.getMobile()));
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, then reads isChecked, so the branch follows the new state. put
                // overwrites any earlier code stored under the same name.
                holder.linearLayout.toggle();
                if (holder.linearLayout.isChecked()) {
                    holder.toggle.setImageResource(R.drawable.btn_toggle_on);
                    choosed.put(user.getName(), user.getCode());
                } else {
                    holder.toggle.setImageResource(R.drawable.btn_toggle_off);
                    if (choosed.containsKey(user.getName())) {
                        choosed.remove(user.getName());
                    }
                }
            }
        });
        // Resets the row before matching, so a recycled row doesn't show the previous user's pick.
        // The loop variable holds a name key and is compared with this user's name.
        holder.toggle.setImageResource(R.drawable.btn_toggle_off);
        holder.linearLayout.setChecked(false);
        Iterator<String> itr = choosed.keySet().iterator();
        while (itr.hasNext()) {
            String code = itr.next();
            if (code.equals(user.getName())) {
                holder.toggle.setImageResource(R.drawable.btn_toggle_on);
                holder.linearLayout.setChecked(true);
            }
        }
        return convertView;
    }

    public HashMap<String, String> getCheckedUsers() {
        return choosed;
    }

    public final static class ViewHolder {
        public CheckableLinearLayout linearLayout;
        public ImageView toggle;
        public ImageView avatar;
        public TextView name;
        public TextView role;
    }
}
