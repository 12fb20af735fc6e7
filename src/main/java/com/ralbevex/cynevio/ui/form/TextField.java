/*
 * Pairs a label with an edit box in a horizontal row, inflated from a shared layout; each setter
 * forwards straight to the label or the edit box. The input type is chosen by index into a fixed
 * table rather than by raw InputType flags.
 */
package com.ralbevex.cynevio.ui.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;

public class TextField extends LinearLayout {

    /**
     * Indexed by setInputType: 0 decimal number, 1 plain text, 2 phone, 3 date and time.
     */
    private static final int[] INPUT_TYPES = new int[]{
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_CLASS_DATETIME,
    };


    public TextField(Context context) {
        super(context);
        onCreateTextField();
    }

    public TextField(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        onCreateTextField();
    }

    public TextField(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        onCreateTextField();
    }

    private TextView tvLabel;
    private EditText edtInput;

    private void onCreateTextField() {
        setOrientation(HORIZONTAL);
        // Inflated with no parent, so the layout root's own params are dropped and addView gives
        // it default LinearLayout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_edit, null);
        tvLabel = (TextView) view.findViewById(R.id.item_name);
        edtInput = (EditText) view.findViewById(R.id.item_content);
        addView(view);
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setText(String text) {
        edtInput.setText(text);
    }

    public void setHint(String text) {
        edtInput.setHint(text);
    }

    public void setInputType(Integer inputType) {
        // inputType must be 0 to 3; other values throw ArrayIndexOutOfBoundsException, and null
        // throws NullPointerException on unboxing.
        edtInput.setInputType(INPUT_TYPES[inputType]);
    }

    public void setMaxLength(Integer maxLength) {
        // Replaces any filters already on the edit box with this single length cap.
        edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

}
