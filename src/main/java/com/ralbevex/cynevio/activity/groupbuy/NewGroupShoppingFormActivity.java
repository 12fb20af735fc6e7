/*
 * Builds or edits a GroupBuy model through one form screen and sends it to GroupBuyService.
 * initViews reads the "type" extra: 102 loads the passed "groupBuy" and fills the views through
 * updateUi, and any other value starts a fresh model with defaults. Listeners and onActivityResult
 * write into the shared mGroupBuy as the user picks a play way, a product, dates and an image.
 * Count and market-price edits interact through originPrice and handInputPrice. On submit, check
 * copies the remaining fields and validates them, doUpdateFile uploads a newly chosen picture
 * first when file is set, and doAction saves and closes the screen.
 */
package com.ralbevex.cynevio.activity.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.PriceListActivity;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.fragment.GuideDialogFragment;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.GroupBuy;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.GroupBuyService;
import com.ralbevex.cynevio.ui.DateChoosePagerFragment;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.CashierInputFilter;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.ralbevex.cynevio.util.type.GenderType;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the form's tappable rows and its own touch listener
 * for the two multi-line text boxes; all state lives in the fields below and is shared by the
 * listeners and onActivityResult.
 */
public class NewGroupShoppingFormActivity extends BaseAc implements View.OnClickListener, View.OnTouchListener {

    private View container;
    private TextView playWayName;
    private View playWayContainer;
    private TextView leaderCount;
    private View fixedContainer;
    private View ladderContainer;
    private TextView fixedGroupNumber;
    private TextView fixedGroupPrice;
    private TextView ladderOneGroupNumber;
    private TextView ladderOneGroupPrice;
    private TextView ladderTwoGroupNumber;
    private TextView ladderTwoGroupPrice;
    private TextView ladderThreeGroupNumber;
    private TextView ladderThreeGroupPrice;
    private ImageView groupImage;
    private EditText groupName;
    private View productContainer;
    private TextView productName;
    private EditText number;
    private EditText marketPrice;
    private TextView startDate;
    private TextView endDate;
    private EditText desc;
    private RadioGroup edge;
    private RadioButton nv;
    private RadioButton nan;
    private RadioButton all;
    private EditText notice;
    private RadioGroup payWayGroup;
    private RadioButton inShop;
    private RadioButton onLine;

    /**
     * The single model every listener, check and onActivityResult write into; doAction submits it
     * exactly as it stands.
     */
    private GroupBuy mGroupBuy;
    /**
     * 102 means edit mode; any other value, 101 when the extra is missing, means create mode. It
     * also decides whether the guide dialog appears after a successful save.
     */
    private int type;
    private OverCardAdapter overCardAdapter;
    private ListView subProductListView;
    private View divider;
    private ImageView img_product_enable;//显示权限
    /**
     * Mirrors the model's isShowWxapp flag: true when it is 1. It is flipped by the
     * img_product_enable toggle, which updates both the flag and the icon together.
     */
    private boolean publicOk;//是否可以公开
    private TextView submit;

    private Product selectedProduct; // 选择的商品
    /**
     * Created once in findViews; camera photos are written into this folder so the crop step can
     * read them back.
     */
    private String folderName;
    /**
     * Set to a new file just before the camera opens, then replaced by the cropped file from the
     * crop result. A non-null value at submit makes the form upload it before saving.
     */
    private File file;//图片路径
    /**
     * Unit price of the chosen product. The count watcher multiplies it by the typed count, for
     * example 30.00 with count 3 gives a market price of 90.00.
     */
    private BigDecimal originPrice;//原价格
    /**
     * Holds the value the user typed into the focused market-price field. When non-null it takes
     * precedence over originPrice in the count watcher. Picking a new product resets it to null.
     */
    private BigDecimal handInputPrice;//手动输入的市场价格
    /**
     * Request codes for camera, gallery and crop. onActivityResult matches the first two by their
     * literal values 50001 and 50002.
     */
    private static final int PRODUCT_TAKE_PHOTO = 50001;
    private static final int PRODUCT_SELECT_PHOTO = 50002;

