/*
 * Stand-in for the GridPasswordView library's com.jungly.gridpasswordview.GridPasswordView (not
 * served by any registry): a row of cells, one per character of the password, 6 unless the layout
 * gives app:gpvPasswordLength. Digits typed (on a number keyboard, shown when the grid is tapped)
 * fill the cells in turn, shown as typed or masked with "●"; delete removes the last one. The
 * listener hears every change and, once every cell is filled, gets the whole password.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        /** Called on every change, with the password typed so far. */
        void onTextChanged(String psw);

        /** Called when every cell is filled, with the whole password. */
        void onInputFinish(String psw);
    }

    private static final int DEFAULT_PASSWORD_LENGTH = 6;
    private static final String MASK = "●";
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private int passwordLength = DEFAULT_PASSWORD_LENGTH;
    private TextView[] cells;
    private EditText input;
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        super(context);
        init(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("gpvPasswordLength".equals(attrs.getAttributeName(i))) {
                    passwordLength = Math.max(1, attrs.getAttributeIntValue(i, DEFAULT_PASSWORD_LENGTH));
                }
            }
        }
        setOrientation(HORIZONTAL);
        int line = Math.max(1, dp(1));

        // Grey frame; the white cells sit in it one line apart, so the gaps draw the grid lines.
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(LINE_COLOR);
        setBackground(frame);
        setPadding(line, line, line, line);

        // The text is typed into this one-pixel field; the cells only show it.
        input = new EditText(context);
        input.setBackgroundColor(Color.WHITE);
        input.setPadding(0, 0, 0, 0);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setLongClickable(false);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        addView(input, new LayoutParams(1, LayoutParams.MATCH_PARENT));

        cells = new TextView[passwordLength];
        for (int i = 0; i < passwordLength; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setMinHeight(dp(44));
            cell.setBackgroundColor(Color.WHITE);
            cells[i] = cell;
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                params.leftMargin = line;
            }
            addView(cell, params);
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                showPassword(psw);
                OnPasswordChangedListener l = listener;
                if (l != null) {
                    l.onTextChanged(psw);
                    if (psw.length() == passwordLength) {
                        l.onInputFinish(psw);
                    }
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        input.requestFocus();
    }

    /** true shows the typed characters, false masks each with "●". */
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        showPassword(input.getText().toString());
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    private void showPassword(String psw) {
        for (int i = 0; i < cells.length; i++) {
            if (i < psw.length()) {
                cells[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : MASK);
            } else {
                cells[i].setText("");
            }
        }
    }

    private void showKeyboard() {
        input.requestFocus();
        input.setSelection(input.getText().length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
