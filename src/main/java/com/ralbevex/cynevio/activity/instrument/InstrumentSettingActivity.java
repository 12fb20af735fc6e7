/*
 * Lets the user add a new instrument or edit an existing one, depending on the boolean "isCreate"
 * extra, and saves it to the server. Edit mode fills the form from the serialized "instrument"
 * extra plus the shop name and code extras, while create mode starts from an empty Instrument. A
 * picture from the camera or the gallery goes through the crop step, and the crop result becomes
 * the file field. Saving first validates the form. It then uploads the picture when one was picked
 * and stores the returned URL as the cover. Finally it calls InstrumentService to add or update,
 * and on success finishes with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.instrument;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Instrument;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.InstrumentService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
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

public class InstrumentSettingActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {
    /**
     * Request codes for the camera, gallery and crop screens. onActivityResult switches on them,
     * so they must stay distinct.
     */
    private static final int COMPANY_BUSINESS_LICENSE_TAKE_PHOTO = 50004;
    private static final int COMPANY_BUSINESS_LICENSE_SELECT_PHOTO = 50005;
    private static final int PRODUCT_CUT_IMAGE = 50003;
    /**
     * Instrument being edited, or a fresh one in create mode. Its name, count, id, cover and code
     * are read, and its cover is overwritten after a successful upload.
     */
    private Instrument instrument;
    /**
     * Built only for user type 4 in checkIsBoss, so it stays null for every other user.
     */
    private PWShopWheel shopSpinner;
    private boolean isCreate;
    /**
     * Shop code sent with the save. In edit mode it comes from the intent, and it is replaced
     * whenever a shop is chosen from the wheel.
     */
    private String shopCode;
    private String shopName;
    /*添加仪器*/
    private EditText et_name;
    private EditText et_num;
    private TextView tv_shop1;
    private TextView tv_shop;
    /**
     * Picture to upload. It is set when a camera shot starts and again from the crop result. While
     * it is null, create mode refuses to save and edit mode saves without uploading.
     */
    private File file;
    /**
     * Folder for camera shots, made once in initViews before any photo can be taken.
     */
    private String folderName = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_instrument_setting);
        folderName = Tools.createFolderName();
        // A missing extra defaults to false, so the screen opens in edit mode and reads the
        // "instrument" extra.
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        if (isCreate) {
            setTitle("添加仪器");
            instrument = new Instrument();
        } else {
            setTitle("编辑仪器");
            instrument = (Instrument) getIntent().getExtras().getSerializable("instrument");
            shopName = getIntent().getStringExtra("name");
            shopCode = getIntent().getStringExtra("shopCode");
        }
        // Views are bound before checkIsBoss, so the shop-wheel listener that checkIsBoss installs
        // on tv_shop replaces the one set in initViewData.
        initViewData();
        setRightText("保存");
        checkIsBoss();
    }


    private void initViewData() {
        /*添加仪器*/
        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        tv_shop1 = (TextView) findViewById(R.id.tv_shop1);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        if (isCreate) {
            // Create mode puts the help icon on the title and makes the title open the help screen
            // through onClick; the id-code row is hidden.
            UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_introduce);
            aq.id(R.id.tv_title).clicked(this);
            aq.id(R.id.rl_id_code).gone();
        } else {
            aq.id(R.id.rl_id_code).visible();
            aq.id(R.id.tv_shop).gone();
            aq.id(R.id.tv_shop1).visible();
            aq.id(et_name).text(Strings.text(instrument.getInstrumentName()));
            aq.id(et_num).text(Strings.text(instrument.getInstrumentNum()));
            aq.id(tv_shop1).text(Strings.text(shopName));
            aq.id(R.id.tv_id_code).text(Strings.text(instrument.getInstrumentId()));
            GlideUtil.loadImageWithSize(this, instrument.getCover(), aq.id(R.id.iv_pic).getImageView(), R.drawable.default_cover);

        }
        // Image taps are handled in onClick. The tv_shop listener set here has no case in onClick,
        // and for user type 4 it is replaced in setOnClicked.
        aq.id(R.id.iv_pic).clicked(this);
        aq.id(R.id.tv_shop).clicked(this);
    }

    private void checkIsBoss() {
        // user type 4 may pick a shop from the wheel
        if (Local.getUser().getUserType() == 4) {
            shopSpinner = new PWShopWheel(this, true);// 初始化
            shopSpinner.setOnOKListener(this);// 设置监听器
            setOnClicked();
        }
    }

    /**
     * Called by the shop wheel with the chosen index in event.obj. The index selects from the
     * wheel's own shop list; the code is kept for the save request and the name is shown in
     * tv_shop.
     */
    @Override
    public void onEvent(View v, EventAction<Integer> event) {
        Shop s = shopSpinner.getShops().get(event.obj);
        shopCode = s.getCode();
        aq.id(R.id.tv_shop).text(s.getName());
    }


    private void setOnClicked() {
        aq.id(R.id.tv_shop).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel opens only once it has shops to list. Otherwise a toast is shown
                // instead.
                if (shopSpinner.getShops() == null || shopSpinner.getShops().isEmpty()) {
                    UIUtils.showToast(InstrumentSettingActivity.this, "店面没有找到~");
                    return;
                }
                shopSpinner.show(v);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
                // Camera and storage permissions are requested together. On grant, a popup offers
                // camera or gallery; on denial, a toast says the image cannot be uploaded.
                AndPermission.with(this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                new PWSelImg(InstrumentSettingActivity.this).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.button0:// 从相机獲取
                                                // Each shot gets a new file name inside folderName,
                                                // and the same file is later handed to the crop
                                                // step.
                                                file = new File(folderName, Tools.getPhotoFileName());
                                                Tools.takePhoto(file, aq, COMPANY_BUSINESS_LICENSE_TAKE_PHOTO);
                                                break;
                                            case R.id.button1:// 相册
                                                Tools.selectImage(file, aq, COMPANY_BUSINESS_LICENSE_SELECT_PHOTO);
                                                break;
                                        }
                                    }
                                }).show();
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                UIUtils.showToast(InstrumentSettingActivity.this, "拒绝将无法上传图片");
                            }
                        })
                        .start();
                break;
            case R.id.tv_title:
                GoPageUtil.goPage(this, InstrumrntHelpActivity.class);
                UIUtils.anim2Left(InstrumentSettingActivity.this);
                break;
        }
    }

    /**
     * Save button handler. Checks run in the order name, count, shop, then picture, and the first
     * failure shows a toast and stops.
     */
    @Override
    public void onRightClick() {
        if (Strings.isNull(et_name.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入仪器名称");
            return;
        }
        if (Strings.isNull(et_num.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入仪器数量");
            return;
        }
        // Create mode needs a chosen shop and a picture. Edit mode checks the shown shop name and
        // uploads only when a new picture was picked; otherwise it saves with the existing cover.
        if (isCreate) {
            if (Strings.isNull(tv_shop.getText().toString().trim())) {
                UIUtils.showToast(this, "请选择分店");
                return;
            }
            if (file == null) {
                UIUtils.showToast(this, "请选择图片");
                return;
            }
            doUpdateFile();
        } else {
            if (Strings.isNull(tv_shop1.getText().toString().trim())) {
                UIUtils.showToast(this, "请选择分店");
                return;
            }
            if (file != null) {
                doUpdateFile();
            } else {
                doUpdateUserAction();
            }
        }

    }

    /**
     * Uploads the one picture under a form key built from "pic" plus its index, so it goes out as
     * pic0, with "files" passed as the last argument. The upload runs asynchronously, and the save
     * starts only from its success callback.
     */
    private void doUpdateFile() {
        Map<String, File> files = new HashMap<String, File>();
        List<File> dest = new ArrayList<>();
        dest.add(file);
        for (int i = 0; i < dest.size(); i++) {
            File f = dest.get(i);
            files.put("pic" + i, f);
        }
        String url = Config.NORMAL_ADDRESS + "/upload";// 上傳圖片的地址
        new ImageUploadAsyncTask(null, files, url, new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String result) {
                // The first returned URL becomes the cover, so the save request that follows
                // carries the new picture.
                Photo photo = Photo.getFromJson(result);
                instrument.setCover(photo.getUrls().get(0));
                doUpdateUserAction();
            }

            @Override
            public void httpError() {
                // On failure no save is made; only tv_righticon is made clickable again.
                aq.id(R.id.tv_righticon).clickable(true);
            }

        }, "files").execute();
    }

    /**
     * Runs the add or update call through aq.action: action builds the request and callback
     * handles its outcome. The count text goes through Integer.parseInt, which throws on text that
     * is not a whole number.
     */
    private void doUpdateUserAction() {
        aq.action(new com.ralbevex.cynevio.base.Action<BaseModel>() {
            @Override
            public BaseModel action() {
                if (isCreate) {
                    // Create sends cover, name, count and shop code; update also sends the
                    // instrument's code and a false flag.
                    return InstrumentService.getInstance().addInstrument(instrument.getCover(), et_name.getText().toString().trim(), Integer.parseInt(et_num.getText().toString().trim()), shopCode);
                } else {
                    return InstrumentService.getInstance().updateInstrument(instrument.getCover(), et_name.getText().toString().trim(), Integer.parseInt(et_num.getText().toString().trim()), shopCode, instrument.getCode(), false);
                }
            }

            @Override
            public void callback(int what, String url, BaseModel model, AjaxStatus status) {
                // Only what == 0 counts as success. It shows a toast, returns RESULT_OK to the
                // caller and closes the screen; any other value leaves the screen open.
                if (what == 0) {
                    if (isCreate) {
                        UIUtils.showToast(InstrumentSettingActivity.this, "添加成功");
                    } else {
                        UIUtils.showToast(InstrumentSettingActivity.this, "修改成功");
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    //上传图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so file keeps its previous value.
        if (resultCode == RESULT_OK) {
            Bundle extras = null;
            if (data != null) extras = data.getExtras();
            switch (requestCode) {
                case COMPANY_BUSINESS_LICENSE_TAKE_PHOTO:// 拍照
                    // A camera shot is cropped from the file set when the shot started, and the
                    // crop result returns with PRODUCT_CUT_IMAGE.
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;
                case PRODUCT_CUT_IMAGE:// 裁剪
                    if (extras != null) {
                        // The cropped file from the extras replaces the file field and is shown in
                        // iv_pic, so this is the file that gets uploaded.
                        file = (File) extras.getSerializable("file");
                        aq.id(R.id.iv_pic).image(file, 0);
                    }
                    break;
                case COMPANY_BUSINESS_LICENSE_SELECT_PHOTO:// 相冊
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            // The gallery path is wrapped in a local File that only feeds the crop
                            // step; the field itself is set later from the crop result.
                            File file = new File(path);
                            Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;
            }
        }
    }

}
