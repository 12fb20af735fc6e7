/*
 * Shows and edits the signed-in user's profile as a grouped list, then saves it. The nested
 * adapter builds a row for each field. Its text watchers and radio listener write every edit
 * straight into the activity's `user` object. Tapping the head row starts a camera or gallery
 * pick, then a crop, and the result comes back through `onActivityResult` into the `file` field.
 * On save, `onRightClick` uploads that file first if there is one, stores the returned URL as the
 * avatar, and only then sends the user update.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GetImg;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Doubles as the click listener for tappable rows: the adapter tags each row with one of the TYPE_
 * constants, and `onClick` reads the tag back to decide what to do.
 */
public class AcPersonInfo extends BaseAc implements View.OnClickListener {
    /**
     * These TYPE_ values are tags passed to `setTypedClicked`, not request codes. `RESULT_GENDER`
     * below is a request code and comes back as `requestCode` in `onActivityResult`.
     */
    public static final int TYPE_HEAD = 10;
    public static final int TYPE_GENDER = 12;
    public static final int TYPE_PHONE = 13;
    public static final int TYPE_COMPANY = 14;
    public static final int TYPE_SHOP = 15;
    public static final int TYPE_ROLE = 16;
    public static final int RESULT_GENDER = 100;

    /**
     * Inner, non-static class: it reaches the activity's `user` field and its click listener
     * directly, so edits made in rows land in the object that `onRightClick` later checks and
     * sends.
     */
    public class PersonInfoGroupAdapter extends BasePersistGroupListAdapter<User> {
        private View.OnClickListener clickListener;
        /**
         * When non-null, the head row shows this local (freshly cropped) image instead of loading
         * the avatar URL from the data.
         */
        private File file;

        public void setFile(File file) {
            this.file = file;
        }

        public PersonInfoGroupAdapter(Context context) {
            super(context);
            clickListener = AcPersonInfo.this;
        }

        /**
         * Five groups are reported, but `getChildrenCount` gives group 4 no children, so only
         * groups 0 to 3 ever draw rows.
         */
        @Override
        public int getGroupCount() {
            return 5;
        }

