/*
 * Dialog subclass with no title bar, built by an inner Builder. The Builder holds an optional
 * content view, and create() applies the MDialog style, removes the title and attaches the view.
 * The dialog is not shown by create().
 */
package com.ralbevex.cynevio.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralbevex.cynevio.R;

/**
 * 无标题、内容自定的对话框（加载框等），样式为 R.style.MDialog。由 Builder 设定内容后创建。
 */
public class MDialog extends Dialog {

    public MDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public MDialog create() {
            MDialog dialog = new MDialog(context, R.style.MDialog);
            // Android requires window features to be requested before setContentView, so this
            // order must stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With no content view set, the dialog is created empty.
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
            return dialog;
        }
    }
}
