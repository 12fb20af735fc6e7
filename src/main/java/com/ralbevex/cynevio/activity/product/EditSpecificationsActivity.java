/*
 * Edits one numeric specification value and its unit, then returns both to the caller. The title,
 * starting value and unit come from the intent extras "title", "spec" and "unit", and the field
 * and radio buttons are prefilled from them. Checking a radio button updates the unit field.
 * Tapping save validates the typed value and returns it under the extras "data" and "unit".
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

public class EditSpecificationsActivity extends BaseAc {
    private EditText et_specifications;
    RadioGroup radiogroup;
    RadioButton radio_g, radio_kg, radio_l, radio_ml;
    private double spec = 0;
    /**
     * This holds one of g, ml, L or Kg, and the radio listener sets it. A value from the intent
     * outside these four is kept and returned unless the user picks a button.
     */
    private String unit = "g";      // g   ml   L   Kg

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_edit_specifications);

        String title = getIntent().getStringExtra("title");
        spec = getIntent().getDoubleExtra("spec", 0);
        unit = getIntent().getStringExtra("unit");
        setTitle(title);
        setRightText("保存");
        et_specifications = (EditText) findViewById(R.id.et_specifications);
        et_specifications.addTextChangedListener(watcher);
        radiogroup = (RadioGroup) findViewById(R.id.rg_unit);
        radio_g = (RadioButton) findViewById(R.id.rb_g);
        radio_ml = (RadioButton) findViewById(R.id.rb_ml);
        radio_kg = (RadioButton) findViewById(R.id.rb_kg);
        radio_l = (RadioButton) findViewById(R.id.rb_l);
        // A starting value of 0 shows an empty field rather than "0.0". Any other value is shown
        // through Double.toString; for example, 100 becomes "100.0", and the cursor is placed at
        // its end.
        if (spec == 0) {
            et_specifications.setText("");
        } else {
            et_specifications.setText(Double.toString(spec));
            et_specifications.setSelection(Double.toString(spec).length());
        }
        // A missing unit falls back to g, so exactly one radio button starts checked.
        if (Strings.isNull(unit)) {
            unit = "g";
        }
        if (unit.equals("g")) {
            radio_g.setChecked(true);
            radio_ml.setChecked(false);
            radio_kg.setChecked(false);
            radio_l.setChecked(false);
        } else if (unit.equals("ml")) {
            radio_g.setChecked(false);
            radio_ml.setChecked(true);
            radio_kg.setChecked(false);
            radio_l.setChecked(false);
        } else if (unit.equals("L")) {
            radio_g.setChecked(false);
            radio_ml.setChecked(false);
            radio_kg.setChecked(false);
            radio_l.setChecked(true);
        } else if (unit.equals("Kg")) {
            radio_g.setChecked(false);
            radio_ml.setChecked(false);
            radio_kg.setChecked(true);
            radio_l.setChecked(false);

        }
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == radio_g.getId()) {
                    unit = "g";
                } else if (checkedId == radio_ml.getId()) {
                    unit = "ml";
                } else if (checkedId == radio_l.getId()) {
                    unit = "L";
                } else if (checkedId == radio_kg.getId()) {
                    unit = "Kg";
                }
            }
        });
        // Restricts the keyboard to digits with a decimal point.
        et_specifications.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void onRightClick() {
        if (Strings.isNull(et_specifications.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入规格");
            return;
        }

        try {
            // If the text can't be parsed, the exception message is shown and the screen stays
            // open.
            spec = Double.valueOf(et_specifications.getText().toString().trim());
        } catch (Exception e) {
            UIUtils.showToast(this, e.getMessage().toString());
            return;
        }

        // The range is inclusive: 0.01 and 9999 are accepted, while 0.005 or 10000 shows the range
        // toast.
        if (spec < 0.01 || spec > 9999) {
            UIUtils.showToast(this, "规格值只能在0.01-9999");
        } else {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putDouble("data", spec);
            data.putString("unit", unit);
            intent.putExtras(data);
            // The result is set before onBackPressed closes the screen, so the caller receives it.
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }
}
