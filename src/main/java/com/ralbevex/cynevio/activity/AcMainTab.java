/*
 * Routes the main screen through a fixed set of tabs. initViews first writes a role flag into
 * Local from the logged-in user. It then builds the list of allowed tabs from that flag and the
 * user type, hides the other tab containers, and shows either the first allowed tab or the one
 * saved in the Bundle. selectTab keeps one fragment per tab in the FragmentManager under a fixed
 * tag, adding it on the first visit and only hiding or showing it after that, so each page keeps
 * its state across switches. The arrays TAGS, RED_POINT_TYPES, TAB_IDS, LAYOUT_IDS and POINT_IDS
 * are all indexed by the TAB_ constants, which the two event handlers use to update badges and the
 * bar.
 */
package com.ralbevex.cynevio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.EventBusEntity;
import com.ralbevex.cynevio.event.RedPointEvent;
import com.ralbevex.cynevio.fragment.BillFragment;
import com.ralbevex.cynevio.fragment.CustomerFragment;
import com.ralbevex.cynevio.fragment.HomeFragment;
import com.ralbevex.cynevio.fragment.MainDiscoverFragment;
import com.ralbevex.cynevio.fragment.MainWorkFragment;
import com.ralbevex.cynevio.fragment.ShopCenterFragment;
import com.ralbevex.cynevio.fragment.UserCenterFragment;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部一排标签切换 fragment/ 下的各页（首页、工作、顾客、账单、发现、商城、我）。
 * 显示哪些标签由用户身份决定（见 tabsForRole）；进入时按登录用户的角色名写入 Local 的角色标记
 * （1 店长、2 接待、3 技师，未绑定美容院为 0），各页面按它分支。
 * RedPointEvent 按类型在对应标签上显示小红点（"GZ00" 工作）；商城页面发出的 EventBusEntity
 * MAINTABSHOW / MAINTABGONE 显示 / 隐藏底部标签栏。
 */
public class AcMainTab extends BaseAc implements View.OnClickListener {

    /**
     * Each value is the position of its tab in TAGS, TAB_IDS, LAYOUT_IDS, POINT_IDS and
     * RED_POINT_TYPES, and newFragment switches on them, so renumbering one means reordering every
     * array.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_WORK = 1;
    private static final int TAB_CUSTOMER = 2;
    private static final int TAB_BILL = 3;
    private static final int TAB_DISCOVER = 4;
    private static final int TAB_SHOP = 5;
    private static final int TAB_USER = 6;

    private static final String KEY_CURRENT = "currentTab";
    /**
     * selectTab finds fragments by these tags, so fragments the FragmentManager restores after
     * recreation are found and reused instead of being added a second time.
     */
    private static final String[] TAGS = {"home", "work", "customer", "bill", "discover", "shop", "user"};
    /** 各标签对应的小红点类型（RedPointEvent.getType()），null 表示该标签没有小红点 */
    private static final String[] RED_POINT_TYPES = {null, "GZ00", null, null, null, null, null};

    /**
     * onClick maps a clicked view back to its tab index by scanning this array.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_work, R.id.main_tab_customer,
            R.id.main_tab_bill, R.id.main_tab_discover, R.id.main_tab_shop, R.id.main_tab_user};
    private static final int[] LAYOUT_IDS = {R.id.main_tab_home_layout, R.id.main_tab_work_layout,
            R.id.main_tab_customer_layout, R.id.main_tab_bill_layout, R.id.main_tab_discover_layout,
            R.id.main_tab_shop_layout, R.id.main_tab_user_layout};
    /**
     * Badge views; all are hidden in initViews and afterwards changed only through setRedPoint.
     */
    private static final int[] POINT_IDS = {R.id.main_tab_home_point, R.id.main_tab_work_point,
            R.id.main_tab_customer_point, R.id.main_tab_bill_point, R.id.main_tab_discover_point,
            R.id.main_tab_shop_point, R.id.main_tab_user_point};

