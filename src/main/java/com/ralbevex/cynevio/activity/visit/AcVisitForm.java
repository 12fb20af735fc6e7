/*
 * Screen for writing a customer follow-up visit and publishing it by SMS or WeChat. initViews
 * decides the mode: a customer passed in the intent fills the header, and with no customer the
 * screen restores a saved draft and saves one again when the user backs out. Publishing follows
 * one order: onRightClick and checkShareValid gate the bottom sheet, checkInput fills the shared
 * feed, and the chosen channel's completion posts that feed through FeedService.addVisit. For SMS,
 * completion is tracked by MessageReceiver using smsPartsLeft and smsFailed. For WeChat,
 * completion is tracked by onEventMainThread. Template categories are reloaded on every resume and
 * back both the template list and the save-as-template sheet.
 */
package com.ralbevex.cynevio.activity.visit;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.ChooseCustomerAc;
import com.ralbevex.cynevio.activity.feed.AcSharingScope;
import com.ralbevex.cynevio.adapter.SmsMessageListViewAdapter;
import com.ralbevex.cynevio.adapter.VfMessageListViewAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.database.dao.DraftsDao;
import com.ralbevex.cynevio.database.model.DraftsDB;
import com.ralbevex.cynevio.entity.EventBusEntity;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.VisitTemplate;
import com.ralbevex.cynevio.model.VisitTemplateCategory;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.service.VisitTemplateCategoryService;
import com.ralbevex.cynevio.service.VisitTemplateService;
import com.ralbevex.cynevio.ui.AVIDialog;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.MyProgressDialog;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SetViewValueUtile;
import com.ralbevex.cynevio.util.Strings;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 添加回访
 */
public class AcVisitForm extends BaseAc implements View.OnClickListener {

    /**
     * 共享范围
     */
    private static final int REQUEST_SHARE = 30;
    /**
     * Request code for the customer chooser; onActivityResult matches it to read the picked
     * customer.
     */
    private static final int REQUEST_CUSTOMER_CODE = 1001;
    /**
     * Request code for the template message list, whose result replaces the text in the editor.
     */
    private static final int REQUESR_SMS_LIST = 1002;

    private List<VisitTemplateCategory> pickUpList;
    /**
     * 短信消息列表
     */
    private SmsMessageListViewAdapter messageAdapter;
    /**
     * 回访 模板
     */
    private VfMessageListViewAdapter mVfMessageListViewAdapter;

    private MyProgressDialog progressDialog;
    private Display display;
    TextView tv_gu_ke, tv_name, tv_biao_qian, tv_describe, tv_modle, tv_share;
    RoundImageView mRoundImageView;
    EditText visit_form_et_content;
    LinearLayout ly_form, ly_info;
    /**
     * True once a customer is shown in the header. checkInput(true) and checkShareValid refuse to
     * publish while it is false.
     */
    private boolean hasSelectGuke = false;
    /**
     * Text sent by SMS. checkInput overwrites it with the trimmed editor text, and a picked
     * template overwrites it on return.
     */
    private String contentbody = "思密达，我正在玩惠多，你也来一起玩吧！";

    private BroadcastReceiver messageReceiver;
    private PendingIntent sentPI;
    /**
     * Number of sent-status broadcasts still expected for the current SMS. sendMsg sets it to the
     * part count, and each receipt in MessageReceiver lowers it by one.
     */
    private int smsPartsLeft;
    /**
     * Set by the first failed part, so MessageReceiver reports a failure once and never reports
     * success for that send.
     */
    private boolean smsFailed;
    /**
     * Header and send state for the selected customer. phone stays empty until the chooser, a
     * draft or loadProfileDetail fills it, and sendMsg refuses to send without a valid number.
     */
    String name = "", phone = "", content = "", customerCode = "", orderCode = "", image = "";
    private List<VisitTemplateCategory> visitTemplateCategoryList;

    /**
     * Customer level shown as a tag and sent as the feed's customer type. It keeps its last value
     * when a customer has no level.
     */
    int level = 0;

