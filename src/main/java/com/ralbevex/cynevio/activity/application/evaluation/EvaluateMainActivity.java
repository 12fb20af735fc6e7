/*
 * Hosts two swipeable tabs, evaluations and tips, and a side popup for choosing a shop to filter
 * both. initViews starts loading the shop list into a shared adapter and wires the ViewPager to
 * the two fragments. The filter button is shown only to user type 4 and opens the popup.
 * Confirming a shop stores it as selectedShop, pushes it into both fragments and posts an
 * EvaluateEvent over EventBus to prompt a reload. The adapter reads selectedShop to tick the
 * matching row.
 */
package com.ralbevex.cynevio.activity.application.evaluation;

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
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.ChoiceView;
import com.ralbevex.cynevio.util.Local;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EvaluateMainActivity extends BaseAc {

    /**
     * Tab titles in the same order as fragments: index 0 is evaluations, index 1 is tips.
     */
    private String[] titles = {"评价", "打赏"};
    private EvaluateFragment evaluateFragment;
    private TipFragment tipFragment;
    /**
     * Null until a shop is confirmed in the popup; while null, list rows get no checked state set.
     */
    private Shop selectedShop;   // 选择的商户
    private PopupWindow popupWindow; // 选择商户的窗体

    private ShopItemAdapter shopItemAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate_main);
        setTitle("评价分析");
        // Only user type 4 gets the filter entry; other users never open the shop popup.
        if (Local.getUser().getUserType() == 4) {
            setRightText("筛选");
        }

        shopItemAdapter = new ShopItemAdapter();
        // The request is asynchronous, so the adapter may still be empty if the popup opens before
        // the callback runs.
        getShopList();
        evaluateFragment = new EvaluateFragment();
        tipFragment = new TipFragment();
        fragments.add(evaluateFragment);
        fragments.add(tipFragment);
        TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.indicator_view);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.evaluate_view_pager);
        // The indicator reads page titles from this adapter, so it must be set before
        // setViewPager.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onRightClick() {
        View rightIcon = aq.id(R.id.tv_righticon).getView();
        showPopupWindow(rightIcon);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        // The window alpha is applied together with the dim-behind flag; the popup sets 0.8 on
        // opening and restores 1 on dismiss.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0~1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void getShopList() {
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                // A synthetic first entry named "全院" stands for the whole institution.
                Shop shop = new Shop();
                shop.setName("全院");
                // Its empty code makes getView tick it when selectedShop also has an empty code.
                shop.setCode("");
                List<Shop> shops = object.getLists();
                // Inserted at index 0 of the returned list, so it is always the first row.
                shops.add(0, shop);
                shopItemAdapter.setData(shops);
                shopItemAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showPopupWindow(View view) {
        // A new helper is built on each click, so its popupWindow starts null and the window and
        // listeners are created each time.
        MyPopupWindow myPopupWindow = new MyPopupWindow();
        myPopupWindow.setConfirmListener(new MyPopupWindow.OnConfirmListener() {
            @Override
            public void onSelectShop(Shop shop) {
                // Null means confirm was pressed without tapping a row; the current filter is
                // kept.
                if (shop == null) {
                    return;
                }
                selectedShop = shop;
                evaluateFragment.setSelectedShop(shop);
                tipFragment.setSelectedShop(shop);
                // Posted after both fragments have the new shop, so listeners of EvaluateEvent
                // read the updated selection.
                EventBus.getDefault().post(new EvaluateEvent());
                UIUtils.showToast(EvaluateMainActivity.this, shop.getName());
            }
        });
        popupWindow = myPopupWindow.initPopupWindow(EvaluateMainActivity.this, shopItemAdapter);
        // Anchored top-start with an x offset of the full display width in pixels.
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START,
                getResources().getDisplayMetrics().widthPixels, 0);
    }


    /**
     * 适配器
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
            // The page count comes from titles (2), which must stay in step with fragments.
            return titles.length;
        }
    }

    /**
     * 适配器
     */
    class ShopItemAdapter extends BaseAdapter {
        private List<Shop> shopList = new ArrayList<>();

        /**
         * Replaces the list reference rather than copying it; callers must call
         * notifyDataSetChanged afterwards.
         */
        public void setData(List<Shop> shops) {
            shopList = shops;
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
            // Every row reports id 0; clicks are resolved by position through getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {// @formatter:off

            ChoiceView choiceView;
            if (convertView == null) {
                choiceView = new ChoiceView(EvaluateMainActivity.this, true);
            } else {
                choiceView = (ChoiceView) convertView;
            }
            // With no selection, recycled ChoiceViews keep whatever checked state they last had.
            if (selectedShop != null) {
                // Rows match the selection by shop code, not by name or identity.
                if (shopList.get(position).getCode().equals(selectedShop.getCode())) {
                    choiceView.setChecked(true);
                } else {
                    choiceView.setChecked(false);
                }
            }
            choiceView.setText(shopList.get(position).getName());
            return choiceView;
        }// @formatter:on
    }

    /**
     * 本地静态类
     */
    static class MyPopupWindow {
        private PopupWindow popupWindow;
        private MyPopupWindow.OnConfirmListener mOnConfirmListener;
        /**
         * Last tapped row, handed to the listener on confirm; stays null if no row was tapped.
         */
        private Shop shop;

        public void setConfirmListener(MyPopupWindow.OnConfirmListener onConfirmListener) {
            mOnConfirmListener = onConfirmListener;
        }

        public PopupWindow initPopupWindow(final Activity context, ShopItemAdapter shopItemAdapter) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_shop_select, null);
            final float scale = context.getResources().getDisplayMetrics().density;
            if (popupWindow == null) {
                // Width is 290 dp converted to pixels and rounded. For example, density 2.0 gives
                // 290 × 2 + 0.5 = 580.5, cast to 580. Height fills the parent, and the true flag
                // makes the window focusable.
                popupWindow = new PopupWindow(view, (int) (290 * scale + 0.5f),
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                // Dimming starts when the window is built, and the dismiss listener below resets
                // it.
                EvaluateMainActivity.backgroundAlpha(context, 0.8f);

                ListView shopListView = view.findViewById(R.id.shop_list);
                shopListView.setAdapter(shopItemAdapter);
                shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping only records the choice; nothing is applied until confirm.
                        shop = (Shop) parent.getAdapter().getItem(position);
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        EvaluateMainActivity.backgroundAlpha(context, 1f);
                    }
                });
                TextView cancel = view.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                TextView submit = view.findViewById(R.id.confirm);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnConfirmListener != null) {
                            mOnConfirmListener.onSelectShop(shop);
                        }
                        // The window is dismissed whether or not a listener is set, which also
                        // restores the background alpha.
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
}
