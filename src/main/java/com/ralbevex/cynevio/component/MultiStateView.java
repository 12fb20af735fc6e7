/*
 * Switches a FrameLayout between its inflated content and three views it builds itself: a centred
 * spinner, an error text and an empty text. The state views are created once, on the first call to
 * onFinishInflate, setViewState, setErrorText or setEmptyText, and are added on top of the
 * content. applyState then shows only the view for the current state and treats every other child
 * as content.
 */
package com.ralbevex.cynevio.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * FrameLayout that shows one of several states: its content (the children from the layout), a
 * loading spinner, an error message or an empty message. The state views other than the content
 * are built in code.
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	private ViewState viewState = ViewState.CONTENT;
	private View loadingView;
	private TextView errorView;
	private TextView emptyView;
	private boolean built;

	public MultiStateView(Context context) {
		super(context);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void buildStateViews() {
		// The flag keeps the state views from being added twice, whichever entry point runs first.
		if (built) {
			return;
		}
		built = true;
		Context context = getContext();
		LinearLayout loading = new LinearLayout(context);
		loading.setGravity(Gravity.CENTER);
		loading.setOrientation(LinearLayout.VERTICAL);
		loading.addView(new ProgressBar(context));
		loadingView = loading;
		errorView = makeText("加载失败");
		emptyView = makeText("暂无数据");
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Index -1 appends after the inflated children, so the state views draw over the content;
		// each view gets its own copy of the match-parent params.
		super.addView(loadingView, -1, lp);
		super.addView(errorView, -1, new LayoutParams(lp));
		super.addView(emptyView, -1, new LayoutParams(lp));
	}

	private TextView makeText(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setText(text);
		return tv;
	}

	private boolean isStateView(View v) {
		return v == loadingView || v == errorView || v == emptyView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		buildStateViews();
		applyState();
	}

	public ViewState getViewState() {
		return viewState;
	}

	public void setViewState(ViewState state) {
		// A null state is ignored and the current state is kept.
		if (state == null) {
			return;
		}
		viewState = state;
		buildStateViews();
		applyState();
	}

	/** The message shown in the ERROR state. */
	public void setErrorText(CharSequence text) {
		buildStateViews();
		errorView.setText(text);
	}

	/** The message shown in the EMPTY state. */
	public void setEmptyText(CharSequence text) {
		buildStateViews();
		emptyView.setText(text);
	}

	private void applyState() {
		if (!built) {
			return;
		}
		// Any child that is not one of the three state views counts as content. A child added
		// later keeps its own visibility until the next state change.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!isStateView(child)) {
				child.setVisibility(viewState == ViewState.CONTENT ? View.VISIBLE : View.GONE);
			}
		}
		loadingView.setVisibility(viewState == ViewState.LOADING ? View.VISIBLE : View.GONE);
		errorView.setVisibility(viewState == ViewState.ERROR ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(viewState == ViewState.EMPTY ? View.VISIBLE : View.GONE);
	}
}
