/*
 * Shows one shop's customer visit figures on three ViewPager pages: head count and visit count as
 * CustomerComeShopFragment, and new customers as a web page. initView reads date, searchType,
 * shopCode and name from the intent extras that the list screen puts. It falls back to the
 * logged-in user's shop and to yesterday in day mode when they are missing. The radio group picks
 * the page and the summary label. onEventMainThread stores the latest AnalyzeEvent totals and
 * shows the one for the current page. doLoadData rebuilds the web URL and pushes the new date and
 * mode into both native fragments.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.StockViewPagerAdapter;
import com.ralbevex.cynevio.event.AnalyzeEvent;
import com.ralbevex.cynevio.fragment.WebViewFragment;
import com.ralbevex.cynevio.fragment.analyze.CustomerComeShopFragment;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 顾客到店统计
 */
public class CustomerComeShopDetailActivity extends BaseAnalyzeTopDateActivity implements RadioGroup.OnCheckedChangeListener {
    private CustomerComeShopFragment peopleFragment;
    private CustomerComeShopFragment timesFragment;
    private WebViewFragment webViewFragment;
    private RadioGroup mRadioGroup;
    private String date;
    private String searchType;
    private String shopCode;
    private String shopName;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    /**
     * Last totals received in onEventMainThread. It stays null until the first event, so switching
     * tabs before then changes only the label, not the value.
     */
    private AnalyzeEvent mAnalyzeEvent;
    private String url;

    @Override
    protected int setContentView() {
        return R.layout.activity_customer_come_shop_detail;
    }

    @Override
    protected void initView() {
        date = getIntent().getStringExtra("date");
        searchType = getIntent().getStringExtra("searchType");
        shopCode = getIntent().getStringExtra("shopCode");
        shopName = getIntent().getStringExtra("name");
        if (shopName != null) {
            setTitle(shopName);
        } else {
            setTitle("顾客到店");
        }
        // With no shop passed in, the screen shows the logged-in user's own shop.
        if (shopCode == null) {
            shopCode = Local.getUser().getShopCode();
        }
        // Date and searchType are defaulted together, as yesterday in day mode, mirroring
        // CustomerComeShopActivity's start state.
        if (date == null) {
            Date today = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(today);
            c.add(Calendar.DAY_OF_MONTH, -1);
            date = Strings.longToDate(c.getTime().getTime() / 1000);
            searchType = AnalyzeType.DATA_DAY;
        }
        mRadioGroup = (RadioGroup) aq.id(R.id.rg_customer_come_shop_detail).getView();
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager = (ViewPager) aq.id(R.id.vp_value_customer_come_shop_detail).getView();
        // A limit of 3 is more than the two neighbours any of the three pages can have, so all
        // fragments stay alive while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);

        // The order of additions fixes the page indexes: 0 is head count, 1 is new customers, 2 is
        // visit count. onCheckedChanged and onEventMainThread both depend on this order.
        mFragmentList = new ArrayList<>();
        peopleFragment = CustomerComeShopFragment.newInstance(AnalyzeType.RENTOU, date, searchType, shopCode);
        mFragmentList.add(peopleFragment);

        webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The new-customer page is a web view whose query carries searchType, date and shopCode.
        // doLoadData rebuilds this URL whenever the date changes.
        url = Strings.ToBeDemonstrationH5New("/analyse/newcustomer?searchType=" + searchType + "&searchDate=" + date + "&shopCode=" + shopCode);
        Logger.e("=========", url);
        bundle.putString("url", url);
        webViewFragment.setArguments(bundle);
        mFragmentList.add(webViewFragment);

        timesFragment = CustomerComeShopFragment.newInstance(AnalyzeType.RENCI, date, searchType, shopCode);
        mFragmentList.add(timesFragment);
        mViewPager.setAdapter(new StockViewPagerAdapter(getSupportFragmentManager(), mFragmentList));

        shouldShowTopDate(true);
        aq.id(R.id.appointment_date_tv).text(date);
    }

    private void updateData() {
        // Only the two native fragments are given the new date and mode here; the web page is
        // updated separately through setUrl in doLoadData.
        peopleFragment.setData(date, searchType);
        timesFragment.setData(date, searchType);
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent,
                                     View view, int position, long id) {

    }

    /**
     * 人次、人头、新客
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case sets the label, shows the matching cached total if one has arrived, and moves
        // to the page index fixed in initView, without animation.
        switch (checkedId) {
            case R.id.rb_people_customer_come_shop_detail:
                aq.id(R.id.tv_hint_customer_com_shop_detail).text("人头数");
                mViewPager.setCurrentItem(0, false);
                if (mAnalyzeEvent != null) {
                    aq.id(R.id.tv_value_customer_com_shop_detail).text(mAnalyzeEvent.getRenTou());
                }
                break;
            case R.id.rb_new_customer_come_shop_detail:
                aq.id(R.id.tv_hint_customer_com_shop_detail).text("新客");
                if (mAnalyzeEvent != null) {
                    aq.id(R.id.tv_value_customer_com_shop_detail).text(mAnalyzeEvent.getXinKe());
                }
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_people_times_customer_come_shop_detail:
                aq.id(R.id.tv_hint_customer_com_shop_detail).text("人次数");
                if (mAnalyzeEvent != null) {
                    aq.id(R.id.tv_value_customer_com_shop_detail).text(mAnalyzeEvent.getRenCi());
                }
                mViewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void doLoadData() {
        // Uses the same checkType mapping as the list screen: 0 gives a full date in day mode,
        // anything else gives a month in month mode.
        date = checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate());
        searchType = checkType == 0 ? AnalyzeType.DATA_DAY : AnalyzeType.DATA_MONTH;
        aq.id(R.id.appointment_date_tv).text(date);
        url = Strings.ToBeDemonstrationH5New("/analyse/newcustomer?searchType=" + searchType + "&searchDate=" + date + "&shopCode=" + shopCode);
        webViewFragment.setUrl(url);
        updateData();
    }

    /**
     * Caches the event first so later radio switches can show the right total. It then picks the
     * figure by page index: 0 shows head count, 1 new customers and 2 visit count.
     */
    public void onEventMainThread(AnalyzeEvent event) {
        this.mAnalyzeEvent = event;
        int position = mViewPager.getCurrentItem();
        switch (position) {
            case 0:
                aq.id(R.id.tv_value_customer_com_shop_detail).text(event.getRenTou());
                break;
            case 1:
                aq.id(R.id.tv_value_customer_com_shop_detail).text(event.getXinKe());
                break;
            case 2:
                aq.id(R.id.tv_value_customer_com_shop_detail).text(event.getRenCi());
                break;
            default:
                break;
        }
    }
}
