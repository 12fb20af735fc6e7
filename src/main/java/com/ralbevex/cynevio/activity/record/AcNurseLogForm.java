/*
 * Collects one nurse log entry and publishes it. The entry holds text with @mentions and
 * #subjects#, a selected customer with level and tags, up to nine local photos, and an optional
 * location, service item and share range. A customer can come from the launching intent. Otherwise
 * the last saved draft for the logged-in user is restored, and leaving through back or the left
 * title button writes a new draft. Child screens return their results through request codes, and
 * onActivityResult merges those results into the shared fields. Publishing runs createFeed, then
 * setFeedInfo, then an image upload, then addFeed, all filling the single feed object.
 */
package com.ralbevex.cynevio.activity.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.cynevio.emoticon.EmoticonKeyboard;
import com.cynevio.emoticon.util.EmoticonHelper;
import com.cynevio.emoticon.view.EmoticonEditText;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.ChooseCustomerAc;
import com.ralbevex.cynevio.activity.customer.TagEditorActivity;
import com.ralbevex.cynevio.activity.feed.AcChooseAt;
import com.ralbevex.cynevio.activity.feed.AcSharingScope;
import com.ralbevex.cynevio.activity.feed.FeedSubjectActivity;
import com.ralbevex.cynevio.activity.map.CheckInActivity;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.database.dao.DraftsDao;
import com.ralbevex.cynevio.database.model.DraftsDB;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.BillCustomer;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.FeedSelectCustomer;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.AVIDialog;
import com.ralbevex.cynevio.ui.MyGridView;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.EventCommon;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.SetViewValueUtile;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class AcNurseLogForm extends BaseAc implements View.OnClickListener, EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener {
    // RequestCode
    private static final int ADD_NURSE_IMAGE = 88;
    /**
     * Request code for opening AcNurseImgForm on an existing photo; its result replaces the whole
     * image list.
     */
    private static final int GET_TOTAL_IMAGE = 99;
    private static final int REQUEST_AT_CODE = 11;
    private static final int REQUEST_LOCATION_CODE = 10;
    private static final int REQUEST_SUBJECT_CODE = 20;
    private static final int REQUEST_SERVICE_CODE = 21;
    private static final int REQUEST_FEED_RELATED_CUSTOMER = 12;
    private static final int REQUEST_SHARE = 30;
    // 拍照RequestCode
    private static final int TAKE_PICTURE = 0;
    /**
     * Thumbnail decode width in pixels: 68dp converted once when the class loads.
     */
    private static final int imageWidth = Local.dip2px(68);
    /**
     * Request code for TagEditorActivity; its result branch checks only that data is non-null, not
     * the result code.
     */
    private static final int RESULT_TAG = 108;
    /**
     * Detail most recently fetched by showSelectedCustomer; set only when that fetch returns code
     * 0.
     */
    private FeedSelectCustomer feedSelectCustomer;
    /**
     * One Feed reused for both saving a draft and publishing; loadDraftsDb replaces it with the
     * restored draft.
     */
    private Feed feed = new Feed();
    private GridAdapter adapter;
    final List<File> files = new ArrayList<File>();
    /**
     * Local file paths of the chosen photos. GridAdapter holds this same list through setData, so
     * it is changed in place with clear/addAll and never reassigned, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<String> images = new ArrayList<>();
    private TagFlowLayout impressionFlow;
    private TagAdapter<String> yinxiangAdapter;
    /**
     * Tag objects of the current customer; reassigned from drafts, server detail or the tag
     * editor, while impressStringList is rebuilt from their names.
     */
    private List<TagBean> yinxiangList = new ArrayList<>();
    /**
     * Backing list of yinxiangAdapter; it must be cleared and refilled in place because the
     * adapter keeps this reference.
     */
    private ArrayList<String> impressStringList = new ArrayList<String>();
    Customer customer = new Customer();
    private static final int REQUEST_CODE_CUSTOMER = 1001;
    String name = "";
    String content = "";
    String orderCode = "";
    String customerCode = "";
    private HashMap<String, String> atedUsers = new HashMap<String, String>(0);
    /**
     * Keys are the exact subject strings appended to the text; a key is dropped when that string
     * disappears.
     */
    private HashMap<String, String> choosedSubjects = new HashMap<String, String>(0);
    /**
     * Null means no location is attached; setFeedInfo then stores a null share.
     */
    private Feed.Location location;
    private Iterator<String> atIterator;
    private Iterator<String> subjectIterator;
    /**
     * Values returned by AcSharingScope; yuan_Name is sent back to it on the next visit so the
     * earlier choice is kept.
     */
    private String allName = "",yuan_Name = "";
    /**
     * Share mode from the sharing screen's "istrue" extra; it picks how tv_share is labelled.
     */
    private boolean isb = true;
    /**
     * Toggled by onKeyBoardStateChanged to decide whether the emoticon panel is hidden on the next
     * state 102.
     */
    private boolean isClick = true;
    @Override
    public void onRightClick() {
        super.onRightClick();
        content = aq.id(R.id.feed_form_share_edit_text).getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (Strings.isNull(customerCode)) {
            UIUtils.delayAlert(this, "请选择顾客");
            showCustomerSelectorView();
            return;
        }
        if (content.isEmpty()) {
            UIUtils.alert(this,"请填写护理日志信息");
            return;
        }
        createFeed();
    }
    /**
     * Map returned by the sharing screen and passed back to it so its previous selection is
     * restored.
     */
    private HashMap<String, Feed.ShareRange.Shop> mMapCode;// 访问范围
    private List<String> strCode;
    /**
     * Replaced by the object the sharing screen returns; createFeed fills in the company code and
     * name when the default label is still shown.
     */
    private Feed.ShareRange mShareRange = new Feed.ShareRange();// 共享范围
    private String projectName = "";
    private String projectCode = "";
    private String projectTime = "";
    /**
     * True when a customer came through the intent; bindEvents then skips the ly_info click, so
     * that panel cannot reopen the selector.
     */
    private boolean isIntent = false;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.add_ac_nurselogfrom_layout);
        setTitle("新增护理日志");
        setRightText("发布");
        setRightTextColorRes(Color.parseColor("#808080"));
        // The publish text starts non-clickable; SetViewValueUtile.setIsEditText is then given the
        // edit text and this view.
        aq.id(R.id.tv_righticon).clickable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle bundle = getIntent().getExtras();
        initView();
        init();
        if (bundle != null) {
            // The extra may be absent or null; in either case the form falls back to draft
            // restore.
            customer = (Customer)bundle.getSerializable("customer");
            code = bundle.getStringArrayList("code");
            isBatch = bundle.getInt("isBatch");
            if (customer != null) {
                name = customer.getCustomerName();
                customerCode = customer.getCode();
                if (customer.getLevel() != null) {
                    level = customer.getLevel();
                }
                projectName = customer.getProjectName();
                projectCode = customer.getProjectCode();
                projectTime = customer.getProjectTime();
                if (customerCode != null && !customerCode.equals("")) {
                    showView(true);
                    // A fresh Customer carrying only the code is sent to the detail fetch, so its
                    // event booking code is whatever a new Customer holds.
                    Customer customer = new Customer();
                    customer.setCode(customerCode);
                    showSelectedCustomer(customer,projectName, level);
                    isIntent = true;
                } else {
                    initLoadDB();
                }
            } else {
                initLoadDB();
            }
        } else {
            initLoadDB();
        }
        // Needs feed_form_share_edit_text, which initView assigned above.
        initKeyboardView();
        bindEvents();
    }

    private void initLoadDB() {
        // Marks draft mode and shows the empty form panel before restoring, since a draft may not
        // contain a customer.
        isDrafts = true;
        showView(false);
        loadDraftsDb();
    }

    private void showView(boolean bShowLy_info) {
        // true shows the selected-customer panel ly_info and hides the picker row ly_form; false
        // does the reverse.
        if (bShowLy_info) {
            ly_form.setVisibility(View.GONE);
            ly_info.setVisibility(View.VISIBLE);
        } else {
            ly_form.setVisibility(View.VISIBLE);
            ly_info.setVisibility(View.GONE);
        }
    }

    LinearLayout ly_form;
    LinearLayout ly_info;
    private void initView() {
        LinearLayout addLayout = (LinearLayout) aq.id(R.id.add_ly).getView();
        // Adds an empty child with weight 1 and zero width so it takes up the leftover width of
        // add_ly.
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        linearLayout.setLayoutParams(lp);
        addLayout.addView(linearLayout);
        aq.id(R.id.tv_righticon).clickable(false);
        tv_gu_ke = (TextView)findViewById(R.id.tv_gu_ke);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_biao_qian = (TextView)findViewById(R.id.tv_biao_qian);
        tv_describe = (TextView)findViewById(R.id.tv_describe);
        tv_share = (TextView)findViewById(R.id.tv_share);
        tv_biao_qian_context = (TextView)findViewById(R.id.tv_biao_qian_context);
        mRoundImageView = (RoundImageView)findViewById(R.id.avatar_image_view);
        feed_form_share_edit_text = (EmoticonEditText)findViewById(R.id.feed_form_share_edit_text);
        feed_form_share_edit_text.setOnTextChangedListener(this);
        ly_form = (LinearLayout)findViewById(R.id.ly_form);
        ly_info = (LinearLayout)findViewById(R.id.ly_info);
        tv_gu_ke.setOnClickListener(this);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The previous selection (codes, name, mode, map) is passed so the sharing screen
                // opens in its last state.
                bundle.putSerializable("strCode", (Serializable) strCode);
                bundle.putString("yuan_Name", yuan_Name);
                bundle.putBoolean("isb", isb);
                bundle.putSerializable("map", mMapCode);
                GoPageUtil.goPage(AcNurseLogForm.this, AcSharingScope.class, bundle, REQUEST_SHARE);
                UIUtils.anim2Left(AcNurseLogForm.this);
            }
        });
        // Default label; createFeed compares tv_share against this exact text to decide on the
        // company-wide range.
        tv_share.setText("全部家人");
        tv_biao_qian_context.setOnClickListener(this);
        SetViewValueUtile.setIsEditText(aq,R.id.feed_form_share_edit_text,R.id.tv_righticon);
    }
    TextView tv_name,tv_biao_qian,tv_describe,tv_share;
    TextView tv_biao_qian_context,tv_gu_ke;
    EmoticonEditText feed_form_share_edit_text;
    RoundImageView mRoundImageView;

    private boolean isDrafts = false;
    private boolean isDraftsOne = false;
    private void loadDraftsDb() {
        // Only the first draft of type "FEED_NURSE_LOG" for the login name is used. It is deleted
        // after restoring, so a draft is consumed once and a new one exists only if the user exits
        // with input again.
        DraftsDao dbDAO = new DraftsDao(this);
        List<DraftsDB> draftsDBS = dbDAO.queryOneByType("FEED_NURSE_LOG", Local.getLoginName());
        if (draftsDBS != null && draftsDBS.size() != 0) {
            // The draft's JSON replaces the whole feed, so later setFeedInfo and createFeed calls
            // build on the restored values.
            feed = Feed.getFromJsonObject(draftsDBS.get(0).getData());
            feed_form_share_edit_text.setText(Strings.text(feed.getContent()));
            if (feed.getShare()!= null && feed.getShare().getLocation() != null) {
                location = feed.getShare().getLocation();
                aq.id(R.id.ly_location).visible();
                aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));
            }
            if (feed.getAts() != null) {
                atedUsers = feed.getAts();
            }
            if (feed.getSubjects() != null) {
                choosedSubjects = feed.getSubjects();
            }
            // Tags were saved through feed.getCustomer() by setFeedInfo, which sets it only when
            // the tag list was non-empty.
            if (feed.getCustomer() != null) {
                yinxiangList.clear();
                yinxiangList = feed.getCustomer().getTagBeanList();
                if (yinxiangList.size() > 0) {
                    aq.id(R.id.yinxiang_tag_container).visible();
                    tv_biao_qian_context.setText("");
                    impressStringList.clear();
                    for (TagBean tagB : yinxiangList) {
                        impressStringList.add(tagB.getName());
                    }
                    yinxiangAdapter.notifyDataChanged();
                } else {
                    aq.id(R.id.yinxiang_tag_container).gone();
                    tv_biao_qian_context.setText("此顾客还没标签，赶快去添加吧");
                }
            }
            if (!Strings.isNull(feed.getCustomerCode())) {
                // isDraftsOne is set so the first updateUIForSelected after this keeps the draft's
                // tags instead of replacing them with the server's list.
                if (customer == null) {
                    customer = new Customer();
                }
                customer.setCustomerName(feed.getCustomerName());
                customer.setCode(feed.getCustomerCode());
                // The level is stored as the string customerType in the feed and parsed back here.
                customer.setLevel(Strings.parseInt(feed.getCustomerType()));
                name = customer.getCustomerName();
                level = customer.getLevel();
                projectName = customer.getProjectName();
                customerCode = customer.getCode();
                showView(true);
                isIntent = false;
                isDraftsOne = true;
                showSelectedCustomer(customer,projectName, level);
            }
            // Image paths are stored as a JSON array string of local file paths, written by
            // setFeedInfo.
            if (!Strings.isNull(feed.getImageUrls())) {
                try {
                    JSONArray jsonArray = new JSONArray(feed.getImageUrls());
                    for (int i = 0;i < jsonArray.length();i++) {
                        String str = (String) jsonArray.get(i);
                        images.add(str);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            dbDAO.clearByOne("FEED_NURSE_LOG", Local.getLoginName());
        }
    }
    private void initDraftsDb() {
        // Serializes the whole feed to JSON and stores it with the login name and the
        // "FEED_NURSE_LOG" type that loadDraftsDb queries.
        DraftsDao dbDAO = new DraftsDao(this);
        DraftsDB draftsDb = new DraftsDB();
        draftsDb.setData(JsonUtil.toJson(feed));
        draftsDb.setCrateDate(new Date());
        draftsDb.setLoginName(Local.getLoginName());
        draftsDb.setType("FEED_NURSE_LOG");
        dbDAO.add(draftsDb);
    }

    private void checkInputDrafts() {
        // A draft is written only if at least one input is present. For example, text empty but a
        // location chosen still saves a draft. The content is trimmed and the rest is copied into
        // feed by setFeedInfo.
        if (Strings.isNull(feed_form_share_edit_text.getText().toString())
                && (choosedSubjects == null || choosedSubjects.isEmpty())
                && (customer == null || Strings.isNull(customer.getCode()))
                && location == null
                && (atedUsers == null || atedUsers.isEmpty())
                && (yinxiangList == null || yinxiangList.size() == 0)
                && (images == null || images.size() == 0)) {
            return;
        }
        feed.setContent(feed_form_share_edit_text.getText().toString().trim());
        setFeedInfo();
        initDraftsDb();
    }

    @Override
    public void onLeftClick() {
        // Saves a draft only in draft mode, before the base class leaves the screen.
        if (isDrafts == true) {
            checkInputDrafts();
        }
        super.onLeftClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also saves a draft in draft mode; the key is always passed on to the base
        // handler afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDrafts == true) {
                checkInputDrafts();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initKeyboardView() {
        // The root layout view is itself the EmoticonKeyboard, which inserts emoticons into the
        // given edit text and reports state through onKeyBoardStateChanged.
        emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.feed_form_root).getView();
        emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
        emoticonKeyboard.addFixedDelToolView();
        emoticonKeyboard.setEditText(getFocusedEditText());
        emoticonKeyboard.setOnKeyBoardStateChangedListener(this);
    }

    private EmoticonEditText getFocusedEditText() {
        // Both branches return the share text field, so every emoticon, @mention and subject
        // insertion goes into it.
        if (feed_form_share_edit_text.isFocused()) {
            return feed_form_share_edit_text;
        } else {
            return feed_form_share_edit_text;
        }
    }
    private void checkPermission() {

        AndPermission.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        GoPageUtil.goPage(AcNurseLogForm.this, CheckInActivity.class, null, REQUEST_LOCATION_CODE);
                        UIUtils.anim2Up(AcNurseLogForm.this);
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                UIUtils.showToast(AcNurseLogForm.this, "拒绝后将不能使用地图定位");
            }
        }).start();
    }


    private void bindEvents() {
        // Wires the toolbar rows: ly_2 photos, ly_5 location, ly_3 @mention, ly_4 subject, ly_6
        // service item, ly_1 emoticon panel.
        aq.id(R.id.ly_2).clicked(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    showSelImg();
                }
            });

        aq.id(R.id.ly_5).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });

        // Clearing location here and through iv_close_1 both drop the attached location; this one
        // hides only the tapped view.
        aq.id(R.id.feed_form_location_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location = null;
                v.setVisibility(View.GONE);
            }
        });

        aq.id(R.id.ly_3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcNurseLogForm.this, AcChooseAt.class, null, REQUEST_AT_CODE);
                UIUtils.anim2Left(AcNurseLogForm.this);
            }
        });

        aq.id(R.id.ly_4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcNurseLogForm.this, FeedSubjectActivity.class, null, REQUEST_SUBJECT_CODE);
                UIUtils.anim2Left(AcNurseLogForm.this);
            }
        });

        aq.id(R.id.ly_6).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service screen needs customerCode, so nothing opens until a customer is
                // chosen.
                if (Strings.isNull(customerCode)) {
                    UIUtils.showToast(AcNurseLogForm.this, "请选择顾客");
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("customerCode", customerCode);
                GoPageUtil.goPage(AcNurseLogForm.this,CustomerServiceActivity.class,bundle,REQUEST_SERVICE_CODE);
                UIUtils.anim2Left(AcNurseLogForm.this);
            }
        });

        aq.id(R.id.ly_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonKeyboard.setEditText(getFocusedEditText());
                emoticonKeyboard.toggleEmoticonsKeyboard();
            }
        });

        aq.id(R.id.iv_close_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location = null;
                aq.id(R.id.ly_location).gone();
            }
        });
        aq.id(R.id.ly_guke).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelCustomer();
            }
        });
        aq.id(R.id.ly_location).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
        // Listeners after this point are bound only when the customer did not come through the
        // intent.
        if (isIntent) {
            return;
        }
        aq.id(R.id.ly_info).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomerSelectorView();

            }
        });

    }


    private void showSelImg() {
        // Item 1 opens the camera; any other choice opens AcAllNurseImg with the current list.
        // Both go through one storage and camera permission request.
        AVIDialog dialog = new AVIDialog(this);
        List<AVIDialog.SheetItem> list = new ArrayList<AVIDialog.SheetItem>();
        list.add(new AVIDialog.SheetItem("拍照", 1));
        list.add(new AVIDialog.SheetItem("从相册中选取", 2));
        dialog.setSheetItems(list, new AVIDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(final int which) {
                AndPermission.with(AcNurseLogForm.this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                if (which == 1) {

                                    photo();
                                } else {
                                    Intent intent = new Intent(AcNurseLogForm.this, AcAllNurseImg.class);
                                    intent.putStringArrayListExtra("images", images);
                                    // AcAllNurseImg returns a full replacement list under
                                    // ADD_NURSE_IMAGE.
                                    startActivityForResult(intent, ADD_NURSE_IMAGE);

                                }
                            }
                        }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(AcNurseLogForm.this, "拒绝将无法上传图片");
                    }
                }).start();

            }
        });
        dialog.show();
    }

    private void updateUi(String name, int userLevel, String url) {
        // The name width limit is (screen width − 50dp) × 3/4 − 30dp. For example, a 1080px screen
        // at density 3 gives (1080 − 150) × 3 / 4 = 697 in integer math, minus 90 is 607px.
        tv_name.setText(name);
        SetViewValueUtile.setUserLevel(aq,R.id.tv_biao_qian,userLevel);
        int width = (Local.getWidthPx() - Local.dip2px(50)) * 3/4 - Local.dip2px(30);
        aq.id(R.id.tv_name).getTextView().setMaxWidth(width);
        // The avatar is requested at the current width of the round image view, with tip_avatar as
        // the fallback drawable.
        aq.id(R.id.avatar_image_view).image(Strings.getSmallAvatar(url), false, true, mRoundImageView.getWidth(), R.drawable.tip_avatar);
    }

    private void gotoSelCustomer() {
        Bundle bundle = new Bundle();
        // The current customer, when set, is sent as the preselection; the screen is started with
        // REQUEST_FEED_RELATED_CUSTOMER.
        if (customer !=null){
            bundle.putSerializable("selCustomer", customer);
            GoPageUtil.goPage(this, ChooseCustomerAc.class, bundle, REQUEST_FEED_RELATED_CUSTOMER);
        }else {
            GoPageUtil.goPage(this, ChooseCustomerAc.class, null, REQUEST_FEED_RELATED_CUSTOMER);
        }

        UIUtils.anim2Up(this);
    }

    /**
     * Taken from the intent's "isBatch" extra and sent unchanged with the feed; it stays 0 when
     * not supplied.
     */
    private int isBatch;
    private int level = 0;
    private ArrayList<String> code = new ArrayList<String>();
    /**
     * Starts as an empty bean so createFeed can read goods and bill codes even when no service was
     * picked; the service result replaces it.
     */
    private BillCustomer.BillItemListBean product = new BillCustomer.BillItemListBean();
    void createFeed() {

        feed.setContent(aq.id(R.id.feed_form_share_edit_text).getText().toString());
        feed.setClerkAvatar(Local.getUser().getAvatar());
        feed.setListCode(code);
        setFeedInfo();
        feed.setOrderCode(orderCode);
        feed.setProjectName(projectName);
        feed.setProjectCode(projectCode);
        feed.setProjectTime(projectTime);
        feed.setIsBatch(isBatch);
        if (product != null) {
            feed.setGoodsCode(product.getGoodsCode());
            feed.setBillitemCode(product.getCode());
            feed.setGoodsNameR(product.getGoodsNameR());
        }
        // When the default label is still shown and no range code was returned, the range falls
        // back to the user's company code and name.
        if (tv_share.getText().toString().equals("全部家人")) {
            if (mShareRange.getAllCode() == null || mShareRange.getAllCode().equals("")) {
                mShareRange.setAllCode(Local.getUser().getCompanyCode());
                mShareRange.setAllName(Local.getUser().getCompanyName());
                feed.setShareRange(mShareRange);
            } else {
                feed.setShareRange(mShareRange);

            }
        } else {
            feed.setShareRange(mShareRange);
        }
        // Upload part names follow the image order; three images become pic0, pic1 and pic2.
        Map<String, File> map = new HashMap<>();
        for (int i = 0; i < images.size(); i++) {
            File file = new File(images.get(i));
            map.put("pic" + i, file);
        }
        final long startTime = System.currentTimeMillis();
        UIUtils.showLoading(this, "");
        // The upload host depends on whether the demonstration setting is on.
        String domain = Local.getDemonstration() ? Config.DEMONSTRATION_ADDRESS : Config.NORMAL_ADDRESS;

        new ImageUploadAsyncTask(null, map, domain + "/upload", new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String json) {
                Logger.e(json + (System.currentTimeMillis() - startTime));
                Photo photo = Photo.getFromJson(json);
                feed.setUrls(photo.getUrls());
                addFeed(feed);
            }

            @Override
            public void httpError() {
                UIUtils.hideLoading();
                UIUtils.showToast(AcNurseLogForm.this, "网络不给力哦~");
            }
        }, "files").execute();

    }

    private void addFeed(final Feed feed_) {
        // Runs addNursing through aq.action, which splits the work into action and callback. Only
        // code 0 gives the success toast, posts an EventCommon on the default EventBus, sets
        // RESULT_OK and closes.
        aq.action(new com.ralbevex.cynevio.base.Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return FeedService.getInstance().addNursing(feed_);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(AcNurseLogForm.this, "新增护理日志成功");
                    EventBus.getDefault().post(new EventCommon());
                    AcNurseLogForm.this.setResult(RESULT_OK);
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the shared bitmap cache filled by the thumbnails and avatar on this screen.
        BitmapAjaxCallback.clearCache();
        super.onDestroy();
    }

    EmoticonKeyboard emoticonKeyboard;

    @Override
    protected boolean isRestart(Bundle savedInstanceState) {
        return false;
    }
    public void init() {
        // Binds the tag flow to impressStringList and the image grid to images; both adapters hold
        // these lists by reference.
        impressionFlow = (TagFlowLayout) aq.id(R.id.tag_impression_flow).getView();
        yinxiangAdapter = new TagAdapter<String>(impressStringList) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) View.inflate(AcNurseLogForm.this, R.layout.item_tag_nurse, null);
                tv.setText(o);
                tv.setBackgroundResource(R.drawable.shape_tag_impression);
                tv.setPadding(8, 4, 8, 4);
                tv.setTextColor(getResources().getColor(R.color.tag_impression_color));

                return tv;
            }
        };
        impressionFlow.setAdapter(yinxiangAdapter);

        final MyGridView imageGridView = (MyGridView) findViewById(R.id.feed_form_image_grid);
        // A fully transparent selector removes the grid's press highlight.
        imageGridView.setSelector(new ColorDrawable(0));
        adapter = new GridAdapter(this);
        adapter.setData(images);
        imageGridView.setAdapter(adapter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                UIUtils.hideKeyboard(getWindow().peekDecorView());
                // The last cell is always the add cell (count is images plus one), so it opens the
                // photo source choice; other cells open that photo.
                if (pos == adapterView.getCount() - 1) {
                    showSelImg();
                } else {
                    Intent intent = new Intent(AcNurseLogForm.this, AcNurseImgForm.class);
                    // Sends the tapped position as "ID" with the full list; the edited list
                    // returns under GET_TOTAL_IMAGE.
                    intent.putExtra("ID", pos);
                    intent.putStringArrayListExtra("images", images);
                    startActivityForResult(intent, GET_TOTAL_IMAGE);
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_biao_qian_context:
                Bundle bundle = new Bundle();
                // The current tags are attached to customer so the tag editor starts from them;
                // its result comes back under RESULT_TAG.
                customer.setTagBeanList(yinxiangList);
                bundle.putSerializable("customer", customer);
                GoPageUtil.goPage(this, TagEditorActivity.class, bundle, RESULT_TAG);
                UIUtils.anim2Left(this);
                break;
            case R.id.tv_gu_ke:
                showCustomerSelectorView();

                break;
        }
    }

    private void showSelectedCustomer(final Customer item, final String project, final int leve) {
        // Fetches the customer's nursing detail by code and event booking code in the background.
        // On code 0 it stores the result and updates the panel using the level passed in, not a
        // server value. The project text is shown, or cleared when empty.
        aq.action(new com.ralbevex.cynevio.base.Action<FeedSelectCustomer>() {
            @Override
            public FeedSelectCustomer action() {
                return FeedService.getInstance().getCustomerNursingInfo(item.getCode(), item.getEventBookingCode());
            }

            @Override
            public void callback(int code, String url, FeedSelectCustomer object, AjaxStatus status) {
                if (code == 0) {
                    feedSelectCustomer = object;
                    updateUIForSelected(object,leve);
                    if (project != null && !project.equals("")) {
                        aq.id(R.id.tv_describe).text(project);
                    } else {
                        aq.id(R.id.tv_describe).text("");

                    }
                }
            }
        });


    }

    @Override
    public void onKeyBoardStateChanged(int state,int height) {
        if (state == 103) {
            aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.icon_xiaolian);
            isClick = true;
        }
        else if (state == 102) {
            if (!isClick) {
                emoticonKeyboard.hideAutoView();
            }
            isClick = false;
            aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.ic_action_keyboard);
        }
    }

    @Override
    public void onTextChanged(CharSequence s) {
        // The picker opens only when the whole text is exactly "@": typing "@" into an empty field
        // does, while "hi @" does not.
        String content = s == null ? "" : s.toString();
        if ("@".equals(content)) {
            GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
            UIUtils.anim2Left(this);
        }
        // Drops mentions whose "@name" no longer appears, so deleted names are not sent with the
        // feed.
        atIterator = atedUsers.keySet().iterator();
        while (atIterator.hasNext()) {
            String key = atIterator.next();
            if (!s.toString().contains("@" + key)) {
                atIterator.remove();
            }
        }
        // A subject survives only while its key, which carries its own hash marks ("#key#"),
        // still appears in the text.
        subjectIterator = choosedSubjects.keySet().iterator();
        while (subjectIterator.hasNext()) {
            String key = subjectIterator.next();
            if (!s.toString().contains(key)) {
                subjectIterator.remove();
            }
        }
    }

    // 显示所选顾客的信息和标签（草稿首次加载时保留草稿中的标签）
    private void updateUIForSelected(FeedSelectCustomer customerDetail,int leve) {

        // The name and avatar come from the server detail, while the level comes from the caller.
        updateUi(customerDetail.getCustomerName(), leve, customerDetail.getAvatar());
        List<FeedSelectCustomer.FeedTag> feedTagList = customerDetail.getTagList();
        // isDraftsOne lets one call skip the tag refresh right after a draft restore and is
        // cleared here, so later customer changes load server tags again.
        if (isDraftsOne == false) {
            if (feedTagList != null && feedTagList.size() != 0) {
                // Only the first FeedTag group is read; its tags also go to feed.setAddTag.
                if (feedTagList.get(0) != null && feedTagList.get(0).getTags() != null) {
                    yinxiangList.clear();
                    yinxiangList = customerDetail.getTagList().get(0).getTags();
                    if (yinxiangList.size() > 0) {
                        aq.id(R.id.yinxiang_tag_container).visible();
                        tv_biao_qian_context.setText("");
                        impressStringList.clear();
                        feed.setAddTag(yinxiangList);
                        for (TagBean tagB : yinxiangList) {
                            impressStringList.add(tagB.getName());
                        }
                    } else {
                        aq.id(R.id.yinxiang_tag_container).gone();
                        tv_biao_qian_context.setText("此顾客还没标签，赶快去添加吧");
                    }
                    yinxiangAdapter.notifyDataChanged();
                }
            } else {
                aq.id(R.id.yinxiang_tag_container).gone();
                tv_biao_qian_context.setText("此顾客还没标签，赶快去添加吧");
            }
            yinxiangAdapter.notifyDataChanged();
        } else {
            isDraftsOne = false;
        }
    }
    private void setFeedInfo() {
        // Copies the form state into feed for both drafts and publishing. A location is wrapped in
        // a new Share, otherwise the share is null.
        Feed.Share share = new Feed.Share();
        if (location != null) {
            share.setLocation(location);
            feed.setShare(share);
        } else {
            feed.setShare(null);
        }
        if (atedUsers != null) {
            feed.setAts(atedUsers);
        } else {
            feed.setAts(null);
        }
        if (choosedSubjects != null) {
            feed.setSubjects(choosedSubjects);
        } else {
            feed.setSubjects(null);
        }
        if (customer != null) {
            feed.setCustomerCode(customer.getCode());
            feed.setCustomerName(customer.getCustomerName());
            // The level is stored as a string; level 3 becomes "3", which loadDraftsDb parses
            // back.
            feed.setCustomerType("" + customer.getLevel());
        } else {
            feed.setCustomerCode("");
            feed.setCustomerName("");
            feed.setCustomerType("");
        }

        // The customer, with its tags, is attached only when tags exist; loadDraftsDb reads tags
        // from this field.
        if (yinxiangList != null && yinxiangList.size() != 0) {
            customer.setTagBeanList(yinxiangList);
            feed.setCustomer(customer);
        } else {
            feed.setCustomer(null);
        }

        if (images.size() != 0) {
            // Image paths are saved as a JSON array string, or null when there are none.
            feed.setImageUrls(new JSONArray(images).toString());
        } else {
            feed.setImageUrls(null);
        }
    }
    public class GridAdapter extends BaseAdapter {
        /**
         * Replaced by setData with the activity's images list, so the adapter always sees that
         * list's current contents.
         */
        private List<String> data = new ArrayList<String>();

        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
            caq = new AQ(context);
        }

        public void setData(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // One extra cell for the add button after the images.
            return data.size() + 1;
        }

        @Override
        public Object getItem(int pos) {
            // The add cell has no item, so it returns null.
            if (pos >= data.size()) {
                return null;
            }
            return data.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private AQ caq;

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_form_grida, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int size = data.size();

            // Points caq at this row's image view so the following image and visibility calls act
            // on it.
            caq.recycle(holder.image);
            if (pos >= size) {
                caq.image(R.drawable.icon_addpic_unfocused);
                // Count is size + 1, so pos >= size means pos == size; pos 9 therefore means nine
                // images are shown and the add cell is hidden.
                if (pos == 9) {
                    caq.gone();
                } else {
                    caq.visible();
                }
            } else {
                // Loads the local file scaled to imageWidth with rotate(true) set on the callback.
                caq.image(new File(data.get(pos)), true, imageWidth, new BitmapAjaxCallback() {
                    {
                        rotate(true);
                    }
                });
                caq.visible();
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

    }

    /**
     * Holds the camera output path between photo() and the result, because the file is named
     * before the camera starts.
     */
    private String path = "";

    public void photo() {
        // The capture is written to a timestamped JPEG under the camera path, exposed through
        // FileProvider. The authority (package name plus ".provider") has to match the provider
        // declared for the app.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file1 = new File(Local.getCameraPath(), String.valueOf(System.currentTimeMillis()) + ".jpg");
        path = file1.getPath();
        Uri imageUri = FileProvider.getUriForFile(aq.getContext(), aq.getContext().getApplicationContext().getPackageName() + ".provider", file1);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code merges one child screen's result into the shared fields and views.
        switch (requestCode) {
            case TAKE_PICTURE:
                // Adds the photo only when fewer than nine images exist and the capture succeeded.
                // The toast shows when the list is full or the result is neither OK nor canceled.
                // For example, three images and a cancel show nothing.
                if (images.size() < 9 && resultCode == Activity.RESULT_OK) {
                    images.add(path);
                    adapter.notifyDataSetChanged();
                } else if (images.size() >= 9 || resultCode != Activity.RESULT_CANCELED) {
                    UIUtils.showToast(this, "最多选择9张图片");
                }
                break;
            case GET_TOTAL_IMAGE:
                // The image screen returns the full edited list, which replaces the current one in
                // place.
                if (resultCode == Activity.RESULT_OK) {
                    images.clear();
                    images.addAll(data.getStringArrayListExtra("images"));
                    adapter.notifyDataSetChanged();
                }
                break;
            case ADD_NURSE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    images.clear();
                    images.addAll(data.getStringArrayListExtra("images"));
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_AT_CODE://@
                // Names already mentioned are removed from the new set before merging, and an
                // "@name " string is built for each remaining one. If the text ends with a bare
                // "@" that opened the picker, that "@" is replaced. Example: "hi @" plus Ann
                // becomes "hi @Ann ". Otherwise the string is appended.
                if (resultCode == Activity.RESULT_OK) {

                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        HashMap<String, String> choosedAtsTemp = (HashMap<String, String>)
                                bundle.getSerializable("choosedAts");
                        if (choosedAtsTemp != null && !choosedAtsTemp.isEmpty()) {
                        Iterator<String> iterator = choosedAtsTemp.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (atedUsers.containsKey(key)) {
                                iterator.remove();
                            }
                        }
                        atedUsers.putAll(choosedAtsTemp);
                        if (!choosedAtsTemp.isEmpty()) {
                            StringBuffer stringBuilder = new StringBuffer();
                            String name;
                            for (Map.Entry<String, String> entry : choosedAtsTemp.entrySet()) {
                                name = entry.getKey();
                                stringBuilder.append("@").append(name).append(" ");
                            }
                            Editable editable = getFocusedEditText().getText();
                            String editString = editable.toString();
                            int atIndex = editable.toString().lastIndexOf("@");
                            if (atIndex != -1 && atIndex == editString.length() - 1) {
                                editable.replace(editString.lastIndexOf("@"), editString.length(), stringBuilder.toString());
                            } else {
                                editable.append(stringBuilder.toString());
                            }
                        }
                    }
                    }
                }
                break;
            case REQUEST_SHARE:
                // With isb set, the returned full name is shown. Otherwise the count is num, plus
                // one when yuan_Name is non-empty. For example, num 2 and a yuan_Name give a count
                // of 3, and num 0 with a yuan_Name gives 1.
                if (resultCode == Activity.RESULT_OK && data != null) {

                    isb = data.getBooleanExtra("istrue", false);
                    if (isb) {
                        allName = data.getStringExtra("allName");
                        yuan_Name = data.getStringExtra("yuan_Name");
                        strCode = data.getStringArrayListExtra("code");
                        tv_share.setText(allName);
                    } else {
                        strCode = data.getStringArrayListExtra("code");
                        int num = data.getIntExtra("num",0);
                        yuan_Name = data.getStringExtra("yuan_Name");
                        if (num == 0 && yuan_Name != null && !yuan_Name.equals("")) {
                            tv_share.setText("共选择1个家人");
                        } else if (num > 0 && yuan_Name != null && !yuan_Name.equals("")) {
                            tv_share.setText("共选择" + (num + 1) + "个家人");
                        } else {
                            tv_share.setText("共选择" + num + "个家人");
                        }
                    }
                    mMapCode = (HashMap<String, Feed.ShareRange.Shop>) data.getSerializableExtra("map");
                    // The returned range replaces mShareRange, which createFeed later puts on the
                    // feed.
                    mShareRange = (Feed.ShareRange)data.getSerializableExtra("mShareRange");
                }
                break;
            case REQUEST_SUBJECT_CODE://添加#话题#
                if (resultCode == Activity.RESULT_OK) {

                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        HashMap<String, String> markChoosedSubject = (HashMap<String, String>)
                                bundle.getSerializable("subject");

                        // Subjects already chosen are dropped before merging, and each new key is
                        // appended to the text as is, which keeps onTextChanged's contains check
                        // matching it.
                        if (markChoosedSubject != null && !markChoosedSubject.isEmpty()) {
                            Iterator<String> iterator = markChoosedSubject.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (choosedSubjects.containsKey(key)) {
                                    iterator.remove();
                                }
                            }
                            choosedSubjects.putAll(markChoosedSubject);
                            Set<String> tempChoosedSub = markChoosedSubject.keySet();
                            for (String key : tempChoosedSub) {
                                getFocusedEditText().append(key);
                            }
                        }
                    }
                }
                break;
            case REQUEST_SERVICE_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The chosen bill item replaces product and is shown with its name and
                        // quantity followed by a minutes suffix.
                        product = (BillCustomer.BillItemListBean) bundle.getSerializable("product");
                        aq.id(R.id.ll_service).visible();
                        aq.id(R.id.tv_product_name).text(Strings.text(product.getGoodsNameR()));
                        aq.id(R.id.tv_product_money).text(Strings.text(product.getQuantity()) + "分钟");
                    }
                }

                break;
            case REQUEST_LOCATION_CODE:
                if (resultCode == Activity.RESULT_OK) {

                    Bundle bundle = data.getExtras();
                    if (bundle != null) {

                        // The chosen place replaces location and shows its address in the location
                        // row.
                        location = (Feed.Location) bundle.getSerializable("location");
                        aq.id(R.id.ly_location).visible();
                        aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));
                    }
                }
                break;
            case REQUEST_CODE_CUSTOMER:
                // Hides the emoticon panel and then applies the chosen customer. isIntent is
                // cleared, but bindEvents has already run, so listeners do not change.
                if (resultCode == Activity.RESULT_OK) {
                    if (emoticonKeyboard != null) {
                        emoticonKeyboard.hideAutoView();
                    }
                    customer = (Customer) data.getExtras().getSerializable("customer");
                    name = customer.getCustomerName();
                    level = customer.getLevel();
                    projectName = customer.getProjectName();
                    customerCode = customer.getCode();
                    showView(true);
                    isIntent =false;
                    // As in initViews, only the code is sent to the detail fetch.
                    Customer customer = new Customer();
                    customer.setCode(customerCode);
                    showSelectedCustomer(customer, projectName,level);
                }
                break;
            case RESULT_TAG:

                // Applied whenever data is non-null; an empty tag list hides the container and
                // shows the prompt to add tags.
                if (data != null) {

                    yinxiangList = (List<TagBean>) data.getExtras().getSerializable("tagBeanList");

                    if (yinxiangList.size() > 0) {
                        aq.id(R.id.yinxiang_tag_container).visible();
                        tv_biao_qian_context.setText("");
                        feed.setAddTag(yinxiangList);
                        impressStringList.clear();
                        for (TagBean tagB : yinxiangList) {
                            impressStringList.add(tagB.getName());
                        }
                        yinxiangAdapter.notifyDataChanged();

                    } else {
                        aq.id(R.id.yinxiang_tag_container).gone();
                        tv_biao_qian_context.setText("此顾客还没标签，赶快去添加吧");
                    }
                }
                break;
            default:
                break;
        }
    }




    // 选择顾客
    protected void showCustomerSelectorView() {
        // The current code is sent as the preselection. selType depends on the user type, and for
        // type 1 also on whether the role names contain "MEIRONGSHI". type is always 1, and the
        // result returns under REQUEST_CODE_CUSTOMER.
        Bundle bundle = new Bundle();
        Customer customer = new Customer();
        customer.setCode(customerCode);
        bundle.putSerializable("selCustomer",customer);
        if (Local.getUser().getUserType() == 1) {
            if (Local.getUser().getRoleNames().indexOf("MEIRONGSHI") != -1) {
                bundle.putInt("selType", 1);
            }
        } else if (Local.getUser().getUserType() == 4) {
            bundle.putInt("selType", 4);
        }
        bundle.putInt("type", 1);
        GoPageUtil.goPage(this, ChooseCustomerAc.class, bundle, REQUEST_CODE_CUSTOMER);
        UIUtils.anim2Left(this);
    }

}
