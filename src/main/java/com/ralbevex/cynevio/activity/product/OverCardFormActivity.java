/*
 * Builds a create-or-edit form for a card product that bundles other products, saved through
 * ProductService with type "TAOKA", as a four-section grouped list whose rows write straight into
 * the shared `product` object through text watchers and click handlers. initViews chooses create
 * or edit mode from the intent extras. onRightClick turns the included items into maps, checks the
 * fields in a fixed order and calls doAction, which closes the screen with RESULT_OK when the
 * service call succeeds. A picture goes from doSelectPic to the camera or gallery, then to
 * cropping, then to upload in doUpdateFile, and is added by addMorePic. Included items come back
 * from AcProductSelector under PRODUCT_FORM. The activity and its adapter both read and write the
 * same flags (enable, isIntegral, isCheckQuotaPolicy), so an adapter refresh is what moves a
 * changed flag into the rows.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.MyMorePicAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.SoftKeyboardStateHelper;
import com.ralbevex.cynevio.event.UiEvent;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.MorePic;
import com.ralbevex.cynevio.model.Photo;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmDel;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.pop.PWSelImg;
import com.ralbevex.cynevio.util.Config;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 套卡
 */
public class OverCardFormActivity extends BaseAc implements MyMorePicAdapter.onCancelListener {
    /**
     * Set to true only when the intent has no extras at all. It decides between insert and update
     * on save and whether the delete footer is added.
     */
    private boolean isCreate; // true:创建 false:编辑
    private MyAdapter adapter;
    private Product product;
    private Product parentProduct;
    /**
     * Products included in the card. In edit mode each item's code is replaced by its parent code.
     * After a selection every count is reset to 1. Each save sends this list as maps. It must
     * never be null, because the adapter reads its size on every bind.
     */
    private List<Product> productLists; //选择包含项目的实体
    private Map<String, Integer> consumeCount;
    /**
     * Rebuilt on every save with one map per included product, holding the keys code, times and
     * objName.
     */
    private List<Object> taoSubList;   //添加的商品对象
    /**
     * Request codes for onActivityResult. Both the camera result and the gallery result lead to a
     * crop under PRODUCT_CUT_IMAGE, and the crop result starts the upload.
     */
    private static final int PRODUCT_TAKE_PHOTO = 50001;  // 拍照
    private static final int PRODUCT_SELECT_PHOTO = 50002;  // 相册选择
    private static final int PRODUCT_CUT_IMAGE = 50003;  // 裁剪
    /**
     * Status string written to the product only at save. A loaded DELIVER_END becomes
     * IN_DELIVERING. The enable row toggles it between IN_DELIVERING and DELIVER_PAUSE.
     */
    private String enable = "IN_DELIVERING"; // 商品状态
    /**
     * Sent as isPublic at save. The shown code assigns it only false, and tapping its row only
     * shows a toast.
     */
    private boolean publicOk = false;
    /**
     * Holds the camera target first and then the cropped image, which doUpdateFile uploads. It is
     * deleted after a successful save.
     */
    private File file;
    /**
     * Created in initViews and used as the parent directory for new camera photos.
     */
    private String folderName = "";

    /**
     * State of the no-expiry checkbox. While it is true, every bind of the validity row clears the
     * end date and disables date picking.
     */
    private boolean isCheckQuotaPolicy;
    /**
     * Copy of isCheckQuotaPolicy that the validity row writes into product.setUnlimited on each
     * bind. The save check reads that product value, not this field.
     */
    private Boolean quotaPolicy;

    /**
     * Codes passed to doAction. ACTION_DELETE also calls the service's update, after the delete
     * footer has set the status to DELETED.
     */
    private static final int ACTION_INSERT = 0;
    private static final int ACTION_UPDATE = 1;
    private static final int ACTION_DELETE = 2;

