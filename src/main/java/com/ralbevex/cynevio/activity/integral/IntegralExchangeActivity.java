/*
 * Lets a user add or edit one points-mall exchange item, then save or delete it through
 * CustomerIntegralService. The launching intent picks the mode: INTEGRAL_EXCHANGE_STATUS 0 means
 * add, and any other value means edit, where the "integral_mall" extra fills the form. Items whose
 * type is "SCORE", and all new items, keep a grid of pictures in morePicList, while other types
 * show a single cover picture instead. Picking a picture goes through a permission check, a
 * chooser, the camera or gallery, a crop step and an upload in onActivityResult. The uploaded URL
 * is then stored in morePicList, which loadData sends on save.
 */
package com.ralbevex.cynevio.activity.integral;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.MyMorePicAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.IntegralMallModify;
import com.ralbevex.cynevio.model.MorePic;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.CustomerIntegralService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmDel;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.httpUtil.HttpRequest;
import com.ralbevex.cynevio.util.httpUtil.ImageUploadAsyncTask;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralExchangeActivity extends BaseAc implements MyMorePicAdapter.onCancelListener, View.OnClickListener{
    private EditText et_integral_goods_name;
    private EditText et_integral_enable;
    private EditText et_integral_exchange;
    private ImageView iv_integral_shop_visible;
    private Button btn_delete_goods;
    private ImageView iv_integral_exchange;
    private ImageView iv_integral_cancel_pic;
    private LinearLayout ll_edit_integral_exchange;
    private LinearLayout card_image;

    /**
     * Code of the item being edited. Only fillData sets it, so in add mode it stays null when
     * passed to the save and delete calls.
     */
    private String good_code = null;
    /**
     * Parent folder for camera photos, created once in initViews and reused for each new capture
     * file.
     */
    private String folderName = "";
    //积分项目的类型
    private String scroe_type = null;

    private Product product;
    /**
     * Request codes that tell onActivityResult which step finished: camera capture, gallery pick
     * or crop.
     */
    private static final int PRODUCT_TAKE_PHOTO = 50001;
    private static final int PRODUCT_SELECT_PHOTO = 50002;
    private static final int PRODUCT_CUT_IMAGE = 50003;
    /**
     * Image handed between steps: first the camera target, then the cropped result that
     * doUpdateFile uploads.
     */
    private File file;

    private IntegralMallModify mallModify;
    //加载多图
    private GridView gridView;
    private MyMorePicAdapter myMorePicAdapter;
    /**
     * Grid cell last tapped. addMorePic uses it to decide whether an upload appends a picture or
     * replaces one.
     */
    private int onClickedPosition = 0;
    /**开启 或者关闭积分商城*/
    private boolean onOff = false;
    //固定多图的集合
    private List<MorePic> morePicList = new ArrayList<>();
    /**
     * Static, so the mode of the latest launch is shared by every instance of this activity, and
     * loadData reads it again when saving.
     */
    private static int INTEGRAL_EXCHANGE_STATUS;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_exchange);
        folderName = Tools.createFolderName();
        INTEGRAL_EXCHANGE_STATUS = getIntent().getIntExtra("INTEGRAL_EXCHANGE_STATUS", 0);
        mallModify = (IntegralMallModify) getIntent().getSerializableExtra("integral_mall");
        // Views must be bound before fillData runs, and findById resets the switch to on, so in
        // edit mode the item's own value from fillData is the one that stays.
        findById();
        product = new Product();
        if(INTEGRAL_EXCHANGE_STATUS == 0){
            setTitle("添加兑换项目");
        }else {
            setTitle("编辑兑换项目");
            btn_delete_goods.setVisibility(View.VISIBLE);
            // The pictures go both into morePicList, which is what gets saved, and into product,
            // whose list drives the grid through updateSelectMorePic.
            if(mallModify != null && mallModify.getScoreImgList() != null){
                morePicList.addAll(mallModify.getScoreImgList());
                product.setMorePicList(mallModify.getScoreImgList());
            }
            fillData(mallModify);
        }
        setRightText("保存");
        //加载多图显示
        gridView = aq.id(R.id.item_pic_covers).getGridView();
        myMorePicAdapter = new MyMorePicAdapter(this, gridView);
        myMorePicAdapter.setOnCancelClickListener(IntegralExchangeActivity.this);
        updateSelectMorePic();
    }

    /**
     * Copies an existing item into the form. A "SCORE" item keeps the picture grid. Any other type
     * hides the grid card and shows the single cover view, with its remove button visible only
     * when a cover URL exists. A null isScore counts as switched on, and any value other than "1"
     * switches it off.
     */
    private void fillData(IntegralMallModify integralMallModify) {
        if(integralMallModify == null){
            return;
        }
        scroe_type = integralMallModify.getType();//获取到当前的积分类型
        if(scroe_type != null&& scroe_type.equals("SCORE")){
            product.setMorePicList(integralMallModify.getScoreImgList());//积分多张图片赋值
        }else {
            ll_edit_integral_exchange.setVisibility(View.VISIBLE);
            card_image.setVisibility(View.GONE);
            //判断是否有封面图
            if(Strings.isNull(integralMallModify.getCover())){
                ((View) iv_integral_cancel_pic.getParent()).setVisibility(View.GONE);
                iv_integral_exchange.setBackgroundResource(R.drawable.icon_addpic_unfocused);
            }else{
                GlideUtil.loadImageWithSize(this, integralMallModify.getCover(), iv_integral_exchange, R.drawable.default_card_icon);
                ((View) iv_integral_cancel_pic.getParent()).setVisibility(View.VISIBLE);
            }
        }
        good_code = integralMallModify.getCode();
        et_integral_goods_name.setText(Strings.isNull(integralMallModify.getObjName())?"":integralMallModify.getObjName());
        et_integral_enable.setText(Strings.textNoDecimal(integralMallModify.getScore()));//积分兑换的值
        et_integral_exchange.setText(Strings.isNull(integralMallModify.getDescription())?"":integralMallModify.getDescription());
        if(integralMallModify.getIsScore() != null && !integralMallModify.getIsScore().equals("1")){
            aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_false);
            onOff = false;
        } else {
            aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_true);
            onOff = true;
        }

    }

    /**
     * find界面中的控件
     */
    public void findById() {
        et_integral_goods_name = (EditText) findViewById(R.id.et_integral_goods_name);
        et_integral_enable = (EditText) findViewById(R.id.et_integral_enable);
        et_integral_exchange = (EditText) findViewById(R.id.et_integral_exchange);
        iv_integral_shop_visible = (ImageView) findViewById(R.id.iv_integral_shop_visible);
        btn_delete_goods = (Button) findViewById(R.id.btn_delete_goods);
        iv_integral_exchange = (ImageView) findViewById(R.id.iv_integral_exchange);
        iv_integral_cancel_pic = (ImageView) findViewById(R.id.iv_integral_cancel_pic);
        ll_edit_integral_exchange = (LinearLayout) findViewById(R.id.ll_edit_integral_exchange);
        card_image = (LinearLayout) findViewById(R.id.card_image);

        // All four listeners go to onClick below, which dispatches on the view id.
        iv_integral_shop_visible.setOnClickListener(this);
        btn_delete_goods.setOnClickListener(this);
        iv_integral_exchange.setOnClickListener(this);
        iv_integral_cancel_pic.setOnClickListener(this);
        //默认开启积分商城
        aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_true);
        onOff = true;
    }

    /**
     * 保存数据
     */
    @Override
    public void onRightClick() {
        loadData();
    }

    /**
     * Checks the two required fields, builds a fresh IntegralMallModify and passes it to
     * addIntegralModify together with the mode and the item code. The screen closes only when the
     * callback reports what == 0. An existing item of another type keeps its stored type, while a
     * new item (scroe_type null) or a "SCORE" item is saved as "SCORE".
     */
    public void loadData(){
        if(et_integral_goods_name.getText() == null || et_integral_goods_name.getText().length()==0){
            Toast.makeText(this, "产品名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(et_integral_enable.getText() == null || et_integral_enable.getText().length() == 0){
            Toast.makeText(this, "可使用积分不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final IntegralMallModify modify = new IntegralMallModify();
        if(scroe_type != null && !scroe_type.equals("SCORE")){
            modify.setType(mallModify.getType());
        }else{
            modify.setType("SCORE");
        }
        modify.setObjName(et_integral_goods_name.getText().toString().trim());
        modify.setIsScore(onOff? "1":"0");
        // The text is trimmed first because BigDecimal's string constructor does not accept
        // surrounding spaces.
        modify.setScore(new BigDecimal(et_integral_enable.getText().toString().trim()));
        modify.setBelongToPartyCode(Local.getUser().getCompanyCode());
        modify.setBelongToPartyType("COMPANY");
        modify.setDescription(et_integral_exchange.getText().toString().trim());
        modify.setStatus("NORMAL");
        modify.setClerkCode(Local.getUser().getClerkCode());
        modify.setScoreImgList(morePicList);
        // The first picture's URL doubles as the item cover. With no pictures, the cover is left
        // unset.
        if(morePicList != null && morePicList.size() != 0){
            modify.setCover(morePicList.get(0).getCover());
        }
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return CustomerIntegralService.getInstance().addIntegralModify(modify,INTEGRAL_EXCHANGE_STATUS,good_code);
            }
            @Override
            public void callback(int what, String url, BaseModel model, AjaxStatus status) {
                if(what == 0){
                    finish();
                }
            }
        });
    }

    //进行选择照片
    private void doSelectPic() {
        // Asks for the storage and camera permissions first. The chooser appears only when they
        // are granted, and a denial shows a toast saying images cannot be uploaded.
        AndPermission.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .onGranted(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        new PWSelImg(IntegralExchangeActivity.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.button0:
                                        // A new file name is made for each capture, so the camera
                                        // writes to a fresh file that onActivityResult later
                                        // crops.
                                        file = new File(folderName, Tools.getPhotoFileName());
                                        Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);

                                        break;
                                    case R.id.button1:
                                        // The current file field is passed here and may be null or
                                        // an earlier file. The picked image comes back as the
                                        // "path" extra in onActivityResult.
                                        Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);

                                        break;
                                }
                            }
                        }).show();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        UIUtils.showToast(IntegralExchangeActivity.this, "拒绝将无法上传图片");
                    }
                })
                .start();
    }

    /**
     * Rebuilds the grid from product's picture list by mapping each picture to its cover URL, then
     * re-attaches the adapter and the item click listener. Every add, replace or removal ends
     * here, so the grid matches the list. Tapping any cell records its position and opens the
     * picture chooser.
     */
    private void updateSelectMorePic() {
        //服务器返回来的url
        List<String> covers = new ArrayList<>();
        if (product.getMorePicList() != null && product.getMorePicList().size() > 0){
            //大于0表示有图片,添加封面url
            for (MorePic pic : product.getMorePicList()) {
                covers.add(pic.getCover());
            }
        }
        //更新
        myMorePicAdapter.setData(covers);
        aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
        myMorePicAdapter.notifyDataSetChanged();

        ((GridView) aq.id(R.id.item_pic_covers).getView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //当点击时，所选中的item位置
                onClickedPosition = position;
                //选择封面
                doSelectPic();
            }
        });
    }

    /**
     * 上传图片
     */
    private void doUpdateFile(){
        // Only the single current file is uploaded, under the key "pic0". The loop would number
        // any further files pic1, pic2 and so on.
        Map<String, File> fileMap = new HashMap<>();
        List<File> files = new ArrayList<>();
        files.add(file);

        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            fileMap.put("pic" + i, file);
        }

        // Posts the map to the upload endpoint as the "files" part. The reply is parsed into a
        // Photo, and only its first URL is used.
        new ImageUploadAsyncTask(null, fileMap, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {

            @Override
            public void httpSuccess(String returnMsg) {

                Photo result = Photo.getFromJson(returnMsg);

                // For a non-"SCORE" item, the list is reset to hold just the new cover, so it
                // keeps at most one picture. Otherwise the URL goes into the grid at the tapped
                // position.
                if(scroe_type != null && !scroe_type.equals("SCORE")){
                    ((View) iv_integral_cancel_pic.getParent()).setVisibility(View.VISIBLE);
                    MorePic mPic = new MorePic();
                    mPic.setCover(result.getUrls().get(0));
                    morePicList.clear();
                    morePicList.add(mPic);
                    GlideUtil.loadImageWithSize(IntegralExchangeActivity.this, result.getUrls().get(0), iv_integral_exchange, R.drawable.default_cover);
                }else {
                    addMorePic(result.getUrls().get(0));
                }
            }

            @Override
            public void httpError() {
                UIUtils.showToast(IntegralExchangeActivity.this, "图片上传失败");
            }
        }, "files").execute();
    }

    /**
     * Stores an uploaded URL at onClickedPosition: a position equal to the list size appends, and
     * a smaller one replaces. With two pictures, tapping position 2 gives three pictures, while
     * tapping position 1 swaps out the second.
     */
    private void addMorePic(String coverUrl) {
        MorePic morePic = new MorePic();
        morePic.setCover(coverUrl);
        //当已经选择过后，在重新选择时，把集合中的morePic的位置替换
        if (onClickedPosition == morePicList.size()) {
            morePicList.add(morePic);
        } else {
            morePicList.set(onClickedPosition, morePic);
        }
        product.setMorePicList(morePicList);
        //更新图片位置
        updateSelectMorePic();
    }

    /**
     * Called by the adapter when a picture's cancel button is pressed. The position indexes
     * morePicList, and product is pointed at that list before the grid is redrawn.
     */
    @Override
    public void onCancelClick(int position) {
        morePicList.remove(position);
        product.setMorePicList(morePicList);
        updateSelectMorePic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_integral_shop_visible:
                // Only flips the local flag and the drawable. The server sees the value just on
                // save, as "1" or "0".
                if (onOff) {
                    aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_false);
                    onOff = false;
                } else {
                    aq.id(iv_integral_shop_visible).background(R.drawable.btn_handle_true);
                    onOff = true;
                }
                break;
            case R.id.btn_delete_goods:
                new PWConfirmDel(this).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteAction();
                    }
                }).show();
                break;
            case R.id.iv_integral_exchange:
                // The single-cover view opens the same chooser without changing onClickedPosition,
                // which the upload ignores for non-"SCORE" items.
                doSelectPic();
                break;
            case R.id.iv_integral_cancel_pic:
                // Clears the saved picture list, so the next save sends neither pictures nor a
                // cover.
                morePicList.clear();
                iv_integral_exchange.setImageResource(R.drawable.icon_addpic_unfocused);
                aq.id((View) iv_integral_cancel_pic.getParent()).gone();
                break;
        }
    }

    /**
     * Deletes the item by good_code and closes the screen when the callback reports what == 0.
     */
    private void deleteAction(){
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return CustomerIntegralService.getInstance().deleteIntegralModify(good_code);
            }

            @Override
            public void callback(int what, String url, BaseModel model, AjaxStatus status) {
                if(what == 0){
                    finish();
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled camera, gallery or crop step leaves
        // the form unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;

            if (data != null) {
                bundle = data.getExtras();
            }

            // Camera and gallery results both go to the crop step with PRODUCT_CUT_IMAGE. The crop
            // result carries its output under "file", which becomes the upload source.
            switch (requestCode) {
                case PRODUCT_TAKE_PHOTO:
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;

                case PRODUCT_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            Tools.cutImage(new File(path), aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;
                case PRODUCT_CUT_IMAGE:
                    if (bundle != null) {
                        file = (File) bundle.getSerializable("file");
                        doUpdateFile();
                    }
                    break;
            }
        }
    }
}
