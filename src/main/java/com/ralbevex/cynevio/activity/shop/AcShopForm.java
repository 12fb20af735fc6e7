/*
 * Screen for creating or editing a shop: it either loads an existing shop by code or starts a
 * blank one, fills the form, and when the right-hand save button is pressed it validates the
 * inputs into the Shop object and sends it through ShopService add or update. Photos come from the
 * camera or gallery, are cropped, uploaded through FileService and kept as URLs in covers. The
 * inner GridAdapter shows these URLs plus an add cell while fewer than nine are held. City,
 * business hours, map location and impression tags are picked in popups or child screens whose
 * results write straight into shop. A successful save posts an event, sets RESULT_OK and finishes.
 */
package com.ralbevex.cynevio.activity.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.map.LocationPickerActivity;
import com.ralbevex.cynevio.activity.record.AcNurseImgForm;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.AddressObj;
import com.ralbevex.cynevio.model.Album;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Location;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.ProvinceAndCity;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.service.FileService;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelCity;
import com.ralbevex.cynevio.ui.pop.PWSelHalfDateTime;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.EventCommon;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加修改门店
 */

public class AcShopForm extends BaseAc implements View.OnClickListener {
    /**
     * Request code whose result carries a "coverUrl" extra that onActivityResult appends to
     * covers.
     */
    private static final int DEFAULT_COVER = 10011;
    /**
     * Request codes for the map picker and the tag screen; their results replace location and the
     * tag list.
     */
    private static final int RESULT_AMAP = 15;
    private static final int RESULT_TAG = 16;
    /**
     * Photo pipeline request codes: a take or select result leads to a crop request, and the crop
     * result is uploaded.
     */
    private static final int SHOP_TAKE_PHOTO = 50001;
    private static final int SHOP_SELECT_PHOTO = 50002;
    private static final int SHOP_CUT_IMAGE = 50003;
    private GridView shopCovers;                // 门店图片
    private EditText shopName;                  // 门店名称
    private EditText telephoneEdit;             // 电话
    private TextView cityName;                  // 城市
    private EditText addressEdit;               // 详细地址
    private ImageView locationImage;            // 定位
    private EditText bedCountEdit;              // 床位数
    private EditText squareEdit;                // 面积
    /**
     * City code from the city popup; 0 means no city was chosen in this session, which blocks
     * saving only when creating.
     */
    private int provinceAndCityCode;
    private TextView startTime;
    private TextView endTime;
    private TextView tv_specialty;
    private EditText remark;                    // 备注
    private TagFlowLayout tag_layout;           // 印象标签
    /**
     * Read from the "isUpdate" extra, defaulting to true when extras exist; it decides whether the
     * save button is shown and whether onRightClick does anything.
     */
    private boolean isUpdate;                   // 是否可编辑

    /**
     * Seeds the map picker; filled from the loaded shop when editing and replaced by the picker's
     * result.
     */
    private Location location = new Location();
    private LayoutInflater mInflater;
    /**
     * True when no "shopCode" extra was given; it picks add over update on save and sets the
     * title.
     */
    private boolean isCreate;
    private TextView shopNameText;
    private GridAdapter gridAdapter;
    /**
     * Directory for camera photos, created once in initViews.
     */
    private String folderName = "";
    private File file;              // 单张上传的路径文件


    /**
     * 初始化列表
     */
    private List<ProvinceAndCity> list = new ArrayList<>();
    /**
     * 标签数据
     */
    private List<TagBean> newyingxiangList = new ArrayList<>();
    /**
     * 图片列表
     */
    private ArrayList<String> covers = new ArrayList<>();
    /**
     * 门店
     */
    private Shop shop;
    /**
     * 计算出图片大小
     */
    private int imageWidth = (Local.getWidthPx() - Local.dip2px(40)) / 3;

