/*
 * Dialog with no title bar whose window is set to wrap its content and sit centred each time
 * content is set, through either setContentView overload.
 */
package com.ralbevex.cynevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A plain dialog in the given style that shows whatever content the caller sets, centred, as
 * wide as its content, with no title bar.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        init();
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        // Called from the constructors because a window feature must be requested before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        fitWindow();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        fitWindow();
    }

    /**
     * Runs after the superclass has installed the content, and again on every later
     * setContentView.
     */
    private void fitWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}