    /**
     * Feed built up by checkInput and posted by both send paths. On the draft path it is replaced
     * by the restored draft.
     */
    private Feed feed = new Feed();
    private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    /**
     * Share range returned by AcSharingScope. checkInput fills in the company code and name when
     * the label still reads the all-family default.
     */
    Feed.ShareRange mShareRange = new Feed.ShareRange();
    private String allName = "";
    private String yuan_Name = "";
    private String projectName = "";
    /**
     * Sharing-scope flag passed to and returned from AcSharingScope. When true, the label shows
     * the returned allName instead of a count.
     */
    boolean isb = true;
    private int isBatch;
    private List<String> strCode;
    /**
     * Shop selection from AcSharingScope, passed back to it so a reopened scope page shows the
     * earlier choice.
     */
    HashMap<String, Feed.ShareRange.Shop> mMapCode;
    /**
     * True when the customer came from the intent. The chooser and draft paths reset it to false.
     */
    private boolean isInent = false;
    /**
     * Customer codes from the intent's "code" extra, sent as the feed's list code together with
     * isBatch.
     */
    private ArrayList<String> code = new ArrayList<String>();

    /**
     * True only in the no-customer mode. Back navigation then stores a draft through
     * checkInputDrafts.
     */
    private boolean isDrafts = false;
    private Customer customer = new Customer();

    /**
     * 初始化页面：带顾客进入为顾客回访，否则为新增回访并读取草稿
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The layout must be set before initView looks up views, and the header is filled only
        // after that.
        setContentView(R.layout.add_visitfrom_layout);
        Bundle bundle = getIntent().getExtras();
        setRightText("发布");
        setRightTextColorRes(Color.parseColor("#808080"));
        // Publishing starts disabled. setIsEditText in initView links the content editor to this
        // button.
        aq.id(R.id.tv_righticon).clickable(false);

        // Must run before the bundle handling below, because showView, updateUi and loadDraftsDb
        // use the views it binds.
        initView();
        if (bundle != null) {
            setTitle("顾客回访");
            // A local that hides the field, so the passed customer does not become the customer
            // saved with drafts.
            Customer customer = (Customer) bundle.getSerializable("customer");
            code = bundle.getStringArrayList("code");
            isBatch = bundle.getInt("isBatch");
            if (customer != null) {
                name = customer.getCustomerName();
                customerCode = customer.getCode();
                image = customer.getAvatar();
                // With no avatar, the customer is fetched again and the header is redrawn when the
                // reply arrives. The synchronous updateUi below shows the passed data first.
                if (image == null) {
                    // 没有头像时重新获取顾客信息
                    aq.action(new Action<Customer>() {
                        @Override
                        public Customer action() {
                            return CustomerService.getInstance().get(customerCode);
                        }

                        @Override
                        public void callback(int what, String url, Customer customer, AjaxStatus ajaxStatus) {
                            // A non-zero what or a missing customer leaves the header as already
                            // drawn from the intent.
                            if (what != 0 || customer == null) {
                                return;
                            }
                            name = customer.getCustomerName();
                            if (customer.getLevel() != null) {
                                level = customer.getLevel();
                            }
                            image = customer.getAvatar();
                            projectName = customer.getProjectName();

                            updateUi(name, level, image, projectName);
                        }
                    });
                }
                if (customer.getLevel() != null) {
                    level = customer.getLevel();
                }
                projectName = customer.getProjectName();
                orderCode = bundle.getString("orderCode");
                showView(true);
                // The intent's customer may lack a mobile number, so it is fetched separately.
                // sendMsg reads phone only when SMS is chosen.
                loadProfileDetail(customerCode);
                updateUi(name, level, image, projectName);
                hasSelectGuke = true;
                isInent = true;
            } else {
                hasSelectGuke = false;
                setTitle("新增回访");
                showView(false);
                isDrafts = true;
                loadDraftsDb();
            }


        } else {
            hasSelectGuke = false;

            setTitle("新增回访");
            showView(false);
            isDrafts = true;
            loadDraftsDb();
        }

        progressDialog = new MyProgressDialog(this);
        messageReceiver = new MessageReceiver();
        // One PendingIntent on SENT_SMS_ACTION is shared by single and multipart sends. The
        // receiver registered next tells the results apart only by counting.
        sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT_SMS_ACTION), 0);
        registerReceiver(messageReceiver, new IntentFilter(SENT_SMS_ACTION));
        new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // Runs after initView, so the template list view already exists when its adapter is
        // attached.
        initListView();
    }


    /**
     * Restores the first FEED_VISIT draft for the logged-in user into the editor and the customer
     * header. The draft is then cleared so it is restored only once.
     */
    private void loadDraftsDb() {
        DraftsDao dao = new DraftsDao(this);
        List<DraftsDB> list = dao.queryOneByType("FEED_VISIT", Local.getLoginName());
        if (list != null && list.size() != 0) {
            DraftsDB db = list.get(0);
            feed = Feed.getFromJsonObject(db.getData());
            visit_form_et_content.setText(Strings.text(feed.getContent()));
            // A draft without a customer code restores only the text and leaves the chooser form
            // visible.
            if (feed.getCustomer() != null && feed.getCustomer().getCode() != null) {
                customer = feed.getCustomer();
                name = customer.getCustomerName();
                customerCode = customer.getCode();
                phone = customer.getMobile();
                image = customer.getAvatar();
                if (customer.getLevel() != null) {
                    level = customer.getLevel();
                }
                projectName = customer.getProjectName();
                showView(true);
                updateUi(name, level, image, projectName);
                isInent = false;
                hasSelectGuke = true;
            }
            dao.clearByOne("FEED_VISIT", Local.getLoginName());
        }
    }

