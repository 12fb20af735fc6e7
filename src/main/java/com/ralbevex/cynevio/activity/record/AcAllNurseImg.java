/*
 * Shows the device's image albums, taken from AlbumHelper, in a grid. Tapping an album opens
 * AcChildNurseImg at that album index, passing along the caller's current image paths. The "type"
 * extra chooses single-pick mode (SINGLE_SELECT_IMG) or multi-pick mode, which differ only in how
 * the child screen is started. When the child returns RESULT_OK, its extras are copied into this
 * screen's result and it finishes, so the choice passes straight through to whoever opened this
 * screen.
 */
package com.ralbevex.cynevio.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.ImageBucketAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.ImageBucket;
import com.ralbevex.cynevio.util.AlbumHelper;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.ArrayList;
import java.util.List;

public class AcAllNurseImg extends BaseAc {

    ImageBucketAdapter adapter;
    AlbumHelper helper;
    List<ImageBucket> dataList;
    GridView gridView;
    ArrayList<String> images;
    private int type;

    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * Request codes that onActivityResult routes by. SINGLE_SELECT_IMG is also sent to the child
     * as its "type" value.
     */
    private final static int ADD_NURSE_IMAGE = 88;
    public static final int SINGLE_SELECT_IMG = 99;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_img_bucket);
        setTitle("图片");
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is loaded and the grid gets no adapter.
        if (bundle != null) {
            type = bundle.getInt("type");
            initData();
            if (type == SINGLE_SELECT_IMG) {
                initSingle();
            } else {
                initWidget();
            }
        }
    }



    /**
     * Must run before initSingle or initWidget, because those hand dataList to the adapter and
     * pass images on. images is null if the extra is absent.
     */
    private void initData() {
        dataList = helper.getImagesBucketList(false);
        images = getIntent().getStringArrayListExtra("images");

    }


    @Override
    protected void onDestroy() {
        // Empties the image loader's bitmap cache when the screen is destroyed.
        BitmapAjaxCallback.clearCache();
        super.onDestroy();
    }

    private void initSingle() {
        gridView = (GridView) findViewById(R.id.record_gv_all_image);
        adapter = new ImageBucketAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", SINGLE_SELECT_IMG);
                bundle.putStringArrayList("images", images);
                // position is the album index, which the child uses to index a freshly fetched
                // album list, so both screens depend on the same album order.
                bundle.putInt("position", position);
                // SINGLE_SELECT_IMG is passed as the request code, and onActivityResult handles it
                // for this mode.
                GoPageUtil.goPage(AcAllNurseImg.this, AcChildNurseImg.class, bundle, SINGLE_SELECT_IMG);
            }
        });
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
    }

    private void initWidget() {
        gridView = (GridView) findViewById(R.id.record_gv_all_image);
        adapter = new ImageBucketAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // No "type" extra is sent, so the child reads type 0 and runs in multi-select
                // mode.
                Intent exit = new Intent(AcAllNurseImg.this, AcChildNurseImg.class);
                exit.putExtra("position", position);
                exit.putExtra("images", images);
                startActivityForResult(exit, ADD_NURSE_IMAGE);
            }
        });
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches forward the child's extras unchanged: an "images" list in multi mode, a
        // "path" in single mode. A cancelled child leaves this screen open.
        switch (requestCode) {
            case ADD_NURSE_IMAGE:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtras(data.getExtras());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case SINGLE_SELECT_IMG:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtras(data.getExtras());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }

    }
}
