/*
 * Edits one specialty entry: its tag names, an introduction with a character counter shown out of
 * 200, and a set of pictures. The entry arrives as a serialized SpecialtyTag under specialtyTag,
 * is shown by initData, and goes back under specialty with RESULT_OK on save. Tag names are edited
 * in MySpecialtyTagActivity and return through onActivityResult. A picture passes through a
 * permission request, the camera or the gallery, a crop and an upload. addMorePic then writes the
 * returned URL into morePicList at onClickedPosition, and each change redraws the grid from that
 * list.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.MyMorePicAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.MorePic;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.SpecialtyTag;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.ui.MyGridView;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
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

/**
 * 我-我的特长
 */
public class MySpecialtyActivity extends BaseAc implements MyMorePicAdapter.onCancelListener,View.OnClickListener {
    private TextView tv_specialty_name, tv_num,tv_save;
    private EditText et_specialty;
    private MyGridView item_pic_covers;
    private MyMorePicAdapter myMorePicAdapter;
    private LayoutInflater mInflater;
    private TagFlowLayout tag_layout;
    /**
     * Current tag names; replaced whole when the tag editor returns, and required to be non-empty
     * on save.
     */
    private List<TagBean> tagBeanList = new ArrayList<>();
    /**
     * Request code for the tag-name editor, matched in onActivityResult.
     */
    public static final int TYPE_SPECIALTY = 10003;
    private LinearLayout all_more_pic;
    /**
     * Pictures in grid order: index i here is position i in the grid built by updateSelectMorePic.
     */
    private List<MorePic> morePicList = new ArrayList<>();
    /**
     * Image file for the picture flow: set for a camera shot, then replaced by the cropped file
     * that doUpdateFile uploads.
     */
    private File file;
    /**
     * Folder for camera shots, created once in initView.
     */
    private String folderName = "";
    /**
     * Request codes for the three picture steps, matched in onActivityResult.
     */
    private static final int PRODUCT_SELECT_PHOTO = 50002;
    private static final int PRODUCT_TAKE_PHOTO = 50001;
    private static final int PRODUCT_CUT_IMAGE = 50003;
    /**
     * Slot in morePicList for the next uploaded picture. A value at least the list size means
     * append. It starts at 0, so the first upload into an empty list appends.
     */
    private int onClickedPosition = 0;
    private SpecialtyTag specialtyTag = new SpecialtyTag();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specialty);
        if (getIntent().getExtras() != null) {
            // When extras exist, the passed entry replaces the default empty one; initData skips
            // all filling if it is null.
            specialtyTag = (SpecialtyTag) getIntent().getSerializableExtra("specialtyTag");
        }
        setTitle("个人特长");
        initView();
    }

    private void initView() {
        folderName = Tools.createFolderName();
        getLayoutInflater();
        mInflater = LayoutInflater.from(this);
        item_pic_covers = (MyGridView) findViewById(R.id.item_pic_covers);
        tv_specialty_name = (TextView) findViewById(R.id.tv_specialty_name);
        et_specialty = (EditText) findViewById(R.id.et_specialty);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_save=(TextView)findViewById(R.id.tv_save);
        tag_layout = (TagFlowLayout) findViewById(R.id.tag_layout);
        all_more_pic = (LinearLayout) findViewById(R.id.all_more_pic);


        tv_specialty_name.setOnClickListener(this);
        all_more_pic.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        myMorePicAdapter = new MyMorePicAdapter(this, item_pic_covers);
        myMorePicAdapter.setOnCancelClickListener(this);

        // Registered before initData, so the setText call there already runs this watcher and sets
        // the counter.
        et_specialty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, clearing included, updates the counter and the stored
                // introduction. For example, 35 characters shows "35/200".
                tv_num.setText(s.length() + "/200");
                specialtyTag.setIntrduction(s.toString());
            }
        });

        initData();
    }

    private void initData() {
        if (specialtyTag != null) {
            if (specialtyTag.getTagBeanList() != null && specialtyTag.getTagBeanList().size() > 0) {
                // The tag layout is only drawn when the entry has at least one tag.
                tagBeanList = specialtyTag.getTagBeanList();
                setStringsData(MySpecialtyActivity.this, tagBeanList, tag_layout, mInflater);
            }
            if (specialtyTag.getMorePicList() != null && specialtyTag.getMorePicList().size() > 0) {
                morePicList = specialtyTag.getMorePicList();
                updateSelectMorePic();
            }

            et_specialty.setText(Strings.text(specialtyTag.getIntrduction()));
        }
    }

    // 更新展示图片
    private void updateSelectMorePic() {
        // Builds the grid from cover URLs in list order; a null or empty list gives an empty grid.
        List<String> urls = new ArrayList<>();
        if (morePicList != null && morePicList.size() > 0) {
            for (MorePic morePic : morePicList) {
                urls.add(morePic.getCover());
            }
        }
        myMorePicAdapter.setData(urls);
        aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
        myMorePicAdapter.notifyDataSetChanged();

        // Tapping a cell makes the next upload replace that picture, or append it when the
        // position is at or past the end.
        item_pic_covers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickedPosition = position;
                doSelectPic();
            }
        });
    }

    private void addMorePic(String cover) {
        MorePic morePic = new MorePic();
        morePic.setCover(cover);
        // Replaces or appends. With two pictures, position 1 replaces the second one, and position
        // 2 appends a third.
        if (onClickedPosition >= morePicList.size()) {
            morePicList.add(morePic);
        } else {
            morePicList.set(onClickedPosition, morePic);
        }
        updateSelectMorePic();
    }

    /**
     * Draws each tag as an inflated TextView with the impression colour and background, reading
     * tags by position from tagData.
     */
    public void setStringsData(final Context context, final List<TagBean> tagData, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater) {
        tag_layout.setVisibility(View.VISIBLE);
        mFlowLayout.setAdapter(new TagAdapter<TagBean>(tagData) {
            @Override
            public View getView(FlowLayout parent, int position, TagBean s) {
                TagBean tag = tagData.get(position);
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                tv.setText(Strings.text(tag.getName()));
                tv.setTextColor(context.getResources().getColor(R.color.tag_impression_color));
                tv.setBackgroundResource(R.drawable.shape_tag_impression);
                return tv;
            }
        });
    }

    private void doSelectPic() {
        // Asks for storage and camera access before showing the picker; a refusal only shows a
        // toast, and no picture is chosen.
        AndPermission.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PWSelImg inst = new PWSelImg(MySpecialtyActivity.this);
                        inst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.button0:
                                        // Camera: each shot gets a new file in folderName, which
                                        // is cropped in onActivityResult.
                                        file = new File(folderName, Tools.getPhotoFileName());
                                        Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);
                                        break;
                                    case R.id.button1:
                                        // Gallery: the chosen image's path comes back as the path
                                        // extra in onActivityResult.
                                        Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);
                                        break;
                                }
                            }
                        }).show();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(MySpecialtyActivity.this, "拒绝将无法上传图片");
                    }
                })
                .start();
    }

    private void doUpdateFile() {
        final Map<String, File> fileMap = new HashMap<>();

        // Only the one cropped file is sent, under the key pic0.
        List<File> files = new ArrayList<>();
        files.add(file);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            fileMap.put("pic" + i, file);
        }

        String url = Config.NORMAL_ADDRESS + "/upload";
        // Uploads under the form field files. On success the first URL in the reply is stored at
        // onClickedPosition; httpError does nothing, so a failed upload leaves the pictures
        // unchanged.
        new ImageUploadAsyncTask(null, fileMap, url, new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String result) {
                Photo photo = Photo.getFromJson(result);
                addMorePic(photo.getUrls().get(0));
            }

            @Override
            public void httpError() {
            }

        }, "files").execute();
    }

    @Override
    public void onCancelClick(int position) {
        // Removes by grid position and redraws; onClickedPosition is not adjusted.
        morePicList.remove(position);
        updateSelectMorePic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_specialty_name:
                Bundle bundle = new Bundle();
                // Hands the current tags to the editor to prefill its fields; the reply arrives
                // under TYPE_SPECIALTY.
                bundle.putSerializable("tagBeanList", (Serializable) tagBeanList);
                GoPageUtil.goPage(this, MySpecialtyTagActivity.class, bundle, TYPE_SPECIALTY);
                UIUtils.anim2Left(this);

                break;
            case R.id.all_more_pic://更多图片选择证书图片
                // This entry appends, whichever picture was clicked before.
                onClickedPosition = morePicList.size();
                doSelectPic();
                break;
            case R.id.tv_save://保存编辑特长
                // At least one tag is needed to save; the picture list may be empty.
                if (tagBeanList == null || tagBeanList.size() <= 0) {
                    UIUtils.showToast(this, "请填写特长名称");
                    return;
                }
                // The introduction is already in specialtyTag from the text watcher, so only the
                // tags and pictures are set here.
                specialtyTag.setTagBeanList(tagBeanList);
                specialtyTag.setMorePicList(morePicList);
                Intent intent = new Intent();
                intent.putExtra("specialty", specialtyTag);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored at every step, so a dropped shot, pick or crop ends the
        // picture flow.
        if (resultCode == RESULT_OK) {
            Bundle extras = null;
            if (data != null) {
                extras = data.getExtras();

            }
            switch (requestCode) {
                case TYPE_SPECIALTY:
                    // Replaces the tag list with the editor's result and redraws it.
                    tagBeanList = (List<TagBean>) extras.getSerializable("tagBeanList");
                    setStringsData(MySpecialtyActivity.this, tagBeanList, tag_layout, mInflater);
                    break;
                case PRODUCT_TAKE_PHOTO:
                    // Crops the camera file; the crop comes back under PRODUCT_CUT_IMAGE.
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;
                case PRODUCT_SELECT_PHOTO:
                    if (data != null) {
                        // A missing path ends the flow without a crop.
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            File pick = new File(path);
                            Tools.cutImage(pick, aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;
                case PRODUCT_CUT_IMAGE:
                    if (extras != null) {
                        // The cropped file replaces file and is uploaded at once.
                        file = (File) extras.getSerializable("file");
                        doUpdateFile();//上传图片
                    }
                    break;
            }
        }
    }
}
