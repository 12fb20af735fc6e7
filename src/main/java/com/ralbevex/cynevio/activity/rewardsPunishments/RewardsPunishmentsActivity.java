/*
 * Shows a paged, filterable list of reward and punishment records. The filters are the date range,
 * the reward/punishment toggle, project, category and staff, and they are held in fields. Each
 * filter change clears rewardsProjectList, sets page back to 1 and calls doAction, which fetches
 * one page through RewardsService and appends it to the list the adapter reads. The project and
 * category lists are loaded once at start and feed both the picker wheels and the create screen.
 * Users whose user type is 4 get a create button, a staff filter and clerk details on each row;
 * other users are fixed to their own clerk code.
 */
package com.ralbevex.cynevio.activity.rewardsPunishments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.stock.SelectOperatorActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.model.RewardsProject;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.RewardsService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.pop.PWStringWheel;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableRecyclerView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the OK listener for the picker wheel, where the event's obj is the index of the chosen
 * entry. It also handles clicks on every filter view.
 */
public class RewardsPunishmentsActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {
    private PullableRecyclerView rvList;
    private Adapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView tvTime;
    private TextView tvRewardPunishment;
    private TextView tvType;
    private TextView tvStaff;
    private TextView tvReward;
    private TextView tvPunishment;
    private PWStringWheel pwStringWheel;
    /**
     * Holds the reward/punishment filter: "" means both, "0" means rewards only and "1" means
     * punishments only. It is set by the tv_reward and tv_punishment toggles.
     */
    private String type = "";
    /**
     * An empty value means all staff. For users whose type is not 4 it is pinned in initView to
     * their own clerk code.
     */
    private String clerkCode = "";//操作人编号
    private String apCode = "";//项目编号
    private String classCode = "";//类型编号
    /**
     * Both ends of the range start as today's date (see initView) and are sent to the list request
     * as formatted strings.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Filled once by getProjects. It supplies the project wheel entries and is passed to the
     * create screen.
     */
    private List<RewardsProject> projects = new ArrayList<>();
    /**
     * Filled once by getTypes. Each entry's pName is shown in the category wheel and its code
     * becomes classCode.
     */
    private List<RewardsProject> types = new ArrayList<>();
    /**
     * Holds the rows from every page loaded so far. The adapter reads this list directly, so it
     * must be cleared before each reload from page 1.
     */
    private List<RewardsProject> rewardsProjectList = new ArrayList<>();
    /**
     * Records which wheel was last opened, so onEvent knows whether the picked entry sets the
     * project filter or the category filter.
     */
    private boolean isProject = true;
    /**
     * A 1-based page number. It is rolled back in the callback when a later page comes back empty
     * or fails.
     */
    private int page = 1;
    /**
     * Counts list requests so that only the latest response is applied.
     */
    private int requestSeq = 0;
    private static final int SELECTED_FINISH = 10001;
    /**
     * The request code for the staff picker, matched in onActivityResult.
     */
    private static final int REQUEST_AT = 10002;
    /**
     * The request code for the create screen. A successful result reloads the list.
     */
    private static final int SELECTED_CREATE = 10003;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rewards_punishments);
        setTitle("奖惩管理");
        // Only type-4 users get the create button in the title bar. onRightClick opens the create
        // screen from it.
        if (Local.getUser().getUserType().equals(4)) {
            setRightImage(R.drawable.icon_project_classify_add);
            setRightText("新建");
        }
        initView();
    }

    private void initView() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvRewardPunishment = (TextView) findViewById(R.id.tv_reward_punishment);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvStaff = (TextView) findViewById(R.id.tv_staff);
        tvReward = (TextView) findViewById(R.id.tv_reward);
        tvPunishment = (TextView) findViewById(R.id.tv_punishment);
        rvList = (PullableRecyclerView) findViewById(R.id.rv_list);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(true);
        adapter = new Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvList.setLayoutManager(manager);
        rvList.setAdapter(adapter);
        rvList.setNestedScrollingEnabled(false);
        // Start and end both default to the current day, so the first load covers today only.
        startTime = Strings.longToDate(System.currentTimeMillis(), true);
        endTime = Strings.longToDate(System.currentTimeMillis(), true);
        tvTime.setText(startTime+" 至 "+endTime);
        // For users who are not type 4, the staff filter is hidden and clerkCode is set to their
        // own code. This happens before the first doAction below, so every request is limited to
        // their own records.
        if(!Local.getUser().getUserType().equals(4)) {
            tvStaff.setVisibility(View.GONE);
            clerkCode = Local.getUser().getClerkCode();
        }
        tvTime.setOnClickListener(this);
        tvRewardPunishment.setOnClickListener(this);
        tvType.setOnClickListener(this);
        tvStaff.setOnClickListener(this);
        tvReward.setOnClickListener(this);
        tvPunishment.setOnClickListener(this);
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //下拉刷新操作
                rewardsProjectList.clear();
                page = 1;

                doAction();

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                //加载操作
                page++;
                doAction();
            }
        });
        // The two lookup lists load independently of the first list request. If a wheel is opened
        // before its lookup returns, it has only the "all" entry, or for categories it does not
        // open at all.
        getProjects();
        getTypes();
        page = 1;
        doAction();
    }
    /**
     * Fetches the page named by page using the current filter fields and appends the rows to
     * rewardsProjectList. Each call takes a new sequence number, so later calls supersede earlier
     * ones.
     */
    private void doAction() {
        final int seq = ++requestSeq;
        aq.action(new Action<BaseListModel<RewardsProject>>() {
            @Override
            public BaseListModel<RewardsProject> action() {
                return RewardsService.getInstance().getList(clerkCode,type,apCode,classCode,startTime,endTime,page);
            }

            @Override
            public void callback(int code, String url, BaseListModel<RewardsProject> rewardsProjects, AjaxStatus status) {
                // Drops responses from superseded requests. Example: two quick toggle taps issue
                // seq 2 and then seq 3. When seq 2's response arrives, requestSeq is already 3, so
                // it is ignored and cannot append rows onto the newer result.
                if (seq != requestSeq) {
                    return;
                }
                // The pull animation is ended whether the request succeeded or not.
                pullToRefreshLayout.refreshFinish(0);
                if (code == 0 && rewardsProjects != null) {
                    // A non-empty page hides the empty view and appends its rows after those of
                    // earlier pages.
                    if (rewardsProjects.getLists() != null && rewardsProjects.getLists().size() > 0) {
                        aq.id(R.id.empty_view).gone();
                        aq.id(rvList).visible();
                        rewardsProjectList.addAll(rewardsProjects.getLists());
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page means the end of the data. Example: page 3 is empty,
                        // so page goes back to 2, and the next pull-up asks for page 3 again.
                        if (page > 1) {
                            page--;
                            UIUtils.showToast(RewardsPunishmentsActivity.this, "没有更多了");
                        } else {
                            // An empty first page means no record matches the filters, so the
                            // empty view replaces the list.
                            aq.id(rvList).gone();
                            aq.id(R.id.empty_view).visible();
                        }
                    }
                } else {
                    // On failure, only the page counter is undone. Rows already shown stay in
                    // place.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        });
    }
    /**
     * Appends the projects to the projects list without clearing it first. It is called once, from
     * initView.
     */
    private void getProjects() {
        aq.action(new Action<BaseListModel<RewardsProject>>() {
            @Override
            public BaseListModel<RewardsProject> action() {
                return RewardsService.getInstance().getProjects();
            }

            @Override
            public void callback(int code, String url, BaseListModel<RewardsProject> rewardsProjects, AjaxStatus status) {
                if (code == 0 && rewardsProjects != null) {
                    if (rewardsProjects.getLists() != null && rewardsProjects.getLists().size() > 0) {
                        projects.addAll(rewardsProjects.getLists());
                    }
                }
            }
        });
    }
    /**
     * Appends the categories to the types list in the same way as getProjects. It is called once,
     * from initView.
     */
    private void getTypes() {
        aq.action(new Action<BaseListModel<RewardsProject>>() {
            @Override
            public BaseListModel<RewardsProject> action() {
                return RewardsService.getInstance().getTypes();
            }

            @Override
            public void callback(int code, String url, BaseListModel<RewardsProject> rewardsProjects, AjaxStatus status) {
                if (code == 0 && rewardsProjects != null) {
                    if (rewardsProjects.getLists() != null && rewardsProjects.getLists().size() > 0) {
                        types.addAll(rewardsProjects.getLists());
                    }
                }
            }
        });
    }
    /**
     * Sends the loaded project and category lists to the create screen. They may still be empty if
     * their requests have not returned yet.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        Bundle b = new Bundle();
        b.putSerializable("projects", (Serializable) projects);
        b.putSerializable("types", (Serializable) types);
        GoPageUtil.goPage(this, CreateRewardsPunishmentActivity.class, b, SELECTED_CREATE);

    }

    /**
     * action.obj indexes the list the wheel was built from, and entry 0 is the "all" item with an
     * empty code. Example: with projects [A, B], index 2 picks B, while index 0 clears the filter.
     * The list is then reloaded from page 1.
     */
    @Override
    public void onEvent(View view, EventAction<Integer> action) {
        ItemModel itemModel = pwStringWheel.getShops().get(action.obj);
        if(isProject){
            tvRewardPunishment.setText(itemModel.getName());
            apCode = itemModel.getCode();
        }else {
            tvType.setText(itemModel.getName());
            classCode = itemModel.getCode();
        }
        rewardsProjectList.clear();
        page = 1;
        doAction();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_time:
                checkTime(true);
                break;
            case R.id.tv_reward_punishment:
                isProject = true;
                // The first entry carries an empty code, so choosing it removes the project
                // filter.
                List<ItemModel> itemModels = new ArrayList<>();
                ItemModel itemModel = new ItemModel();
                itemModel.setName("全部奖惩");
                itemModel.setCode("");
                itemModels.add(itemModel);
                for(int i=0;i<projects.size();i++){
                    ItemModel itemModel1 = new ItemModel();
                    itemModel1.setName(projects.get(i).getTitle());
                    itemModel1.setCode(projects.get(i).getCode());
                    itemModels.add(itemModel1);
                }
                pwStringWheel = new PWStringWheel(this, itemModels);
                pwStringWheel.setOnOKListener(this);
                pwStringWheel.show(v);
                break;
            case R.id.tv_type:
                isProject = false;
                List<ItemModel> itemModels1 = new ArrayList<>();
                ItemModel itemModel2 = new ItemModel();
                itemModel2.setName("全部类型");
                itemModel2.setCode("");
                itemModels1.add(itemModel2);
                // This check comes after the "all" entry is built and after isProject has been set
                // to false. With no categories loaded, the click does nothing.
                if(types==null||types.size()<=0){
                    return;
                }
                for(int i=0;i<types.size();i++){
                    ItemModel itemModel1 = new ItemModel();
                    itemModel1.setName(types.get(i).getpName());
                    itemModel1.setCode(types.get(i).getCode());
                    itemModels1.add(itemModel1);
                }
                pwStringWheel = new PWStringWheel(this, itemModels1);
                pwStringWheel.setOnOKListener(this);
                pwStringWheel.show(v);
                break;
            case R.id.tv_staff:
                //筛选员工
                ArrayList<User> selected = new ArrayList<>();
                Bundle b = new Bundle();
                b.putSerializable("SELECTED_RESULT", selected);
                b.putBoolean("isReward",true);
                GoPageUtil.goPage(this, SelectOperatorActivity.class, b, REQUEST_AT);
                UIUtils.anim2Left(this);
                break;
            case R.id.tv_reward:
                // Tapping rewards while it is active turns it off, setting type to "" (both
                // kinds). Otherwise rewards is selected and the punishment button is set back to
                // its unselected look, so at most one toggle appears active.
                if(!Strings.isNull(type)&&type.equals("0")){
                    type = "";
                    tvReward.setTextColor(getResources().getColor(R.color.form_name));
                    tvReward.setBackground(getResources().getDrawable(R.drawable.bg_rewards_no));
                }else{
                    type = "0";
                    tvReward.setTextColor(getResources().getColor(R.color.white));
                    tvReward.setBackground(getResources().getDrawable(R.drawable.bg_rewards));
                    tvPunishment.setTextColor(getResources().getColor(R.color.form_name));
                    tvPunishment.setBackground(getResources().getDrawable(R.drawable.bg_punishment_no));
                }
                rewardsProjectList.clear();
                page = 1;
                doAction();
                break;
            case R.id.tv_punishment:
                // This mirrors the rewards toggle: tapping again clears the filter, and selecting
                // punishments sets the rewards button back to its unselected look.
                if(!Strings.isNull(type)&&type.equals("1")){
                    type = "";
                    tvPunishment.setTextColor(getResources().getColor(R.color.form_name));
                    tvPunishment.setBackground(getResources().getDrawable(R.drawable.bg_punishment_no));
                }else{
                    type = "1";
                    tvPunishment.setTextColor(getResources().getColor(R.color.white));
                    tvPunishment.setBackground(getResources().getDrawable(R.drawable.bg_punishment));
                    tvReward.setTextColor(getResources().getColor(R.color.form_name));
                    tvReward.setBackground(getResources().getDrawable(R.drawable.bg_rewards_no));
                }
                rewardsProjectList.clear();
                page = 1;
                doAction();
                break;
        }

    }

    /**
     * Picking the start date opens the end picker through checkTime(false). Only a valid end pick
     * updates the label and reloads the list, so a range is applied as a start and end pair.
     */
    private void checkTime(boolean isStart) {
        if (isStart) {
            // The picker opens on the current start date if one is set, and otherwise on today.
            final PWSelDate pw = new PWSelDate(this, TextUtils.isEmpty(startTime) ? new Date() : Strings.parseDate(startTime), 0);
            pw.setOnEventListener(new OnEventListener<Object>() {
                @Override
                public void onEvent(View view, EventAction<Object> action) {
                    // The start must not be after the current end. A start on the end's day is
                    // taken, so a single day can be picked.
                    if (Strings.dateToLong(endTime) < Strings.dateToLong(Strings.formatDate(pw.getDate()))) {
                        UIUtils.showToast(RewardsPunishmentsActivity.this, "请选择正确的时间");
                    } else {
                        // The start is stored before the end is chosen, so the end check below
                        // compares against the new start.
                        startTime = Strings.formatDate(pw.getDate());
                        checkTime(false);
                    }
                }
            }).show(tvTime);
        } else {
            //结束时间
            final PWSelDate pw = new PWSelDate(this, TextUtils.isEmpty(endTime) ? new Date() : Strings.parseDate(endTime), 0);
            pw.setOnEventListener(new OnEventListener<Object>() {
                @Override
                public void onEvent(View view, EventAction<Object> action) {
                    // The end must not be before the chosen start. An end on the start's day
                    // gives a single-day range.
                    if (Strings.dateToLong(Strings.formatDate(pw.getDate())) < Strings.dateToLong(startTime)) {
                        UIUtils.showToast(RewardsPunishmentsActivity.this, "请选择正确的时间");
                    } else {
                        endTime = Strings.formatDate(pw.getDate());
                        tvTime.setText(startTime+" 至 "+endTime);
                        rewardsProjectList.clear();
                        page = 1;
                        doAction();
                    }
                }
            }).show(tvTime);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT && resultCode == Activity.RESULT_OK) {
            //回调，选中某个人
            ArrayList<User> selected = (ArrayList<User>) data.getSerializableExtra("SELECTED_RESULT");
            if (selected != null && selected.size() > 0) {
                tvStaff.setText(selected.get(0).getName());
                clerkCode = selected.get(0).getCode();
            } else {
                tvStaff.setText("全部员工");
                clerkCode = "";
            }
            rewardsProjectList.clear();
            page = 1;
            doAction();
        } else if (requestCode == SELECTED_CREATE && resultCode == Activity.RESULT_OK) {
            rewardsProjectList.clear();
            page = 1;
            doAction();
        }
    }

    /**
     * Binds rows straight from rewardsProjectList. doAction calls notifyDataSetChanged after
     * appending a page.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(RewardsPunishmentsActivity.this).inflate(R.layout.item_rewards_punishments, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder =(NormalHolder)holder;
            normalHolder.tv_name.setText(Strings.text(rewardsProjectList.get(position).getTitle()));
            normalHolder.tv_time.setText(Strings.text(rewardsProjectList.get(position).getCountTime()));
            // Type "0" is shown as a positive amount in the reward colour. Any other type is shown
            // with a minus sign in the punishment colour.
            if(rewardsProjectList.get(position).getType().equals("0")){
                normalHolder.tv_account.setTextColor(getResources().getColor(R.color.bill_tab_select));
                normalHolder.tv_account.setText("+"+Strings.text(rewardsProjectList.get(position).getFillValue()));
            }else{
                normalHolder.tv_account.setTextColor(getResources().getColor(R.color.bg_punishment));
                normalHolder.tv_account.setText("-"+Strings.text(rewardsProjectList.get(position).getFillValue()));
            }
            normalHolder.tv_account_type.setText(Strings.text(rewardsProjectList.get(position).getpName()));
            normalHolder.tv_remarks.setText("备注："+Strings.text(rewardsProjectList.get(position).getNote()));
            // Only type-4 users see whose record each row is. The avatar falls back to a bundled
            // image when the record has none.
            if(Local.getUser().getUserType().equals(4)){
                normalHolder.ll_rewards.setVisibility(View.VISIBLE);
                if (!Strings.isNull(rewardsProjectList.get(position).getAvatar()))
                    aq.id(normalHolder.riv_head).image(rewardsProjectList.get(position).getAvatar());
                else
                    aq.id(normalHolder.riv_head).image(R.raw.manager01);
                normalHolder.tv_rewards.setText(Strings.text(rewardsProjectList.get(position).getClerkName()));
            } else {
                normalHolder.ll_rewards.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return rewardsProjectList.size();
        }
        /**
         * Caches each row's view lookups once per inflated row, so binding does no findViewById
         * calls.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {

            public final TextView tv_name;
            public final TextView tv_time;
            public final TextView tv_account;
            public final TextView tv_account_type;
            public final TextView tv_remarks;
            public final RoundImageView riv_head;
            public final TextView tv_rewards;
            public final LinearLayout ll_rewards;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_account = (TextView) itemView.findViewById(R.id.tv_account);
                tv_account_type = (TextView) itemView.findViewById(R.id.tv_account_type);
                ll_rewards = (LinearLayout) itemView.findViewById(R.id.ll_rewards);
                riv_head = (RoundImageView) itemView.findViewById(R.id.riv_head);
                tv_rewards = (TextView) itemView.findViewById(R.id.tv_rewards);
                tv_remarks = (TextView) itemView.findViewById(R.id.tv_remarks);
            }
        }

    }
}
