/*
 * Lets the user edit one company's profile from a four-group expandable list and save it.
 * doGetCompanyInfoAction loads the Company for the logged-in user's company code and only then
 * attaches MyAdapter, because building rows reads the loaded model. Edits flow back into the
 * shared company, addressObj and companySettingList fields from several places: text watchers in
 * the adapter, results from AcCommonInput and LocationPickerActivity, the city popup, and toggle
 * clicks routed through onClick. Document images are uploaded as soon as they are picked and
 * stored as CompanySetting entries. The cover image waits for save, where onRightClick validates,
 * uploads the cover if one was chosen, then sends the whole company through doUpdateCompanyAction.
 */
package com.ralbevex.cynevio.activity.company;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonInput;
import com.ralbevex.cynevio.activity.map.LocationPickerActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.AddressObj;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Company;
import com.ralbevex.cynevio.model.CompanySetting;
import com.ralbevex.cynevio.model.Location;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.CompanyService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelCity;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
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
 * Implements View.OnClickListener so that rows the adapter tags with a type through
 * setTypedClicked all report to this onClick, which reads the tag back with MyAdapter.getType.
 */
public class CompanySettingActivity extends BaseAc implements
        View.OnClickListener {
    /**
     * The one model that every edit path mutates and that doUpdateCompanyAction sends. It is null
     * until the load callback succeeds, and onClick, onRightClick and getChildView dereference it
     * without checks, so they rely on the adapter being attached only after loading.
     */
    private Company company;
    /**
     * After loading, this refers to the object returned by company.getAddressObj(). The city popup
     * and the address watcher write into it and then set it back on company, so both names see the
     * same values.
     */
    private AddressObj addressObj;
    private MyAdapter adapter;
    /**
     * Flipped by the TYPE_PIC_ENABLE row; setMorePicView reads it to show or hide the add_all_pic
     * block and to pick the arrow icon.
     */
    private boolean isAllPicShow = false;
    /**
     * Tags attached to views by setTypedClicked and matched in onClick; their values differ from
     * TYPE_COMPANY_* (0 to 2), so each tag selects exactly one case.
     */
    private static final int TYPE_SERVICE_ENABLE = 5;
    private static final int TYPE_PIC_ENABLE = 20;
    public static final int TYPE_COMPANY_NAME = 0;//公司名称
    public static final int TYPE_COMPANY_PHONE = 1;//客服电话
    public static final int TYPE_COMPANY_ADDRESS = 2;//总部地址
    /**
     * Request codes passed to AcCommonInput through goAcInput; each comes back as requestCode in
     * onActivityResult, which decides which company field receives the text.
     */
    private static final int RESULT_COMPANY_NAME = 10;
    private static final int RESULT_COMPANY_PHONE = 11;
    private static final int RESULT_COMPANY_ADDRESS = 12;
    private static final int RESULT_COMPANY_ABBREVIATION = 13;
    /**
     * Request code for LocationPickerActivity, started from checkPermission after location
     * permission is granted.
     */
    private static final int RESULT_AMAP = 15;
    /**
     * Starts as an empty Location so the first picker launch has an object to serialize. After
     * each pick it holds the chosen place, which the next launch receives as its starting point.
     */
    private Location location = new Location();
    /**
     * Cover image flow: camera or gallery leads to a crop request, and the crop result returns
     * under COMPANY_CUT_IMAGE carrying the final file.
     */
    private static final int COMPANY_TAKE_PHOTO = 50001;//相机
    private static final int COMPANY_SELECT_PHOTO = 50002;//相册
    private static final int COMPANY_CUT_IMAGE = 50003;//裁剪
    /**
     * Request codes for the four document slots, one take/select pair per slot. These results skip
     * cropping and go straight to doAddCompanyPic with the slot's option type.
     */
    private static final int COMPANY_BUSINESS_LICENSE_TAKE_PHOTO = 50004;
    private static final int COMPANY_BUSINESS_LICENSE_SELECT_PHOTO = 50005;
    private static final int COMPANY_BUSINESS_LICENSE_CUT_IMAGE = 50006;
    private static final int COMPANY_ID_1_TAKE_PHOTO = 50007;
    private static final int COMPANY_ID_1_SELECT_PHOTO = 50008;
    private static final int COMPANY_ID_2_TAKE_PHOTO = 50010;
    private static final int COMPANY_ID_2_SELECT_PHOTO = 50011;
    private static final int COMPANY_LICENSE_TAKE_PHOTO = 50013;
    private static final int COMPANY_LICENSE_SELECT_PHOTO = 50014;
    /**
     * Directory for camera output files, created once in initViews; each camera choice makes a new
     * file inside it from Tools.getPhotoFileName.
     */
    private String folderName = "";


    /**
     * The cover image. It is set to a new camera file when the camera is chosen and replaced by
     * the crop result. When it is non-null, onRightClick uploads it before updating and
     * getChildView shows it in place of the server cover.
     */
    private File file;

    /**
     * file1 to file4 are assigned only when the camera button is chosen for their slot; a gallery
     * pick sends its own File to doAddCompanyPic and leaves these fields as they were. All four
     * are deleted after a successful update.
     */
    private File file1;//营业执照
    private File file2;//身份证
    private File file3;
    private File file4;//经营许可证
    /**
     * Holds the company's option entries, including the uploaded document image URLs keyed by
     * option type. doUpdateSettingList updates it by type, getImageSettingValue reads it, and
     * onRightClick writes it back to company when it is non-empty.
     */
    private List<CompanySetting> companySettingList;


    /**
     * Sets up the screen, creates the adapter and starts loading. The adapter is not attached
     * here, so the list stays empty until the load callback succeeds.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("美容院设置");
        setRightText("保存");
        // Created before any row can offer the camera, since every camera choice builds its File
        // inside this folder.
        folderName = Tools.createFolderName();
        adapter = new MyAdapter(this);
        companySettingList = new ArrayList<>();
        doGetCompanyInfoAction();
    }


    /**
     * Fetches the company by the stored user's company code. A code of 0 in the callback means
     * success; any other code leaves company null and the list unattached, so nothing on screen
     * can be edited.
     */
    private void doGetCompanyInfoAction() {
        aq.action(new Action<Company>() {
            @Override
            public Company action() {
                return CompanyService.getInstance().get(Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int code, String url, Company object,
                                 AjaxStatus status) {
                if (code == 0) {
                    company = object;
                    // Replaces the empty list created in initViews with the company's own list,
                    // which may be null; doAddCompanyPic and getImageSettingValue both allow for
                    // null.
                    companySettingList = company.getCompanyOptionsList();
                    addressObj = company.getAddressObj();
                    // The adapter is attached only now because getChildView reads
                    // company.getCover() and other fields for every row, which would fail on a
                    // null company.
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // getType reads back the tag set by setTypedClicked; a view with no matching case falls
        // through the switch and does nothing.
        int type = MyAdapter.getType(v);
        switch (type) {
            case TYPE_COMPANY_NAME:
                goAcInput(RESULT_COMPANY_NAME, "公司名称", company.getName(),
                        0);
                break;
            case TYPE_COMPANY_PHONE:
                goAcInput(RESULT_COMPANY_PHONE, "客服电话", company.getPhone(),
                        3);
                break;
            case TYPE_COMPANY_ADDRESS:
                goAcInput(RESULT_COMPANY_ADDRESS, "总部地址",
                        company.getAddress(), 0);
                break;
            // Flipping the flag and notifying the adapter rebuilds group 2, where setMorePicView
            // applies the new visibility.
            case TYPE_PIC_ENABLE://展开/收起图片资料
                if (isAllPicShow) {
                    isAllPicShow = false;
                } else {
                    isAllPicShow = true;
                }
                adapter.notifyDataSetChanged();
                break;
            // Enabled and serviceType are changed together because getEnableView draws the toggle
            // from serviceType, not from enabled. A null enabled counts as off, so the first tap
            // gives enabled true and serviceType 2, and the toggle shows the true drawable.
            case TYPE_SERVICE_ENABLE: //美容院是否启用
                if (company.isEnabled() == null || !company.isEnabled()) {
                    company.setEnabled(true);
                    company.setServiceType(2);//1：禁用 2：启用
                } else {
                    company.setEnabled(false);
                    company.setServiceType(1);
                }
                adapter.setData(company);
                adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Requests fine location before opening the map picker. On grant it passes the current
     * location in a bundle under "location" and waits for a RESULT_AMAP result; on denial it shows
     * a toast and opens nothing.
     */
    private void checkPermission() {
        AndPermission.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Bundle b = new Bundle();
                        b.putSerializable("location", location);
                        GoPageUtil.goPage(CompanySettingActivity.this,
                                LocationPickerActivity.class, b, RESULT_AMAP);
                        UIUtils.anim2Up(CompanySettingActivity.this);
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(CompanySettingActivity.this, "拒绝后将不能使用地图定位");
                    }
                })
                .start();
    }

    /**
     * Opens the shared text input screen. The resultCode argument is used as the request code, so
     * the same constant comes back in onActivityResult. inputType is 0 for plain text and 3 for
     * the phone field.
     */
    private void goAcInput(int resultCode, String title, String content,
                           int inputType) {
        AcCommonInput.open(this, title, content, inputType, resultCode);
        UIUtils.anim2Left(this);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled camera, gallery, crop, picker or input
     * screen changes nothing. The text and extras are read once up front, and each case takes only
     * what it needs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String content = AcCommonInput.getData(data);
            Bundle b = null;
            if (data != null) {
                b = data.getExtras();
            }
            // Text results update one company field and rebuild the rows. Image results either
            // move on to cropping (cover) or start an immediate upload (document slots).
            switch (requestCode) {
                case RESULT_COMPANY_NAME:
                    company.setName(Strings.textString(content));
                    bindData();
                    break;
                case RESULT_COMPANY_PHONE:
                    company.setPhone(Strings.textString(content));
                    bindData();
                    break;
                case RESULT_COMPANY_ADDRESS:
                    company.setAddress(Strings.textString(content));
                    bindData();
                    break;
                case RESULT_COMPANY_ABBREVIATION:
                    company.setAbbreviation(Strings.textString(content));
                    bindData();
                    break;
                // Copies address, latitude and longitude into the company's address object and
                // keeps the returned Location, so the next picker launch starts from this point.
                case RESULT_AMAP:
                    if (b != null) {
                        location = (Location) b.getSerializable("location");
                        company.getAddressObj().setAddress(
                                location.getAddress());
                        company.getAddressObj().setLatitude(
                                location.getLatitude());
                        company.getAddressObj().setLongitude(
                                location.getLongitude());
                        bindData();
                    }
                    break;
                // The camera has written into file, which was set just before the camera started,
                // so cropping starts from that path; the crop result arrives later as
                // COMPANY_CUT_IMAGE.
                case COMPANY_TAKE_PHOTO:
                    Tools.cutImage(file, aq, COMPANY_CUT_IMAGE, 1);
                    break;
                // A gallery pick returns its path in the "path" extra, and only that path is
                // cropped; the file field is left alone until the crop result arrives.
                case COMPANY_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File f = new File(path);
                        if (path != null) {
                            Tools.cutImage(f, aq, COMPANY_CUT_IMAGE, 1);
                        }
                    }
                    break;
                // The cropped file replaces file. This is the file onRightClick will upload, and
                // the cover row now shows it.
                case COMPANY_CUT_IMAGE:
                    if (b != null) {
                        file = (File) b.getSerializable("file");
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // A camera pick for a document slot uploads the field file that was assigned when
                // the camera was chosen, under that slot's option type.
                case COMPANY_BUSINESS_LICENSE_TAKE_PHOTO:
                    doAddCompanyPic(file1, "COMPANY_YYZZ_IMG");
                    break;
                // A gallery pick uploads the chosen path directly. The slot's file field stays as
                // it was, so the slot shows the uploaded URL once it is stored in
                // companySettingList.
                case COMPANY_BUSINESS_LICENSE_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File f = new File(path);
                        doAddCompanyPic(f, "COMPANY_YYZZ_IMG");
                    }
                    break;
                case COMPANY_ID_1_TAKE_PHOTO:
                    doAddCompanyPic(file2, "COMPANY_CORPORATE_CARD_IMG_0");
                    break;
                case COMPANY_ID_1_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File f = new File(path);
                        doAddCompanyPic(f, "COMPANY_CORPORATE_CARD_IMG_0");
                    }
                    break;
                case COMPANY_ID_2_TAKE_PHOTO:
                    doAddCompanyPic(file3, "COMPANY_CORPORATE_CARD_IMG_1");
                    break;
                case COMPANY_ID_2_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File f = new File(path);
                        doAddCompanyPic(f, "COMPANY_CORPORATE_CARD_IMG_1");
                    }
                    break;
                case COMPANY_LICENSE_TAKE_PHOTO:
                    doAddCompanyPic(file4, "COMPANY_JYXKZ_IMG");
                    break;
                case COMPANY_LICENSE_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File f = new File(path);
                        doAddCompanyPic(f, "COMPANY_JYXKZ_IMG");
                    }
                    break;
            }
        }
    }

    /**
     * Hands the current company to the adapter and rebuilds every row so a changed field shows at
     * once.
     */
    private void bindData() {
        adapter.setData(company);
        adapter.notifyDataSetChanged();
    }

    /**
     * Save action for the right-hand title button. The required fields are checked in order (name,
     * phone, then the address held in the address object), and the first empty one shows its toast
     * and stops the save. After that the option list is put on company, and the cover, if any, is
     * uploaded before the update.
     */
    @Override
    public void onRightClick() {
        if (Strings.isNull(company.getName())) {
            UIUtils.showToast(this, "请输入公司名称");
            return;
        }
        if (Strings.isNull(company.getPhone())) {
            UIUtils.showToast(this, "请输入客服电话");
            return;
        }
        if (Strings.isNull(company.getAddressObj().getAddress())) {
            UIUtils.showToast(this, "请输入总部地址");
            return;
        }
        // An empty or null list is not written, so in that case company keeps whatever option list
        // it already had.
        if (companySettingList != null) {
            if (companySettingList.size() > 0) {
                company.setCompanyOptionsList(companySettingList);
            }
        }
        // With a new cover, the update runs from the upload's success callback, because it needs
        // the uploaded URL set as cover.
        if (file != null) {
            doUpdateFile();
        } else {
            doUpdateCompanyAction();
        }
    }

    /**
     * Uploads the cover as multipart field "files" to Config.NORMAL_ADDRESS + "/upload". On
     * success the first returned URL becomes the company cover and the update follows. httpError
     * is empty, so a failed upload ends the save with the screen still open and no message.
     */
    private void doUpdateFile() {
        Map<String, File> files = new HashMap<>();
        List<File> multipartFiles = new ArrayList<File>();
        multipartFiles.add(file);
        // Keys are "pic" plus the list index; with the single file here the map holds just "pic0".
        for (int i = 0; i < multipartFiles.size(); i++) {
            File multipartFile = multipartFiles.get(i);
            files.put("pic" + i, multipartFile);
        }
        new ImageUploadAsyncTask(null, files, Config.NORMAL_ADDRESS + "/upload",
                new HttpRequest.HttpRequestListener() {
                    @Override
                    public void httpSuccess(String data) {
                        Photo photo = Photo.getFromJson(data);
                        company.setCover(photo.getUrls().get(0));
                        doUpdateCompanyAction();
                    }

                    @Override
                    public void httpError() {
                    }
                }, "files").execute();
    }


    /**
     * Uploads one document image the same way as the cover. On success it wraps the first returned
     * URL in a CompanySetting with the company code and the given option type, and stores it in
     * the list. optionType is final so the callback can capture it.
     */
    private void doAddCompanyPic(File file, final String optionType) {
        Map<String, File> files = new HashMap<>();
        List<File> multipartFiles = new ArrayList<File>();
        multipartFiles.add(file);
        for (int i = 0; i < multipartFiles.size(); i++) {
            File multipartFile = multipartFiles.get(i);
            files.put("pic" + i, multipartFile);
        }
        new ImageUploadAsyncTask(null, files, Config.NORMAL_ADDRESS + "/upload",
                new HttpRequest.HttpRequestListener() {
                    @Override
                    public void httpSuccess(String data) {
                        Photo photo = Photo.getFromJson(data);
                        CompanySetting companySetting = new CompanySetting();
                        companySetting.setCompanyCode(company.getCode());
                        companySetting.setOptionType(optionType);
                        companySetting.setSettingValue(photo.getUrls().get(0));
                        // The load may have left the list null, and doUpdateSettingList calls
                        // size() on it, so an empty list is created first.
                        if (companySettingList == null) {
                            companySettingList = new ArrayList<>();
                        }
                        doUpdateSettingList(companySetting);
                    }

                    @Override
                    public void httpError() {
                    }
                }, "files").execute();
    }

    /**
     * Stores the setting by option type: the first entry with the same type is replaced, otherwise
     * the setting is appended. For example, with [COMPANY_YYZZ_IMG, COMPANY_CORPORATE_CARD_IMG_0],
     * a new CARD_IMG_0 replaces index 1, while a COMPANY_JYXKZ_IMG is added as index 2. Each path
     * refreshes the adapter so getImageSettingValue sees the new URL.
     */
    private void doUpdateSettingList(CompanySetting companySetting) {
        if (companySettingList.size() > 0) {
            for (int i = 0; i < companySettingList.size(); i++) {
                // equals is called on the new setting's type, which is always one of the four
                // constants passed in, so existing entries with a null type simply do not match.
                if (companySetting.getOptionType().equals(companySettingList.get(i).getOptionType())) {
                    companySettingList.set(i, companySetting);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        companySettingList.add(companySetting);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the whole company to CompanyService.update. On code 0 it deletes the local image
     * files, copies the saved name into the stored user, and closes the screen; any other code
     * does nothing, and the user stays on the form.
     */
    private void doUpdateCompanyAction() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return CompanyService.getInstance().update(company);
            }

            @Override
            public void callback(int code, String url, BaseModel object,
                                 AjaxStatus status) {
                if (code == 0) {
                    // Each file is deleted only if its field was ever set, because the fields
                    // start as null and are only assigned by the camera or crop paths.
                    if (file != null) {
                        file.delete();
                    }
                    if (file1 != null) {
                        file1.delete();
                    }
                    if (file2 != null) {
                        file2.delete();
                    }
                    if (file3 != null) {
                        file3.delete();
                    }
                    if (file4 != null) {
                        file4.delete();
                    }
                    // Keeps the locally stored user's company name in step with the name just
                    // saved.
                    UserDetail user = Local.getUser();
                    user.setCompanyName(company.getName());
                    Local.setUser(user);
                    done();
                }
            }
        });
    }


    /**
     * Reports RESULT_OK to the caller before finishing, so the opening screen can tell that a save
     * happened.
     */
    public void done() {
        UIUtils.showToast(this, "设置成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Gives empty beforeTextChanged and afterTextChanged so a watcher only needs onTextChanged;
     * setDescriptionView uses it.
     */
    abstract class AbstractTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Four fixed groups of rows bound to the activity's company. As an inner class it reads and
     * writes the activity's fields directly. getChildView inflates a new view for every row
     * instead of reusing the one passed in.
     */
    public class MyAdapter extends BasePersistGroupListAdapter<Company> {
        public MyAdapter(Context context) {
            super(context);
        }

        /**
         * Builds the required name row. Its watcher is added before the initial text is set, so
         * setting that text triggers onTextChanged once and writes the same name back into
         * company.
         */
        protected void getName(String title) {
            aq.id(R.id.item_name).text(UIUtils.showRedStar(title));
            aq.id(R.id.item_name).getTextView().setMaxEms(25);
            setEditType(aq.id(R.id.item_content).getEditText(), 0, "请输入" + title);
            aq.id(R.id.item_content).getEditText()
                    .addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // Clearing the field stores null rather than an empty string, so the
                            // Strings.isNull check in onRightClick blocks saving an empty name.
                            if (s.toString() != null
                                    && !s.toString().isEmpty()) {
                                company.setName(Strings.text(s.toString()));
                            } else {
                                company.setName(null);
                            }

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
            if (company != null) {
                aq.id(R.id.item_content).text(Strings.text(company.getName()));
            }
        }

        /**
         * Builds the required phone row. setEditType is given 3, which none of its branches match,
         * so only the hint comes from there; the phone keyboard comes from the explicit
         * setInputType below.
         */
        protected void getPhone() {
            aq.id(R.id.item_name).text(UIUtils.showRedStar("客服电话"));
            setEditType(aq.id(R.id.item_content).getEditText(), 3, "请输入客服电话");
            aq.id(R.id.item_content).getEditText()
                    .setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            aq.id(R.id.item_content).getEditText()
                    .addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // As with the name, an emptied phone field stores null, which
                            // onRightClick reports as missing.
                            if (s.toString() != null
                                    && !s.toString().isEmpty()) {
                                company.setPhone(Strings.text(s.toString()));
                            } else {
                                company.setPhone(null);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
            if (company != null) {
                aq.id(R.id.item_content).text(Strings.text(company.getPhone()));
            }
        }

        /**
         * Builds the required address row. Typed text goes into addressObj, the object
         * onRightClick validates, and the location icon opens the map picker through
         * checkPermission.
         */
        protected void getAddress() {
            aq.id(R.id.item_name).text(UIUtils.showRedStar("总部地址"));
            setEditType(aq.id(R.id.item_content).getEditText(), 0, "请输入总部地址");
            aq.id(R.id.item_content).getEditText()
                    .addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // Stores the raw text with no trimming or null conversion, unlike name
                            // and phone. addressObj is set in the load callback before the adapter
                            // is attached, so it is present when this fires.
                            addressObj.setAddress(s.toString());
                            company.setAddressObj(addressObj);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
            aq.id(R.id.item_location).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPermission();
                }
            });
            if (company != null) {
                // Shows the address from company's address object, which is the same one picker
                // results write into.
                aq.id(R.id.item_content).text(
                        Strings.text(company
                                .getAddressObj().getAddress()));
            }
        }


        /**
         * Always sets the hint. Type 1 gives a decimal number keyboard and 0 gives plain text; any
         * other value, such as 3 from getPhone, leaves the input type unchanged.
         */
        private void setEditType(EditText et, int editType, String hint) {
            et.setHint(hint);
            if (editType == 1) {
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (editType == 0) {
                et.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (editType == 0) {
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

        }

        // 启用/禁用
        protected void getEnableView(View view) {
            // Draws the on/off toggle from serviceType, where 1 shows the false drawable and any
            // other value the true one; a null serviceType leaves the layout's default background.
            // The row is tagged TYPE_SERVICE_ENABLE so a tap reaches onClick.
            aq.id(R.id.enabled_tv_text).text("上门服务");
            if (company != null) {
                if (company.getServiceType() != null) {
                    if (company.getServiceType() == 1) {
                        aq.id(R.id.img_product_enable)
                                .background(R.drawable.btn_handle_false);
                    } else {
                        aq.id(R.id.img_product_enable)
                                .background(R.drawable.btn_handle_true);
                    }
                }
            }
            setTypedClicked(view, TYPE_SERVICE_ENABLE, clickListener);
        }

        // 编辑描述文字
        private void setDescriptionView() {
            // Builds the description editor. It is filled from company first, and then again from
            // data when data is non-null.
            aq.id(R.id.edit_remark_left_cell_text).text("简介");
            if (company.getDescription() != null) {
                aq.id(R.id.edit_remark_cell_text).text(
                        Strings.text(company.getDescription()));
            }
            aq.id(R.id.edit_remark_cell_text).getEditText()
                    .setHint("美容院简介");
            Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
            aq.id(R.id.edit_remark_cell_text).getEditText()
                    .addTextChangedListener(new AbstractTextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // Every change stores the whole current text; an empty field stores an
                            // empty string, not null.
                            company.setDescription(s.toString());
                        }
                    });

            if (data != null) {
                aq.id(R.id.edit_remark_cell_text).text(
                        Strings.text(data.getDescription()));
            }
        }


        /**
         * Searches the option list in order and returns the first matching entry's value. It
         * returns "" when the list is null or empty or nothing matches, which callers test with
         * Strings.isNull before loading an image.
         */
        private String getImageSettingValue(String optionType) {
            if (companySettingList!=null&&companySettingList.size() > 0) {
                for (CompanySetting companySetting : companySettingList) {
                    if (optionType.equals(companySetting.getOptionType())) {
                        return companySetting.getSettingValue();
                    }
                }
            }
            return "";
        }

        /**
         * Builds the expandable picture group. It wires the header to TYPE_PIC_ENABLE, then sets
         * up each of the four slots the same way: a tap asks for storage and camera permissions,
         * then offers camera (button0) or gallery (button1). Each slot shows its local camera file
         * first, then the uploaded URL from companySettingList, then the add placeholder.
         */
        private void setMorePicView() {
            setTypedClicked(aq.id(R.id.ll_open_add_pic).getView(), TYPE_PIC_ENABLE, clickListener);
            if (isAllPicShow) {
                aq.id(R.id.add_all_pic).visible();
                aq.id(R.id.iv_open_add_pic).image(R.drawable.icon_black_down);
            } else {
                aq.id(R.id.add_all_pic).gone();
                aq.id(R.id.iv_open_add_pic).image(R.drawable.icon_black_right);
            }
            aq.id(R.id.iv_add_pic_business_license).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndPermission.with(CompanySettingActivity.this)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .onGranted(new com.yanzhenjie.permission.Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    new PWSelImg(CompanySettingActivity.this)
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.button0:

                                                            // A new file is created for each camera choice, so
                                                            // the field always names the latest capture;
                                                            // onActivityResult then uploads whatever this field
                                                            // holds.
                                                            file1 = new File(folderName,
                                                                    Tools.getPhotoFileName());
                                                            Tools.takePhoto(file1, aq,
                                                                    COMPANY_BUSINESS_LICENSE_TAKE_PHOTO);
                                                            break;
                                                        case R.id.button1:
                                                            Tools.selectImage(file1, aq,
                                                                    COMPANY_BUSINESS_LICENSE_SELECT_PHOTO);
                                                            break;
                                                    }
                                                }
                                            }).show();
                                }
                            })
                            .onDenied(new com.yanzhenjie.permission.Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    UIUtils.showToast(CompanySettingActivity.this, "拒绝将无法上传图片");
                                }
                            })
                            .start();

                }
            });
            if (company != null) {
                aq.id(R.id.iv_add_pic_business_license);
                // The local file wins over the stored URL, so after a camera capture the slot
                // shows the capture even once its URL has been stored.
                if (file1 != null) {
                    aq.image(file1, false, 80, new BitmapAjaxCallback() {
                        {
                            rotate(true);
                        }
                    });
                } else {
                    // The lookup runs twice, once to test and once to load; both give the same
                    // result because nothing changes the list in between.
                    if (!Strings.isNull(getImageSettingValue("COMPANY_YYZZ_IMG"))) {
                        GlideUtil.loadImageWithSize(context, getImageSettingValue("COMPANY_YYZZ_IMG"), aq.id(R.id.iv_add_pic_business_license).getImageView(),
                                R.drawable.icon_addpic_unfocused);
                    } else {
                        aq.image(R.drawable.icon_addpic_unfocused);
                    }
                }
            }
            // Same flow for the second slot, which stores its upload under
            // COMPANY_CORPORATE_CARD_IMG_0 using file2 and the COMPANY_ID_1 request codes.
            aq.id(R.id.iv_id_1).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndPermission.with(CompanySettingActivity.this)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .onGranted(new com.yanzhenjie.permission.Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    new PWSelImg(CompanySettingActivity.this)
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.button0:
                                                            file2 = new File(folderName,
                                                                    Tools.getPhotoFileName());
                                                            Tools.takePhoto(file2, aq,
                                                                    COMPANY_ID_1_TAKE_PHOTO);
                                                            break;
                                                        case R.id.button1:
                                                            Tools.selectImage(file2, aq,
                                                                    COMPANY_ID_1_SELECT_PHOTO);
                                                            break;
                                                    }
                                                }
                                            }).show();
                                }
                            })
                            .onDenied(new com.yanzhenjie.permission.Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    UIUtils.showToast(CompanySettingActivity.this, "拒绝将无法上传图片");
                                }
                            })
                            .start();

                }
            });
            if (company != null) {
                aq.id(R.id.iv_id_1);
                if (file2 != null) {
                    aq.image(file2, false, 80, new BitmapAjaxCallback() {
                        {
                            rotate(true);
                        }
                    });
                } else {
                    if (!Strings.isNull(getImageSettingValue("COMPANY_CORPORATE_CARD_IMG_0"))) {
                        GlideUtil.loadImageWithSize(context, getImageSettingValue("COMPANY_CORPORATE_CARD_IMG_0"), aq.id(R.id.iv_id_1).getImageView(),
                                R.drawable.icon_addpic_unfocused);
                    } else {
                        aq.image(R.drawable.icon_addpic_unfocused);
                    }
                }
            }
            // Same flow for the third slot, which stores its upload under
            // COMPANY_CORPORATE_CARD_IMG_1 using file3 and the COMPANY_ID_2 request codes.
            aq.id(R.id.iv_id_2).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndPermission.with(CompanySettingActivity.this)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .onGranted(new com.yanzhenjie.permission.Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    new PWSelImg(CompanySettingActivity.this)
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.button0:
                                                            file3 = new File(folderName,
                                                                    Tools.getPhotoFileName());
                                                            Tools.takePhoto(file3, aq,
                                                                    COMPANY_ID_2_TAKE_PHOTO);
                                                            break;
                                                        case R.id.button1:
                                                            Tools.selectImage(file3, aq,
                                                                    COMPANY_ID_2_SELECT_PHOTO);
                                                            break;
                                                    }
                                                }
                                            }).show();
                                }
                            })
                            .onDenied(new com.yanzhenjie.permission.Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    UIUtils.showToast(CompanySettingActivity.this, "拒绝将无法上传图片");
                                }
                            })
                            .start();

                }
            });
            if (company != null) {
                aq.id(R.id.iv_id_2);
                if (file3 != null) {
                    aq.image(file3, false, 80, new BitmapAjaxCallback() {
                        {
                            rotate(true);
                        }
                    });
                } else {
                    if (!Strings.isNull(getImageSettingValue("COMPANY_CORPORATE_CARD_IMG_1"))) {
                        GlideUtil.loadImageWithSize(context, getImageSettingValue("COMPANY_CORPORATE_CARD_IMG_1"), aq.id(R.id.iv_id_2).getImageView(),
                                R.drawable.icon_addpic_unfocused);
                    } else {
                        aq.image(R.drawable.icon_addpic_unfocused);
                    }
                }
            }
            // Same flow for the fourth slot, which stores its upload under COMPANY_JYXKZ_IMG using
            // file4 and the COMPANY_LICENSE request codes.
            aq.id(R.id.iv_licence).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndPermission.with(CompanySettingActivity.this)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .onGranted(new com.yanzhenjie.permission.Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    new PWSelImg(CompanySettingActivity.this)
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.button0:
                                                            file4 = new File(folderName,
                                                                    Tools.getPhotoFileName());
                                                            Tools.takePhoto(file4, aq,
                                                                    COMPANY_LICENSE_TAKE_PHOTO);
                                                            break;
                                                        case R.id.button1:
                                                            Tools.selectImage(file4, aq,
                                                                    COMPANY_LICENSE_SELECT_PHOTO);
                                                            break;
                                                    }
                                                }
                                            }).show();
                                }
                            })
                            .onDenied(new com.yanzhenjie.permission.Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    UIUtils.showToast(CompanySettingActivity.this, "拒绝将无法上传图片");
                                }
                            })
                            .start();

                }
            });
            if (company != null) {
                aq.id(R.id.iv_licence);
                if (file4 != null) {
                    aq.image(file4, false, 80, new BitmapAjaxCallback() {
                        {
                            rotate(true);
                        }
                    });
                } else {
                    if (!Strings.isNull(getImageSettingValue("COMPANY_JYXKZ_IMG"))) {
                        GlideUtil.loadImageWithSize(context, getImageSettingValue("COMPANY_JYXKZ_IMG"), aq.id(R.id.iv_licence).getImageView(),
                                R.drawable.icon_addpic_unfocused);
                    } else {
                        aq.image(R.drawable.icon_addpic_unfocused);
                    }
                }
            }
        }

        /**
         * The activity itself, so every row tagged with setTypedClicked reports to the activity's
         * onClick.
         */
        private View.OnClickListener clickListener = CompanySettingActivity.this;

        @Override
        public int getGroupCount() {
            // The group count is fixed at four and must match the section branches in
            // getChildrenCount and getChildView.
            return 4;
        }

        /**
         * Row counts per group: 2 for name and cover, 3 for phone, region and address, 1 for the
         * picture block, and 2 for the toggle and description. Any other section has no rows.
         */
        @Override
        public int getChildrenCount(int section) {
            if (section == 0) {
                return 2;
            } else if (section == 1) {//基本信息
                return 3;
            } else if (section == 2) {
                return 1;
            } else if (section == 3) {
                return 2;
            }
            return 0;
        }

        /**
         * First chooses and inflates the layout for the section and row, then fills that row.
         * Section 0 holds name and cover, section 1 holds phone, province/city and address,
         * section 2 holds the pictures, and section 3 holds the toggle and description.
         */
        @Override
        public View getChildView(int section, int row, boolean isLastChild,
                                 View view, ViewGroup parent) {
            if (section == 0) {
                if (row == 0) {
                    view = getView(R.layout.item_common_edit, null);
                } else {
                    view = getView(R.layout.n_item_deal_cover, null);
                }
            } else if (section == 1) {
                if (row == 0) {
                    view = getView(R.layout.item_common_edit, null);
                } else if (row == 1) {
                    view = getView(R.layout.item_common_text_view_cell, null);
                } else if (row == 2) {
                    view = getView(R.layout.item_common_edit_location, null);
                }
            } else if (section == 2) {//图片资料
                view = getView(R.layout.item_company_add_pic, null);
            } else if (section == 3) {//启用/禁用
                if (row == 0) {
                    view = getView(R.layout.n_item_enabled_cell, null);
                } else if (row == 1) {
                    view = getView(R.layout.n_item_edit_note_cell, null);
                }
            }
            // Computed for every row although only the cover row uses it; it needs company to be
            // non-null, which holds because the adapter is attached only after loading.
            String avatarUrl = Strings.getSmallAvatar(company.getCover());
            if (section == 0) {
                if (row == 0) {//公司名称
                    getName("公司名称");
                } else if (row == 1) {
                    // Tapping the cover row asks for storage and camera permissions and then
                    // offers camera or gallery. The camera path writes into a new file and returns
                    // COMPANY_TAKE_PHOTO, which leads on to cropping.
                    aq.clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AndPermission.with(CompanySettingActivity.this)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                    .onGranted(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            new PWSelImg(CompanySettingActivity.this)
                                                    .setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            switch (v.getId()) {
                                                                case R.id.button0:
                                                                    file = new File(folderName,
                                                                            Tools.getPhotoFileName());
                                                                    Tools.takePhoto(file, aq,
                                                                            COMPANY_TAKE_PHOTO);
                                                                    break;
                                                                case R.id.button1:
                                                                    Tools.selectImage(file, aq,
                                                                            COMPANY_SELECT_PHOTO);
                                                                    break;
                                                            }
                                                        }
                                                    }).show();
                                        }
                                    })
                                    .onDenied(new com.yanzhenjie.permission.Action() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            UIUtils.showToast(CompanySettingActivity.this, "拒绝将无法上传图片");
                                        }
                                    })
                                    .start();


                        }
                    });
                    if (company != null) {
                        aq.id(R.id.deal_form_iv_cover);
                        // The cropped local file takes precedence over the saved cover URL, and
                        // the default avatar drawable is used when neither is present.
                        if (file != null) {
                            aq.image(file, false, 80, new BitmapAjaxCallback() {
                                {
                                    rotate(true);
                                }
                            });
                        } else {
                            if (!Strings.isNull(avatarUrl)) {
                                aq.image(avatarUrl, false, true, aq.getView().getWidth(),
                                        R.drawable.img_user_avatar);
                            } else {
                                aq.image(R.drawable.img_user_avatar);
                            }
                        }
                    }
                }
            } else if (section == 2) {
                setMorePicView();
            } else if (section == 1) {// 基本信息
                if (row == 0) {

                    //客服电话
                    getPhone();
                } else if (row == 1) {// 省市区
                    // Found once and kept final so the popup callback can update this text
                    // directly without rebuilding the list.
                    final TextView city = (TextView) view
                            .findViewById(R.id.item_common_right_text_view);
                    aq.id(R.id.item_common_left_text_view)
                            .text(UIUtils.showRedStar("省市区"));
                    if (company != null) {
                        // Text is set only when both province and city names exist; otherwise the
                        // right-hand text keeps its layout default.
                        if (company.getAddressObj()
                                .getProvinceName() != null
                                && company.getAddressObj()
                                .getCityName() != null) {
                            city.setText(company.getAddressObj()
                                    .getProvinceName()
                                    + " "
                                    + company.getAddressObj()
                                    .getCityName());
                        }
                    }
                    aq.id(R.id.item_common_right_text_view).clicked(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final PWSelCity pwSelCity = new PWSelCity(
                                            CompanySettingActivity.this);
                                    pwSelCity
                                            .setOnEventListener(new OnEventListener() {

                                                @Override
                                                public void onEvent(View v,
                                                                    EventAction action) {
                                                    // Takes the first two entries of the popup's code
                                                    // and name arrays. The codes are turned into strings
                                                    // with + "", so codes 11 and 1101 are stored as "11"
                                                    // and "1101".
                                                    int prov = pwSelCity.codeArray[0];
                                                    int cityArea = pwSelCity.codeArray[1];
                                                    String provName = pwSelCity.provinceAndCityName[0];
                                                    String areaName = pwSelCity.provinceAndCityName[1];
                                                    addressObj.setProvinceCode(prov + "");
                                                    addressObj.setCityCode(cityArea + "");
                                                    addressObj.setProvinceName(provName);
                                                    addressObj.setCityName(areaName);
                                                    // Setting addressObj back on company is what lets
                                                    // the province and city reach the update request,
                                                    // alongside the address text and coordinates held in
                                                    // the same object.
                                                    company.setAddressObj(addressObj);
                                                    city.setText(provName
                                                            + " " + areaName);
                                                }
                                            }).show(v);
                                }
                            });
                } else if (row == 2) {// 地图定位
                    getAddress();
                }
            } else if (section == 3) {//启用/禁用
                if (row == 0) {
                    // Receives the inflated view because setTypedClicked must tag the whole row
                    // for the toggle click.
                    getEnableView(view);
                } else if (row == 1) {// 编辑描述文字
                    setDescriptionView();
                }
            }
            return view;
        }
    }
}
