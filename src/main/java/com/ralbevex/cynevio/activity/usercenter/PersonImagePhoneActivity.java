/*
 * Lets the user fill up to six photo slots, each with a frame, a preview and a delete button, and
 * returns the chosen image URLs to the caller. Slots are pre-filled from the "urls" list extra.
 * Tapping a frame records its slot number in type, asks for storage and camera permissions, and
 * offers the camera or the gallery. The picked image is cropped, then uploaded and previewed in
 * that slot. The server URL reaches the slot's url field only when the upload succeeds, and the
 * save button returns the non-empty URL fields in slot order.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GetImg;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 形象照片上传界面
 *
 */
public class PersonImagePhoneActivity extends BaseAc implements View.OnClickListener {

    /**
     * Slot fields run in parallel: the frame, preview and delete button ending in _one belong with
     * url1 and type 1, and so on up to _six with url6.
     */
    private RelativeLayout rl_one, rl_two, rl_three, rl_four, rl_five, rl_six;// 形象照片控件
    private RoundImageView riv_one, riv_two, riv_three, riv_four, riv_five, riv_six;// 形象照片显示框
    private LinearLayout ll_one, ll_two, ll_three, ll_four, ll_five, ll_six;// 删除按钮
    /**
     * Target of the current pick: it is set to the camera output file before capture, then
     * replaced by the cropped file returned for request 33, and read by doUpdateFile.
     */
    private File file = null;
    protected GetImg getImg;
    /**
     * Folder created once in initView; each camera shot gets a new file name inside it.
     */
    private String folderName = "";// 拍照所在文件夹
    /**
     * Slot number from 1 to 6 chosen by the last frame tap. It decides where the crop preview goes
     * and, captured when the upload starts, which url field receives the result.
     */
    private int type = 1;// 1:图片1...
    /**
     * An empty string marks an empty slot; onRightClick and the delete handlers test these fields
     * with Strings.isNull.
     */
    private String url1 = "", url2 = "", url3 = "", url4 = "", url5 = "", url6 = "";// url路径
    /**
     * Replaced in initViews by the "urls" extra, which is null when the caller passes none.
     */
    private List<String> urls = new ArrayList<String>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_photos);
        urls = (List<String>) getIntent().getSerializableExtra("urls");
        setTitle("形象照片");
        setRightText("保存");// 显示右侧
        initView();
    }

    /***
     * 初始化控件
     */
    private void initView() {
        rl_one = (RelativeLayout) findViewById(R.id.rl_one);
        rl_two = (RelativeLayout) findViewById(R.id.rl_two);
        rl_three = (RelativeLayout) findViewById(R.id.rl_three);
        rl_four = (RelativeLayout) findViewById(R.id.rl_four);
        rl_five = (RelativeLayout) findViewById(R.id.rl_five);
        rl_six = (RelativeLayout) findViewById(R.id.rl_six);
        riv_one = (RoundImageView) findViewById(R.id.riv_one);
        riv_two = (RoundImageView) findViewById(R.id.riv_two);
        riv_three = (RoundImageView) findViewById(R.id.riv_three);
        riv_four = (RoundImageView) findViewById(R.id.riv_four);
        riv_five = (RoundImageView) findViewById(R.id.riv_five);
        riv_six = (RoundImageView) findViewById(R.id.riv_six);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        ll_four = (LinearLayout) findViewById(R.id.ll_four);
        ll_five = (LinearLayout) findViewById(R.id.ll_five);
        ll_six = (LinearLayout) findViewById(R.id.ll_six);
        getImg = new GetImg(this);
        folderName = Tools.createFolderName();

        // List element i fills slot i+1 in order: it sets the url field, loads the image and shows
        // the delete button. For example, two URLs fill slots one and two and leave the other
        // slots empty with hidden buttons. A null or empty list leaves every slot empty.
        if (urls != null && urls.size() > 0) {
            if (urls.size() == 1) {
                url1 = urls.get(0);
                aq.id(riv_one).image(urls.get(0));
                ll_one.setVisibility(View.VISIBLE);
            } else if (urls.size() == 2) {
                url1 = urls.get(0);
                url2 = urls.get(1);
                aq.id(riv_one).image(urls.get(0));
                aq.id(riv_two).image(urls.get(1));
                ll_one.setVisibility(View.VISIBLE);
                ll_two.setVisibility(View.VISIBLE);
            } else if (urls.size() == 3) {
                url1 = urls.get(0);
                url2 = urls.get(1);
                url3 = urls.get(2);
                aq.id(riv_one).image(urls.get(0));
                aq.id(riv_two).image(urls.get(1));
                aq.id(riv_three).image(urls.get(2));
                ll_one.setVisibility(View.VISIBLE);
                ll_two.setVisibility(View.VISIBLE);
                ll_three.setVisibility(View.VISIBLE);
            } else if (urls.size() == 4) {
                url1 = urls.get(0);
                url2 = urls.get(1);
                url3 = urls.get(2);
                url4 = urls.get(3);
                aq.id(riv_one).image(urls.get(0));
                aq.id(riv_two).image(urls.get(1));
                aq.id(riv_three).image(urls.get(2));
                aq.id(riv_four).image(urls.get(3));
                ll_one.setVisibility(View.VISIBLE);
                ll_two.setVisibility(View.VISIBLE);
                ll_three.setVisibility(View.VISIBLE);
                ll_four.setVisibility(View.VISIBLE);
            } else if (urls.size() == 5) {
                url1 = urls.get(0);
                url2 = urls.get(1);
                url3 = urls.get(2);
                url4 = urls.get(3);
                url5 = urls.get(4);
                aq.id(riv_one).image(urls.get(0));
                aq.id(riv_two).image(urls.get(1));
                aq.id(riv_three).image(urls.get(2));
                aq.id(riv_four).image(urls.get(3));
                aq.id(riv_five).image(urls.get(4));
                ll_one.setVisibility(View.VISIBLE);
                ll_two.setVisibility(View.VISIBLE);
                ll_three.setVisibility(View.VISIBLE);
                ll_four.setVisibility(View.VISIBLE);
                ll_five.setVisibility(View.VISIBLE);
            } else if (urls.size() == 6) {
                url1 = urls.get(0);
                url2 = urls.get(1);
                url3 = urls.get(2);
                url4 = urls.get(3);
                url5 = urls.get(4);
                url6 = urls.get(5);
                aq.id(riv_one).image(urls.get(0));
                aq.id(riv_two).image(urls.get(1));
                aq.id(riv_three).image(urls.get(2));
                aq.id(riv_four).image(urls.get(3));
                aq.id(riv_five).image(urls.get(4));
                aq.id(riv_six).image(urls.get(5));
                ll_one.setVisibility(View.VISIBLE);
                ll_two.setVisibility(View.VISIBLE);
                ll_three.setVisibility(View.VISIBLE);
                ll_four.setVisibility(View.VISIBLE);
                ll_five.setVisibility(View.VISIBLE);
                ll_six.setVisibility(View.VISIBLE);
            }

        }
        // Frames and delete buttons all share this activity's onClick, which tells them apart by
        // view id.
        rl_one.setOnClickListener(this);
        rl_two.setOnClickListener(this);
        rl_three.setOnClickListener(this);
        rl_four.setOnClickListener(this);
        rl_five.setOnClickListener(this);
        rl_six.setOnClickListener(this);
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        ll_four.setOnClickListener(this);
        ll_five.setOnClickListener(this);
        ll_six.setOnClickListener(this);

    }

    /***
     * 保存图片URL集合，并作为结果返回
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        // URLs are collected in slot order and empty ones are skipped. With slots 1 and 3 filled
        // and slot 2 deleted, the result is [url1, url3], so the caller sees list positions, not
        // slot numbers. A photo whose upload has not yet succeeded still has an empty url field
        // and is left out.
        List<String> urls = new ArrayList<String>();
        if (!Strings.isNull(url1)) {
            urls.add(url1);
        }
        if (!Strings.isNull(url2)) {
            urls.add(url2);
        }
        if (!Strings.isNull(url3)) {
            urls.add(url3);
        }
        if (!Strings.isNull(url4)) {
            urls.add(url4);
        }
        if (!Strings.isNull(url5)) {
            urls.add(url5);
        }
        if (!Strings.isNull(url6)) {
            urls.add(url6);
        }
        // With no URL at all, the screen stays open and shows a prompt. Otherwise the list is
        // returned under the same "urls" key read on entry, and the activity closes.
        if (urls.size() <= 0) {
            UIUtils.showToast(this, "请上传形象照片！");
        } else {
            Intent intent = new Intent();
            intent.putExtra("urls", (Serializable) urls);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Frame taps store the slot in type before checkPhone, because the later activity results
        // depend on it; delete taps act only on a slot that is filled.
        switch (v.getId()) {
            case R.id.rl_one:// 照片框1
                type = 1;
                checkPhone();
                break;
            case R.id.rl_two:// 照片框2
                type = 2;
                checkPhone();
                break;
            case R.id.rl_three:// 照片框3
                type = 3;
                checkPhone();
                break;
            case R.id.rl_four:// 照片框4
                type = 4;
                checkPhone();
                break;
            case R.id.rl_five:// 照片框5
                type = 5;
                checkPhone();
                break;
            case R.id.rl_six:// 照片框6
                type = 6;
                checkPhone();
                break;
            case R.id.ll_one:// 照片框1的删除按钮事件
                // Deleting clears the URL and hides the preview and the button; the frame stays
                // clickable, so the slot can be filled again.
                if (!Strings.isNull(url1)) {
                    url1 = "";
                    ll_one.setVisibility(View.GONE);
                    riv_one.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_two:// 照片框2的删除按钮事件
                if (!Strings.isNull(url2)) {
                    url2 = "";
                    ll_two.setVisibility(View.GONE);
                    riv_two.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_three:// 照片框3的删除按钮事件
                if (!Strings.isNull(url3)) {
                    url3 = "";
                    ll_three.setVisibility(View.GONE);
                    riv_three.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_four:// 照片框4的删除按钮事件
                if (!Strings.isNull(url4)) {
                    url4 = "";
                    ll_four.setVisibility(View.GONE);
                    riv_four.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_five:// 照片框5的删除按钮事件
                if (!Strings.isNull(url5)) {
                    url5 = "";
                    ll_five.setVisibility(View.GONE);
                    riv_five.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_six:// 照片框6的删除按钮事件
                if (!Strings.isNull(url6)) {
                    url6 = "";
                    ll_six.setVisibility(View.GONE);
                    riv_six.setVisibility(View.GONE);
                }
            default:
                break;
        }

    }

    /**
     * Requests storage read and write permissions and the camera permission together. The
     * camera-or-gallery popup appears only when they are granted; a denial just shows a toast.
     */
    private void checkPhone() {
        AndPermission
                .with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {// 允许申请权限
                        new PWSelImg(PersonImagePhoneActivity.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.button0:// 照相：调用系统相机
                                        // The new file is kept in the file field so that the
                                        // camera result handler for request 11 can crop it.
                                        file = new File(folderName, Tools.getPhotoFileName());// 获取照片存储位置及名字
                                        Tools.takePhoto(file, aq, 11);// 调用系统相机的方法,11代表相机的requestCode
                                        break;
                                    case R.id.button1:// 相册
                                        Tools.selectImage(aq, 22);// 调用系统相册的方法,22代表相册的requestCode
                                        break;
                                }
                            }
                        }).show();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {// 拒绝申请权限
                        UIUtils.showToast(PersonImagePhoneActivity.this, "拒绝将无法上传图片");
                    }
                })
                .start();
    }

    /***
     * 上传图片
     */
    private void doUpdateFile() {
        // Each file is keyed "pic" plus its index, so with the single current file the map holds
        // only pic0; the map is posted to the upload address under the NORMAL_ADDRESS config
        // value.
        Map<String, File> maps = new HashMap<String, File>();
        List<Object> fileList = new ArrayList<Object>();
        fileList.add(file);
        for (int i = 0; i < fileList.size(); i++) {
            File file = (File) fileList.get(i);
            maps.put("pic" + i, file);
        }
        // The anonymous listener can read only a final local, so the slot number is copied here
        // before the request starts.
        final int type = this.type;
        new ImageUploadAsyncTask(null, maps, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String result) {
                // Only the first URL of the parsed response is used, and a type outside 1 to 6
                // stores nothing.
                Photo photo = Photo.getFromJson(result);
                // type is captured when the upload begins. The first returned URL is stored in
                // the slot that was selected at that moment.
                if (type == 1) {
                    url1 = photo.getUrls().get(0);
                } else if (type == 2) {
                    url2 = photo.getUrls().get(0);
                } else if (type == 3) {
                    url3 = photo.getUrls().get(0);
                } else if (type == 4) {
                    url4 = photo.getUrls().get(0);
                } else if (type == 5) {
                    url5 = photo.getUrls().get(0);
                } else if (type == 6) {
                    url6 = photo.getUrls().get(0);
                }
            }

            @Override
            public void httpError() {
                // On failure the save control is made clickable again and no url field changes, so
                // the slot shows a preview but adds nothing to the list on save.
                aq.id(R.id.tv_righticon).clickable(true);
            }
        }, "files").execute();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        // Results other than RESULT_OK, such as a cancelled camera, gallery or crop, are ignored
        // and leave every slot unchanged.
        if (resultCode == RESULT_OK) {// RESULT_OK：操作成功
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case 11:// 调用相机：相关数据处理
                    // The camera output is in the file field set before capture; it goes to
                    // cutImage with request code 33 so that the crop result comes back here.
                    Tools.cutImage(file, aq, 33, 3);
                    break;
                case 22:// 调用相册：相关数据处理
                    // The gallery picker's "path" extra names the chosen image; when the path is
                    // missing, no crop starts.
                    String filePath = data.getStringExtra("path");
                    if (filePath != null) {
                        File file = new File(filePath);
                        Tools.cutImage(file, aq, 33, 3);
                    }
                    break;
                case 33:// 裁剪完成后上传
                    if (data != null) {
                        // The cropped file replaces the file field before doUpdateFile reads it.
                        // The upload runs in the background, while the preview is set at once from
                        // getImg.file_cut.
                        this.file = (File) bundle.getSerializable("file");
                        doUpdateFile();// 执行上传方法
                        // The preview and delete button are shown in the slot named by type, even
                        // if an earlier delete had hidden them.
                        if (type == 1) {
                            riv_one.setImageBitmap(BitmapFactory.decodeFile(getImg.file_cut.getAbsolutePath()));
                            ll_one.setVisibility(View.VISIBLE);
                            riv_one.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            riv_two.setImageBitmap(BitmapFactory.decodeFile(getImg.file_cut.getAbsolutePath()));
                            ll_two.setVisibility(View.VISIBLE);
                            riv_two.setVisibility(View.VISIBLE);
                        } else if (type == 3) {
                            riv_three.setImageBitmap(BitmapFactory.decodeFile(getImg.file_cut.getAbsolutePath()));
                            ll_three.setVisibility(View.VISIBLE);
                            riv_three.setVisibility(View.VISIBLE);
                        } else if (type == 4) {
                            riv_four.setImageBitmap(BitmapFactory.decodeFile(getImg.file_cut.getAbsolutePath()));
                            ll_four.setVisibility(View.VISIBLE);
                            riv_four.setVisibility(View.VISIBLE);
                        } else if (type == 5) {
                            riv_five.setImageBitmap(BitmapFactory.decodeFile(getImg.file_cut.getAbsolutePath()));
                            ll_five.setVisibility(View.VISIBLE);
                            riv_five.setVisibility(View.VISIBLE);
                        } else if (type == 6) {
                            riv_six.setImageBitmap(BitmapFactory.decodeFile(getImg.file_cut.getAbsolutePath()));
                            ll_six.setVisibility(View.VISIBLE);
                            riv_six.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

}
