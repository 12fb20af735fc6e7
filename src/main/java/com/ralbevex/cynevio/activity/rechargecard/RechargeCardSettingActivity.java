/*
 * Builds the screen for adding or editing a recharge card, which is stored as a Product with a
 * name, face value, listing status, description, a picture list, and up to three discount rules
 * (single-use, course card, product), each with its own applicable range. initViews reads the
 * "isEdit" and "item" extras, wires the inputs and, in edit mode, fills them from the card. As the
 * user works, text watchers and onActivityResult write into the shared rechargeCard, the three
 * range maps and morePicList. Pictures come from the camera, the gallery or a preset cover screen;
 * camera and gallery images are cropped and uploaded before addMorePic stores their URL.
 * onRightClick checks every field, turns each checked discount and its range into RechargeRule
 * lists, orders the pictures and submits through doAction, which closes the screen with RESULT_OK
 * on success.
 */
package com.ralbevex.cynevio.activity.rechargecard;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.usercenter.ProjectCoverActivity;
import com.ralbevex.cynevio.adapter.MyMorePicAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.MorePic;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.RechargeRule;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.ui.view.ExpandableLayout;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RechargeCardSettingActivity extends BaseAc implements View.OnClickListener,
        MyMorePicAdapter.onCancelListener  {

    /**
     * Set from the "isEdit" extra. It chooses the title, shows the delete button, prefills the
     * fields and is passed on to ProductService.addRechargeCard.
     */
    private boolean isEdit = false;
    /**
     * Mirrors the listing switch. It starts true, is set false in initViews only when an edited
     * card's status is not "IN_DELIVERING", and flips on each tap of the handle.
     */
    private boolean enable = true;
    /**
     * Folder for camera photos, created once in initViews; each camera capture makes a new file
     * inside it.
     */
    private String folderName = "";
    /**
     * The image in the current pick-crop-upload chain: first the camera target, then the cropped
     * file returned under "file", which doUpdateFile uploads.
     */
    private File file;
    /**
     * Request codes for the three image steps. onActivityResult sends TAKE_PHOTO and SELECT_PHOTO
     * results into a crop, and the CUT_IMAGE result into the upload.
     */
    private static final int TAKE_PHOTO = 50001;
    private static final int SELECT_PHOTO = 50002;
    private static final int CUT_IMAGE = 50003;
    private EditText rechargeName;
    private EditText money;
    /**
     * Rejects the whole inserted chunk when it contains any character from the listed
     * surrogate-pair or symbol ranges, or any whitespace. Returning "" drops the chunk and
     * returning null keeps it unchanged. Example: pasting "ab c" drops all four characters because
     * of the space, not just the space.
     */
    private InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|\\s",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if (emoji.matcher(source).find() ) {
                return "";
            }
            return null;
        }
    };
    /**
     * Filters for the name field: the character filter above plus a 13-character cap.
     */
    public InputFilter[] emojiFilters = {emojiFilter,new InputFilter.LengthFilter(13)};
    /**
     * Status written to the card on save. It stays in step with enable: "IN_DELIVERING" when on
     * and "DELIVER_PAUSE" when off.
     */
    private String status_type = "IN_DELIVERING";
    private EditText discountEdit;
    /**
     * Request codes for the three range pickers. They are also sent as SELECT_TYPE so the range
     * screen knows which discount it serves.
     */
    private static final int SINGLE = 1001;
    private static final int CARD = 1002;
    private static final int PRODUCT = 1003;
    /**
     * Rule lists built on save. Each holds the range rules from dealRangeParams followed by one
     * "DISCOUNT_KEY" rule, or else a single "RULE_DELETE_KEY" rule.
     */
    private ArrayList<RechargeRule> singleDiscountList;
    private ArrayList<RechargeRule> cardDiscountList = new ArrayList<>();
    private ArrayList<RechargeRule> productDiscountList = new ArrayList<>();
    private EditText cardDiscountEdit;
    private EditText productDiscountEdit;
    private CheckBox singleCheck;
    private CheckBox cardCheck;
    private CheckBox productCheck;
    /**
     * Range selections returned by SetRangeActivity under "SELECT_RANGE", and null until a range
     * is picked. Each is sent back as "SELECT_INIT" so the picker opens with the current choice.
     */
    private HashMap<String ,String> singleMap;
    private HashMap<String ,String> cardMap;
    private HashMap<String ,String> productMap;
    /**
     * True in edit mode when the loaded card already had that discount (above zero). Such a
     * discount may be saved without picking a range again, and unchecking it sends a delete rule.
     */
    private boolean singleDefaultChecked;
    private boolean cardDefaultChecked;
    private boolean productDefaultChecked;
    /**
     * Picture list shown in the grid. addMorePic and onCancelClick change it and then set it back
     * on rechargeCard.
     */
    private List<MorePic> morePicList = new ArrayList<>();
    /**
     * Request code for the preset cover picker, whose result carries "coverUrl".
     */
    private static final int DEFAULT_COVER = 10011;
    private MyMorePicAdapter myMorePicAdapter;
    /**
     * Grid index the next picked picture goes to: morePicList.size() appends, and a lower index
     * replaces the picture there.
     */
    private int onClickedPosition = 0;
    /**
     * The card being built, taken from the "item" extra or created empty in add mode. The watchers
     * and onRightClick write into it, and doAction sends it.
     */
    private Product rechargeCard;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_setting);
        // In edit mode the card comes from the extras, and its picture list must be built here,
        // before updateSelectMorePic reads it further down.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            isEdit = extras.getBoolean("isEdit", false);
            rechargeCard = (Product) extras.getSerializable("item");
            //初始化轮播图数据
            initMorePicList();
        }
        folderName = Tools.createFolderName();
        setRightText("保存");
        // Edit mode reads rechargeCard.getStatus(), so an edited card is expected to arrive with
        // both extras. Any status other than "IN_DELIVERING" starts the switch in the off state.
        if(isEdit){
            setTitle("编辑充值卡");
            if(rechargeCard.getStatus().equals("IN_DELIVERING")) {
                enable = true;
            }else {
                enable = false;
                status_type = "DELIVER_PAUSE";
            }
            aq.id(R.id.btn_action).visible();
        }else {
            setTitle("添加充值卡");
            // Add mode starts from an empty Product so the watchers below have an object to write
            // into, and the delete button stays hidden.
            rechargeCard = new Product();
            aq.id(R.id.btn_action).gone();
        }
        aq.id(R.id.discount_title).text(UIUtils.showRedStar("折扣"));
        ((EditText) aq.id(R.id.name).getView().findViewById(R.id.item_content)).setFilters(emojiFilters);
        rechargeName = settingViewInit(R.id.name, "充值卡名称", new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change stores the trimmed name on the card. The text size drops to 10 while
                // the field is empty, so the hint shows smaller.
                rechargeCard.setName(s.toString().trim());
                if(s.toString().trim().isEmpty()){
                    rechargeName.setTextSize(10);
                }else {
                    rechargeName.setTextSize(13);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rechargeName.setInputType(InputType.TYPE_CLASS_TEXT);
        rechargeName.setHint("请输入充值卡名称");

        money = settingViewInit(R.id.recharge_money, "充值面额(元)", new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, or text starting with ".", clears the amount to null because a lone
                // leading dot is not yet a value. Any other text is converted with
                // Strings.parseMoneyByFen on every change.
                if(s.toString()==null||s.toString().isEmpty()||s.toString().startsWith(".")){
                    rechargeCard.setRechargeCount(null);
                    money.setTextSize(10);
                }else {
                    rechargeCard.setRechargeCount(Strings.parseMoneyByFen(s.toString()));
                    money.setTextSize(13);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Decimal number keyboard only; the range check happens on save.
        money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        money.setHint("请输入充值面额");

        // The three discount inputs share limitDiscountRange, which caps each at three characters
        // and tidies typed values.
        discountEdit = aq.id(R.id.discount_content).getEditText();
        limitDiscountRange(discountEdit);

        cardDiscountEdit = aq.id(R.id.card_content).getEditText();
        limitDiscountRange(cardDiscountEdit);

        productDiscountEdit = aq.id(R.id.product_content).getEditText();

        singleCheck = aq.id(R.id.single_check_box).getCheckBox();
        cardCheck = aq.id(R.id.card_check_box).getCheckBox();
        productCheck = aq.id(R.id.product_check_box).getCheckBox();

        limitDiscountRange(productDiscountEdit);

        Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
        aq.id(R.id.edit_remark_cell_text).getEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(300)
        });

        if (enable) {
            aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_false);
        }
        aq.id(R.id.handle).clicked(this);
        aq.id(R.id.card_image).clicked(this);
        aq.id(R.id.single_range_container).clicked(this);
        aq.id(R.id.card_range_container).clicked(this);
        aq.id(R.id.product_range_container).clicked(this);
        aq.id(R.id.btn_action).clicked(this);

        // Prefilling runs after the watchers are attached, so setting the name and amount also
        // writes them back into rechargeCard through those watchers.
        if(isEdit){
            rechargeName.setText(rechargeCard.getName());
            money.setText(Strings.textMoneyByYuan(rechargeCard.getRechargeCount()));
            // Stored discounts are ten times the shown value, because onRightClick multiplies by
            // 10, so they are scaled by 0.1 here; a stored 85 shows about 8.5. Each discount above
            // zero also opens its section, shows its saved range text and is marked as already
            // set.
            if(rechargeCard.getSingleDiscount()>0){
                discountEdit.setText(rechargeCard.getSingleDiscount()*0.1+"");
                ExpandableLayout el_expand = (ExpandableLayout) aq.id(R.id.single_time).getView();
                el_expand.setExpand(true);
                aq.id(R.id.range_content).text(rechargeCard.getSingleRuleValue());
                singleDefaultChecked = true;
            }
            if(rechargeCard.getCoursecardDiscount()>0){
                cardDiscountEdit.setText(rechargeCard.getCoursecardDiscount()*0.1+"");
                ExpandableLayout el_expand = (ExpandableLayout) aq.id(R.id.card).getView();
                el_expand.setExpand(true);
                aq.id(R.id.card_range_content).text(rechargeCard.getCoursecardRuleValue());
                cardDefaultChecked = true;

            }
            if(rechargeCard.getProductDiscount()>0){
                productDiscountEdit.setText(rechargeCard.getProductDiscount()*0.1+"");
                ExpandableLayout el_expand = (ExpandableLayout) aq.id(R.id.product).getView();
                el_expand.setExpand(true);
                aq.id(R.id.product_range_content).text(rechargeCard.getProductRuleValue());
                productDefaultChecked =true;
            }

            aq.id(R.id.edit_remark_cell_text).text(rechargeCard.getDescription() != null ? rechargeCard.getDescription():"");
        }
        // The adapter is built after initMorePicList, so the first grid shows the pictures the
        // card came with. Tapping a grid cell replaces that picture.
        myMorePicAdapter = new MyMorePicAdapter(this, (GridView) aq.id(R.id.item_pic_covers).getView());
        myMorePicAdapter.setOnCancelClickListener(this);
        updateSelectMorePic();
        aq.id(R.id.item_pic_covers).getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickedPosition = position;
                doSelectPic();
            }
        });

    }

    /**
     * Uses the card's own picture list when it has one. Otherwise a lone cover URL becomes a
     * one-entry list, marked primary with sort 1, and that list is set on the card so both the
     * grid and save see it. With no card, or neither field set, morePicList stays empty.
     */
    private void initMorePicList() {
        if(rechargeCard!=null&&rechargeCard.getMorePicList()!=null&&rechargeCard.getMorePicList().size()>0){
            morePicList = rechargeCard.getMorePicList();
        }else if(rechargeCard!=null&&!Strings.isNull(rechargeCard.getCover())){
            MorePic morePic = new MorePic();
            morePic.setCover(rechargeCard.getCover());
            morePic.setIsPrimary(1);
            morePic.setSort(1);
            morePicList.add(morePic);
            rechargeCard.setMorePicList(morePicList);
        }
    }

    /**
     * Sets up one discount input: decimal keyboard, at most three characters, smaller text while
     * empty, and a watcher that rewrites certain values after each change.
     */
    private void limitDiscountRange(final EditText disEdit) {
        disEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        disEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        disEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().isEmpty()){
                    disEdit.setTextSize(10);
                }else {
                    disEdit.setTextSize(13);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A leading dot gets a zero in front, so ".5" becomes "0.5". setText runs this
                // watcher again, and that second pass leaves "0.5" unchanged.
                if(s.toString().startsWith(".")){
                    disEdit.setText("0"+s);
                    disEdit.setSelection(("0"+s).length());
                }
                // Three-character text ending in zero loses its last two characters, so "5.0"
                // becomes "5"; "10." becomes "10". Each rewrite either shortens the text or leaves
                // a form these checks pass over, so the repeated watcher calls stop.
                if(s.length()==3&&(s.toString().endsWith("0"))||s.toString().equals("10.")){
                    if(s.length()==3&&(s.toString().endsWith("0"))){
                        CharSequence charSequence = s.subSequence(0, s.length() - 2);
                        disEdit.setText(charSequence);
                        disEdit.setSelection(charSequence.length());
                    }
                    if(s.toString().equals("10.")){
                        disEdit.setText("10");
                        disEdit.setSelection(1);
                    }
                }
            }
        });
        disEdit.setHint("请输入0.1-10.0的折扣值");
    }

    /**
     * Fills one labelled row. The row's item_name child gets the label with a red star, and the
     * row's item_content EditText gets the watcher and is returned.
     */
    private EditText settingViewInit(int id, String introduce, TextWatcher textWatcher) {
        ((TextView) aq.id(id).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar(introduce));
        EditText editContent = (EditText) aq.id(id).getView().findViewById(R.id.item_content);
        editContent.addTextChangedListener(textWatcher);
        return editContent;
    }


    /**
     * Checks fields in this order: name, amount, at least one discount, then each checked discount
     * with its range. It stops at the first failure with a toast. Only when every check passes
     * does it fill in status, owner, description and pictures and call doAction.
     */
    @Override
    public void onRightClick() {
        String name = rechargeName.getText().toString().toString();
        String re_money = money.getText().toString().toString();
        String discount = discountEdit.getText().toString().toString();
        String cardDiscount = cardDiscountEdit.getText().toString().toString();
        String productDiscount = productDiscountEdit.getText().toString().toString();
        // Strings.isNull decides whether the name is empty. The untrimmed text then replaces the
        // trimmed name the watcher stored.
        if (!Strings.isNull(name)) {
            rechargeCard.setName(name);
            if (!Strings.isNull(re_money)) {//充值面额
                // Text that is no number, such as a lone ".", reads as 0, below the range.
                BigDecimal priceBigDecimal = Strings.parseMoney(re_money, BigDecimal.ZERO);
                // Both bounds are inclusive: compareTo gives -1 below 0.01 and 1 above 9999999.99.
                // Example: "0.01" passes, while "0.005" and "10000000" show the range toast.
                int priceCompare = priceBigDecimal.compareTo(new BigDecimal("0.01"));
                int priceCompare1 = priceBigDecimal.compareTo(new BigDecimal("9999999.99"));
                if (priceCompare != -1 && priceCompare1 != 1) {
                    if (!singleCheck.isChecked() && !cardCheck.isChecked() && !productCheck.isChecked()) {
                        UIUtils.showToast(this, "至少选择一个折扣");
                        return;
                    }


                    /**
                     *1.单次折扣
                     */

                    if(singleCheck.isChecked()){
                        // For a discount the card already had, an unpicked range is allowed and
                        // the list starts empty. A new discount needs a range from
                        // SetRangeActivity, because dealRangeParams returns null for a null or
                        // empty map.
                        if (!Strings.isNull(discount)) {
                            if(singleDefaultChecked){
                                singleDiscountList = dealRangeParams(singleMap);
                                if(singleDiscountList==null || singleDiscountList.size()==0){
                                    singleDiscountList = new ArrayList<>();
                                }
                            }else {
                                singleDiscountList = dealRangeParams(singleMap);
                                if(singleDiscountList==null || singleDiscountList.size()==0){
                                    UIUtils.showToast(this, "请选择单次适用范围");
                                    return;
                                }
                            }
                            BigDecimal bigDecimal;
                            // "无" or empty text counts as 10; any other text is read as a
                            // BigDecimal.
                            if(discount.equals("无")||discount.equals("")){
                                bigDecimal = new BigDecimal(10);
                            }else {
                                bigDecimal = new BigDecimal(discount);
                            }
                            // The accepted range is 0.1 to 10 inclusive. The value is stored times
                            // ten with trailing zeros removed, so "8.5" is sent as "85" and "10"
                            // as "100".
                            int discountCompare = bigDecimal.compareTo(new BigDecimal("0.1"));
                            int discountCompare1 = bigDecimal.compareTo(new BigDecimal("10"));
                            if (discountCompare != -1 && discountCompare1 != 1) {
                                RechargeRule deliverRule = new RechargeRule();
                                deliverRule.setKey("DISCOUNT_KEY");
                                String decimalString = bigDecimal.multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString();
                                deliverRule.setValue("" + decimalString + "");
                                // The discount rule goes after the range rules in the same list.
                                // The list is set on the card only here, once every check for this
                                // section has passed.
                                singleDiscountList.add(deliverRule);
                                rechargeCard.setSingleRule(singleDiscountList);
                            } else {
                                UIUtils.showToast(this, "单次折扣请输入0.1--10之间的数字");
                                return;
                            }
                        } else {
                            UIUtils.showToast(this, "请填写单次折扣");
                            return;
                        }
                    }else {
                        if (isEdit && singleDefaultChecked) {
                            //编辑情况下，之前有单次折扣， 去除单次折扣的时候传key:RULE_DELETE_KEY，代表删除
                            RechargeRule deliverRule = new RechargeRule();
                            deliverRule.setKey("RULE_DELETE_KEY");
                            deliverRule.setValue("RULE_DELETE_KEY");
                            singleDiscountList = new ArrayList<>();
                            singleDiscountList.add(deliverRule);
                            rechargeCard.setSingleRule(singleDiscountList);
                        }else {
                            // null leaves this rule off the card when there is nothing to delete.
                            rechargeCard.setSingleRule(null);
                        }
                    }
                    /**
                     * 2.疗程卡折扣
                     */
                    if(cardCheck.isChecked()){
                        // Same steps as the single-use discount, applied to the course-card
                        // discount with cardMap and cardDefaultChecked.
                        if (!Strings.isNull(cardDiscount)) {
                            if(cardDefaultChecked){
                                cardDiscountList = dealRangeParams(cardMap);
                                if(cardDiscountList==null || cardDiscountList.size()==0){
                                    cardDiscountList = new ArrayList<>();
                                }
                            }else{
                                cardDiscountList = dealRangeParams(cardMap);
                                if(cardDiscountList==null || cardDiscountList.size()==0){
                                    UIUtils.showToast(this, "请选择疗程卡适用范围");
                                    return;
                                }
                            }
                            BigDecimal bigDecimal;
                            if(cardDiscount.equals("无")||cardDiscount.equals("")){
                                bigDecimal = new BigDecimal(10);
                            }else {
                                bigDecimal = new BigDecimal(cardDiscount);
                            }
                            int discountCompare = bigDecimal.compareTo(new BigDecimal("0.1"));
                            int discountCompare1 = bigDecimal.compareTo(new BigDecimal("10"));
                            if (discountCompare != -1 && discountCompare1 != 1) {
                                RechargeRule deliverRule = new RechargeRule();
                                deliverRule.setKey("DISCOUNT_KEY");
                                String decimalString = bigDecimal.multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString();
                                deliverRule.setValue("" + decimalString + "");
                                cardDiscountList.add(deliverRule);
                                rechargeCard.setCoursecardRule(cardDiscountList);
                            } else {
                                UIUtils.showToast(this, "疗程卡折扣请输入0.1--10之间的数字");
                                return;
                            }
                        } else {
                            UIUtils.showToast(this, "请填写疗程卡折扣");
                            return;
                        }
                    }else {
                        if (isEdit && cardDefaultChecked) {
                            //编辑情况下，之前有疗程卡折扣， 去除疗程卡折扣的时候传key:RULE_DELETE_KEY，代表删除
                            RechargeRule deliverRule = new RechargeRule();
                            deliverRule.setKey("RULE_DELETE_KEY");
                            deliverRule.setValue("RULE_DELETE_KEY");
                            cardDiscountList = new ArrayList<>();
                            cardDiscountList.add(deliverRule);
                            rechargeCard.setCoursecardRule(cardDiscountList);
                        }else {
                            rechargeCard.setCoursecardRule(null);
                        }
                    }
                    /**
                     * 3.产品折扣
                     */
                    if(productCheck.isChecked()){
                        // Same steps again for the product discount, with productMap and
                        // productDefaultChecked.
                        if (!Strings.isNull(productDiscount)) {
                            if(productDefaultChecked){
                                productDiscountList = dealRangeParams(productMap);
                                if(productDiscountList ==null || productDiscountList.size()==0){
                                    productDiscountList = new ArrayList<>();
                                }
                            }else {
                                productDiscountList = dealRangeParams(productMap);
                                if(productDiscountList ==null || productDiscountList.size()==0){
                                    UIUtils.showToast(this, "请选择产品适用范围");
                                    return;
                                }
                            }
                            BigDecimal bigDecimal;
                            if(productDiscount.equals("无")||productDiscount.equals("")){
                                bigDecimal = new BigDecimal(10);
                            }else {
                                bigDecimal = new BigDecimal(productDiscount);
                            }
                            int discountCompare = bigDecimal.compareTo(new BigDecimal("0.1"));
                            int discountCompare1 = bigDecimal.compareTo(new BigDecimal("10"));
                            if (discountCompare != -1 && discountCompare1 != 1) {
                                RechargeRule deliverRule = new RechargeRule();
                                deliverRule.setKey("DISCOUNT_KEY");
                                String decimalString = bigDecimal.multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString();
                                deliverRule.setValue("" + decimalString + "");
                                productDiscountList.add(deliverRule);
                                rechargeCard.setProductRule(productDiscountList);
                            } else {
                                UIUtils.showToast(this, "产品折扣请输入0.1--10之间的数字");
                                return;
                            }
                        } else {
                            UIUtils.showToast(this, "请填写产品折扣");
                            return;
                        }
                    }else {
                        if (isEdit && productDefaultChecked) {
                            //编辑情况下，之前有产品折扣， 去除产品折扣的时候传key:RULE_DELETE_KEY，代表删除
                            RechargeRule deliverRule = new RechargeRule();
                            deliverRule.setKey("RULE_DELETE_KEY");
                            deliverRule.setValue("RULE_DELETE_KEY");
                            productDiscountList = new ArrayList<>();
                            productDiscountList.add(deliverRule);
                            rechargeCard.setProductRule(productDiscountList);
                        }else {
                            rechargeCard.setProductRule(null);
                        }
                    }



                    // Status comes from the switch, and on this path the card is always saved as
                    // belonging to the signed-in user's company.
                    rechargeCard.setStatus(status_type);
                    rechargeCard.setBelongToPartyType("COMPANY");
                    rechargeCard.setBelongToPartyCode(Local.getUser().getCompanyCode());
                    Editable detail = aq.id(R.id.edit_remark_cell_text).getEditText().getText();
                    rechargeCard.setDescription(detail.toString().trim());
                    //将第一张图地址单独保存(将更多图片集合的第一张商品图片的URL单独放到商品URL中)
                    if (rechargeCard.getMorePicList() != null && rechargeCard.getMorePicList().size() > 0) {
                        rechargeCard.setCover(rechargeCard.getMorePicList().get(0).getCover());
                        for (int i = 0; i < rechargeCard.getMorePicList().size(); i++) {
                            MorePic morePic = rechargeCard.getMorePicList().get(i);
                            morePic.setSort(i+1);
                            if(i==0){
                                rechargeCard.getMorePicList().get(0).setIsPrimary(1);
                            }else {
                                rechargeCard.getMorePicList().get(i).setIsPrimary(0);
                            }
                        }
                    }
                    doAction(isEdit);
                } else {
                    UIUtils.showToast(this, "请输入0.01--9999999.99之间的数字");
                }
            } else {
                UIUtils.showToast(this, "请输入0.01--9999999.99之间的数字");
            }
        } else {
            UIUtils.showToast(this, "请填写充值卡名称");
        }
    }

    /**
     * Asks for storage and camera permissions, then shows the picker popup. button0 shoots into a
     * new file in folderName, button1 opens the gallery, and button2 opens the preset cover screen
     * with Type "RECHARGE". Each choice returns through onActivityResult; a refusal only shows a
     * toast.
     */
    private void doSelectPic(){
        AndPermission.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        new PWSelImg(RechargeCardSettingActivity.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.button0:
                                        file = new File(folderName, Tools.getPhotoFileName());
                                        Tools.takePhoto(file,aq,TAKE_PHOTO);
                                        break;
                                    case R.id.button1:
                                        Tools.selectImage(file,aq,SELECT_PHOTO);
                                        break;
                                    case R.id.button2:
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Type","RECHARGE");
                                        GoPageUtil.goPage(RechargeCardSettingActivity.this,ProjectCoverActivity.class,bundle,DEFAULT_COVER);
                                        break;
                                }
                            }
                        }).show();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(RechargeCardSettingActivity.this,"拒绝将无法上传图片");
                    }
                })
                .start();
    }

    /**
     * Rebuilds the grid from the card's picture URLs in list order; a null or empty list gives an
     * empty grid.
     */
    private void updateSelectMorePic() {
        List<String> covers = new ArrayList<>();
        if (rechargeCard.getMorePicList() != null && rechargeCard.getMorePicList().size() > 0) {
            for (MorePic p : rechargeCard.getMorePicList()) {
                covers.add(p.getCover());
            }
        }
        myMorePicAdapter.setData(covers);
        aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
        myMorePicAdapter.notifyDataSetChanged();
    }

    /**
     * Where the new URL goes depends on onClickedPosition: a value equal to the list size appends,
     * and a smaller value replaces. Example: with two pictures, position 2 adds a third and
     * position 0 swaps out the first.
     */
    private void addMorePic(String url) {
        MorePic morePic = new MorePic();
        morePic.setCover(url);
        if (onClickedPosition == morePicList.size()) {
            morePicList.add(morePic);
        } else {
            morePicList.set(onClickedPosition, morePic);
        }
        rechargeCard.setMorePicList(morePicList);
        updateSelectMorePic();
    }

    /**
     * 上传图片
     */
    private void doUpdateFile() {
        // Uploads only the current file, under the form key "pic0", to Config.NORMAL_ADDRESS +
        // "/upload". On success, the first URL of the parsed Photo is added at onClickedPosition;
        // an error is ignored.
        Map<String, File> files = new HashMap<String, File>();
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            files.put("pic" + i, file);
        }

        new ImageUploadAsyncTask(null, files, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String content) {
                Photo photo = Photo.getFromJson(content);
                addMorePic(photo.getUrls().get(0));
            }

            @Override
            public void httpError() {
            }
        }, "files").execute();
    }
    /**
     * Sends the card through ProductService.addRechargeCard, passing the given flag, inside
     * aq.action. Result code 0 shows a toast, sets RESULT_OK and closes the screen; any other code
     * leaves it open.
     */
    private void doAction(final boolean action) {
        aq.action(new com.ralbevex.cynevio.base.Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return ProductService.getInstance().addRechargeCard(rechargeCard,action);
            }

            @Override
            public void callback(int resultCode, String message, BaseModel model, AjaxStatus err) {
                if (resultCode == 0) {
                    UIUtils.showToast(RechargeCardSettingActivity.this, "成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onCancelClick(int selectPosition) {
        // Drops the picture at the tapped index, sets the shortened list on the card and redraws
        // the grid.
        morePicList.remove(selectPosition);
        rechargeCard.setMorePicList(morePicList);
        updateSelectMorePic();
    }
    @Override
    public void onClick(View v) {
        // The bundle is filled only for the range cases.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.handle:
                // The switch flips enable and status_type together; the status reaches the card
                // only when the user saves.
                enable = !enable;
                // 已上架
                if (enable) {
                    status_type = "IN_DELIVERING";
                    aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_true);
                }
                //已下架
                else {
                    status_type = "DELIVER_PAUSE";
                    aq.id(R.id.handle).getTextView().setBackgroundResource(R.drawable.btn_handle_false);
                }
                break;
            case R.id.btn_action:
                // Delete skips the form checks in onRightClick: it marks the card "DELETED" and
                // submits it at once. This button is shown only in edit mode.
                rechargeCard.setStatus("DELETED");
                doAction(isEdit);
                break;
            case R.id.card_image:
                // The add-picture cell targets the end of the list, so the picked image is
                // appended.
                onClickedPosition = morePicList.size();
                doSelectPic();
                break;
            case R.id.single_range_container:
                // Each range picker receives the card code, which discount it serves and the
                // current selection; its answer returns with the same request code.
                bundle.putString("CardCode",rechargeCard.getCode());
                bundle.putInt("SELECT_TYPE", SINGLE);
                bundle.putSerializable("SELECT_INIT", singleMap);
                GoPageUtil.goPage(this, SetRangeActivity.class, bundle,SINGLE);
                break;
            case R.id.card_range_container:
                bundle.putString("CardCode",rechargeCard.getCode());
                bundle.putInt("SELECT_TYPE", CARD);
                bundle.putSerializable("SELECT_INIT", cardMap);
                GoPageUtil.goPage(this, SetRangeActivity.class, bundle,CARD);
                break;
            case R.id.product_range_container:
                bundle.putString("CardCode",rechargeCard.getCode());
                bundle.putInt("SELECT_TYPE", PRODUCT);
                bundle.putSerializable("SELECT_INIT", productMap);
                GoPageUtil.goPage(this, SetRangeActivity.class, bundle,PRODUCT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            String path;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode){
                case SINGLE:
                    singleMap = (HashMap<String, String>) data.getSerializableExtra("SELECT_RANGE");
                    // No selection shows the prompt text at size 10. A map whose size equals the
                    // "total" extra shows "全部", and any other selection shows "自定义适用范围". An empty
                    // map never reaches the total check, so the default of 0 cannot match.
                    if(singleMap == null || singleMap.size()==0 ){
                        aq.id(R.id.range_content).text("请选择适用范围");
                        aq.id(R.id.range_content).getTextView().setTextSize(10);
                        return;
                    }else if(singleMap.size() == data.getIntExtra("total",0)){
                        aq.id(R.id.range_content).text("全部");
                        aq.id(R.id.range_content).getTextView().setTextSize(12);
                        return;
                    }
                    aq.id(R.id.range_content).text("自定义适用范围");
                    aq.id(R.id.range_content).getTextView().setTextSize(12);
                    break;
                case CARD:
                    // Same labelling as the single-use range, applied to the course-card range.
                    cardMap= (HashMap<String, String>) data.getSerializableExtra("SELECT_RANGE");
                    if(cardMap == null || cardMap.size()==0 ){
                        aq.id(R.id.card_range_content).text("请选择适用范围");
                        aq.id(R.id.card_range_content).getTextView().setTextSize(10);
                        return;
                    }else if(cardMap.size() == data.getIntExtra("total",0)){
                        aq.id(R.id.card_range_content).text("全部");
                        aq.id(R.id.card_range_content).getTextView().setTextSize(12);
                        return;
                    }
                    aq.id(R.id.card_range_content).text("自定义适用范围");
                    aq.id(R.id.card_range_content).getTextView().setTextSize(12);
                    break;
                case PRODUCT:
                    // Same labelling again, applied to the product range.
                    productMap= (HashMap<String, String>) data.getSerializableExtra("SELECT_RANGE");
                    if(productMap == null || productMap.size()==0 ){
                        aq.id(R.id.product_range_content).text("请选择适用范围");
                        aq.id(R.id.product_range_content).getTextView().setTextSize(10);
                        return;
                    }else if(productMap.size() == data.getIntExtra("total",0)){
                        aq.id(R.id.product_range_content).text("全部");
                        aq.id(R.id.product_range_content).getTextView().setTextSize(12);
                        return;
                    }
                    aq.id(R.id.product_range_content).text("自定义适用范围");
                    aq.id(R.id.product_range_content).getTextView().setTextSize(12);
                    break;
                case DEFAULT_COVER:
                    // A preset cover comes back as a URL and is added without an upload.
                    addMorePic(data.getStringExtra("coverUrl"));
                    break;
                default:
                    switch (requestCode){
                        case TAKE_PHOTO:
                            // A fresh photo is cropped before upload; the crop result returns as
                            // CUT_IMAGE.
                            Tools.cutImage(file,aq,CUT_IMAGE,2);
                            break;
                        case SELECT_PHOTO:
                            if (data != null) {
                                // Gallery picks arrive as a file path under "path", and a missing
                                // path drops the pick.
                                path = data.getStringExtra("path");
                                if (path != null) {
                                    File mTempLicenseFile = new File(path);
                                    /**裁剪是选中的文件*/
                                    Tools.cutImage(mTempLicenseFile, aq, CUT_IMAGE,2);
                                }
                            }
                            break;
                        case CUT_IMAGE:
                            //将裁剪的图片传回正确
                            if (bundle != null) {
                                // The cropped image arrives as a File under "file". It replaces
                                // the field and is uploaded, and the resulting URL is added at
                                // onClickedPosition.
                                file = (File) bundle.getSerializable("file");
                                doUpdateFile();
                            }
                            break;
                    }
                    break;
            }

        }
    }

    /**
     * Turns each range entry into a RechargeRule with the same key and value; a null or empty map
     * returns null, which onRightClick treats as no range. HashMap iteration has no fixed order,
     * so the rule order may differ between saves.
     */
    private ArrayList<RechargeRule> dealRangeParams(HashMap<String, String> singleRange){
        if(singleRange==null || singleRange.size()==0){
            return null;
        }
        ArrayList<RechargeRule> singleDiscountList=new ArrayList<>();

        for (Map.Entry<String, String> entry: singleRange.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();
            RechargeRule deliverRule = new RechargeRule();
            deliverRule.setKey(key);
            deliverRule.setValue(value);
            singleDiscountList.add(deliverRule);
        }
        return singleDiscountList;
    }

}
