/*
 * Edits the user's profile: a User from the launch extras or saved state fills the form,
 * sub-screens return photos, a job title and specialty tags through onActivityResult, and the save
 * button writes the form back into that User. Specialty data has two shapes, the JSON string on
 * the User and the SpecialtyTag the specialty screen exchanges; initData converts one way and
 * onRightClick the other. A new avatar passes through camera or gallery, cropping and upload, and
 * its returned URL is set before the profile update is sent; a successful update also refreshes
 * the cached local user's name and avatar.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.MorePic;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Specialty;
import com.ralbevex.cynevio.model.SpecialtyTag;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GetImg;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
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

//个人资料
public class AcPersonInfoNew extends BaseAc implements View.OnClickListener {
    private LayoutInflater mInflater;
    private TagFlowLayout tag_layout;
    private RoundImageView riv_head;
    private User user;
    private ImageView iv_phone;
    /**
     * Avatar image waiting to be uploaded; when it is non-null at save time the upload runs before
     * the profile update is sent.
     */
    private File file;
    /**
     * Directory for camera captures; it is generated once per fresh launch and carried through
     * saved state so a capture file can still be resolved after the activity is recreated.
     */
    private String folderName = "";
    /**
     * Seeded from the user's photos, replaced wholesale by the photo screen's result, and at least
     * one entry is required before saving.
     */
    private List<String> urls = new ArrayList<>();//个人形象照片
    protected GetImg getImg;
    /**
     * Request codes for the photo, job and specialty sub-screens; they are kept apart from the 11,
     * 22 and 33 codes used by the avatar flow.
     */
    public static final int TYPE_PHONE = 10001;
    public static final int TYPE_JOB = 10002;
    public static final int TYPE_SPECIALTY = 10003;
    private TextView tv_duty,tv_shop,tv_specialty;
    private String jobName = "";
    private ClearEditText et_introduction,et_name,et_years;
    /**
     * Tags currently drawn in tag_layout; built from the stored specialty on load and replaced by
     * the specialty screen's result.
     */
    private List<TagBean> tagBeanList = new ArrayList<>();
    /**
     * Form-side specialty data exchanged with MySpecialtyActivity; onRightClick copies it into
     * specialty before serializing.
     */
    private SpecialtyTag specialtyTag = new SpecialtyTag();//个人特长
    /**
     * Specialty stored on the User as a JSON string; it starts as an empty object so saving still
     * works when the user had no speciality.
     */
    private Specialty specialty = new Specialty();
    private RadioButton man_radio,woman_radio;
    private RadioGroup choose_rg;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person_info);
        setTitle("编辑资料");
        setRightText("保存");
        // On recreation the User, pending avatar file and capture folder come from saved state;
        // otherwise a fresh folder is made and the User comes from the launch extras, staying an
        // empty User when there are no extras.
        if (savedInstanceState != null) {
            user = (User) savedInstanceState.getSerializable("user");
            file = (File) savedInstanceState.getSerializable("file");

            folderName = savedInstanceState.getString("folderName");
        } else {
            user = new User();
            folderName = Tools.createFolderName();
            Bundle b = getIntent().getExtras();
            if (b != null) {
                user = (User) b.getSerializable("user");
            }
        }

        getImg = new GetImg(this);

        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the edited User, the pending avatar file and the capture folder so a camera result
        // that arrives after recreation can still find its file.
        outState.putSerializable("user", user);
        outState.putSerializable("file", file);
        outState.putString("folderName", folderName);
    }

    private void initView() {
        getLayoutInflater();
        mInflater = LayoutInflater.from(AcPersonInfoNew.this);
        riv_head = (RoundImageView) findViewById(R.id.riv_head);
        iv_phone =  (ImageView) findViewById(R.id.iv_phone);
        et_name =  (ClearEditText) findViewById(R.id.et_name);
       choose_rg = (RadioGroup) findViewById(R.id.choose_rg);
       woman_radio = (RadioButton) findViewById(R.id.woman_radio);
        man_radio = (RadioButton) findViewById(R.id.man_radio);
        tv_duty =  (TextView) findViewById(R.id.tv_duty);
        tv_shop =  (TextView) findViewById(R.id.tv_shop);
        et_years =  (ClearEditText) findViewById(R.id.et_years);
        tv_specialty =  (TextView) findViewById(R.id.tv_specialty);
        tag_layout =  (TagFlowLayout) findViewById(R.id.tag_layout);
       et_introduction = (ClearEditText) findViewById(R.id.et_introduction);
        // Gender codes are 1 for the man button and 2 for the woman button; the listener is
        // attached before initData runs, so the initial setChecked call there also writes a code
        // back into user.
        choose_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.man_radio:

                        user.setGender(1);

                        break;

                    case R.id.woman_radio:
                        user.setGender(2);

                        break;
                }
            }
        });


        riv_head.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        tv_duty.setOnClickListener(this);
        tv_specialty.setOnClickListener(this);
        initData();
    }

    private void initData() {
        if (!Strings.isNull(user.getAvatar()))
            aq.id(riv_head).image(user.getAvatar());
        else aq.id(riv_head).image(R.drawable.default_card_icon);
        // Collects every stored photo URL into urls, which is still empty here because initView
        // runs once per creation.
        if (user.getPhotos() != null && user.getPhotos().size() > 0) {//个人形象照片
            for (int i = 0; i < user.getPhotos().size(); i++) {
                urls.add(user.getPhotos().get(i).getPhoto());
            }
        }
        // Only the first photo is previewed; with no photos the layout's own image stays.
        if (urls != null && urls.size() > 0) {
            aq.id(iv_phone).image(urls.get(0));
        }
        et_name.setText(Strings.text(user.getName()));//姓名
        tv_duty.setText(Strings.text(user.getJobTitle()));//职务
        et_years.setText(Strings.text(user.getSeniority()));//工龄
        et_introduction.setText(Strings.text(user.getPersonalIntroduction()));//个人简介

       // The speciality string is parsed with fastjson into Specialty and unpacked into the
       // SpecialtyTag shape: each name becomes a TagBean with a fixed type code and type name, and
       // each picture becomes a MorePic cover; for example two stored names give two TagBeans and
       // two chips.
       if (!Strings.isNull(user.getSpeciality())){
           specialty = JSONObject.parseObject(user.getSpeciality(),Specialty.class);
           specialtyTag.setIntrduction(specialty.getIntrduction());
           if (specialty.getSpecialNameArr() !=null && specialty.getSpecialNameArr().size()>0){
              for (int i= 0;i<specialty.getSpecialNameArr().size();i++){
                  TagBean tagBean = new TagBean();
                  tagBean.setTypeCode("TAGTYPE001");
                  tagBean.setTypeName("印象");
                  tagBean.setName(specialty.getSpecialNameArr().get(i));
                  tagBeanList.add(tagBean);
              }
               specialtyTag.setTagBeanList(tagBeanList);
           }
           if (specialty.getPictures() !=null && specialty.getPictures().size()>0){
               List<MorePic> morePics = new ArrayList<>();
               for (int j=0;j<specialty.getPictures().size();j++){
                   MorePic morePic = new MorePic();
                   morePic.setCover(specialty.getPictures().get(j));
                   morePics.add(morePic);
               }
               specialtyTag.setMorePicList(morePics);
           }
           // Tags are drawn only when a speciality string exists; otherwise tag_layout keeps its
           // layout-defined visibility.
           setStringsData(AcPersonInfoNew.this, tagBeanList, tag_layout, mInflater);

       }
        // The shop label shows the company name when the cached logged-in user's type is 4 and the
        // shop name for any other type.
        if (Local.getUser().getUserType() ==4){
            tv_shop.setText(user.getCompanyName());//所属门店
        }else {
            tv_shop.setText(user.getShopName());//所属门店
        }

       // Any gender other than 1, including an unset value, checks the woman button, which through
       // the listener then sets the gender to 2.
       if(user.getGender() ==1){
           man_radio.setChecked(true);
       }else {
           woman_radio.setChecked(true);
       }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_phone://更换个人形象照
                Bundle bundle1 = new Bundle();
                // The photo screen receives the current URL list and sends back its edited list
                // under the same "urls" key.
                bundle1.putSerializable("urls", (Serializable) urls);
                GoPageUtil.goPage(AcPersonInfoNew.this, PersonImagePhoneActivity.class, bundle1, TYPE_PHONE);
                UIUtils.anim2Left(AcPersonInfoNew.this);
                break;
            case R.id.tv_duty://职责
                GoPageUtil.goPage(AcPersonInfoNew.this, JobResponsibilitiesActivity.class, TYPE_JOB);
                UIUtils.anim2Left(AcPersonInfoNew.this);
                break;
            case R.id.tv_specialty://特长
                Bundle bundle = new Bundle();
                // The specialty screen receives the SpecialtyTag under "specialtyTag", while its
                // result is read back under "specialty".
                bundle.putSerializable("specialtyTag",specialtyTag);
                GoPageUtil.goPage(AcPersonInfoNew.this, MySpecialtyActivity.class, bundle, TYPE_SPECIALTY);
                UIUtils.anim2Left(AcPersonInfoNew.this);
                break;
            case R.id.riv_head:
                // Storage and camera permissions are requested first; only when they are granted
                // does the picker popup appear, and a denial just shows a toast.
                AndPermission.with(this)
                        .permission("android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.CAMERA"
                        )
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                new PWSelImg(AcPersonInfoNew.this)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                switch (v.getId()) {

                                                    case R.id.button0:

                                                        // The capture file is created before the camera
                                                        // starts so the result for code 11 can crop this
                                                        // same file; it is also the value kept in saved
                                                        // state.
                                                        file = new File(folderName, Tools.getPhotoFileName());
                                                        Tools.takePhoto(file, aq, 11);
                                                        break;
                                                    case R.id.button1:

                                                        // The result for this choice arrives under code 22
                                                        // with the image location in a "path" extra.
                                                        Tools.selectImage(aq, 22);
                                                        break;
                                                    default:


                                                        break;
                                                }
                                            }
                                        }).show();
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {

                                UIUtils.showToast(AcPersonInfoNew.this, "拒绝将无法上传图片");

                            }
                        })
                        .start();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            Bundle b = null;
            if (intent != null) {
                b = intent.getExtras();
            }
            // The avatar results chain: 11 and 22 both hand a file to cutImage with code 33, and
            // 33 shows the cropped GetImg.file_cut and takes the file from the result extras as
            // the upload candidate.
            switch (requestCode) {
                case 11:
                    Tools.cutImage(file, aq, 33, 0);

                    break;
                case 22:

                    // Without a "path" extra nothing is cropped and the avatar stays unchanged.
                    String path2 = intent.getStringExtra("path");
                    if (path2 != null) {
                        File file1 = new File(path2);

                        Tools.cutImage(file1, aq, 33, 0);

                    }
                    break;
                case 33:
                    if (intent != null) {
                        riv_head.setImageBitmap(BitmapFactory.decodeFile(GetImg.file_cut.getAbsolutePath()));

                        // Replaces the pending upload file with the one carried in the crop
                        // result.
                        File file = (File)b.getSerializable("file");
                        this.file = file;

                    }
                    break;
                case TYPE_PHONE://形象照片
                    // The returned list replaces urls entirely; an empty or absent list shows the
                    // add-image placeholder and makes the save check below fail.
                    urls = (List<String>) intent.getSerializableExtra("urls");
                    if (urls != null && urls.size()>0) {
                        aq.id(iv_phone).image(urls.get(0));//多张图片，只显示第一张
                    } else {
                        aq.id(iv_phone).image(R.drawable.icon_add_image_photo);
                    }
                    break;
                case TYPE_JOB://职能
                    // Only the text view is updated; onRightClick reads the job title back from
                    // tv_duty.
                    jobName = intent.getStringExtra("name");
                    tv_duty.setText(jobName);
                    break;
                case TYPE_SPECIALTY://特长
                    // Both specialtyTag and tagBeanList are swapped for the returned data, then
                    // the tag chips are redrawn from it.
                    specialtyTag = (SpecialtyTag) b.getSerializable("specialty");
                    tagBeanList = specialtyTag.getTagBeanList();
                    setStringsData(AcPersonInfoNew.this, tagBeanList, tag_layout, mInflater);
                    break;

            }
        }
    }



    @Override
    public void onRightClick() {
        super.onRightClick();
        // A name and at least one profile photo are required; failing either check shows a toast
        // and leaves the User unchanged.
        if (Strings.isNull(et_name.getText().toString())){
            UIUtils.showToast(AcPersonInfoNew.this,"请输入名字！");
            return;
        }
        if (urls ==null || urls.size()<=0){
            UIUtils.showToast(AcPersonInfoNew.this,"请上传形象照片！");
            return;
        }
       // Form values are copied into user only after both checks pass.
       user.setName(et_name.getText().toString());
       user.setSeniority(et_years.getText().toString());
       user.setPersonalIntroduction(et_introduction.getText().toString());
       user.setJobTitle(tv_duty.getText().toString());
       // Rebuilds specialty from specialtyTag: a missing introduction becomes an empty string and
       // missing tags or pictures become empty lists, so the JSON written below carries all three
       // fields.
       if (specialtyTag !=null){
           if (! Strings.isNull(specialtyTag.getIntrduction())){
               specialty.setIntrduction(specialtyTag.getIntrduction());
           }else {
               specialty.setIntrduction("");
           }
           if (specialtyTag.getTagBeanList() !=null && specialtyTag.getTagBeanList().size()>0){

               List<String> stringList = new ArrayList<>();
               for (int i=0;i<specialtyTag.getTagBeanList().size();i++){
                   stringList.add(specialtyTag.getTagBeanList().get(i).getName());
               }
               specialty.setSpecialNameArr(stringList);
           }else {
               List<String> stringList = new ArrayList<>();
               specialty.setSpecialNameArr(stringList);
           }
           if (specialtyTag.getMorePicList() !=null && specialtyTag.getMorePicList().size()>0){
               List<String> stringList = new ArrayList<>();
               for (int i = 0;i<specialtyTag.getMorePicList().size();i++){
                   stringList.add(specialtyTag.getMorePicList().get(i).getCover());
               }
               specialty.setPictures(stringList);
           }else {
               List<String> stringList = new ArrayList<>();
               specialty.setPictures(stringList);
           }
       }
        // Each photo URL is wrapped as a MorePic and the list replaces the user's photos.
        if (urls !=null && urls.size()>0){
            List<MorePic> morePics = new ArrayList<>();
            for (int i=0;i<urls.size();i++){
                MorePic morePic = new MorePic();
                morePic.setPhoto(urls.get(i));
                morePics.add(morePic);
            }
            user.setPhotos(morePics);
        }
        Gson gson = new Gson();
        // Gson writes the rebuilt specialty into the same string field that initData later parses
        // with fastjson.
        user.setSpeciality(gson.toJson(specialty));
            // With a pending avatar file the upload runs first and its success callback sends the
            // update; otherwise the update goes out directly.
            if (file != null) {

                doUploadFile();

            } else {

                doUpdateUserAction();

            }

    }
    /**
     * Sends the whole User to UserService.update through aq.action; on success (what 0) the cached
     * local user gets the new avatar and name, RESULT_OK is set for the caller and the screen
     * closes, while any other outcome leaves the screen open.
     */
    private void doUpdateUserAction() {

        aq.action(new com.ralbevex.cynevio.base.Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return UserService.getInstance().update(user, null);
            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                if (what == 0) {
                    UserDetail user;
                    user = Local.getUser();
                    user.setAvatar(AcPersonInfoNew.this.user.getAvatar());
                    user.setName(AcPersonInfoNew.this.user.getName());

                    Local.setUser(user);

                    UIUtils.showToast(AcPersonInfoNew.this, "修改信息成功");

                    setResult(RESULT_OK);
                 onBackPressed();

                    finish();
                }
            }

        });
    }
    /**
     * Posts the pending avatar to the upload endpoint under Config.NORMAL_ADDRESS as a map keyed
     * pic0, pic1 and so on; with the single file here the only key is pic0.
     */
    private void doUploadFile() {

        Map<String, File> map = new HashMap<String, File>();

        List<File> files = new ArrayList<File>();

        files.add(file);

        for (int i = 0; i < files.size(); i++) {

            File file = files.get(i);

            map.put("pic" + i, file);
        }

        ImageUploadAsyncTask task = new ImageUploadAsyncTask(null, map, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String message) {
                // The first returned URL becomes the avatar. On an upload error a message is shown
                // and no profile update is sent.
                Photo photo = Photo.getFromJson(message);
                user.setAvatar(photo.getUrls().get(0));
                doUpdateUserAction();
            }

            @Override
            public void httpError() {
                UIUtils.showToast(AcPersonInfoNew.this, "头像上传失败，请重试！");
            }
        }, "files");

        task.execute();

    }
    /**
     * Binds tagData to mFlowLayout with one inflated R.layout.tv text chip per tag in the
     * impression color and background; it makes the tag_layout field visible, which is the same
     * view both callers pass as mFlowLayout.
     */
    public void setStringsData(final Context context,final List<TagBean> tagData, final TagFlowLayout mFlowLayout , final LayoutInflater mInflater) {
        tag_layout.setVisibility(View.VISIBLE);
        mFlowLayout.setAdapter(new TagAdapter<TagBean>(tagData) {

            @Override
            public View getView(FlowLayout parent, int position, TagBean tagBean) {

                // Reads the tag by position from tagData, the same list the adapter was built
                // with.
                TagBean tagBean1 = tagData.get(position);

                TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);

                tv.setText(Strings.text(tagBean1.getName()));
                tv.setTextColor(context.getResources().getColor(R.color.tag_impression_color));
                tv.setBackgroundResource(R.drawable.shape_tag_impression);

                return tv;
            }
        });
    }
}
