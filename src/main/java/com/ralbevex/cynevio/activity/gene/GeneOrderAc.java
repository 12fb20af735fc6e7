/*
 * Hosts two GeneOrderFragment pages in a ViewPager and keeps a RadioGroup and the pager in step in
 * both directions. The first page is built with 1 and the second with 2. A popup menu in the title
 * bar picks a time range, which is pushed to both fragments as start and end milliseconds. Order
 * counts arrive through OrderNumEvent and are cached per page. A toast with the count is shown
 * when an event reaches the visible page and again whenever the user switches pages.
 */
package com.ralbevex.cynevio.activity.gene;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.StockViewPagerAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.event.OrderNumEvent;
import com.ralbevex.cynevio.fragment.GeneOrderFragment;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.SelectPicPopupWindow;
import com.ralbevex.cynevio.util.SoundToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GeneOrderAc extends BaseAc implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private StockViewPagerAdapter mPagerAdapter;
    private List<Fragment> fragmentList;

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private int weCount;
    private int shopCount;

    /**
     * Stores the value of getShopOrderCount into shopCount for event page 1 and into weCount for
     * page 2, whichever page is visible. The toast shows only when the event's page matches the
     * visible pager item: item 0 with page 1, item 1 with page 2. A hidden page is therefore
     * updated silently, and its count is shown later by onPageSelected. Any other page number is
     * ignored.
     */
    public void onEventMainThread(OrderNumEvent entity) {
        if (mViewPager.getCurrentItem() == 0) {
            if (entity.getCurrentPage() == 1) {
                shopCount = entity.getShopOrderCount();
                SoundToast.makeText(this, shopCount + "个订单", false, 100).show();
            } else if (entity.getCurrentPage() == 2) {
                weCount = entity.getShopOrderCount();
            }
        } else if (mViewPager.getCurrentItem() == 1) {
            if (entity.getCurrentPage() == 1) {
                shopCount = entity.getShopOrderCount();
            } else if (entity.getCurrentPage() == 2) {
                weCount = entity.getShopOrderCount();
                SoundToast.makeText(this, weCount + "个订单", false, 100).show();
            }
        }
    }

    private SelectPicPopupWindow menuWindow;
    private String[] itemMenuNames;
    /**
     * Filter range in epoch milliseconds; both 0 stands for the first menu entry, with no time
     * limit.
     */
    long endTime = 0L;
    long startTime = 0L;
    GeneOrderFragment shopOrderFg;
    GeneOrderFragment wechatOrderFg;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gene_order);
        setTitle("我的订单");
        setRightText("全部");
        initView();
    }

    private void initView() {
        fragmentList = new ArrayList<>();
        mRadioGroup = (RadioGroup) aq.id(R.id.gene_order_rg).getView();
        mViewPager = (ViewPager) aq.id(R.id.gene_order_view_pager).getView();
        // List order fixes the pager indexes: index 0 is the fragment made with 1 and index 1 the
        // one made with 2. onCheckedChanged, onPageSelected and the event handler all rely on this
        // order.
        shopOrderFg = GeneOrderFragment.newInstance(1);
        fragmentList.add(shopOrderFg);
        wechatOrderFg = GeneOrderFragment.newInstance(2);
        fragmentList.add(wechatOrderFg);
        mPagerAdapter = new StockViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);

        // Positions 0 to 3 of this array are the cases handled in itemsOnClick, so the two must
        // change together.
        itemMenuNames = new String[]{"全部", "最近一周", "最近一个月", "最近三个月"};
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick, itemMenuNames);

        aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablePadding(15);
        UIUtils.setDrawable(this, R.drawable.icon_down_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
    }

    AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView item_select_text = (TextView) view.findViewById(R.id.select_text);
            setRightText(item_select_text.getText().toString());
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Both ends come from the same now. For position 1 at time T, endTime is T and
            // startTime is T minus 604,800,000 ms. Month steps follow Calendar rules, so one month
            // before 31 March lands on the last day of February. A position outside 0 to 3 keeps
            // the previous range.
            switch (position) {
                case 0:
                    startTime = 0;
                    endTime = 0;
                    break;
                case 1:
                    calendar.add(Calendar.DATE, -7);
                    endTime = date.getTime();
                    startTime = calendar.getTime().getTime();
                    break;
                case 2:
                    calendar.add(Calendar.MONTH, -1);
                    endTime = date.getTime();
                    startTime = calendar.getTime().getTime();
                    break;
                case 3:
                    calendar.add(Calendar.MONTH, -3);
                    endTime = date.getTime();
                    startTime = calendar.getTime().getTime();
                    break;
            }
            // Both fragments get the same range, so switching tabs keeps the filter.
            shopOrderFg.setSelectText(startTime, endTime);
            wechatOrderFg.setSelectText(startTime, endTime);
            menuWindow.dismiss();
        }
    };

    @Override
    public void onRightClick() {
        // The popup title mirrors the current right-hand label. The arrow points up while the
        // popup is shown, and the dismiss listener turns it back down however the popup closes.
        menuWindow.setTitleText(aq.id(R.id.tv_righticon).getTextView().getText().toString());
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtils.setDrawable(GeneOrderAc.this, R.drawable.icon_down_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
            }
        });
        if (!menuWindow.isShowing()) {
            UIUtils.setDrawable(GeneOrderAc.this, R.drawable.icon_up_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
            menuWindow.showAsDropDown(findViewById(R.id.oncc));
        } else {
            menuWindow.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.gene_order_shop_rb:
                // false jumps without the swipe animation; the pager then calls onPageSelected,
                // which checks the matching button.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.gene_order_wechat_rb:
                mViewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }


    @Override
    public void onPageSelected(int position) {
        // Shows left_tv on page 0 and right_tv on page 1, and toasts the cached count for that
        // page. It then checks the radio child at the same index, so the group's children must be
        // the buttons in pager order. Re-checking a button that is already checked changes
        // nothing, so the two listeners do not keep calling each other.
        switch (position) {
            case 0:
                aq.id(R.id.left_tv).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.right_tv).getTextView().setVisibility(View.GONE);
                SoundToast.makeText(this, shopCount + "个订单", false, 100).show();
                break;
            case 1:
                aq.id(R.id.left_tv).getTextView().setVisibility(View.GONE);
                aq.id(R.id.right_tv).getTextView().setVisibility(View.VISIBLE);
                SoundToast.makeText(this, weCount + "个订单", false, 100).show();
                break;
        }
        ((RadioButton) mRadioGroup.getChildAt(position))
                .setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
