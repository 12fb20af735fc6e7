/*
 * Shows a second-level breakdown of one of seven analysis figures, chosen by the integer "type"
 * extra: income, cost, order count, customer count, appointments, performance and commission.
 * initViews reads the extras, and initView sets up the summary cells, column headers and tabs for
 * that type before starting a load. Cost (type 1) loads through getShopCostDetail into the
 * analyzeInAndOuts list, and every other type loads through details() into the detail object.
 * initData writes the summary figures from detail and ends in setEmpty, which switches between the
 * empty view and the list and refreshes the inner Adapter. The tab listeners change the shared
 * fields type, tabType, tabTypeThree and cardType, and setEmpty, getItemCount and onBindViewHolder
 * read them, so all of these must agree on which list is showing.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.android.material.tabs.TabLayout;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.AnalyzeInAndOut;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 经营分析二级明细
 */
public class IncomeDetailActivity extends BaseAc implements View.OnClickListener {
    /**
     * Both requests send these values as they stand. When an extra is missing, initView puts
     * today's date only on the label and leaves the field as read from the intent. For types 5 and
     * 6 a date picker can later assign it.
     */
    private String startDate, endDate;//开始时间,结束时间
    private TextView start_time_text_view, end_time_text_view;//开始时间,结束时间
    /**
     * Starts on the value for the first cost tab, which the TabLayout selects by itself, so the
     * first getShopCostDetail call matches the visible tab. The bottom tab listener changes it,
     * and the adapter picks its row layout from it.
     */
    private String cardType = "YUANZHUANG";//成本类型:YUANZHUANG,YIHAOPIN,RICHANG,RENGONG
    /**
     * For types 5 and 6 it stays this fresh instance with an empty code. Otherwise it is replaced
     * by the serializable extra, so callers opening types 0 to 4 must pass it: its payee type is
     * read for types 0 and 2, its cost totals for type 1, and its code or shop code by the
     * requests.
     */
    private AnalyzeInAndOut analyzeInAndOut = new AnalyzeInAndOut();//经营分析
    /**
     * Holds the last successful details() response. A failed request leaves the previous value in
     * place. initData, setEmpty, getItemCount and onBindViewHolder all read their lists and totals
     * from this object.
     */
    private AnalyzeInAndOut detail = new AnalyzeInAndOut();//明细数据
    private Adapter adapter;
    /**
     * Assigned only in initViews, so it stays fixed for the life of the activity. It selects the
     * initView layout branch, which request runs, and which branch of setEmpty, getItemCount and
     * onBindViewHolder applies.
     */
    private int type = 0;//0:总收入，1：总成本，2：总单量，3：总客数，4：总预约，5：总业绩，6：总提成
    /**
     * Indexes the list on show. For types 0, 2 and 3, values 0 to 2 pick project, product or
     * member rows. For type 4, values 0 to 4 pick the five appointment states. initView presets it
     * to match the first tab, because the listener that normally sets it is added after the tabs
     * exist and so misses the automatic first selection.
     */
    private int tabType = 0;//底部选中的标签
    /**
     * Only type 3 uses it. It chooses which grouping object (getGender, getOldAndNew or
     * getSankeOrm) initData copies into the nine summary cells.
     */
    private int tabTypeThree = 0;//顶部选中的标签
    /**
     * Rows for the cost tabs, used only by type 1. Each accepted getShopCostDetail response
     * replaces it, and getItemCount returns its size directly.
     */
    private List<AnalyzeInAndOut> analyzeInAndOuts = new ArrayList<>();//商品/辅料/日常/人工
    /**
     * tl_tab is the bottom category bar, which types 5 and 6 hide. tl_tab_top is made visible only
     * for types 3 and 4.
     */
    private TabLayout tl_tab, tl_tab_top;
    private RecyclerView rv_list;

