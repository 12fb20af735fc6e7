package com.ralbevex.cynevio.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * A one-choice list row: a name and a round check mark. It is Checkable, so a ListView in single
 * choice mode checks the row it selects, and code may set it too. By default the mark stands
 * before the name; ChoiceView(context, true) puts it at the right end of the row.
 */
public class ChoiceView extends LinearLayout implements Checkable {

    private TextView mTextView;
    private RadioButton mRadioButton;

    public ChoiceView(Context context) {
        this(context, false);
    }

    /**
     * @param checkOnRight true to put the check mark at the row's right end, after the name
     */
    public ChoiceView(Context context, boolean checkOnRight) {
        super(context);
        init(checkOnRight);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(false);
    }

    private void init(boolean checkOnRight) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(15), 0, dp(15), 0);

        mTextView = new TextView(getContext());
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextView.setTextColor(Color.parseColor("#333333"));
        mTextView.setSingleLine(true);

        mRadioButton = new RadioButton(getContext());
        // The row is clicked as a whole; the mark only shows its state.
        mRadioButton.setClickable(false);
        mRadioButton.setFocusable(false);
        mRadioButton.setFocusableInTouchMode(false);

        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        LayoutParams radioParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (checkOnRight) {
            addView(mTextView, textParams);
            addView(mRadioButton, radioParams);
        } else {
            addView(mRadioButton, radioParams);
            addView(mTextView, textParams);
        }
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    @Override
    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    @Override
    public void toggle() {
        mRadioButton.setChecked(!mRadioButton.isChecked());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
