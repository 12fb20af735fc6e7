package com.ralbevex.cynevio.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard opening and closing. The window's visible
 * frame shrinks by the keyboard's height while it shows; a change of more than a quarter of the
 * screen height counts as the keyboard.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        /**
         * @param isShow         true when the keyboard came up, false when it went away
         * @param keyboardHeight its height in pixels, 0 when hidden
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowFlag = false;
    private int mOriginHeight;

    public KeyboardChangeListener(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            mContentView = null;
            return;
        }
        mContentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        if (mContentView == null) {
            return;
        }
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        int screenHeight = mContentView.getRootView().getHeight();
        if (mOriginHeight == 0 || visibleHeight > mOriginHeight) {
            // The largest visible height seen is the height with no keyboard.
            mOriginHeight = visibleHeight;
        }
        int keyboardHeight = mOriginHeight - visibleHeight;
        boolean isShow = screenHeight > 0 && keyboardHeight > screenHeight / 4;
        if (isShow != mShowFlag) {
            mShowFlag = isShow;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(isShow, isShow ? keyboardHeight : 0);
            }
        }
    }

    /** Stops watching; call when the activity goes away. */
    public void destroy() {
        if (mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
