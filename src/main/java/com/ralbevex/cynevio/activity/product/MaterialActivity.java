/*
 * Edits a list of material goods and returns it to the caller as Material objects, in one of two
 * modes chosen by the isCheck extra. In link mode the incoming Material list becomes Product rows,
 * and the user can replace them through SelectProductMoreActivity, delete rows and type
 * quantities. In check mode the rows are loaded from ProductService by the code extra and
 * quantities are read-only; only the real-use amount can be typed, and it is seeded from the
 * incoming list. dataList is the one state shared by the adapter, the text watchers and the save
 * handler. Saving checks the quantities, converts the rows back to Material with two-decimal
 * values and finishes with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.model.Material;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialActivity extends BaseAc {

    private RecyclerView rv_list;
    private MaterialAdapter materialAdapter;
    /**
     * Rows shown and edited; the adapter, watchers, delete button and save all read and write this
     * one list. It is always an ArrayList, so the cast when passing it on holds.
     */
    private List<Product> dataList = new ArrayList<>();
    /**
     * Materials passed in by the caller, and null when the extra is absent. In link mode they seed
     * dataList; in check mode they only supply real-use amounts, matched by good code.
     */
    private List<Material> materialList = new ArrayList<>();
    private TextView tv_check;
    /**
     * Request code for the product picker.
     */
    private static final int SELECTED_FINISH = 10001;
    /**
     * Extra key used three ways: for the caller's Material list, for the Product list sent to and
     * returned from the picker, and for the Material list returned on save.
     */
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";
    /**
     * Request code whose result sets the unit of the row at pos.
     */
    private static final int RESULT_PRODUCT_UNIT = 112;
    private boolean isCheck = false;
    /**
     * Row whose unit the RESULT_PRODUCT_UNIT result updates; it starts at 0 and is not reassigned
     * in this class.
     */
    private int pos = 0;
    /**
     * Lookup code for check mode; it stays empty in link mode.
     */
    private String code = "";


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_material);
        // A missing extra means link mode.
        isCheck = getIntent().getBooleanExtra("isCheck", false);
        if (isCheck) {
            // 领取物料
            code = getIntent().getStringExtra("code");
            setTitle("领取物料");
        } else {
            // 关联物料
            setTitle("关联物料");
        }

        setRightText("保存");
        initView();
    }

    private void initView() {
        rv_list = findViewById(R.id.rv_list);
        tv_check = findViewById(R.id.tv_check);
        // Read before the mode branch so both modes can use it.
        materialList = (List<Material>) getIntent().getSerializableExtra(SELECTED_PRODUCT);
        if (isCheck) {
            // Check mode cannot pick other goods, so the picker label is hidden and the rows come
            // only from the server.
            tv_check.setVisibility(View.GONE);
            goodsCardMaterialsByCode();
        } else {
            if (materialList != null && materialList.size() > 0) {
                // Turns each incoming Material's good fields into a new Product row, keeping the
                // order.
                for (Material m : materialList) {
                    Product product = new Product();
                    product.setName(m.getGoodName());
                    product.setCode(m.getGoodCode());
                    product.setCover(m.getGoodAvatar());
                    product.setGoodsStandardsUnit(m.getUnit());
                    product.setGoodNum(m.getGoodNum());
                    dataList.add(product);
                }
            }
        }
        // The label shows the current row count out of 10, e.g. 3 rows give 3/10; it is refreshed
        // after picking and after deleting.
        aq.id(tv_check).text("选择商品(" + dataList.size() + "/10)");
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The picker receives the current rows; its result replaces them in
                // onActivityResult.
                bundle.putSerializable(SELECTED_PRODUCT, (ArrayList<Product>) dataList);
                GoPageUtil.goPage(MaterialActivity.this, SelectProductMoreActivity.class, bundle, SELECTED_FINISH);
                UIUtils.anim2Left(MaterialActivity.this);
            }
        });
        materialAdapter = new MaterialAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(linearLayoutManager);

        rv_list.setAdapter(materialAdapter);
        rv_list.setNestedScrollingEnabled(false);

    }

    private void goodsCardMaterialsByCode() {
        aq.action(new Action<BaseListModel<Material>>() {
            @Override
            public BaseListModel<Material> action() {
                // Here code is the field; in callback, the parameter named code hides it and holds
                // the status.
                return ProductService.getInstance().getCardsMaterial(code);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Material> object, AjaxStatus status) {
                // Only a successful, non-empty response replaces the rows; an empty list leaves
                // whatever was shown.
                if (code == 0 && object.getLists() != null && object.getLists().size() > 0) {
                    dataList.clear();
                    for (int i = 0; i < object.getLists().size(); i++) {
                        Product product = new Product();
                        product.setGoodsStandardsUnit(object.getLists().get(i).getUnit());
                        product.setName(object.getLists().get(i).getRelate_good_name());
                        product.setCode(object.getLists().get(i).getRelate_good_code());
                        product.setCover(object.getLists().get(i).getRelate_good_avatar());
                        product.setGoodNum(object.getLists().get(i).getGood_num());
                        // For each loaded item, any incoming Material with the same good code
                        // copies its real-use amount over; when several match, the last one wins.
                        if (materialList != null && materialList.size() > 0) {
                            for (Material m : materialList) {
                                if (m.getGood_code().equals(object.getLists().get(i).getRelate_good_code())) {
                                    product.setReal_use_goods_standards(m.getReal_use_goods_standards());
                                }
                            }
                        }
                        dataList.add(product);
                    }
                    materialAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        if (dataList != null && dataList.size() > 0) {
            for (Product product : dataList) {
                // A row with a quantity of zero or less stops the save with a toast naming that
                // product; empty quantity boxes store 0, so they stop it too.
                if (product.getGoodNum() <= 0) {
                    UIUtils.showToast(this, "请填写'" + product.getName() + "'的数量");
                    return;
                }
            }
            List<Material> selectedList = new ArrayList<>();
            if (isCheck) {
                for (Product product : dataList) {
                    Material material = new Material();

                    material.setGood_avatar(product.getCover());
                    material.setGood_code(product.getCode());
                    material.setCard_name(product.getName());
                    material.setGood_name(product.getName());
                    material.setGoods_standards_unit(product.getGoodsStandardsUnit());
                    // The choice rests on the value: a real-use amount above zero is sent,
                    // otherwise goodNum is, e.g. real use 0 with goodNum 2.5 sends 2.5.
                    if (!Strings.isNull("" + product.getReal_use_goods_standards()) && product.getReal_use_goods_standards() > 0) {
                        // Rounds to two decimals by formatting and parsing back, e.g. 1.236
                        // becomes "1.24" and then 1.24; Locale.US keeps a dot as the separator,
                        // which Double.parseDouble needs.
                        material.setReal_use_goods_standards(Double.parseDouble(String.format(Locale.US, "%.2f", product.getReal_use_goods_standards())));
                    } else {
                        material.setReal_use_goods_standards(Double.parseDouble(String.format(Locale.US, "%.2f", product.getGoodNum())));
                    }
                    // The typed quantity goes into use_goods_standards next to the real-use value.
                    material.setUse_goods_standards(product.getGoodNum());
                    selectedList.add(material);
                }
            } else {
                for (Product product : dataList) {
                    Material material = new Material();

                    material.setGoodAvatar(product.getCover());
                    material.setGoodCode(product.getCode());
                    material.setGoodName(product.getName());
                    material.setUnit(product.getGoodsStandardsUnit());
                    // Same two-decimal rounding as in check mode, applied to the quantity.
                    material.setGoodNum(Double.parseDouble(String.format(Locale.US, "%.2f", product.getGoodNum())));
                    selectedList.add(material);
                }
            }
            Intent intent = new Intent();
            intent.putExtra(SELECTED_PRODUCT, (ArrayList<Material>) selectedList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // With no rows the screen stays open and only shows a toast.
            UIUtils.showToast(this, "请选择商品");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK change nothing.
        if (resultCode == RESULT_OK) {
            Bundle extras = null;
            if (data != null) {
                extras = data.getExtras();
            }
            switch (requestCode) {
                case SELECTED_FINISH:
                    if (data != null) {
                        List<Product> selectedList = new ArrayList<>();
                        // The picker's list replaces the rows wholesale, so a quantity typed
                        // earlier survives only if the returned Product objects carry it.
                        dataList.clear();
                        selectedList = (ArrayList<Product>) data.getSerializableExtra(SELECTED_PRODUCT);
                        dataList.addAll(selectedList);
                        materialAdapter.notifyDataSetChanged();
                        aq.id(tv_check).text("选择商品(" + dataList.size() + "/10)");
                    }
                    break;
                case RESULT_PRODUCT_UNIT:
                    if (extras != null) {
                        ItemModel itemModel = (ItemModel) data.getSerializableExtra("data");
                        // itemModel.name becomes the unit of row pos, which bind shows in
                        // stock_in_date_edit.
                        dataList.get(pos).setUnit(itemModel.name);
                        materialAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View normalHolder = LayoutInflater.from(MaterialActivity.this).inflate(R.layout.item_material, parent, false);
            return new NormalHolder(normalHolder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            // Holders are not recycled, so the watchers and click listener added on each bind,
            // which capture position, stay with the row they were bound for and do not pile onto a
            // view reused for another row.
            normalHolder.setIsRecyclable(false);

            normalHolder.tv_productName.setText(dataList.get(position).getName());
            normalHolder.tv_unitName.setText("规格(" + dataList.get(position).getGoodsStandardsUnit() + ")");
            normalHolder.stock_in_date_edit.setText(Strings.text(dataList.get(position).getUnit()));
            // Check mode shows goodNum read-only, makes the real-use field the editable one and
            // hides deletion.
            if (isCheck) {
                normalHolder.ll_num.setVisibility(View.VISIBLE);
                normalHolder.rl_num.setVisibility(View.GONE);
                // with its frame, so the word 删除 over it goes too
                ((View) normalHolder.stock_delete_image_view.getParent()).setVisibility(View.GONE);
                normalHolder.tv_stock_in_num_edit.setText(Strings.text(dataList.get(position).getGoodNum()));
                // Prefills real use when it is above zero, else with goodNum, matching the
                // fallback used on save.
                if (!Strings.isNull(dataList.get(position).getReal_use_goods_standards() + "") && dataList.get(position).getReal_use_goods_standards() > 0) {
                    normalHolder.stock_in_num_edit1.setText(Strings.text(dataList.get(position).getReal_use_goods_standards()));
                } else {
                    normalHolder.stock_in_num_edit1.setText(Strings.text(dataList.get(position).getGoodNum()));
                }
                normalHolder.stock_in_num_edit1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        if (Strings.isNull(charSequence.toString())) {
                            // Clearing the field stores 0, which makes save fall back to goodNum.
                            dataList.get(position).setReal_use_goods_standards(0d);
                        } else {
                            dataList.get(position).setReal_use_goods_standards(Strings.parseDouble(charSequence.toString()));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else {
                // A zero quantity shows an empty box rather than 0.
                if (!Strings.isNull(dataList.get(position).getGoodNum() + "") && (dataList.get(position).getGoodNum() > 0)) {
                    normalHolder.stock_in_num_edit.setText(Strings.text(dataList.get(position).getGoodNum()));
                } else {
                    normalHolder.stock_in_num_edit.setText("");
                }

                normalHolder.stock_in_num_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        if (Strings.isNull(charSequence.toString())) {
                            // Empty text stores 0, which the save check then rejects.
                            dataList.get(position).setGoodNum(0.0d);
                        } else {
                            dataList.get(position).setGoodNum(Strings.parseDouble(charSequence.toString()));

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                normalHolder.stock_delete_image_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the captured position, e.g. with 3 rows, removing position 1
                        // leaves 2 and the label 2/10; the full redraw rebinds the remaining rows
                        // so their captured positions match again.
                        dataList.remove(position);
                        aq.id(tv_check).text("选择商品(" + dataList.size() + "/10)");
                        notifyDataSetChanged();
                    }
                });
            }
            // Without a cover, no image is loaded into the view.
            if (!Strings.isNull(dataList.get(position).getCover()))
                aq.id(normalHolder.iv_productImage).image(Strings.getSmallAvatar(dataList.get(position).getCover()));
        }


        @Override
        public int getItemCount() {
            // A null or empty list gives no rows.
            if (dataList != null && dataList.size() > 0) {
                return dataList.size();
            }
            return 0;
        }

        /**
         * 自定义的NormalHolder，保存包含图像View及文本View
         */
        public class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_productName;
            public TextView stock_in_date_edit;
            public TextView tv_unitName;
            public TextView tv_stock_in_num_edit;
            public TextView tv_warehouse_name;
            public EditText stock_in_num_edit;
            public TextView stock_in_num_edit1;
            public ImageView stock_delete_image_view;
            public RoundImageView iv_productImage;
            public RelativeLayout rl_num;
            public LinearLayout ll_num;

            /**
             * Finds each row view once per holder, so bind only sets values.
             */
            public NormalHolder(View itemView) {
                super(itemView);
                tv_productName = (TextView) itemView.findViewById(R.id.tv_productName);
                iv_productImage = (RoundImageView) itemView.findViewById(R.id.iv_productImage);
                stock_in_num_edit = (EditText) itemView.findViewById(R.id.stock_in_num_edit);
                stock_in_date_edit = (TextView) itemView.findViewById(R.id.stock_in_date_edit);
                stock_delete_image_view = (ImageView) itemView.findViewById(R.id.stock_delete_image_view);
                tv_unitName = (TextView) itemView.findViewById(R.id.tv_UnitName);
                rl_num = (RelativeLayout) itemView.findViewById(R.id.rl_num);
                tv_stock_in_num_edit = (TextView) itemView.findViewById(R.id.tv_stock_in_num_edit);
                tv_warehouse_name = (TextView) itemView.findViewById(R.id.tv_warehouse_name);
                ll_num = (LinearLayout) itemView.findViewById(R.id.ll_num);
                stock_in_num_edit1 = (TextView) itemView.findViewById(R.id.stock_in_num_edit1);

            }
        }

    }
}
