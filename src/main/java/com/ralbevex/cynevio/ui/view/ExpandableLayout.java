/*
 * Shows or hides the children after the first one according to mExpand. The first child becomes
 * the header and is wired either after inflation or when the first child is added; later children
 * get the current visibility as they are added. Every state change goes through setExpand, which
 * updates visibility, brings the header's CompoundButton into line and calls the listener only
 * when the value really changed. mSyncing stops the check box's own listener from calling back
 * into setExpand while applyState is setting the box.
 */
package com.ralbevex.cynevio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A vertical section that opens and closes: the first child is the header, always shown; the
 * other children are the body, shown only while expanded. A tap on the header toggles it. When
 * the header holds a check box (any CompoundButton), the box and the section go together: checking
 * it expands, unchecking collapses, and setExpand sets the box. It starts collapsed.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnExpandChangeListener {
        void onExpandChange(ExpandableLayout layout, boolean isExpand);
    }

    /**
     * Starts false, so body children are hidden as they are added.
     */
    private boolean mExpand = false;
    private View mHeader;
    private CompoundButton mHeaderCheck;
    private OnExpandChangeListener mListener;
    /**
     * True only while applyState is changing the check box.
     */
    private boolean mSyncing;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs setUpHeader again after inflation. It takes child 0 and sets new listeners,
        // replacing any set by an earlier call.
        setUpHeader();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // onViewAdded runs after the child is in place, so the first view added becomes the
        // header.
        if (mHeader == null) {
            setUpHeader();
        } else {
            // Later children are shown or hidden at once, to match the current state.
            child.setVisibility(mExpand ? VISIBLE : GONE);
        }
    }

    private void setUpHeader() {
        if (getChildCount() == 0) {
            return;
        }
        mHeader = getChildAt(0);
        mHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the header is itself the CompoundButton, its click already flips the check,
                // and that triggers setExpand. Calling toggle too would undo the change.
                if (v != mHeaderCheck) {
                    toggle();
                }
            }
        });
        // Searches depth-first and takes the first CompoundButton found.
        mHeaderCheck = findCompoundButton(mHeader);
        if (mHeaderCheck != null) {
            mHeaderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Skips changes made by applyState itself, so they do not call setExpand
                    // again.
                    if (!mSyncing) {
                        setExpand(isChecked);
                    }
                }
            });
        }
        // Hides the body and brings the check box into line with the starting state.
        applyState();
    }

    private static CompoundButton findCompoundButton(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton found = findCompoundButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when the view has no CompoundButton, and the section then works by header
        // taps alone.
        return null;
    }

    public void setOnExpandChangeListener(OnExpandChangeListener listener) {
        mListener = listener;
    }

    public void setExpand(boolean expand) {
        // Computed before the assignment, so the listener fires only on a real change:
        // setExpand(false) on a collapsed section is silent.
        boolean changed = mExpand != expand;
        mExpand = expand;
        // Runs even when the value has not changed, so children added without onViewAdded are also
        // corrected.
        applyState();
        if (changed && mListener != null) {
            mListener.onExpandChange(this, expand);
        }
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void toggle() {
        setExpand(!mExpand);
    }

    private void applyState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                child.setVisibility(mExpand ? VISIBLE : GONE);
            }
        }
        // Touches the box only when it disagrees. For example, setExpand(true) with the box
        // unchecked sets mSyncing, checks the box (its listener ignores the change), then clears
        // mSyncing.
        if (mHeaderCheck != null && mHeaderCheck.isChecked() != mExpand) {
            mSyncing = true;
            mHeaderCheck.setChecked(mExpand);
            mSyncing = false;
        }
    }
}
