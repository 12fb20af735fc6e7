/*
 * Lists leave types for a single choice: each row shows the type name left-aligned with a 10dp
 * margin. The check mark is visible only on the row whose name equals the tag string given to
 * setDatas. Matching is by name, so any two types sharing that name would both be marked, and a
 * null tag marks none.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.LeaveType;
import com.ralbevex.cynevio.ui.UIUtils;

import java.util.List;

public class ChooseLeaveAdapter extends BaseArrayAdapter<LeaveType, ChooseLeaveAdapter.ViewHolder> {

    private String tag;
    
    
    public ChooseLeaveAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }
    
    /**
     * Replaces the inherited data list and the tag without notifying, so the caller must refresh
     * the list afterwards.
     */
    public void setDatas(List<LeaveType> datas,String str){
        data = datas;
        tag=str;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.centerTextView = aq.id(R.id.item_center_text_view).getTextView();
        holder.mImageView = aq.id(R.id.select_tag).getImageView();
        return super.initViewHolder(view, holder);
    }

    @Override
    protected View initView(int position, ViewHolder holder, LeaveType data, View view,
            ViewGroup parent) {
        holder.centerTextView.setBackgroundResource(R.color.body_bg);
        holder.centerTextView.setGravity(Gravity.LEFT);
        // Layout params are rebuilt on every bind as RelativeLayout params, so the text view's
        // parent has to be a RelativeLayout.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        mLayoutParams.setMargins(UIUtils.dp2px(getContext(), 10), UIUtils.dp2px(getContext(), 0), 0, 0);
        holder.centerTextView.setLayoutParams(mLayoutParams);
        holder.centerTextView.setText(data.getTypeName());
        
        if (tag != null && tag.equals(data.getTypeName())) {
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {

            holder.mImageView.setVisibility(View.GONE);

        }
        return view;
    }
    
    /**
     * Holds the check-mark image and the type-name text of a row.
     */
    class ViewHolder {

        ImageView mImageView;

        TextView centerTextView;

    }
}
