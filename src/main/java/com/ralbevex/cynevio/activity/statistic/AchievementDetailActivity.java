/*
 * Hosts a web page fragment that renders the performance detail for one shop and period. initViews
 * reads date, type and shopCode from the extras and turns the day/month type into subType.
 * showFragment then packs these into a JSON string and hands it to WebViewFragment together with
 * the analysis page URL.
 */
package com.ralbevex.cynevio.activity.statistic;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.fragment.WebViewFragment;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.EventCommon;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AchievementDetailActivity extends BaseAc {
    private Date date = new Date();
    private String stringDate;
    private int type;
    /**
     * 1 for daily (type 2) and 0 otherwise; it stays 1 when no extras arrive.
     */
    private int subType = 1;
    private String shopCode;
    private FragmentManager fragmentManager;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.achievement_detail_activity);
        setTitle("业绩分析详情");
        Bundle extras = getIntent().getExtras();
        fragmentManager = getSupportFragmentManager();
        if (extras != null) {
            date = (Date) extras.getSerializable("date");
            // stringDate is set only here, so without extras date keeps the current time while the
            // JSON gets a null date.
            stringDate = Strings.formatDate(date);
            type = extras.getInt("type", 0);
            shopCode = extras.getString("shopCode");
            // Example: AcBossStatisticList in month mode sends type 3, which gives subType 0.
            if (type == 2) {
                subType = 1;
            }
            else {
                subType = 0;
            }
        }
        showFragment();
    }

    private void doAction() {
        // Unlike showFragment, this payload carries the raw Date object and type 0, and it is
        // posted as an event with code 110 instead of being handed to the fragment.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cat", 1);
        map.put("date", date);
        map.put("type", 0);
        map.put("shopCode", shopCode);
        map.put("subType", subType);
        String json = JsonUtil.toJson(map);
        EventBus.getDefault().post(new EventCommon(110, json));
    }

    private void showFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", Strings.ToBeDemonstrationH5New(Config.ANALYZE_PATH));
        // Starts from the common H5 parameter map and adds the detail filters on top, so any
        // same-named keys from the base map are overwritten by these values.
        Map<String, Object> hashMap = Tools.getH5HashMap();
        hashMap.put("cat", 1);
        hashMap.put("date", stringDate);
        hashMap.put("type", AnalyzeType.ANALYZE_YEJI);
        hashMap.put("shopCode", shopCode);
        hashMap.put("subType", subType);
        String json = JsonUtil.toJson(hashMap);
        Logger.e(json);
        bundle.putString("json", json);
        fragment.setArguments(bundle);
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