    /**
     * Allowed tab indices in display order, filled once in initViews; never empty, since every
     * branch of tabsForRole adds TAB_DISCOVER and TAB_USER.
     */
    private List<Integer> tabs;
    /**
     * -1 means nothing is shown yet, so the first selectTab call never stops on tab == currentTab.
     */
    private int currentTab = -1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_main_tab);
        // Must run before tabsForRole, which reads back from Local the flag written here.
        initRole();
        tabs = tabsForRole();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(LAYOUT_IDS[i]).setVisibility(tabs.contains(i) ? View.VISIBLE : View.GONE);
            findViewById(TAB_IDS[i]).setOnClickListener(this);
            findViewById(POINT_IDS[i]).setVisibility(View.GONE);
        }
        // Defaults to the first allowed tab: TAB_HOME for admins and staff with a role,
        // TAB_DISCOVER for everyone else.
        int tab = tabs.get(0);
        if (savedInstanceState != null) {
            int saved = savedInstanceState.getInt(KEY_CURRENT, -1);
            // A saved tab is reused only if the current role still allows it. For example, a saved
            // TAB_SHOP (5) is dropped for role 2 and the first tab is used, and a missing key
            // gives -1, which is never in the list.
            if (tabs.contains(saved)) {
                tab = saved;
            }
        }
        selectTab(tab);
    }

    /**
     * 店员（userType 1）按角色名取角色标记：DIANZHANG 店长 1，QIANTAI 接待 2，MEIRONGSHI 或空 技师 3；
     * 没有所属门店（未绑定美容院）时为 0。院长及总部账号（userType 4/5/6/7）不用此标记，置 0。
     */
    private void initRole() {
        UserDetail user = Local.getUser();
        Integer userType = user.getUserType();
        int role = 0;
        // Only userType 1 with a shop code gets a role; a null user type or no shop code leaves 0.
        if (userType != null && userType == 1 && !Strings.isNull(user.getShopCode())) {
            String roleNames = user.getRoleNames() == null ? "" : user.getRoleNames();
            role = Strings.roleCheck(roleNames);
            // Negative results from roleCheck become 0, so the flag ends up 0 or the positive
            // value roleCheck returned.
            if (role < 0) {
                role = 0;
            }
        }
        if (Local.getChageRole() != role) {
            Local.setChageRole(role);
        }
    }

    /**
     * 院长、总部账号（财务 / 运营 / 投资人）和店长：全部标签；
     * 接待、技师：除商城外的标签；
     * 未绑定美容院的店员：发现、我。
     */
    private List<Integer> tabsForRole() {
        List<Integer> list = new ArrayList<Integer>();
        Integer userType = Local.getUser().getUserType();
        int role = Local.getChageRole();
        // This check ignores the role flag, so these user types see every tab even though initRole
        // stored 0 for them.
        boolean admin = userType != null && (userType == 4 || userType == 5 || userType == 6 || userType == 7);
        if (admin || role == 1) {
            list.add(TAB_HOME);
            list.add(TAB_WORK);
            list.add(TAB_CUSTOMER);
            list.add(TAB_BILL);
            list.add(TAB_DISCOVER);
            list.add(TAB_SHOP);
            list.add(TAB_USER);
        } else if (role == 2 || role == 3) {
            list.add(TAB_HOME);
            list.add(TAB_WORK);
            list.add(TAB_CUSTOMER);
            list.add(TAB_BILL);
            list.add(TAB_DISCOVER);
            list.add(TAB_USER);
        } else {
            list.add(TAB_DISCOVER);
            list.add(TAB_USER);
        }
        return list;
    }

    private Fragment newFragment(int tab) {
        switch (tab) {
            case TAB_HOME:
                return new HomeFragment();
            case TAB_WORK:
                return new MainWorkFragment();
            case TAB_CUSTOMER:
                return new CustomerFragment();
            case TAB_BILL:
                return new BillFragment();
            case TAB_DISCOVER:
                return new MainDiscoverFragment();
            case TAB_SHOP:
                return new ShopCenterFragment();
            case TAB_USER:
            // Indices outside the constants fall back to the user page; selectTab only passes
            // indices found in tabs.
            default:
                return new UserCenterFragment();
        }
    }

    /** 切换到某个标签（不在当前身份的标签里时不动）；页面第一次打开时才创建 */
    private void selectTab(int tab) {
        // Stops for tabs the role does not allow and for the tab already shown, which would
        // otherwise rerun the transaction and recolor the bar.
        if (tabs == null || !tabs.contains(tab) || tab == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides every other existing, visible tab fragment so only the target stays on screen;
        // fragments are never removed, so their state survives.
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (f != null && i != tab && !f.isHidden()) {
                ft.hide(f);
            }
        }
        Fragment target = fm.findFragmentByTag(TAGS[tab]);
        if (target == null) {
            ft.add(R.id.main_tab_content, newFragment(tab), TAGS[tab]);
        } else {
            ft.show(target);
        }
        // Lets the switch go through even after state has been saved; a switch made then is not
        // part of the saved state.
        ft.commitAllowingStateLoss();
        // Set right after the commit call, so onSaveInstanceState records the new tab.
        currentTab = tab;
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tv = (TextView) findViewById(TAB_IDS[i]);
            tv.setSelected(i == tab);
            // The chosen tab gets the selected state and one text color, and every other tab gets
            // the other color.
            tv.setTextColor(i == tab ? 0xffff545b : 0xff666666);
        }
        // 离开商城时恢复标签栏
        findViewById(R.id.main_tab_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
                return;
            }
        }
    }

    /** 小红点：对象是数字时显示数目（0 隐藏），其它非空对象只显示红点 */
    public void onEventMainThread(RedPointEvent event) {
        if (event == null || event.getType() == null) {
            return;
        }
        for (int i = 0; i < RED_POINT_TYPES.length; i++) {
            // A null array entry never equals a non-null type, so tabs without a badge type never
            // match.
            if (event.getType().equals(RED_POINT_TYPES[i])) {
                Object obj = event.getObject();
                // -1 means a dot only. A non-numeric object keeps -1, 12 or "12" gives 12, and " 0
                // " gives 0.
                int count = -1;
                if (obj instanceof Number) {
                    count = ((Number) obj).intValue();
                } else if (obj instanceof String && ((String) obj).trim().matches("-?\\d+")) {
                    count = Integer.parseInt(((String) obj).trim());
                }
                // A null object or a count of 0 hides the badge; other counts pass unchanged, so a
                // string "-3" also shows a bare dot.
                setRedPoint(i, obj != null && count != 0 ? count : 0);
            }
        }
    }

    /** count 大于 0 显示数目，小于 0 只显示红点，等于 0 隐藏 */
    private void setRedPoint(int tab, int count) {
        if (tab < 0 || tab >= POINT_IDS.length) {
            return;
        }
        TextView point = (TextView) findViewById(POINT_IDS[tab]);
        if (count == 0) {
            point.setVisibility(View.GONE);
        } else {
            // For example, 150 shows 99+ and 7 shows 7; negative counts show the badge with no
            // text.
            point.setText(count < 0 ? "" : (count > 99 ? "99+" : String.valueOf(count)));
            point.setVisibility(View.VISIBLE);
        }
    }

    /** 商城页面内跳转时隐藏标签栏，回到商城首页时显示 */
    public void onEventMainThread(EventBusEntity entity) {
        if (entity == null) {
            return;
        }
        // Statuses other than these two are ignored.
        if (EventBusEntity.MAINTABGONE.equals(entity.getStatus())) {
            findViewById(R.id.main_tab_bar).setVisibility(View.GONE);
        } else if (EventBusEntity.MAINTABSHOW.equals(entity.getStatus())) {
            findViewById(R.id.main_tab_bar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the visible tab, or -1 before any selection; initViews restores it only if the
        // role still allows it.
        outState.putInt(KEY_CURRENT, currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // 商城页面能后退时先后退
        if (currentTab == TAB_SHOP) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(TAGS[TAB_SHOP]);
            if (f instanceof ShopCenterFragment && ((ShopCenterFragment) f).getWebView() != null
                    && ((ShopCenterFragment) f).getWebView().canGoBack()) {
                ((ShopCenterFragment) f).getWebView().goBack();
                return;
            }
        }
        super.onBackPressed();
    }
}
