/*
 * Binds each permission item to a row of R.layout.n_group_list_item, which shows an icon, a name,
 * a status icon chosen by the item's status, a pro marker, and a count badge fed from a RedPoint.
 * The host pushes state in through setters before rows are drawn. setRedPoint supplies the badge
 * counts, and setGroupPosition tags every callback with the group this list belongs to. The two
 * listener setters receive row taps and status-icon taps. initViewHolder captures the badge's own
 * background once per inflated row, so initView can restore it when a recycled row is bound again.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ApplicationPermissionInfoEntity;
import com.ralbevex.cynevio.model.RedPoint;
import com.ralbevex.cynevio.util.Strings;

/**
 * 组合item列表适配器
 */
public class FunctionListAdapter extends BaseArrayAdapter<ApplicationPermissionInfoEntity.PermissionItem, FunctionListAdapter.ViewHolder> {
    /**
     * Receives taps on the whole row; it is called without a null check, so it must be set before
     * any row can be tapped.
     */
    private OnMyListItemClickListener clickListener;
    /**
     * Receives taps on the status icon; while it is null, those taps do nothing.
     */
    private OnItemRightClickListener mOnItemRightClickListener;
    public static final class ViewHolder {
        private ImageView image;
        private TextView text;
        private ImageView statusImg;
        private ImageView proImg;
        /**
         * Background the badge view had when the row was inflated; it is kept so a badge switched
         * to the 99+ shape can get its first look back when the row is reused.
         */
        private Drawable countBg;
    }
    private RedPoint redPoint;
    /**
     * Stays null with the one-argument constructor; only Boolean.TRUE hides the pro marker.
     */
    private Boolean isSel;
    /**
     * Boxed, yet unboxed to int inside both click callbacks, so it has to be set before the user
     * can tap a row or its status icon.
     */
    private Integer groupPosition;

    public FunctionListAdapter(Context context) {
        super(context, R.layout.n_group_list_item);
    }

    /**
     * Passing true marks the list as a selection list, which hides the pro marker on every row.
     */
    public FunctionListAdapter(Context context, Boolean isSel) {
        super(context, R.layout.n_group_list_item);
        this.isSel = isSel;
    }

    public void setRedPoint(RedPoint redPoint) {
        this.redPoint = redPoint;
    }

    public void setGroupPosition(Integer groupPosition) {
        this.groupPosition = groupPosition;
    }

