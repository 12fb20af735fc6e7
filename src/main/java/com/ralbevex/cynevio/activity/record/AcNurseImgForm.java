/*
 * Full-screen pager for previewing a list of image paths, with buttons to leave, delete the
 * current image, or confirm. One ImageView per path is made up front, and the adapter loads a
 * page's bitmap when that page is instantiated. Local paths load from a file and are marked in
 * loaded so they are not decoded twice, while other paths load by URL. listViews, loaded and
 * images are parallel lists indexed by page. The count field, set by the page listener, says which
 * index delete removes. Confirming, or deleting the last image, returns the images list as the
 * result.
 */
package com.ralbevex.cynevio.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.util.Local;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */
public class AcNurseImgForm extends BaseAc {

    private ViewPager pager;
    private ArrayList<View> listViews = null;
    private MyPageAdapter adapter;
    private int count;
    /**
     * Screen width in pixels, used as the target width when loading bitmaps.
     */
    public static final int imageWidth = Local.getWidthPx();
    private RelativeLayout photoeRelativeLayout;
    private ArrayList<String> images;
    /**
     * Entry i becomes true once page i's local file has been decoded.
     */
    private List<Boolean> loaded;
    /**
     * Defaults to true when the extra is absent.
     */
    private boolean isLocal;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_nurse_img_form);
        setTitle("查看图片");
        photoeRelativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        // Alpha 0x70 gives a semi-transparent black backdrop.
        photoeRelativeLayout.setBackgroundColor(0x70000000);
        images = getIntent().getStringArrayListExtra("images");
        isLocal = getIntent().getBooleanExtra("isLocal", true);
        Button exit = (Button) findViewById(R.id.photo_bt_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button del = (Button) findViewById(R.id.photo_bt_del);
        
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one page left, deleting clears images and returns an empty list instead of
                // leaving an empty pager.
                if (listViews.size() == 1) {
                    images.clear();
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("images", images);
                    setResult(RESULT_OK, intent);
                    AcNurseImgForm.this.onBackPressed();
                } else {
                    pager.removeAllViews();
                    // Removing the same index from all three lists keeps them aligned page for
                    // page.
                    listViews.remove(count);
                    loaded.remove(count);
                    images.remove(count);
                    adapter.setListViews(listViews);
                    // getItemPosition returns POSITION_NONE, so this notify rebuilds every page
                    // from the shortened list.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        Button send = (Button) findViewById(R.id.photo_bt_enter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("images", images);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(pageChangeListener);

        // This local count only sizes the lists, and the selected-page field of the same name is
        // left unchanged here.
        int count = images.size();
        listViews = new ArrayList<>(count);
        loaded = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(this);
            img.setBackgroundColor(Color.BLACK);
            img.setImageBitmap(null);
            img.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listViews.add(img);
            loaded.add(false);
        }

        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        // The "ID" extra is the starting page, 0 by default.
        int id = getIntent().getIntExtra("ID", 0);
        pager.setCurrentItem(id);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Records the selected page for the delete button.
            count = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> listViews = new ArrayList<>();

        /**
         * The activity's list object is shared, so removals made there show up here.
         */
        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;
        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
        }

        public int getCount() {
            return listViews.size();
        }

        public void finishUpdate(View container) {
        }

        /**
         * getCount is the list size, so for positions 0..n-1 the modulo leaves the index
         * unchanged.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(listViews.get(position % getCount()));
        }

        public Object instantiateItem(View container, final int position) {
            final int index = position%getCount();
            View child = listViews.get(index);
            // Any exception from adding the view is ignored, and the view is still returned.
            try {
                ((ViewPager) container).addView(child, 0);
            } catch (Exception e) {
            }
            if (isLocal) {
                // Comparing with Boolean.TRUE skips a page whose file has already been decoded.
                if (!Boolean.TRUE.equals(loaded.get(index))) {
                    aq.id(child).image(new File(images.get(index)), false, imageWidth, new BitmapAjaxCallback() {
                        {
                            // Turns on automatic rotation for the decoded image.
                            rotate(true);//开启自动旋转
                        }



                        @Override
                        protected Bitmap fileGet(String url, File file, AjaxStatus status) {
                            Bitmap bmp = super.fileGet(url, file, status);
                            if (bmp != null) {
                                loaded.set(index, true);
                            }
                            return bmp;
                        }
                    });
                }
            } else {
                // Remote images are not tracked in loaded. They load with memory and file caching
                // off, at imageWidth, with no fallback image.
                aq.id(child).image(images.get(index), false, false, imageWidth, 0);
            }



            return child;

        }

        public int getItemPosition(Object object) {

            // Every page reports POSITION_NONE, so any notifyDataSetChanged recreates all pages.
            return POSITION_NONE;

        }

        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view.
            return view == object;
        }
    }


}
