/*
 * Shows a shop's weekly duty roster for one month as two side-by-side lists: clerk names on the
 * left and their week details on the right. The detail area scrolls horizontally, and a separate
 * title row follows it. combination keeps the two lists vertically aligned and the title row in
 * step with the content. init loads the clerks and the shop's duty types, and reveals one radio
 * button per known duty type. The checked button decides which duty the static settingModel holds.
 * onRightClick sends the values of the detail adapter's map to the service and, on success, closes
 * with result code 101.
 */
package com.ralbevex.cynevio.activity.arrangework;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.WeekArrangeDetailAdapter;
import com.ralbevex.cynevio.adapter.WeekArrangeLeftLvAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.ArrangeWorkSettingModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.SingleBeautyWeekArrangeModel;
import com.ralbevex.cynevio.model.UpdateSBWeekArrangeModel;
import com.ralbevex.cynevio.model.WeekArrangeWorkWholeModel;
import com.ralbevex.cynevio.service.ArrangeWorkService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.scrollview.LinkedHorizontalScrollView;
import com.ralbevex.cynevio.ui.scrollview.NoScrollHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class WeekArrangeActivity extends BaseAc implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup      radioGroup;
    private RadioButton     rb1, rb2, rb3, rb4, rb5;

    private ListView        beautyName, detailListView;

    /**
     * These flags decide which list drives the other. The list being touched becomes the leader,
     * and the follower is kept from pushing its own scroll events back onto it. Both start false,
     * so neither list mirrors the other until one is touched or goes idle.
     */
    boolean                 isLeftListEnabled    = false;
    boolean                 isRightListEnabled   = false;

    /**
     * Passed to setResult only after a successful save.
     */
    private static final int WEEK_ARRANGE_RESULT_CODE = 101;

    private LinkedHorizontalScrollView      linkedScrollView;

    private String                          mShopCode;

    private int                             mMonth , mYear;

    private NoScrollHorizontalScrollView    titleScrollView;

    /**
     * Filled in place and never replaced, because this same list object is handed to the detail
     * adapter in init.
     */
    private ArrayList<ArrangeWorkSettingModel> dutyList = new ArrayList<ArrangeWorkSettingModel>();

    private WeekArrangeLeftLvAdapter        leftLvAdapter;

    private WeekArrangeDetailAdapter        detailAdapter;

    /**
     * Static, so it is shared across instances and outlives this activity. It is set to the first
     * loaded duty, then to the duty matching whichever radio button gets checked.
     */
    public static ArrangeWorkSettingModel   settingModel;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_week_arrange);
        setRightText("完成");

        Bundle bundle = getIntent().getExtras();
        // Without a "month" extra, this defaults to the current month as 0-based (Calendar.MONTH
        // is 0-based, like the extra). "year" has no default and reads 0 if absent.
        mMonth = bundle.getInt("month", Calendar.getInstance().get(Calendar.MONTH));
        mYear  = bundle.getInt("year");
        mShopCode = bundle.getString("shopCode");

        // The title shows the month 1-based, so a "month" extra of 4 is shown as 5.
        setTitle("周排班" + mYear + "-"+ (mMonth + 1));
        findViews();
        init();
    }

    private void findViews() {

        radioGroup =    (RadioGroup) aq.id(R.id.arrange_top_rg).getView();

        rb1 =           (RadioButton) aq.id(R.id.arrange_rb1).getView();
        rb2 =           (RadioButton) aq.id(R.id.arrange_rb2).getView();
        rb3 =           (RadioButton) aq.id(R.id.arrange_rb3).getView();
        rb4 =           (RadioButton) aq.id(R.id.arrange_rb4).getView();
        rb5 =           (RadioButton) aq.id(R.id.arrange_rb5).getView();

        radioGroup.setOnCheckedChangeListener(this);

        titleScrollView =   (NoScrollHorizontalScrollView) aq.id(R.id.arrange_sv_week_title).getView();
        linkedScrollView =  (LinkedHorizontalScrollView) aq.id(R.id.arrange_sv_week_detail).getView();

        beautyName =        (ListView) aq.id(R.id.arrange_beauty_name_lv).getView();
        detailListView =    (ListView) aq.id(R.id.arrange_week_detail_lv).getView();

        combination(beautyName, detailListView, titleScrollView, linkedScrollView);

    }

    private void init(){
        // One list backs both adapters. The callback appends rows to it and then notifies each
        // adapter, so the name rows and detail rows stay index-aligned.
        final ArrayList<SingleBeautyWeekArrangeModel> arrangeWorkDetail = new ArrayList<SingleBeautyWeekArrangeModel>();
        leftLvAdapter = new WeekArrangeLeftLvAdapter(this, arrangeWorkDetail);
        beautyName.setAdapter(leftLvAdapter);
        detailAdapter = new WeekArrangeDetailAdapter(this, arrangeWorkDetail, dutyList);
        detailListView.setAdapter(detailAdapter);


        aq.action(new Action<WeekArrangeWorkWholeModel>() {
            @Override
            public WeekArrangeWorkWholeModel action() {
                return ArrangeWorkService.getInstance().getWeekArrangeDetail(mShopCode, mYear, mMonth);
            }

            @Override
            public void callback(int resCode, String url, WeekArrangeWorkWholeModel result,
                                 AjaxStatus status) {
                // On a failure code or a null result it returns silently, and both lists stay
                // empty.
                if (resCode != 0 || result == null) {
                    return;
                }
                ArrayList<SingleBeautyWeekArrangeModel> clerkList = result.getClerkList();
                for (int i = 0; i < clerkList.size(); i++) {
                    arrangeWorkDetail.add(clerkList.get(i));
                }
                leftLvAdapter.notifyDataSetChanged();
                detailAdapter.notifyDataSetChanged();
                ArrayList<ArrangeWorkSettingModel> outerDutyList = result.getDutyList();
                for (int i = 0 ; i < outerDutyList.size(); i++) {
                    dutyList.add(outerDutyList.get(i));
                    ArrangeWorkSettingModel setting = outerDutyList.get(i);
                    // Each known duty type code reveals its own button. A duty with an unknown
                    // code is still added to dutyList but gets no button.
                    if ("ZAOBAN".equals(setting.getDutyType())) {
                        aq.id(R.id.arrange_rb1).visibility(View.VISIBLE);
                    } else if ("ZHONGBAN".equals(setting.getDutyType())){
                        aq.id(R.id.arrange_rb2).visibility(View.VISIBLE);
                    } else if ("WANBAN".equals(setting.getDutyType())) {
                        aq.id(R.id.arrange_rb3).visibility(View.VISIBLE);
                    } else if ("QUANBAN".equals(setting.getDutyType())) {
                        aq.id(R.id.arrange_rb4).visibility(View.VISIBLE);
                    } else if ("QUANXIU".equals(setting.getDutyType())) {
                        aq.id(R.id.arrange_rb5).visibility(View.VISIBLE);
                    }
                }
                // The first duty becomes the default settingModel. Checking the first visible
                // button, if it is not already checked, fires onCheckedChanged, which replaces
                // that default with the duty matching the button.
                if (dutyList.size() != 0) {
                    settingModel = dutyList.get(0);
                    for (int i = 0 ; i < radioGroup.getChildCount(); i ++) {
                        if (radioGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                            radioGroup.check(radioGroup.getChildAt(i).getId());
                            break;
                        }
                    }
                }
            }
        });
    }

    // Keeps the name list and the detail list scrolled together, and the title row in step with the content.
    private void combination(final ListView lvName, final ListView lvDetail,
                             final HorizontalScrollView title,
                             LinkedHorizontalScrollView content) {

        // Copies the content's scroll position straight to the title row, so column headers stay
        // above their columns.
        content.setMyScrollChangeListener(new LinkedHorizontalScrollView.LinkScrollChangeListener() {
            @Override
            public void onscroll(LinkedHorizontalScrollView view, int x, int y, int oldx, int oldy) {
                title.scrollTo(x, y);
            }
        });
        lvName.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        lvDetail.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        lvName.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finger drag on the name list makes it the leader and stops the detail list
                // from mirroring back.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isRightListEnabled = false;
                    isLeftListEnabled = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When the name list stops, the detail list may lead again. isLeftListEnabled
                    // stays true until the detail list is touched.
                    isRightListEnabled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // The first visible child's top, which is negative when that row is partly
                // scrolled off, is copied along with its position. For example, firstVisibleItem 3
                // with top -20 puts row 3 of the detail list 20 pixels above its top edge too.
                View itemView = view.getChildAt(0);
                if (itemView != null) {
                    if (isLeftListEnabled) {
                        lvDetail.setSelectionFromTop(firstVisibleItem, itemView.getTop());
                    }
                }
            }
        });
        lvDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Mirror of the name list's rule: touching the detail list makes it the leader.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isLeftListEnabled = false;
                    isRightListEnabled = true;

                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isLeftListEnabled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                View itemView = view.getChildAt(0);
                if (itemView != null) {

                    if (isRightListEnabled) {
                        // Same alignment in reverse: the name list is moved to the detail list's
                        // first row and pixel offset.
                        lvName.setSelectionFromTop(firstVisibleItem, itemView.getTop());
                    }

                }
            }
        });
    }


    @Override
    public void onRightClick() {
        // The adapter's map is snapshotted on tap, before action() runs. Only its values are sent,
        // one per key, and an empty map sends an empty list.
        final ArrayList<UpdateSBWeekArrangeModel> models = new ArrayList<UpdateSBWeekArrangeModel>();
        for (Map.Entry<String, UpdateSBWeekArrangeModel> entry : detailAdapter.getHashMap().entrySet()) {
            models.add(entry.getValue());
        }
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return ArrangeWorkService.getInstance().saveWeekArrangeDetail(mShopCode,
                        models, mYear, mMonth);
            }

            @Override
            public void callback(int resCode, String url, BaseModel result, AjaxStatus status) {
                // On a non-zero code nothing happens and the screen stays open. On success the
                // result is set before finish so the caller receives code 101.
                if (resCode == 0) {
                    setResult(WEEK_ARRANGE_RESULT_CODE);
                    finish();
                    UIUtils.showToast(WeekArrangeActivity.this, "设置成功");
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch picks the duty whose type matches the checked button. If several duties
        // share that type, the last one wins. If none match, settingModel keeps its previous
        // value.
        if (checkedId == R.id.arrange_rb1) {
            if (rb1.isChecked()) {
                for (int i = 0 ; i < dutyList.size(); i++) {
                    if ("ZAOBAN".equals(dutyList.get(i).getDutyType())) {
                        settingModel = dutyList.get(i);
                    }
                }
            }
        } else if (checkedId == R.id.arrange_rb2) {
            if (rb2.isChecked()) {
                for (int i = 0 ; i < dutyList.size(); i++) {
                    if ("ZHONGBAN".equals(dutyList.get(i).getDutyType())) {
                        settingModel = dutyList.get(i);
                    }
                }
            }
        } else if (checkedId == R.id.arrange_rb3) {
            if (rb3.isChecked()) {
                for (int i = 0 ; i < dutyList.size(); i++) {
                    if ("WANBAN".equals(dutyList.get(i).getDutyType())) {
                        settingModel = dutyList.get(i);
                    }
                }
            }
        } else if (checkedId == R.id.arrange_rb4) {
            if (rb4.isChecked()) {
                for (int i = 0 ; i < dutyList.size(); i++) {
                    if ("QUANBAN".equals(dutyList.get(i).getDutyType())) {
                        settingModel = dutyList.get(i);
                    }
                }
            }
        } else if (checkedId == R.id.arrange_rb5) {
            if (rb5.isChecked()) {
                for (int i = 0 ; i < dutyList.size(); i++) {
                    if ("QUANXIU".equals(dutyList.get(i).getDutyType())) {
                        settingModel = dutyList.get(i);
                    }
                }
            }
        }
    }


}
