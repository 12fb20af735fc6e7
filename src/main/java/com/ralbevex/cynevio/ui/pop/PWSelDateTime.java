/*
 * Shows a bottom dialog for picking one of the 90 days starting today and an hour of that day,
 * with the minute wheel hidden. The day wheel's item i is today plus i days, and the hour wheel's
 * item is the hour of day. When either wheel stops scrolling, both are combined through the shared
 * cal into date and the header text. The OK button only notifies onEventListener with nulls and
 * dismisses, so the selection is read through getDate.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.ui.view.wheel.OnWheelScrollListener;
import com.ralbevex.cynevio.ui.view.wheel.adapter.AbstractWheelTextAdapter;
import com.ralbevex.cynevio.ui.view.wheel.adapter.NumericWheelAdapter;
import com.ralbevex.cynevio.util.Strings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PWSelDateTime extends BaseBottomTitleAD {

    /**
     * Created at construction and reused by every scroll end.
     */
    private Calendar cal;
    /**
     * The given date (or the construction time when none is given) until a wheel stops scrolling,
     * then the value built from the wheels.
     */
    private Date date;

    private OnEventListener onEventListener;
    private int textSize;
    private int textColor;

    public Date getDate() {
        return date;
    }

    public PWSelDateTime setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
        return this;
    }

    // 公历
    public PWSelDateTime(Context context, Date date) {
        super(context, R.layout.n_dialog_timepicker);
        setTitle("选择时间");
        textColor = context.getResources().getColor(R.color.text_color);
        textSize = 18;
        cal = Calendar.getInstance();
        // Today's date, fixed for the dialog's life; the starting offset, the day labels and the
        // scroll listener all count from it.
        final int start_year = cal.get(Calendar.YEAR);
        final int start_month = cal.get(Calendar.MONTH);
        final int start_day = cal.get(Calendar.DAY_OF_MONTH);

        int curr = 0;
        if (date == null) {
            date = cal.getTime();
        } else {
            // Whole calendar days from today to date, kept within the day wheel's 0 to 89.
            Calendar given = Calendar.getInstance();
            given.setTime(date);
            given.set(given.get(Calendar.YEAR), given.get(Calendar.MONTH), given.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            given.set(Calendar.MILLISECOND, 0);
            Calendar today = Calendar.getInstance();
            today.clear();
            today.set(start_year, start_month, start_day);
            // Rounding absorbs days of 23 or 25 hours around daylight-saving changes. For example,
            // a date two days ahead at 15:00 truncates to a midnight 48 hours after today's, so
            // curr is 2; a past date clamps to 0 and one 120 days ahead to 89.
            curr = (int) Math.round((given.getTimeInMillis() - today.getTimeInMillis()) / (60d * 60 * 24 * 1000));
            curr = Math.max(0, Math.min(89, curr));
        }

        this.date = date;

        final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(false);
        wv_day.setVisibleItems(7);
        setHead(Strings.formatDateTimeWeek(date));

        // The hour wheel starts at the hour of date.
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        int hour = dateCal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(context) {

            private Calendar calendar = Calendar.getInstance();
            // Labels count from this moment, which is fixed when the adapter is created.
            private Date now = calendar.getTime();
            private SimpleDateFormat df = new SimpleDateFormat("MM-dd 星期");
            // getItemsCount is called from this initializer; it returns a constant, so the cache
            // has 90 slots.
            private String[] texts = new String[getItemsCount()];

            @Override
            protected CharSequence getItemText(int index) {
                // Labels are built on first request and cached; each starts again from now, so
                // index i is always now plus i days.
                String text = texts[index];
                if (text == null) {
                    calendar.setTime(now);
                    calendar.add(Calendar.DAY_OF_MONTH, index);
                    text = df.format(calendar.getTime()) + Strings.textWeek(calendar.get(Calendar.DAY_OF_WEEK));
                    texts[index] = text;
                }
                return text;
            }

            @Override
            public int getItemsCount() {
                // Must agree with the clamp to 89 in the constructor.
                return 90;
            }
        };
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        wv_day.setViewAdapter(adapter);
        wv_day.setCurrentItem(curr);

        final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
        final WheelView wv_mins = (WheelView) view.findViewById(R.id.min);
        wv_mins.setVisibility(View.GONE);
        NumericWheelAdapter adapter1 = new NumericWheelAdapter(context, 0, 23);
        adapter1.setTextColor(textColor);
        adapter1.setTextSize(textSize);
        wv_hours.setCyclic(true);
        wv_hours.setViewAdapter(adapter1);
        wv_hours.setCurrentItem(hour);

        NumericWheelAdapter adapter2 = new NumericWheelAdapter(context, 0, 59);
        adapter2.setTextColor(textColor);
        adapter2.setTextSize(textSize);

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Setting only the date fields keeps cal's minute and second from construction;
                // the hour is overwritten just below.
                cal.set(start_year, start_month, start_day);
                cal.add(Calendar.DAY_OF_MONTH, wv_day.getCurrentItem());
                cal.set(Calendar.HOUR_OF_DAY, wv_hours.getCurrentItem());
                Date date = PWSelDateTime.this.date = cal.getTime();
                setHead(Strings.textDateTimeWeek(date));
            }
        };
        wv_day.addScrollingListener(scrollListener);
        wv_hours.addScrollingListener(scrollListener);

        aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No view or data is passed; the selection is available only through getDate.
                if (onEventListener != null) {
                    onEventListener.onEvent(null, null);
                }
                PWSelDateTime.this.dismiss();
            }
        });
    }

    private void setHead(String head) {
        aq.id(R.id.title).text(head);
    }


}
