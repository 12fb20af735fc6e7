/*
 * Creates or edits a service card, either a count card (CIKA) or a time-limited card (SHIXIAOKA),
 * on a single form. initViews restores saved state, reads the intent's product and card type, and
 * builds the rows through initViewsInDifType. Text watchers there write each edit straight into
 * the shared product, and for an existing card four server loads fill prices, materials, shop
 * prices and the second picture list. Pictures for two grids are taken or chosen, cropped for the
 * second grid, uploaded, and tracked in two lists whose taps and removals go through shared index
 * fields. onRightClick validates product, inserts or updates it, sends market prices, materials,
 * shop prices and second-grid pictures keyed by the card code, then finishes with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.instrument.InstrumentShopActivity;
import com.ralbevex.cynevio.adapter.MyMoreHandPicAdapter;
import com.ralbevex.cynevio.adapter.MyMorePicAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.Instrument;
import com.ralbevex.cynevio.model.Material;
import com.ralbevex.cynevio.model.MorePic;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.ShopSettingPrice;
import com.ralbevex.cynevio.service.InstrumentService;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmDel;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the form rows and the remove listener for both
 * picture adapters. onClick, onCancelClick and onCancelClick1 are therefore entered from views
 * that initViewsInDifType wires up, and all of them read and change the same fields.
 */
public class ServiceCardFormActivity extends BaseAc implements View.OnClickListener,MyMorePicAdapter.onCancelListener,MyMoreHandPicAdapter.onCancelListener {


    private EditText singleTimePrice;  // 单次会员价格
    private EditText duration; // 单次时长
    /**
     * singleTimePriceC and cardPriceC are fields rather than locals because getCardMarketprice
     * writes the server's market prices into them after the form is built. Writing them fires
     * their text watchers, which store the parsed values in product.
     */
    private EditText singleTimePriceC;  // 单次价格
    private EditText cardPriceC;  // 办卡价格

    /**
     * These layout pieces are looked up once in initViewsInDifType. switchTimes, switchPeriod and
     * switchByTwoLevType then show or hide them as the card type changes, so they must be set
     * before any of those methods runs.
     */
    private View divider; //分割
    private LinearLayout period_view; // 周期布局
    private View view; // 周期布局
    private View isHomeContainer; //是否到家px容器

    private static final int TYPE_ONCE_CARD = 1;  // 单次卡
    private static final int TYPE_AGING_CARD = 2; // 时效卡
    private static final int ACTION_INSERT = 0;  // 添加
    private static final int ACTION_UPDATE = 1;  // 修改
    private static final int ACTION_DELETE = 2;  // 删除

    /**
     * Request codes for the picture flows. A cover photo that is taken is uploaded directly. The
     * _HAND codes belong to the second grid, whose taken or chosen pictures are cropped first and
     * uploaded from the crop result.
     */
    private static final int PRODUCT_TAKE_PHOTO = 50001;
    private static final int PRODUCT_SELECT_PHOTO = 50002;
    private static final int PRODUCT_CUT_IMAGE = 50003;
    private static final int PRODUCT_TAKE_PHOTO_HAND = 500014;
    private static final int PRODUCT_SELECT_PHOTO_HAND = 50005;
    private static final int PRODUCT_CUT_IMAGE_HAND= 50006;

    /**
     * Results under these two codes carry a ready coverUrl extra, which is added to the matching
     * grid without any upload.
     */
    private static final int DEFAULT_COVER = 10011;
    private static final int DEFAULT_COVER_HAND = 10016;

    /**
     * Request codes for the pick screens opened from onClick. onActivityResult routes each code to
     * the field and row label it refreshes.
     */
    private static final int RESULT_CATEGORY = 100;
    private static final int RESULT_CATEGORY_XILIE = 101;
    private static final int RESULT_INSTRUMENT = 102;
    private static final int RESULT_MATERIAL = 103;
    private static final int RESULT_SHOP = 104;


    /**
     * The two card kinds, stored on product through setTwoLevType. The form, the radio handlers
     * and the save checks compare twoLevType against these strings with equals.
     */
    public static String TWO_LEV_TYPE_CIKA = "CIKA"; // 二级次卡
    public static String TWO_LEV_TYPE_SHIXIAOKA = "SHIXIAOKA"; // 二级时效卡

    private int type = TYPE_ONCE_CARD;  // 当前页面添加类型  是时效卡还是次卡 默认是次卡
    /**
     * Status sent with the product. onClick flips it between IN_DELIVERING and DELIVER_PAUSE. Any
     * value other than IN_DELIVERING turns publicOk off, because the public toggle only works
     * while the card is enabled.
     */
    private String enable = "IN_DELIVERING";      // 启用
    private boolean publicOk = false;      // 公开继续报名
    private boolean allShops= true;      //是否全部分店使用
    private boolean isIntegral;      // 是否开启积分
    /**
     * isShopSetting and isMaterial stay true until getShopCard or getCardsMaterial finds server
     * data for an existing card. addShopcousecardAll and addCardsMaterial pass them to the service
     * together with the lists.
     */
    private boolean isShopSetting = true;
    private boolean isMaterial = true;

    /**
     * Home service as sent to the server: 1 is off and 2 is on. It is saved across recreation.
     */
    private Integer IsHome = 1;      // 勾选到家服务

    /**
     * The model that the text watchers and category picks write into. onRightClick validates it,
     * doAction sends it, and onSaveInstanceState keeps it across recreation.
     */
    private Product product;
    /**
     * True when adding a card. It decides whether fields are prefilled, whether the delete button
     * and server loads appear, and whether doAction inserts or updates.
     */
    private boolean isCreate; // 是否为新增
    /**
     * Image file shared between the picker callbacks and onActivityResult. A taken photo is
     * written here. For the second grid the cropped result is stored here before doUpdateFile1
     * reads it. A successful save deletes it.
     */
    private File file; // 文件
    /**
     * Holds whichever category or series list was fetched last; both pickers in onClick reuse it.
     */
    private List<Category> products = new ArrayList<>();


    /**
     * Folder for taken photos, created once per screen in initViews and used each time a photo is
     * taken.
     */
    private String folderName = ""; // 上传文件夹

    /**
     * Card kind for this form, CIKA by default. initViews reads it from the intent only when a
     * product is passed. On a new card the card type radio group switches it, and onRightClick
     * copies it onto product.
     */
    private String twoLevType=TWO_LEV_TYPE_CIKA; //二级次卡/时效卡标志
    private MyMorePicAdapter myMorePicAdapter;
    private MyMoreHandPicAdapter myMoreHandPicAdapter;
    /**
     * Cover pictures in grid order. When saving, index 0 becomes the product cover and the single
     * primary picture.
     */
    private List<MorePic> morePicList = new ArrayList<>();
    /**
     * Second picture list, shown in the item_pic_covers1 grid. getHandList fills it for an
     * existing card, and putHandImg sends it after a save.
     */
    private List<MorePic> handPicList = new ArrayList<>();
    /**
     * Index tapped in the cover grid. An index at least the list size means append.
     */
    private int onClickedPosition = 0;
    /**
     * Tapped index in the second grid. addMorePic1 applies the same append-or-replace rule with
     * it.
     */
    private int onClickedPosition1 = 0;
    /**
     * Instrument lists returned by the instrument screen. checkInstruments is also filled by
     * getIsBonded, passed back when the screen is reopened, and stored on product.
     */
    private ArrayList<Instrument> cardsInstruments = new ArrayList<>();
    private ArrayList<Instrument> checkInstruments = new ArrayList<>();
    private List<Material> materials = new ArrayList<>();
    private List<ShopSettingPrice> shopSettingPrices= new ArrayList<>();
    /**
     * Bundle key for the shop price list, used both when opening ShopSettingPriceActivity and when
     * reading its result.
     */
    public static String SHOP_SETTING = "SHOP_SETTING";


