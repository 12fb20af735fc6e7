/*
 * Registers itself as a global layout listener on the given root. On every layout pass it compares
 * the root's height with the window's visible frame to decide whether the keyboard is open. Only a
 * change of state notifies listeners. The next pass compares against the stored open flag, which a
 * caller can seed through the constructor or setIsSoftKeyboardOpened.
 */
package com.ralbevex.cynevio.component;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches a layout's root view and reports when the soft keyboard opens or closes: the keyboard
 * is taken as open when the visible part of the window is more than a quarter of the root's
 * height smaller than the root.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View activityRootView;
	private int lastSoftKeyboardHeightInPx;
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this(activityRootView, false);
	}

	public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
		this.activityRootView = activityRootView;
		this.isSoftKeyboardOpened = isSoftKeyboardOpened;
		if (activityRootView != null) {
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	@Override
	public void onGlobalLayout() {
		final Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int rootHeight = activityRootView.getRootView().getHeight();
		// Counts all of the root hidden from the visible frame, not only the keyboard. A root of
		// 1920 with a visible frame of 0 to 1000 gives 920, which is over the 480 threshold, so
		// opening is reported with 920.
		final int heightDiff = rootHeight - (r.bottom - r.top);
		if (!isSoftKeyboardOpened && rootHeight > 0 && heightDiff > rootHeight / 4) {
			isSoftKeyboardOpened = true;
			notifyOnSoftKeyboardOpened(heightDiff);
		} else if (isSoftKeyboardOpened && heightDiff < rootHeight / 4) {
			isSoftKeyboardOpened = false;
			notifyOnSoftKeyboardClosed();
		}
	}

	public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
		// Changes the flag without notifying anyone.
		this.isSoftKeyboardOpened = isSoftKeyboardOpened;
	}

	public boolean isSoftKeyboardOpened() {
		return isSoftKeyboardOpened;
	}

	/** Keyboard height at the last open, in px; 0 before any. */
	public int getLastSoftKeyboardHeightInPx() {
		return lastSoftKeyboardHeightInPx;
	}

	public SoftKeyboardStateHelper addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
		return this;
	}

	public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.remove(listener);
	}

	private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
		this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;
		// Listeners are iterated over a copy, so one of them may remove itself during its
		// callback.
		for (SoftKeyboardStateListener listener : new LinkedList<SoftKeyboardStateListener>(listeners)) {
			if (listener != null) {
				listener.onSoftKeyboardOpened(keyboardHeightInPx);
			}
		}
	}

	private void notifyOnSoftKeyboardClosed() {
		for (SoftKeyboardStateListener listener : new LinkedList<SoftKeyboardStateListener>(listeners)) {
			if (listener != null) {
				listener.onSoftKeyboardClosed();
			}
		}
	}
}
