/*
 * Lets the user edit one home-page section, chosen by the "type" intent extra: products, services,
 * staff, or the fourth product section. On start it loads the saved selection from SettingService
 * and turns each WeChat record into a Product, kept in dataList, or a User, kept in selectedUsers.
 * The adapter reads whichever list the type picks. Tapping the check label opens a picker, and its
 * result replaces or extends that list. The right title button checks the input, turns the rows
 * back into WeChat records and sends them with the title through changeSelected, closing the
 * screen on success.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.SelectProductMoreActivity;
import com.ralbevex.cynevio.activity.stock.SelectOperatorActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.WeChat;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeChatProductActivity extends BaseAc {

    private RecyclerView rv_list;
    private TextView tv_check;
    private LinearLayout ll_name;
    private EditText ed_name;
    /**
     * Request code for returns from the product, service or staff picker; onActivityResult picks
     * the handling branch by type.
     */
    private final static int SELECTED_FINISH = 10001;
    /**
     * Request code for editing an existing service row; on return the new product takes the place
     * of the row recorded in pos.
     */
    private final static int BANNER_UPDATE = 10002;
    /**
     * Section keys passed in as "type" and sent unchanged to SettingService. A value other than
     * PRODUCT, SERVICE or STAFF gets the fallback title, while the lists and labels treat every
     * value that is not PRODUCT, SERVICE or SECTION4 as staff.
     */
    public static final String PRODUCT = "SECTION2" ;
    public static final String STAFF = "SECTION3" ;
    public static final String SERVICE = "SECTION1" ;
    public static final String SECTION4 = "SECTION4" ;
    /**
     * Read once in initViews; every branch in the activity and adapter calls equals on it, so the
     * intent must carry a non-null "type" extra.
     */
    private String type;
    /**
     * Rows for the PRODUCT, SERVICE and SECTION4 types. The field is never reassigned, so the
     * adapter and the casts to ArrayList in bundles always see this same object.
     */
    private List<Product> dataList = new ArrayList<>();
    /**
     * Staff rows; unlike dataList this field is reassigned to the list returned by the staff
     * picker.
     */
    private List<User> selectedUsers = new ArrayList<>();
    private MaterialAdapter materialAdapter;

    /**
     * One key both hands the current list to the product picker and reads the picker's result.
     */
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";
    /**
     * Index of the service row being edited; set just before opening the edit screen and read when
     * the BANNER_UPDATE result arrives.
     */
    private int pos = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_material);

        // For example, "SECTION4" matches none of the first three checks and falls to the last
        // title.
        type = getIntent().getStringExtra("type");
        if (type.equals(PRODUCT)) {
            setTitle("首页产品设置");
        } else if (type.equals(SERVICE)) {
            setTitle("首页项目设置");
        } else if (type.equals(STAFF)) {
            setTitle("首页团队设置");
        } else {
            setTitle("好物推荐设置");
        }
        setRightText("保存");
        initView();
    }

    private void initView() {
        rv_list = findViewById(R.id.rv_list);
        tv_check = findViewById(R.id.tv_check);
        ll_name = findViewById(R.id.ll_name);
        ed_name = findViewById(R.id.ed_name);

        // The title field is shown for every type, because onRightClick refuses to save without a
        // title.
        ll_name.setVisibility(View.VISIBLE);

        // PRODUCT and SECTION4 share the product picker label; every other non-service type gets
        // the staff label.
        if (type.equals(PRODUCT) || type.equals(SECTION4)) {
            tv_check.setText("选择商品");
        } else if (type.equals(SERVICE)) {
            tv_check.setText("选择项目");
        } else {
            tv_check.setText("选择员工");
        }
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (type.equals(PRODUCT)) {
                    // The current list goes out under SELECTED_PRODUCT, the same key
                    // onActivityResult reads the replacement list from.
                    bundle.putSerializable(SELECTED_PRODUCT, (ArrayList<Product>) dataList);
                    bundle.putBoolean("isKe", true);
                    GoPageUtil.goPage(WeChatProductActivity.this, SelectProductMoreActivity.class, bundle, SELECTED_FINISH);
                } else if (type.equals(SERVICE)) {
                    // The service screen returns one product per trip, and onActivityResult
                    // appends it rather than replacing the list.
                    bundle.putBoolean("isAdd", true);
                    GoPageUtil.goPage(WeChatProductActivity.this, WeChatServiceActivity.class, bundle, SELECTED_FINISH);
                } else if (type.equals(SECTION4)) {
                    bundle.putSerializable(SELECTED_PRODUCT, (ArrayList<Product>) dataList);
                    bundle.putBoolean("isHao", true);
                    GoPageUtil.goPage(WeChatProductActivity.this, SelectProductMoreActivity.class, bundle, SELECTED_FINISH);
                } else {
                    // The staff picker is given an empty list, and its result replaces
                    // selectedUsers as a whole.
                    bundle.putSerializable("SELECTED_RESULT", new ArrayList<>());
                    bundle.putBoolean("isWeChat", true);
                    GoPageUtil.goPage(WeChatProductActivity.this, SelectOperatorActivity.class, bundle, SELECTED_FINISH);
                    UIUtils.anim2Left(WeChatProductActivity.this);
                }
                UIUtils.anim2Left(WeChatProductActivity.this);
            }
        });

        // The adapter reads dataList and selectedUsers directly, so each change to them below is
        // followed by notifyDataSetChanged.
        materialAdapter = new MaterialAdapter();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(materialAdapter);
        rv_list.setNestedScrollingEnabled(false);

        // Runs after the adapter is attached so that the callback's notifyDataSetChanged reaches
        // the list.
        getSelected();
    }

    private void getSelected() {
        // aq.action runs action() to get the result and then hands it to callback with a status
        // code; code 0 is treated as success.
        aq.action(new Action<BaseListModel<WeChat>>() {
            @Override
            public BaseListModel<WeChat> action() {
                return SettingService.getInstance().getSelected(type);
            }

            @Override
            public void callback(int code, String url, BaseListModel<WeChat> object, AjaxStatus status) {
                // The title is taken from the first record only. A failed or empty response leaves
                // the title field and both lists as they were.
                if (code == 0 && object.getLists() != null && object.getLists().size() > 0) {
                    ed_name.setText(object.getLists().get(0).getTitle());
                    // Records become Products tagged "CHANPIN" for PRODUCT and SECTION4 and
                    // "XIANGMU" for services. onRightClick copies the tag back into WeChat.type.
                    if (type.equals(PRODUCT) || type.equals(SERVICE) || type.equals(SECTION4)) {
                        for (WeChat weChat : object.getLists()) {
                            Product product = new Product();
                            product.setName(weChat.getObjName());
                            product.setCode(weChat.getRelationCode());
                            product.setCover(weChat.getCover());
                            // Only services carry wxCover, since only the service branch sends
                            // covers back on save.
                            if (type.equals(SERVICE)) {
                                product.setWxCover(weChat.getCovers());
                            }
                            product.setPrice(weChat.getPrice());
                            if (type.equals(PRODUCT)) {
                                product.setOriginPrice(weChat.getOriginPrice());
                                product.setType("CHANPIN");
                            } else if (type.equals(SECTION4)){
                                product.setOriginPrice(weChat.getOriginPrice());
                                product.setType("CHANPIN");
                            }else {
                                // Services keep a market price instead of an origin price, and the
                                // adapter shows it as the non-member price.
                                product.setServiceMarketprice(weChat.getServiceMarketPrice());
                                product.setType("XIANGMU");
                            }
                            dataList.add(product);
                        }
                    } else {

                        // Staff records map to Users tagged "YUANGONG", with avatar taken from the
                        // record's cover.
                        for (WeChat weChat : object.getLists()) {
                            User user = new User();
                            user.setName(weChat.getObjName());
                            user.setCode(weChat.getRelationCode());
                            user.setAvatar(weChat.getCover());
                            user.setMobile(weChat.getMobile());
                            user.setJobTitle(weChat.getJobTitle());
                            user.setType("YUANGONG");
                            selectedUsers.add(user);
                        }
                    }
                    materialAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        if (Strings.isNull(ed_name.getText().toString())) {
            UIUtils.showToast(this, "请输入标题");
            return;
        }

        if (type.equals(PRODUCT) || type.equals(SECTION4)) {
            if (dataList == null || dataList.size() <= 0) {
                UIUtils.showToast(this, "请选择商品");
                return;
            }
        } else if (type.equals(SERVICE)) {
            if (dataList == null || dataList.size() <= 0) {
                UIUtils.showToast(this, "请选择项目");
                return;
            }
        } else {
            if (selectedUsers == null || selectedUsers.size() <= 0) {
                UIUtils.showToast(this, "请选择员工");
                return;
            }
        }


        // The payload keeps only relation code and type per row, plus covers for services; names
        // and prices are not sent back.
        List<WeChat> weChats = new ArrayList<>();
        if (type.equals(PRODUCT)|| type.equals(SERVICE) || type.equals(SECTION4)) {
            for (Product product : dataList) {
                WeChat weChat = new WeChat();
                weChat.setRelationCode(product.getCode());
                weChat.setType(product.getType());
                if (type.equals(SERVICE)) {
                    weChat.setCovers(product.getWxCover());
                }
                weChats.add(weChat);
            }
        } else {
            for (User user : selectedUsers) {
                WeChat weChat = new WeChat();
                weChat.setRelationCode(user.getCode());
                weChat.setType(user.getType());
                weChats.add(weChat);
            }
        }

        // The screen stays open until changeSelected's callback reports success.
        changeSelected(weChats);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case SELECTED_FINISH:
                // The product result replaces the whole selection. For example, picking three
                // items gives the label "选择商品(3/4)"; the "/4" is only label text.
                if (type.equals(PRODUCT)) {
                    if (data != null) {
                        List<Product> newData = new ArrayList<>();
                        // The same dataList object is cleared and refilled, so the adapter keeps
                        // reading it.
                        dataList.clear();
                        newData = (ArrayList<Product>) data.getSerializableExtra(SELECTED_PRODUCT);
                        for (Product product : newData) {
                            product.setType("CHANPIN");
                        }

                        dataList.addAll(newData);
                        materialAdapter.notifyDataSetChanged();
                        aq.id(tv_check).text("选择商品(" + dataList.size() + "/4)");
                    }
                } else if (type.equals(SERVICE)) {
                    if (data != null) {
                        Product product = (Product) data.getSerializableExtra("product");
                        product.setType("XIANGMU");
                        dataList.add(product);
                        materialAdapter.notifyDataSetChanged();
                        aq.id(tv_check).text("选择项目(" + dataList.size() + "/4)");
                    }
                } else if (type.equals(SECTION4)) {
                    if (data != null) {
                        List<Product> newData = new ArrayList<>();
                        dataList.clear();
                        newData = (ArrayList<Product>) data.getSerializableExtra(SELECTED_PRODUCT);
                        for (Product product : newData) {
                            product.setType("CHANPIN");
                        }

                        dataList.addAll(newData);
                        materialAdapter.notifyDataSetChanged();
                        aq.id(tv_check).text("选择商品");
                    }
                } else {
                    selectedUsers.clear();
                    // The field now points to the returned list. This works because the adapter
                    // reads the field each time rather than holding its own copy.
                    selectedUsers = (ArrayList<User>) data.getSerializableExtra("SELECTED_RESULT");
                    for (User user : selectedUsers) {
                        user.setType("YUANGONG");
                    }
                    materialAdapter.notifyDataSetChanged();
                    aq.id(tv_check).text("选择员工(" + selectedUsers.size() + "/2)");
                }


                break;

            case BANNER_UPDATE:
                // The edited product is tagged "XIANGMU" like any other service row before it
                // replaces the old one.
                Product product = (Product) data.getSerializableExtra("product");
                product.setType("XIANGMU");
                // Collections.replaceAll swaps every element equal to the row at pos. For pos 1,
                // that is the row at index 1 together with any other row equal to it.
                Collections.replaceAll(dataList, dataList.get(pos), product);//替换list中的某个值
                materialAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Sends the title, type and records together. Only code 0 shows the success toast and closes
     * the screen; any other code leaves the user on the screen with their edits.
     */
    private void changeSelected(List<WeChat> weChats) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {

                return SettingService.getInstance().changeSelected(ed_name.getText().toString(), type, weChats);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(WeChatProductActivity.this, "设置成功");
                    finish();
                }
            }
        });
    }

    /**
     * Uses the same item layout for every type and fills its three text fields from either a
     * Product or a User.
     */
    class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(WeChatProductActivity.this).inflate(R.layout.item_wechat, parent, false);
            return new NormalHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            // Products show member price and origin price, both formatted by
            // Strings.textMoneyByYuan.
            if (type.equals(PRODUCT) || type.equals(SECTION4)) {
                normalHolder.productName.setText(Strings.text(dataList.get(position).getName()));
                normalHolder.productSellCode.setText("会员价：" + Strings.textMoneyByYuan(dataList.get(position).getPrice()));
                normalHolder.productUnit.setText("非会员价：" + Strings.textMoneyByYuan(dataList.get(position).getOriginPrice()));
                // The image is only loaded when a cover exists; otherwise the recycled view keeps
                // whatever image it last showed.
                if (!Strings.isNull(dataList.get(position).getCover()))
                    aq.id(normalHolder.productImage).image(Strings.getSmallAvatar(dataList.get(position).getCover()));

            } else if (type.equals(SERVICE)) {
                normalHolder.productName.setText(Strings.text(dataList.get(position).getName()));
                normalHolder.productSellCode.setText("会员价：" + Strings.textMoneyByYuan(dataList.get(position).getPrice()));
                normalHolder.productUnit.setText("非会员价：" + Strings.textMoneyByYuan(dataList.get(position).getServiceMarketprice()));
                if (!Strings.isNull(dataList.get(position).getCover()))
                    aq.id(normalHolder.productImage).image(Strings.getSmallAvatar(dataList.get(position).getCover()));
            } else {
                // For staff, the two price lines hold mobile number and job title instead.
                normalHolder.productName.setText(Strings.text(selectedUsers.get(position).getName()));
                normalHolder.productSellCode.setText("手机号：" + Strings.text(selectedUsers.get(position).getMobile()));
                normalHolder.productUnit.setText("职称：" + Strings.text(selectedUsers.get(position).getJobTitle()));
                if (!Strings.isNull(selectedUsers.get(position).getAvatar()))
                    aq.id(normalHolder.productImage).image(Strings.getSmallAvatar(selectedUsers.get(position).getAvatar()));
            }

            // The position captured here is only current until the next change. Calling
            // notifyDataSetChanged after each removal rebinds every row, so each listener gets its
            // new index again. For example, deleting row 0 of three rebinds the remaining two as 0
            // and 1.
            normalHolder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals(PRODUCT)) {
                        dataList.remove(position);
                        aq.id(tv_check).text("选择商品(" + dataList.size() + "/4)");
                        notifyDataSetChanged();
                    } else if (type.equals(SERVICE)) {
                        dataList.remove(position);
                        aq.id(tv_check).text("选择项目(" + dataList.size() + "/4)");
                        notifyDataSetChanged();
                    } else if (type.equals(SECTION4)) {
                        dataList.remove(position);
                        // SECTION4 shows only the count, with no maximum in the label.
                        aq.id(tv_check).text("选择商品(" + dataList.size() + ")");
                        notifyDataSetChanged();
                    } else {
                        selectedUsers.remove(position);
                        aq.id(tv_check).text("选择员工(" + selectedUsers.size() + "/2)");
                        notifyDataSetChanged();
                    }

                }
            });

            // Only service rows react to a tap. The tapped index is stored in pos so that the
            // BANNER_UPDATE result knows which row to replace.
            normalHolder.select_linear_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals(SERVICE)) {
                        Bundle bundle = new Bundle();
                        pos = position;
                        bundle.putBoolean("isAdd", false);
                        bundle.putSerializable("product", dataList.get(position));
                        GoPageUtil.goPage(WeChatProductActivity.this, WeChatServiceActivity.class, bundle, BANNER_UPDATE);
                    }


                }
            });
        }


        @Override
        public int getItemCount() {
            if (type.equals(PRODUCT) || type.equals(SECTION4)) {
                return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
            } else if (type.equals(SERVICE)) {
                return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
            } else {
                return selectedUsers != null && selectedUsers.size() > 0 ? selectedUsers.size() : 0;
            }

        }

        /**
         * Looks up the views of one item_wechat row once so that binding can reuse them.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {

            public TextView productName;
            public RoundImageView productImage;
            public TextView productSellCode;
            public TextView productUnit;
            public ImageView stock_delete_image_view;
            public LinearLayout select_linear_layout;

            public NormalHolder(View itemView) {
                super(itemView);

                productName = (TextView) itemView.findViewById(R.id.productName);
                productImage = (RoundImageView) itemView.findViewById(R.id.productImage);
                productSellCode = (TextView) itemView.findViewById(R.id.productSellCode);
                productUnit = itemView.findViewById(R.id.productUnit);
                stock_delete_image_view = itemView.findViewById(R.id.stock_delete_image_view);
                select_linear_layout = itemView.findViewById(R.id.select_linear_layout);


            }
        }
    }


}
