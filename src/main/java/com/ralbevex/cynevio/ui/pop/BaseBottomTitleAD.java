/*
 * Popup that places a subclass layout inside a shared wrapper holding a title, day and month
 * buttons, a cancel button and a loading indicator. Day and month taps go to an optional listener.
 * Subclasses switch between the loading and content states with showLoading and Loaded.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;

public class BaseBottomTitleAD extends BasePW {

    private MothOrDayClickListener mMothOrDayClickListener;

    protected BaseBottomTitleAD(Context context, int resLayout) {
        // BasePW inflates the wrapper; resLayout is then added to its content container at full
        // width and wrapped height.
        super(context, R.layout.n_unit_dialog_common_wrapper);

        ViewGroup view = (ViewGroup) aq.id(R.id.content).getView();
        view.addView(inflater.inflate(resLayout, null), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The empty handler consumes taps on the panel, so they do not fall through to BasePW's
        // root listener, which dismisses the popup.
        aq.id(R.id.ll_popup).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        aq.id(R.id.tv_date_day).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps do nothing until one is set.
                if (mMothOrDayClickListener!=null){
                    mMothOrDayClickListener.day();
                }
            }
        });
        aq.id(R.id.tv_date_month).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMothOrDayClickListener!=null){
                    mMothOrDayClickListener.month();
                }
            }
        });
        aq.id(R.id.btn_cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        aq.id(R.id.tv_show_title).text(title);
    }

    protected void showLoading() {
        aq.id(R.id.loading_progress_bar).visible();
        // INVISIBLE keeps the content's space, so the panel does not change size while loading.
        aq.id(R.id.content).invisible();
    }

    protected void Loaded() {
        aq.id(R.id.loading_progress_bar).gone();
        aq.id(R.id.content).visible();
    }

    public void setMothOrDayClickListener(MothOrDayClickListener mMothOrDayClickListener) {
        this.mMothOrDayClickListener = mMothOrDayClickListener;
    }

    public interface MothOrDayClickListener {
        void month();
        void day();
    }
}