        /**
         * Counts must match the row cases in `getChildView`. For example, group 2 returns 6, which
         * covers company, shop, role, seniority, speciality and dream (rows 0 to 5).
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return 1;
            } else if (groupPosition == 1) {
                return 3;
            } else if (groupPosition == 2) {
                return 6;
            } else if (groupPosition == 3) {
                return 3;
            }
            return 0;
        }

        private void setChildTexts(String text, View view, int userId) {
            setTypedClicked(view, userId, clickListener);
            aq.id(R.id.right_form_cell_img).visible();
            aq.id(R.id.left_form_cell_text).text(text);
        }

        // inputtype: 0 = text, 4 = number
        private void setEditChildTexts(String text, int inputtype,
                                       EditText editText) {
            // Only 0 and 4 change the keyboard type; any other value leaves the EditText's current
            // input type as it is.
            switch (inputtype) {
                case 0:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case 4:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                default:
                    break;
            }
            // The hint is the fixed prompt prefix followed by the row label, so each edit row gets
            // its own hint without a separate string.
            editText.setHint("请输入" + text);
            aq.id(R.id.item_name).text(text);
        }

        /**
         * The `convertView` passed in is always replaced by a freshly inflated layout. Because
         * views are never reused, the text watchers added below never pile up on a recycled
         * EditText.
         */
        @Override
        public View getChildView(int section, int row, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Section 1 row 2 is the gender row and needs the radio-group layout. Every other
            // non-head row uses the common edit layout.
            if (section == 0) {
                convertView = getView(R.layout.n_item_head_img_cell, null);
            } else if (section == 1) {
                if (row < 2) {
                    convertView = getView(R.layout.item_common_edit, null);
                } else {
                    convertView = getView(R.layout.choose_set_item, null);
                }
            } else {
                convertView = getView(R.layout.item_common_edit, null);
            }
            switch (section) {
                case 0:
                    switch (row) {
                        case 0:
                            aq.id(R.id.left_image_cell_text).text("头像");

                            if (data != null) {
                                String path = data.getAvatar();
                                // A cropped file takes priority over the stored avatar URL.
                                // `rotate(true)` asks the bitmap callback to apply the image's
                                // rotation while loading.
                                if (file != null) {
                                    aq.id(R.id.right_image_cell_text).image(
                                            file, false, 80,
                                            new BitmapAjaxCallback() {
                                                {
                                                    rotate(true);
                                                }
                                            });
                                } else {
                                    // The `id(...)` call selects the target view on `aq`, so the
                                    // following `aq.image` call loads into
                                    // `right_image_cell_text`. It falls back to `R.raw.manager01`
                                    // while loading or on failure.
                                    aq.id(R.id.right_image_cell_text);
                                    aq.image(path, false, true, aq.getView().getWidth(), R.raw.manager01);
                                }
                            }
                            setTypedClicked(convertView, TYPE_HEAD, clickListener);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (row) {
                        case 0:
                            setEditChildTexts("名字",
                                    0,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            // The watcher is attached before the text is filled in below. Filling
                            // it in therefore fires `onTextChanged` and copies the shown value
                            // into `user`. When the name is null, the mobile number is shown and
                            // so becomes the user's name.
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new AbstractTextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence s,
                                                                  int start, int before, int count) {
                                            user.setName(s.toString());
                                        }
                                    });
                            // `data` is whatever `setData` last received; `initViews` and the
                            // gender result both pass the activity's `user`.
                            if (data != null) {
                                if (data.getName() == null) {
                                    aq.id(R.id.item_content).text(
                                            Strings.text(data.getMobile()));
                                } else {
                                    aq.id(R.id.item_content).text(
                                            Strings.text(data.getName()));
                                }
                            }
                            break;
                        case 1:
                            setEditChildTexts("手机号码", 0,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            // The phone field is not focusable and is tagged TYPE_PHONE, so
                            // tapping it only shows the not-changeable toast from `onClick`.
                            setTypedClicked(convertView, TYPE_PHONE, clickListener);
                            aq.id(R.id.item_content).getEditText()
                                    .setFocusable(false);

                            if (data != null) {
                                aq.id(R.id.item_content).text(
                                        Strings.text(data.getMobile()));
                            }
                            break;
                        case 2:
                            aq.id(R.id.item_name).text("性别");
                            if (data != null) {
                                // Only a gender of exactly 1 checks the first button. A null
                                // gender, 2 or any other value checks the second.
                                if (data.getGender() != null && data.getGender() == 1) {
                                    ((RadioButton) aq.id(R.id.man_radio)
                                            .getView()).setChecked(true);
                                } else {
                                    ((RadioButton) aq.id(R.id.woman_radio)
                                            .getView()).setChecked(true);
                                }
                            }
                            ((RadioGroup) aq.id(R.id.choose_rg).getView())
                                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(
                                                RadioGroup group, int checkedId) {
                                            // The listener is set after the initial `setChecked`,
                                            // so filling the row does not write back. Only a
                                            // user's tap stores 1 or 2 into both `data` and
                                            // `user`.
                                            switch (checkedId) {
                                                case R.id.man_radio:
                                                    data.setGender(1);
                                                    user.setGender(1);
                                                    break;
                                                case R.id.woman_radio:
                                                    data.setGender(2);
                                                    user.setGender(2);
                                                    break;
                                            }
                                        }
                                    });
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (row) {
                        case 0:
                            setTypedClicked(convertView, TYPE_COMPANY, clickListener);
                            setEditChildTexts("所在院名", 0,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            // Company, shop and role rows are display-only: they are not
                            // focusable, and their tags lead to toasts in `onClick` rather than to
                            // an editor.
                            aq.id(R.id.item_content).getEditText().setFocusable(false);
                            if (data != null) {
                                aq.id(R.id.item_content).text(
                                        Strings.text(data
                                                .getCompanyName()));
                            }
                            break;
                        case 1:
                            setTypedClicked(convertView, TYPE_SHOP, clickListener);
                            setEditChildTexts("所在店名", 0,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            aq.id(R.id.item_content).getEditText().setFocusable(false);
                            if (data != null) {
                                aq.id(R.id.item_content).text(
                                        Strings.text(data.getShopName()));
                            }
                            break;
                        case 2:
                            setTypedClicked(convertView, TYPE_ROLE, clickListener);
                            setEditChildTexts("我的职务", 0,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            aq.id(R.id.item_content).getEditText().setFocusable(false);
                            if (data != null) {
                                StringBuilder s = new StringBuilder();
                                // The role text comes from the logged-in user held by `Local` when
                                // its type is 4. Otherwise it comes from `data.getRoleNames()`.
                                if (Local.getUser().getUserType() == 4) {
                                    s.append("院长，");
                                } else {
                                    // Each known role key found as a substring adds its label and
                                    // a separator. For example, "DIANZHANG,QIANTAI" builds
                                    // "店长,接待,", which the trim below turns into "店长,接待". Empty or
                                    // null role names fall back to the technician label.
                                    if (!Strings.isNull(data.getRoleNames())) {
                                        if (data.getRoleNames().indexOf("DIANZHANG") != -1) {
                                            s.append("店长,");
                                        }
                                        if (data.getRoleNames().indexOf("QIANTAI") != -1) {
                                            s.append("接待,");
                                        }
                                        if (data.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                                            s.append("技师,");
                                        }
                                    } else {
                                        s.append("技师,");
                                    }
                                }
                                // This drops the trailing separator, whichever comma was used. The
                                // length check matters when role names are set but match no key,
                                // because `s` stays empty and `deleteCharAt(-1)` would throw.
                                if (s.length() > 0) {
                                    s.deleteCharAt(s.length() - 1);
                                }
                                aq.id(R.id.item_content).text(s.toString());
                            }
                            break;
                        case 3:
                            setEditChildTexts("工作年限", 4,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new AbstractTextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence s,
                                                                  int start, int before, int count) {
                                            // Prefixing with "" turns the CharSequence into a
                                            // String before the null-or-empty check. Clearing the
                                            // field stores "0" rather than an empty seniority.
                                            if (Strings.isNull("" + s)) {
                                                user.setSeniority("0");
                                            } else {
                                                user.setSeniority(s.toString());
                                            }
                                        }
                                    });
                            if (data != null) {
                                aq.id(R.id.item_content).text(
                                        Strings.text(data
                                                .getSeniority()));
                            }
                            break;
                        case 4:
                            setEditChildTexts("我的特长", 0,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new AbstractTextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence s,
                                                                  int start, int before, int count) {
                                            user.setSpeciality(s.toString());
                                        }
                                    });
                            if (data != null) {
                                aq.id(R.id.item_content).text(
                                        Strings.text(data
                                                .getSpeciality()));
                            }
                            break;
                        case 5:
                            setEditChildTexts("我的梦想", 0,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new AbstractTextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence s,
                                                                  int start, int before, int count) {
                                            user.setDream(s.toString());
                                        }
                                    });
                            if (data != null) {
                                aq.id(R.id.item_content).text(
                                        Strings.text(data.getDream()));
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (row) {
                        case 0:
                            setEditChildTexts("我的微信", 0,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new AbstractTextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence s,
                                                                  int start, int before, int count) {
                                            user.setWeChat(s.toString());
                                        }
                                    });
                            if (data != null) {
                                aq.id(R.id.item_content).text(
                                        Strings.text(data.getWeChat()));
                            }
                            break;
                        case 1:
                            setEditChildTexts("我的QQ", 4,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new AbstractTextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence s,
                                                                  int start, int before, int count) {
                                            user.setQq(s.toString());
                                        }
                                    });
                            if (data != null) {
                                aq.id(R.id.item_content).text(
                                        Strings.text(data.getQq()));
                            }
                            break;
                        case 2:
                            setEditChildTexts("我的地址", 0,
                                    aq.id(R.id.item_content)
                                            .getEditText());
                            aq.id(R.id.item_content).getEditText()
                                    .addTextChangedListener(new AbstractTextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence s,
                                                                  int start, int before, int count) {
                                            user.setAddress(s.toString());
                                        }
                                    });
                            if (data != null) {
                                aq.id(R.id.item_content)
                                        .text(Strings.text(data
                                                .getAddress()));
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return convertView;
        }

    }

    /**
     * Request code for a returned avatar file, handled in `onActivityResult` next to the camera
     * (11), gallery (22) and crop (33) codes.
     */
    private static final int DEFAULT_AVATAR = 1001;
    /**
     * The working copy that the adapter's listeners edit and that the update and upload calls
     * send. It is saved and restored across recreation under the key "user".
     */
    private User user;
    private PersonInfoGroupAdapter personAdapter = null;
    protected GetImg getImg;// 从相册中获取图片的辅助类
    /**
     * The image chosen for upload. It is set to the camera target before the camera opens, then
     * replaced by the crop result. When non-null at save time, it sends the flow through the
     * upload.
     */
    private File file;
    /**
     * Folder for camera output files. It is created once and kept across recreation, so a photo
     * taken before recreation is still found afterwards.
     */
    private String folderName = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("修改资料");
        setRightText("保存");
        // The keys read here must match those written in `onSaveInstanceState`: "user", "file" and
        // "folderName".
        if (savedInstanceState != null) {
            user = (User) savedInstanceState.getSerializable("user");
            file = (File) savedInstanceState.getSerializable("file");
            folderName = savedInstanceState.getString("folderName");
        }
        // When state was restored, the saved `user` holds unsaved edits and is kept. The intent's
        // "user" extra is read only on a fresh start.
        boolean restored = user != null;
        if (!restored) {
            user = new User();
        }
        getImg = new GetImg(this);
        // A null or empty restored name means no folder exists yet, so a new one is created.
        if (Strings.isNull(folderName)) {
            folderName = Tools.createFolderName();
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (!restored) {
                user = (User) b.getSerializable("user");
            }
            // The adapter is created and bound only when the intent carries extras.
            // `setData(user)` hands it the same object that the row listeners edit.
            personAdapter = new PersonInfoGroupAdapter(this);
            aq.id(R.id.group_list).adapter(personAdapter);
            personAdapter.setData(user);
            personAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // A name is the only required field; without one nothing is uploaded or sent.
        if (Strings.isNull(user.getName())) {
            UIUtils.showToast(AcPersonInfo.this, "请输入名字！");
            return;
        }
        // A pending image has to be uploaded first so its URL can be set as the avatar. The update
        // is then started from the upload's success callback instead of here.
        if (file != null) {
            doUploadFile();
        } else {
            doUpdateUserAction();
        }
    }

    /**
     * Runs `UserService.update` through `aq.action`. `action()` performs the request and
     * `callback` receives the result code.
     */
    private void doUpdateUserAction() {// 修改用户资料
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return UserService.getInstance().update(user, null);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {// 更新操作
                // Code 0 is the success case. Only the avatar and name are copied into the locally
                // cached user, so other screens that read `Local.getUser()` see the new values.
                // The remaining edited fields are not copied into that cache.
                if (code == 0) {
                    UserDetail u = Local.getUser();
                    u.setAvatar(user.getAvatar());
                    u.setName(user.getName());
                    Local.setUser(u);
                    UIUtils.showToast(AcPersonInfo.this, "修改信息成功");
                    // The result is set before leaving so the calling screen receives RESULT_OK.
                    setResult(RESULT_OK);
                    onBackPressed();
                    finish();
                }
            }
        });
    }

    /**
     * 上传图片
     */
    private void doUploadFile() {
        // Each file is keyed "pic" plus its index. With the single avatar file that gives one
        // entry, "pic0".
        Map<String, File> files = new HashMap<String, File>();
        List<File> fileList = new ArrayList<File>();
        fileList.add(file);
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            files.put("pic" + i, file);
        }
        // Posts the files to the configured address's upload path. The last argument, "files", is
        // passed to the task along with the map.
        new ImageUploadAsyncTask(null, files, Config.NORMAL_ADDRESS + "/upload",
                new HttpRequest.HttpRequestListener() {
                    @Override
                    public void httpSuccess(String json) {
                        // The first URL in the parsed response becomes the avatar, and only then
                        // is the user update sent. Upload and update therefore run strictly in
                        // that order.
                        Photo photo = Photo.getFromJson(json);
                        user.setAvatar(photo.getUrls().get(0));
                        doUpdateUserAction();
                    }

                    // On failure a message is shown and doUpdateUserAction is not called, so none of
                    // the edits are sent.
                    @Override
                    public void httpError() {
                        UIUtils.showToast(AcPersonInfo.this, "头像上传失败，请重试");
                    }
                }, "files").execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These three values let `initViews` bring back unsaved edits, the pending image and the
        // photo folder after the activity is recreated.
        outState.putSerializable("user", user);
        outState.putSerializable("file", file);
        outState.putString("folderName", folderName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so `user` and `file` keep their previous
        // values.
        if (resultCode == RESULT_OK) {
            Bundle extras = null;
            if (data != null) {
                extras = data.getExtras();
            }
            // The image flow chains request codes: camera (11) or gallery (22) opens the cropper
            // with code 33, and case 33 takes the cropped image.
            switch (requestCode) {
                // The camera wrote into the `file` set just before `takePhoto`, so that same file
                // is sent to cropping.
                case 11:// 拍照获取图片
                    Tools.cutImage(file, aq, 33, 0);
                    break;
                // The gallery picker returns the chosen image's path in the "path" extra.
                case 22:
                    String path = data.getStringExtra("path");// 接受选中图片路径
                    File f = new File(path);
                    if (path != null) {
                        Tools.cutImage(f, aq, 33, 0);// 从相册中获取图片的回调，需要进行裁剪处理
                    }
                    break;
                // The preview is decoded from `GetImg.file_cut`, and the adapter is given that
                // file so redrawn head rows keep showing it. The file to upload is then taken from
                // the result's "file" extra.
                case 33:// 获取图片裁剪后的结果
                    if (data != null) {
                        personAdapter.setFile(GetImg.file_cut);
                        aq.id(R.id.right_image_cell_text)
                                .getImageView()
                                .setImageBitmap(
                                        BitmapFactory.decodeFile(GetImg.file_cut.getAbsolutePath()));
                        file = (File) extras.getSerializable("file");
                    }
                    break;
                // The selector returns a zero-based index that is turned into a gender code by
                // adding 1: index 0 gives 1 and index 1 gives 2. This is the reverse of the
                // `gender - 1` preselect used when it is opened.
                case RESULT_GENDER:// 性别选择结果
                    ISelObject object = AcCommonSingleSel.getData(data);
                    user.setGender(object.getId() + 1);
                    personAdapter.setData(user);
                    personAdapter.notifyDataSetChanged();
                    break;
                // Takes the avatar file from the "file" extra, makes it the pending upload, and
                // shows it in the adapter and in the head cell right away.
                case DEFAULT_AVATAR:
                    if (data != null) {
                        file = (File) extras.getSerializable("file");
                        personAdapter.setFile(file);
                        aq.id(R.id.right_image_cell_text)
                                .getImageView()
                                .setImageBitmap(
                                        BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // `getType` reads back the TYPE_ tag that the adapter attached with `setTypedClicked`;
        // untagged views fall to the default and do nothing.
        switch (PersonInfoGroupAdapter.getType(v)) {
            case TYPE_HEAD:
                // Storage and camera permissions are requested before the image chooser opens. If
                // they are denied, only a toast is shown and no picker opens.
                AndPermission.with(this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.CAMERA)
                        .onGranted(new com.yanzhenjie.permission.Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                PWSelImg popWindow = new PWSelImg(AcPersonInfo.this);
                                popWindow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.button0:// 拍照选择图片
                                                // A new file in the kept folder becomes the camera
                                                // target. It is stored in `file` first, so case 11
                                                // of `onActivityResult` knows where the photo was
                                                // written.
                                                file = new File(folderName,
                                                        Tools.getPhotoFileName());
                                                Tools.takePhoto(file, aq, 11);// 拍照获取图片最后在onActivityResult回调中获取
                                                break;
                                            case R.id.button1:// 相册中选择图片
                                                // The gallery result comes back as request code 22
                                                // with the picked path.
                                                Tools.selectImage(aq, 22);
                                                break;
                                        }
                                    }
                                });
                                popWindow.show();
                            }
                        }).onDenied(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(AcPersonInfo.this, "拒绝将无法上传图片");
                    }
                }).start();
                break;
            case TYPE_GENDER:
                // Preselects index `gender - 1`, or 0 when no gender is set. The chosen index
                // returns to `onActivityResult` under `RESULT_GENDER`.
                AcCommonSingleSel.open(this,
                        "选择性别",
                        Tools.getSelObjectList(new String[]{"男", "女"}),
                        user.getGender() == null ? 0 : user.getGender() - 1,
                        RESULT_GENDER);
                UIUtils.anim2Left(this);
                break;
            // Phone, company, shop and role only explain that the field cannot be edited here;
            // nothing changes.
            case TYPE_PHONE:
                UIUtils.showToast(AcPersonInfo.this, "注册号码不可更改");
                break;
            case TYPE_COMPANY:
                UIUtils.showToast(AcPersonInfo.this, "请在基础资料设置中更改院名");
                break;
            case TYPE_SHOP:
                UIUtils.showToast(AcPersonInfo.this, "不可更该");
                break;
            case TYPE_ROLE:
                UIUtils.showToast(AcPersonInfo.this, "不可更该");

                break;
            default:
                break;
        }
    }

    /**
     * Empty `before` and `after` methods, so each row's watcher only has to override
     * `onTextChanged`.
     */
    abstract class AbstractTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
