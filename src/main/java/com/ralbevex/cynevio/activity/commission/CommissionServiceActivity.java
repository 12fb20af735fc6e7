/*
 * Shows two tabs of job types, a list of categories for the current type and a list of products
 * for the selected category, then passes the shops, the chosen category and the job type on to the
 * next screen. Control runs from a tab to getTypes, which loads categories for jobType, selects
 * the first and calls getCourseCards; tapping a category does the same from that category. Both
 * adapters read the shared categories and products lists, and the category code and name fields
 * carry the current selection into every outgoing Bundle. A request counter lets only the latest
 * product load update the screen.
 */
package com.ralbevex.cynevio.activity.commission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.google.android.material.tabs.TabLayout;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ScoreService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommissionServiceActivity extends BaseAc{
    private TabLayout tl_tab;
    private RecyclerView rv_service;
    private RecyclerView rv_class;
    private TextView tv_num;
    private TextView tv_key_assignment;
    private ClassAdapter classAdapter;
    private ServiceAdapter serviceAdapter;
    /**
     * Replaced in initViews by the "shop" intent extra, so it is null when the extra is absent; it
     * is forwarded as-is in every Bundle this screen sends.
     */
    private List<Shop> shops = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();
    private List<Product> products = new ArrayList<>();
    /**
     * Job type sent to getCategoryProperties; it starts at the code bound to the first tab, which
     * TabLayout selects when that tab is added, and the tab listener switches it.
     */
    private String jobType = "MEIFAQU";
    private String categoryPropertiesCode = "";//分类
    private String categoryPropertiesName = "";//分类名称
    /**
     * Counts product requests; each getCourseCards call takes the next value, and a callback whose
     * value is no longer the latest is dropped.
     */
    private int courseRequestId;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commission_service);
        // The cast relies on the sender putting a List<Shop> under "shop"; CommissionShopActivity
        // sends either its whole shop list or a one-element list.
        shops = (List<Shop>) getIntent().getSerializableExtra("shop");
        // Title is the fixed all-shops text for more than one shop and the shop's name for exactly
        // one; a null or empty list leaves the title unchanged.
        if (shops!=null&&shops.size()>1 ){
            setTitle("全部门店");
        }else if (shops!=null&&!shops.isEmpty()) {
            setTitle(shops.get(0).getName());
        }
        initView();
    }
    private void initView(){
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        rv_service = (RecyclerView) findViewById(R.id.rv_service);
        rv_class = (RecyclerView) findViewById(R.id.rv_class);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_key_assignment = (TextView) findViewById(R.id.tv_key_assignment);
        // onTabSelected matches tabs by their text, so these labels must stay equal to the strings
        // compared there.
        tl_tab.addTab(tl_tab.newTab().setText("美发项目"));
        tl_tab.addTab(tl_tab.newTab().setText("美容项目"));
        tl_tab.setTabGravity(TabLayout.GRAVITY_FILL);
        tl_tab.setTabMode(TabLayout.MODE_FIXED);
        classAdapter = new ClassAdapter();
        LinearLayoutManager manager3 = new LinearLayoutManager(this);
        rv_class.setLayoutManager(manager3);
        rv_class.setAdapter(classAdapter);
        rv_class.setNestedScrollingEnabled(false);
        serviceAdapter = new ServiceAdapter();
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        rv_service.setLayoutManager(manager2);
        rv_service.setAdapter(serviceAdapter);
        rv_service.setNestedScrollingEnabled(false);
        // The listener is added after both tabs exist, so the automatic selection of the first tab
        // does not fire it; initView therefore calls getTypes itself at the end.
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab){
                // Each selection resets jobType and reloads categories, which in turn resets the
                // category selection and the product list.
                if (tab.getText().equals("美发项目")){
                    jobType = "MEIFAQU";
                    getTypes();
                }else if (tab.getText().equals("美容项目")){
                    jobType = "MEIRONGQU";
                    getTypes();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab){}
            @Override
            public void onTabReselected(TabLayout.Tab tab){}
        });
        // One-click path: opens the scheme screen with isKey true and the current category and job
        // type, but with no product.
        tv_key_assignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("shop", (Serializable) shops);
                bundle.putBoolean("isKey",true);
                bundle.putString("categoryPropertiesCode", categoryPropertiesCode);
                bundle.putString("categoryPropertiesName", categoryPropertiesName);
                bundle.putString("jobType", jobType);
                GoPageUtil.goPage(CommissionServiceActivity.this, DistributionSchemeActivity.class, bundle);
                UIUtils.anim2Left(CommissionServiceActivity.this);
            }
        });
        getTypes();
    }

    /**
     * Binds the products list; a row tap opens the staff screen for MEIFAQU and the scheme screen
     * for any other job type.
     */
    class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(CommissionServiceActivity.this).inflate(R.layout.item_service, parent, false);
            return new NormalHolder(view);
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_name.setText(Strings.text(products.get(position).getName()));
            normalHolder.tv_product_time.setText(Strings.text(products.get(position).getDuration())+"分钟");
            // When Strings.isNull reports no cover, the bundled default icon is set instead, so
            // both branches set an image and a recycled row does not keep another product's
            // picture.
            if (!Strings.isNull(products.get(position).getCover())) {
                aq.id(normalHolder.riv_head).image(products.get(position).getCover());
            }else {
                aq.id(normalHolder.riv_head).image(R.drawable.default_card_icon);
            }
            normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shop", (Serializable) shops);
                    bundle.putSerializable("product", (Serializable) products.get(position));
                    bundle.putString("categoryPropertiesCode", categoryPropertiesCode);
                    bundle.putString("categoryPropertiesName", categoryPropertiesName);
                    bundle.putString("jobType", jobType);
                    // Only MEIFAQU goes through CommissionStaffActivity; every other type opens
                    // DistributionSchemeActivity with isKey false, unlike the one-click button,
                    // which sends true.
                    if (jobType.equals("MEIFAQU")){
                        GoPageUtil.goPage(CommissionServiceActivity.this, CommissionStaffActivity.class, bundle);
                    }else {
                        bundle.putBoolean("isKey",false);
                        GoPageUtil.goPage(CommissionServiceActivity.this, DistributionSchemeActivity.class, bundle);
                    }
                    UIUtils.anim2Left(CommissionServiceActivity.this);
                }
            });
        }
        @Override
        public int getItemCount(){
            return products.size();
        }

        public class NormalHolder extends RecyclerView.ViewHolder {
            private final TextView tv_name;
            private final TextView tv_product_time;
            private final LinearLayout ll_content;
            private final RoundImageView riv_head;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_product_time = (TextView) itemView.findViewById(R.id.tv_product_time);
                ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
                riv_head = (RoundImageView) itemView.findViewById(R.id.riv_head);
            }
        }
    }
    /**
     * Binds the categories list and highlights the entry whose isSelect is set; the selection is
     * stored on the Category objects themselves and only one is set at a time.
     */
    class ClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(CommissionServiceActivity.this).inflate(R.layout.item_bill_class, parent, false);
            return new NormalHolder(view);
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_name.setText(Strings.text(categories.get(position).getObjName()));
            if (categories.get(position).isSelect()){
                normalHolder.ll_content.setBackgroundColor(getResources().getColor(R.color.white));
                normalHolder.tv_name.setTextColor(getResources().getColor(R.color.bill_tab_select));
            }else {
                normalHolder.ll_content.setBackgroundColor(getResources().getColor(R.color.empty_color));
                normalHolder.tv_name.setTextColor(getResources().getColor(R.color.form_name));
            }
            normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected returns early, so it does not clear
                    // and reload the products.
                    if (categories.get(position).isSelect())return;
                    // Every flag is cleared before the tapped one is set, so exactly one category
                    // stays selected.
                    for (int i=0;i<categories.size();i++){
                        categories.get(i).setSelect(false);
                    }
                    categories.get(position).setSelect(true);
                    notifyDataSetChanged();
                    categoryPropertiesCode = categories.get(position).getCode();
                    categoryPropertiesName = categories.get(position).getObjName();
                    // Products are cleared and the list redrawn before the request, so old rows
                    // vanish while loading; getCourseCards then appends to this empty list.
                    products.clear();
                    serviceAdapter.notifyDataSetChanged();
                    getCourseCards();
                }
            });
        }
        @Override
        public int getItemCount(){
            return categories.size();
        }

        public class NormalHolder extends RecyclerView.ViewHolder {
            private final TextView tv_name;
            private final LinearLayout ll_content;
            public NormalHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            }
        }
    }

    /** 获取类型 */
    private void getTypes(){
        // action() produces the result that callback() receives together with a status code i;
        // only code 0 with a non-empty list is used, otherwise categories, products and the
        // selection stay as they were.
        aq.action(new Action<BaseListModel<Category>>() {
            @Override
            public BaseListModel<Category> action() {
                return ScoreService.getInstance().getCategoryProperties(jobType);
            }
            @Override
            public void callback(int i, String s, BaseListModel<Category> categoryBaseListModel, AjaxStatus ajaxStatus) {
                if(i == 0 && categoryBaseListModel != null && categoryBaseListModel.getLists() != null && categoryBaseListModel.getLists().size() > 0){
                    categories.clear();
                    categories.addAll(categoryBaseListModel.getLists());
                    // The first category becomes the current selection, and its code and name
                    // drive the product load below.
                    categories.get(0).setSelect(true);
                    classAdapter.notifyDataSetChanged();
                    categoryPropertiesCode = categories.get(0).getCode();
                    categoryPropertiesName = categories.get(0).getObjName();
                    products.clear();
                    serviceAdapter.notifyDataSetChanged();
                    getCourseCards();
                }
            }
        });
    }
    /** 获取项目 */
    private void getCourseCards(){
        // Pre-increment gives this request a new id: with courseRequestId at 3 this request takes
        // 4, and if another category is tapped before the reply, the counter reaches 5 and this
        // callback returns at the check below.
        final int requestId = ++courseRequestId;
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                // categoryPropertiesCode is read when action() runs, and that is the category the
                // list is loaded for.
                return ScoreService.getInstance().getCourseCards(categoryPropertiesCode);
            }
            @Override
            public void callback(int i, String s, BaseListModel<Product> productBaseListModel, AjaxStatus ajaxStatus) {
                if (requestId != courseRequestId) return;
                if(i == 0 && productBaseListModel != null && productBaseListModel.getLists() != null && productBaseListModel.getLists().size() > 0){
                    // Appends only. Callers clear products first, so size() is the count for the
                    // current category. On failure or an empty result, the list is not updated.
                    products.addAll(productBaseListModel.getLists());
                    serviceAdapter.notifyDataSetChanged();
                }
                // The count is written on every accepted callback, failures included, so a failed
                // or empty load shows 0 because products was cleared beforehand.
                tv_num.setText("共"+products.size()+"条");
            }
        });
    }
}
