/*
 * Shows one or more images full screen in a swipeable pager, starting at a requested page.
 * initViews fills urls from the extras once, moves an out-of-range start page back to the first,
 * then wires the pager and its page listener. ImagePagerAdapter builds a fitted ImageView for each
 * page from urls, and showIndex keeps the counter in step with the selected page. Tapping any page
 * closes the screen.
 */
package com.ralbevex.cynevio.activity.record;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：lstLargeUrl（图片地址列表）从 position 那张开始左右翻；
 * 或只给 largeUrl 一张。点图片关闭。
 */
public class AcImageShower extends BaseAc {
    /**
     * Filled only in initViews, before the adapter is set. The adapter reads its size and entries
     * directly.
     */
    private List<String> urls = new ArrayList<String>();
    private TextView indexText;

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_image_shower);
        Bundle b = getIntent().getExtras();
        int position = 0;
        if (b != null) {
            // A list under lstLargeUrl wins. The single largeUrl is read only when that list is
            // absent, and is skipped when Strings.isNull rejects it.
            List<String> list = (List<String>) b.getSerializable("lstLargeUrl");
            if (list != null) {
                urls.addAll(list);
            } else if (!Strings.isNull(b.getString("largeUrl"))) {
                urls.add(b.getString("largeUrl"));
            }
            position = b.getInt("position", 0);
        }
        // An out-of-range start falls back to the first page: position 5 with 3 images gives 0.
        // With no images the pager simply has no pages.
        if (position < 0 || position >= urls.size()) {
            position = 0;
        }
        indexText = (TextView) findViewById(R.id.tv_image_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_shower);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(position);
        // Called directly so the counter is set even when the pager reports no page change, as
        // when it already sits on the requested page (position 0).
        showIndex(position);
    }

    private void showIndex(int position) {
        // 只有一张时不显示页码
        if (urls.size() > 1) {
            indexText.setVisibility(View.VISIBLE);
            // Pages are shown 1-based: position 2 of 5 images reads 3/5.
            indexText.setText((position + 1) + "/" + urls.size());
        } else {
            indexText.setVisibility(View.GONE);
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its own new ImageView. That view is also the page's key object,
            // matched by identity in isViewFromObject and removed in destroyItem.
            ImageView imageView = new ImageView(AcImageShower.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            GlideUtil.loadImageWithSize(AcImageShower.this, urls.get(position), imageView, R.drawable.default_cover, R.drawable.default_cover);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