    /**
     * Binds the views, marks required labels with a red star, wires clicks, then decides create or
     * edit from the extras. In edit mode the shop arrives later through an async load, so shop
     * stays null until that callback runs.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        folderName = Tools.createFolderName();
        setContentView(R.layout.activity_shop_form);
        getLayoutInflater();
        mInflater = LayoutInflater.from(this);
        shopNameText = (TextView) findViewById(R.id.shop_name_text);
        shopName = (EditText) findViewById(R.id.shop_name_edit);
        TextView telephoneText = (TextView) findViewById(R.id.telephone_text);
        telephoneEdit = (EditText) findViewById(R.id.telephone_edit);
        shopCovers = (GridView) findViewById(R.id.shop_covers);
        TextView cityText = (TextView) findViewById(R.id.city);
        cityName = (TextView) findViewById(R.id.city_name);
        TextView addressText = (TextView) findViewById(R.id.detail_address_text);
        addressEdit = (EditText) findViewById(R.id.detail_address_edit);
        locationImage = (ImageView) findViewById(R.id.location_image);
        TextView bedCountText = (TextView) findViewById(R.id.bed_count_text);
        bedCountEdit = (EditText) findViewById(R.id.bed_count_edit);
        TextView squareText = (TextView) findViewById(R.id.square_text);
        squareEdit = (EditText) findViewById(R.id.square_edit);
        LinearLayout start = (LinearLayout) findViewById(R.id.start);
        startTime = (TextView) findViewById(R.id.start_time);
        LinearLayout end = (LinearLayout) findViewById(R.id.end);
        endTime = (TextView) findViewById(R.id.end_time);
        tv_specialty = (TextView) findViewById(R.id.tv_specialty);
        remark = (EditText) findViewById(R.id.edit_remark_cell_text);
        tag_layout = (TagFlowLayout) findViewById(R.id.tag_layout);

        shopNameText.setText(UIUtils.showRedStar("名称"));
        telephoneText.setText(UIUtils.showRedStar("电话"));
        cityText.setText(UIUtils.showRedStar("省市区"));
        addressText.setText(UIUtils.showRedStar("详细地址"));
        bedCountText.setText(UIUtils.showRedStar("床位数"));
        squareText.setText(UIUtils.showRedStar("面积(m\u00B2)"));

        cityName.setOnClickListener(this);
        locationImage.setOnClickListener(this);
        start.setOnClickListener(this);
        end.setOnClickListener(this);
        tv_specialty.setOnClickListener(this);

        // Until updateUI or a photo result calls setData, the adapter holds its own empty list, so
        // the grid shows just the add cell.
        gridAdapter = new GridAdapter(this);
        shopCovers.setAdapter(gridAdapter);
        shopCovers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIUtils.hideKeyboard(getWindow().peekDecorView());
                // With fewer than nine images the last cell is the add cell (getCount is size +
                // 1), so tapping it opens the image picker; e.g. with 4 images, position 4 adds
                // and positions 0–3 open the viewer.
                if (covers.size() < 9) {
                    // 图片不超过8张的时候
                    if (position == parent.getAdapter().getCount() - 1) {
                        showSelImg();
                    } else {
                        // Opens the image viewer on the tapped index with the full list; it
                        // returns the edited list under "images" for request 10001.
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", position);
                        bundle.putStringArrayList("images", covers);
                        bundle.putBoolean("isLocal", false);
                        GoPageUtil.goPage(AcShopForm.this, AcNurseImgForm.class, bundle, 10001);
                    }
                } else {
                    // 图片达到9张的时候
                    Bundle bundle = new Bundle();
                    // At nine images getCount is 9 with no add cell, so every position is a real
                    // image.
                    bundle.putInt("ID", position);
                    bundle.putStringArrayList("images", covers);
                    bundle.putBoolean("isLocal", false);
                    GoPageUtil.goPage(AcShopForm.this, AcNurseImgForm.class, bundle, 10001);
                }

            }
        });


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to true when the key is absent; with no extras at all, isUpdate keeps its
            // field default of false, so the save button is hidden and onRightClick returns at
            // once.
            isUpdate = bundle.getBoolean("isUpdate", true);
            if (bundle.containsKey("shopCode")) {
                final String shopCode = bundle.getString("shopCode");
                // ShopService.get runs in action() and its result is handed to callback(). Only a
                // code of 0 is acted on, so on failure shop stays null and saving does nothing.
                aq.action(new Action<Shop>() {
                    @Override
                    public Shop action() {
                        return ShopService.getInstance().get(shopCode);
                    }

                    @Override
                    public void callback(int code, String message, Shop shop, AjaxStatus status) {
                        if (code == 0) {
                            AcShopForm.this.shop = shop;
                            // Copies the shop's coordinates and address into location so the map
                            // picker opens on them.
                            location.setLatitude(AcShopForm.this.shop.getLatitude());
                            location.setLongitude(AcShopForm.this.shop.getLongitude());
                            location.setAddress(AcShopForm.this.shop.getAddress());
                            updateUI();
                        }
                    }
                });
            } else {
                // A new Shop gets an empty AddressObj because later steps write address, city and
                // coordinates into shop.getAddressObj() without a null check.
                isCreate = true;
                AddressObj addressObj = new AddressObj();
                shop = new Shop();
                shop.setAddressObj(addressObj);
            }
        } else {
            isCreate = true;
            AddressObj addressObj = new AddressObj();
            shop = new Shop();
            shop.setAddressObj(addressObj);
        }


        if (isCreate) {
            setTitle("添加门店");
        } else {
            setTitle("修改门店");
        }
        if (isUpdate) {
            setRightText("保存");
        }
    }

    /**
     * Fills the form from the loaded shop. Album URLs are appended to covers, and each label
     * string becomes a TagBean of the impression type, so the tag screen and onRightClick treat
     * loaded and picked tags alike.
     */
    private void updateUI() {
        shopName.setText(Strings.text(shop.getName()));
        telephoneEdit.setText(Strings.text(shop.getPhone()));
        cityName.setText(Strings.text(shop.getAddressObj().getProvinceName() + shop.getAddressObj().getCityName()));
        addressEdit.setText(Strings.text(shop.getAddressObj().getAddress()));

        bedCountEdit.setText(Strings.text(shop.getBedCount()));
        squareEdit.setText(Strings.textMoney(shop.getArea()));
        startTime.setText(Strings.textTime(shop.getBusinessStartTime()));
        endTime.setText(Strings.textTime(shop.getBusinessEndTime()));
        remark.setText(Strings.text(shop.getDescription()));

        if (shop.getAlbum() != null) {
            for (int i = 0; i < shop.getAlbum().size(); i++) {
                covers.add(shop.getAlbum().get(i).getSettingValue());

            }

            // The adapter keeps a reference to covers itself, so later add calls on covers show up
            // after notifyDataSetChanged.
            gridAdapter.setData(covers);
            gridAdapter.notifyDataSetChanged();

        }
        // 印象标签
        if (shop.getShopLabel() != null && shop.getShopLabel().size() > 0) {
            for (int i = 0; i < shop.getShopLabel().size(); i++) {
                TagBean bean = new TagBean();
                bean.setTypeCode("TAGTYPE001");
                bean.setTypeName("印象");
                bean.setName(shop.getShopLabel().get(i));
                newyingxiangList.add(bean);
            }
            setStringsData(this, newyingxiangList, tag_layout, mInflater);
        }

    }

