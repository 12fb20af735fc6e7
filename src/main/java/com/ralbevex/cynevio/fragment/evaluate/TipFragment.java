/*
 * Shows a month's tipping leaderboard for one shop: the first three entries fill a gold, silver
 * and copper podium header and the rest go into a ranked ListView through TipAdapter. loadData
 * asks TipsService for the list using the shared selectedShop, mDate and page fields, then routes
 * the result to either the header, the adapter or an empty background. Tapping the title opens a
 * month picker that replaces mDate and reloads. initViews must run before loadData, since it
 * creates selectedShop and sets mDate.
 */
package com.ralbevex.cynevio.fragment.evaluate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.event.EvaluateEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.EvaluaterTip;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.TipsService;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TipFragment extends BaseFragment{
    /**
     * initViews replaces this with a fresh Shop, so a value set earlier through setSelectedShop
     * does not survive view creation.
     */
    private Shop selectedShop;
    private ListView groupListView;
    private TipAdapter tipAdapter;
    private LinearLayout topTitle;
    private TextView monthRank;
    private Date mDate;
    public void setSelectedShop(Shop selectedShop){
        this.selectedShop = selectedShop;
    }
    int pageSize = 20;
    /**
     * Sent as the page argument of every request; it starts at 0 and only onRefresh changes it,
     * setting it to 1.
     */
    private int page;

    @Override
    public int initInflateView() {
        return R.layout.fragment_tip;
    }

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {
        topTitle = (LinearLayout)view.findViewById(R.id.type_title);
        monthRank = (TextView)view.findViewById(R.id.title_text);
        // Sets mDate to now and shows its two-digit month in the title, so March reads "03月打赏排行榜".
        String month = Strings.format(mDate=new Date(),"MM");
        monthRank.setText(month+"月打赏排行榜");
        selectedShop = new Shop();
        // Unless the user type is 4, the request is limited to the logged-in user's shop code; for
        // type 4 the code stays unset on the new Shop.
        if (Local.getUser().getUserType() != 4){
            selectedShop.setCode(Local.getUser().getShopCode());
        }
        groupListView = (ListView)view.findViewById(R.id.group_list);
        tipAdapter = new TipAdapter(getActivity());
        // The fragment is the click listener, and onClick reacts only to this title view.
        topTitle.setOnClickListener(this);
        initHeader(view);
        groupListView.setAdapter(tipAdapter);
        // The first load runs as soon as the views exist, using the current month.
        loadData();
        return view;
    }

    /** 头部三个对象控件 */
    private TextView topName;
    private RatingBar goldRank;
    private TextView topMoney;
    private ImageView topAvatar;
    private TextView goldTimes;

    private RelativeLayout oneContainer;

    private RelativeLayout twoContainer;
    private ImageView sliverAvatar;
    private TextView sliverName;
    private RatingBar sliverRank;
    private TextView sliverMoney;
    private TextView sliverTimes;

    private RelativeLayout threeContainer;
    private ImageView copperAvatar;
    private TextView copperName;
    private RatingBar copperRank;
    private TextView copperMoney;
    private TextView copperTimes;

    private void initHeader(View view) {
        topAvatar = (ImageView)view.findViewById(R.id.top_avatar);
        topName = (TextView)view.findViewById(R.id.top_name);
        goldRank = (RatingBar)view.findViewById(R.id.gold_rank_star);
        topMoney = (TextView)view.findViewById(R.id.top_money);
        goldTimes = (TextView)view.findViewById(R.id.gold_give_money_times);
        oneContainer = (RelativeLayout) view.findViewById(R.id.one_container);
        sliverAvatar = (ImageView)view.findViewById(R.id.sliver_avatar);
        sliverName = (TextView)view.findViewById(R.id.sliver_name);
        sliverRank = (RatingBar)view.findViewById(R.id.sliver_rank_star);
        sliverMoney = (TextView)view.findViewById(R.id.sliver_money);
        sliverTimes = (TextView)view.findViewById(R.id.sliver_give_money_times);
        twoContainer = (RelativeLayout)view.findViewById(R.id.two_container);
        copperAvatar = (ImageView)view.findViewById(R.id.copper_avatar);
        copperName = (TextView)view.findViewById(R.id.copper_name);
        copperRank = (RatingBar)view.findViewById(R.id.copper_rank_star);
        copperMoney = (TextView)view.findViewById(R.id.copper_money);
        copperTimes = (TextView)view.findViewById(R.id.copper_give_money_times);
        threeContainer = (RelativeLayout)view.findViewById(R.id.three_container);
    }

    /**
     * Fills the podium from a list of one to three entries in rank order: index 0 gold, 1 silver,
     * 2 copper. A list that is empty or longer than three is ignored. Containers for ranks with no
     * entry are hidden, and the gold container is never toggled.
     */
    private void updateHeadUI(List<EvaluaterTip> lists){
        if (lists.size()>0 && lists.size() <= 3){
            topName.setText(Strings.text(lists.get(0).getObjName()));
            // The amount is wrapped in a BigDecimal and formatted as yuan.
            topMoney.setText(Strings.textMoneyByYuan(new BigDecimal(lists.get(0).getAmount())));
            GlideUtil.loadImageWithSize(getActivity(), lists.get(0).getAvatar(), topAvatar, R.drawable.tip_avatar);
            // The average rank must be a numeric string, since Float.valueOf parses it.
            goldRank.setRating(Float.valueOf(lists.get(0).getAverageRank()));;
            goldTimes.setText(Strings.text(lists.get(0).getTimes()) + "次");
            if (lists.size() == 1 ){
                twoContainer.setVisibility(View.GONE);
                threeContainer.setVisibility(View.GONE);
            }else if (lists.size() == 2){
                twoContainer.setVisibility(View.VISIBLE);
                threeContainer.setVisibility(View.GONE);
                sliverName.setText(Strings.text(lists.get(1).getObjName()));
                sliverMoney.setText(Strings.textMoneyByYuan(new BigDecimal(lists.get(1).getAmount())));
                GlideUtil.loadImageWithSize(getActivity(), lists.get(1).getAvatar(), sliverAvatar, R.drawable.tip_avatar);
                sliverRank.setRating(Float.valueOf(lists.get(1).getAverageRank()));;
                sliverTimes.setText(Strings.text(lists.get(1).getTimes()) + "次");
            }else if (lists.size() == 3){
                twoContainer.setVisibility(View.VISIBLE);
                threeContainer.setVisibility(View.VISIBLE);
                sliverName.setText(Strings.text(lists.get(1).getObjName()));
                sliverMoney.setText(Strings.textMoneyByYuan(new BigDecimal(lists.get(1).getAmount())));
                GlideUtil.loadImageWithSize(getActivity(), lists.get(1).getAvatar(), sliverAvatar, R.drawable.tip_avatar);
                sliverRank.setRating(Float.valueOf(lists.get(1).getAverageRank()));;
                sliverTimes.setText(Strings.text(lists.get(1).getTimes()) + "次");

                copperName.setText(Strings.text(lists.get(2).getObjName()));
                copperMoney.setText(Strings.textMoneyByYuan(new BigDecimal(lists.get(2).getAmount())));
                GlideUtil.loadImageWithSize(getActivity(), lists.get(2).getAvatar(), copperAvatar, R.drawable.tip_avatar);
                copperRank.setRating(Float.valueOf(lists.get(2).getAverageRank()));
                copperTimes.setText(Strings.text(lists.get(2).getTimes()) + "次");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.type_title){
            // The picker opens on the month currently shown.
            final PWSelDate pwSelDate = new PWSelDate(getActivity(),mDate, 1);
            pwSelDate.setOnEventListener(new OnEventListener() {
                @Override
                public void onEvent(View v, EventAction action) {
                    mDate = pwSelDate.getDate();
                    // Date.getMonth is zero-based, and the additions run left to right before the
                    // string joins, so June gives 5+1=6 and "6月打赏排行榜".
                    monthRank.setText(mDate.getMonth()+1+"月打赏排行榜");
                    loadData();
                }
            }).show(v);
        }
    }
    /**
     * action() fetches the list for the selected shop, mDate formatted as year-month and the
     * current page. callback treats s == 0 as success, and any other value shows the empty
     * background and hides the content.
     */
    public void loadData(){
        aq.action(new Action<BaseListModel<EvaluaterTip>>() {
            @Override
            public BaseListModel<EvaluaterTip> action() {
               return TipsService.getInstance().getListTip(selectedShop.getCode(),Strings.format(mDate,"yyyy-MM"),page);
            }

            @Override
            public void callback(int s, String url, final BaseListModel<EvaluaterTip> object, AjaxStatus status) {
                if (s == 0) {
                    // A null or empty list is handled the same way as a failed request.
                    if (object.getLists()==null||object.getLists().size() == 0){
                        aq.id(R.id.content_back_ground).background(R.drawable.empty_list_bg);
                        aq.id(R.id.content).invisible();
                    } else {
                        aq.id(R.id.content_back_ground).background(R.drawable.backgroun_rank_jianbian);
                        aq.id(R.id.content).visible();
                        List<EvaluaterTip> lists = object.getLists();
                        groupListView.setVisibility(View.VISIBLE);
                        // With more than three entries, the first three are removed from the
                        // received list itself, so the adapter gets the remainder starting at
                        // overall rank 4. With ten entries the header shows three and the list
                        // shows seven rows numbered 4 to 10. removeAll drops every element equal
                        // to one of the three.
                        if (lists.size() > 3) {
                            List<EvaluaterTip> goldandtwo = new ArrayList<EvaluaterTip>();
                            goldandtwo.add(lists.get(0));
                            goldandtwo.add(lists.get(1));
                            goldandtwo.add(lists.get(2));
                            lists.removeAll(goldandtwo);
                            updateHeadUI(goldandtwo);
                            tipAdapter.setData(lists);
                            tipAdapter.notifyDataSetChanged();
                        } else{
                            // With three or fewer entries only the header is used and the list is
                            // hidden, though the adapter still holds whatever it was given before.
                            groupListView.setVisibility(View.GONE);
                            if (lists.size()>0) {
                                updateHeadUI(lists);
                            }else{
                               aq.id(R.id.content).invisible();
                            }
                        }
                    }
                } else {
                    aq.id(R.id.content_back_ground).background(R.drawable.empty_list_bg);
                    aq.id(R.id.content).invisible();
                }
            }
        });
    }

    /**
     * Backs the ListView with the entries ranked fourth and below.
     */
    class TipAdapter extends BaseAdapter {
        private List<EvaluaterTip> evaluaterTips = new ArrayList<>();
        private Context mContext;
        public TipAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later changes to that list show up
         * after the next notifyDataSetChanged.
         */
        public void setData(List<EvaluaterTip> evaluaterTips ){
            this.evaluaterTips = evaluaterTips;
        }


        /**
         * Appends to whatever list is current, which after setData is the caller's list.
         */
        public void addAll(List<EvaluaterTip> evaluaterTips) {
            this.evaluaterTips.addAll(evaluaterTips);
        }

        @Override
        public int getCount() {
            return evaluaterTips.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_tips, null);
                mViewHolder.avatar = (ImageView)view.findViewById(R.id.top_avatar);
                mViewHolder.name = (TextView)view.findViewById(R.id.top_name);
                mViewHolder.money = (TextView)view.findViewById(R.id.money);
                mViewHolder.times = (TextView)view.findViewById(R.id.gold_give_money_times);
                mViewHolder.star = (RatingBar)view.findViewById(R.id.gold_rank_star);
                mViewHolder.rankPosition = (TextView)view.findViewById(R.id.rank_position);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            // Row positions are offset by the three podium places, so position 0 shows rank "4".
            mViewHolder.rankPosition.setText(""+(position+4));
            GlideUtil.loadImageWithSize(mContext, evaluaterTips.get(position).getAvatar(), mViewHolder.avatar,R.drawable.tip_avatar);
            mViewHolder.name.setText(evaluaterTips.get(position).getObjName());
            mViewHolder.times.setText(evaluaterTips.get(position).getTimes()+"次");
            // Like the header, this needs a numeric average-rank string.
            mViewHolder.star.setRating(Float.parseFloat(evaluaterTips.get(position).getAverageRank()));
            mViewHolder.money.setText(Strings.textMoneyByYuan(new BigDecimal(evaluaterTips.get(position).getAmount())));
            return view;
        }

        /**
         * Caches the row's child views so recycled rows skip lookups.
         */
        class ViewHolder{
            public ImageView avatar; //头像
            public TextView name;//姓名
            public RatingBar star;//星级
            public TextView times;//给钱次数
            public TextView money;//给钱数目
            public TextView rankPosition;
        }
    }

    /**
     * Pull-to-refresh hooks: refresh goes back to page 1 before loading, while load-more reloads
     * with page unchanged.
     */
    class RefreshListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
           page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadData();
        }
    }

    /**
     * Reloads the leaderboard whenever an EvaluateEvent is delivered to this handler.
     */
    public void onEventMainThread(EvaluateEvent evaluateEvent) {
        loadData();
    }
}
