/*
 * Shows the help page for the 套卡 feature; when the user checks radio_true, it saves 套卡 as enabled
 * for the current user's code, opens OverCardFormActivity with a leftward slide and finishes
 * itself.
 */
package com.ralbevex.cynevio.activity.product;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

/**
 * 套卡功能说明
 */
public class OverCardCaptionActivity extends BaseAc {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.over_card_caption);
        setTitle("套卡功能说明");

        RadioGroup radioGroup = (RadioGroup) aq.id(R.id.over_card_caption_radio_group).getView();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only radio_true is acted on, so checking any other button in the group leaves
                // the page open. Finishing after the jump means Back from the form skips this
                // page.
                if (checkedId == R.id.radio_true) {
                    ((RadioButton) aq.id(R.id.radio_true).getView()).setChecked(true);
                    Local.saveEnableTaoka(Local.getUser().getCode(), true);
                    GoPageUtil.goPage(OverCardCaptionActivity.this, OverCardFormActivity.class);
                    UIUtils.anim2Left(OverCardCaptionActivity.this);
                    finish();
                }
            }
        });
    }
}
