/*
 * Edits one WeChat banner, either a new one or the one passed in the "banner" extra, and hands it
 * back to the caller with RESULT_OK when the user saves. The isHui flag, read from the starting
 * intent, switches the screen between two modes: it decides which image field is written, which
 * rows are shown and what saving checks. An image is picked through a permission-gated popup,
 * uploaded, and its URL stored on the banner. A type picked from a wheel popup drives whether a
 * related product or project must be chosen in another screen, whose result fills the banner's
 * relation code and name.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.CheckProjectActivity;
import com.ralbevex.cynevio.activity.product.SelectProductMoreActivity;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.WeChat;
import com.ralbevex.cynevio.service.FileService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.ui.pop.PWStringWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.type.ParamProductType;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

public class WeChatBannerSettingActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {

    /**
     * Holds the camera target between the take-photo request and onActivityResult, where the
     * SHOP_TAKE_PHOTO case uploads this same field.
     */
    private File file;
    /**
     * Request codes that onActivityResult switches on to tell apart results from the camera,
     * gallery, crop and selection screens.
     */
    private static final int SHOP_TAKE_PHOTO = 50001;
    private static final int SHOP_SELECT_PHOTO = 50002;
    private static final int SHOP_CUT_IMAGE = 50003;
    private static final int SELECTED_FINISH = 50004;
    /**
     * Set once in initView; new camera files are created in this folder.
     */
    private String folderName = "";

    /**
     * Kept as a field because onEvent reads its item list to turn the picked index back into an
     * ItemModel, so onEvent relies on a tv_type click having created it.
     */
    private PWStringWheel shopSpinner;

    /**
     * Starts empty for add mode and is replaced by the intent's "banner" extra in edit mode; this
     * object is what gets returned on save.
     */
    public WeChat weChatBanner = new WeChat();
    private ImageView iv_banner;
    private TextView tv_name, tv_product, tv_type;
    private EditText et_link;
    private LinearLayout ll_product, ll_ed, ll_type;
    private boolean isAdd;

    private boolean isHui;

    /**
     * Stays "0" for a new banner until a type is picked; while it matches neither CHANPIN nor
     * XIANGMU, clicking tv_product does nothing and save asks for no relation code.
     */
    private String type = "0";
    /**
     * Extra key that the product and project selection screens' results are read with.
     */
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_banner_setting);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        isHui = getIntent().getBooleanExtra("isHui", false);
        if (!isAdd) {
            // Edit mode needs the "banner" extra; without it the getType call on the next line
            // would throw.
            weChatBanner = (WeChat) getIntent().getSerializableExtra("banner");
            type = weChatBanner.getType();
        }
        if (isHui) {
            setTitle("活动管理");
        } else {
            setTitle("banner管理");
        }
        setRightText("保存");
        // Runs only after the flags and banner are set, because initView reads all of them.
        initView();
    }

    private void initView() {
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_product = (LinearLayout) findViewById(R.id.ll_product);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_product = (TextView) findViewById(R.id.tv_product);
        ll_ed = (LinearLayout) findViewById(R.id.ll_ed);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        et_link = (EditText) findViewById(R.id.et_link);

        // In isHui mode the type row is hidden, so type is never picked and save checks only the
        // covers image.
        if (isHui) {
            ll_ed.setVisibility(View.VISIBLE);
            ll_type.setVisibility(View.GONE);
        }
        folderName = Tools.createFolderName();
        if (!isAdd) {
            if (isHui) {
                aq.id(iv_banner).image(weChatBanner.getCovers());
                et_link.setText(Strings.text(weChatBanner.getRelationCode()));
            } else {
                aq.id(iv_banner).image(weChatBanner.getCover());
                // Maps the stored type code to its label and shows the related-item row only for
                // CHANPIN or XIANGMU; any other code is shown as the no-jump choice.
                if (weChatBanner.getType().equals("CHANPIN")) {
                    tv_type.setText("商品");
                    tv_product.setText(weChatBanner.getObjName());
                    ll_product.setVisibility(View.VISIBLE);
                    tv_name.setText("关联产品");
                } else if (weChatBanner.getType().equals("XIANGMU")) {
                    tv_type.setText("项目");
                    tv_product.setText(weChatBanner.getObjName());
                    ll_product.setVisibility(View.VISIBLE);
                    tv_name.setText("关联项目");
                } else {
                    tv_type.setText("无跳转");
                    ll_product.setVisibility(View.GONE);
                }
            }
        }

        iv_banner.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_product.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_banner:
                showSelImg();
                break;
            case R.id.tv_type:
                // A new wheel is built on each click and replaces the field that onEvent later
                // reads.
                shopSpinner = new PWStringWheel(this, ParamProductType.getWechat());
                shopSpinner.setOnOKListener(this);
                shopSpinner.show(v);
                break;
            case R.id.tv_product:
                // Both selection screens reply with the same request code, so onActivityResult
                // handles a product and a project the same way.
                if (type.equals("CHANPIN")) {
                    bundle.putBoolean("isKe", true);
                    bundle.putBoolean("isWeChat", true);
                    GoPageUtil.goPage(this, SelectProductMoreActivity.class, bundle, SELECTED_FINISH);
                } else if (type.equals("XIANGMU")) {
                    bundle.putBoolean("isKe", true);
                    bundle.putBoolean("isWeChat", true);
                    GoPageUtil.goPage(this, CheckProjectActivity.class, bundle, SELECTED_FINISH);
                }
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        // Checks run in order and the first missing field shows a toast and returns without
        // setting a result. For example, with type CHANPIN, a cover set and an empty relation
        // code, the product prompt is shown and the screen stays open.
        if (!isHui) {
            if (Strings.isNull(weChatBanner.getCover())) {
                UIUtils.showToast(this, "请上传图片");
                return;
            }
            if (Strings.isNull(weChatBanner.getType())) {
                UIUtils.showToast(this, "请选择类型");
                return;
            }
            // Reads the type field rather than the banner's type; onEvent keeps the two equal.
            if (type.equals("CHANPIN")) {
                if (Strings.isNull(weChatBanner.getRelationCode())) {
                    UIUtils.showToast(this, "请选择商品");
                    return;
                }
            } else if (type.equals("XIANGMU")) {
                if (Strings.isNull(weChatBanner.getRelationCode())) {
                    UIUtils.showToast(this, "请选择项目");
                    return;
                }
            }
        } else {
            if (Strings.isNull(weChatBanner.getCovers())) {
                UIUtils.showToast(this, "请上传图片");
                return;
            }
        }
        // The whole edited banner is sent back under the same "banner" key it was read from.
        Intent intent = new Intent();
        intent.putExtra("banner", weChatBanner);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showSelImg() {
        // All three permissions are requested together and the picker popup opens only when they
        // are granted.
        AndPermission.with(this)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        new PWSelImg(WeChatBannerSettingActivity.this)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switch (view.getId()) {
                                            case R.id.button0:// 拍照
                                                // A fresh file name is made for each photo and kept
                                                // in the field so the result handler can upload it.
                                                file = new File(folderName,
                                                        Tools.getPhotoFileName());
                                                Tools.takePhoto(file, aq,
                                                        SHOP_TAKE_PHOTO);
                                                break;
                                            case R.id.button1:// 从相册选择
                                                Tools.selectImage(file, aq,
                                                        SHOP_SELECT_PHOTO);
                                                break;
                                        }
                                    }
                                })
                                .show();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(WeChatBannerSettingActivity.this, "拒绝将无法上传图片");
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely and leave the banner unchanged.
        if (resultCode == RESULT_OK) {

            // These extras are used only by the crop case.
            Bundle bd = null;
            if (data != null) {
                bd = data.getExtras();
            }
            String path = null;
            switch (requestCode) {
                case SHOP_SELECT_PHOTO:
                    if (data != null) {
                        path = data.getStringExtra("path");
                        if (path != null) {
                            // This local file shadows the field, so a gallery pick leaves the
                            // camera file field untouched.
                            File file = new File(path);
                            updateFile(file);
                        }
                    }
                    break;
                case SHOP_TAKE_PHOTO:
                    updateFile(file);
                    break;
                case SHOP_CUT_IMAGE:
                    if (bd != null) {
                        // The crop case replaces the field with the file carried in the result
                        // extras before uploading it.
                        file = (File) bd.getSerializable("file");
                        updateFile(file);
                    }
                    break;
                case SELECTED_FINISH:
                    if (data != null) {
                        Product product = new Product();
                        // The Product just created is replaced at once by the one from the result.
                        product = (Product) data.getSerializableExtra(SELECTED_PRODUCT);
                        weChatBanner.setObjName(product.getName());
                        // Setting the code here is what lets the relation-code check in
                        // onRightClick pass.
                        weChatBanner.setRelationCode(product.getCode());
                        aq.id(tv_product).text(product.getName());
                    }
                    break;
            }
        }
    }

    /**
     * Runs the upload through aq.action, which calls action() for the Photo and then callback with
     * a status code. Only status 0 updates the preview and the banner, so after a failed upload
     * the old image, or none, stays and the save check still blocks.
     */
    private void updateFile(final File file) {
        aq.action(new com.ralbevex.cynevio.base.Action<Photo>() {
            @Override
            public Photo action() {
                return FileService.getInstance().updateOneFile(file);
            }

            @Override
            public void callback(int what, String url, Photo photo, AjaxStatus status) {
                if (what == 0) {
                    // Only the first returned URL is used, for both the preview and the stored
                    // image.
                    aq.id(iv_banner).image(photo.getUrls().get(0));
                    if (isHui) {
                        weChatBanner.setCovers(photo.getUrls().get(0));
                    } else {
                        weChatBanner.setCover(photo.getUrls().get(0));
                    }
                }
            }
        });
    }

    @Override
    public void onEvent(View view, EventAction<Integer> eventAction) {
        ItemModel itemModel = shopSpinner.getShops().get(eventAction.obj);
        tv_type.setText(itemModel.getName());
        type = itemModel.getCode();
        weChatBanner.setType(type);
        // Only CHANPIN, XIANGMU and WU change the row's visibility; any other code leaves it as it
        // was.
        if (itemModel.getCode().equals("CHANPIN")) {
            ll_product.setVisibility(View.VISIBLE);
            tv_name.setText("关联产品");
        } else if (itemModel.getCode().equals("XIANGMU")) {
            ll_product.setVisibility(View.VISIBLE);
            tv_name.setText("关联项目");
        } else if (itemModel.getCode().equals("WU")) {
            ll_product.setVisibility(View.GONE);
        }
        // Every pick, even of the same type, clears the related item, so the user must choose it
        // again before save will pass.
        tv_product.setText("");
        weChatBanner.setRelationCode("");
        weChatBanner.setObjName("");
    }
}
