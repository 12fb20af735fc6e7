/*
 * Full-screen PopupWindow base that shows a layout, or an empty FrameLayout when the layout id is
 * 0, over a translucent backdrop at the bottom of the anchor's window. Tapping the root view
 * dismisses it.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.ui.UIUtils;

public class BasePW extends PopupWindow {
    protected Context context;
    protected View view;
    protected AQ aq;
    protected LayoutInflater inflater;
    protected OnDismissListener dialogDismissListener;
    private View anchor;
    /**
     * When true, the next show call only clears the flag and does not display the popup.
     */
    protected boolean initLoad;

    public BasePW(Context context) {
        this(context, 0);
    }

    protected BasePW(Context context, int resLayout) {
        this(context, resLayout, true);
    }

    protected BasePW(Context context, int resLayout, boolean showAnim) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        view = resLayout != 0 ? inflater.inflate(resLayout, null) : new FrameLayout(context);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        aq = new AQ(view);
        // Clicks on the root view, which fills the screen, close the popup.
        aq.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(View anchor) {
        // The first anchor is kept; anchors passed to later calls are ignored.
        if (this.anchor == null) {
            this.anchor = anchor;
        }
        if (initLoad) {
            initLoad = false;
        } else {
            // Hides the keyboard tied to the anchor first, then shows the popup at the bottom of
            // its window.
            UIUtils.hideKeyboard(this.anchor);
            showAtLocation(this.anchor, Gravity.BOTTOM, 0, 0);
            update();
        }
    }

    public BasePW setDismissListener(OnDismissListener dismissListener) {
        // Forwards to PopupWindow's own listener; the dialogDismissListener field is not set here.
        setOnDismissListener(dismissListener);
        return this;
    }
}
