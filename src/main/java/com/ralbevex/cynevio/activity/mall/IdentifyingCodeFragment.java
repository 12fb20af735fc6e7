/*
 * Dialog with a grid of code cells that reports the full code once the user fills every cell. The
 * dialog has no title and a transparent window background, and it does not close on outside
 * touches. When input is finished, the code goes to the set listener or, through the fallback, to
 * the hosting activity. With neither, the input is dropped.
 */
package com.ralbevex.cynevio.activity.mall;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jungly.gridpasswordview.GridPasswordView;
import com.ralbevex.cynevio.R;

/**
 * 提现验证对话框
 */

public class IdentifyingCodeFragment extends DialogFragment {


    /**
     * Callback that receives the entered code once input is finished.
     */
    interface OnInputFinishListener {

        void onInputFinish(String psw);

    }

    private OnInputFinishListener onInputFinishListener;

    /**
     * Should be set before the user can finish input; if it is missing (for example after the
     * fragment is recreated), the hosting activity is used when it implements the interface.
     */
    public void setOnInputFinishListenr(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    public IdentifyingCodeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.popu_identy, null);
        getDialog().setCanceledOnTouchOutside(false);
        GridPasswordView gridPasswordView = (GridPasswordView) view.findViewById(R.id.identifying_code);
        // Digits are shown as typed instead of masked.
        gridPasswordView.setPasswordVisibility(true);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            // Intermediate changes are ignored; only finished input is reported.
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Copied into a local so the fallback to the activity does not overwrite the
                // stored field.
                OnInputFinishListener listener = onInputFinishListener;
                if (listener == null && getActivity() instanceof OnInputFinishListener) {
                    listener = (OnInputFinishListener) getActivity();
                }
                if (listener != null) {
                    listener.onInputFinish(psw);
                }
            }

        });
        return view;
    }
}