    /**
     * 活动初始化
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A missing "type" extra falls back to 0, the income breakdown.
        setContentView(R.layout.activity_income_detail);
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        type = getIntent().getIntExtra("type", 0);

        //业绩，提成跳进参数为空
        if (type == 5) {
            // Types 5 and 6 do not receive the serializable extra, so details() is called with
            // this empty code instead of an item code.
            analyzeInAndOut.setCode("");
            setTitle("业绩详情");
        } else if (type == 6) {
            analyzeInAndOut.setCode("");
            setTitle("提成详情");
        } else {
            analyzeInAndOut = (AnalyzeInAndOut) getIntent().getSerializableExtra("analyzeInAndOut");
            setTitle("明细详情");
            // details() always sends getCode(), so for appointments the code is filled from the
            // shop code before any request is made.
            if (type == 4) {
                analyzeInAndOut.setCode(analyzeInAndOut.getShopCode());
            }
        }

        // Runs after setContentView, because initView looks up views from the inflated layout.
        initView();
    }

    /**
     * UI初始化
     */
    private void initView() {
        start_time_text_view = findViewById(R.id.start_time_text_view);
        end_time_text_view = findViewById(R.id.end_time_text_view);
        rv_list = findViewById(R.id.rv_list);
        tl_tab = findViewById(R.id.tl_tab);
        tl_tab_top = findViewById(R.id.tl_tab_top);

        // Strings.isNull chooses between the passed date and today's date from longToDate. Only
        // the label gets the fallback; startDate itself is not assigned here.
        if (Strings.isNull(startDate)) {
            start_time_text_view.setText(Strings.longToDate(System.currentTimeMillis(), true));
        } else {
            start_time_text_view.setText(startDate);
        }

        if (Strings.isNull(endDate)) {
            end_time_text_view.setText(Strings.longToDate(System.currentTimeMillis(), true));
        } else {
            end_time_text_view.setText(endDate);
        }

        //收入明细
        if (type == 0) {
            aq.id(R.id.tv_income_name).text("总收入(元)");
            //角色
            if (analyzeInAndOut.getPayeeType().equals("COMPANY")) {
                // For a COMPANY payee, ll_one and two separator lines are hidden and only the "商品"
                // and "惠员" tabs exist. tabType therefore starts at 1, matching the "商品" tab that
                // TabLayout selects automatically.
                aq.id(R.id.ll_one).gone();
                aq.id(R.id.ll_two_line).gone();
                aq.id(R.id.ll_three_line).gone();
                tabType = 1;
                tl_tab.addTab(tl_tab.newTab().setText("商品"));
                tl_tab.addTab(tl_tab.newTab().setText("惠员"));
            } else {
                // Other payees get the "项目" and "商品" tabs with tabType 0 for the first one, and
                // the three labelled cells show project figures.
                aq.id(R.id.ll_three_line).gone();
                aq.id(R.id.tv_one_name).text("美发项目");
                aq.id(R.id.tv_two_name).text("美容项目");
                aq.id(R.id.tv_three_name).text("项目合计");
                tabType = 0;
                tl_tab.addTab(tl_tab.newTab().setText("项目"));
                tl_tab.addTab(tl_tab.newTab().setText("商品"));
            }
        } else if (type == 1) {
            //成本明细
            aq.id(R.id.tv_list_one).visible();
            // Cost shows the first and sixth list columns and a fourth summary cell. The header
            // starts on the product/consumable layout that matches the initial cardType.
            aq.id(R.id.tv_list_six).visible();
            aq.id(R.id.ll_two_line).gone();
            aq.id(R.id.ll_three_line).gone();

            aq.id(R.id.tv_income_name).text("总成本(元)");
            aq.id(R.id.tv_one_name).text("商品");
            aq.id(R.id.tv_two_name).text("辅料");
            aq.id(R.id.tv_three_name).text("日常");
            aq.id(R.id.ll_four1).visible();
            aq.id(R.id.tv_four1_name).text("人工");
            tl_tab.addTab(tl_tab.newTab().setText("商品"));
            tl_tab.addTab(tl_tab.newTab().setText("辅料"));
            tl_tab.addTab(tl_tab.newTab().setText("日常"));
            tl_tab.addTab(tl_tab.newTab().setText("人工"));
            aq.id(R.id.tv_list_one).text("单位");
            aq.id(R.id.tv_list_two).text("净含量");
            aq.id(R.id.tv_list_three).text("已用含量");
            aq.id(R.id.tv_list_four).text("数量");
            aq.id(R.id.tv_list_five).text("已用成本");
            aq.id(R.id.tv_list_six).text("占比(%)");

            // The cost summary comes straight from the object passed in, not from a request, so
            // these cells do not change when cost tabs switch.
            aq.id(R.id.tv_income).text("￥" + Strings.textMoneyByYuan(analyzeInAndOut.getTotalCost()));
            aq.id(R.id.tv_one).text(Strings.textMoneyByYuan(analyzeInAndOut.getYzCost()));
            aq.id(R.id.tv_two).text(Strings.textMoneyByYuan(analyzeInAndOut.getYhpCost()));
            aq.id(R.id.tv_three).text(Strings.textMoneyByYuan(analyzeInAndOut.getRcCost()));
            aq.id(R.id.tv_four1).text(Strings.textMoneyByYuan(analyzeInAndOut.getRgCost()));
        } else if (type == 2) {
            // Order count reuses the income layout. Values are plain text counts instead of money,
            // and non-company payees get a third "惠员" tab filling tv_seven to tv_nine.
            aq.id(R.id.tv_income_name).text("总单量(单)");
            aq.id(R.id.tv_list_four).text("单量(单)");
            //角色
            if (analyzeInAndOut.getPayeeType().equals("COMPANY")) {
                // Same company layout as income: tabType 1 so the first tab "商品" maps to the
                // product list.
                aq.id(R.id.ll_one).gone();
                aq.id(R.id.ll_two_line).gone();
                aq.id(R.id.ll_three_line).gone();
                tabType = 1;
                tl_tab.addTab(tl_tab.newTab().setText("商品"));
                tl_tab.addTab(tl_tab.newTab().setText("惠员"));
            } else {
                aq.id(R.id.tv_one_name).text("美发项目");
                aq.id(R.id.tv_two_name).text("美容项目");
                aq.id(R.id.tv_three_name).text("项目合计");
                tabType = 0;
                tl_tab.addTab(tl_tab.newTab().setText("项目"));
                tl_tab.addTab(tl_tab.newTab().setText("商品"));
                tl_tab.addTab(tl_tab.newTab().setText("惠员"));
            }
        } else if (type == 3) {
            // Customer count adds a top bar of three groupings. Picking one re-runs initData with
            // tabTypeThree, while the bottom bar switches lists as in income.
            aq.id(R.id.tv_income_name).text("总客数(人)");
            aq.id(R.id.tv_one_name).text("美发项目");
            aq.id(R.id.tv_two_name).text("美容项目");
            aq.id(R.id.tv_three_name).text("项目合计");

            // Both bars start with their first tab selected, which fits tabTypeThree 0 and tabType
            // 0.
            aq.id(R.id.tl_tab_top).visible();
            tl_tab_top.addTab(tl_tab_top.newTab().setText("男客/女客"));
            tl_tab_top.addTab(tl_tab_top.newTab().setText("新客/老客"));
            tl_tab_top.addTab(tl_tab_top.newTab().setText("散客/惠员"));
            tl_tab_top.setTabGravity(TabLayout.GRAVITY_FILL);
            tl_tab_top.setTabMode(TabLayout.MODE_FIXED);
            tl_tab.addTab(tl_tab.newTab().setText("项目"));
            tl_tab.addTab(tl_tab.newTab().setText("商品"));
            tl_tab.addTab(tl_tab.newTab().setText("惠员"));

            // Seven header columns, matching the seven cells onBindViewHolder fills for type 3.
            aq.id(R.id.tv_list_one).visible();
            aq.id(R.id.tv_list_six).visible();
            aq.id(R.id.tv_list_seven).visible();
            aq.id(R.id.tv_list_one).text("类型");
            aq.id(R.id.tv_list_two).text("男客");
            aq.id(R.id.tv_list_three).text("女客");
            aq.id(R.id.tv_list_four).text("新客");
            aq.id(R.id.tv_list_five).text("老客");
            aq.id(R.id.tv_list_six).text("散客");
            aq.id(R.id.tv_list_seven).text("惠员");
        } else if (type == 4) {
            // Appointments show hair/beauty counts for five states in five cells. The single top
            // tab does nothing, because the top listener only reacts for type 3.
            aq.id(R.id.tv_income_name).text("总预约(个)");
            aq.id(R.id.tv_one_name).text("待到店");
            aq.id(R.id.tv_two_name).text("已到店");
            aq.id(R.id.tv_three_name).text("已开单");
            aq.id(R.id.tv_four_name).text("已完成");
            aq.id(R.id.tv_five_name).text("已取消");
            aq.id(R.id.tv_list_five).text("人数");
            aq.id(R.id.ll_three_line).gone();
            // INVISIBLE rather than GONE, so ll_six keeps its space in the layout.
            aq.id(R.id.ll_six).invisible();

            // These two header columns are removed because onBindViewHolder hides tv_three and
            // tv_four in every appointment row.
            aq.id(R.id.tv_list_three).gone();
            aq.id(R.id.tv_list_four).gone();

            aq.id(R.id.tl_tab_top).visible();
            tl_tab_top.addTab(tl_tab_top.newTab().setText("美发/美容"));
            tl_tab_top.setTabGravity(TabLayout.GRAVITY_FILL);
            tl_tab_top.setTabMode(TabLayout.MODE_FIXED);

            // The five state tabs map in order to tabType 0 to 4 through their labels in the
            // bottom listener.
            tl_tab.addTab(tl_tab.newTab().setText("待到店"));
            tl_tab.addTab(tl_tab.newTab().setText("已到店"));
            tl_tab.addTab(tl_tab.newTab().setText("已开单"));
            tl_tab.addTab(tl_tab.newTab().setText("已完成"));
            tl_tab.addTab(tl_tab.newTab().setText("已取消"));
        } else if (type == 5) {
            // Performance has a single list, so the category bar is hidden and tabType is never
            // used.
            aq.id(R.id.ll_three).gone();
            aq.id(R.id.ll_two_line).gone();
            aq.id(R.id.ll_three_line).gone();
            aq.id(tl_tab).gone();
            aq.id(R.id.tv_income_name).text("总业绩(元)");
            aq.id(R.id.tv_list_four).text("业绩(元)");
        } else if (type == 6) {
            // Commission hides more rows and the second header column, matching onBindViewHolder
            // hiding tv_two for type 6.
            aq.id(R.id.line).gone();
            aq.id(R.id.ll_one_line).gone();
            aq.id(R.id.ll_two_line).gone();
            aq.id(R.id.ll_three_line).gone();
            aq.id(R.id.tv_list_two).gone();
            aq.id(tl_tab).gone();
            aq.id(R.id.tv_income_name).text("总提成(元)");
            aq.id(R.id.tv_list_four).text("提成(元)");
        }
        // Applied for every type, after that type's tabs have been added.
        tl_tab.setTabGravity(TabLayout.GRAVITY_FILL);
        tl_tab.setTabMode(TabLayout.MODE_FIXED);

        // Only performance and commission let the user change the range here. Other types keep the
        // range they were opened with.
        if (type == 5 || type == 6) {
            start_time_text_view.setOnClickListener(this);
            end_time_text_view.setOnClickListener(this);
        }

        // The adapter must exist before any request starts, because both callbacks and setEmpty
        // call notifyDataSetChanged on it.
        adapter = new Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(IncomeDetailActivity.this);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(adapter);
        rv_list.setNestedScrollingEnabled(false);

        //底部切换
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Income-style and appointment labels share the same indices; for example "商品" and
                // "已到店" both give 1. setEmpty then redraws without a new request, because detail
                // already holds every tab's list.
                if (type == 0 || type == 2 || type == 3 || type == 4) {
                    if (tab.getText().equals("项目") || tab.getText().equals("待到店")) {
                        tabType = 0;
                        setEmpty();
                    } else if (tab.getText().equals("商品") || tab.getText().equals("已到店")) {
                        tabType = 1;
                        setEmpty();
                    } else if (tab.getText().equals("惠员") || tab.getText().equals("已开单")) {
                        tabType = 2;
                        setEmpty();
                    } else if (tab.getText().equals("已完成")) {
                        tabType = 3;
                        setEmpty();
                    } else if (tab.getText().equals("已取消")) {
                        tabType = 4;
                        setEmpty();
                    }
                } else if (type == 1) {
                    // Each cost tab sets cardType before calling getShopCostDetail, which captures
                    // it at call time and checks it in the callback. The header columns are
                    // restored as well as hidden, because the previous tab may have hidden them.
                    if (tab.getText().equals("商品")) {
                        //成品
                        cardType = "YUANZHUANG";
                        aq.id(R.id.tv_list_one).visible();
                        aq.id(R.id.tv_list_five).visible();
                        aq.id(R.id.tv_list_six).visible();
                        aq.id(R.id.tv_list_one).text("单位");
                        aq.id(R.id.tv_list_two).text("净含量");
                        aq.id(R.id.tv_list_three).text("已用含量");
                        aq.id(R.id.tv_list_four).text("数量");
                        aq.id(R.id.tv_list_five).text("已用成本");
                        aq.id(R.id.tv_list_six).text("占比(%)");
                        getShopCostDetail();
                    } else if (tab.getText().equals("辅料")) {
                        //耗材
                        cardType = "YIHAOPIN";
                        aq.id(R.id.tv_list_one).visible();
                        aq.id(R.id.tv_list_five).visible();
                        aq.id(R.id.tv_list_six).visible();
                        aq.id(R.id.tv_list_one).text("单位");
                        aq.id(R.id.tv_list_two).text("净含量");
                        aq.id(R.id.tv_list_three).text("已用含量");
                        aq.id(R.id.tv_list_four).text("数量");
                        aq.id(R.id.tv_list_five).text("已用成本");
                        aq.id(R.id.tv_list_six).text("占比(%)");
                        getShopCostDetail();
                    } else if (tab.getText().equals("日常")) {
                        //日常
                        cardType = "RICHANG";
                        // Daily and labour rows use only three data columns after the name, so the
                        // first, fifth and sixth headers are hidden.
                        aq.id(R.id.tv_list_one).gone();
                        aq.id(R.id.tv_list_five).gone();
                        aq.id(R.id.tv_list_six).gone();
                        aq.id(R.id.tv_list_two).text("数量");
                        aq.id(R.id.tv_list_three).text("金额");
                        aq.id(R.id.tv_list_four).text("占比");
                        getShopCostDetail();
                    } else if (tab.getText().equals("人工")) {
                        //人工
                        cardType = "RENGONG";
                        aq.id(R.id.tv_list_one).gone();
                        aq.id(R.id.tv_list_five).gone();
                        aq.id(R.id.tv_list_six).gone();
                        aq.id(R.id.tv_list_two).text("项目数量");
                        aq.id(R.id.tv_list_three).text("提成(元)");
                        aq.id(R.id.tv_list_four).text("占比(%)");
                        getShopCostDetail();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //顶部切换
        tl_tab_top.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only type 3 has groupings. No request is made; initData reads another grouping
                // from the detail already loaded.
                if (type == 3) {
                    if (tab.getText().equals("男客/女客")) {
                        tabTypeThree = 0;
                        initData();
                    } else if (tab.getText().equals("新客/老客")) {
                        tabTypeThree = 1;
                        initData();
                    } else if (tab.getText().equals("散客/惠员")) {
                        tabTypeThree = 2;
                        initData();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // First load. Cost needs the shop-and-category list request, and every other type uses
        // details().
        if (type != 1) {
            details();
        } else {
            //成本
            getShopCostDetail();
        }
    }

    /**
     * 二级明细
     */
    private void details() {
        // aq.action passes what action() returns to callback together with a code. Only code 0
        // with a non-null object replaces detail; otherwise the summary and list keep their
        // previous content.
        aq.action(new Action<AnalyzeInAndOut>() {
            @Override
            public AnalyzeInAndOut action() {
                // The type is sent so the response carries the breakdown this screen expects. Date
                // fields go exactly as held, possibly as read from the intent.
                return AnalyzeService.getInstance().details(analyzeInAndOut.getCode(), startDate, endDate, type);
            }

            @Override
            public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    detail = object;
                    initData();
                }
            }
        });
    }

    /**
     * 门店成本明细
     */
    private void getShopCostDetail() {
        // Snapshot of the category at request time, so the callback can tell whether the user has
        // switched tabs since.
        final String requestCardType = cardType;
        aq.action(new Action<BaseListModel<AnalyzeInAndOut>>() {
            @Override
            public BaseListModel<AnalyzeInAndOut> action() {
                // Keyed by getShop_code rather than getCode, together with the captured category.
                return AnalyzeService.getInstance().getShopCostDetail(analyzeInAndOut.getShop_code(), startDate, endDate, requestCardType);
            }

            @Override
            public void callback(int code, String url, BaseListModel<AnalyzeInAndOut> object, AjaxStatus status) {
                // A response for a category that is no longer selected is ignored.
                if (!requestCardType.equals(cardType)) {
                    return;
                }
                // Cleared before the result check, so a failed request (non-zero code) ends with
                // an empty list after the notify. Empty/list visibility keeps its previous state
                // in that case.
                analyzeInAndOuts.clear();
                if (code == 0 && object != null) {
                    if (object.getLists() != null && object.getLists().size() > 0) {
                        // The field now refers to the response's list, and a later clear() acts on
                        // that list.
                        analyzeInAndOuts = object.getLists();
                        aq.id(R.id.ll_empty).gone();
                        aq.id(R.id.rv_list).visible();
                    } else {
                        aq.id(R.id.ll_empty).visible();
                        aq.id(R.id.rv_list).gone();
                    }
                }
                // Runs for every accepted response, including failures, so rows never outlive the
                // cleared list.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 判断是否暂无数据
     */
    public void setEmpty() {
        // Each branch checks the same list that getItemCount counts for this type and tabType, and
        // shows ll_empty when it is null or empty. Type 1 matches no branch, because
        // getShopCostDetail sets visibility itself.
        if (type == 0 || type == 2 || type == 3) {
            if (tabType == 0) {
                if (detail.getProjectDetatils() != null && detail.getProjectDetatils().size() > 0) {
                    aq.id(R.id.ll_empty).gone();
                    aq.id(R.id.rv_list).visible();
                } else {
                    aq.id(R.id.ll_empty).visible();
                    aq.id(R.id.rv_list).gone();
                }
            } else if (tabType == 1) {
                if (detail.getProductDetatils() != null && detail.getProductDetatils().size() > 0) {
                    aq.id(R.id.ll_empty).gone();
                    aq.id(R.id.rv_list).visible();
                } else {
                    aq.id(R.id.ll_empty).visible();
                    aq.id(R.id.rv_list).gone();
                }
            } else if (tabType == 2) {
                if (detail.getMemberDetatils() != null && detail.getMemberDetatils().size() > 0) {
                    aq.id(R.id.ll_empty).gone();
                    aq.id(R.id.rv_list).visible();
                } else {
                    aq.id(R.id.ll_empty).visible();
                    aq.id(R.id.rv_list).gone();
                }
            }
        } else if (type == 4) {
            // The order is s_confirmed, service, payed, endService, canceled for tabType 0 to 4,
            // the same order used in getItemCount and onBindViewHolder.
            if (tabType == 0) {
                if (detail.getS_confirmed() != null && detail.getS_confirmed().size() > 0) {
                    aq.id(R.id.ll_empty).gone();
                    aq.id(R.id.rv_list).visible();
                } else {
                    aq.id(R.id.ll_empty).visible();
                    aq.id(R.id.rv_list).gone();
                }
            } else if (tabType == 1) {
                if (detail.getService() != null && detail.getService().size() > 0) {
                    aq.id(R.id.ll_empty).gone();
                    aq.id(R.id.rv_list).visible();
                } else {
                    aq.id(R.id.ll_empty).visible();
                    aq.id(R.id.rv_list).gone();
                }
            } else if (tabType == 2) {
                if (detail.getPayed() != null && detail.getPayed().size() > 0) {
                    aq.id(R.id.ll_empty).gone();
                    aq.id(R.id.rv_list).visible();
                } else {
                    aq.id(R.id.ll_empty).visible();
                    aq.id(R.id.rv_list).gone();
                }
            } else if (tabType == 3) {
                if (detail.getEndService() != null && detail.getEndService().size() > 0) {
                    aq.id(R.id.ll_empty).gone();
                    aq.id(R.id.rv_list).visible();
                } else {
                    aq.id(R.id.ll_empty).visible();
                    aq.id(R.id.rv_list).gone();
                }
            } else if (tabType == 4) {
                if (detail.getCanceled() != null && detail.getCanceled().size() > 0) {
                    aq.id(R.id.ll_empty).gone();
                    aq.id(R.id.rv_list).visible();
                } else {
                    aq.id(R.id.ll_empty).visible();
                    aq.id(R.id.rv_list).gone();
                }
            }
        } else if (type == 5 || type == 6) {
            // Performance and commission share a single list and ignore tabType.
            if (detail.getList() != null && detail.getList().size() > 0) {
                aq.id(R.id.ll_empty).gone();
                aq.id(R.id.rv_list).visible();
            } else {
                aq.id(R.id.ll_empty).visible();
                aq.id(R.id.rv_list).gone();
            }
        }
        // Always redraws the list. This is how a bottom tab switch takes effect for the
        // detail-based types.
        adapter.notifyDataSetChanged();
    }

    /**
     * 按类型填充汇总数据
     */
    private void initData() {
        //收入
        if (type == 0) {
            // getTotal is wrapped in a BigDecimal and formatted as yuan with a currency sign
            // prefix. Type 5 and 6 totals get no sign.
            aq.id(R.id.tv_income).text("￥" + Strings.textMoneyByYuan(new BigDecimal(detail.getTotal())));
            //收款方是否为总公司
            if (analyzeInAndOut.getPayeeType().equals("COMPANY")) {
                // With a COMPANY payee only tv_two and tv_three are filled, with the product and
                // member totals, because ll_one is hidden.
                aq.id(R.id.tv_two).text(Strings.textMoneyByYuan(new BigDecimal(detail.getProductTotal().getTotal())));
                aq.id(R.id.tv_three).text(Strings.textMoneyByYuan(new BigDecimal(detail.getMemberTotal().getTotal())));
            } else {
                // Cells 1–3 take project hair/beauty/total, and cells 4–6 take the same three for
                // products.
                aq.id(R.id.tv_one).text(Strings.textMoneyByYuan(new BigDecimal(detail.getProjectTotal().getHairSalon())));
                aq.id(R.id.tv_two).text(Strings.textMoneyByYuan(new BigDecimal(detail.getProjectTotal().getBeauty())));
                aq.id(R.id.tv_three).text(Strings.textMoneyByYuan(new BigDecimal(detail.getProjectTotal().getTotal())));

                aq.id(R.id.tv_four).text(Strings.textMoneyByYuan(new BigDecimal(detail.getProductTotal().getHairSalon())));
                aq.id(R.id.tv_five).text(Strings.textMoneyByYuan(new BigDecimal(detail.getProductTotal().getBeauty())));
                aq.id(R.id.tv_six).text(Strings.textMoneyByYuan(new BigDecimal(detail.getProductTotal().getTotal())));
            }
        } else if (type == 2) {
            //单量
            aq.id(R.id.tv_income).text(Strings.text(detail.getTotal()));
            //收款方是否为总公司
            if (analyzeInAndOut.getPayeeType().equals("COMPANY")) {
                // Same arrangement as income but as plain text counts. Non-company payees also get
                // member counts in cells 7–9.
                aq.id(R.id.tv_two).text(Strings.text(detail.getProductTotal().getTotal()));
                aq.id(R.id.tv_three).text(Strings.text(detail.getMemberTotal().getTotal()));
            } else {
                aq.id(R.id.tv_one).text(Strings.text(detail.getProjectTotal().getHairSalon()));
                aq.id(R.id.tv_two).text(Strings.text(detail.getProjectTotal().getBeauty()));
                aq.id(R.id.tv_three).text(Strings.text(detail.getProjectTotal().getTotal()));

                aq.id(R.id.tv_four).text(Strings.text(detail.getProductTotal().getHairSalon()));
                aq.id(R.id.tv_five).text(Strings.text(detail.getProductTotal().getBeauty()));
                aq.id(R.id.tv_six).text(Strings.text(detail.getProductTotal().getTotal()));

                aq.id(R.id.tv_seven).text(Strings.text(detail.getMemberTotal().getHairSalon()));
                aq.id(R.id.tv_eight).text(Strings.text(detail.getMemberTotal().getBeauty()));
                aq.id(R.id.tv_nine).text(Strings.text(detail.getMemberTotal().getTotal()));
            }
        } else if (type == 3) {
            //客数
            aq.id(R.id.tv_income).text(Strings.text(detail.getTotal()));
            // All nine cells come from one grouping object chosen by tabTypeThree, in the order
            // hair, beauty, total, then the product and member variants.
            if (tabTypeThree == 0) {
                aq.id(R.id.tv_one).text(Strings.text(detail.getGender().getHairSalon()));
                aq.id(R.id.tv_two).text(Strings.text(detail.getGender().getBeauty()));
                aq.id(R.id.tv_three).text(Strings.text(detail.getGender().getTotal()));
                aq.id(R.id.tv_four).text(Strings.text(detail.getGender().getHairSalonProduct()));
                aq.id(R.id.tv_five).text(Strings.text(detail.getGender().getBeautyProduct()));
                aq.id(R.id.tv_six).text(Strings.text(detail.getGender().getTotalProduct()));
                aq.id(R.id.tv_seven).text(Strings.text(detail.getGender().getOpenMember()));
                aq.id(R.id.tv_eight).text(Strings.text(detail.getGender().getRenewMember()));
                aq.id(R.id.tv_nine).text(Strings.text(detail.getGender().getMemberTotal()));
            } else if (tabTypeThree == 1) {
                aq.id(R.id.tv_one).text(Strings.text(detail.getOldAndNew().getHairSalon()));
                aq.id(R.id.tv_two).text(Strings.text(detail.getOldAndNew().getBeauty()));
                aq.id(R.id.tv_three).text(Strings.text(detail.getOldAndNew().getTotal()));
                aq.id(R.id.tv_four).text(Strings.text(detail.getOldAndNew().getHairSalonProduct()));
                aq.id(R.id.tv_five).text(Strings.text(detail.getOldAndNew().getBeautyProduct()));
                aq.id(R.id.tv_six).text(Strings.text(detail.getOldAndNew().getTotalProduct()));
                aq.id(R.id.tv_seven).text(Strings.text(detail.getOldAndNew().getOpenMember()));
                aq.id(R.id.tv_eight).text(Strings.text(detail.getOldAndNew().getRenewMember()));
                aq.id(R.id.tv_nine).text(Strings.text(detail.getOldAndNew().getMemberTotal()));
            } else if (tabTypeThree == 2) {
                aq.id(R.id.tv_one).text(Strings.text(detail.getSankeOrm().getHairSalon()));
                aq.id(R.id.tv_two).text(Strings.text(detail.getSankeOrm().getBeauty()));
                aq.id(R.id.tv_three).text(Strings.text(detail.getSankeOrm().getTotal()));
                aq.id(R.id.tv_four).text(Strings.text(detail.getSankeOrm().getHairSalonProduct()));
                aq.id(R.id.tv_five).text(Strings.text(detail.getSankeOrm().getBeautyProduct()));
                aq.id(R.id.tv_six).text(Strings.text(detail.getSankeOrm().getTotalProduct()));
                aq.id(R.id.tv_seven).text(Strings.text(detail.getSankeOrm().getOpenMember()));
                aq.id(R.id.tv_eight).text(Strings.text(detail.getSankeOrm().getRenewMember()));
                aq.id(R.id.tv_nine).text(Strings.text(detail.getSankeOrm().getMemberTotal()));
            }
        } else if (type == 4) {
            //预约
            aq.id(R.id.tv_income).text(Strings.text(detail.getTotal()));

            // Each cell joins the hair and beauty counts with a slash; for example, counts 3 and 5
            // show as "3/5".
            aq.id(R.id.tv_one).text(Strings.text(detail.getConfirmed_MEIFA()) + "/" + Strings.text(detail.getConfirmed_MEIRONG()));
            aq.id(R.id.tv_two).text(Strings.text(detail.getS_IN_SERVICE_MEIFA()) + "/" + Strings.text(detail.getS_IN_SERVICE_MEIRONG()));
            aq.id(R.id.tv_three).text(Strings.text(detail.getS_YIKAIDAN_MEIFA()) + "/" + Strings.text(detail.getS_YIKAIDAN_MEIRONG()));
            aq.id(R.id.tv_four).text(Strings.text(detail.getS_END_SERVICE_MEIFA()) + "/" + Strings.text(detail.getS_END_SERVICE_MEIRONG()));
            aq.id(R.id.tv_five).text(Strings.text(detail.getS_CANCELED_MEIFA()) + "/" + Strings.text(detail.getS_CANCELED_MEIRONG()));
        } else if (type == 5) {
            aq.id(R.id.tv_income).text(Strings.textMoneyByYuan(new BigDecimal(detail.getTotal())));
            // Performance splits the total into service and product amounts in the first two
            // cells.
            aq.id(R.id.tv_one).text(Strings.textMoneyByYuan(detail.getTotalService()));
            aq.id(R.id.tv_two).text(Strings.textMoneyByYuan(detail.getTotalProduct()));
        } else if (type == 6) {
            aq.id(R.id.tv_income).text(Strings.textMoneyByYuan(new BigDecimal(detail.getTotal())));
        }
        // Called last so the list and empty view follow the freshly written detail.
        setEmpty();
    }

    @Override
    public void onClick(View v) {
        // Only reached for types 5 and 6, the only types that register these listeners.
        switch (v.getId()) {
            case R.id.start_time_text_view:
                // The picker opens on the date parsed from the label, or on the current date when
                // the label is empty.
                final PWSelDate pw = new PWSelDate(this,
                        TextUtils.isEmpty(start_time_text_view.getText().toString()) ? new Date() : Strings.parseDate(start_time_text_view.getText().toString()),
                        0);
                pw.setOnEventListener(new OnEventListener<Object>() {

                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        //判断日期大小
                        if (Strings.dateToLong(end_time_text_view.getText().toString()) < Strings.dateToLong(Strings.formatDate(pw.getDate()))) {
                            // A start later than the shown end is rejected with a toast, and
                            // neither the field nor the label changes. An equal day passes,
                            // because the comparison is strictly less-than.
                            UIUtils.showToast(IncomeDetailActivity.this, "请选择正确的时间");
                            return;
                        }
                        // Label and field take the same formatted date, then details() reloads
                        // with the new range.
                        start_time_text_view.setText(Strings.formatDate(pw.getDate()));
                        startDate = Strings.formatDate(pw.getDate());
                        details();
                    }
                }).show(v);
                break;
            case R.id.end_time_text_view:
                // Mirrors the start picker, seeded from the end label.
                final PWSelDate endpw = new PWSelDate(this,
                        TextUtils.isEmpty(end_time_text_view.getText().toString()) ? new Date() : Strings.parseDate(end_time_text_view.getText().toString()),
                        0);
                endpw.setOnEventListener(new OnEventListener<Object>() {

                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        //判断日期大小
                        if (Strings.dateToLong(Strings.formatDate(endpw.getDate())) < Strings.dateToLong(start_time_text_view.getText().toString())) {
                            // An end earlier than the shown start is refused, with no request
                            // made. Choosing the same day as the start is accepted.
                            UIUtils.showToast(IncomeDetailActivity.this, "请选择正确的时间");
                            return;
                        }
                        // Both label and field are updated before details() so the request uses
                        // the new end.
                        end_time_text_view.setText(Strings.formatDate(endpw.getDate()));
                        endDate = Strings.formatDate(endpw.getDate());
                        details();
                    }
                }).show(v);
                break;
        }
    }

    /**
     * One row layout serves every type. onBindViewHolder and getItemCount both branch on type,
     * tabType and cardType and must pick the same list, or get(position) would index a list of
     * another length.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches it itself.
            View view = LayoutInflater.from(IncomeDetailActivity.this).inflate(R.layout.item_income_detail, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NormalHolder normalHolder = (NormalHolder) holder;

            // All three income/order lists hold ProjectDetatilsBean. The placeholder bean is
            // replaced by the list that tabType selects.
            if (type == 0 || type == 2) {
                AnalyzeInAndOut.ProjectDetatilsBean bean = new AnalyzeInAndOut.ProjectDetatilsBean();
                if (tabType == 0) {
                    bean = detail.getProjectDetatils().get(position);
                } else if (tabType == 1) {
                    bean = detail.getProductDetatils().get(position);
                } else if (tabType == 2) {
                    bean = detail.getMemberDetatils().get(position);
                }
                normalHolder.tv_name.setText(Strings.text(bean.getName()));
                normalHolder.tv_two.setText(Strings.text(bean.getType()));
                // The count is shown with a leading "*"; for example, a count of 4 shows as "*4".
                normalHolder.tv_three.setText("*" + Strings.text(bean.getCount()));
                //收入总金额
                if (type == 0) {
                    // Income shows the amount as yuan, while order count shows the single value as
                    // plain text in the same column.
                    normalHolder.tv_four.setText(Strings.textMoneyByYuan(bean.getAmount()));
                } else if (type == 2) {
                    normalHolder.tv_four.setText(Strings.text(bean.getSingle()));
                }
                normalHolder.tv_five.setText(Strings.text(bean.getRatio()));
                //成本
            } else if (type == 1) {
                // Visibility is reset in both directions on every bind, because recycled holders
                // may still carry GONE from a daily or labour row.
                if (cardType.equals("YUANZHUANG") || cardType.equals("YIHAOPIN")) {
                    //成品或者耗材
                    normalHolder.tv_one.setVisibility(View.VISIBLE);
                    normalHolder.tv_five.setVisibility(View.VISIBLE);
                    normalHolder.tv_six.setVisibility(View.VISIBLE);
                    normalHolder.tv_name.setText(Strings.text(analyzeInAndOuts.get(position).getObj_name()));
                    normalHolder.tv_one.setText(Strings.text(analyzeInAndOuts.get(position).getGoods_unit()));
                    // Net and used content have the standards unit text appended directly after
                    // the number.
                    normalHolder.tv_two.setText(Strings.text(analyzeInAndOuts.get(position).getGoods_standards()) +
                            Strings.text(analyzeInAndOuts.get(position).getGoods_standards_unit()));
                    normalHolder.tv_three.setText(Strings.text(analyzeInAndOuts.get(position).getTotal_used_standards()) + Strings.text(analyzeInAndOuts.get(position).getGoods_standards_unit()));
                    normalHolder.tv_four.setText(Strings.text(analyzeInAndOuts.get(position).getTotal_used_num()));
                    normalHolder.tv_five.setText(Strings.textMoneyByYuan(analyzeInAndOuts.get(position).getGoodCost()));
                    normalHolder.tv_six.setText(Strings.text(analyzeInAndOuts.get(position).getGoodRatio()));
                } else if (cardType.equals("RICHANG")) {
                    //日常
                    normalHolder.tv_one.setVisibility(View.GONE);
                    normalHolder.tv_five.setVisibility(View.GONE);
                    normalHolder.tv_six.setVisibility(View.GONE);
                    // Daily rows are named by their type and show count, cost in yuan and ratio.
                    normalHolder.tv_name.setText(Strings.text(analyzeInAndOuts.get(position).getType()));
                    normalHolder.tv_two.setText(Strings.text(analyzeInAndOuts.get(position).getCount()));
                    normalHolder.tv_three.setText(Strings.textMoneyByYuan(analyzeInAndOuts.get(position).getRcCost()));
                    normalHolder.tv_four.setText(Strings.text(analyzeInAndOuts.get(position).getDailyRatio()));
                } else if (cardType.equals("RENGONG")) {
                    normalHolder.tv_one.setVisibility(View.GONE);
                    normalHolder.tv_five.setVisibility(View.GONE);
                    normalHolder.tv_six.setVisibility(View.GONE);
                    // Labour rows are named by clerk and show project count, labour cost in yuan
                    // and ratio.
                    normalHolder.tv_name.setText(Strings.text(analyzeInAndOuts.get(position).getClerkName()));
                    normalHolder.tv_two.setText(Strings.text(analyzeInAndOuts.get(position).getProjectCount()));
                    normalHolder.tv_three.setText(Strings.textMoneyByYuan(analyzeInAndOuts.get(position).getRgCost()));
                    normalHolder.tv_four.setText(Strings.text(analyzeInAndOuts.get(position).getRgRatio()));
                }
            } else if (type == 3) {
                // Type 3 rows fill all seven columns, so the three optional cells are made visible
                // again on every bind.
                normalHolder.tv_one.setVisibility(View.VISIBLE);
                normalHolder.tv_six.setVisibility(View.VISIBLE);
                normalHolder.tv_seven.setVisibility(View.VISIBLE);
                AnalyzeInAndOut.ProjectDetatilsBean bean = new AnalyzeInAndOut.ProjectDetatilsBean();
                if (tabType == 0) {
                    bean = detail.getProjectDetatils().get(position);
                } else if (tabType == 1) {
                    bean = detail.getProductDetatils().get(position);
                } else if (tabType == 2) {
                    bean = detail.getMemberDetatils().get(position);
                }
                normalHolder.tv_name.setText(Strings.text(bean.getName()));
                normalHolder.tv_one.setText(Strings.text(bean.getType()));
                normalHolder.tv_two.setText(Strings.text(bean.getMan()));
                normalHolder.tv_three.setText(Strings.text(bean.getGirl()));
                normalHolder.tv_four.setText(Strings.text(bean.getNewCustomer()));
                normalHolder.tv_five.setText(Strings.text(bean.getOldCustomer()));
                normalHolder.tv_six.setText(Strings.text(bean.getSanke()));
                normalHolder.tv_seven.setText(Strings.text(bean.getMemberCount()));
            } else if (type == 4) {
                AnalyzeInAndOut.ServiceBean bean = new AnalyzeInAndOut.ServiceBean();
                if (tabType == 0) {
                    bean = detail.getS_confirmed().get(position);
                } else if (tabType == 1) {
                    bean = detail.getService().get(position);
                } else if (tabType == 2) {
                    bean = detail.getPayed().get(position);
                } else if (tabType == 3) {
                    bean = detail.getEndService().get(position);
                } else if (tabType == 4) {
                    bean = detail.getCanceled().get(position);
                }
                // Appointment rows hide the third and fourth cells. A job type of "MEIFAQU" shows
                // "美发", and any other value shows "美容".
                normalHolder.tv_three.setVisibility(View.GONE);
                normalHolder.tv_four.setVisibility(View.GONE);
                normalHolder.tv_name.setText(Strings.text(bean.getObjName()));
                //类型
                if (bean.getJobType().equals("MEIFAQU")) {
                    normalHolder.tv_two.setText("美发");
                } else {
                    normalHolder.tv_two.setText("美容");
                }
                normalHolder.tv_five.setText(Strings.text(bean.getCount()));
            } else if (type == 5) {
                // Performance rows read name, class, quantity, amount in yuan and ratio from the
                // shared list.
                normalHolder.tv_name.setText(Strings.text(detail.getList().get(position).getGoodName()));
                normalHolder.tv_two.setText(Strings.text(detail.getList().get(position).getClazzName()));
                normalHolder.tv_three.setText(Strings.text(detail.getList().get(position).getQuantity()));
                normalHolder.tv_four.setText(Strings.textMoneyByYuan(detail.getList().get(position).getAmount()));
                normalHolder.tv_five.setText(Strings.text(detail.getList().get(position).getRatio()));
            } else if (type == 6) {
                // Commission rows hide the second cell, matching the header column hidden in
                // initView.
                normalHolder.tv_two.setVisibility(View.GONE);
                normalHolder.tv_name.setText(Strings.text(detail.getList().get(position).getGoodName()));
                normalHolder.tv_three.setText(Strings.text(detail.getList().get(position).getQuantity()));
                normalHolder.tv_four.setText(Strings.textMoneyByYuan(detail.getList().get(position).getAmount()));
                normalHolder.tv_five.setText(Strings.text(detail.getList().get(position).getRatio()));
            }
        }

        @Override
        public int getItemCount() {
            // Returns the size of the list that setEmpty checks. A null or empty list, or an
            // unmatched tabType, falls through to 0.
            if (type == 0 || type == 2 || type == 3) {
                if (tabType == 0) {
                    if (detail.getProjectDetatils() != null && detail.getProjectDetatils().size() > 0) {
                        return detail.getProjectDetatils().size();
                    }
                } else if (tabType == 1) {
                    if (detail.getProductDetatils() != null && detail.getProductDetatils().size() > 0) {
                        return detail.getProductDetatils().size();
                    }
                } else if (tabType == 2) {
                    if (detail.getMemberDetatils() != null && detail.getMemberDetatils().size() > 0) {
                        return detail.getMemberDetatils().size();
                    }
                }
            } else if (type == 1) {
                // No null check is needed: the field starts as an empty list and is only ever
                // assigned non-empty response lists.
                return analyzeInAndOuts.size();
            } else if (type == 4) {
                if (tabType == 0) {
                    if (detail.getS_confirmed() != null && detail.getS_confirmed().size() > 0) {
                        return detail.getS_confirmed().size();
                    }
                } else if (tabType == 1) {
                    if (detail.getService() != null && detail.getService().size() > 0) {
                        return detail.getService().size();
                    }
                } else if (tabType == 2) {
                    if (detail.getPayed() != null && detail.getPayed().size() > 0) {
                        return detail.getPayed().size();
                    }
                } else if (tabType == 3) {
                    if (detail.getEndService() != null && detail.getEndService().size() > 0) {
                        return detail.getEndService().size();
                    }
                } else if (tabType == 4) {
                    if (detail.getCanceled() != null && detail.getCanceled().size() > 0) {
                        return detail.getCanceled().size();
                    }
                }
            } else if (type == 5 || type == 6) {
                if (detail.getList() != null && detail.getList().size() > 0) {
                    return detail.getList().size();
                }
            }
            // Also reached by an unknown type, which yields an empty list.
            return 0;
        }

        /**
         * Looks up the eight text views once per inflated row, so rebinding does not repeat
         * findViewById.
         */
        private class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_name, tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven;

            public NormalHolder(View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
                tv_one = itemView.findViewById(R.id.tv_one);
                tv_two = itemView.findViewById(R.id.tv_two);
                tv_three = itemView.findViewById(R.id.tv_three);
                tv_four = itemView.findViewById(R.id.tv_four);
                tv_five = itemView.findViewById(R.id.tv_five);
                tv_six = itemView.findViewById(R.id.tv_six);
                tv_seven = itemView.findViewById(R.id.tv_seven);
            }
        }
    }


}
