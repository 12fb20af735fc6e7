/*
 * Shows combined analysis figures (performance, card consumption and consumed-card totals) for one
 * shop on a day or month chosen in the top date bar, either for all staff or for a single clerk.
 * initView reads the launch extras into the shop, clerk and role fields and the title, then calls
 * doLoadData, whose action queries AnalyzeService and whose callback fills the text views through
 * setData. The same shop, clerk, role, checkType and date values are reused when opening the
 * all-staff list, the detail page or the seven-day trend web page, so initView has to run before
 * any of those handlers.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.model.ManagerAnalyzeModel;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

/**
 * 管理层综合分析和美容师综合分析共用
 */
public class ManagerTotalAnalyzeActivity extends BaseAnalyzeTopDateActivity
        implements View.OnClickListener {

    /**
     * Set only for user type 4 from the shopCode extra; when null, the query and the trend link
     * fall back to the logged-in user's shop code.
     */
    private String mShopCode;
    private String mShopName;
    /**
     * Set only when a beauticianCode extra is present; a non-null value narrows the query and the
     * detail page to that one clerk.
     */
    private String clerkCode;
    /**
     * Set to MEIRONGSHI only when isBeautician is true, otherwise left null; it is forwarded to
     * the query and to the detail page only when not empty.
     */
    private String  roleCode;

    @Override
    protected void initView() {
        // checkType 0 means a daily view and any other value a monthly one; it stays at its
        // default when there are no extras, and it later picks both the date format and the
        // DATA_DAY or DATA_MONTH flag.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            checkType = extras.getInt("checkType", 0);

        // Beautician mode hides the trend title, which is also the click target for the seven-day
        // trend page, so that page cannot be opened in this mode.
        if (extras != null && extras.getBoolean("isBeautician")) {
            aq.id(R.id.tv_chart_item_manager_analyze_title).visibility(View.GONE);
            roleCode = "MEIRONGSHI";
        }

        aq.id(R.id.tv_chart_item_manager_analyze_title).clicked(this);

        // Users whose type is not 4 get their layout from the current role, while type 4 takes its
        // shop, title and date from the extras.
        if (!Local.getUser().getUserType().equals(4)) {
            // Role 1 without a beauticianCode extra gets the all-staff link on the right; any
            // other role gets only the title, and the trend link is hidden.
            if (Local.getChageRole() == 1) {
                if (extras != null && extras.getString("beauticianCode") != null) {
                    clerkCode = extras.getString("beauticianCode");
                    setTitle(extras.getString("beauticianName"));
                    // Here the caller's date is applied only for a single beautician; the
                    // all-staff view keeps the default date.
                    setDate((Date) extras.getSerializable("date"));
                } else {//管理层
                    setRightText("全部家人");
                    setTitle("综合分析");
                }
            } else {//管理层
                setTitle("综合分析");
                aq.id(R.id.tv_chart_item_manager_analyze_title).visibility(View.GONE);
            }

        } else {
            if (extras != null && extras.getString("beauticianCode") != null) {
                clerkCode = extras.getString("beauticianCode");
                setTitle(extras.getString("beauticianName"));
            } else {
                setRightText("全部家人");
                if (extras != null)
                    mShopName = extras.getString("name");
                setTitle(mShopName);
            }
            // User type 4 takes the date and shop code from the caller, when given, in both branches.
            if (extras != null) {
                setDate((Date) extras.getSerializable("date"));
                mShopCode = extras.getString("shopCode");
            }
        }
        // The date bar is shown and the load started only after every field is set, because
        // doLoadData reads clerkCode, mShopCode, roleCode and checkType.
        shouldShowTopDate(true);
        doLoadData();
    }

    @Override
    public void onRightClick() {
        // Passes on the current date, shop, name and checkType so that the all-staff list is
        // opened for the same shop and period.
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", getDate());
        bundle.putString("shopCode", mShopCode);
        bundle.putString("name", mShopName);
        bundle.putInt("checkType", checkType);
        GoPageUtil.goPage(this, AllEmployeeAchieveActivity.class,
                bundle);
        UIUtils.anim2Left(this);
    }

    /**
     * Each row id maps to one of three detail kinds: performance rows to flag 333 and YEJI,
     * card-consumption rows to flag 111 and KAHAO, and consumed-card rows to flag 222 and HAOKA.
     * An unknown id adds no flag and no type but still opens the page.
     */
    public void goPageToAchieveDetail(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_manager_analyze_yeji:// 业绩详情
                bundle.putInt("flag", 333);
                bundle.putString("type", "YEJI");
                break;
            case R.id.ll_manager_analyze_yeji_charge:// 充值详情
            case R.id.ll_manager_analyze_yeji_consume:// 现金消费
            case R.id.ll_manager_analyze_yeji_pay_balance:// 还欠款
            case R.id.ll_manager_analyze_yeji_refund:// 退款
                bundle.putInt("flag", 333);
                bundle.putString("type", "YEJI");
                break;
            case R.id.ll_manager_analyze_kahao:// 卡耗详情
                bundle.putInt("flag", 111);
                bundle.putString("type", "KAHAO");
                break;
            case R.id.ll_manager_analyze_kahao_consume:// 卡耗消费
                bundle.putInt("flag", 111);
                bundle.putString("type", "KAHAO");
                break;
            case R.id.ll_manager_analyze_kahao_refund:// 卡耗退款
                bundle.putInt("flag", 111);
                bundle.putString("type", "KAHAO");
                break;
            case R.id.ll_manager_analyze_haoka_single_consume:
            case R.id.ll_manager_analyze_haoka:// 耗卡详情
            case R.id.ll_manager_analyze_haoka_huaka:// 划卡消耗
            case R.id.ll_manager_analyze_haoka_refund_single:// 单次退款
            case R.id.ll_manager_analyze_haoka_huaka_invalid:// 划卡失效消耗
                bundle.putInt("flag", 222);
                bundle.putString("type", "HAOKA");
                break;
            default:
                break;
        }
        // The shop code is passed even when it is null, unlike clerkCode and roleCode, which are
        // added only when set.
        bundle.putString("shopCode", mShopCode);
        bundle.putInt("checkType", checkType);
        if (clerkCode != null)
            bundle.putString("clerkCode", clerkCode);
        if (!Strings.isNull(roleCode))
            bundle.putString("roleCode", roleCode);
        bundle.putSerializable("date", getDate());
        GoPageUtil.goPage(this, CombineAnalyzeDetailActivity.class, bundle);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_manager_total_analyze;
    }

    @Override
    protected void doLoadData() {
        // action() runs the query and callback() receives its result. For example, checkType 0
        // sends the date in day form with DATA_DAY, and checkType 1 sends it in month form with
        // DATA_MONTH.
        aq.action(new Action<ManagerAnalyzeModel>() {
            @Override
            public ManagerAnalyzeModel action() {
                return AnalyzeService.getInstance()
                        .managerTotalAnalyzeIndex(
                                clerkCode,
                                checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate()),
                                checkType == 0 ? "DATA_DAY" : "DATA_MONTH",
                                mShopCode == null ? Local.getUser()
                                        .getShopCode() : mShopCode,
                                roleCode);

            }

            @Override
            public void callback(int code, String url, ManagerAnalyzeModel object, AjaxStatus status) {
                setData(object);
                setDateView();
            }
        });
    }

    /**
     * Copies each figure from the model straight into its text view without formatting, so the
     * strings are shown exactly as returned; the total performance and consumed-card values are
     * each written to two views.
     */
    private void setData(ManagerAnalyzeModel object) {
        aq.id(R.id.tv_manager_analyze_total_yeji).getTextView().setText(object.getYeji());
        aq.id(R.id.tv_manager_analyze_total_haoka).getTextView().setText(object.getHaoka());

        aq.id(R.id.tv_manager_analyze_yeji_charge).getTextView().setText(object.getYejiCz());
        aq.id(R.id.tv_manager_analyze_yeji_consume).getTextView().setText(object.getYejiXf());
        aq.id(R.id.tv_manager_analyze_yeji_refund).getTextView().setText(object.getYejiTk());
        aq.id(R.id.tv_manager_analyze_yeji_pay_balance).getTextView().setText(object.getYejiHqk());

        aq.id(R.id.tv_manager_analyze_haoka_huaka).getTextView().setText(object.getHaokaHk());
        aq.id(R.id.tv_manager_analyze_haoka_huaka_invalid).getTextView().setText(object.getHaokaHkzf());
        aq.id(R.id.tv_manager_analyze_haoka_single_consume).getTextView().setText(object.getHaokaDcxf());
        aq.id(R.id.tv_manager_analyze_haoka_single_refund).getTextView().setText(object.getHaokaTdcxf());

        aq.id(R.id.tv_manager_analyze_kahao_consume).getTextView().setText(object.getKahaoXf());
        aq.id(R.id.tv_manager_analyze_kahao_refund).getTextView().setText(object.getKahaoTk());

        aq.id(R.id.tv_manager_analyze_yeji).getTextView().setText(object.getYeji());
        aq.id(R.id.tv_manager_analyze_haoka).getTextView().setText(object.getHaoka());

        aq.id(R.id.tv_manager_analyze_kahao).getTextView().setText(object.getKahao());

        // The gifted consumed-card line is updated only when a value is present; otherwise the
        // view keeps whatever text it already had, including text from an earlier load.
        if (!Strings.isNull(object.getHaokaZs())) {
            aq.id(R.id.tv_reward_haoka).getTextView().setText("赠送耗卡   " + object.getHaokaZs());
        }
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view,
                                     int position, long id) {

    }

    /**
     * Builds the trend page path from the same shop fallback and the same day-or-month date format
     * that doLoadData uses, then converts it with Strings.ToBeDemonstrationH5New before handing it
     * to AcWebView.
     */
    @Override
    public void onClick(View v) {
        //近七天趋势分析
        Bundle b = new Bundle();

        String url = "/analyse/comprehensive?shopCode=" + (mShopCode == null ? Local.getUser().getShopCode() : mShopCode) +
                "&searchDate=" + (checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate()));

        Logger.e("eeeeeeeee", url);
        url = Strings.ToBeDemonstrationH5New(url);
        b.putString("url", url);
        b.putInt("type", 101);
        b.putString("title", "近七天趋势分析");
        GoPageUtil.goPage(this, AcWebView.class, b);
    }
}
