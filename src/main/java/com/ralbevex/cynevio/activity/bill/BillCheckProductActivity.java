/*
 * An Android screen where the user picks one product or card item for a bill, then hands it back
 * to the calling screen. It shows three lists: categories in a vertical list, series in a
 * horizontal strip and items in a two-column grid. Loading runs as a chain: the category request
 * selects the first category, which triggers the series request, which adds an "all" entry and
 * triggers the item request. All requests read the shared fields categoryCode, propertyCode, type,
 * jobType and objMemberCardCode. A tap on a category or series clears the lists below it and
 * restarts the chain from that level. A tap on an item ends the screen with that item as the
 * result.
 */
package com.ralbevex.cynevio.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.google.android.material.tabs.TabLayout;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BillProduct;
import com.ralbevex.cynevio.service.BillService;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillCheckProductActivity extends BaseAc {
    private TabLayout tl_tab;//tab
    private RecyclerView rvClass;//类别
    private RecyclerView rvSeries;//系列
    private RecyclerView rvList;//列表

    private ClassAdapter classAdapter;
    private SeriesAdapter seriesAdapter;
    private ProductAdapter productAdapter;
    /**
     * Selects which requests and price fields are used; initViews overwrites it from the intent,
     * and any value other than "PRODUCT" takes the card path.
     */
    private String type = "PRODUCT";//PRODUCT--产品   COURSECARD--卡
    private String objMemberCardCode = "";
    /**
     * Code of the selected category; the series and item requests read it when they run, so it
     * must be set before they are started.
     */
    private String categoryCode = "";
    /**
     * Code of the selected series; an empty string stands for the "全部" entry.
     */
    private String propertyCode = "";
    private List<BillProduct> classProducts = new ArrayList<>();
    private List<BillProduct> seriesProducts = new ArrayList<>();
    private List<BillProduct> products = new ArrayList<>();
    /**
     * Zone passed to the card category request; the tab listener switches it between the two zone
     * values.
     */
    private String jobType = "MEIFAQU";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_baii_check_product);
        // The intent extras replace the field defaults, so a caller must pass "type" for the
        // checks below to work.
        type = getIntent().getStringExtra("type");
        objMemberCardCode = getIntent().getStringExtra("objMemberCardCode");
        if (type.equals("PRODUCT")) {
            setTitle("选择产品");
        } else {
            setTitle("选择项目");
        }
        initView();

        // Product mode starts the chain from goods types, and any other type starts it from card
        // categories.
        if (type.equals("PRODUCT")) {
            getGoodsTypes();
        } else {
            getCardsCategorysList();
        }
    }

    private void initView() {
        tl_tab = findViewById(R.id.tl_tab);
        rvClass = findViewById(R.id.rv_class);
        rvSeries = findViewById(R.id.rv_series);
        rvList = findViewById(R.id.rv_list);
        if (type.equals("PRODUCT")) {
            tl_tab.setVisibility(View.GONE);
        } else {
            tl_tab.setVisibility(View.VISIBLE);
        }
        // Both tabs are added even in product mode, where the tab bar is hidden.
        tl_tab.addTab(tl_tab.newTab().setText("美发区"));
        tl_tab.addTab(tl_tab.newTab().setText("美容区"));
        tl_tab.setTabGravity(TabLayout.GRAVITY_FILL);
        tl_tab.setTabMode(TabLayout.MODE_FIXED);
        // The listener is attached after the tabs are added, so selecting the first tab during
        // setup does not fire it; the first load comes from initViews instead.
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().equals("美发区")) {
                    // The category callback appends to classProducts, so all three lists are
                    // emptied before a new zone is requested, or the zones would mix.
                    classProducts.clear();
                    seriesProducts.clear();
                    products.clear();
                    jobType = "MEIFAQU";
                    getCardsCategorysList();
                } else if (tab.getText().equals("美容区")) {
                    classProducts.clear();
                    seriesProducts.clear();
                    products.clear();
                    jobType = "MEIRONGQU";
                    getCardsCategorysList();
                }
                // Refreshing straight away shows the emptied lists while the new request is still
                // pending.
                classAdapter.notifyDataSetChanged();
                seriesAdapter.notifyDataSetChanged();
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each adapter reads its activity-level list directly, so changing that list and calling
        // notifyDataSetChanged is enough to redraw it.
        classAdapter = new ClassAdapter();
        LinearLayoutManager classLayoutManager = new LinearLayoutManager(this);
        rvClass.setLayoutManager(classLayoutManager);
        rvClass.setAdapter(classAdapter);
        rvClass.setNestedScrollingEnabled(false);

        seriesAdapter = new SeriesAdapter();
        LinearLayoutManager seriesLayoutManager = new LinearLayoutManager(this);
        seriesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSeries.setLayoutManager(seriesLayoutManager);
        rvSeries.setAdapter(seriesAdapter);
        rvSeries.setNestedScrollingEnabled(false);

        productAdapter = new ProductAdapter();
        // Items are laid out two per row.
        GridLayoutManager manager2 = new GridLayoutManager(this, 2);
        rvList.setLayoutManager(manager2);
        rvList.setAdapter(productAdapter);
        rvList.setNestedScrollingEnabled(false);
    }

    private void getGoodsTypes() {
        aq.action(new Action<BaseListModel<BillProduct>>() {

            @Override
            public BaseListModel<BillProduct> action() {
                return BillService.getInstance().getGoodsTypes();
            }

            @Override
            public void callback(int i, String url, BaseListModel<BillProduct> serverData, AjaxStatus status) {
                if (i==0) {
                    // An empty or missing list leaves the categories untouched and stops the
                    // chain, so the series and items stay empty.
                    if (serverData != null&&serverData.getLists()!=null&&serverData.getLists().size()>0) {
                        classProducts.addAll(serverData.getLists());
                        // The first category is marked selected by default, and its code drives
                        // the series request that follows.
                        classProducts.get(0).setSelect(true);
                        classAdapter.notifyDataSetChanged();
                        categoryCode = classProducts.get(0).getCode();
                        getGoodsTypeProperties();
                    }
                }
            }
        });
    }

    private void getGoodsTypeProperties() {
        aq.action(new Action<BaseListModel<BillProduct>>() {

            @Override
            public BaseListModel<BillProduct> action() {
                return BillService.getInstance().getGoodsTypeProperties(categoryCode);
            }

            @Override
            public void callback(int i, String url, BaseListModel<BillProduct> serverData, AjaxStatus status) {
                if (i==0) {
                    // A null response stops the chain, but an empty series list still goes on,
                    // with only the "全部" entry.
                    if (serverData != null) {
                        if (serverData.getLists() != null) {
                            // This list is appended to and not cleared here; the category click
                            // handler clears it first, and on the first load it is still empty.
                            seriesProducts.addAll(serverData.getLists());
                        }
                        // A synthetic "all" entry with an empty code is put at index 0 and
                        // selected. For example, if the server returns [A, B], the strip becomes
                        // [全部, A, B] and propertyCode becomes "".
                        BillProduct billProduct1 = new BillProduct();
                        billProduct1.setObj_name("全部");
                        billProduct1.setCode("");
                        billProduct1.setSelect(true);
                        seriesProducts.add(0, billProduct1);
                        seriesAdapter.notifyDataSetChanged();
                        propertyCode = seriesProducts.get(0).getCode();
                        // Items from an earlier request are dropped so the new results are not
                        // added to them.
                        products.clear();
                        getOrderList();
                    }
                }
            }
        });
    }

    /**
     * Card-mode counterpart of getGoodsTypes, filtered by the current jobType zone.
     */
    private void getCardsCategorysList() {
        aq.action(new Action<BaseListModel<BillProduct>>() {

            @Override
            public BaseListModel<BillProduct> action() {
                return BillService.getInstance().getCardsCategorysList(jobType);
            }

            @Override
            public void callback(int i, String url, BaseListModel<BillProduct> serverData, AjaxStatus status) {
                if (i==0) {
                    if (serverData != null&&serverData.getLists()!=null&&serverData.getLists().size()>0) {
                        classProducts.addAll(serverData.getLists());
                        classProducts.get(0).setSelect(true);
                        classAdapter.notifyDataSetChanged();
                        categoryCode = classProducts.get(0).getCode();
                        getCardsCategoryProperties();
                    }
                }
            }
        });
    }

    private void getCardsCategoryProperties() {
        aq.action(new Action<BaseListModel<BillProduct>>() {

            @Override
            public BaseListModel<BillProduct> action() {
                return BillService.getInstance().getCardsCategoryProperties(categoryCode);
            }

            @Override
            public void callback(int i, String url, BaseListModel<BillProduct> serverData, AjaxStatus status) {
                if (i==0) {
                    if (serverData != null) {
                        // Unlike the product version, this callback clears the series list itself
                        // before filling it.
                        seriesProducts.clear();
                        if (serverData.getLists() != null) {
                            seriesProducts.addAll(serverData.getLists());
                        }
                        BillProduct billProduct1 = new BillProduct();
                        billProduct1.setObj_name("全部");
                        billProduct1.setCode("");
                        billProduct1.setSelect(true);
                        seriesProducts.add(0, billProduct1);
                        seriesAdapter.notifyDataSetChanged();
                        propertyCode = seriesProducts.get(0).getCode();
                        products.clear();
                        getOrderList();
                    }
                }
            }
        });
    }

    private void getOrderList() {
        aq.action(new Action<BaseListModel<BillProduct>>() {

            @Override
            public BaseListModel<BillProduct> action() {
                // Items are filtered by category, the member card code from the intent, the type
                // and the series; with the "全部" entry selected the series code is "".
                return BillService.getInstance().getOrderList(categoryCode,objMemberCardCode,type,propertyCode);
            }

            @Override
            public void callback(int i, String url, BaseListModel<BillProduct> serverData, AjaxStatus status) {
                if (i==0) {
                    if (serverData != null&&serverData.getLists()!=null&&serverData.getLists().size()>0) {
                        // The results are appended, so every caller clears products before
                        // starting this request.
                        products.addAll(serverData.getLists());
                        productAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Category list; it keeps exactly one entry selected after a tap and reloads the series for
     * that entry.
     */
    class ClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BillCheckProductActivity.this).inflate(R.layout.item_bill_class, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_name.setText(Strings.text(classProducts.get(position).getObj_name()));
            // The selected row gets a white background and the highlight text colour; the others
            // get the plain colours.
            if (classProducts.get(position).isSelect()) {
                normalHolder.ll_content.setBackgroundColor(getResources().getColor(R.color.white));
                normalHolder.tv_name.setTextColor(getResources().getColor(R.color.bill_tab_select));
            } else {
                normalHolder.ll_content.setBackgroundColor(getResources().getColor(R.color.empty_color));
                normalHolder.tv_name.setTextColor(getResources().getColor(R.color.form_name));
            }
            normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the category that is already selected does nothing, which avoids a
                    // needless reload.
                    if (classProducts.get(position).isSelect()) {
                        return;
                    }
                    // All flags are cleared before one is set, so only one category stays
                    // selected.
                    for (int i = 0; i < classProducts.size(); i++) {
                        classProducts.get(i).setSelect(false);
                    }
                    classProducts.get(position).setSelect(true);
                    notifyDataSetChanged();
                    // The category code is set before the series request starts, because that
                    // request reads the field when it runs.
                    categoryCode = classProducts.get(position).getCode();
                    // The lists below this one are emptied and redrawn at once, so items from the
                    // old category are not shown while the new ones load.
                    seriesProducts.clear();
                    products.clear();
                    seriesAdapter.notifyDataSetChanged();
                    productAdapter.notifyDataSetChanged();
                    // The series request is chosen by type, in the same way as the first load in
                    // initViews.
                    if (type.equals("PRODUCT")) {
                        getGoodsTypeProperties();
                    } else {
                        getCardsCategoryProperties();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return classProducts.size();
        }

        public class NormalHolder extends RecyclerView.ViewHolder {

            private final TextView tv_name;
            private final LinearLayout ll_content;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                ll_content = itemView.findViewById(R.id.ll_content);
            }
        }
    }

    /**
     * Horizontal series strip; a tap changes only propertyCode and reloads the items, keeping the
     * current category.
     */
    class SeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BillCheckProductActivity.this).inflate(R.layout.item_bill_series, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_name.setText(Strings.text(seriesProducts.get(position).getObj_name()));
            // Only the text colour marks the selection here, with no background change.
            if (seriesProducts.get(position).isSelect()) {
                normalHolder.tv_name.setTextColor(getResources().getColor(R.color.bill_tab_select));
            } else {
                normalHolder.tv_name.setTextColor(getResources().getColor(R.color.form_name));
            }
            normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the series that is already selected does nothing.
                    if (seriesProducts.get(position).isSelect()) {
                        return;
                    }
                    for (int i = 0; i < seriesProducts.size(); i++) {
                        seriesProducts.get(i).setSelect(false);
                    }
                    seriesProducts.get(position).setSelect(true);
                    notifyDataSetChanged();
                    // With the "全部" entry this sets propertyCode to "".
                    propertyCode = seriesProducts.get(position).getCode();
                    products.clear();
                    productAdapter.notifyDataSetChanged();
                    getOrderList();
                }
            });
        }

        @Override
        public int getItemCount() {
            return seriesProducts.size();
        }

        public class NormalHolder extends RecyclerView.ViewHolder {

            private final TextView tv_name;
            private final LinearLayout ll_content;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                ll_content = itemView.findViewById(R.id.ll_content);
            }
        }
    }

    /**
     * Item grid; its price and duration display depend on type, and a tap returns the item to the
     * caller.
     */
    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BillCheckProductActivity.this).inflate(R.layout.item_bill_product, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_product_name.setText(Strings.text(products.get(position).getObjName()));
            // This line always shows the price field, and the second price line below shows a
            // market or origin price chosen by type.
            normalHolder.tv_product_money_vip.setText("¥"+Strings.textMoneyByYuan(products.get(position).getPrice()));
            // PRODUCT shows the origin price, COURSECARD shows the course market price, and any
            // other type shows the service market price.
            if (type.equals("PRODUCT")) {
                normalHolder.tv_product_money.setText("¥"+Strings.textMoneyByYuan(products.get(position).getOriginPrice()));
            } else if (type.equals("COURSECARD")) {
                normalHolder.tv_product_money.setText("¥"+Strings.textMoneyByYuan(products.get(position).getCourseMarketPrice()));
            } else {
                normalHolder.tv_product_money.setText("¥"+Strings.textMoneyByYuan(products.get(position).getServiceMarketPrice()));
            }
            // Items without a cover show the default card icon in place of a remote image.
            if (!Strings.isNull(products.get(position).getCover())) {
                aq.id(normalHolder.riv_head).image(products.get(position).getCover());
            } else {
                aq.id(normalHolder.riv_head).image(R.drawable.default_card_icon);
            }
            // Duration in minutes is shown only for non-product types.
            if (type.equals("PRODUCT")) {
                normalHolder.tv_product_time.setVisibility(View.GONE);
            } else {
                normalHolder.tv_product_time.setVisibility(View.VISIBLE);
                normalHolder.tv_product_time.setText(Strings.text(products.get(position).getCourseDuration())+"分钟");
            }
            normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // COURSECARD is passed on as purchase type "COURSE"; every other type is
                    // passed on unchanged.
                    if(type.equals("COURSECARD")){
                        products.get(position).setPurchaseType("COURSE");
                    }else{
                        products.get(position).setPurchaseType(type);
                    }
                    // The chosen item goes back under the "billProduct" key with RESULT_OK, and
                    // the screen closes, so the caller reads it in its result handler.
                    intent.putExtra("billProduct", (Serializable) products.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        public class NormalHolder extends RecyclerView.ViewHolder {

            private final TextView tv_product_name;
            private final RoundImageView riv_head;
            private final TextView tv_product_time;
            private final TextView tv_product_money;
            private final LinearLayout ll_content;
            private final TextView tv_product_money_vip;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_product_name = itemView.findViewById(R.id.tv_product_name);
                riv_head = itemView.findViewById(R.id.riv_head);
                tv_product_time = itemView.findViewById(R.id.tv_product_time);
                tv_product_money = itemView.findViewById(R.id.tv_product_money);
                ll_content = itemView.findViewById(R.id.ll_content);
                tv_product_money_vip = itemView.findViewById(R.id.tv_product_money_vip);
            }
        }
    }
}