    /**
     * Saves the current feed as JSON under the FEED_VISIT type and the login name. loadDraftsDb
     * reads drafts back by the same pair.
     */
    private void initDraftsDb() {
        DraftsDao dao = new DraftsDao(this);
        DraftsDB db = new DraftsDB();
        db.setData(JsonUtil.toJson(feed));
        db.setCrateDate(new Date());
        db.setLoginName(Local.getLoginName());
        db.setType("FEED_VISIT");
        dao.add(db);
    }

    /**
     * Stores a draft only when the editor is not empty, so backing out of a blank form saves
     * nothing.
     */
    private void checkInputDrafts() {
        if (!Strings.isNull(visit_form_et_content.getText().toString())) {
            feed.setContent(visit_form_et_content.getText().toString().trim());
            if (customerCode == null || customerCode == null) {
                feed.setCustomer(null);
            } else {
                feed.setCustomer(customer);
            }
            initDraftsDb();
        }
    }

    @Override
    public void onLeftClick() {
        // Only the new-visit mode keeps drafts. A visit opened for a given customer is discarded
        // on back.
        if (isDrafts) {
            checkInputDrafts();
        }
        super.onLeftClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key stores a draft. The event is still passed to the superclass, which
        // handles the actual navigation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isDrafts) {
            checkInputDrafts();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 添加模版
     */
    private void doAction(final VisitTemplate temp) {
        // request action
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return VisitTemplateService.getInstance().insertTemplate(temp);
            }

            @Override
            public void callback(int what, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                // On success the categories are reloaded so their counts include the new template.
                if (what == 0) {
                    categoryFindAllAction();
                    UIUtils.showToast(AcVisitForm.this, "添加模板成功");
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Publishing stays disabled until the editor's watcher turns it on.
        aq.id(R.id.tv_righticon).clickable(false);
        tv_gu_ke = (TextView) findViewById(R.id.tv_gu_ke);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_biao_qian = (TextView) findViewById(R.id.tv_biao_qian);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        tv_modle = (TextView) findViewById(R.id.tv_modle);
        tv_share = (TextView) findViewById(R.id.tv_share);
        mRoundImageView = (RoundImageView) findViewById(R.id.avatar_image_view);
        visit_form_et_content = (EditText) findViewById(R.id.visit_form_et_content);
        ly_form = (LinearLayout) findViewById(R.id.ly_form);
        ly_info = (LinearLayout) findViewById(R.id.ly_info);
        tv_modle.setOnClickListener(this);
        tv_gu_ke.setOnClickListener(this);
        SetViewValueUtile.setIsEditText(aq, R.id.visit_form_et_content, R.id.tv_righticon);

        // The current scope choice (codes, yuan_Name, isb, shop map) is sent to AcSharingScope so
        // it opens with the earlier selection. The result arrives under REQUEST_SHARE.
        tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("strCode", (Serializable) strCode);
                bundle.putString("yuan_Name", yuan_Name);
                bundle.putBoolean("isb", isb);
                bundle.putSerializable("map", mMapCode);
                GoPageUtil.goPage(AcVisitForm.this, AcSharingScope.class, bundle, REQUEST_SHARE);
                UIUtils.anim2Left(AcVisitForm.this);
            }
        });
        // Default label. checkInput treats this exact text as "share with the whole company".
        tv_share.setText("全部家人");
        if (isInent) {
            return;
        }
        // Tapping the customer header reopens the chooser, so the customer can be changed after
        // picking.
        aq.id(R.id.ly_info).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCustomerSelectorView();
            }
        });

    }

    /**
     * true shows the customer header and hides the chooser form; false does the reverse.
     */
    private void showView(boolean b) {
        if (b) {
            ly_form.setVisibility(View.GONE);
            ly_info.setVisibility(View.VISIBLE);
        } else {
            ly_form.setVisibility(View.VISIBLE);
            ly_info.setVisibility(View.GONE);
        }
    }

    private void updateUi(String name, int level, String avatar, String projectName) {
        tv_name.setText(name);
        SetViewValueUtile.setUserLevel(aq, R.id.tv_biao_qian, level);
        // The name width is three quarters of the screen minus 50dp, less another 30dp. For
        // example, 1080 px at density 3 gives (1080 - 150) * 3 / 4 - 90 = 607 px.
        int tv_name_max_width = (Local.getWidthPx() - Local.dip2px(50)) * 3 / 4 - Local.dip2px(30);
        aq.id(R.id.tv_name).getTextView().setMaxWidth(tv_name_max_width);
        aq.id(R.id.avatar_image_view).image(Strings.getSmallAvatar(avatar), false, true, mRoundImageView.getWidth(), R.drawable.tip_avatar);
        // A null or empty project name clears the description instead of leaving an earlier
        // customer's text.
        if (projectName == null || projectName.equals("")) {
            aq.id(R.id.tv_describe).text("");
        } else {
            aq.id(R.id.tv_describe).text(projectName);
        }
    }

    /**
     * 初始化 回访模板 列表项
     */
    private void initListView() {
        mVfMessageListViewAdapter = new VfMessageListViewAdapter(this);
        // Tapping a category opens its message list, and the chosen message returns under
        // REQUESR_SMS_LIST. The adapter starts empty and categoryFindAllAction fills it on resume.
        aq.id(R.id.lv_info).adapter(mVfMessageListViewAdapter).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                VisitTemplateCategory vtc = (VisitTemplateCategory) parent.getItemAtPosition(position);
                bundle.putInt("categoryId", vtc.getId());
                bundle.putString("categoryName", vtc.getName());
                bundle.putString("articleTypeCode", vtc.getCode());

                GoPageUtil.goPage(AcVisitForm.this, com.ralbevex.cynevio.activity.visit.AcSmsMsgList.class, bundle, REQUESR_SMS_LIST);
                UIUtils.anim2Left(AcVisitForm.this);
            }
        });

        mVfMessageListViewAdapter.clear();
        mVfMessageListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 发送短信
     */
    private void sendMsg() {
        // 手机号合法性检查
        if (phone != null && Strings.isMobileNO(phone)) {
            progressDialog.show("正在发送短信...");
            SmsManager smsManager = SmsManager.getDefault();
            // Longer than 70 characters is sent as multipart; 70 is the single-message limit for
            // UCS-2 text. divideMessage decides the real part count, and smsPartsLeft must match
            // it for MessageReceiver to wait for every part.
            if (contentbody.length() > 70) {
                ArrayList<String> msgs = smsManager.divideMessage(contentbody);
                ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
                // The parts list carries sentPI once per part, the same intent that single-part
                // sends use, so MessageReceiver handles both paths alike.
                smsPartsLeft = msgs.size();
                smsFailed = false;
                for (int i = 0; i < msgs.size(); i++) {
                    sentPIs.add(sentPI);
                }
                smsManager.sendMultipartTextMessage(phone, null, msgs, sentPIs, null);
            } else {
                // A single-part send expects exactly one broadcast.
                smsPartsLeft = 1;
                smsFailed = false;
                smsManager.sendTextMessage(phone, null, contentbody, sentPI, null);
            }
        } else {
            UIUtils.alert(this, "无法向该手机号无法发送短信");
        }
    }

    /**
     * 发布前检查输入并填充回访内容
     */
    private boolean checkInput(boolean isCheckGuke) {
        if (isCheckGuke) {
            if (!hasSelectGuke) {
                UIUtils.delayAlert(AcVisitForm.this, "请选择顾客");
                showCustomerSelectorView();
                return false;
            }
        }

        if (aq.id(R.id.visit_form_et_content).getText().toString().trim().equals("")) {
            // Clears whitespace-only input and focuses the editor so the user can type straight
            // away.
            aq.id(R.id.visit_form_et_content).text("")
                    .getView().requestFocus();
            UIUtils.alert(AcVisitForm.this, "请输入回访内容");
            return false;
        }
        // Publishing needs contentbody set here, because sendMsg and sendWeChat read it rather
        // than the editor.
        contentbody = aq.id(R.id.visit_form_et_content).getText().toString().trim();

        feed.setCustomerName(name);
        feed.setListCode(code);
        feed.setIsBatch(isBatch);
        feed.setCustomerCode(customerCode);
        feed.setCustomerType(level + "");
        if (tv_share.getText().toString().equals("全部家人")) {
            // With the default label and no scope chosen yet, the range falls back to the user's
            // company code and name.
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
        // Share time is the device's local time as, for example, "2000-01-31 14:05:09".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        feed.setShareTime(sdf.format(date));
        // The content is stored as a Matter JSON object holding the text, not as plain text.
        Feed.Matter matter = new Feed.Matter();
        matter.setText(contentbody);
        String str = JsonUtil.toJson(matter);
        feed.setContent(str);

        return true;
    }

    /**
     * 查询所有模板类型
     */
    private void categoryFindAllAction() {
        // request action
        aq.action(new Action<BaseListModel<VisitTemplateCategory>>() {
            @Override
            public BaseListModel<VisitTemplateCategory> action() {
                // Loads the company-level categories with their template counts. They feed the
                // list view and the save-as-template sheet.
                return VisitTemplateCategoryService.getInstance().findListWithNum("COMPANY", Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int what, String url, BaseListModel<VisitTemplateCategory> acTemplateCate, AjaxStatus ajaxStatus) {
                // A failed load keeps the previous list. visitTemplateCategoryList stays null
                // until the first success.
                if (what == 0 && acTemplateCate != null) {
                    visitTemplateCategoryList = acTemplateCate.getLists();

                    mVfMessageListViewAdapter.setData(visitTemplateCategoryList);
                    mVfMessageListViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 发布过程中的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUSTOMER_CODE) {// 选择客人返回
            if (resultCode == RESULT_OK) {
                // The chooser's customer replaces the header and becomes the customer saved with
                // drafts. The phone comes straight from it, with no separate fetch.
                customer = (Customer) data.getExtras().getSerializable("customer");
                name = customer.getCustomerName();
                customerCode = customer.getCode();
                phone = customer.getMobile();
                image = customer.getAvatar();
                if (customer.getLevel() != null) {
                    level = customer.getLevel();
                }
                projectName = customer.getProjectName();
                showView(true);
                updateUi(name, level, image, projectName);
                isInent = false;
                hasSelectGuke = true;
            }
        } else if (requestCode == REQUESR_SMS_LIST) {// 选择短信列表返回
            if (resultCode == RESULT_OK) {
                contentbody = data.getExtras().getString("content");
                // Puts the cursor after the inserted template text.
                aq.id(R.id.visit_form_et_content).text(contentbody).setSelection(contentbody.length());
            }
        } else if (requestCode == REQUEST_SHARE) {//分享范围
            if (resultCode == RESULT_OK) {
                // When isb is true, the label is the returned allName. Otherwise it is a count of
                // selected members.
                if (data != null) {
                    isb = data.getBooleanExtra("istrue", false);
                    if (isb) {
                        allName = data.getStringExtra("allName");
                        yuan_Name = data.getStringExtra("yuan_Name");
                        strCode = data.getStringArrayListExtra("code");
                        tv_share.setText(allName);
                    } else {
                        strCode = data.getStringArrayListExtra("code");
                        int num = data.getIntExtra("num", 0);
                        yuan_Name = data.getStringExtra("yuan_Name");
                        // num does not include yuan_Name, so a non-empty yuan_Name adds one. For
                        // example, num 2 with a name gives "共选择3个家人", and num 0 with a name gives
                        // "共选择1个家人".
                        if (num == 0 && yuan_Name != null && !yuan_Name.equals("")) {
                            tv_share.setText("共选择1个家人");
                        } else if (num > 0 && (yuan_Name != null && !yuan_Name.equals(""))) {
                            tv_share.setText("共选择" + (num + 1) + "个家人");
                        } else {
                            tv_share.setText("共选择" + num + "个家人");
                        }
                    }
                    // The map and the range replace the earlier choice even if the extras are
                    // absent, which sets them to null.
                    mMapCode = (HashMap<String, Feed.ShareRange.Shop>) data.getSerializableExtra("map");
                    mShareRange = (Feed.ShareRange) data.getSerializableExtra("mShareRange");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initViews, so broadcasts stop reaching a finished screen.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    /**
     * 右点击事件
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        // Checks customerCode first and opens the chooser, so the text check in checkShareValid
        // never runs without a customer.
        if (Strings.isNull(customerCode)) {
            UIUtils.delayAlert(AcVisitForm.this, "请选择顾客");
            showCustomerSelectorView();
            return;
        }
        // Only valid input opens the publish sheet. Otherwise the publish button is made clickable
        // again so the user can retry.
        if (checkShareValid()) {
            showFabuBottomDialog();// 显示分享底部对话框
        } else {
            aq.id(R.id.tv_righticon).clickable(true);
        }

    }

    /**
     * 检查字段是否正确
     */
    private boolean checkShareValid() {
        if (Strings.isNull(aq.id(R.id.visit_form_et_content).getText().toString().trim())) {
            return false;
        }
        if (hasSelectGuke) {

            return true;
        }
        return false;
    }

    /**
     * 模版点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gu_ke:// 顾客
                showCustomerSelectorView();
                break;
            case R.id.tv_modle:// 模板
                // checkInput(false) needs only the text, so a template can be saved before a
                // customer is chosen. It also fills feed as a side effect.
                if (checkInput(false)) {
                    final VisitTemplate temp = new VisitTemplate();
                    temp.setContent(aq.id(R.id.visit_form_et_content).getText().toString().trim());
                    showBottomDialog(temp);
                }
                break;
            default:
                break;
        }


    }

    /**
     * The sheet's first item saves to the first loaded category and every other choice to the
     * second. It relies on categoryFindAllAction having returned at least two categories.
     */
    private void showBottomDialog(final VisitTemplate temp) {
        AVIDialog dialog = new AVIDialog(this);
        List<AVIDialog.SheetItem> items = new ArrayList<AVIDialog.SheetItem>();
        items.add(new AVIDialog.SheetItem("院的", 1));
        items.add(new AVIDialog.SheetItem("我的", 2));
        dialog.setSheetItems(items, new AVIDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 1) {
                    temp.setArticleTypeCode(visitTemplateCategoryList.get(0).getCode());
                } else {
                    temp.setArticleTypeCode(visitTemplateCategoryList.get(1).getCode());
                }
                doAction(temp);
            }
        });
        dialog.show();
    }

    /**
     * 弹出底部框
     */
    private void showFabuBottomDialog() {
        // The sheet is as wide as the display and pinned to the bottom-left with zero offsets.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        View view = LayoutInflater.from(this).inflate(R.layout.fa_bu_bottom_layout, null);
        view.setMinimumWidth(display.getWidth());
        LinearLayout ly_weixin = (LinearLayout) view.findViewById(R.id.ly_weixin);
        LinearLayout ly_duanxin = (LinearLayout) view.findViewById(R.id.ly_duanxin);
        final Dialog bottomDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
        bottomDialog.show();

        ly_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed whether or not the check passes. A failed check leaves
                // its own alert.
                if (checkInput(true)) // 发布前check
                    sendWeChat();
                bottomDialog.dismiss();
            }
        });
        ly_duanxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // SEND_SMS must be granted before checkInput runs. On denial only an alert shows
                // and the sheet stays open.
                AndPermission.with(AcVisitForm.this).permission(Manifest.permission.SEND_SMS).onGranted(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (checkInput(true)) { // 发布前check
                            // send Msg
                            if (CustomerRole.getRoleMobile()) {
                                sendMsg();
                            } else {
                                UIUtils.showToast(AcVisitForm.this, "该用户没有权限");
                            }
                        }
                        bottomDialog.dismiss();
                    }
                }).onDenied(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.delayAlert(AcVisitForm.this, "请先同意权限");

                    }
                }).start();
            }
        });
    }


    /**
     * 微信分享
     */
    private void sendWeChat() {
        // Checked after checkInput has set contentbody, so this covers direct calls with empty
        // text.
        if (Strings.isNull(contentbody)) {
            UIUtils.showToast(this, "请输入要分享的内容");
            return;
        }
        new WeiXinShareContent();
        // HTML entities of up to nine letters are removed and each tag becomes newline plus tab.
        // For example "a&nbsp;<br>b" becomes "a\n\tb".
        contentbody = contentbody.replaceAll("\\&[a-zA-Z]{0,9};", "").replaceAll("<[^>]*>", "\n\t");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads categories on every resume, so counts include templates added on the message
        // list page.
        categoryFindAllAction();
    }

    /**
     * 选择顾客  跳转
     */
    protected void showCustomerSelectorView() {
        // Only the current code is sent, so the chooser can mark the selected customer.
        Customer customer = new Customer();
        Bundle bundle = new Bundle();
        customer.setCode(customerCode);
        bundle.putSerializable("selCustomer", customer);
        // selType is 1 for user type 1 with a MEIRONGSHI role, 4 for user type 4, and otherwise
        // not set. type is always 1.
        if (Local.getUser().getUserType() == 1) {
            if (Local.getUser().getRoleNames().indexOf("MEIRONGSHI") != -1) {
                bundle.putInt("selType", 1);
            }
        } else if (Local.getUser().getUserType() == 4) {
            bundle.putInt("selType", 4);
        }
        bundle.putInt("type", 1);
        GoPageUtil.goPage(AcVisitForm.this, ChooseCustomerAc.class, bundle, REQUEST_CUSTOMER_CODE);
        UIUtils.anim2Left(AcVisitForm.this);
    }

    /**
     * 发送方式
     */
    public static final Integer SEND_METHOD_WEIXIN = 1, SEND_METHOD_SMS = 2;

    /**
     * 短信发送结果
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = getResultCode();
            // Every broadcast uses up one expected part, whatever its result. For example, with 3
            // parts all OK, the first two return early and the third posts the visit.
            smsPartsLeft--;
            // If part 2 of 3 fails, smsFailed is set and its error is handled here. Part 3 then
            // returns early, even on success.
            if (resultCode != RESULT_OK) {
                if (smsFailed) {
                    return;
                }
                smsFailed = true;
            } else if (smsFailed || smsPartsLeft > 0) {
                return;
            }
            switch (resultCode) {
                case RESULT_OK:
                    // 发送短信成功
                    aq.action(new Action<BaseModel>() {
                        @Override
                        public BaseModel action() {
                            feed.setSendType(SEND_METHOD_SMS);
                            return FeedService.getInstance().addVisit(feed);
                        }

                        @Override
                        public void callback(int what, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                            if (what == 0) {
                                UIUtils.showToast(AcVisitForm.this, "回访成功");
                                AcVisitForm.this.setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                    // Dismissed as soon as the post starts, not when the server replies.
                    progressDialog.dismiss();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    // 发送短信失败
                    progressDialog.dismiss();
                    UIUtils.showToast(AcVisitForm.this, "短信发送失败");
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    progressDialog.dismiss();
                    UIUtils.showToast(AcVisitForm.this, "短信发送失败");
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    progressDialog.dismiss();
                    UIUtils.showToast(AcVisitForm.this, "短信发送失败");
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    progressDialog.dismiss();
                    UIUtils.showToast(AcVisitForm.this, "短信发送失败");
                    break;
                case 7:
                    progressDialog.dismiss();
                    UIUtils.showToast(AcVisitForm.this, "短信发送失败");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 微信回调
     */
    public void onEventMainThread(EventBusEntity entity) {
        if ("SHARE_SUC".equals(entity.getStatus())) {
            // 启动回访
            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    feed.setSendType(SEND_METHOD_WEIXIN);
                    return FeedService.getInstance().addVisit(feed);
                }

                @Override
                public void callback(int what, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                    if (what == 0) {
                        UIUtils.showToast(AcVisitForm.this, "回访成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }


    /**
     * 获取顾客手机号
     */
    private void loadProfileDetail(final String customerCode) {
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().get(customerCode);
            }

            @Override
            public void callback(int what, String url, Customer customer, AjaxStatus ajaxStatus) {

                if (what == 0) {
                    phone = customer.getMobile();
                }
            }
        });

    }
}
