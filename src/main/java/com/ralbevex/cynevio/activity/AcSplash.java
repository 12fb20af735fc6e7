/*
 * Guide screen. A ViewPager shows two inflated pages, and three buttons lead to login, experience
 * login or registration. The guided flag in Local is set as soon as the pages are built, before
 * the user chooses anything. Only the login paths finish this activity; experience and register
 * leave it on the back stack.
 */
package com.ralbevex.cynevio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.RegisterInfo;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;

public class AcSplash extends BaseAc implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private final static int REFRESH_UI = 0;

    private WebView mWebView;

    private ViewPager viewPager;

    private ArrayList<View> views;

    public float startX;
    public float endX;

    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case REFRESH_UI:
                    break;
            }
        }

        ;
    };


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_splash);

        aq.id(R.id.splash_tv_login).clicked(this);
        aq.id(R.id.splash_tv_experience).clicked(this);
        aq.id(R.id.splash_tv_register).clicked(this);

        viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
        views = new ArrayList<View>();
        views.add(getViewPager(R.layout.n_unit_splash0));
        View splash3 = getLayoutInflater().inflate(R.layout.n_unit_splash1, null);
        // The whole second page acts like the login button: it opens AcLogin and finishes the
        // guide.
        splash3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcSplash.this, AcLogin.class);
                UIUtils.anim2Up(AcSplash.this);
                finish();
            }
        });
        views.add(splash3);
        MyPagerAdapter adapter = new MyPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        Local.setGuided();
    }

    private View getViewPager(int resId) {
        return getLayoutInflater().inflate(resId, null);
    }


    /**
     * Pages are the prebuilt views themselves, so isViewFromObject matches by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public MyPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount equals the list size, so position % size is just position; for example 1 %
            // 2 = 1 for the second page.
            int size = views.size();
            // destroyItem leaves pages attached, so a revisited page can be added to the container
            // again while it still has a parent. The resulting exception is swallowed and the same
            // view is returned.
            try {
                ((ViewPager) container).addView(views.get(position % size), 0);
            } catch (Exception e) {
            }
            return views.get(position % size);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_tv_experience:

                GoPageUtil.goPage(this, AcExperienceLogin.class);
                UIUtils.anim2Up(this);
                break;
            case R.id.splash_tv_login:
                GoPageUtil.goPage(this, AcLogin.class);
                UIUtils.anim2Up(this);
                finish();
                break;
            case R.id.splash_tv_register:
                // Registration starts with regiestUserType 1, the same value the login screens'
                // registration prompt uses.
                RegisterInfo info = new RegisterInfo();
                info.regiestUserType = 1;
                Bundle b = new Bundle();
                b.putSerializable("info", info);
                GoPageUtil.goPage(this, RegisterActivity.class, b);
                UIUtils.anim2Up(this);
                break;
        }
    }
}