    /**
     * Validates in this order: name, phone, address, bed count, city (create only), area, then
     * business hours. The first failure shows a toast and returns. Fields that passed before the
     * failure are already written into shop and stay there.
     */
    @Override
    public void onRightClick() {
        if (!isUpdate || shop == null) {
            return;
        }
        if (Strings.isNull(shopName.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入店名");
            return;
        } else {
            shop.setName(shopName.getText().toString().trim());
        }

        if (Strings.isNull(telephoneEdit.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入电话");
            return;
        } else {
            shop.setPhone(telephoneEdit.getText().toString().trim());
        }

        if (Strings.isNull(addressEdit.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入地址");
            return;
        } else {
            // Every space is removed, not just the ends, before the address is stored.
            String shopAddress = addressEdit.getText().toString().trim().trim().replace(" ", "");
            shop.getAddressObj().setAddress(shopAddress);
        }

        if (Strings.isNull(bedCountEdit.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入床位数");
            return;
        } else {
            // Integer.parseInt throws on text that is not a whole number; the check above only
            // rejects empty input.
            shop.setBedCount(Integer.parseInt(bedCountEdit.getText().toString().trim()));
        }


        // When editing, the existing province and city codes are kept, so a city is required only
        // for a new shop.
        if (provinceAndCityCode == 0 && isCreate) {
            UIUtils.showToast(this, "请选择城市");
            return;
        }


        if (Strings.isNull(squareEdit.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入面积");
            return;
        } else {
            shop.setArea(Strings.parseMoney(squareEdit.getText().toString().trim()));
            // BigDecimal.compareTo gives -1, 0 or 1, so only an area strictly greater than zero
            // passes; 0 and negatives are rejected.
            if (shop.getArea().compareTo(new BigDecimal(0)) != 1) {
                UIUtils.showToast(this, "面积必须大于0");
                return;
            }
        }


        // Fallback bounds of 21:00 and 09:00; only their hour and minute matter, because each time
        // is formatted and reparsed with "HH:mm" before comparing.
        Date endDate = new Date(116, 5, 1, 21, 0);
        Date startDate = new Date(116, 5, 1, 9, 0);

        // When only the start is set it must be before 21:00; when only the end is set it must be
        // after 09:00; when both are set the start must be before the end. E.g. a start of 10:00
        // with no end passes, while a start of 22:00 with no end is rejected.
        if (shop.getBusinessStartTime() != null && shop.getBusinessEndTime() == null){
            if (Strings.parseDate(Strings.formatTime(shop.getBusinessStartTime()), "HH:mm").getTime() >= Strings.parseDate(Strings.formatTime(endDate), "HH:mm").getTime()) {
                UIUtils.showToast(this, "开始时间必须小于结束时间");
                return;
            }
        }else if (shop.getBusinessEndTime() != null && shop.getBusinessStartTime() == null) {
            if (Strings.parseDate(Strings.formatTime(shop.getBusinessEndTime()), "HH:mm").getTime() <= Strings.parseDate(Strings.formatTime(startDate), "HH:mm").getTime()) {
                UIUtils.showToast(this, "开始时间必须小于结束时间");
                return;
            }
        }else if (shop.getBusinessStartTime() != null && shop.getBusinessEndTime() != null) {
            if (Strings.parseDate(Strings.formatTime(shop.getBusinessStartTime()), "HH:mm").getTime() >= Strings.parseDate(Strings.formatTime(shop.getBusinessEndTime()), "HH:mm").getTime()) {
                UIUtils.showToast(this, "开始时间必须小于结束时间");
                return;
            }
        }

        /**
         * 门店说明
         */
        String descrip = remark.getText().toString().trim();
        shop.setDescription(descrip);
        /**
         * 上传的图片
         */
        List<Album> album = new ArrayList<>();
        // Each Album gets its index as a string id and its URL. The third argument is "true" for
        // the first three images and the fourth only for the first, the same positions the grid
        // marks with the mini label and the tip.
        for (int i = 0; i < covers.size(); i++) {
            album.add(new Album(i + "", covers.get(i), i < 3 ? "true" : "false", i == 0 ? "true" : "false"));
        }
        // The first image becomes the cover; with no images the cover is left as it was.
        if (covers.size() != 0) {
            shop.setCover(covers.get(0));
        }

        shop.setAlbum(album);

        /**
         * 标签
         */
        if (newyingxiangList != null && newyingxiangList.size() > 0) {
            // Tag names are sent as plain strings; an empty list clears the labels by setting
            // null.
            List<String> strings = new ArrayList<>();
            for (TagBean b : newyingxiangList) {
                strings.add(b.getName());
            }
            shop.setShopLabel(strings);
        } else {
            shop.setShopLabel(null);
        }

        // A new shop is submitted whether or not a photo file is held. file is assigned when a
        // photo is taken and again when a crop result arrives.
        if (isCreate) {
            doAddShopAction();
        } else {
            doUpdateShopAction();
        }

    }

    /**
     * 修改门店
     */
    private void doUpdateShopAction() {
        // On code 0 this shows a toast and finishes through done(); on any other code the form
        // stays open for another try.
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return ShopService.getInstance().update(shop);
            }

            @Override
            public void callback(int code, String message, BaseModel baseModel, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(AcShopForm.this, "修改成功");
                    done();
                }
            }


        });
    }

    /**
     * 添加门店
     */
    private void doAddShopAction() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The company code is taken from the logged-in user inside action(), just before
                // ShopService.add.
                shop.setCompanyCode(Local.getUser().getCompanyCode());
                return ShopService.getInstance().add(shop);
            }

