/*
 * Edits one project entry, made of an uploaded cover image and a chosen project, and returns it to
 * the caller as a Product. The screen starts empty when "isAdd" is true; otherwise it starts from
 * the "product" extra. Tapping the image asks for storage and camera permissions, then a photo is
 * taken or picked and uploaded through FileService, and the returned URL becomes the cover.
 * Tapping the type opens CheckProjectActivity to pick a project. Both results come back through
 * onActivityResult, and Save returns the product only when both parts are set.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.CheckProjectActivity;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.FileService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

public class WeChatServiceActivity extends BaseAc implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery, crop and
     * project-picker results apart.
     */
    private static final int SHOP_CUT_IMAGE = 50003;
    private static final int SHOP_SELECT_PHOTO = 50002;
    private static final int SHOP_TAKE_PHOTO = 50001;
    private static final int SELECTED_FINISH = 50004;
    private ImageView iv_banner;
    private TextView tv_type_name;
    private TextView tv_type;
    /**
     * Target of the last camera capture; the camera result reads this field back, so it must be
     * set before takePhoto is launched.
     */
    private File file;
    private String folderName = "";
    private boolean isAdd;
    private Product product = new Product();
    /**
     * Last uploaded cover URL, kept apart from product so it can be reapplied when product is
     * replaced by a newly picked project.
     */
    private String banner = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_banner_setting);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (!isAdd) {
            product = (Product) getIntent().getSerializableExtra("product");
        }
        setTitle("设置项目");
        setRightText("保存");
        initView();
    }

    private void initView() {
        folderName = Tools.createFolderName();
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type_name.setText("选择项目");
        if (!isAdd) {
            banner = product.getWxCover();
            aq.id(iv_banner).image(product.getWxCover());
            tv_type.setText(product.getName());
        }
        iv_banner.setOnClickListener(this);
        tv_type.setOnClickListener(this);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The cover is checked before the code, so when both are missing only the image message is
        // shown.
        if (Strings.isNull(product.getWxCover())) {
            UIUtils.showToast(this, "请上传图片");
        } else if (Strings.isNull(product.getCode())) {
            UIUtils.showToast(this, "请选择项目");
        } else {
            Intent intent = new Intent();
            intent.putExtra("product", product);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A new Bundle is built on each click, but only the tv_type branch uses it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_banner:
                showSelImg();
                break;
            case R.id.tv_type:
                bundle.putBoolean("isKe", true);
                bundle.putBoolean("isWeChat", true);
                GoPageUtil.goPage(this, CheckProjectActivity.class, bundle, SELECTED_FINISH);
                break;
        }
    }

    private void showSelImg() {
        AndPermission.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onGranted(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        new PWSelImg(WeChatServiceActivity.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.button0:
                                        // Each capture gets a fresh file name inside the folder
                                        // created in initView.
                                        file = new File(folderName, Tools.getPhotoFileName());
                                        Tools.takePhoto(file, aq, SHOP_TAKE_PHOTO);
                                        break;
                                    case R.id.button1:
                                        // The gallery pick receives the current file field, which
                                        // is still null if no photo has been taken on this screen.
                                        Tools.selectImage(file, aq, SHOP_SELECT_PHOTO);
                                        break;
                                }
                            }
                        }).show();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(WeChatServiceActivity.this, "拒绝将无法上传图片");
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                // Non-OK results, including cancellations, are ignored entirely.
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case SHOP_TAKE_PHOTO:
                    updateFile(file);
                    break;
                case SHOP_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            // This local file shadows the field, so a gallery pick does not change
                            // the file used by later camera results.
                            File file = new File(path);
                            updateFile(file);
                        }
                    }
                    break;
                case SHOP_CUT_IMAGE:
                    if (bundle != null) {
                        file = (File) bundle.getSerializable("file");
                        updateFile(file);
                    }
                    break;
                case SELECTED_FINISH:
                    if (data != null) {
                        // The picked product replaces the current one outright, so the cover is
                        // copied back from banner; for example, uploading an image and then
                        // choosing a project keeps the image.
                        product = (Product) data.getSerializableExtra("SELECTED_PRODUCT");
                        product.setWxCover(banner);
                        aq.id(tv_type).text(product.getName());
                    }
                    break;
            }
        }
    }

    /**
     * Uploads one file in the background. On success the first returned URL is shown and stored
     * both in banner and as the product cover; on failure nothing changes.
     */
    private void updateFile(final File file) {
        aq.action(new com.ralbevex.cynevio.base.Action<Photo>() {

            @Override
            public Photo action() {
                return FileService.getInstance().updateOneFile(file);
            }

            @Override
            public void callback(int rc, String url, Photo object, AjaxStatus status) {
                if (rc == 0) {
                    aq.id(iv_banner).image(object.getUrls().get(0));
                    banner = object.getUrls().get(0);
                    product.setWxCover(object.getUrls().get(0));
                }
            }
        });
    }
}