    /**
     * Builds the form in a fixed order: restore saved values, take the intent's product and card
     * type, decide create or edit, build the views, then for an edit start the server loads. Those
     * loads must come after initViewsInDifType because their callbacks write into
     * singleTimePriceC, cardPriceC and myMoreHandPicAdapter, which it creates.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_aging_card);
        folderName = Tools.createFolderName();

        // Restores what onSaveInstanceState stored. A product passed in the intent is read just
        // below and replaces the restored product.
        if (null != savedInstanceState) {
            //从保留态恢复数据
            product = (Product) savedInstanceState.getSerializable("product");
            file = (File) savedInstanceState.getSerializable("file");
            enable = savedInstanceState.getString("enable");
            publicOk = savedInstanceState.getBoolean("publicOk");
            // getInt returns a primitive, which is boxed back into IsHome.
            IsHome = savedInstanceState.getInt("IsHome");
            isCreate = savedInstanceState.getBoolean("isCreate");

        }
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // When a product is passed, its cover list is prepared before the views are built and
            // twoLevType comes from the same extras. Without a product, the default CIKA stays
            // until the radio group changes it.
            if (extras.containsKey("product")) {
                product = (Product) extras.getSerializable("product");
                initMorePicList();
                twoLevType=extras.getString("twoLevType");
            }
            // A restored isCreate keeps the screen in create mode even when a product is present.
            // A null product becomes a fresh one marked unlimited, which suits an empty count on a
            // time-limited card.
            if (product == null || isCreate) {
                isCreate = true;
                if (product == null) {
                    product = new Product();
                    product.setUnlimited(true);
                }
                if (type == TYPE_AGING_CARD) {
                    setTitle("添加时效卡");
                    isIntegral=false;
                } else {
                    setTitle("添加次卡");
                    isIntegral=false;
                }
            } else {
                // Editing copies status, public and points flags from the product. A time-limited
                // card never keeps publicOk. A count card also takes its home-service value from
                // getServiceType.
                isCreate = false;
                enable = product.getStatus();
                publicOk = product.isPublic();
                isIntegral = product.isIntegral();
                if (twoLevType.equals(TWO_LEV_TYPE_SHIXIAOKA)){
                    setTitle("修改时效卡");
                    publicOk = false;
                } else {
                    setTitle("修改次卡");
                    IsHome = product.getServiceType();
                    publicOk = product.isPublic();

                }
                // Starts loading linked instruments. Its callback only touches views found by id,
                // which exist once setContentView has run.
                getIsBonded();
            }
        } else {
            // Without intent extras, the form starts from a blank product.
            product = new Product();
        }
        setRightText("保存");
        initViewsInDifType();
        // For an existing card, load the second picture list, market prices, materials and shop
        // prices, then show the delete button.
        if (!isCreate){
            getHandList();
            getCardMarketprice();
            getCardsMaterial();
            getShopCard();
            aq.id(R.id.aging_card_delete_tv).visible().clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete asks for confirmation in a popup, then marks the product DELETED and
                    // sends it down the update path of doAction.
                    new PWConfirmDel(ServiceCardFormActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            product.setStatus("DELETED");
                            doAction(ACTION_DELETE);
                        }
                    }).show();
                }
            });
        }

    }

    /**
     * Loads the two market prices for an existing card: service_market_price goes to priceC and
     * course_market_price goes to amountC. The fields show them through Strings.textMoneyByYuan,
     * and their watchers parse that text back into the same product fields.
     */
    private void getCardMarketprice(){
        aq.action(new Action<Product>() {

            @Override
            public Product action() {
                return ProductService.getInstance().getCardMarketprice(product.getCode());
            }
            @Override
            public void callback(int code, String msg, Product data, AjaxStatus status) {
                if (code == 0) {
                    // Code 0 marks success in these callbacks. Any other code leaves the form as
                    // it was built.
                    product.setPriceC(data.getService_market_price());
                    product.setAmountC(data.getCourse_market_price());
                    singleTimePriceC.setText(Strings.textMoneyByYuan(product.getPriceC()));
                    cardPriceC.setText(Strings.textMoneyByYuan(product.getAmountC()));

                }
            }
        });
    }

