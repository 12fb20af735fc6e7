/*
 * Shows a static help screen, opened from the instrument editor's title, with its own layout and
 * the title 帮助.
 */
package com.ralbevex.cynevio.activity.instrument;

import android.os.Bundle;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;

public class InstrumrntHelpActivity extends BaseAc{
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intrument_help);
        setTitle("帮助");
    }
}
