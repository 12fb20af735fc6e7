/*
 * Shows a one-button message dialog whose text comes from the "message" argument set by either
 * factory method, and which can only be closed through that button. The second factory also stores
 * a showTitle flag. onCreateView reads both values, and a click on the button runs the optional
 * FinishListener before dismissing.
 */
package com.ralbevex.cynevio.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralbevex.cynevio.R;

public class GuideDialogFragment extends DialogFragment implements View.OnClickListener {
    private FinishListener mFinishListener;

    public static GuideDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        GuideDialogFragment fragment = new GuideDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static GuideDialogFragment newInstance(String message, boolean showTitle) {
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putBoolean("showTitle", showTitle);
        GuideDialogFragment fragment = new GuideDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one; with null the button
     * just dismisses. The listener is a plain field, not an argument, so it is not restored if the
     * fragment is recreated.
     */
    public void setmFinishListener(FinishListener finishListener) {
        mFinishListener = finishListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window changes go through getDialog(), so this assumes the fragment is shown as a
        // dialog; when embedded, getDialog() would be null.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Bundle bundle = getArguments();
        String msg = bundle.getString("message");
        // getBoolean defaults to false when the key is absent, so instances from the one-argument
        // factory keep the title and the default button text.
        boolean showTitle = bundle.getBoolean("showTitle");
        View view = inflater.inflate(R.layout.fragment_dialog_guide, null);
        view.findViewById(R.id.know).setOnClickListener(this);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView submit = (TextView) view.findViewById(R.id.know);
        // A true flag hides the title view and relabels the button to 确定; false leaves the layout
        // as inflated.
        if (showTitle) {
            submit.setText("确定");
            tvTitle.setVisibility(View.GONE);
        }
        TextView tv = (TextView) view.findViewById(R.id.message);
        tv.setText(msg);
        // Neither a back press nor an outside touch closes the dialog, so within the dialog the
        // button is the only way out.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.know) {
            if (mFinishListener!=null){
                mFinishListener.onFinish();
            }
            dismiss();
        }
    }

    public interface FinishListener{
        void onFinish();
    }
}
