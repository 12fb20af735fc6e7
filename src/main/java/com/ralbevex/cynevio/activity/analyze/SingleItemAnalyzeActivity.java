/*
 * Shows a single-item analysis as a web page inside a WebViewFragment. The title, clerk, analysis
 * type, date, product and shop arrive as intent extras. initData packs them, together with the
 * stored user's company code, into a JSON parameter string for the fragment. For the personal
 * analysis type, a right-hand action opens the employee commission list for the current user on
 * the same date.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.fragment.WebViewFragment;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.Date;
import java.util.Map;

public class SingleItemAnalyzeActivity extends BaseAc {


    /**
     * analyzeType value that shows the right-hand detail action and makes that action use the
     * current user.
     */
    public static final int PERSONAL_ANALYZE = 1102;
    private String clerkCode;
    private int analyzeType;
    private String title = "";
    private Date date;
    private String productCode;
    private String shopCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.new_customer_analyze);
        aq.id(R.id.common_shop).gone();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            clerkCode = bundle.getString("clerkCode");
            analyzeType = bundle.getInt("analyzeType", -1);
            date = (Date) bundle.getSerializable("date");
            productCode = bundle.getString("productCode");
            shopCode = bundle.getString("shopCode");
            // When the extras carry no date, the current moment is used.
            if (date == null)
                date = new Date();

            if (analyzeType == PERSONAL_ANALYZE) {
                setRightText("明细");
            }
        }
        setTitle(title);
        addFragment(getSupportFragmentManager());
    }

    protected void doAction(String code) {
    }

    @Override
    public void onRightClick() {
        if (analyzeType == PERSONAL_ANALYZE) {
            // In personal analysis the commission list is always for the logged-in user, whatever
            // clerkCode came with the extras.
            clerkCode = Local.getUid();
        }
        Bundle b = new Bundle();
        b.putString("clerkCode", clerkCode);
        b.putSerializable("date", date);
        GoPageUtil.goPage(this, AcEmployeeCommissionList.class, b);
        UIUtils.anim2Left(this);
    }

    private void addFragment(FragmentManager fm) {
        // The fragment is added into web_view_container, and its arguments are set before the
        // transaction is committed.
        FragmentTransaction ft = fm.beginTransaction();
        WebViewFragment fa = new WebViewFragment();
        fa.setArguments(initData());
        ft.add(R.id.web_view_container, fa);
        ft.commit();
    }

    protected Bundle initData() {
        Bundle bundle = new Bundle();
        String uri = Config.ANALYZE_PATH;
        bundle.putString("url", Strings.ToBeDemonstrationH5(uri));
        // The fragment loads the page at "url" and receives "json" as its parameters; cat and
        // subType are sent as fixed values, the type, product and shop as the extras gave them.
        Map _map = Tools.getH5HashMap();
        _map.put("cat", 1);
        _map.put("date", Strings.formatDate(date));
        _map.put("type", analyzeType);
        _map.put("productCode", productCode);
        _map.put("shopCode", shopCode);
        // The company code is read from the stored user through Local.getUser().
        _map.put("companyCode", Local.getUser().getCompanyCode());
        _map.put("subType", 0);

        bundle.putString("json", JsonUtil.toJson(_map));
        return bundle;
    }
}
