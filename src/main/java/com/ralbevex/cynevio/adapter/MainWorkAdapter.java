/*
 * Lays out application entries as an expandable list. Each group is one
 * ApplicationPermissionInfoEntity and has exactly one child, a grid of that group's items.
 * initChildView creates a new ApplicationListAdapter for each bind, sizes the grid to its number
 * of rows, passes in the current red-point state and forwards item clicks as a code string to
 * OnItemClick. The red point and the listener are read only when a child is built, so setting them
 * later takes effect on the next bind.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.entity.ApplicationPermissionInfoEntity;
import com.ralbevex.cynevio.model.RedPoint;
import com.ralbevex.cynevio.util.Local;

import java.util.List;

/**
 * 应用模块
 *
 */

public class MainWorkAdapter extends BaseGroupListAdapter<List<ApplicationPermissionInfoEntity>> {

    /**
     * Optional; clicks are dropped while this is null.
     */
    private OnItemClick mOnItemClick;
    private RedPoint redPoint;

    public void setRedPoint(RedPoint redPoint) {
        this.redPoint = redPoint;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public MainWorkAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<ApplicationPermissionInfoEntity> newdata) {
        this.data = newdata;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child while data is non-empty.
        return (data == null || data.size() == 0) ? 0 : 1;
    }


    @Override
    protected View initGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Group 0 calls setGroupTextGone, while every later group calls setLineVisible instead.
        if (groupPosition != 0) {
            setLineVisible();
        } else {
            setGroupTextGone();
        }
        return convertView;
    }

    @Override
    protected View initChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final View view = getView(R.layout.group_grid, convertView);
        // A new inner adapter is made on every bind, so a recycled grid never keeps another
        // group's items.
        final ApplicationListAdapter adapter = new ApplicationListAdapter(context);
        GridView gridView = aq.id(R.id.gridview).getGridView();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // four items per row, 78dp per row
        params.height = Local.dip2px((int) Math.ceil(data.get(groupPosition).getItems().size() / 4.0) * 78);
        gridView.setLayoutParams(params);
        gridView.setAdapter(adapter);
        aq.id(R.id.header).text(data.get(groupPosition).getGroupName());
        adapter.setData(data.get(groupPosition).getItems());
        adapter.setRedPoint(redPoint);
        adapter.setListItemClickListener(new ApplicationListAdapter.OnMyListItemClickListener() {
            @Override
            public void setOnItemClick(View view, String code) {
                // The inner click is forwarded only when a listener is set, and only the item code
                // is passed on.
                if (mOnItemClick != null) {
                    mOnItemClick.itemClick(code);
                }
            }
        });
        return view;
    }

    /**
     * Receives the code of the application item that was tapped in any group's grid.
     */
    public interface OnItemClick {
        void itemClick(String code);
    }
}
