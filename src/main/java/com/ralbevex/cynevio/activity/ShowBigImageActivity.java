/*
 * Shows one image full-screen, loaded from the imageid string extra, and closes when the root
 * layout is tapped.
 */
package com.ralbevex.cynevio.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;

/**
 * 显示大图，点击关闭
 *
 */
public class ShowBigImageActivity extends BaseAc implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_showbigimage);
        // getExtras() is read without a null check, so callers must pass imageid.
        aq.id(R.id.iv_big_image).image(getIntent().getExtras().getString("imageid"));
        aq.id(R.id.rl_showbigimage_activity).getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * The pager and click callbacks are empty; only the root listener above reacts to touches.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {

    }
}