    private static final int PRODUCT_CUT_IMAGE = 50003;
    /**
     * Request code for the play-way screen; its result fills activityType, activityItems and
     * quantitySale.
     */
    private static final int SELECT_PLAY_WAY = 5004;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_shopping_form);
        setTitle("新建拼团");

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 101);

        findViews();

        if (type == 102) {
            setTitle("修改拼团");
            // Edit mode requires a serializable "groupBuy" extra, and publicOk is derived from its
            // isShowWxapp value.
            mGroupBuy = (GroupBuy) intent.getSerializableExtra("groupBuy");
            if (mGroupBuy.getIsShowWxapp() == 1) {
                publicOk = true;
            } else {
                publicOk = false;
            }
            // Only edit mode calls updateUi. Create mode relies on the layout's initial state plus
            // the defaults set below.
            updateUi();
        } else {
            setTitle("新建拼团");
            publicOk = false;
            mGroupBuy = new GroupBuy();
            // New forms start with count 1, the default banner URL, online payment and gender 2,
            // the value updateUi also maps to the nv button. The in-shop option is hidden because
            // the pay-way listener refuses it anyway.
            mGroupBuy.setCardNum(1);
            mGroupBuy.setImgurl("http://img.shop.example/defaultImage/imageGroupBuyingBanner.png");
            mGroupBuy.setPayType("ONLINE");
            mGroupBuy.setGender(2);
            inShop.setVisibility(View.GONE);
            // Moves the cursor to the end of the count text so typing appends.
            number.setSelection(number.getText().length());

        }
    }

    private void findViews() {
        container = findViewById(R.id.play_way_text_container);
        playWayName = (TextView) findViewById(R.id.group_play_way_text);
        playWayContainer = findViewById(R.id.play_way_container);
        leaderCount = (TextView) findViewById(R.id.group_leader_count);
        fixedContainer = findViewById(R.id.fixed_container);
        ladderContainer = findViewById(R.id.ladder_container);
        fixedGroupNumber = (TextView) findViewById(R.id.fixed_group_number);
        fixedGroupPrice = (TextView) findViewById(R.id.fixed_group_price);
        ladderOneGroupNumber = (TextView) findViewById(R.id.ladder_one_group_number);
        ladderOneGroupPrice = (TextView) findViewById(R.id.ladder_one_group_price);
        ladderTwoGroupNumber = (TextView) findViewById(R.id.ladder_two_group_number);
        ladderTwoGroupPrice = (TextView) findViewById(R.id.ladder_two_group_price);
        ladderThreeGroupNumber = (TextView) findViewById(R.id.ladder_three_group_number);
        ladderThreeGroupPrice = (TextView) findViewById(R.id.ladder_three_group_price);
        groupImage = (ImageView) findViewById(R.id.group_image);
        groupName = (EditText) findViewById(R.id.item_name);
        productContainer = findViewById(R.id.product_container);
        productName = (TextView) findViewById(R.id.item_product);
        subProductListView = (ListView) findViewById(R.id.over_card_list_view);
        divider = findViewById(R.id.over_card_divider);
        // The adapter is attached here, before updateUi or a product pick can hand it sub-card
        // data.
        overCardAdapter = new OverCardAdapter(this);
        subProductListView.setAdapter(overCardAdapter);
        number = (EditText) findViewById(R.id.item_number);
        marketPrice = (EditText) findViewById(R.id.item_market_price);
        CashierInputFilter filter = new CashierInputFilter();
        // All market-price input passes through CashierInputFilter before it reaches the text
        // watcher.
        marketPrice.setFilters(new InputFilter[]{filter});
        startDate = (TextView) findViewById(R.id.activity_start_date);
        endDate = (TextView) findViewById(R.id.activity_end_date);
        desc = (EditText) findViewById(R.id.edit_description_text);
        edge = (RadioGroup) findViewById(R.id.rg_main);
        nv = (RadioButton) findViewById(R.id.button1);
        nan = (RadioButton) findViewById(R.id.button2);
        all = (RadioButton) findViewById(R.id.button3);
        notice = (EditText) findViewById(R.id.edit_notice_text);
        payWayGroup = (RadioGroup) findViewById(R.id.pay_way_radio);
        inShop = (RadioButton) findViewById(R.id.in_shop);
        onLine = (RadioButton) findViewById(R.id.on_line);
        submit = (TextView) findViewById(R.id.submit);
        folderName = Tools.createFolderName();
        img_product_enable = (ImageView) findViewById(R.id.img_product_enable);
        // Shows the default banner immediately; in edit mode updateUi replaces it with the model's
        // own image URL.
        GlideUtil.loadImageWithSize(this, "http://img.shop.example/defaultImage/imageGroupBuyingBanner.png", groupImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
        handleClick();

        // These touch listeners let the description and notice boxes scroll their own text inside
        // the scrolling page.
        desc.setOnTouchListener(this);
        notice.setOnTouchListener(this);

        img_product_enable.setOnClickListener(this);
    }

    /**
     * While a text box can still scroll, requestDisallowInterceptTouchEvent(true) stops the parent
     * from stealing the gesture. ACTION_UP releases it so the next gesture elsewhere scrolls the
     * page again. Returning false keeps the EditText's normal handling of focus and cursor
     * placement.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //触摸的是EditText而且当前EditText可以滚动则将事件交给EditText处理；否则将事件交由其父类处理
        if ((v.getId() == R.id.edit_description_text && canVerticalScroll(desc))) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        if ((v.getId() == R.id.edit_notice_text && canVerticalScroll(notice))) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return false;
    }

    /**
     * scrollDifference is the largest possible scroll offset. Example: text layout 600 px tall,
     * view 300 px with 20 px top and bottom padding, gives extent 260 and difference 340. At
     * scrollY 0 the result is true because 0 < 339. Content shorter than the view gives a negative
     * difference and false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Content that exactly fits the view cannot scroll, so the parent keeps the gesture.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    /**
     * Copies an existing model into the views; called only in edit mode, after handleClick has
     * registered the listeners.
     */
    private void updateUi() {
        if (mGroupBuy.getActivityItems() == null || mGroupBuy.getActivityItems().size() == 0) {
            playWayContainer.setVisibility(View.GONE);
        } else {
            playWayContainer.setVisibility(View.VISIBLE);
            // Activity type 2 is shown as the ladder layout and reads items 0, 1 and 2, so it
            // expects at least three items. Every other type is shown as a single fixed tier from
            // item 0.
            if (mGroupBuy.getActivityType() == 2) {
                playWayName.setText("阶梯价格团");
                fixedContainer.setVisibility(View.GONE);
                ladderContainer.setVisibility(View.VISIBLE);
                ladderOneGroupNumber.setText(mGroupBuy.getActivityItems().get(0).getLimitNum() + "人团");
                ladderOneGroupPrice.setText("¥" + Strings.textMoneyByYuan(mGroupBuy.getActivityItems()
                        .get(0).getItemPrice()));
                ladderTwoGroupNumber.setText(mGroupBuy.getActivityItems().get(1).getLimitNum() + "人团");
                ladderTwoGroupPrice.setText("¥" + Strings.textMoneyByYuan(mGroupBuy.getActivityItems()
                        .get(1).getItemPrice()));
                ladderThreeGroupNumber.setText(mGroupBuy.getActivityItems().get(2).getLimitNum() + "人团");
                ladderThreeGroupPrice.setText("¥" + Strings.textMoneyByYuan(mGroupBuy.getActivityItems()
                        .get(2).getItemPrice()));
            } else {
                playWayName.setText("固定价格团");
                fixedContainer.setVisibility(View.VISIBLE);
                ladderContainer.setVisibility(View.GONE);
                fixedGroupNumber.setText((mGroupBuy.getActivityItems() != null
                        && mGroupBuy.getActivityItems().size() != 0) ? mGroupBuy.getActivityItems().get(0).getLimitNum()
                        + "人团" : "");
                fixedGroupPrice.setText((mGroupBuy.getActivityItems() != null
                        && mGroupBuy.getActivityItems().size() != 0) ? "¥" +
                        Strings.textMoneyByYuan(mGroupBuy.getActivityItems().get(0).getItemPrice()) : "");
            }
        }

        // quantitySale is an int; appending "" turns it into text for the view.
        leaderCount.setText(mGroupBuy.getQuantitySale() + "");

        // The sub-card list is hidden when the model has none; otherwise the adapter gets the list
        // and redraws.
        if (mGroupBuy != null && (mGroupBuy.getSubCard() == null || mGroupBuy.getSubCard().size() == 0)) {
            subProductListView.setVisibility(View.GONE);
        } else {
            subProductListView.setVisibility(View.VISIBLE);
            overCardAdapter.setData(mGroupBuy.getSubCard());
            overCardAdapter.notifyDataSetChanged();
        }

        groupName.setText(mGroupBuy.getObjName());
        productName.setText(Strings.text(mGroupBuy.getCardName()));
        number.setText(Strings.text(mGroupBuy.getCardNum()));
        number.setSelection(number.getText().length());
        marketPrice.setText(Strings.textMoneyByYuan(mGroupBuy.getMarketPrice()));
        desc.setText(Strings.text(mGroupBuy.getDescription()));
        notice.setText(Strings.text(mGroupBuy.getRule()));
        startDate.setText(Strings.textDate(mGroupBuy.getActivityStartTime()));
        endDate.setText(Strings.textDate(mGroupBuy.getActivityEndTime()));
        GlideUtil.loadImageWithSize(this, mGroupBuy.getImgurl(), groupImage, R.drawable.default_card_icon,
                R.drawable.default_card_icon);

        // ONLINE checks the online button. OFFLINE, or a null pay type, checks in-shop, which
        // fires the pay-way listener: it shows the toast, switches to online and sets the model to
        // ONLINE. Any other string leaves the buttons unchanged.
        if (mGroupBuy.getPayType() != null) {
            switch (mGroupBuy.getPayType()) {
                case "ONLINE":
                    onLine.setChecked(true);
                    break;

                case "OFFLINE":
                    inShop.setChecked(true);
                    break;
            }
        } else {
            inShop.setChecked(true);
        }

        // Gender 1 selects nan, 4 selects all, and 2 or any other value selects nv. When this
        // changes the checked button, the edge listener writes the matching GenderType value back
        // into the model.
        switch (mGroupBuy.getGender()) {
            case 1:
                nan.setChecked(true);
                break;
            case 2:
                nv.setChecked(true);
                break;
            case 4:
                all.setChecked(true);
                break;
            default:
                nv.setChecked(true);
                break;
        }

        // The toggle icon reflects publicOk, which initViews already derived from isShowWxapp.
        if (publicOk) {
            aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
        }

    }

    /**
     * Registers the count and market-price watchers, the pay-way and gender listeners, and routes
     * the remaining taps to onClick.
     */
    private void handleClick() {
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (originPrice != null && !Strings.isNull(s.toString()) && handInputPrice == null) {
                    marketPrice.setText(Strings.textMoneyByYuan(originPrice.multiply(new BigDecimal(s.toString()))));
                } else if (handInputPrice != null && !Strings.isNull(s.toString())) {
                    marketPrice.setText(Strings.textMoneyByYuan(handInputPrice.multiply(new BigDecimal(s.toString()))));
                }
            }
        });

        marketPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable edt) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only edits made while this field has focus count as manual, so text written by
                // the count watcher, whose field holds focus then, does not overwrite
                // handInputPrice. Clearing the field stores the parse of "0" rather than null, so
                // manual mode stays on.
                if (marketPrice.isFocused()) {
                    if (s.toString().isEmpty()){
                        handInputPrice = Strings.parseMoneyByFen("0");
                    }else{
                        handInputPrice = Strings.parseMoneyByFen(s.toString());
                    }
                }
            }
        });

        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // In-shop payment is refused: the toast appears and the check moves back to online. So
            // this listener only ever stores ONLINE in the model.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.in_shop:
                        UIUtils.showToast(NewGroupShoppingFormActivity.this, "新版本只支持在线支付");
                        inShop.setChecked(false);
                        onLine.setChecked(true);
                        break;
                    case R.id.on_line:
                        mGroupBuy.setPayType("ONLINE");
                        break;
                }
            }
        });

        edge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.button1:
                        mGroupBuy.setGender(GenderType.GENDER_NV.shortValue());
                        break;
                    case R.id.button2:
                        mGroupBuy.setGender(GenderType.GENDER_NAN.shortValue());
                        break;
                    case R.id.button3:
                        mGroupBuy.setGender(GenderType.GENDER_QUANBU.shortValue());
                        break;
                }
            }
        });

        submit.setOnClickListener(this);
        groupImage.setOnClickListener(this);
        productContainer.setOnClickListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_way_text_container:
                // The chosen play way comes back in onActivityResult under SELECT_PLAY_WAY.
                GoPageUtil.goPage(this, GroupShoppingPlayWayActivity.class, SELECT_PLAY_WAY);
                break;

            case R.id.product_container:
                // "sel" asks the price list to return a selection, and request code 11 matches the
                // product case in onActivityResult.
                Bundle b = new Bundle();
                b.putBoolean("sel", true);
                GoPageUtil.goPage(this, PriceListActivity.class, b, 11);
                UIUtils.anim2Left(this);
                break;

            case R.id.activity_start_date:
                // Both date rows open the same picker; the first argument is 0 here and 1 for the
                // end row, and the current texts are passed as the starting values. Either
                // callback sets both dates in the views and in the model; check normalises them
                // later.
                DateChoosePagerFragment dialog = DateChoosePagerFragment.getInstance(0, startDate.getText().toString().trim(), endDate.getText().toString().trim());
                dialog.setOnDateSelectListener(new DateChoosePagerFragment.OnDateSelectListener() {
                    @Override
                    public void onClick(String startYear, String startMonth, String startDay, String
                            endYear, String endMonth, String endDay) {
                        String s = Strings.formatDate(Strings.parseDate(startYear + "-" + startMonth + "-" + startDay));
                        String e = Strings.formatDate(Strings.parseDate(endYear + "-" + endMonth + "-" + endDay));
                        startDate.setText(s);
                        endDate.setText(e);

                        mGroupBuy.setActivityStartTime(Strings.parseDate(startYear + "-" + startMonth + "-" + startDay));
                        mGroupBuy.setActivityEndTime(Strings.parseDate(endYear + "-" + endMonth + "-" + endDay));
                    }
                });
                dialog.show(getFragmentManager(), "date");
                break;
            case R.id.activity_end_date:
                DateChoosePagerFragment dialog1 = DateChoosePagerFragment.getInstance(1, startDate.getText().toString().trim(), endDate.getText().toString().trim());
                dialog1.setOnDateSelectListener(new DateChoosePagerFragment.OnDateSelectListener() {
                    @Override
                    public void onClick(String startYear, String startMonth, String startDay, String
                            endYear, String endMonth, String endDay) {

                        String s = Strings.formatDate(Strings.parseDate(startYear + "-" + startMonth + "-" + startDay));
                        String e = Strings.formatDate(Strings.parseDate(endYear + "-" + endMonth + "-" + endDay));
                        startDate.setText(s);
                        endDate.setText(e);

                        mGroupBuy.setActivityStartTime(Strings.parseDate(startYear + "-" + startMonth + "-" + startDay));
                        mGroupBuy.setActivityEndTime(Strings.parseDate(endYear + "-" + endMonth + "-" + endDay));
                    }
                });
                dialog1.show(getFragmentManager(), "date");
                break;

            case R.id.group_image:
                // Camera and storage permissions are requested first; only when they are granted
                // does the camera or gallery popup appear, and a denial just shows a toast.
                AndPermission.with(this)
                        .permission("android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                PWSelImg pwSelImg = new PWSelImg(NewGroupShoppingFormActivity.this);
                                pwSelImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.button0:
                                                // A fresh file is created before capture so the
                                                // 50001 result can crop that same file.
                                                file = new File(folderName, Tools.getPhotoFileName());
                                                Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO); // 拍照
                                                break;
                                            case R.id.button1:
                                                Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO); // 相册选择
                                                break;
                                        }
                                    }
                                }).show();
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                UIUtils.showToast(NewGroupShoppingFormActivity.this, "拒绝将无法上传图片");
                            }
                        })
                        .start();
                break;

            case R.id.submit:
                // Validation runs first. A locally chosen image must be uploaded before saving, so
                // file decides which path runs.
                if (check()) {
                    if (file != null) {
                        doUpdateFile();
                    } else {
                        doAction();
                    }
                }
                break;

            case R.id.img_product_enable://设置商品是否公开
                // Flips publicOk, the model's isShowWxapp (0 or 1) and the icon together so the
                // three stay in step.
                if (publicOk) {//公开变为不公开
                    publicOk = false;
                    mGroupBuy.setIsShowWxapp(0);
                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                } else {//不公开变为公开
                    publicOk = true;
                    mGroupBuy.setIsShowWxapp(1);
                    aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                }
                break;
        }
    }

    /**
     * Copies the typed name, description, count and market price into the model, then validates in
     * a fixed order. The first failure shows a toast and returns false. The model keeps the copied
     * values even when validation fails.
     */
    private boolean check() {
        mGroupBuy.setObjName(groupName.getText().toString().trim());
        mGroupBuy.setDescription(desc.getText().toString().trim());
        String num = number.getText().toString().trim();
        String marketPriceText = marketPrice.getText().toString().trim();
        if (Strings.isNull(num)) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "请输入包含次数");
            return false;
        } else {
            mGroupBuy.setCardNum(Integer.parseInt(num));
        }

        // An empty field shows the toast and clears the model's price, so the null-or-zero test
        // further down stops submission.
        if (Strings.isNull(marketPriceText)) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "请输入市场价格");
            mGroupBuy.setMarketPrice(null);
        } else {
            mGroupBuy.setMarketPrice(Strings.parseMoneyByFen(marketPrice.getText()
                    .toString().trim()));
        }

        // An activity type of 0, or no activity items, counts as no play way chosen.
        if (mGroupBuy.getActivityType() == 0 || mGroupBuy.getActivityItems() == null || mGroupBuy
                .getActivityItems()
                .size() == 0) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "请设置拼团玩法");
            return false;
        }

        if (TextUtils.isEmpty(mGroupBuy.getObjName())) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "拼团名称不能为空");
            return false;
        }


        if (TextUtils.isEmpty(mGroupBuy.getCardName())) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "请选择项目");
            return false;
        }

        // New forms always carry the default banner URL, so this only fails when both the local
        // file and the model URL are missing.
        if (file == null && mGroupBuy.getImgurl() == null) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "请选择图片");
            return false;
        }

        if (TextUtils.isEmpty(mGroupBuy.getDescription())) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "请输入拼团简介");
            return false;
        }

        // compareTo ignores scale, so 0 and 0.00 are both rejected, while equals would treat them
        // as different.
        if (mGroupBuy.getMarketPrice() == null || mGroupBuy.getMarketPrice().compareTo(new
                BigDecimal("0")) == 0) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "请输入市场价格");
            return false;
        }

        // Catches a count such as "0" that passed the empty-text test above.
        if (mGroupBuy.getCardNum() == 0) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "请输入包含数量");
            return false;
        }
        Date startTime = mGroupBuy.getActivityStartTime();
        Date endTime = mGroupBuy.getActivityEndTime();
        // Compares the formatted start date with today's formatted date, so a start earlier than
        // today is rejected. When formatDate gives null, this check is skipped and checkDate
        // decides.
        if (Strings.formatDate(startTime) != null && Strings.formatDate(startTime).compareTo(Strings.formatDate(new Date())) < 0) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "开始日期请设置不能早于当天");
            return false;
        }

        // A false result from checkDate stops submission; no toast is shown here.
        boolean flag = Strings.checkDate(NewGroupShoppingFormActivity.this, startTime, endTime);
        if (!flag) {
            return false;
        }

        // The dates are replaced with formatDateStart and formatDateEnd values only after both
        // date checks, so those checks see the dates as picked.
        mGroupBuy.setActivityStartTime(Strings.formatDateStart(startTime));
        mGroupBuy.setActivityEndTime(Strings.formatDateEnd(endTime));

        // The notice is read last, after the dates have already been written into the model.
        mGroupBuy.setRule(notice.getText().toString());
        if (TextUtils.isEmpty(mGroupBuy.getRule())) {
            UIUtils.showToast(NewGroupShoppingFormActivity.this, "请输入参团须知");
            return false;
        }

        return true;
    }

    /**
     * 上传图片
     */
    private void doUpdateFile() {
        // Each file goes in under the key "pic" plus its index; with one file the only key is
        // pic0.
        Map<String, File> fileMap = new HashMap();
        List<File> list = new ArrayList<>();
        list.add(file);
        for (int i = 0; i < list.size(); i++) {
            File file = list.get(i);
            fileMap.put("pic" + i, file);
        }
        // The multipart upload goes to the upload path on Config.NORMAL_ADDRESS, with "files"
        // passed as the last argument.
        new ImageUploadAsyncTask(null, fileMap, Config.NORMAL_ADDRESS + "/upload", new HttpRequest
                .HttpRequestListener() {
            @Override
            public void httpSuccess(String msg) {
                // The first URL in the response replaces the model's image URL, and only then is
                // the model saved, so a save never happens before the upload succeeds.
                Photo photo = Photo.getFromJson(msg);
                mGroupBuy.setImgurl(photo.getUrls().get(0));
                doAction();
            }

            // An upload error shows a toast, so the form stays open and nothing is saved.
            @Override
            public void httpError() {
                UIUtils.showToast(NewGroupShoppingFormActivity.this, "图片上传失败");
            }
        }, "files").execute();
    }

    /**
     * aq.action runs action() to get the server reply and then passes its code to callback. Code 0
     * means success; any other code leaves the form open without a message here.
     */
    private void doAction() {
        aq.action(new com.ralbevex.cynevio.base.Action<BaseModel>() {

            @Override
            public BaseModel action() {

                // Both create and edit mode submit through addGroupBuy with the same model.
                return GroupBuyService.getInstance().addGroupBuy(mGroupBuy);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    // The result is set before the screen finishes so the calling screen receives
                    // RESULT_OK.
                    NewGroupShoppingFormActivity.this.setResult(RESULT_OK);

                    // A newly created group buy shows the guide dialog first and closes the screen
                    // when it finishes; edit mode closes right away.
                    if (type != 102) {
                        GuideDialogFragment dialog = GuideDialogFragment.newInstance("【立即成团】:拼团成功条件达不到时，点击后可一键成团，锁住客户跑不了!");
                        dialog.setmFinishListener(new GuideDialogFragment.FinishListener() {

                            @Override
                            public void onFinish() {
                                onBackPressed();
                                finish();
                            }
                        });

                        dialog.show(getSupportFragmentManager(), "");
                    } else {
                        onBackPressed();
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so every earlier choice stays as it was.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                // Camera result: crop the file that was created before capture.
                case 50001:
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 1);
                    break;
                case 50002:
                    // Gallery result: the picked image's path arrives in the "path" extra and is
                    // sent to the crop step.
                    if (data != null) {
                        String s = data.getStringExtra("path");
                        Logger.e("eeeeeee1111111", s);
                        if (s != null) {
                            File f = new File(s);
                            Tools.cutImage(f, aq, PRODUCT_CUT_IMAGE, 1);
                        }
                    }
                    break;
                case PRODUCT_CUT_IMAGE:
                    if (bundle != null) {
                        // The cropped file becomes the upload candidate. A null file falls back to
                        // the model URL, or to the default banner when that is empty, and reloads
                        // the preview.
                        file = (File) bundle.getSerializable("file");

                        if (file == null) {
                            if (Strings.isNull(mGroupBuy.getImgurl())) {
                                mGroupBuy.setImgurl("http://img.shop.example/defaultImage/imageGroupBuyingBanner.png");
                            }
                            GlideUtil.loadImageWithSize(this, mGroupBuy.getImgurl(), groupImage,
                                    R.drawable.default_card_icon, R
                                            .drawable.default_card_icon);
                        } else {
                            // Previews the local file through AQuery without memory caching at
                            // target width 80; rotate(true) makes AQuery apply the photo's
                            // orientation.
                            aq.id(R.id.group_image).image(file, false, 80, new BitmapAjaxCallback() {
                                {
                                    rotate(true);
                                }

                            });
                        }

                    }
                    break;

                case 11: // 选择商品

                    // A new product resets handInputPrice so the count watcher goes back to the
                    // product's unit price. Without a Product object, the name, code and price are
                    // read from separate extras and any sub cards are cleared.
                    Product product = (Product) bundle.getSerializable("product");
                    selectedProduct = product;
                    handInputPrice = null;
                    if (product != null) {
                        mGroupBuy.setCardName(product.getName());
                        mGroupBuy.setCardCode(selectedProduct.getCode());
                        BigDecimal price = selectedProduct.getPrice();
                        originPrice = price;

                        mGroupBuy.setMarketPrice(price);
                        List<Product> subCards = selectedProduct.getTaoSubList();
                        if (subCards != null && subCards.size() != 0)
                            mGroupBuy.setSubCard(selectedProduct.getTaoSubList());
                    } else {
                        mGroupBuy.setCardName(bundle.getString("name"));
                        mGroupBuy.setCardCode(bundle.getString("code"));
                        mGroupBuy.setMarketPrice((BigDecimal) bundle.getSerializable("marketPrice"));
                        originPrice = (BigDecimal) bundle.getSerializable("marketPrice");
                        mGroupBuy.setSubCard(null);
                    }
                    // Resetting the count to "1" fires the count watcher, which writes the unit
                    // price times 1; the next line sets the same price explicitly from the model.
                    mGroupBuy.setCardNum(1);
                    number.setText("1");
                    number.setSelection(number.getText().length());
                    productName.setText(Strings.text(mGroupBuy.getCardName()));
                    marketPrice.setText(Strings.textMoneyByYuan(mGroupBuy.getMarketPrice()));
                    // The sub-card list and its divider are shown or hidden together, depending on
                    // whether the model has sub cards.
                    if (mGroupBuy != null && (mGroupBuy.getSubCard() == null || mGroupBuy.getSubCard().size() == 0)) {
                        subProductListView.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    } else {
                        subProductListView.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        overCardAdapter.setData(mGroupBuy.getSubCard());
                        overCardAdapter.notifyDataSetChanged();
                    }

                    break;

                case SELECT_PLAY_WAY:
                    // quantitySale comes back as text and is parsed into the model. Type 1 is
                    // shown as one fixed tier from item 0; any other type is shown as three ladder
                    // tiers and needs at least three items.
                    String leaderCountText = bundle.getString("quantitySale");
                    int activityType = bundle.getInt("activityType");
                    ArrayList<GroupBuy.ActivityItems> list = (ArrayList<GroupBuy.ActivityItems>) bundle
                            .getSerializable
                                    ("activityItems");

                    mGroupBuy.setActivityItems(list);
                    mGroupBuy.setActivityType(activityType);
                    mGroupBuy.setQuantitySale(Integer.parseInt(leaderCountText));

                    leaderCount.setText(leaderCountText);

                    if (activityType == 1) {
                        playWayName.setText("固定价格团");
                        playWayContainer.setVisibility(View.VISIBLE);
                        fixedContainer.setVisibility(View.VISIBLE);
                        ladderContainer.setVisibility(View.GONE);
                        fixedGroupNumber.setText(list.get(0).getLimitNum() + "人团");
                        fixedGroupPrice.setText("¥" + Strings.textMoneyByYuan(list.get(0).getItemPrice()));
                    } else {
                        playWayName.setText("阶梯价格团");
                        playWayContainer.setVisibility(View.VISIBLE);
                        fixedContainer.setVisibility(View.GONE);
                        ladderContainer.setVisibility(View.VISIBLE);
                        ladderOneGroupNumber.setText(list.get(0).getLimitNum() + "人团");
                        ladderOneGroupPrice.setText("¥" + Strings.textMoneyByYuan(list.get(0).getItemPrice()));
                        ladderTwoGroupNumber.setText(list.get(1).getLimitNum() + "人团");
                        ladderTwoGroupPrice.setText("¥" + Strings.textMoneyByYuan(list.get(1).getItemPrice()));
                        ladderThreeGroupNumber.setText(list.get(2).getLimitNum() + "人团");
                        ladderThreeGroupPrice.setText("¥" + Strings.textMoneyByYuan(list.get(2)
                                .getItemPrice()));
                    }
                    break;
            }
        }
    }

    /**
     * Shows the product's sub cards as rows that each hold a name and a count followed by "次".
     */
    class OverCardAdapter extends BaseArrayAdapter<Product, OverCardAdapter.ViewHolder> {

        public OverCardAdapter(Context c) {
            super(c, R.layout.item_in_form);
        }

        @Override
        protected ViewHolder initViewHolder(View v, ViewHolder mHolder) {

            ViewHolder vh = new ViewHolder();
            vh.productName = (TextView) v.findViewById(R.id.product_name);
            vh.times = (TextView) v.findViewById(R.id.times);

            return vh;
        }

        @Override
        protected View initView(int pos, ViewHolder mHolder, Product m, View cv,
                                ViewGroup parent) {

            // Fills the holder's views from the row's product and returns the row view it was
            // given.
            mHolder.productName.setText(Strings.text(m.getName()));
            mHolder.times.setText(Strings.text(m.getCardCount()) + "次");

            return cv;
        }

        class ViewHolder {
            public TextView productName;
            public TextView times;
        }

    }

}