    /**
     * Recreated each time the picture row binds. updateSelectMorePic uses whichever instance was
     * created last, so it relies on the picture row having been bound at least once.
     */
    private MyMorePicAdapter myMorePicAdapter;
    /**
     * Once initMorePicList or addMorePic has run, this is the same list object as the product's
     * picture list. Its first entry becomes the cover at save.
     */
    private List<MorePic> morePicList;
    /**
     * Index in the picture grid that the next chosen image goes to. It is at least
     * morePicList.size() when adding.
     */
    private int onClickedPosition; //点击更多图片下标
    private boolean isFirstLoad;//为true时绘制图片行会重新加载更多图片
    /**
     * Request code used when opening AcProductSelector from the section 1 header. onActivityResult
     * replaces productLists with the result.
     */
    public static final int PRODUCT_FORM = 50004;  // 选择
    /**
     * Sum over the included items of each price's intValue times its card count. It is recomputed
     * on every included-item row bind and written as the market price. For example, items priced
     * 30 and 20 with counts 2 and 1 give 30*2 + 20*1 = 80.
     */
    private BigDecimal totalPrice;
    /**
     * Taken from the product in edit mode and toggled by the points row. While it is true, save
     * requires scoreC to be present.
     */
    private boolean isIntegral;   //是否可使用积分

    /**
     * Gives every field a usable value before initViews runs. Create mode keeps the empty Product
     * made here.
     */
    public OverCardFormActivity() {
        super();
        enable = "IN_DELIVERING";
        publicOk = false;
        folderName = "";
        adapter = null;
        product = new Product();
        consumeCount = new HashMap<>();
        taoSubList = new ArrayList<>();
        morePicList = new ArrayList<>();
        onClickedPosition = 0;
        isFirstLoad = true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        // The photo folder is made up front so the camera option always has a target directory.
        folderName = Tools.createFolderName();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The loaded product replaces the constructor's empty one. initMorePicList must run
            // after that assignment so the picture list comes from the loaded product.
            if (bundle.containsKey("product")) {
                product = (Product) bundle.getSerializable("product");
                initMorePicList();
            }

            // This is also true when extras exist without a "product" key, because the
            // constructor's Product is kept. Any extras therefore put the screen into edit mode.
            if (product != null) {
                isCreate = false;
                setTitle("编辑套卡");
                enable = product.getStatus();
                isIntegral = product.isIntegral();

                // A finished status is mapped back to IN_DELIVERING, so the toggle shows enabled
                // and save writes IN_DELIVERING.
                if (enable.equals("DELIVER_END"))
                    enable = "IN_DELIVERING";

                publicOk = false;
                // The stored unlimited flag seeds both the checkbox state and its copy, keeping
                // the two in step from the first bind.
                isCheckQuotaPolicy = product.getUnlimited();
                quotaPolicy = isCheckQuotaPolicy;
                productLists = product.getTaoSubList();
                // Each included item takes its parent code as its code, so onRightClick sends the
                // parent code under "code". For example, an item with parentCode P1 is sent with
                // code P1.
                for (int j = 0; j < productLists.size(); j++) {
                    productLists.get(j).setCode(productLists.get(j).getParentCode());
                }
            }
        } else {
            isCreate = true;
            setTitle("添加套卡");

            isCheckQuotaPolicy = false;
            quotaPolicy = false;
            isIntegral = false;
            // Create mode starts with an empty mutable list, which the selector result later
            // replaces.
            productLists = new ArrayList<>();
        }

        setRightText("保存");
        adapter = new MyAdapter(this);
        // Selects the list view so getListView returns it. The footer is added here, before the
        // adapter is attached near the end of this method, as older ListView versions require.
        aq.id(R.id.group_list);