    /**
     * Loads linked materials and rebuilds each one as a new Material holding unit, good name,
     * code, avatar and count, replacing the local list. A non-empty result clears isMaterial and
     * marks the row as set. An empty or failed reply leaves the list and the not-set label as they
     * were.
     */
    private void getCardsMaterial(){
        aq.action(new Action<BaseListModel<Material>>() {

            @Override
            public BaseListModel<Material> action() {
                return ProductService.getInstance().getCardsMaterial(product.getCode());
            }
            @Override
            public void callback(int code, String msg, BaseListModel<Material> data, AjaxStatus status) {
                if (code == 0) {
                    if (data.getLists()!=null&&data.getLists().size()>0){
                        materials.clear();
                        for (int i = 0; i <data.getLists().size() ; i++) {
                            Material material= new Material();
                            material.setUnit(data.getLists().get(i).getUnit());
                            material.setGoodName(data.getLists().get(i).getRelate_good_name());
                            material.setGoodCode(data.getLists().get(i).getRelate_good_code());
                            material.setGoodAvatar(data.getLists().get(i).getRelate_good_avatar());
                            material.setGoodNum(data.getLists().get(i).getGood_num());
                            materials.add(material);
                        }
                        if (materials!=null&&materials.size()>0){
                            isMaterial = false;
                            ((TextView)aq.id(R.id.material).getView().findViewById(R.id.item_content)).setText("已设置");
                        }

                    }
                }
            }
        });
    }
    /**
     * Loads shop prices for an existing card. A non-empty result replaces shopSettingPrices,
     * clears isShopSetting and marks the row as set.
     */
    private void getShopCard(){
        aq.action(new Action<BaseListModel<ShopSettingPrice>>() {

            @Override
            public BaseListModel<ShopSettingPrice> action() {
                return ProductService.getInstance().getShopCard(product.getCode());
            }
            @Override
            public void callback(int code, String msg, BaseListModel<ShopSettingPrice> data, AjaxStatus status) {
                if (code == 0) {
                    if (data.getLists()!=null&&data.getLists().size()>0){
                        shopSettingPrices.clear();
                        // clear empties the list held before, and the field then points at the
                        // server's list.
                        shopSettingPrices = data.getLists();
                        if (shopSettingPrices!=null&&shopSettingPrices.size()>0){
                            isShopSetting = false;
                            ((TextView)aq.id(R.id.shop_setting).getView().findViewById(R.id.item_content)).setText("已设置");
                        }

                    }

                }
            }
        });
    }
    /**
     * Loads the second picture list. The covers become handPicList and the product's second list,
     * and their cover URLs feed the adapter, which is bound to the grid again. A null covers value
     * becomes an empty list, so later removals and additions still have a list to work on.
     */
    private void getHandList() {
        aq.action(new Action<Product>() {

            @Override
            public Product action() {
                return ProductService.getInstance().getHandPicList(product.getCode());
            }

            @Override
            public void callback(int code, String msg, Product data, AjaxStatus status) {
                if (code == 0) {
                    handPicList=data.getCovers() != null ? data.getCovers() : new ArrayList<MorePic>();
                    product.setMoreHandPicList(handPicList);
                    List<String> picUrls = new ArrayList<String>();
                    if (data.getCovers()!=null&&data.getCovers().size()>0){
                        for (MorePic morePic : data.getCovers()) {
                            picUrls.add(morePic.getCover());
                        }
                    }
                    myMoreHandPicAdapter.setData(picUrls);
                    aq.id(R.id.item_pic_covers1).adapter(myMoreHandPicAdapter);
                    myMoreHandPicAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Loads the instruments already linked to the card. A non-empty list is kept as
     * checkInstruments and the row shows linked. An empty list shows not linked, and a failed call
     * leaves the row label unchanged.
     */
    private void getIsBonded(){
        aq.action(new Action<BaseListModel<Instrument>>() {

            @Override
            public BaseListModel<Instrument> action() {
                return InstrumentService.getInstance().instisbonded(product.getCode());
            }
            @Override
            public void callback(int code, String msg, BaseListModel<Instrument> data, AjaxStatus status) {
                if (code == 0) {
                    if (data.getLists()!=null&&data.getLists().size()>0){
                        checkInstruments = (ArrayList<Instrument>) data.getLists();
                        ((TextView)aq.id(R.id.instrument).getView().findViewById(R.id.item_content)).setText("已关联");
                    } else {
                        ((TextView)aq.id(R.id.instrument).getView().findViewById(R.id.item_content)).setText("未关联");

                    }

                }
            }
        });
    }

    /**
     * Prepares the cover list from the passed product. A non-empty picture list is used as it is.
     * Otherwise the single cover becomes one primary picture with sort 1. With neither,
     * morePicList stays empty and the product's list is left as it was.
     */
    private void initMorePicList() {
        if (product != null && product.getMorePicList() != null && product.getMorePicList().size() > 0) {
            morePicList = product.getMorePicList();
        } else if (product != null && !Strings.isNull(product.getCover())) {
            MorePic morePic = new MorePic();
            morePic.setCover(product.getCover());
            morePic.setIsPrimary(1);
            morePic.setSort(1);
            morePicList.add(morePic);
            product.setMorePicList(morePicList);
        }
    }

    /**
     * Redraws the cover grid from the product's picture list. It also binds the grid click again,
     * so after each call one listener records the tapped index in onClickedPosition before opening
     * the picker.
     */
    private void updateSelectMorePic() {
        List<String> picUrls = new ArrayList<String>();
        if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
            for (MorePic morePic : product.getMorePicList()) {
                picUrls.add(morePic.getCover());
            }
        }
        myMorePicAdapter.setData(picUrls);
        aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
        myMorePicAdapter.notifyDataSetChanged();

        GridView gridview = (GridView) aq.id(R.id.item_pic_covers).getView();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped index decides whether the next uploaded picture replaces that cell or
                // is appended, through addMorePic.
                onClickedPosition = position;
                doSelectPic();
            }
        });

    }
    /**
     * Works like updateSelectMorePic for the second grid, using the product's second picture list,
     * onClickedPosition1 and doSelectPic1.
     */
    private void updateSelectMorePic1() {
        List<String> picUrls = new ArrayList<String>();
        if (product.getMoreHandPicList() != null && product.getMoreHandPicList().size() > 0) {
            for (MorePic morePic : product.getMoreHandPicList()) {
                picUrls.add(morePic.getCover());
            }
        }
        myMoreHandPicAdapter.setData(picUrls);
        aq.id(R.id.item_pic_covers1).adapter(myMoreHandPicAdapter);
        myMoreHandPicAdapter.notifyDataSetChanged();

        GridView gridview = (GridView) aq.id(R.id.item_pic_covers1).getView();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onClickedPosition1 = position;
                doSelectPic1();
            }
        });

    }

    /**
     * Builds the rows of the form and wires their listeners. Each text watcher is attached before
     * its field is prefilled, so setText on an existing card also writes the parsed value back
     * into product. The type radio listener is registered only after switchByTwoLevType, so
     * checking the stored type of an existing card does not run switchTimes or switchPeriod and
     * does not change the title.
     */
    private void initViewsInDifType() {
        divider = aq.id(R.id.divider).getView();
        period_view = (LinearLayout) aq.id(R.id.period_view).getView();
        isHomeContainer = findViewById(R.id.is_home_container);
        view =  aq.id(R.id.times_period).getView();
        // Both adapters report removals back to this activity through onCancelClick and
        // onCancelClick1. Each grid is drawn once here, so it shows any pictures the intent
        // product already had.
        myMorePicAdapter = new MyMorePicAdapter(this, (GridView) aq.id(R.id.item_pic_covers).getView());
        myMorePicAdapter.setOnCancelClickListener(this);
        updateSelectMorePic();
        myMoreHandPicAdapter = new MyMoreHandPicAdapter(this, (GridView) aq.id(R.id.item_pic_covers1).getView());
        myMoreHandPicAdapter.setOnCancelClickListener(this);
        updateSelectMorePic1();
        aq.id(R.id.enable).clicked(this);
        aq.id(R.id.is_public).clicked(this);
        aq.id(R.id.is_home).clicked(this);
        aq.id(R.id.ll_enable_integral).clicked(this);
        aq.id(R.id.category).getView().findViewById(R.id.item_action).setVisibility(View.VISIBLE);
        aq.id(R.id.category).clicked(this); // 设置分类

        // aq.id on the row view and then on item_name selects the label inside that row.
        aq.id(aq.id(R.id.category).getView()).id(R.id.item_name).text(UIUtils.showRedStar("选择类别"));
        aq.id(aq.id(R.id.category).getView()).id(R.id.item_content).text(product.getCategoryName());

        aq.id(R.id.category_xilie).getView().findViewById(R.id.item_action).setVisibility(View.VISIBLE);
        aq.id(R.id.category_xilie).clicked(this); // 设置系列
        ((TextView) aq.id(R.id.category_xilie).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("选择系列"));
        ((TextView) aq.id(R.id.category_xilie).getView().findViewById(R.id.item_content)).setText(product.getCategoryXLName());


        // The material and shop rows start as not set. getCardsMaterial, getShopCard or the pick
        // results change the label later.
        aq.id(R.id.material).getView().findViewById(R.id.item_action).setVisibility(View.VISIBLE);
        aq.id(R.id.material).clicked(this); // 关联物料
        ((TextView) aq.id(R.id.material).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("关联物料"));
        ((TextView) aq.id(R.id.material).getView().findViewById(R.id.item_content)).setText("未设置");

        aq.id(R.id.shop_setting).getView().findViewById(R.id.item_action).setVisibility(View.VISIBLE);
        aq.id(R.id.shop_setting).clicked(this); // 分店设置
        ((TextView) aq.id(R.id.shop_setting).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("分店设置"));
        ((TextView) aq.id(R.id.shop_setting).getView().findViewById(R.id.item_content)).setText("未设置");

        // The instrument row is shown only when the signed-in user has device setting turned on;
        // it is still wired for clicks either way.
        if(Local.getUser().isDeviceSetting()){
            aq.id(R.id.instrument).visible();
        } else {
            aq.id(R.id.instrument).gone();
        }

        aq.id(R.id.instrument).getView().findViewById(R.id.item_action).setVisibility(View.VISIBLE);
        aq.id(R.id.instrument).clicked(this); //美容仪器

        ((TextView) aq.id(R.id.instrument).getView().findViewById(R.id.item_name)).setText("关联美容仪器");

        aq.id(R.id.card_image).clicked(this);  // 设置封面
        aq.id(R.id.card_image_hand).clicked(this);
        // 启用状态
        if (enable.equals("IN_DELIVERING")) {
            aq.id(R.id.enable).background(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.enable).background(R.drawable.btn_handle_false);
            publicOk = false;
        }
        if (publicOk) {
            aq.id(R.id.is_public).background(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
        }
        if (IsHome==2) {
            aq.id(R.id.is_home).background(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.is_home).background(R.drawable.btn_handle_false);
        }

        // The points amount row is visible only while isIntegral is on.
        if (isIntegral) {
            aq.id(R.id.enable_integral).background(R.drawable.btn_handle_true);
            aq.id(R.id.rl_integral).visible();
        } else {
            aq.id(R.id.enable_integral).background(R.drawable.btn_handle_false);
            aq.id(R.id.rl_integral).gone();
            isIntegral=false;
        }

        //项目名称
        ((EditText) aq.id(R.id.name).getView().findViewById(R.id.item_content)).setFilters(new InputFilter[] { new InputFilter.LengthFilter(30)});


        // settingViewInit puts a red star before the label, and the watcher stores the trimmed
        // name.
        EditText nameEdit = settingViewInit(R.id.name, "项目名称", new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                product.setName(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setHint("请输入名称");
        if (!isCreate) {
            nameEdit.setText(product.getName());
        }

        //单次时长
        duration = settingViewInit(R.id.times_single_duration, "单次时长(分)", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field stores null, which onRightClick then refuses. Other text goes
                // through Strings.parseInt.
                if (s.toString() == null || s.toString().isEmpty()) {
                    product.setDuration(null);
                } else {
                    product.setDuration(Strings.parseInt(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        duration.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            duration.setText(product.getDuration() + "");
        }


        //会员单次价格
        singleTimePrice = settingViewInit(R.id.times_single_market_price, "单次会员价格(元)", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, or text starting with a dot, stores null. For example, .5 clears the
                // price instead of being parsed. Other text is parsed with
                // Strings.parseMoneyByFen.
                if (s.toString() == null || s.toString().isEmpty() || s.toString().startsWith(".")) {
                    product.setPrice(null);
                } else {
                    product.setPrice(Strings.parseMoneyByFen(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Price fields accept decimals, while duration, counts and months take whole numbers only.
        singleTimePrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            // Prices are shown with Strings.textMoneyByYuan, and the watcher parses that text back
            // into price.
            singleTimePrice.setText(Strings.textMoneyByYuan(product.getPrice()));
        }


        //市场价(单次价格)
        singleTimePriceC = settingViewInit(R.id.times_market_price, "单次价格(元)", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same empty and leading-dot rule as the member price, stored as priceC.
                if (s.toString() == null || s.toString().isEmpty() || s.toString().startsWith(".")) {
                    product.setPriceC(null);
                } else {
                    product.setPriceC(Strings.parseMoneyByFen(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        singleTimePriceC.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            singleTimePriceC.setText(Strings.textMoneyByYuan(product.getPriceC()));
        }
        // 包含或最多包含次数

        EditText includeTimesText = settingViewInit(R.id.include_times, twoLevType.equals(TWO_LEV_TYPE_CIKA)?"包含次数":"最多包含次数", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty count on a time-limited card means no limit, so unlimited becomes true
                // with a null count. On a count card it only clears the count, which save then
                // refuses. Any number sets the count and turns unlimited off.
                if (s.toString() == null || s.toString().isEmpty()) {
                    if (twoLevType.equals(TWO_LEV_TYPE_SHIXIAOKA)){
                        product.setUnlimited(true);
                    }
                    product.setCardCount(null);
                } else {
                    product.setCardCount(Strings.parseInt(s.toString()));
                    product.setUnlimited(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //回访天数
        EditText includeDayText = settingViewInit1(R.id.include_day, "回访天数", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() == null || s.toString().isEmpty()) {
                    // Follow-up days are kept as raw text, with an empty string when cleared.
                    // settingViewInit1 gives this row no red star.
                    product.setVisitDay("");
                } else {
                    product.setVisitDay(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        includeDayText.setInputType(InputType.TYPE_CLASS_TEXT);
        includeDayText.setHint("请填写回访天数");
        if (!isCreate) {
            includeDayText.setText(Strings.text(product.getVisitDay()));
        }
        includeTimesText.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            // An unlimited time-limited card shows an empty count. A null or zero count also shows
            // empty, and setting that empty text runs the watcher. For a count card stored with 0,
            // the count therefore becomes null and save asks for a count again.
            if(product.getUnlimited().equals(true)&&product.getTwoLevType().equals(TWO_LEV_TYPE_SHIXIAOKA)){
                product.setCardCount(null);
            }
            if(product.getCardCount() == null || product.getCardCount() == 0){
                includeTimesText.setText("");
            }else{
                includeTimesText.setText(product.getCardCount() + "");

            }

        }
        //会员价格
        EditText cardDiscountPriceText = settingViewInit(R.id.card_discount_price, twoLevType.equals(TWO_LEV_TYPE_CIKA)?"办卡会员价格(元)":"优惠价格(元)", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored as amount. Its label reads as member card price for count cards and as
                // discount price for time-limited cards.
                if (s.toString() == null || s.toString().isEmpty() || s.toString().startsWith(".")) {
                    product.setAmount(null);
                } else {
                    product.setAmount(Strings.parseMoneyByFen(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cardDiscountPriceText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            cardDiscountPriceText.setText(Strings.textMoneyByYuan(product.getAmount()));
        }
        //市场价(随卡购买单次价格)
        cardPriceC = settingViewInit(R.id.card_discount_a_price, twoLevType.equals(TWO_LEV_TYPE_CIKA)?"办卡价格(元)":"优惠价格(元)", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored as amountC. getCardMarketprice also fills this field for an existing
                // card.
                if (s.toString() == null || s.toString().isEmpty() || s.toString().startsWith(".")) {
                    product.setAmountC(null);
                } else {
                    product.setAmountC(Strings.parseMoneyByFen(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cardPriceC.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            cardPriceC.setText(Strings.textMoneyByYuan(product.getAmountC()));
        }
        //员工单次耗卡金额
        EditText singleCardMoneyText = settingViewInit(R.id.single_card_money, "员工单次耗卡金额", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Per-use amount stored as onceCost. A time-limited card must have it, and it may
                // not exceed price.
                if (s.toString() == null || s.toString().isEmpty() || s.toString().startsWith(".")) {
                    product.setOnceCost(null);
                } else {
                    product.setOnceCost(Strings.parseMoneyByFen(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        singleCardMoneyText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        // Unlike the other fields, this one is prefilled even on create, with an empty string when
        // onceCost is null.
        singleCardMoneyText.setText(product.getOnceCost() == null ? "" : Strings.textMoneyByYuan(product.getOnceCost()));

        aq.id(R.id.edit_remark_left_cell_text).text("简介:");
        aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请填写产品功能介绍");
        if (!isCreate) {
            aq.id(R.id.edit_remark_cell_text).getEditText().setText(product.getDescription());
        }
        aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The description is stored as typed, and null when empty.
                if (s == null || s.toString().isEmpty()) {
                    product.setDescription(null);
                } else {
                    product.setDescription(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());

        //可使用积分
        if(Local.getUser().isScoreSwitch()){
            aq.id(R.id.integral).visible();
        }else{
            aq.id(R.id.integral).gone();
        }
        // The points field is shown only when the user's score switch is on, and it is capped at 7
        // characters.
        EditText ed= ((EditText) aq.id(R.id.integral).getView().findViewById(R.id.item_content));
        ed.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7)});

        EditText integralText = settingViewInit(R.id.integral, "可使用积分", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() == null || s.toString().isEmpty() || s.toString().startsWith(".")) {
                    product.setScore(null);
                    product.setScoreC(null);
                } else {
                    // The text becomes a BigDecimal written to both score and scoreC. onRightClick
                    // checks scoreC when points are on.
                    BigDecimal bigDecimal = new BigDecimal(s.toString());
                    product.setScoreC(bigDecimal);
                    product.setScore(bigDecimal);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        integralText.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            // The points value is shown through the same money formatter as the prices.
            integralText.setText(Strings.textMoneyByYuan(product.getScore()));
        }


        //已编辑的不给修改
        if (!isCreate) {
            // An existing card keeps its type: the radio buttons stop taking clicks, and
            // switchByTwoLevType lays the form out for the stored type.
            aq.id(R.id.card_type).getView().setClickable(false);
            findViewById(R.id.radio_period).setClickable(false);
            findViewById(R.id.radio_times).setClickable(false);
            switchByTwoLevType();
        }

        ((RadioGroup) aq.id(R.id.card_type).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // On a new card, picking a radio button switches labels, visibility, title and
                // twoLevType.
                switch (checkedId) {
                    case R.id.radio_times:
                        switchTimes();
                        break;
                    case R.id.radio_period:
                        switchPeriod();
                        break;
                    default:
                        break;
                }
            }
        });

        // Month count field. Its watcher keeps monthNum in step with the text, and it starts at
        // the stored count or 1.
        final EditText validity_month = aq.id(R.id.validity_month).getEditText();
        validity_month.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change parses the text again with Strings.parseInt into monthNum. For
                // time-limited cards, save checks it against 1 to 999.
                if(s.toString() != null) {
                    product.setMonthNum(Strings.parseInt(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        validity_month.setText((product.getMonthNum() == null ? 1 : product.getMonthNum()) + "");

        validity_month.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A new card starts with period MONTH, which matches the default count of 1.
        if(isCreate){
            product.setThrLevType("MONTH");
        }

        ((RadioGroup) aq.id(R.id.time_type).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each period preset writes its month count into the field, whose watcher updates
                // monthNum, and stores the period name: MONTH 1, QUARTER 3, HALFYEAR 6, YEAR 12.
                // If the user types a different count afterwards, the period name stays.
                switch (checkedId) {
                    case R.id.radio_three:
                        validity_month.setText(1 + "");
                        product.setThrLevType("MONTH");
                        break;
                    case R.id.radio_four:
                        validity_month.setText(3 + "");
                        product.setThrLevType("QUARTER");
                        break;
                    case R.id.radio_five:
                        validity_month.setText(6 + "");
                        product.setThrLevType("HALFYEAR");
                        break;
                    case R.id.radio_six:
                        validity_month.setText(12 + "");
                        product.setThrLevType("YEAR");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Lays out a count card. It hides the period rows, shows the divider and home-service row,
     * redraws the public toggle from publicOk without changing it, and puts red stars on the price
     * and count labels.
     */
    private void switchTimes() {
        setTitle("添加次卡");
        twoLevType = TWO_LEV_TYPE_CIKA;
        period_view.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        if (publicOk) {
            aq.id(R.id.is_public).background(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
        }        isHomeContainer.setVisibility(View.VISIBLE);
        ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("包含次数"));
        ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_content)).setHint("");
        ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_name)).setText("回访天数");
        ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_content)).setHint("请填写回访天数");

        ((TextView) aq.id(R.id.times_single_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("单次会员价格(元)"));
        ((TextView) aq.id(R.id.times_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("单次价格(元)"));
        ((TextView) aq.id(R.id.times_single_duration).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("单次时长(分)"));
        ((TextView) aq.id(R.id.card_discount_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("办卡会员价格(元)"));
        ((TextView) aq.id(R.id.card_discount_a_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("办卡价格(元)"));
    }

    /**
     * Lays out an existing card from twoLevType without changing the title or publicOk. A null
     * value or an unknown kind changes nothing.
     */
    private void switchByTwoLevType() {
        if(twoLevType!=null){
            if (twoLevType.equals(TWO_LEV_TYPE_CIKA)){
                period_view.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                isHomeContainer.setVisibility(View.VISIBLE);
                ((RadioButton) findViewById(R.id.radio_times)).setChecked(true);
                ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("包含次数"));
                ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_content)).setHint("");
                ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_name)).setText("回访天数");
                ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_content)).setHint("请填写回访天数");

                ((TextView) aq.id(R.id.times_single_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("单次会员价格(元)"));
                ((TextView) aq.id(R.id.times_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("单次价格(元)"));
                ((TextView) aq.id(R.id.times_single_duration).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("时长(分钟)"));

            } else if(twoLevType.equals(TWO_LEV_TYPE_SHIXIAOKA)){
                divider.setVisibility(View.GONE);
                isHomeContainer.setVisibility(View.GONE);
                period_view.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                ((RadioButton) findViewById(R.id.radio_period)).setChecked(true);
// 时效卡
                RadioButton threeButton = (RadioButton) findViewById(R.id.radio_three);
                RadioButton fourButton = (RadioButton) findViewById(R.id.radio_four);
                RadioButton fiveButton = (RadioButton) findViewById(R.id.radio_five);
                RadioButton sixButton = (RadioButton) findViewById(R.id.radio_six);
                // The period button that matches the product's thrLevType is checked. For any
                // other value, all four are left unchecked. The time_type listener is not
                // registered yet, so this does not reset the month count.
                if(product.getThrLevType()!=null){
                    if (product.getThrLevType().equals("MONTH")) {
                        threeButton.setChecked(true);
                    } else if (product.getThrLevType().equals("QUARTER")) {
                        fourButton.setChecked(true);
                    } else if (product.getThrLevType().equals("HALFYEAR")) {
                        fiveButton.setChecked(true);
                    }  else if (product.getThrLevType().equals("YEAR")) {
                        sixButton.setChecked(true);
                    }
                }

                ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_name)).setText("最多包含次数");
                ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_content)).setHint("不填写默认为不限制");
                ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_name)).setText("回访天数");
                ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_content)).setHint("请填写回访天数");

                ((TextView) aq.id(R.id.times_single_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("市场价格(元)"));
                ((TextView) aq.id(R.id.times_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("市场价格(元)"));
                ((TextView) aq.id(R.id.times_single_duration).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("单次时长(分)"));
            }
        }

    }

    /**
     * Lays out a time-limited card and turns publicOk off, because onClick allows the public
     * toggle only for count cards.
     */
    private void switchPeriod() {
        setTitle("添加时效卡");
        twoLevType = TWO_LEV_TYPE_SHIXIAOKA;
        divider.setVisibility(View.GONE);
        isHomeContainer.setVisibility(View.GONE);
        period_view.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        publicOk = false;
        aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
        ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_name)).setText("最多包含次数");
        ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_content)).setHint("不填写默认为无限次");
        ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_name)).setText("回访天数");
        ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_content)).setHint("请填写回访天数");

        ((TextView) aq.id(R.id.times_single_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("市场价格(元)"));
        ((TextView) aq.id(R.id.times_single_duration).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("单次时长(分)"));
        ((TextView) aq.id(R.id.card_discount_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("优惠价格(元)"));
        ((TextView) aq.id(R.id.card_discount_a_price).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("优惠价格(元)"));
    }

    /**
     * Labels a row with a red star and attaches the watcher to its item_content field, which it
     * returns for further setup.
     */
    private EditText settingViewInit(int resId, String text, TextWatcher textWatcher) {
        ((TextView) aq.id(resId).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar(text));
        EditText editText = ((EditText) aq.id(resId).getView().findViewById(R.id.item_content));
        editText.addTextChangedListener(textWatcher);
        return editText;
    }

    /**
     * Works like settingViewInit, but the label has no red star.
     */
    private EditText settingViewInit1(int resId, String text, TextWatcher textWatcher) {
        ((TextView) aq.id(resId).getView().findViewById(R.id.item_name)).setText(text);
        EditText editText = ((EditText) aq.id(resId).getView().findViewById(R.id.item_content));
        editText.addTextChangedListener(textWatcher);
        return editText;
    }


    /**
     * Saves the six values that initViews restores, under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("product", product);
        outState.putSerializable("file", file);
        outState.putString("enable", enable);
        outState.putBoolean("publicOk", publicOk);
        outState.putInt("IsHome",IsHome);
        outState.putBoolean("isCreate", isCreate);
        super.onSaveInstanceState(outState);
    }

    /**
     * Validates and submits the form. Time-limited cards first pass their own checks, then both
     * kinds pass the shared checks. The first failing check shows a toast and returns, leaving
     * product unchanged except for twoLevType and thrLevType set here.
     */
    @Override
    public void onRightClick() {
        product.setTwoLevType(twoLevType);
        // Count cards carry no period, so thrLevType is cleared.
        if(product.getTwoLevType().equals(TWO_LEV_TYPE_CIKA)){
            product.setThrLevType(null);
        }
        if(product.getTwoLevType().equals(TWO_LEV_TYPE_SHIXIAOKA)){
            if(product.getCategoryId()==null){
                UIUtils.showToast(this, "请选择项目类别");
                return;
            }
            if(product.getCategoryXLName()==null){
                UIUtils.showToast(this, "请选择项目系列");
                return;
            }
            // monthNum must be 1 to 999. For example, 0 or 1000 stops the save.
            if (product.getMonthNum() < 1 || product.getMonthNum() > 999) {
                UIUtils.showToast(this, "有效期范围是1-999个月");
                return;
            }
            if (Strings.isNull(product.getName())) {
                UIUtils.showToast(this, "请输入名称");
                return;
            }
            if (product.getDuration() == null) {
                UIUtils.showToast(this, "请输入时长");
                return;
            }
            // Duration must be 15 to 2000 minutes, with both bounds allowed.
            if (product.getDuration() < 15 || product.getDuration() > 2000) {
                UIUtils.showToast(this, "时长范围是15-2000分钟");
                return;
            }
            if (product.getPrice() == null) {
                UIUtils.showToast(this, "请输入市场价格");
                return;
            }
            // compareTo returns 1 only for a value above zero, so 0 and negative prices are
            // refused.
            if (product.getPrice().compareTo(BigDecimal.ZERO) != 1) {
                UIUtils.showToast(this, "市场价格需大于0");
                return;
            }
            if (product.getAmount() == null) {
                UIUtils.showToast(this, "请输入优惠价格");
                return;
            }
            if (product.getAmount().compareTo(BigDecimal.ZERO) != 1) {
                UIUtils.showToast(this, "优惠价格需大于0");
                return;
            }
            // A null count means no limit, while a count that is set must be 1 to 9999.
            if (product.getCardCount() != null && (product.getCardCount() < 1 || product.getCardCount() > 9999)) {
                UIUtils.showToast(this, "最多包含次数范围是1-9999");
                return;
            }
            if (product.getOnceCost() == null) {
                UIUtils.showToast(this, "请输入单次耗卡金额");
                return;
            }
            // The per-use amount may equal price but not exceed it. For example, price 100 with
            // amount 120 is refused.
            if (product.getOnceCost().compareTo(product.getPrice()) == 1) {
                UIUtils.showToast(this, "单次耗卡金额不能大于市场价格");
                return;
            }
        }
        // Shared checks for both card kinds. For count cards, prices need only be present, not
        // positive.
        if(product.getCategoryId()==null){
            UIUtils.showToast(this, "请选择项目类别！");
            return;
        }
        if(product.getCategoryXLName()==null){
            UIUtils.showToast(this, "请选择项目系列！");
            return;
        }
        if (Strings.isNull(product.getName())) {
            UIUtils.showToast(this, "请输入名称！");
            return;
        }

        if (product.getDuration()== null||product.getDuration() < 15 || product.getDuration() > 2000) {
            UIUtils.showToast(this, "时长范围是15-2000分钟");
            return;
        }
        if (product.getPrice() == null) {
            UIUtils.showToast(this, "请输入单次会员价格！");
            return;
        }
        if (product.getAmount() == null) {
            UIUtils.showToast(this, "请输入办卡会员价格！");
            return;
        }
        // Count cards need a count, and it may not be zero.
        if (product.getCardCount() == null && product.getTwoLevType().equals(TWO_LEV_TYPE_CIKA)){
            UIUtils.showToast(this, "请填写包含次数！");
            return;
        }

        if (product.getTwoLevType().equals(TWO_LEV_TYPE_CIKA) && product.getCardCount() == 0){
            UIUtils.showToast(this, "包含次数不能为0");
            return;
        }

        // When points are on, scoreC must be set.
        if (isIntegral&&product.getScoreC() == null) {
            UIUtils.showToast(this, "请输入可使用积分！");
            return;
        }
        // Both materials and shop prices must be non-empty before saving.
        if (materials==null||materials.size()<=0){
            UIUtils.showToast(this, "请设置关联物料！");
            return;
        }
        if (shopSettingPrices==null||shopSettingPrices.size()<=0){
            UIUtils.showToast(this, "请设置分店价格！");
            return;
        }

        // A missing commission rate or handWorkMoney is sent as zero.
        if (product.getCommissionRate()==null){
            product.setCommissionRate(BigDecimal.ZERO);
        }
        if (product.getHandWorkMoney()==null){
            product.setHandWorkMoney(BigDecimal.ZERO);
        }
        // Copies the form-level values into product: status, a company owner with the user's
        // company code, the public flag, home service and the all-shops flag.
        product.setStatus(enable);
        product.setBelongToPartyType("COMPANY");
        product.setBelongToPartyCode(Local.getUser().getCompanyCode());
        product.setIsPublic(publicOk);
        product.setServiceType(IsHome);
        product.setIsAllShops(allShops);
        // The first picture becomes the cover and the only primary picture, and sort runs from 1.
        // For example, three pictures get sort 1, 2, 3 and primary 1, 0, 0. With no pictures, an
        // empty cover is sent.
        if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
            product.setCover(product.getMorePicList().get(0).getCover());
            for (int i = 0; i < product.getMorePicList().size(); i++) {
                MorePic morePic = product.getMorePicList().get(i);
                morePic.setSort(i+1);
                if (i == 0) {
                    product.getMorePicList().get(0).setIsPrimary(1);
                } else {
                    product.getMorePicList().get(i).setIsPrimary(0);
                }
            }
        } else {
            product.setCover("");
        }
        if (isCreate) {
            doAction(ACTION_INSERT);
        } else {
            doAction(ACTION_UPDATE);
        }
    }
    /**
     * Uploads one file as pic0 in the files field to the upload address. On success, the first
     * returned URL goes into the cover grid at onClickedPosition through addMorePic. The error
     * callback is empty, so a failed upload leaves the grid unchanged.
     */
    private void doUpdateFile(final File file) {
        Map<String, File> pics = new HashMap();
        List<File> files = new ArrayList<File>();
        files.add(file);
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            pics.put("pic" + i, f);
        }
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, pics, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {

            @Override
            public void httpSuccess(String reStr) {
                Photo photo = Photo.getFromJson(reStr);
                addMorePic(photo.getUrls().get(0));
            }

            @Override
            public void httpError() {

            }
        }, "files");
        imageUploadAsyncTask.execute();
    }

    /**
     * Does the same upload for the second grid, but it reads the file field instead of a
     * parameter. Callers must therefore set file first, as the crop result does.
     */
    private void doUpdateFile1() {
        Map<String, File> pics = new HashMap();
        List<File> files = new ArrayList<File>();
        files.add(file);
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            pics.put("pic" + i, f);
        }
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, pics, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {

            @Override
            public void httpSuccess(String reStr) {
                Photo photo = Photo.getFromJson(reStr);
                addMorePic1(photo.getUrls().get(0));
            }

            @Override
            public void httpError() {

            }
        }, "files");
        imageUploadAsyncTask.execute();
    }


    /**
     * 提交数据
     *
     * @param action
     */
    private void doAction(final int action) {

        // Insert first copies the new card's code from the reply into product, because the
        // follow-up calls stamp it on each material and shop price. Then market prices, materials
        // and shop prices are sent, followed by the second picture list if it has any entries;
        // otherwise done runs at once.
        if (action == ACTION_INSERT) {
            aq.action(new Action<Product>() {

                @Override
                public Product action() {
                    // The same fixed string is passed to insert and update.
                    return ProductService.getInstance().insert(product, "LIAOCHENGKA");
                }

                @Override
                public void callback(int code, String msg, Product data, AjaxStatus status) {
                    if (code == 0) {
                        product.setCode(data.getCode());
                        addCardMarketprice(true);
                        addCardsMaterial();
                        addShopcousecardAll();
                        if (product.getMoreHandPicList()!=null&&product.getMoreHandPicList().size()>0){
                            putHandImg();
                        } else {
                            done();
                        }

                    }
                }
            });

        } else {
            // Update and delete share this branch. Delete differs only by the DELETED status set
            // before the call.
            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    if (action == ACTION_UPDATE) {
                        return ProductService.getInstance().update(product, "LIAOCHENGKA");
                    }
                    return ProductService.getInstance().update(product, "LIAOCHENGKA");
                }

                @Override
                public void callback(int code, String msg, BaseModel data, AjaxStatus status) {
                    if (code == 0) {
                        // After a successful save, the local image held in file is deleted.
                        if (file!=null){
                            file.delete();
                        }
                        if (action == ACTION_INSERT) {
                            UIUtils.showToast(ServiceCardFormActivity.this, "添加成功");
                        } else if (action == ACTION_UPDATE) {
                            UIUtils.showToast(ServiceCardFormActivity.this, "修改成功");
                        } else if(action == ACTION_DELETE){
                            // Delete finishes the screen straight away and sends no follow-up
                            // calls.
                            done();
                            UIUtils.showToast(ServiceCardFormActivity.this, "删除成功");
                        }
                        // Update repeats the insert follow-ups, with addCardMarketprice(false).
                        if (action!=ACTION_DELETE){
                            addCardMarketprice(false);
                            addCardsMaterial();
                            addShopcousecardAll();
                            if (product.getMoreHandPicList()!=null&&product.getMoreHandPicList().size()>0){
                                putHandImg();
                            } else {
                                done();
                            }
                        }

                    }
                }
            });

        }
    }

    /**
     * Sends product's market prices. The parameter hides the isCreate field and tells the service
     * whether the card is new. The reply is not checked.
     */
    private void addCardMarketprice(final boolean isCreate) {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return ProductService.getInstance().addCardMarketprice(product,isCreate);
            }

            @Override
            public void callback(int code, String msg, BaseModel data, AjaxStatus status) {

            }
        });
    }

    /**
     * Stamps each material with the card code, then sends the list with isMaterial. The reply is
     * not checked.
     */
    private void addCardsMaterial(){
        for (Material material:materials){
            material.setCardCode(product.getCode());
        }
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return ProductService.getInstance().addCardsMaterial(materials,isMaterial);
            }

            @Override
            public void callback(int code, String msg, BaseModel data, AjaxStatus status) {

            }
        });

    }
    /**
     * Stamps each shop price with the card code, category code and series code, sends the list
     * with isShopSetting, and calls done on success.
     */
    private void addShopcousecardAll(){
        for (ShopSettingPrice shopSettingPrice:shopSettingPrices){
            shopSettingPrice.setCoursecardCode(product.getCode());
            shopSettingPrice.setCategoryCode(product.getCategoryCode());
            shopSettingPrice.setCategoryPropertyCode(product.getCategoryXLCode());
        }
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return ProductService.getInstance().addShopcousecardAll(shopSettingPrices,isShopSetting);
            }

            @Override
            public void callback(int code, String msg, BaseModel data, AjaxStatus status) {
                if (code == 0) {
                    done();
                }
            }
        });

    }
    /**
     * Sends product, whose second picture list was set earlier, together with the isCreate field.
     * done runs on success.
     */
    private void putHandImg() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return ProductService.getInstance().getHandPic(product,isCreate);
            }

            @Override
            public void callback(int code, String msg, BaseModel data, AjaxStatus status) {
                if (code == 0) {
                    done();
                }
            }
        });
    }

    /**
     * Returns RESULT_OK to the caller and closes the screen. The shop price and picture callbacks
     * can both reach it, and the first call finishes the screen.
     */
    public void done() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Asks for storage and camera access, then offers to take or choose a picture for the cover
     * grid. A denial only shows a toast.
     */
    private void doSelectPic() {
        AndPermission.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .onGranted(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PWSelImg pw = new PWSelImg(ServiceCardFormActivity.this);
                        pw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                switch (v.getId()) {
                                    case R.id.button0:
                                        //拍照
                                        file = new File(folderName, Tools.getPhotoFileName());
                                        // Taking a photo first creates a new file in folderName,
                                        // and the result arrives as PRODUCT_TAKE_PHOTO. Choosing
                                        // passes the current file, which may still be null.
                                        Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);
                                        break;
                                    case R.id.button1:
                                        Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(ServiceCardFormActivity.this, "拒绝将无法上传图片");
                    }
                })
                .start();
    }
    /**
     * Offers the same choice for the second grid with the _HAND request codes, whose results are
     * cropped before upload.
     */
    private void doSelectPic1() {
        AndPermission.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .onGranted(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PWSelImg pw = new PWSelImg(ServiceCardFormActivity.this);
                        pw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                switch (v.getId()) {
                                    case R.id.button0:
                                        //拍照
                                        file = new File(folderName, Tools.getPhotoFileName());
                                        Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO_HAND);
                                        break;
                                    case R.id.button1:
                                        Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO_HAND);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(ServiceCardFormActivity.this, "拒绝将无法上传图片");
                    }
                })
                .start();
    }



    /**
     * The grid is built from product's picture list, which is set from morePicList after each
     * change, so the adapter position matches the list index. Removing at that index drops the
     * tapped picture before the grid is redrawn.
     */
    @Override
    public void onCancelClick(int position) {
        morePicList.remove(position);
        product.setMorePicList(morePicList);
        updateSelectMorePic();
    }
    /**
     * Removes a picture from the second grid by the same index rule, then updates product's second
     * list and redraws.
     */
    @Override
    public void onCancelClick1(int position) {
        handPicList.remove(position);
        product.setMoreHandPicList(handPicList);
        updateSelectMorePic1();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category:  //选择分类
                // Categories are fetched with the NORMAL filter. The single-select screen then
                // opens with the current id, or 0 when there is none, as the selection.
                aq.action(new Action<BaseListModel<Category>>() {
                    @Override
                    public BaseListModel<Category> action() {
                        List<String> list = new ArrayList();
                        list.add("NORMAL");
                        return ProjectCategoryService.getInstance().getList(list);
                    }
                    @Override
                    public void callback(int code, String msg, BaseListModel<Category> data,
                                         AjaxStatus status) {
                        if(code == 0 && data != null){
                            products = data.getLists();
                            AcCommonSingleSel.open(ServiceCardFormActivity.this, "选择分类", products, (product.getCategoryId() == null ? 0 : product.getCategoryId()), RESULT_CATEGORY);
                            UIUtils.anim2Left(ServiceCardFormActivity.this);
                        }
                    }
                });


                break;
            case R.id.category_xilie:  //选择系列
                // Series belong to a category, so the series list needs a category code first.
                if(Strings.isNull(product.getCategoryCode())){
                    UIUtils.showToast(this, "请先选择大类");
                    break;
                }
                aq.action(new Action<BaseListModel<Category>>() {
                    @Override
                    public BaseListModel<Category> action() {
                        List<String> list = new ArrayList();
                        list.add("NORMAL");
                        return ProjectCategoryService.getInstance().getListOfXILIE(list, product.getCategoryCode());
                    }

                    @Override
                    public void callback(int code, String msg, BaseListModel<Category> data,
                                         AjaxStatus status) {
                        if(code == 0 && data != null){
                            products = data.getLists();
                            AcCommonSingleSel.open(ServiceCardFormActivity.this, "选择系列", products, (product.getCategoryXLId() == null ? 0 : product.getCategoryXLId()), RESULT_CATEGORY_XILIE);
                            UIUtils.anim2Left(ServiceCardFormActivity.this);
                        }
                    }
                });

                break;

            case R.id.card_image:  // 设置封面
                // The add button reuses onClickedPosition from the last grid tap. With no tap yet
                // it is 0, which appends to an empty list and otherwise replaces the first
                // picture.
                doSelectPic();
                break;
            case R.id.card_image_hand:
                doSelectPic1();
                break;
            case R.id.ll_enable_integral:
                // Toggles points on both isIntegral and product, and shows or hides the amount
                // row.
                if (isIntegral) {
                    isIntegral = false;
                    aq.id(R.id.enable_integral).background(R.drawable.btn_handle_false);
                    aq.id(R.id.rl_integral).gone();
                    product.setIntegral(false);
                } else {
                    isIntegral = true;
                    aq.id(R.id.enable_integral).background(R.drawable.btn_handle_true);
                    aq.id(R.id.rl_integral).visible();
                    product.setIntegral(true);
                }
                break;
            case R.id.is_public:  // 公开报名
                // Public can be toggled only on count cards that are enabled; otherwise a toast
                // explains why.
                if (twoLevType.equals(TWO_LEV_TYPE_CIKA)) {
                    if (enable.equals("IN_DELIVERING")) {
                        if (publicOk) {
                            publicOk = false;
                            aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
                        } else {
                            publicOk = true;
                            aq.id(R.id.is_public).background(R.drawable.btn_handle_true);
                        }
                    } else {
                        UIUtils.showToast(this, "请先启动价目表启用");
                    }
                } else {
                    UIUtils.showToast(this, "仅支持客装产品和次卡");
                }
                break;
            case R.id.enable:  // 启用 停用
                // Pausing also clears publicOk. Enabling again leaves public off until the user
                // turns it on.
                if (enable.equals("IN_DELIVERING")) {
                    enable = "DELIVER_PAUSE";
                    aq.id(R.id.enable).background(R.drawable.btn_handle_false);
                    publicOk = false;
                    aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
                } else {
                    enable = "IN_DELIVERING";
                    aq.id(R.id.enable).background(R.drawable.btn_handle_true);
                }
                break;

            case R.id.instrument:  //关联仪器
                // Existing cards also pass their code, and the current selection goes in under
                // SELECTED_PRODUCT_W.
                Bundle bundle = new Bundle();
                if (isCreate) {
                    bundle.putBoolean("isCreate", true);
                } else {
                    bundle.putBoolean("isCreate", false);
                    bundle.putString("cardsCode", product.getCode());
                }
                bundle.putSerializable("SELECTED_PRODUCT_W", checkInstruments);
                GoPageUtil.goPage(this, InstrumentShopActivity.class, bundle,RESULT_INSTRUMENT);
                UIUtils.anim2Left(this);
            break;
            case R.id.material:  //关联物料
                Bundle bundle_m = new Bundle();
                bundle_m.putSerializable("SELECTED_PRODUCT", (Serializable) materials);
                GoPageUtil.goPage(this, MaterialActivity.class, bundle_m,RESULT_MATERIAL);
                UIUtils.anim2Left(this);
                break;
            case R.id.shop_setting:  //分店设置
                Bundle bundle_shop = new Bundle();
                // Prices that are already set are handed over with isCreate false. Otherwise the
                // product is passed with isCreate true.
                if (shopSettingPrices!=null&&shopSettingPrices.size()>0){
                    bundle_shop.putSerializable(SHOP_SETTING, (Serializable) shopSettingPrices);
                    bundle_shop.putBoolean("isCreate", false);
                } else {
                    bundle_shop.putBoolean("isCreate", true);
                    bundle_shop.putSerializable("product", product);
                }
                bundle_shop.putBoolean("isProduct", false);
                GoPageUtil.goPage(this, ShopSettingPriceActivity.class, bundle_shop,RESULT_SHOP);
                UIUtils.anim2Left(this);
                break;
            case R.id.is_home:
                // Off is 1 and on is 2.
                if (IsHome == 2) {
                    IsHome = 1;
                    aq.id(R.id.is_home).background(R.drawable.btn_handle_false);
                } else {
                    IsHome = 2;
                    aq.id(R.id.is_home).background(R.drawable.btn_handle_true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles results only when resultCode is RESULT_OK. extras is null when no intent came back,
     * and most cases check it before reading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            Bundle extras = null;
            if (data != null) {
                extras = data.getExtras();
            }
            switch (requestCode) {
                case RESULT_INSTRUMENT:
                    if (extras != null && resultCode == RESULT_OK) {
                        // checkInstruments is also stored on product, and cardsInstruments is kept
                        // as it was returned.
                        cardsInstruments= (ArrayList<Instrument>) data.getSerializableExtra("SELECTED_PRODUCT");
                        checkInstruments= (ArrayList<Instrument>) data.getSerializableExtra("SELECTED_PRODUCT_W");
                        ((TextView) aq.id(R.id.instrument).getView().findViewById(R.id.item_content)).setText("已关联");
                        product.setCardsInstruments(checkInstruments);
                    }
                    break;
                case RESULT_MATERIAL:
                    if (extras != null && resultCode == RESULT_OK) {
                        // The returned material list replaces the local one and is sent at save
                        // together with isMaterial.
                        materials= (List<Material>) data.getSerializableExtra("SELECTED_PRODUCT");
                        ((TextView) aq.id(R.id.material).getView().findViewById(R.id.item_content)).setText("已设置");
                    }
                    break;
                case RESULT_SHOP:
                    if (extras != null && resultCode == RESULT_OK) {
                        shopSettingPrices= (List<ShopSettingPrice>) data.getSerializableExtra(SHOP_SETTING);
                        ((TextView) aq.id(R.id.shop_setting).getView().findViewById(R.id.item_content)).setText("已设置");
                    }
                    break;
                case RESULT_CATEGORY:
                    if (extras != null) {
                        // A new category stores its id, code and label and shows the category
                        // name. It also clears the series, because the old series may not belong
                        // to it.
                        Category type = (Category) extras.getSerializable("data");
                        product.setCategoryId(type.getId());
                        product.setCategoryCode(type.getCode());
                        product.setCategoryName(type.getLabel());
                        product.setGoodsTypeName(type.getLabel());
                        aq.id(R.id.category).id(R.id.item_content).text(Strings.text(type.getCategoryName()));
                        product.setCategoryXLId(null);
                        product.setCategoryXLCode(null);
                        product.setCategoryXLName(null);
                        ((TextView) aq.id(R.id.category_xilie).getView().findViewById(R.id.item_content)).setText("");

                    }
                    break;

                case RESULT_CATEGORY_XILIE:
                    if (extras != null) {
                        Category type = (Category) extras.getSerializable("data");
                        product.setCategoryXLId(type.getId());
                        product.setCategoryXLCode(type.getCode());
                        product.setCategoryXLName(type.getLabel());
                        product.setGoodsTypeXLName(type.getLabel());
                        ((TextView) aq.id(R.id.category_xilie).getView().findViewById(R.id.item_content)).setText(product.getCategoryXLName());

                    }
                    break;

                case PRODUCT_TAKE_PHOTO:
                    // A taken cover photo is uploaded without cropping.
                    doUpdateFile(this.file);
                    break;

                case PRODUCT_SELECT_PHOTO:
                    if (data != null) {
                        // The chosen picture's path arrives in the path extra.
                        String path = data.getStringExtra("path");
                        File file2 = new File(path);
                        if (path != null) {
                            doUpdateFile(file2);
                        }
                    }
                    break;

                case PRODUCT_SELECT_PHOTO_HAND:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File file2 = new File(path);
                        if (path != null) {
                            // Pictures for the second grid are cropped first, and the crop result
                            // comes back as PRODUCT_CUT_IMAGE_HAND.
                            Tools.cutImage(file2, aq, PRODUCT_CUT_IMAGE_HAND, 0);
                        }
                    }
                    break;
                case PRODUCT_TAKE_PHOTO_HAND:
                    Tools.cutImage(this.file, aq, PRODUCT_CUT_IMAGE_HAND, 0);
                    break;

                case PRODUCT_CUT_IMAGE:
                    if (extras != null) {

                        // The cropped file from the file extra is stored in file and uploaded.
                        doUpdateFile(this.file = (File) extras.getSerializable("file"));
                    }
                    break;
                case PRODUCT_CUT_IMAGE_HAND:
                    if (extras != null) {
                        // file is set before doUpdateFile1 runs, because that method reads it.
                        this.file = (File) extras.getSerializable("file");
                        doUpdateFile1();
                    }
                    break;

                case DEFAULT_COVER:
                    // A ready cover URL is added without upload, at the last tapped position.
                    addMorePic(data.getStringExtra("coverUrl"));
                    break;
                case DEFAULT_COVER_HAND:
                    addMorePic1(data.getStringExtra("coverUrl"));
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Wraps an uploaded or ready URL as a cover picture, places it by the tapped index, stores the
     * list on product and redraws the grid.
     */
    private void addMorePic(String avatar) {
        MorePic morePic = new MorePic();
        morePic.setCover(avatar);
        // A tap on index at least the list size appends a picture; any smaller index replaces that
        // picture. For example, with 3 pictures, tapping index 3 adds a fourth, and tapping index
        // 1 replaces the second.
        if (onClickedPosition >= morePicList.size()) {
            morePicList.add(morePic);
        } else {
            morePicList.set(onClickedPosition, morePic);
        }
        product.setMorePicList(morePicList);
        updateSelectMorePic();
    }
    private void addMorePic1(String avatar) {
        MorePic morePic = new MorePic();
        morePic.setCover(avatar);
        // Uses the same append-or-replace rule as addMorePic, with onClickedPosition1 and
        // handPicList.
        if (onClickedPosition1 >= handPicList.size()) {
            handPicList.add(morePic);
        } else {
            handPicList.set(onClickedPosition1, morePic);
        }
        product.setMoreHandPicList(handPicList);
        updateSelectMorePic1();
    }

    /**
     * 去次卡/时效卡编辑页
     *
     * @param ac
     * @param product 如果是新增则传null，否则传产品对象
     */
    public static void open(Activity ac, Product product, String twoLevType, int REQUEST_CODE) {
        // Passes the product only when editing. twoLevType is always put in the bundle, but
        // initViews reads it only together with a product.
        Bundle bundle = new Bundle();
        if (product != null) {
            bundle.putSerializable("product", product);
        }
        bundle.putString("twoLevType", twoLevType);
        GoPageUtil.goPage(ac, ServiceCardFormActivity.class, bundle,REQUEST_CODE);
    }


}
