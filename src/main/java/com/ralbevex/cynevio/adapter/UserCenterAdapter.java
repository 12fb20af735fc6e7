/*
 * Feeds an expandable list from a list of permission entries: each entry is a group and its items
 * are the children, each child row showing the item's icon and name. Counts fall to zero while no
 * list is set, and a click listener, if one was given, is attached to every child row together
 * with that item's type id.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.entity.ApplicationPermissionInfoEntity;

import java.util.List;

public class UserCenterAdapter extends BaseGroupListAdapter<String> {

    /*符合权限条件的列表*/
    private List<ApplicationPermissionInfoEntity> list;
    private View.OnClickListener clickListener;

    public UserCenterAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the list; nothing here refreshes the view.
     */
    public void setList(List<ApplicationPermissionInfoEntity> list) {
        this.list = list;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getGroupCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (list != null) {
            // Only the outer list is null-checked; a group's item list must be non-null.
            return list.get(groupPosition).getItems().size();
        } else {
            return 0;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Null is passed where convertView could be, so the recycled child view is not reused
        // here.
        View v = getView(R.layout.user_center_group_item, null);
        ApplicationPermissionInfoEntity.PermissionItem permissionItem
                = list.get(groupPosition).getItems().get(childPosition);
        aq.id(R.id.group_list_item_img).image(permissionItem.getResId());
        aq.id(R.id.group_list_item_text).text(permissionItem.getName());
        // Without a listener the row is drawn but not clickable through this adapter.
        if (clickListener != null) {
            setTypedClicked(v, permissionItem.getTypeId(), clickListener);
        }
        return v;
    }
}
