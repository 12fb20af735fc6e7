/*
 * Lets the user pick one of two group-buy play styles and opens PlayWaySettingActivity with
 * PLAY_WAY_TYPE set to 1 or 2. When that screen returns RESULT_OK with data, the same result is
 * passed back to this screen's caller and this screen closes.
 */
package com.ralbevex.cynevio.activity.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.util.GoPageUtil;

public class GroupShoppingPlayWayActivity extends BaseAc implements View.OnClickListener{

    private final int PLAY_WAY_SETTING = 5005;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_play_way);
        setTitle("拼团玩法");
        findViewById(R.id.play_way_one_image).setOnClickListener(this);
        findViewById(R.id.play_way_two_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Each of the two registered image views maps to a type; any other id would send a bundle
        // without PLAY_WAY_TYPE.
        switch (v.getId()){
            case R.id.play_way_one_image:
                bundle.putInt("PLAY_WAY_TYPE",1);
                break;
            case R.id.play_way_two_image:
                bundle.putInt("PLAY_WAY_TYPE",2);
                break;
        }
        GoPageUtil.goPage(this, PlayWaySettingActivity.class, bundle,PLAY_WAY_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a result without data, keeps this screen open for another choice.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