            @Override
            public void callback(int code, String message, BaseModel baseModel, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(AcShopForm.this, "添加成功");
                    done();
                }
            }
        });
    }

    /**
     * Posts an EventCommon with code 112 on the default EventBus, then returns RESULT_OK to the
     * caller and closes.
     */
    public void done() {
        EventBus.getDefault().post(new EventCommon(112));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.city_name:
                // The popup exposes the chosen codes in codeArray and the names in
                // provinceAndCityName, index 0 for the province and 1 for the city; both are
                // written to shop and its AddressObj.
                final PWSelCity pwSelCity = new PWSelCity(this);
                pwSelCity.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View v, EventAction event) {
                        int province = pwSelCity.codeArray[0];
                        int city = pwSelCity.codeArray[1];
                        String provinceName = pwSelCity.provinceAndCityName[0];
                        String cityName = pwSelCity.provinceAndCityName[1];
                        shop.setProvinceCode("" + province);
                        shop.setCityCode("" +city);

                        shop.setProvinceName(provinceName);
                        shop.setCityName(cityName);
                        shop.getAddressObj().setCityName(cityName);
                        shop.getAddressObj().setProvinceName(provinceName);


                        // A non-zero city code here satisfies the city check in onRightClick.
                        provinceAndCityCode = city;
                        // The local cityName shadows the field, so the TextView is reached through
                        // AcShopForm.this; the shown text is the province and city names joined by
                        // a space.
                        cityName = provinceName + " " + cityName;
                        AcShopForm.this.cityName.setText(cityName);
                    }
                }).show(v);
                break;
            case R.id.location_image:
                checkPermission();
                break;
            case R.id.start:
                // The popup opens on the current start time, or with none while shop is not
                // loaded; the chosen value goes straight into shop and is checked only at save.
                final PWSelHalfDateTime pw = new PWSelHalfDateTime(this, shop != null ? shop.getBusinessStartTime() : null);
                pw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> event) {
                        shop.setBusinessStartTime(pw.getDate());
                        startTime.setText(Strings.textTime(shop.getBusinessStartTime()));
                    }
                }).show(v);
                break;
            case R.id.end:
                final PWSelHalfDateTime pwe = new PWSelHalfDateTime(this, shop != null ? shop.getBusinessEndTime() : null);
                pwe.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> event) {
                        shop.setBusinessEndTime(pwe.getDate());
                        endTime.setText(Strings.textTime(shop.getBusinessEndTime()));
                    }
                }).show(v);

                break;
            case R.id.tv_specialty:
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag", (Serializable) newyingxiangList);
                // The current tags are passed in, and the screen returns a replacement list under
                // "tagBeanList" for RESULT_TAG.
                GoPageUtil.goPage(this, TagShopActivity.class, bundle, RESULT_TAG);
                UIUtils.anim2Left(this);
                break;
        }
    }


    /**
     * Asks for fine location. When granted it opens LocationPickerActivity seeded with location;
     * when denied only a toast is shown.
     */
    private void checkPermission() {
        AndPermission.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("location", location);
                        GoPageUtil.goPage(AcShopForm.this, LocationPickerActivity.class, bundle, RESULT_AMAP);
                        UIUtils.anim2Up(AcShopForm.this);
                    }
                }).onDenied(new com.yanzhenjie.permission.Action() {
            @Override
            public void onAction(List<String> permissions) {
                UIUtils.showToast(AcShopForm.this, "拒绝后将不能使用地图定位");
            }
        }).start();
    }

    /**
     * Only RESULT_OK results are handled. Camera and gallery results both go to cropping with
     * request SHOP_CUT_IMAGE, and only the crop result uploads a file; the other codes update
     * location, tags or the cover list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case SHOP_TAKE_PHOTO:
                    // 拍摄照片
                    Tools.cutImage(file, aq, SHOP_CUT_IMAGE, 1);
                    break;
                case SHOP_SELECT_PHOTO:
                    // 上传照片
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            // A local File shadows the field here, so the gallery path is cropped
                            // without changing the file field.
                            File file = new File(path);
                            Tools.cutImage(file, aq, SHOP_CUT_IMAGE, 1);
                        }
                    }
                    break;
                case SHOP_CUT_IMAGE:
                    // 剪切照片
                    if (bundle != null) {
                        // The cropped file replaces the field and is uploaded; its URLs are
                        // appended on success.
                        file = (File) bundle.getSerializable("file");
                        updateFile(file);
                    }
                    break;
                case RESULT_AMAP:
                    if (bundle != null) {
                        // The picked location overwrites the address and coordinates and labels
                        // them "gcj02". The address field on screen is refreshed but can still be
                        // edited before saving.
                        location = (Location) bundle.getSerializable("location");
                        shop.getAddressObj().setAddress(location.getAddress());
                        shop.getAddressObj().setLatitude(location.getLatitude());
                        shop.getAddressObj().setLongitude(location.getLongitude());
                        shop.setLocationType("gcj02");
                        addressEdit.setText(Strings.text(location.getAddress()));
                    }
                    break;
                case RESULT_TAG:
                    if (bundle != null) {
                        newyingxiangList = (List<TagBean>) bundle.getSerializable("tagBeanList");
                        setStringsData(this, newyingxiangList, tag_layout, mInflater);
                    }
                    break;
                // The viewer returns the whole edited list. It replaces covers and is handed to
                // the adapter again, since the reference changed.
                case 10001:
                    covers = bundle.getStringArrayList("images");
                    gridAdapter.setData(covers);
                    gridAdapter.notifyDataSetChanged();
                    break;
                case DEFAULT_COVER:
                    // 默认图片
                    String coverUrl = data.getStringExtra("coverUrl");
                    covers.add(coverUrl);
                    gridAdapter.setData(covers);
                    gridAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * 印象标签
     */
    public void setStringsData(final Context context, final List<TagBean> tagData, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater) {
        // Uses the field tag_layout for visibility while the adapter goes to the passed layout;
        // every call site here passes tag_layout, so both are the same view.
        tag_layout.setVisibility(View.VISIBLE);
        mFlowLayout.setAdapter(new TagAdapter<TagBean>(tagData) {
            @Override
            public View getView(FlowLayout parent, int position, TagBean tagBean) {
                // The item comes from tagData by position, replacing the passed parameter.
                tagBean = tagData.get(position);
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                tv.setText(Strings.text(tagBean.getName()));
                tv.setTextColor(context.getResources().getColor(R.color.tag_impression_color));
                tv.setBackgroundResource(R.drawable.shape_tag_impression);
                return tv;
            }
        });
    }

    /**
     * 图片更新
     */
    private void updateFile(final File file) {
        // FileService.updateOneFile uploads in action(); on code 0 all returned URLs are appended
        // to covers, so one upload may add more than one image.
        aq.action(new Action<Photo>() {
            @Override
            public Photo action() {
                return FileService.getInstance().updateOneFile(file);
            }

            @Override
            public void callback(int code, String message, Photo photo, AjaxStatus status) {
                if (code == 0) {
                    covers.addAll(photo.getUrls());
                    gridAdapter.setData(covers);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Starts the form for a result; a non-empty shopCode opens it in edit mode, otherwise it
     * creates a shop. isUpdate is not put, so it takes its default of true.
     */
    public static void open(Activity ac, String shopCode, int REQUEST_CODE) {
        Bundle bundle = new Bundle();
        if (!Strings.isNull(shopCode)) {
            bundle.putString("shopCode", shopCode);
        }
        GoPageUtil.goPage(ac, AcShopForm.class, bundle, REQUEST_CODE);
    }

    /**
     * Grid adapter for cover URLs: it shows up to nine cells, the last being an add cell while
     * fewer than nine images are held.
     */
    public class GridAdapter extends BaseAdapter {
        private List<String> data = new ArrayList<>();
        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<String> urls) {
            this.data = urls;
        }

        @Override
        public int getCount() {
            // E.g. 0 images give 1 cell, 5 give 6 cells, and 9 give 9 cells with no add cell.
            return data.size() < 9 ? data.size() + 1 : 9;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the list size are the add cell and return null.
            return position >= data.size() ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new view on every call without reusing convertView, sizes the cell, and
         * resizes the whole grid to fit. The returned view is the container, not the inflated
         * root.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_cover, null);
            RelativeLayout container = (RelativeLayout) view.findViewById(R.id.shop_cover_container);
            ImageView cover = (ImageView) view.findViewById(R.id.cover);
            TextView mini = (TextView) view.findViewById(R.id.text_mini);
            ImageView miniTip = (ImageView) view.findViewById(R.id.mini_tip);
            // Each cell is an imageWidth square; with a 1080 px screen and dip2px(40) returning
            // 120, imageWidth is (1080 − 120) / 3 = 320 px.
            container.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
            int size = data.size();

            // 动态设置gridview的高度
            ViewGroup.LayoutParams layoutParams1 = shopCovers.getLayoutParams();
            // Rows to reserve: one per three images, plus one more row while the add cell is
            // shown. With 4 images this gives
            // ceil(4/3.0) + 1 = 3 rows, so the height is 3 * imageWidth + dip2px(40), which counts
            // two 20dp gaps. height is at least 1 here, so the zero checks below never change the
            // result.
            int height = (int) Math.ceil(data.size() / 3.0) + (data.size() < 9 ? 1 : 0);
            layoutParams1.height = (height == 0 ? 1 : height) * imageWidth + Local.dip2px(((height == 0 ? 1 : height) - 1) * 20);
            shopCovers.setLayoutParams(layoutParams1);
            // The position equal to data.size() is the add cell, shown with the add icon and no
            // mini label.
            if (position >= size) {
                // 空图
                GlideUtil.loadImageWithSize(context, "", cover, R.drawable.icon_addpic_unfocused);
                mini.setVisibility(View.GONE);
            } else {
                // The tip marks only the first image and the mini label the first three, matching
                // the flags set on each Album in onRightClick.
                if (position == 0) {
                    miniTip.setVisibility(View.VISIBLE);
                } else {
                    miniTip.setVisibility(View.GONE);
                }
                if (position < 3) {
                    mini.setVisibility(View.VISIBLE);
                } else {
                    mini.setVisibility(View.GONE);
                }
                GlideUtil.loadImageWithSize(context, data.get(position), cover, R.drawable.default_cover);
            }
            return container;
        }
    }

    /**
     * Needs storage and camera permissions before showing PWSelImg. The camera button makes a new
     * file in folderName for the photo; the gallery button passes the current file field.
     */
    private void showSelImg() {
        AndPermission.with(AcShopForm.this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onGranted(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        new PWSelImg(AcShopForm.this)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.button0:
                                                // 拍摄照片
                                                file = new File(folderName, Tools.getPhotoFileName());
                                                Tools.takePhoto(file, aq, SHOP_TAKE_PHOTO);
                                                break;
                                            case R.id.button1:
                                                // 从相册选取
                                                Tools.selectImage(file, aq, SHOP_SELECT_PHOTO);
                                                break;
                                        }
                                    }
                                }).show();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(AcShopForm.this, "拒绝将无法上传图片");
                    }
                })
                .start();

    }

}
