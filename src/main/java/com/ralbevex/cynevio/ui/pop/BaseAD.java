/*
 * Base class for AlertDialog popups built from a layout inflated in the constructor. The dialog is
 * created on the first show and reused after that. Subclasses choose between a centred dialog,
 * optionally sized as a fraction of the screen through setBaseSize, and a full-width bottom sheet
 * through showBottom. A btn_cancel in the layout is wired to dismiss the dialog.
 */
package com.ralbevex.cynevio.ui.pop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.util.Local;

public abstract class BaseAD {
    protected Context context;
    protected View view;
    protected AlertDialog dialog;
    protected AQ aq;
    protected LayoutInflater inflater;
    protected DialogInterface.OnDismissListener dialogDismissListener;
    /**
     * Fractions of screen width and height; a width of 0 keeps the dialog's own size, and a height
     * of 0 means wrap content.
     */
    protected float widthBase = 0, heightBase = 0;

    protected BaseAD(final Context context, int resLayout) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(resLayout, null);
        aq = new AQ(view);
        aq.id(R.id.btn_cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is read at click time, so this only acts once show has created it.
                aq.dismiss(dialog);
            }
        });
    }

    protected void setTitle(String title){
        TextView textView = aq.id(R.id.tv_show_title).getTextView();
        if (textView!= null){
            // The title is set as a hint, so it appears only while the text view is empty.
            textView.setHint(title);
        }
    }
    public BaseAD setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dialogDismissListener = dismissListener;
        return this;
    }

    public void show() {
        showCenter();
    }

    protected void showCenter() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            // Shown before setContentView so the inflated view replaces the dialog's default
            // content.
            dialog.show();
            dialog.setContentView(view);
            // The listener is bound only when the dialog is first created; setDismissListener
            // called after the first show does not reach it.
            dialog.setOnDismissListener(dialogDismissListener);
            dialog.setCanceledOnTouchOutside(false);
        } else
            dialog.show();
        if (widthBase > 0)
            setWindowSize();
    }

    protected void showBottom() {
        // Clears widthBase so showCenter skips setWindowSize and does not overwrite the bottom
        // layout set below.
        widthBase = 0;
        showCenter();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void dismiss() {
        // Throws NullPointerException if called before the first show.
        dialog.dismiss();
    }

    protected void setBaseSize(float widthBase, float heightBase) {
        this.widthBase = widthBase;
        this.heightBase = heightBase;
    }

    private void setWindowSize() {
        Window window = dialog.getWindow();
        int w = Local.getWidthPx(), h = Local.getHeightPx();
        // A 1920 px tall screen with heightBase 0.5 gives 960; heightBase 0 gives -2, which is
        // WRAP_CONTENT.
        h = heightBase > 0 ? (int) (h * heightBase) : -2;
        // A 1080 px wide screen with widthBase 0.7 gives a width of 756.
        window.setLayout((int) (w * widthBase), h);
        // Clearing this flag lets inputs in the dialog open the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
