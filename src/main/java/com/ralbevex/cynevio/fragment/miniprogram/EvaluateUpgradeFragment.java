/*
 * Shows the evaluation screen, whose account-upgrade link opens one of two upgrade pages depending
 * on the user's stored level.
 */
package com.ralbevex.cynevio.fragment.miniprogram;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.miniprogram.AccountUpgradeActivity;
import com.ralbevex.cynevio.activity.miniprogram.SfUpdateVersionActivity;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

public class EvaluateUpgradeFragment extends BaseFragment {
    @Override
    public int initInflateView() {
        return R.layout.fragment_evaluate_upgrade;
    }

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {


        TextView toupgrade=(TextView)view.findViewById(R.id.tv_Account_Upgrade);
        toupgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level is read on each click, so a level that changes while this screen is
                // open is honoured. "PF" opens SfUpdateVersionActivity, and any other level opens
                // AccountUpgradeActivity.
                if (Local.getKeySLevel().equals("PF")){
                    GoPageUtil.goPage(getActivity(),SfUpdateVersionActivity.class);
                }else {
                    GoPageUtil.goPage(getActivity(),AccountUpgradeActivity.class);
                }
            }
        });
        return view;
    }
}
