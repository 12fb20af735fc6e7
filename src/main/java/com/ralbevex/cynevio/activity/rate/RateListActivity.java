/*
 * Shows the rate entries for one shop and lets the user switch shop, add a rate, or open a rate
 * for editing. For user type 4, initViews loads all shops, makes the first one the current
 * shopCode and title, starts a refresh and builds the title popup menu. For other user types no
 * shops are loaded, so shopCode stays null and the add button only shows a wait toast. On every
 * refresh, the pull listener's doLoad fetches the rates for the current shopCode and shows or
 * hides the empty warning. Adding a rate and tapping a row both open RateSettingActivity with
 * request code ADD, and a RESULT_OK return refreshes the list.
 */
package com.ralbevex.cynevio.activity.rate;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Rate;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.RateService;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.MenuPopup;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RateListActivity extends BaseAc {

    protected ListView listView;
    protected MyOnPullListener<Rate> myOnPullListener;
    protected TextView add;
    protected String title;
    /**
     * Stays null until the shop list arrives; doLoad passes it to the service as it is.
     */
    private String shopCode;
    private BaseListModel<Rate> rateBaseListModel;
    MenuPopup titlePopup;
    //定义常量，用于区分请求的标识
    private static final int ADD = 1001;
    /**
     * Starts empty and is replaced by the server list; the popup adapter and its click handler
     * index into it by position.
     */
    protected List<Shop> shops = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rate_list);
        //右上角添加
        add = aq.id(R.id.tv_righticon).getTextView();
        //配置右上角添加按钮drawablleft
        Drawable drawable_bottom_select = getResources().getDrawable(R.drawable.icon_add_share);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon would not appear
        // without setting them here.
        drawable_bottom_select.setBounds(0, 0, drawable_bottom_select.getMinimumWidth(), drawable_bottom_select.getMinimumHeight());
        add.setCompoundDrawables(drawable_bottom_select, null, null, null);
        setRightText("");

        // Read once from the stored user; it decides whether the shop list is loaded at all.
        final Integer userType = Local.getUser().getUserType();

        listView = aq.id(R.id.group_list).getListView();
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);

        myOnPullListener = initPullListener();
        // The bottom loading view is hidden because the list never loads more pages.
        aq.id(R.id.bottom_load).gone();

        setOnItemClickListener();

        //userType == 4 时加载店面列表
        if (userType == 4) {
            aq.action(new Action<BaseListModel<Shop>>() {
                @Override
                public BaseListModel<Shop> action() {
                    return ShopService.getInstance().findAllList();
                }

                @Override
                public void callback(int status, String url, BaseListModel<Shop> o, AjaxStatus ajaxStatus) {

                    // When the list is empty, the title and shopCode stay unchanged and no refresh
                    // runs, but the menu is still built with no rows.
                    if (0 == status) {
                        shops = o.getLists();
                        if (shops != null && shops.size() != 0) {
                            setTitle(shops.get(0).getName());
                            shopCode = shops.get(0).getCode();
                            // 自动刷新
                            myOnPullListener.pullToRefreshLayout.autoRefresh();
                        }
                        initTitleMenu();
                    }
                }

            });
        }

        //点击标题
        aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // titlePopup exists only after the shops have loaded, so taps on the title before
                // then do nothing.
                if (titlePopup != null) {
                    titlePopup.setAnimationStyle(R.style.menu_anim_style);
                    titlePopup.show(v);
                }
            }
        });
    }

    /**
     * 返回结果成功时刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so an OK result from any started activity reloads the list.
        if (resultCode == RESULT_OK) {
            myOnPullListener.pullToRefreshLayout.autoRefresh();
        }
    }

    /**
     * 跳转添加费率页面
     */
    @Override
    public void onRightClick() {
        // shopCode is set only once the first shop has loaded, which is why the toast asks the
        // user to wait.
        if (shopCode != null) {
            Bundle bundle = new Bundle();
            bundle.putString("SHOPCODE", shopCode);
            bundle.putBoolean("ISUPDATE", false);
            GoPageUtil.goPage(RateListActivity.this, RateSettingActivity.class, bundle, ADD);
            UIUtils.anim2Left(RateListActivity.this);
        } else {
            UIUtils.showToast(this, "请等待店面加载完毕");
        }
    }

    /**
     * item点击事件
     */
    public void setOnItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                Rate w = (Rate) parent.getItemAtPosition(position);
                // The edit path passes the whole Rate under "POS" with ISUPDATE true; the add path
                // passes only SHOPCODE with ISUPDATE false.
                bundle.putSerializable("POS", w);
                bundle.putBoolean("ISUPDATE", true);
                GoPageUtil.goPage(RateListActivity.this, RateSettingActivity.class, bundle, ADD);//requestCode = 1001
                UIUtils.anim2Left(RateListActivity.this);
            }
        });
    }

    /**
     * 初始化费率列表的下拉刷新
     */
    private MyOnPullListener<Rate> initPullListener() {
        RateListAdapter adapter = new RateListAdapter(RateListActivity.this);
        listView.setAdapter(adapter);
        // The listener is given aq and the adapter; the loaded list reaches the adapter through
        // it.
        myOnPullListener = new MyOnPullListener<Rate>(aq, adapter) {

            @Override
            protected BaseListModel<Rate> doLoad(int startpage, int pagesize) {
                // startpage and pagesize are not used, so each refresh fetches the whole list for
                // the current shopCode. The result is also kept in a field so that doLoadEmpty can
                // check it.
                rateBaseListModel = RateService.getInstance().getRateList(shopCode);
                // The warning view is changed through runOnUiThread so that the change happens on
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rateBaseListModel == null || rateBaseListModel.getLists().size() == 0) {
                            aq.id(R.id.text_warring).visible();
                        } else {
                            aq.id(R.id.text_warring).gone();
                        }
                    }
                });
                return rateBaseListModel;
            }

            @Override
            public void makeNotice(List<Rate> newList, boolean playSound) {

            }

            /**
             * 上拉加载数据，但是因为不需要上拉加载更多，会隐藏listview内部的loading
             * @param pullToRefreshLayout
             */
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
            }

            @Override
            public void doLoadEmpty() {
                // This repeats doLoad's check on the last stored result.
                if (rateBaseListModel == null || rateBaseListModel.getLists().size() == 0) {
                    aq.id(R.id.text_warring).visible();
                } else {
                    aq.id(R.id.text_warring).gone();
                }
            }
        };
        return myOnPullListener;
    }

    /**
     * 初始化TitleMenu
     */
    private void initTitleMenu() {
        // The menu width is half the screen width; for example, a 1080 px screen gives 540.
        int width = Local.getWidthPx() / 2;
        titlePopup = new MenuPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, width);
        titlePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_pop));
        ListView listView = titlePopup.getListView();
        listView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Shop s = shops.get(position);
                // A new row is inflated on every call and convertView is not reused.
                convertView = LayoutInflater.from(RateListActivity.this).inflate(R.layout.menu_item, null);
                ((TextView) convertView.findViewById(R.id.menu_name)).setText(s.getName());
                // Each row fills the menu's width.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return convertView;
            }

            @Override
            public Object getItem(int position) {
                return shops.get(position);
            }

            @Override
            public int getCount() {
                return shops.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching shop updates shopCode before the refresh, so doLoad fetches the rates
                // of the chosen shop.
                title = shops.get(position).getName();
                shopCode = shops.get(position).getCode();
                aq.id(R.id.tv_title).text(title);
                myOnPullListener.pullToRefreshLayout.autoRefresh();
                titlePopup.dismiss();
            }
        });
        titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Binds each Rate to three text views: the name, the rate as a percentage, and the maximum
     * amount.
     */
    class RateListAdapter extends BaseArrayAdapter<Rate, RateListAdapter.ViewHolder> {

        public RateListAdapter(Context c) {
            super(c, R.layout.item_rate_list);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            ViewHolder re = new ViewHolder();
            re.pos_name = (TextView) convertView.findViewById(R.id.pos_name);
            re.rate_percent = (TextView) convertView.findViewById(R.id.rate_percent);
            re.top_money = (TextView) convertView.findViewById(R.id.top_money);
            return re;
        }

        @Override
        protected View initView(int position, ViewHolder holder, Rate Item, View convertView, ViewGroup parent) {
            holder.pos_name.setText(Item.getPosName());
            // The stored fraction is multiplied by 100 and trailing zeros are stripped. For
            // example, 0.0060 becomes 0.600000 and then 0.6, shown as 0.6%. toPlainString avoids
            // scientific notation: 0.10 gives 10.000, which is stripped to 1E+1 and then printed
            // as "10".
            holder.rate_percent.setText("费率"+ Strings.text(Item.getPosRate().multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString())+"%");
            // The maximum amount is formatted by Strings.textMoneyByYuan and shown with a ¥
            // prefix.
            holder.top_money.setText("¥"+Strings.textMoneyByYuan(Item.getPosMaxMoney()));
            return convertView;
        }

        class ViewHolder {
            public TextView pos_name;
            public TextView rate_percent;
            public TextView top_money;

        }
    }
}
