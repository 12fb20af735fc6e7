/*
 * Shows VisitTemplate message bodies in swipeable rows, always hiding the swipe edit action and
 * deciding for each item whether the swipe delete action appears. That decision depends on the
 * template's article type code and, for one code, on the current user's role names and user type
 * from Local.getUser(). A touch-down on delete reports type 1 and the row position to the
 * registered OnMyListItemClickListener.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.VisitTemplate;
import com.ralbevex.cynevio.ui.view.xlist.BaseSwipeAdapter;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

/**
 * sms message info listview adapter
 * 
 */
public class SmsMessageInfoListAdapter extends BaseSwipeAdapter<VisitTemplate, SmsMessageInfoListAdapter.ViewHolder> {

    public SmsMessageInfoListAdapter(Context context) {
        super(context, R.layout.sms_message_info_listitem);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // The incoming holder is replaced by a new one; the edit view is looked up only so that
        // initView can hide it.
        holder = new ViewHolder();
        holder.contentTv = (TextView) view.findViewById(R.id.tv_message_body);
        holder.doDelete = (TextView) view
                .findViewById(R.id.common_swip_delete);
        // 不用编辑
        holder.common_swip_edit = (TextView) view
                .findViewById(R.id.common_swip_edit);
        return holder;
    }

    @Override
    public View initView(final int position, ViewHolder viewHolder,
            VisitTemplate item, View convertView, ViewGroup parent) {

        viewHolder.contentTv.setText(Strings.text(item.getContent()));
        // Edit is hidden for every row, whatever the article type.
        viewHolder.common_swip_edit.setVisibility(View.GONE);
        // equals is called on the article type code, so the code must be non-null here; items with
        // the first code always show delete.
        if (item.getArticleTypeCode().equals("ARTICLETYPE299912310000001")) {
            viewHolder.doDelete.setVisibility(View.VISIBLE);
            viewHolder.doDelete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (clickListener != null) {
                            clickListener.setOnItemClick(1, position);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else if (item.getArticleTypeCode().equals("ARTICLETYPE299912310000002")) {
            // 不同权限的人是否能删除
            if (Local.getUser().getRoleNames().indexOf("DIANZHANG") == -1 && Local.getUser().getUserType() != 4) {
                viewHolder.doDelete.setVisibility(View.GONE);
            } else {
                viewHolder.doDelete.setVisibility(View.VISIBLE);
                viewHolder.doDelete.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (clickListener != null) {
                                clickListener.setOnItemClick(1, position);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        } else {
            // Any other article type code hides delete.
            viewHolder.doDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static final class ViewHolder {
        /**
         * These fields are private but still reachable from the enclosing adapter because the
         * class is nested.
         */
        private TextView contentTv, doDelete, common_swip_edit;
    }

    public interface OnMyListItemClickListener {
        void setOnItemClick(int type, int position);
    }

    /**
     * Stays null until set; with no listener a touch-down on delete is consumed but nothing is
     * reported.
     */
    private OnMyListItemClickListener clickListener;

    public void setListItemClickListener(OnMyListItemClickListener l) {
        this.clickListener = l;
    }
}
