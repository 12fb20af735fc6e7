/*
 * Confirmation screen for opening gene testing; its one button goes to GeneMainAc with a
 * left-slide transition and closes this screen.
 */
package com.ralbevex.cynevio.activity.gene;

import android.os.Bundle;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

public class OpenGeneSuccessAc extends BaseAc {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_gene_success);
        setTitle("开通基因检测");

        aq.id(R.id.btn_action).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(OpenGeneSuccessAc.this, GeneMainAc.class);
                UIUtils.anim2Left(OpenGeneSuccessAc.this);
                // Finishing after the transition takes this screen off the back stack, so pressing
                // back from GeneMainAc does not return here.
                finish();
            }
        });
    }
}
