/*
 * Lets the user pick, crop and upload images for one kind of document chosen by the type extra,
 * then returns the resulting URL list to the caller. initViews seeds images and morePicList from
 * any URLs passed in, shows a sample picture and builds the grid. Tapping a filled cell shows that
 * image large; tapping the cell after the last image asks for storage and camera permission and
 * offers camera or gallery. Both sources go through a crop step in onActivityResult; the cropped
 * file is uploaded, its URL fills the tapped cell, and urlList is rebuilt from morePicList. The 完成
 * button hands urlList back in the starting intent, and ID cards need two images first.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.MyMorePicAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.MorePic;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataPicUploadActivity extends BaseAc implements MyMorePicAdapter.onCancelListener {
    /**
     * Request codes that tell the camera, gallery and crop results apart in onActivityResult.
     */
    private static final int PRODUCT_TAKE_PHOTO = 50001;
    private static final int PRODUCT_SELECT_PHOTO = 50002;
    private static final int PRODUCT_CUT_IMAGE = 50003;
    /**
     * Grid cell width: 100dp converted to pixels once, when the class loads.
     */
    private static final int imageWidth = Local.dip2px(100);
    private GridView gridView;
    /**
     * Camera target, and after cropping the cropped file. Its path is saved across recreation so a
     * camera result still finds it.
     */
    private File file;
    /**
     * URLs the caller passed in, which the adapter shows when the screen opens.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Folder, created once per launch, where camera photos are written.
     */
    private String folderName = "";
    private MyMorePicAdapter adapter;
    /**
     * Record of the cells currently filled; urlList is rebuilt from it after each add or removal.
     */
    private List<MorePic> morePicList = new ArrayList<MorePic>();
    private int onClickedPosition = 0;// 当前点击了第几个图片
    private Intent intent;
    private int type = 0;// 0:身份证,1:logo,2:营业执照
    /**
     * URLs currently shown and returned when 完成 is tapped; it starts as a copy of images.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_data_pic_upload);
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The activity must be started with extras, since bundle is used here without a null
        // check.
        type = bundle.getInt("type", 0);
        folderName = Tools.createFolderName();
        // Restores the camera target path written by onSaveInstanceState, so a photo taken before
        // the activity was recreated can still be cropped.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
        }
        ImageView imageView = aq.id(R.id.data_pic_Image).getImageView();
        // Copies the sample image's layout params so that each init method can set its own margins
        // on them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                imageView.getLayoutParams());
        // A type other than 0, 1 or 2 takes no branch, which leaves the title unset and the list
        // empty.
        switch (type) {
            case 0:// 身份证
                initIdCard(bundle, imageView, layoutParams);
                break;
            case 1:// 小程序logo
                initLogo(bundle, imageView, layoutParams);
                break;
            case 2:// 营业执照
                initBusiness(bundle, imageView, layoutParams);
                break;
        }
        // urlList starts out equal to the seeded images, so tapping a seeded cell shows it large
        // instead of starting a new pick.
        urlList.addAll(images);
        setRightText("完成");
        initView();
    }

    /**
     * Seeds one license URL if one was passed and shows the sample license image, fitted and given
     * its own margins, with default_card_icon if the load fails.
     */
    private void initBusiness(Bundle bundle, ImageView imageView, LinearLayout.LayoutParams layoutParams) {
        setTitle("营业执照");
        aq.id(R.id.data_pic_upload_head_text).text(getString(R.string.mini_business_hint));
        aq.id(R.id.data_pic_upload_num_limit_text).visible().text(getString(R.string.mini_text_hint_two));
        String imageYingYeZhiZhao = bundle.getString("imageYingYeZhiZhao");
        if (imageYingYeZhiZhao != null) {
            images.add(imageYingYeZhiZhao);
            MorePic morePic = new MorePic();
            morePic.setCover(imageYingYeZhiZhao);
            morePicList.add(morePic);
        }
        layoutParams.setMargins(Local.dip2px(28), Local.dip2px(18), Local.dip2px(27), Local.dip2px(50));
        imageView.setLayoutParams(layoutParams);
        Glide.with(this)
                .load("http://cdn.app.example/xiaochengxu/images/yingyezhizhao.png")
                .fitCenter()
                .error(R.drawable.default_card_icon)
                .crossFade()
                .into(imageView);
    }

    /**
     * Same steps as the license screen, but for a single logo URL with the logo hint texts and
     * margins.
     */
    private void initLogo(Bundle bundle, ImageView imageView, LinearLayout.LayoutParams layoutParams) {
        setTitle("小程序logo");
        aq.id(R.id.data_pic_upload_head_text).text(getString(R.string.mini_logo_text_hint));
        aq.id(R.id.data_pic_upload_num_limit_text).visible().text(getString(R.string.mini_text_hint_two));
        String imageClientLogo = bundle.getString("imageClientLogo");
        if (imageClientLogo != null) {
            images.add(imageClientLogo);
            MorePic morePic = new MorePic();
            morePic.setCover(imageClientLogo);
            morePicList.add(morePic);
        }
        layoutParams.setMargins(Local.dip2px(16), Local.dip2px(18), Local.dip2px(16), Local.dip2px(54));
        imageView.setLayoutParams(layoutParams);
        Glide.with(this)
                .load("http://cdn.app.example/xiaochengxu/images/clientLogo.png")
                .fitCenter()
                .error(R.drawable.default_card_icon)
                .crossFade()
                .into(imageView);
    }

    /**
     * Both sides of the card are required: the two URLs are added only when both extras are
     * present, and a single one is ignored.
     */
    private void initIdCard(Bundle bundle, ImageView imageView, LinearLayout.LayoutParams layoutParams) {
        setTitle("身份证");
        aq.id(R.id.data_pic_upload_head_text).text(getString(R.string.mini_id_card_text_hint));
        aq.id(R.id.data_pic_upload_num_limit_text).visible().text(getString(R.string.mini_id_card_text_hint_two));
        String imageShenFenZheng = bundle.getString("imageShenFenZheng");
        String imageShenFenZheng1 = bundle.getString("imageShenFenZheng1");
        if (imageShenFenZheng != null && imageShenFenZheng1 != null) {
            images.add(imageShenFenZheng);
            images.add(imageShenFenZheng1);
            MorePic morePic0 = new MorePic();
            MorePic morePic1 = new MorePic();
            morePic0.setCover(imageShenFenZheng);
            morePic1.setCover(imageShenFenZheng1);
            morePicList.add(morePic0);
            morePicList.add(morePic1);
        }
        layoutParams.setMargins(Local.dip2px(68), Local.dip2px(18), Local.dip2px(68), Local.dip2px(43));
        imageView.setLayoutParams(layoutParams);
        Glide.with(this)
                .load("http://cdn.app.example/xiaochengxu/images/shenfenzheng.png")
                .fitCenter()
                .error(R.drawable.default_card_icon)
                .crossFade()
                .into(imageView);
    }

    private void initView() {
        gridView = (GridView) searchViewById(R.id.activity_id_card_image_grid);
        // A transparent selector, so tapping a cell shows no highlight.
        gridView.setSelector(new ColorDrawable(0));
        // The adapter is given 2 for ID cards, matching the two card sides, and 1 for the other
        // types.
        adapter = new MyMorePicAdapter(this, gridView, type == 0 ? 2 : 1, imageWidth);// 展示多图
        adapter.setData(images);
        adapter.setOnCancelClickListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击条目
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIUtils.hideKeyboard(getWindow().peekDecorView());
                // Positions below urlList.size() hold an image and open the large view; any other
                // position is recorded and starts a pick. For example, with one URL, position 0
                // opens the preview and position 1 starts picking.
                if (urlList.size() > 0 && position < urlList.size()) {
                    UIUtils.getBigImg(urlList.get(position), DataPicUploadActivity.this);// 查看大图
                } else { // 选择
                    onClickedPosition = position;
                    doSelectPic();
                }

            }
        });
    }

    @Override
    public void onRightClick() {
        if (type == 0 && urlList.size() < 2) {
            UIUtils.showToast(this, getString(R.string.mini_id_card_text_hint_two));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urlList", urlList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 选择图片，需要相机和存储权限
     */
    private void doSelectPic() {
        // The picker appears only after all three permissions are granted; a denial shows a toast
        // instead.
        AndPermission.with(this).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                new PWSelImg(DataPicUploadActivity.this).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button0: {
                                // Each camera shot gets a fresh file name inside folderName, and
                                // the field keeps it so onActivityResult can crop that file.
                                file = new File(folderName, Tools.getPhotoFileName());
                                Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);
                                break;
                            }
                            case R.id.button1:
                                // A gallery pick reports the chosen path back through the path
                                // extra of the result.
                                Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);
                                break;
                        }
                    }
                }).show();
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                UIUtils.showToast(DataPicUploadActivity.this, "拒绝将无法上传图片");
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path in case the activity is recreated while the camera is open.
        if (file != null) {
            outState.putString("file", file.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including a cancelled crop.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }

            switch (requestCode) {
                case PRODUCT_TAKE_PHOTO: // 拍照
                    // The camera wrote its picture into the file field, so that file is what gets
                    // cropped.
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;

                case PRODUCT_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            // This local variable shadows the field, so a gallery pick leaves the
                            // field unchanged until the crop result comes back.
                            File file = new File(path);
                            Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;

                case PRODUCT_CUT_IMAGE:
                    if (bundle != null) {
                        // The crop result carries the cropped File in the file extra; it replaces
                        // the field and is then uploaded.
                        file = (File) bundle.getSerializable("file");
                        doUpdateFile();
                    }
                    break;
            }
        }
    }

    /**
     * 文件上传接口
     */
    private void doUpdateFile() {
        // Sends the one current file as the multipart part pic0 to the upload path. On success the
        // reply is parsed as a Photo and its first URL is added; httpError does nothing, so a
        // failed upload leaves the grid unchanged.
        Map<String, File> files = new HashMap<String, File>();
        List<File> fileList = new ArrayList<File>();
        fileList.add(file);
        for (int i = 0; i < fileList.size(); i++) {
            File file2 = fileList.get(i);
            files.put("pic" + i, file2);
        }
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, files, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String msg) {
                Photo photo = Photo.getFromJson(msg);
                // The raw response is logged only when debug mode is on.
                if (Config.isDebug) {
                    Logger.i(msg);
                }
                if (photo != null) {
                    addMorePic(photo.getUrls().get(0));
                }
            }

            @Override
            public void httpError() {

            }

        }, "files");
        imageUploadAsyncTask.execute();
    }

    // 添加图片
    private void addMorePic(String cover) {
        // The new URL is appended when the tapped cell sits just past the end and otherwise
        // replaces that cell. For example, with one image, tapping position 1 gives
        // onClickedPosition 1, which equals the size 1, so the URL is appended.
        MorePic morePic = new MorePic();
        morePic.setCover(cover);
        if (onClickedPosition == morePicList.size()) {
            morePicList.add(morePic);
        } else {
            morePicList.set(onClickedPosition, morePic);
        }
        updateSelectMorePic();
    }

    private void updateSelectMorePic() {
        // Builds a new list each time, so the list handed back on 完成 matches morePicList.
        urlList = new ArrayList<>();
        if (morePicList != null && morePicList.size() > 0) {
            for (MorePic morePic : morePicList) {
                urlList.add(morePic.getCover());
            }
        }
        adapter.setData(urlList);
        // The adapter is reattached to the grid and notified so the new cells are drawn.
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelClick(int position) {
        morePicList.remove(position);
        updateSelectMorePic();
    }

}
