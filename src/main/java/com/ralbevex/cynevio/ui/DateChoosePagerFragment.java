/*
 * Builds, in code alone, a dialog for choosing a start and an end date. onCreateView reads the
 * page index and the two date texts from the arguments set by getInstance. It creates a tab row, a
 * ViewPager whose two pages are the two DatePicker fields, and a cancel/confirm row. Picker
 * changes and page changes both go through updateTabs, which rewrites the tab texts from the
 * pickers and colours the current page's tab. confirm reads both pickers again, checks their order
 * and hands the zero-padded parts to the listener.
 */
package com.ralbevex.cynevio.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog that picks a date range: two pages, the start date and the end date, each a date
 * picker, under two tabs that show the dates chosen. getInstance's index says which page opens
 * first (0 the start, 1 the end); the two texts ("yyyy-MM-dd", blank for today) are the dates it
 * starts from. 确定 hands both dates to the OnDateSelectListener, month and day in two digits,
 * and closes; an end before the start is refused with a toast.
 */
public class DateChoosePagerFragment extends DialogFragment {

    /**
     * Bundle keys shared by getInstance, which writes the arguments, and onCreateView, which reads
     * them back.
     */
    private static final String KEY_INDEX = "index";
    private static final String KEY_START = "start";
    private static final String KEY_END = "end";

    /**
     * Receives the chosen range as strings: years unpadded, months 1 to 12 and days as two digits
     * each.
     */
    public interface OnDateSelectListener {
        void onClick(String startYear, String startMonth, String startDay,
                     String endYear, String endMonth, String endDay);
    }

    private OnDateSelectListener onDateSelectListener;
    private ViewPager viewPager;
    private DatePicker startPicker;
    private DatePicker endPicker;
    private TextView startTab;
    private TextView endTab;

    /**
     * The values travel as fragment arguments rather than fields, so a fragment the system
     * recreates still finds them; the listener is not among them and must be set again after
     * recreation.
     */
    public static DateChoosePagerFragment getInstance(int index, String startDate, String endDate) {
        DateChoosePagerFragment fragment = new DateChoosePagerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        args.putString(KEY_START, startDate);
        args.putString(KEY_END, endDate);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // With no arguments the dialog opens on the start page with both pickers at today.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int index = args.getInt(KEY_INDEX, 0);
        Calendar start = parse(args.getString(KEY_START));
        Calendar end = parse(args.getString(KEY_END));

        android.content.Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        startTab = makeTab(context);
        endTab = makeTab(context);
        // Width 0 with weight 1 splits the row evenly between the two tabs, each 48 dp tall.
        tabs.addView(startTab, new LinearLayout.LayoutParams(0, dp(48), 1));
        tabs.addView(endTab, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        startPicker = new DatePicker(context);
        endPicker = new DatePicker(context);
        DatePicker.OnDateChangedListener changed = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateTabs();
            }
        };
        // Calendar months are 0-based, as DatePicker expects, so the parsed month goes in
        // unchanged.
        startPicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), changed);
        endPicker.init(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), changed);

        viewPager = new ViewPager(context);
        // Gives the code-built ViewPager an id, which views need in order to have their state
        // saved and restored.
        viewPager.setId(View.generateViewId());
        // The pages are the picker views themselves, held in fields, so the key object returned
        // for a page is the view and isViewFromObject compares by identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = position == 0 ? startPicker : endPicker;
                // The same picker object is handed out every time; it is added only when detached,
                // since a view that already has a parent cannot be added again.
                if (page.getParent() == null) {
                    container.addView(page);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the picker leaves it without a parent, so a later instantiateItem can
                // add it back with its date intact.
                container.removeView((View) object);
            }
        });
        // Recolours the tabs whenever the page changes, whether by swipe, tab tap or confirm.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(360)));

        startTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        endTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = makeButton(context, "取消");
        TextView ok = makeButton(context, "确定");
        ok.setTextColor(Color.parseColor("#e53770"));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // Any index other than 1 opens the start page; false skips the slide animation.
        viewPager.setCurrentItem(index == 1 ? 1 : 0, false);
        // Fills in the tab texts and colours for the opening state before the view is returned.
        updateTabs();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Runs after super.onStart, where the dialog is shown, and widens its window to the
            // screen width with the height following the content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void confirm() {
        // Both dates are zero-padded yyyy-MM-dd text, so string order follows date order: in the
        // same year, an end in month 02 compares below a start in month 03 and is refused.
        String s = dateOf(startPicker);
        String e = dateOf(endPicker);
        if (e.compareTo(s) < 0) {
            Toast.makeText(getActivity(), "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
            // Turns to the end page so the user sees the date that needs changing.
            viewPager.setCurrentItem(1);
            return;
        }
        if (onDateSelectListener != null) {
            onDateSelectListener.onClick(
                    String.valueOf(startPicker.getYear()), two(startPicker.getMonth() + 1), two(startPicker.getDayOfMonth()),
                    String.valueOf(endPicker.getYear()), two(endPicker.getMonth() + 1), two(endPicker.getDayOfMonth()));
        }
        dismiss();
    }

    private void updateTabs() {
        // Does nothing until onCreateView has created both tabs and the pager.
        if (startTab == null || endTab == null || viewPager == null) {
            return;
        }
        int current = viewPager.getCurrentItem();
        startTab.setText("开始日期\n" + dateOf(startPicker));
        endTab.setText("结束日期\n" + dateOf(endPicker));
        // The tab of the page on show is drawn in the accent colour, the other in grey.
        startTab.setTextColor(current == 0 ? Color.parseColor("#e53770") : Color.parseColor("#666666"));
        endTab.setTextColor(current == 1 ? Color.parseColor("#e53770") : Color.parseColor("#666666"));
    }

    private static String dateOf(DatePicker picker) {
        // DatePicker months are 0-based, hence the +1: month index 2 and day 5 of year Y give
        // Y-03-05.
        return picker.getYear() + "-" + two(picker.getMonth() + 1) + "-" + two(picker.getDayOfMonth());
    }

    private static String two(int value) {
        // Pads one-digit values with a zero: 7 gives 07, while 12 stays 12.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private static Calendar parse(String text) {
        Calendar calendar = Calendar.getInstance();
        // Null, blank or unparseable text leaves the calendar at the current date and time.
        if (text != null && text.trim().length() > 0) {
            try {
                // A fixed locale makes parsing independent of the device language;
                // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
                // over instead of failing.
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text.trim());
                calendar.setTime(date);
            } catch (ParseException ignored) {
                // Not a date: start from today.
            }
        }
        return calendar;
    }

    private TextView makeTab(android.content.Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    private TextView makeButton(android.content.Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#666666"));
        return tv;
    }

    private int dp(int value) {
        // Converts dp to whole pixels for the screen density, dropping the fraction: 48 dp at
        // density 1.5 gives 72.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
