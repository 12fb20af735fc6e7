/*
 * Full-screen popup with a title bar, cancel and OK buttons, and a content container for
 * subclasses to fill. Cancel only closes it; OK calls the registered DataSelectListener and then
 * closes it.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;

public class BaseBottomPopupWindow extends PopupWindow implements View.OnClickListener {

    protected DataSelectListener dataSelectListener;
    private TextView title;
    protected RelativeLayout content;

    public BaseBottomPopupWindow(Context context) {
        this(context, 0);
    }

    public BaseBottomPopupWindow(Context context, int resId) {
        super(context);
        View view = View.inflate(context, R.layout.select_dialog_title, null);
        setContentView(view);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        this.title = (TextView) view.findViewById(R.id.tv_show_title);
        // Subclasses add their own views into this container.
        this.content = (RelativeLayout) view.findViewById(R.id.content);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent black backdrop behind the full-screen content.
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        // Focusable, and outside touches do not dismiss it, so only the two buttons or the back
        // key close it.
        setFocusable(true);
        setOutsideTouchable(false);
        setContentView(view);
    }

    private void setTitle(String title) {
        this.title.setText(title);
    }

    public void setDataSelectListener(DataSelectListener dataSelectListener) {
        this.dataSelectListener = dataSelectListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // Requires setDataSelectListener to have been called; otherwise this throws
                // NullPointerException and the popup stays open.
                dataSelectListener.onSelected();
                dismiss();
                break;

        }
    }

    public void showAtBottom(View parent) {
        // Anchored to the bottom of parent's window; at full-screen size the popup covers the
        // whole window.
        super.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface DataSelectListener {
        void onSelected();
    }
}
