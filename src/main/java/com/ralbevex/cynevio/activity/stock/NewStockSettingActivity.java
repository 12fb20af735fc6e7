/*
 * Shows a stock settings menu as a list of four rows, each built from a display name, an icon
 * resource and a code string. Tapping a row switches on that code to open the matching screen with
 * a bundle of extras, then plays the left-slide transition. The multiple-shop flag read from the
 * launching intent is kept in a field and passed on to the warehouse setting screen. A background
 * status query can also open the deposit screen, passing on the opened state the server returns.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.PriceListActivity;
import com.ralbevex.cynevio.activity.product.ProductFormActivity;
import com.ralbevex.cynevio.activity.product.ProjectListActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ApplicationPermissionInfoEntity;
import com.ralbevex.cynevio.entity.stock.StockDetail;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description 库存设置列表界面
 */
public class NewStockSettingActivity extends BaseAc {

    /**
     * Row codes that the click handler switches on; Java string switch labels must be compile-time
     * constants, so these stay static final literals.
     */
    private static final String ST00CK0000 = "ST00CK0000";//库管设置
    private static final String ST00CPPP00 = "ST00CPPP00";//产品品牌设置
    private static final String ST00BJCP00 = "ST00BJCP00";//添加仓库产品
    private static final String ST00CKCP00 = "ST00CKCP00";//编辑/删除仓库产品
    private static final String ST00JKC000 = "ST00JKC000";//查询库存开通状态
    private static final String ST00JMB000 = "ST00JMB000";//价格列表
    /**
     * Read once from the launching intent, false when the extra is absent, and only forwarded when
     * the warehouse-setting row is tapped.
     */
    private boolean isMultipleShop;
    private ListView listView;
    private StockSettingAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_setting);
        // The extra must be set by the caller before launch; there is no later update of this
        // field.
        isMultipleShop = getIntent().getBooleanExtra("isMultipleShop", false);
        setTitle("设置");
        initData();
    }


    /**
     * Builds the row list in display order: the order of the add calls is the order the rows
     * appear on screen, and each row's code decides its click target.
     */
    private void initData() {
        List<ApplicationPermissionInfoEntity.PermissionItem> l = new ArrayList<>();
        l.add(new ApplicationPermissionInfoEntity.PermissionItem("库管设置", R.drawable.icon_stock_setting_edit, ST00CK0000 ));
        l.add(new ApplicationPermissionInfoEntity.PermissionItem("产品品牌设置", R.drawable.icon_product_brand_setting, ST00CPPP00));
        l.add(new ApplicationPermissionInfoEntity.PermissionItem("添加仓库产品", R.drawable.icon_stock_setting_brand, ST00BJCP00));
        l.add(new ApplicationPermissionInfoEntity.PermissionItem("编辑/删除仓库产品", R.drawable.icon_stock_setting_product, ST00CKCP00));
        listView = aq.id(R.id.lv_stock_setting).getListView();
        adapter = new StockSettingAdapter(this);
        adapter.setData(l);
        // The adapter is attached only after its data is set, so the first layout pass already has
        // all four rows.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs StockService.getIsOpened inside aq.action and handles the result in callback; a what of
     * 0 is taken as success and opens the deposit screen, while any other value only shows a
     * network-error toast.
     */
    private void doIsOpened() {
        aq.action(new Action<StockDetail>() {
            @Override
            public StockDetail action() {
                return StockService.getInstance().getIsOpened();
            }

            @Override
            public void callback(int what, String url, StockDetail object, AjaxStatus status) {
                if (what == 0) {
                    Bundle bundle = new Bundle();
                    // Only an opened value of exactly 1 maps to true; for example 0 or 2 both give
                    // false.
                    bundle.putBoolean("isOpened", object.getIsOpened() == 1 ? true : false);
                    GoPageUtil.goPage(NewStockSettingActivity.this, NewStockDepositActivity.class, bundle);
                    UIUtils.anim2Left(NewStockSettingActivity.this);
                } else {
                    UIUtils.showToast(NewStockSettingActivity.this, "网络异常");

                }
            }
        });
    }

    /**
     * Binds each permission item to an icon and a label, and wires the row click to the outer
     * activity's navigation and its isMultipleShop field.
     */
    class StockSettingAdapter extends BaseArrayAdapter<ApplicationPermissionInfoEntity.PermissionItem, StockSettingAdapter.ViewHolder> {

        private Context context;

        public StockSettingAdapter(Context c) {
            super(c, R.layout.stock_list_item);
            this.context = c;
        }

        /**
         * The holder argument is ignored and a fresh holder is created from the row view's image
         * and text children.
         */
        @Override
        protected ViewHolder initViewHolder(final View v, ViewHolder holder) {
            holder = new ViewHolder();
            holder.image = (ImageView) v.findViewById(R.id.group_list_item_img);
            holder.text = (TextView) v.findViewById(R.id.group_list_item_text);
            return holder;
        }

        /**
         * The click listener is set again on every bind, so a recycled row view always uses the
         * item currently bound to it, not one from an earlier position.
         */
        @Override
        protected View initView(final int position, ViewHolder holder, final ApplicationPermissionInfoEntity.PermissionItem item, View convertView, ViewGroup parent) {
            holder.image.setImageResource(item.getResId());
            holder.text.setText(item.getName());
            aq.id(convertView).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Each case builds its own extras before navigating; a code with no matching
                    // case leaves the tap with no effect.
                    switch (item.getCode()) {
                        case ST00JKC000: //查询库存开通状态
                            doIsOpened();
                            break;
                        case ST00CK0000: //库管设置
                            // Forwards the flag read from this activity's intent unchanged.
                            bundle.putBoolean("isMultipleShop", isMultipleShop);
                            GoPageUtil.goPage(NewStockSettingActivity.this, StockWareHouseSettingActivity.class, bundle);
                            UIUtils.anim2Left(NewStockSettingActivity.this);
                            break;
                        case ST00CPPP00: //产品品牌设置
                            // ProjectListActivity is given typeSetting = 1 to mark this entry
                            // point.
                            bundle.putInt("typeSetting", 1);
                            GoPageUtil.goPage(NewStockSettingActivity.this, ProjectListActivity.class, bundle);
                            UIUtils.anim2Left(NewStockSettingActivity.this);
                            break;
                        case ST00BJCP00: //添加仓库产品
                            // ProductFormActivity is given productType = 1 for the add-product
                            // entry.
                            bundle.putInt("productType", 1);
                            GoPageUtil.goPage(NewStockSettingActivity.this, ProductFormActivity.class, bundle);
                            UIUtils.anim2Left(NewStockSettingActivity.this);
                            break;
                        case ST00CKCP00: //编辑/删除仓库产品
                            // StockProductActivity is opened with isLocked set to false for
                            // editing or deleting products.
                            bundle.putBoolean("isLocked", false);
                            GoPageUtil.goPage(NewStockSettingActivity.this, StockProductActivity.class, bundle);
                            UIUtils.anim2Left(NewStockSettingActivity.this);
                            break;
                        case ST00JMB000: //价格列表
                            bundle.putBoolean("stock", true);
                            GoPageUtil.goPage(NewStockSettingActivity.this, PriceListActivity.class, bundle);
                            UIUtils.anim2Left(NewStockSettingActivity.this);
                            break;
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private ImageView image;
            private TextView text;
        }
    }

}