    @Override
    protected View initView(final int position, final ViewHolder holder, final ApplicationPermissionInfoEntity.PermissionItem item, View v, ViewGroup parent) {
        aq.id(R.id.n_group_list_item_linear_layout).getView().setBackgroundResource(R.drawable.layout_selector);
        // The badge shows only when a RedPoint is set, the item's code is one of four codes, and
        // that code's count is non-zero. Every other row hides the badge, so a recycled row never
        // keeps a stale number.
        if (redPoint != null && ("GZ00HLRZ00".equals(item.getCode()) && redPoint.getNursingDiary().getNewNum() != 0
                || "GZ00HF0000".equals(item.getCode()) && redPoint.getRevisitting().getNewNum() != 0
                || "GZ00GZZJ00".equals(item.getCode()) && redPoint.getSummaries().getNewNum() != 0
                || "GZ00FX0000".equals(item.getCode()) && redPoint.getShareNum() != 0
        )) {
            // Restores the inflated background first, because an earlier bind of this recycled row
            // may have swapped in the 99+ shape.
            aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(holder.countBg);
            if ("GZ00HLRZ00".equals(item.getCode()) && redPoint.getNursingDiary().getNewNum() != 0) {
                aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getNursingDiary().getNewNum()));
                // Counts above 99 are capped: 150 shows as 99+ on the shape_red_circle_t
                // background, while 99 still shows as 99 on the original background.
                if (redPoint.getNursingDiary().getNewNum() > 99) {
                    aq.id(R.id.tag_count).getTextView().setText("99+");
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.shape_red_circle_t);
                    aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(drawable);
                }
            } else if ("GZ00HF0000".equals(item.getCode()) && redPoint.getRevisitting().getNewNum() != 0) {
                aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getRevisitting().getNewNum()));
                if (redPoint.getRevisitting().getNewNum() > 99) {
                    aq.id(R.id.tag_count).getTextView().setText("99+");
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.shape_red_circle_t);
                    aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(drawable);
                }
            } else if ("GZ00GZZJ00".equals(item.getCode()) && redPoint.getSummaries().getNewNum() != 0) {
                aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getSummaries().getNewNum()));
                if (redPoint.getSummaries().getNewNum() > 99) {
                    aq.id(R.id.tag_count).getTextView().setText("99+");
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.shape_red_circle_t);
                    aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(drawable);
                }
            } else if ("GZ00FX0000".equals(item.getCode()) && redPoint.getShareNum() != 0) {
                aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getShareNum()));
                if (redPoint.getShareNum() > 99) {
                    aq.id(R.id.tag_count).getTextView().setText("99+");
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.shape_red_circle_t);
                    aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(drawable);
                }
            } else {
                aq.id(R.id.tag_count).getTextView().setVisibility(View.GONE);
            }
        } else {
            aq.id(R.id.tag_count).getTextView().setVisibility(View.GONE);
        }

        holder.image.setImageResource(item.getResId());
        holder.text.setText(item.getName());
        // Status 1 shows the reduce icon, 2 the add icon and 3 the not-selected icon; any other
        // value clears the image with resource 0, so a reused row drops its old icon.
        if (item.getStatus() == 1) {
            holder.statusImg.setImageResource(R.drawable.icon_function_reduce);
        } else if (item.getStatus() == 2) {
            holder.statusImg.setImageResource(R.drawable.icon_function_add);
        } else if (item.getStatus() == 3) {
            holder.statusImg.setImageResource(R.drawable.icon_function_selected_false);
        }else{
            holder.statusImg.setImageResource(0);
        }

        // Listeners are attached again on every bind, so they hold this call's item and position
        // and not those of the row's earlier item.
        aq.id(R.id.group_list_item).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.setOnItemClick(v, item.getCode(), item.getIsPro(), groupPosition, position);

            }
        });
        holder.statusImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemRightClickListener != null) {
                    mOnItemRightClickListener.OnItemRightClickListener(groupPosition, position);
                }
            }
        });
        // Shown only for pro items (isPro 1) outside selection mode, and Boolean.TRUE.equals
        // treats a null isSel as false. Comparing the Integer isPro with 1 unboxes it, so a null
        // isPro would throw.
        holder.proImg.setVisibility(item.getIsPro() == 1 && !Boolean.TRUE.equals(isSel) ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    protected ViewHolder initViewHolder(View v, ViewHolder holder) {
        holder = new ViewHolder();
        holder.image = (ImageView) v.findViewById(R.id.group_list_item_img);
        holder.text = (TextView) v.findViewById(R.id.group_list_item_text);
        holder.statusImg = (ImageView) v.findViewById(R.id.n_group_list_item_right_img);
        holder.proImg = (ImageView) v.findViewById(R.id.pro_img);
        // Read once here, before initView can change it, so it holds the layout's own badge
        // background.
        holder.countBg = v.findViewById(R.id.tag_count).getBackground();
        return holder;
    }

    public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
        this.clickListener = onOderListItemClickListener;
    }

    public void setmOnItemRightClickListener(OnItemRightClickListener onItemRightClickListener) {
        this.mOnItemRightClickListener = onItemRightClickListener;
    }

    /**
     * Row-tap callback carrying the item's code and pro flag along with the group and row
     * positions.
     */
    public interface OnMyListItemClickListener {
        void setOnItemClick(View v, String code, Integer isPro, int groupPosition, int position);
    }

    public interface OnItemRightClickListener {
        void OnItemRightClickListener(int groupPosition, int position);
    }
}
