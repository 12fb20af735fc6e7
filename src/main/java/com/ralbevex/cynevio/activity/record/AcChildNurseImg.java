/*
 * Shows the images of one album in a grid for picking. It rebuilds the album list from AlbumHelper
 * and takes the imageList of the album at the "position" extra. In single mode the adapter's
 * OnSingle callback returns the chosen path at once. In multi mode the adapter's text callback
 * shows the running count on the right button, and the right-button tap returns the adapter's
 * images list.
 */
package com.ralbevex.cynevio.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.ChildImgNurseAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.ImageItem;
import com.ralbevex.cynevio.util.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class AcChildNurseImg extends BaseAc {

    ChildImgNurseAdapter adapter;
    List<ImageItem> dataList;
    GridView gridView;
    AlbumHelper helper;
    ArrayList<String> images;
    private int type;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_child_nurse_img);
        setTitle("选择图片");
        setRightText("完成");
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            // Album index into the list from getImagesBucketList, which must match the order
            // AcAllNurseImg showed.
            int id = bundle.getInt("position");
            images = bundle.getStringArrayList("images");
            dataList = helper.getImagesBucketList(false).get(id).imageList;
            if (type == AcAllNurseImg.SINGLE_SELECT_IMG) {
                // The right button's text is cleared in single mode, where onRightClick does
                // nothing.
                setRightText("");
            }

            initWidget();
        }
    }

    private void initWidget() {
        gridView = (GridView) findViewById(R.id.record_gv_child_image);
        // A transparent selector means no pressed highlight is drawn on grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The adapter receives the caller's images list, and in multi mode its images field is
        // read back on confirm.
        adapter = new ChildImgNurseAdapter(this, images, dataList);
        gridView.setAdapter(adapter);
        if (type == AcAllNurseImg.SINGLE_SELECT_IMG) {
            adapter.setType(AcAllNurseImg.SINGLE_SELECT_IMG);
            adapter.setSingle(new ChildImgNurseAdapter.OnSingleListener() {
                @Override
                public void OnSingle(String path) {
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            adapter.setTextCallback(new ChildImgNurseAdapter.TextCallback() {
                @Override
                public void onListen(int count) {
                    setRightText("完成(" + count + ")");
                }
            });
        }
        // An item click only forces a redraw of the grid.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.notifyDataSetChanged();
            }
        });




        adapter.notifyDataSetChanged();
    }
    @Override
    public void onRightClick() {
        if (type != AcAllNurseImg.SINGLE_SELECT_IMG) {
            super.onRightClick();
            // adapter.images is copied into a new list for the "images" result, which
            // AcAllNurseImg forwards to its own caller.
            ArrayList<String> list = new ArrayList<>(adapter.images);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("images", list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the image loader's bitmap cache when the screen is destroyed.
        BitmapAjaxCallback.clearCache();
        super.onDestroy();
    }
}
