/*
 * Shows two ranking pages of TokerRankFragment, built with arguments 1 and 2, under two title tabs
 * that each take half the screen width. Tapping a tab moves the ViewPager. Every page change,
 * whether by swipe or tap, goes through onPageSelected, which slides the cursor under the new tab
 * and recolors the titles. currentIndex remembers the page the cursor last moved to, so each
 * animation starts from there. The right title action opens SfUpdateVersionActivity.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.fragment.miniprogram.TokerRankFragment;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;

/**
 * 功能描述：拓客排行榜
 */
public class TokerRankListActivity extends BaseAc implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TokerRankFragment fragment1;
    private TokerRankFragment fragment2;
    private HorizontalScrollView scroll_view;
    private LinearLayout llt_title;
    /**
     * Half the screen width in pixels; it is both the width of each tab and the cursor's step per
     * page.
     */
    private int subTitleWidth;
    private TextView tx_cus_num;
    private TextView tx_money;
    private View cursor;
    /**
     * Page the cursor was last animated to; it starts at 0, matching the first tab.
     */
    private int currentIndex;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_toker_rank_list);
        setTitle("拓客排行榜");
        fragment1 = new TokerRankFragment();
        // The fragment returned by newInstance is the one used, replacing the object built on the
        // line before.
        fragment1 = fragment1.newInstance(1);
        fragment2 = new TokerRankFragment();
        fragment2 = fragment2.newInstance(2);
        fragments.add(fragment1);
        fragments.add(fragment2);
        scroll_view = (HorizontalScrollView) findViewById(R.id.scroll_view);
        llt_title = (LinearLayout) findViewById(R.id.llt_title);
        tx_cus_num = (TextView) findViewById(R.id.tx_cus_num);
        tx_money = (TextView) findViewById(R.id.tx_money);
        cursor = findViewById(R.id.cursor);
        tx_cus_num.setOnClickListener(this);
        tx_money.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.ac_toker_rank_list_view_pager);

        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // For example, a 1080px wide screen gives 540px per tab.
        subTitleWidth = dm.widthPixels / 2;

        //动态设置标题栏宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = subTitleWidth;
        layoutParams.height = Local.dip2px(40);
        tx_cus_num.setLayoutParams(layoutParams);
        tx_money.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams cursorlayoutParams = new RelativeLayout.LayoutParams(cursor.getLayoutParams());
        // Centers a 55dp span under the first tab, 40dp down. With 540px tabs at density 3, the
        // left margin is 270 - 165/2 = 270 - 82 = 188px.
        cursorlayoutParams.setMargins(subTitleWidth / 2 - Local.dip2px(55) / 2, Local.dip2px(40), 0, 0);
        cursor.setLayoutParams(cursorlayoutParams);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right title text is drawn white.
        aq.id(R.id.tv_righticon).getTextView().setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onRightClick() {//右侧点击事件，切换到标准版申请升级页面
        super.onRightClick();
        GoPageUtil.goPage(this, SfUpdateVersionActivity.class);
        UIUtils.anim2Left(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Slides from the old tab offset to the new one; for example, page 0 to 1 with 540px tabs
        // moves from 0 to 540px. Fill-after keeps the cursor there, since its layout margin never
        // changes.
        Animation animation = new TranslateAnimation(currentIndex * subTitleWidth, position * subTitleWidth, 0, 0);

        //记住当前页，下一次位移就从当前页开始移动
        currentIndex = position;

        //动画结束后保持位置不变
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        //位移时间
        animation.setDuration(300);
        cursor.startAnimation(animation);
        // Focuses the title child at this page index, which lets the horizontal scroll view bring
        // it into view.
        llt_title.getChildAt(position).requestFocus();
        changeColor(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_cus_num:
                // setCurrentItem reaches onPageSelected only when the page actually changes, so
                // the cursor and colors follow the tap.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tx_money:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * The selected tab gets the first color and the other tab the second; only positions 0 and 1
     * are handled.
     */
    private void changeColor(int position) {
        int[] colors = new int[2];
        for (int i = 0; i < 2; i++) {
            if (i == position) {
                colors[i] = Color.parseColor("#FF545B");
            } else {
                colors[i] = Color.parseColor("#333333");
            }
        }
        tx_cus_num.setTextColor(colors[0]);
        tx_money.setTextColor(colors[1]);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from the prebuilt fragments list, so page 0 is the argument-1 fragment
            // and page 1 is the argument-2 one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