        if (!isCreate) {
            aq.getListView().addFooterView(UIUtils.getFooterButton(this, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PWConfirmDel(OverCardFormActivity.this)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deletion is a status change to DELETED, sent through
                                    // doAction, which issues an update.
                                    product.setStatus("DELETED");
                                    doAction(ACTION_DELETE);
                                }
                            })
                            .show();
                }
            }));
        }

        // When the keyboard closes, focus moves to divide0 so that a focused count field loses
        // focus and its listener commits the typed count. The refresh that follows then recomputes
        // the market price from the new counts.
        new SoftKeyboardStateHelper(findViewById(R.id.bg_linear))
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        aq.id(R.id.divide0).getView().requestFocus();
                        adapter.notifyDataSetChanged();
                    }
                });

        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRightClick() {
        // Moving focus first makes the count field's focus-loss listener store the last typed
        // count before the maps below are built.
        aq.id(R.layout.ac_group_list)
                .id(R.id.divide0)
                .getView()
                .requestFocus();  //让编辑框失去焦点
        // Cleared so that repeated save taps do not pile up duplicate entries.
        taoSubList.clear();

        // One map per included product: its code, its card count under "times" and its name under
        // "objName". Two items give two maps, in list order.
        for (int i = 0; i < productLists.size(); i++) {
            HashMap<String, Object> temp = new HashMap();
            temp.put("code", productLists.get(i).getCode());
            temp.put("times", productLists.get(i).getCardCount());
            temp.put("objName", productLists.get(i).getName());
            taoSubList.add(temp);
        }

        if (taoSubList != null)
            product.setTaoSubList(taoSubList);

        // The first failed check shows its toast and stops the save. Checks run in this order:
        // name, included items, market price, discount, discount not above price, end date, then
        // points.
        if (Strings.isNull(product.getName())) {
            UIUtils.showToast(this, "请输入名称！");
        } else if (product.getTaoSubList().size() == 0) {
            UIUtils.showToast(this, "请选择包含项目!");

        } else if (product.getPrice() == null) {
            UIUtils.showToast(this, "请输入市场价格！");

        } else if (product.getAmount() == null
                || product.getAmount().compareTo(BigDecimal.ZERO) == 0) {
            UIUtils.showToast(this, "请输入优惠价格！");

        } else if (product.getPrice().compareTo(product.getAmount()) == -1) {
            UIUtils.showToast(this, "优惠价不能高于市场价！");

        } else if (product.getEndDate() == null && !Boolean.TRUE.equals(product.getUnlimited())) {
            UIUtils.showToast(this, "请选择套卡有效期");

        } else if (isIntegral && product.getScoreC() == null) {
            UIUtils.showToast(this, "请输入可使用积分！");

        } else { //--------------------------可以提交------------------------------
            Date endDate = product.getEndDate();
            // The chosen end date is passed through Strings.formatDateEnd before sending.
            product.setEndDate(Strings.formatDateEnd(endDate));
            product.setStatus(enable);
            product.setBelongToPartyType("COMPANY");
            // The product is always saved as owned by the current user's company.
            product.setBelongToPartyCode(Local.getUser().getCompanyCode());
            product.setIsPublic(publicOk);

            // The first picture becomes both the cover and the primary picture, and every picture
            // is renumbered. With three pictures the sort values are 1, 2, 3 and isPrimary is 1,
            // 0, 0.
            if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
                product.setCover(product.getMorePicList().get(0).getCover());  //封面图片只取第一张图片
                for (int i = 0; i < product.getMorePicList().size(); i++) {
                    MorePic morePic = product.getMorePicList().get(i);
                    morePic.setSort(i + 1); //更新商品图片下标

                    if (i == 0) { //表示当前封面为第一张图片
                        product.getMorePicList().get(0).setIsPrimary(1); //表示当前图片为主图
                    } else {
                        product.getMorePicList().get(i).setIsPrimary(0); //表示当前图片不是主图
                    }
                }
            } else { //表示该商品没上传更多图片
                // With no pictures the cover is sent as an empty string.
                product.setCover("");
            }

            if (isCreate) { //添加
                doAction(ACTION_INSERT);
            } else {  //编辑
                doAction(ACTION_UPDATE);
            }
        }
    }

    /**
     * Reuses the product's own picture list when it has one, so later edits to morePicList also
     * change the product. Otherwise a lone cover image becomes a one-entry list marked primary
     * with sort 1. If there is neither, morePicList stays the empty list and the product is
     * unchanged.
     */
    private void initMorePicList() {
        if (product != null) {
            if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
                morePicList = product.getMorePicList();
                return;
            } else if (!Strings.isNull(product.getCover())) { //若旧版商品只有封面图则转为新商品结构
                MorePic morePic = new MorePic();
                morePic.setCover(product.getCover());
                morePic.setIsPrimary(1);
                morePic.setSort(1);
                morePicList.add(morePic);
                product.setMorePicList(morePicList);
            }
        }
    }

    /**
     * Asks for storage and camera permissions through AndPermission. When they are granted it
     * shows the image source picker: button0 takes a photo into a new file under folderName, and
     * button1 opens the gallery. A denial only shows a toast. Either choice returns through
     * onActivityResult.
     */
    private void doSelectPic() {
        AndPermission.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        new PWSelImg(OverCardFormActivity.this)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.button0:
                                                file = new File(folderName, Tools.getPhotoFileName());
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
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                UIUtils.showToast(OverCardFormActivity.this, "拒绝将无法上传图片");
            }
        }).start();
    }

    /**
     * Builds the cover URL list from the product's pictures, gives it to the latest grid adapter
     * and reattaches that adapter to the grid. A null or empty picture list gives an empty grid.
     */
    private void updateSelectMorePic() {
        List<String> morePicStrList = new ArrayList<>();
        if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
            for (MorePic items : product.getMorePicList()) {
                morePicStrList.add(items.getCover());
            }
        }

        myMorePicAdapter.setData(morePicStrList);
        aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
        myMorePicAdapter.notifyDataSetChanged();
    }

    /**
     * Appends when the tapped index is at or past the end of the list; otherwise it replaces that
     * index. With two pictures, tapping index 2 adds a third, and tapping index 0 replaces the
     * first. The list is then stored back on the product and the grid is redrawn.
     */
    private void addMorePic(String item) {
        MorePic newPic = new MorePic();
        newPic.setCover(item);
        if (onClickedPosition >= morePicList.size()) {//添加图片
            morePicList.add(newPic);
        } else { //替换图片
            morePicList.set(onClickedPosition, newPic);
        }
        product.setMorePicList(morePicList);
        updateSelectMorePic();
    }

    /**
     * Uploads the single current file under the key pic0 to the upload URL, with "files" as the
     * last argument. On success the first returned URL goes to addMorePic, at onClickedPosition.
     * An error is ignored.
     */
    private void doUpdateFile() {
        Map<String, File> fileMap = new HashMap<>();
        List<File> files = new ArrayList<>();
        files.add(file);
        for (int i = 0; i < files.size(); i++) {
            File itmefile = files.get(i);
            fileMap.put("pic" + i, itmefile);
        }
        new ImageUploadAsyncTask(null, fileMap, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {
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

    /**
     * A UiEvent with isRefresh set stops later picture row binds from reloading the grid from the
     * product.
     */
    public void onEventMainThread(UiEvent ue) {
        if (ue.isRefresh) { //表示处于打开页面状态，后面通知不再重新加载更多照片
            isFirstLoad = false;
        }
    }

    /**
     * Removes the picture at num, which shifts later pictures down by one. Removing index 0 of
     * three makes the former second picture the cover at save.
     */
    @Override
    public void onCancelClick(int num) {
        morePicList.remove(num);
        product.setMorePicList(morePicList);
        updateSelectMorePic();
    }

    /**
     * 操作：如新增，修改，删除
     */
    private void doAction(final int action) {
        aq.action(new com.ralbevex.cynevio.base.Action<BaseModel>() {
            @Override
            public BaseModel action() {
                BaseModel ret = null;

                if (action == ACTION_INSERT) {
                    ret = ProductService.getInstance().insert(product, "TAOKA");
                } else if (action == ACTION_UPDATE) {
                    ret = ProductService.getInstance().update(product, "TAOKA");
                } else if (action == ACTION_DELETE) {
                    ret = ProductService.getInstance().update(product, "TAOKA");
                }

                return ret;
            }

            @Override
            public void callback(int what, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                if (what == 0) { //返回0表示成功提交
                    if (file != null) {
                        file.delete();
                    }
                    if (action == ACTION_INSERT) {
                        UIUtils.showToast(OverCardFormActivity.this, "添加成功");
                    } else if (action == ACTION_UPDATE) {
                        UIUtils.showToast(OverCardFormActivity.this, "修改成功");
                    } else if (action == ACTION_DELETE) {
                        UIUtils.showToast(OverCardFormActivity.this, "删除成功");
                    }

                    done();
                }
            }
        });
    }

    /**
     * Returns RESULT_OK to the screen that opened this form, then closes it.
     */
    public void done() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled camera, gallery, crop or selector
        // leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }

            switch (requestCode) {
                case PRODUCT_TAKE_PHOTO:
                    // The photo just taken into the file field is sent on to cropping.
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;
                case PRODUCT_SELECT_PHOTO:
                    if (data != null) {
                        String path1 = data.getStringExtra("path");

                        if (path1 != null) {
                            // This local variable hides the field, so a gallery pick does not
                            // replace the field before cropping returns its own file.
                            File file = new File(path1);
                            Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;
                case PRODUCT_CUT_IMAGE:
                    if (bundle != null) {
                        // The cropped file replaces the field before upload. It is this file that
                        // a successful save later deletes.
                        file = (File) bundle.getSerializable("file");
                        doUpdateFile();
                    }
                    break;
                case PRODUCT_FORM: //套卡选择界面
                    if (bundle.getSerializable("selProducts") != null) {
                        productLists.clear();
                        productLists = AcProductSelector.onResult(data);

                        // Null entries from the selector are dropped. Every remaining item,
                        // including items kept from an earlier selection, has its count reset to
                        // 1.
                        Iterator it = productLists.iterator();
                        while (it.hasNext()) {
                            Product item = (Product) it.next();
                            if (item == null) {
                                it.remove();
                            }
                        }

                        for (int i = 0; i < productLists.size(); i++) {
                            productLists.get(i).setCardCount(1);
                        }

                        adapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }

    /**
     * 适配器
     */
    private class MyAdapter extends BasePersistGroupListAdapter<Product> {
        /**
         * Row types 0 to 10. Each is used as the view type of one layout in getChildView, which is
         * why getChildTypeCount returns 11.
         */
        private static final int CLICK_TYPE_ROW_ONE = 0;
        private static final int CLICK_TYPE_ROW_TWO = 1;
        private static final int CLICK_TYPE_ROW_THREE = 2;
        private static final int CLICK_TYPE_ROW_FOUR = 3;
        private static final int CLICK_TYPE_ROW_FIVE = 4;
        private static final int CLICK_TYPE_ROW_SIX = 5;
        private static final int CLICK_TYPE_ROW_SEVEN = 6;
        private static final int CLICK_TYPE_ROW_EIGHT = 7;
        private static final int CLICK_TYPE_ROW_NINE = 8;
        private static final int CLICK_TYPE_ROW_TEN = 9;
        private static final int CLICK_TYPE_ROW_ELEVEN = 10;

        public MyAdapter(Context c) {
            super(c);
        }

        @Override
        public int getGroupCount() {
            return 4;
        }

        /**
         * Section 2 has 6 rows when the user's score switch is on, because the points row is
         * added, and 5 rows otherwise. getChildType must use the same switch so that positions
         * line up.
         */
        @Override
        public int getChildrenCount(int section) {
            int count = 0;
            switch (section) {
                case 0:
                    count = 1;
                    break;
                case 1:
                    count = productLists.size();
                    break;
                case 2:
                    if (Local.getUser().isScoreSwitch()) { //判断是否开启积分功能
                        count = 6;
                    } else {
                        count = 5;
                    }
                    break;
                case 3:
                    count = 3;
                    break;
            }

            return count;
        }

        @Override
        public View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
            View ret;
            aq.id(R.id.header);
            if (section == 1) { //套卡包含项目
                ret = getView(R.layout.over_card_add_item, view);
                aq.id(R.id.image_add).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With 30 items already included, tapping add shows a toast instead of
                        // opening the selector.
                        if (productLists.size() >= 30) {
                            UIUtils.showToast(OverCardFormActivity.this, "包含项目最多选择30项");
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("productType", 2);
                        // Opens the selector with the current list. Its result arrives in
                        // onActivityResult under PRODUCT_FORM.
                        AcProductSelector.open1(OverCardFormActivity.this, PRODUCT_FORM,
                                productLists, 3, 0);
                        UIUtils.anim2Left(OverCardFormActivity.this);
                    }
                });
            } else {
                ret = getView(R.layout.n_item_common_group, view);
            }
            return ret;
        }

        /**
         * In section 2 the score switch moves the description row. With it on, position 4 is the
         * points row and position 5 is the description; with it off, position 4 is the
         * description.
         */
        @Override
        public int getChildType(int section, int position) {
            int type = CLICK_TYPE_ROW_ONE;
            switch (section) {
                case 0:
                    type = CLICK_TYPE_ROW_ONE;
                    break;
                case 1:
                    type = CLICK_TYPE_ROW_TWO;
                    break;
                case 2:
                    if (Local.getUser().isScoreSwitch()) {
                        if (position == 0) {
                            type = CLICK_TYPE_ROW_THREE;
                        } else if (position == 1) {
                            type = CLICK_TYPE_ROW_FOUR;
                        } else if (position == 2) {
                            type = CLICK_TYPE_ROW_FIVE;
                        } else if (position == 3) {
                            type = CLICK_TYPE_ROW_SIX;
                        } else if (position == 4) {
                            type = CLICK_TYPE_ROW_ELEVEN;
                        } else if (position == 5) {
                            type = CLICK_TYPE_ROW_SEVEN;
                        }
                    } else {
                        if (position == 0) {
                            type = CLICK_TYPE_ROW_THREE;
                        } else if (position == 1) {
                            type = CLICK_TYPE_ROW_FOUR;
                        } else if (position == 2) {
                            type = CLICK_TYPE_ROW_FIVE;
                        } else if (position == 3) {
                            type = CLICK_TYPE_ROW_SIX;
                        } else if (position == 4) {
                            type = CLICK_TYPE_ROW_SEVEN;
                        }
                    }
                    break;
                case 3:
                    if (position == 0) {
                        type = CLICK_TYPE_ROW_EIGHT;
                    } else if (position == 1) {
                        type = CLICK_TYPE_ROW_NINE;
                    } else if (position == 2) {
                        type = CLICK_TYPE_ROW_TEN;
                    }

                    break;
            }

            return type;
        }

        @Override
        public int getChildTypeCount() {
            return 11;
        }

        /**
         * Input type 0 is plain text, 1 is decimal number, 3 is phone and 4 is integer. Any other
         * value only sets the hint and keeps the field's current input type.
         */
        private void setEditType(EditText editText, int type, String hint) {
            editText.setHint(hint);
            if (type == 0) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (type == 1) {
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            } else if (type == 3) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (type == 4) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

        /**
         * 设置列表内条目信息
         */
        @Override
        public View getChildView(int section, final int position, boolean isLastChild, View view, ViewGroup viewGroup) {
            if (view != null) {
                view.setTag(R.id.tag_type, null);
            }

            // With no included items the market price is set to zero on every bind, so the price
            // row shows zero.
            if (productLists.size() == 0) {
                product.setPrice(BigDecimal.ZERO);
            }

            int type = getChildType(section, position);
            switch (type) {
                case CLICK_TYPE_ROW_ONE: //套卡名称
                    view = getView(R.layout.item_common_edit, view);
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("名称"));
                    setEditType(aq.id(R.id.item_content).getEditText(), 0, "请输入名称");
                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Stores the trimmed text, or null when the field is empty, so the
                            // save check sees a missing name.
                            if (s.toString() != null && !s.toString().isEmpty()) {
                                product.setName(s.toString().trim());
                            } else {
                                product.setName(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The text is set after the watcher is attached, so the watcher runs and
                    // writes the same name back into the product.
                    aq.id(R.id.item_content).text(Strings.text(product.getName()));
                    break;
                case CLICK_TYPE_ROW_TWO: //包含项目
                    view = getView(R.layout.over_card_product_item, view);
                    // Each item row shows the count and the name. The count is committed only when
                    // the field loses focus, and a blank field is stored as 1.
                    if (productLists.size() > 0) {
                        Product tempProduct = productLists.get(position);
                        aq.id(R.id.item_over_content).text(Strings.text(tempProduct.getCardCount()));
                        aq.id(R.id.item_over_name).text(Strings.text(productLists.get(position).getName()));

                        aq.id(R.id.item_over_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

                        aq.id(R.id.item_over_content).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) { //失去焦点事件
                                    String editCount = ((EditText) v).getText().toString();
                                    if (Strings.isNull(editCount)) {
                                        productLists.get(position).setCardCount(1);
                                    } else {
                                        productLists.get(position).setCardCount(Strings.parseInt(editCount));
                                    }
                                }
                            }
                        });

                        aq.id(R.id.image_reduce).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the item at the position captured at bind time. The
                                // refresh then rebinds the rest with their new positions and
                                // recomputes the price.
                                productLists.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });

                        // Every item row recomputes the total for the whole list, so the last row
                        // bound leaves the current sum in product price.
                        totalPrice = BigDecimal.ZERO;
                        for (int i = 0; i < productLists.size(); i++) {
                            totalPrice = totalPrice.add(
                                    new BigDecimal(productLists.get(i).getPrice().intValue() * productLists.get(i).getCardCount()));
                        }
                    }

                    product.setPrice(totalPrice);
                    break;
                case CLICK_TYPE_ROW_THREE: //更多图片
                    view = getView(R.layout.more_pic, view);
                    // Tapping a grid cell records its index. A tap at the size of the picture list
                    // adds a picture, and a tap on an existing picture replaces it.
                    myMorePicAdapter = new MyMorePicAdapter(OverCardFormActivity.this,
                            (GridView) aq.id(R.id.item_pic_covers).getView());
                    myMorePicAdapter.setOnCancelClickListener(OverCardFormActivity.this);
                    aq.id(R.id.item_pic_covers).getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            onClickedPosition = position;//点击列表，当值等于morePicList.size()添加，否则替换
                            doSelectPic();
                        }
                    });

                    aq.id(R.id.all_more_pic).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This opens the picker without changing onClickedPosition. The picked
                            // image goes to the last tapped index, which starts at 0.
                            doSelectPic();
                        }
                    });

                    // The grid reloads from the product only while isFirstLoad is true.
                    if (isFirstLoad) {
                        updateSelectMorePic();
                    }

                    break;
                case CLICK_TYPE_ROW_FOUR: //市场价格
                    view = getView(R.layout.item_over_card_form_price, view);
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("市场价格(元)"));
                    // Market price is read-only here. It is the sum derived from the included
                    // items.
                    aq.id(R.id.item_content).getTextView().setEnabled(false);
                    aq.id(R.id.item_content).getTextView().setHint("请先选择包含项目");

                    if (product.getPrice() != null) {
                        aq.id(R.id.item_content).text(Strings.textMoneyByYuan(product.getPrice()));
                    }
                    break;
                case CLICK_TYPE_ROW_FIVE: //优惠价格
                    view = getView(R.layout.item_common_edit_cell, view);
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("优惠价格(元)"));
                    setEditType(aq.id(R.id.item_content).getEditText(), 1, "请输入优惠价格");
                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Empty text, or text starting with ".", makes the discount null,
                            // which the save check rejects. Otherwise the text goes through
                            // Strings.parseMoneyByFen and is shown back through textMoneyByYuan.
                            if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                                product.setAmount(Strings.parseMoneyByFen(s.toString()));
                            } else {
                                product.setAmount(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    if (product.getAmount() != null) {
                        aq.id(R.id.item_content).text(Strings.textMoneyByYuan(product.getAmount()));
                    }
                    break;
                case CLICK_TYPE_ROW_SIX://套卡有效期
                    view = getView(R.layout.over_card_date, view);
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("套卡有效期"));

                    // Unchecked: the row is active, and tapping it opens PWSelDate with the
                    // current end date. The chosen date is written to the product and the list
                    // redraws.
                    if (!isCheckQuotaPolicy) {
                        aq.id(R.id.check_box).getCheckBox().setChecked(false);
                        aq.id(R.id.item_action).clickable(true);//条目可点击
                        aq.id(R.id.item_content).getTextView().setEnabled(true);//条目内容可点击
                        aq.id(R.id.item_content).getTextView().setFocusable(true);
                        aq.id(R.id.item_content).getTextView().setClickable(true);
                        aq.id(R.id.item_content).getTextView().setFocusableInTouchMode(true);
                        aq.id(R.id.item_action).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final PWSelDate pw = new PWSelDate(OverCardFormActivity.this,
                                        product == null ? null : product.getEndDate(), 0);
                                pw.setOnEventListener(new OnEventListener<Object>() {
                                    @Override
                                    public void onEvent(View v, EventAction<Object> action) {
                                        product.setEndDate(pw.getDate());
                                        adapter.notifyDataSetChanged();
                                    }
                                }).show(v);
                            }
                        });
                    } else {
                        // Checked: the end date is cleared on every bind and the row cannot be
                        // tapped or focused.
                        aq.id(R.id.check_box).getCheckBox().setChecked(true);
                        product.setEndDate(null);
                        aq.id(R.id.item_action).clickable(false);//条目不可点击
                        aq.id(R.id.item_content).getTextView().setEnabled(false);//条目内容不可点击
                        aq.id(R.id.item_content).getTextView().setFocusable(false);
                        aq.id(R.id.item_content).getTextView().setClickable(false);
                        aq.id(R.id.item_content).getTextView().setFocusableInTouchMode(false);
                    }

                    aq.id(R.id.check_box).getCheckBox().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the flag and rebinds, so the branch above matches the new
                            // checkbox state.
                            isCheckQuotaPolicy = !isCheckQuotaPolicy;
                            notifyDataSetChanged();
                        }
                    });

                    if (isCheckQuotaPolicy) {
                        quotaPolicy = true;
                    } else {
                        quotaPolicy = false;
                    }

                    aq.id(R.id.item_content).text(product == null ? "" : Strings.textDate(product.getEndDate()));
                    // Written on every bind, so the unlimited flag that save checks always follows
                    // the checkbox.
                    product.setUnlimited(quotaPolicy);
                    break;
                case CLICK_TYPE_ROW_SEVEN: //套卡说明
                    view = getView(R.layout.n_item_edit_note_cell, view);
                    aq.id(R.id.edit_remark_left_cell_text).text("套卡说明:");
                    aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请填写套卡说明");
                    Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());

                    aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s != null && !s.toString().isEmpty()) {
                                product.setDescription(s.toString());
                            } else {
                                product.setDescription(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    if (product.getDescription() != null) {
                        aq.id(R.id.edit_remark_cell_text).text(Strings.text(product.getDescription()));
                    }
                    break;
                case CLICK_TYPE_ROW_EIGHT: //启用
                    view = getView(R.layout.n_item_enabled_cell, view);
                    // IN_DELIVERING shows as enabled. Tapping only changes the enable field; it
                    // reaches the product status at save.
                    if ("IN_DELIVERING".equals(enable)) {
                        aq.id(R.id.enabled_tv_text).text("启用");
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                    } else {
                        aq.id(R.id.enabled_tv_text).text("不启用");
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                    }

                    aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (enable.equals("IN_DELIVERING")) {
                                enable = "DELIVER_PAUSE";
                            } else {
                                enable = "IN_DELIVERING";
                            }
                            adapter.setData(product);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case CLICK_TYPE_ROW_NINE: //小程序首页展示
                    view = getView(R.layout.n_item_enabled_cell, view);
                    aq.id(R.id.enabled_tv_text).text("小程序首页展示");
                    // Shows the publicOk state only. Tapping shows a toast and leaves the flag
                    // unchanged.
                    if (publicOk) {
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                    } else {
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                    }
                    aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtils.showToast(context, "仅支持客装产品和次卡");
                        }
                    });
                    break;
                case CLICK_TYPE_ROW_TEN: //小程序首页展示－说明
                    view = getView(R.layout.n_item_explain_cell, view);
                    break;
                case CLICK_TYPE_ROW_ELEVEN: //可使用积分
                    view = getView(R.layout.item_common_edit_switch, view);
                    // The points input is shown only while isIntegral is true. Tapping the switch
                    // flips both the field and the product's integral flag, then redraws the row.
                    if (isIntegral) {
                        aq.id(R.id.enable_integral).background(R.drawable.btn_handle_true);
                        aq.id(R.id.rl_integral).visible();
                    } else {
                        aq.id(R.id.enable_integral).background(R.drawable.btn_handle_false);
                        aq.id(R.id.rl_integral).gone();
                        isIntegral = false;
                    }

                    aq.id(R.id.ll_enable_integral).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isIntegral) {
                                isIntegral = false;
                                product.setIntegral(false);
                            } else {
                                isIntegral = true;
                                product.setIntegral(true);
                            }

                            adapter.setData(product);
                            adapter.notifyDataSetChanged();
                        }
                    });

                    aq.id(R.id.item_name).text(UIUtils.showRedStar("可使用积分"));
                    setEditType(aq.id(R.id.item_content).getEditText(), 1, "请输入可使用积分");
                    // Limits the points input to 7 characters.
                    aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(7)});
                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Stores the raw text as scoreC and also as score after
                            // Strings.parseMoneyByFen. Text "15" gives scoreC 15. Empty text or a
                            // leading "." clears both values, which makes save reject an enabled
                            // points row.
                            if (s.toString() != null && !s.toString().isEmpty() &&
                                    !s.toString().startsWith(".")) {
                                BigDecimal bdCostPrice = new BigDecimal(s.toString());
                                product.setScoreC(bdCostPrice);
                                product.setScore(Strings.parseMoneyByFen(s.toString()));
                            } else {
                                product.setScore(null);
                                product.setScoreC(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // The field shows score through textMoneyByYuan, not the raw scoreC value.
                    if (product.getScore() != null) {
                        aq.id(R.id.item_content).text(Strings.textMoneyByYuan(product.getScore()));
                    }
                    break;
                default:
                    break;
            }

            return view;
        }
    }
}
