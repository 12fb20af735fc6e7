/*
 * Shows a two-tab pager of review and tip screens and lets the user narrow both to one shop
 * through a side popup list. The second tab is an upgrade screen instead of the tip screen when
 * the stored level is P0 or PF. The shop list is loaded once in initViews and held in one
 * ShopItemAdapter that every popup reuses. Confirming a shop stores it in selectedShop, passes it
 * to both fragments and posts an EvaluateEvent on the default EventBus. The adapter reads
 * selectedShop to decide which row shows as checked.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.viewpaperindicator.TabPageIndicator;
import com.ralbevex.cynevio.event.EvaluateEvent;
import com.ralbevex.cynevio.fragment.evaluate.EvaluateFragment;
import com.ralbevex.cynevio.fragment.evaluate.TipFragment;
import com.ralbevex.cynevio.fragment.miniprogram.EvaluateUpgradeFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.ChoiceView;
import com.ralbevex.cynevio.util.Local;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EvaluateNewMainActivity extends BaseAc {

    /**
     * Tab captions. getCount uses this array's length, so it must match the number of entries
     * added to fragments, which is two.
     */
    private String[] titles = {"评价", "打赏"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ShopItemAdapter shopItemAdapter;
    private EvaluateFragment evaluateFragment;
    private TipFragment tipFragment;
    private EvaluateUpgradeFragment upgradeFragment;

    /**
     * Holds the window from the latest showPopupWindow call; each call replaces it.
     */
    private PopupWindow popupWindow;

    /**
     * The last confirmed shop, null until the first confirm. ShopItemAdapter.getView compares each
     * row's code against its code.
     */
    private Shop selectedShop;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate_main);
        setTitle("评价打赏");
        setRightText("筛选");

        shopItemAdapter = new ShopItemAdapter();
        // Starts the load before the pager is built. The adapter stays empty until the callback
        // fills it, so a popup opened earlier shows no rows.
        getShopList();

        evaluateFragment = new EvaluateFragment();
        tipFragment = new TipFragment();
        upgradeFragment = new EvaluateUpgradeFragment();

        fragments.add(evaluateFragment);
        // Calls equals on the stored level, so Local.getKeySLevel must not return null here.
        // Either branch adds exactly one page, giving two entries to match titles.
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("PF")) {
            fragments.add(upgradeFragment);
        } else {
            fragments.add(tipFragment);
        }
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_view);
        ViewPager pager = (ViewPager) findViewById(R.id.evaluate_view_pager);
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);

    }

    @Override
    public void onRightClick() {
        // Anchors the popup on the title bar's right icon view.
        showPopupWindow(aq.id(R.id.tv_righticon).getView());
    }

    /**
     * Dims the whole activity window by setting its alpha (0.8 while a popup is open, 1 to
     * restore) and enabling FLAG_DIM_BEHIND.
     */
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams layout = context.getWindow().getAttributes();
        layout.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(layout);
    }

    public void getShopList() {
        aq.action(new Action<BaseListModel<Shop>>() {

            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int url, String object, BaseListModel<Shop> back, AjaxStatus status) {
                // Builds a placeholder entry named 全院 and inserts it at index 0 of the returned
                // list itself, so it is the first row and the default choice of a new popup. The
                // callback never looks at status, so back and its list must be non-null here.
                Shop shop = new Shop();
                shop.setName("全院");
                shop.setCode("");
                List<Shop> lists = back.getLists();
                lists.add(0, shop);
                // setData swaps the adapter's list reference, and notifyDataSetChanged redraws any
                // list already bound to the adapter.
                shopItemAdapter.setData(lists);
                shopItemAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * A new MyPopupWindow is created on every tap, so its window and default choice are rebuilt
     * each time. Until the shop list has loaded there is no item 0, and confirming picks nothing.
     */
    private void showPopupWindow(View v) {
        MyPopupWindow popupWindow = new MyPopupWindow();
        popupWindow.setConfirmListener(new MyPopupWindow.OnConfirmListener() {
            @Override
            public void onSelectShop(Shop shop) {
                // selectedShop is set first so the adapter marks this row the next time the popup
                // opens. Both fragments receive the shop before the event is posted.
                selectedShop = shop;
                evaluateFragment.setSelectedShop(shop);
                tipFragment.setSelectedShop(shop);
                EventBus.getDefault().post(new EvaluateEvent());
                UIUtils.showToast(getBaseContext(), shop.getName());
            }
        });
        this.popupWindow = popupWindow.initPopupWindow(this, shopItemAdapter);
        // Gravity START|TOP with an x offset of the full display width pushes the window to the
        // right edge, and a y of 0 keeps it at the top.
        this.popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, getResources().getDisplayMetrics().widthPixels, 0);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /**
     * Builds one popup holding the shop list with cancel and confirm buttons. The row last tapped
     * is kept in shop and handed to the listener only on confirm.
     */
    static class MyPopupWindow {
        private PopupWindow popupWindow;
        private Shop shop;
        private OnConfirmListener mOnConfirmListener;

        public void setConfirmListener(OnConfirmListener onConfirmListener) {
            mOnConfirmListener = onConfirmListener;
        }

        /**
         * Builds the window only when popupWindow is null, so on a fresh instance every listener
         * below is attached once. A second call on the same instance returns the existing window
         * unchanged.
         */
        public PopupWindow initPopupWindow(final Activity context, ShopItemAdapter shopItemAdapter) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_shop_select, null);
            if (popupWindow == null) {
                // Width is 290 dp converted to pixels and rounded: at density 2.0 that is 290 *
                // 2.0 + 0.5 = 580.5, cast to 580. The final true makes the window focusable.
                popupWindow = new PopupWindow(view, (int) (290 * context.getResources().getDisplayMetrics().density + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                // Dims the activity as soon as the window is built. The dismiss listener below
                // restores full opacity, whether the window closes by cancel, by confirm or
                // otherwise.
                backgroundAlpha(context, 0.8f);
                ListView listView = (ListView) view.findViewById(R.id.shop_list);
                // Preselects the first row, the placeholder added in getShopList, so confirming
                // without a tap still picks it. With an empty adapter shop stays null.
                if (shop == null && shopItemAdapter.getCount() > 0) {
                    shop = shopItemAdapter.getItem(0);
                }
                listView.setAdapter(shopItemAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap only records the row here. The check marks follow selectedShop,
                        // which changes only on confirm.
                        shop = (Shop) parent.getAdapter().getItem(position);
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        backgroundAlpha(context, 1f);
                    }
                });
                TextView cancel = (TextView) view.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                TextView confirm = (TextView) view.findViewById(R.id.confirm);
                confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirm always closes the window, but calls the listener only when a
                        // listener is set and a shop is chosen.
                        if (mOnConfirmListener != null && shop != null) {
                            mOnConfirmListener.onSelectShop(shop);
                        }
                        popupWindow.dismiss();
                    }
                });
            }

            return popupWindow;
        }

        interface OnConfirmListener {
            void onSelectShop(Shop shop);
        }
    }

    /**
     * Shares the activity's shop list between popups and reads the outer selectedShop to mark the
     * confirmed row.
     */
    class ShopItemAdapter extends BaseAdapter {
        private List<Shop> shopList = new ArrayList<>();

        public void setData(List<Shop> shops) {
            // Keeps the caller's list itself, not a copy.
            this.shopList = shops;
        }

        @Override
        public int getCount() {
            return shopList.size();
        }

        @Override
        public Shop getItem(int position) {
            return shopList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled ChoiceView when one is passed in, otherwise creates a new one.
            ChoiceView view = null;
            if (convertView == null) {
                view = new ChoiceView(getBaseContext(), true);
            } else {
                view = (ChoiceView) convertView;
            }
            // Check state is set only once a shop has been confirmed. Rows match by code, so each
            // row's code must be non-null.
            if (selectedShop != null) {
                if (shopList.get(position).getCode().equals(selectedShop.getCode())) {
                    view.setChecked(true);
                } else {
                    view.setChecked(false);
                }
            }
            view.setText(shopList.get(position).getName());
            return view;
        }
    }
}
