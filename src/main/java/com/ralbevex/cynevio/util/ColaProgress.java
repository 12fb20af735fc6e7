/*
 * Shows a modal spinner dialog built entirely in code: a centered vertical layout holding an
 * indeterminate ProgressBar and, when a message is given, a TextView beneath it. Only show fills
 * in the content; a ColaProgress made with just the constructor has none.
 */
package com.ralbevex.cynevio.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈的进度对话框，带一行提示文字。
 */
public class ColaProgress extends Dialog {

    public ColaProgress(Context context) {
        super(context);
    }

    /**
     * 创建并显示进度框。
     *
     * @param message        提示文字
     * @param indeterminate  转圈样式的进度条总是不确定进度，此参数不改变显示
     * @param cancelable     返回键能否关闭
     * @param cancelListener 被取消时的回调，可为 null
     */
    public static ColaProgress show(Context context, CharSequence message, boolean indeterminate,
                                    boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ColaProgress dialog = new ColaProgress(context);
        // Window features must be requested before setContentView, so this step comes first.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp converted to pixels. At density 2.0 that is 40 px of padding around the layout and
        // 20 px above the text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (message != null && message.length() > 0) {
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, padding / 2, 0, 0);
            layout.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // Touching outside never dismisses the dialog; only the back key can, and only when
        // cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
