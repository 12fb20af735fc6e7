package com.ralbevex.cynevio.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FlowLayout of tags made by a TagAdapter. A tap on a tag goes to the OnTagClickListener with
 * the tag's position (unless the layout is disabled, or the tag view handles its own clicks);
 * with no listener the tags take no taps, which go to the views around.
 * Tags without margins of their own get 5dp all round.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        /** @return true when the tap was handled */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        boolean had = mOnTagClickListener != null;
        mOnTagClickListener = onTagClickListener;
        if (had != (onTagClickListener != null) && mTagAdapter != null) {
            // The tags so far were made with or without click handling, as the old listener needed.
            changeAdapter();
        }
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        if (adapter == null) {
            return;
        }
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            if (tagView == null) {
                continue;
            }
            if (tagView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tagView.getParent()).removeView(tagView);
            }
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            MarginLayoutParams mlp;
            if (lp instanceof MarginLayoutParams) {
                mlp = (MarginLayoutParams) lp;
            } else {
                mlp = new MarginLayoutParams(
                        lp != null ? lp.width : LayoutParams.WRAP_CONTENT,
                        lp != null ? lp.height : LayoutParams.WRAP_CONTENT);
                mlp.setMargins(margin, margin, margin, margin);
            }
            addView(tagView, mlp);
            if (mOnTagClickListener != null && !tagView.hasOnClickListeners()) {
                final int position = i;
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEnabled() && mOnTagClickListener != null) {
                            mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                        }
                    }
                });
            }
        }
    }
}
