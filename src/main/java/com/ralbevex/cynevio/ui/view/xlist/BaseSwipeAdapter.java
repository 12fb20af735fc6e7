package com.ralbevex.cynevio.ui.view.xlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.ui.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows slide open to show an action (void, return the card, delete...). The
 * row layout holds a SwipeItemLayout (as its root or inside it) with the row's content and the
 * action behind it (common_swip_edit). Only one row is open at a time: opening one closes the
 * others, and a row is closed whenever it is bound again, so a recycled row never shows open.
 * <p>
 * While initView runs, aq is bound to the row being bound.
 */
public abstract class BaseSwipeAdapter<T, H> extends BaseArrayAdapter<T, H> {

    /** Bound to the row initView is binding. */
    protected AQ aq;

    private final List<SwipeItemLayout> openedItems = new ArrayList<SwipeItemLayout>();

    private final SwipeItemLayout.SwipeItemLayoutDelegate delegate = new SwipeItemLayout.SwipeItemLayoutDelegate() {
        @Override
        public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
            closeOpenedItemsExcept(swipeItemLayout);
            if (!openedItems.contains(swipeItemLayout)) {
                openedItems.add(swipeItemLayout);
            }
        }

        @Override
        public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
            openedItems.remove(swipeItemLayout);
        }

        @Override
        public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
            closeOpenedItemsExcept(swipeItemLayout);
        }
    };

    public BaseSwipeAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            H holder = initViewHolder(convertView, null);
            convertView.setTag(holder);
        }
        SwipeItemLayout swipe = findSwipeItemLayout(convertView);
        if (swipe != null) {
            swipe.setDelegate(delegate);
            if (!swipe.isClosed()) {
                swipe.close();
            }
            openedItems.remove(swipe);
        }
        aq = new AQ(convertView);
        return super.getView(position, convertView, parent);
    }

    /** Closes every open row, sliding. */
    public void closeOpenedItems() {
        closeOpenedItemsExcept(null);
    }

    private void closeOpenedItemsExcept(SwipeItemLayout keep) {
        for (SwipeItemLayout sil : new ArrayList<SwipeItemLayout>(openedItems)) {
            if (sil != keep) {
                sil.closeWithAnim();
                openedItems.remove(sil);
            }
        }
    }

    private static SwipeItemLayout findSwipeItemLayout(View view) {
        if (view instanceof SwipeItemLayout) {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout found = findSwipeItemLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
