/*
 * Bottom dialog for picking a day, an hour and a half-hour slot on three wheels, starting from a
 * given time or from now. The constructor rounds the start minutes, fills the day wheel with 90
 * dates counted from today, fills the hour wheel with 0 to 23 and the minute wheel with two slots,
 * and positions each wheel on the start time. One scroll listener rebuilds the chosen time into
 * cal and date whenever a wheel stops. The OK button then notifies the listener, which reads the
 * result through getDate, and closes the dialog.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.ui.view.wheel.OnWheelScrollListener;
import com.ralbevex.cynevio.ui.view.wheel.adapter.AbstractWheelTextAdapter;
import com.ralbevex.cynevio.ui.view.wheel.adapter.NumericHalfWheelAdapter;
import com.ralbevex.cynevio.ui.view.wheel.adapter.NumericWheelAdapter;
import com.ralbevex.cynevio.util.Strings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PWSelHalfDateTime extends BaseBottomTitleAD {
    /**
     * Working calendar shared by the constructor and the scroll listener; the listener resets its
     * date fields to today before applying the wheel positions.
     */
    private Calendar cal;
    /**
     * Current selection: starts as the given or current time and is replaced on every finished
     * scroll.
     */
    private Date date;

    private OnEventListener onEventListener;

    // Text settings
    private int textColor;
    private int textSize;

    public PWSelHalfDateTime(Context context, Date time) {
        super(context, R.layout.n_dialog_timepicker);

        aq.id(R.id.day).gone();
        aq.id(R.id.title).gone();

        setTitle("选择时间");

        // set current time
        textColor = context.getResources().getColor(R.color.text_color);
        textSize = 18;
        cal = Calendar.getInstance();
        int start_year = cal.get(Calendar.YEAR);
        int start_month = cal.get(Calendar.MONTH);
        int start_day = cal.get(Calendar.DATE);
        // Day-wheel index to open on; it stays 0 when no time is given, because index 0 is today.
        int init_day = 0;
        if (time == null) {
            time = cal.getTime();
        } else {
            // Days from the start of today, so the day wheel opens on the given day.
            cal.clear();
            cal.set(start_year, start_month, start_day);
            // Whole days from today's midnight, truncated toward zero: a time tomorrow at 09:00 is
            // 33 hours ahead and gives 1, while a time later today gives 0.
            init_day = (int) ((time.getTime() - cal.getTime().getTime()) / 1000 / 60 / 60 / 24);
            cal.setTime(time);
        }
        date = time;

        // day
        final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(false);
        wv_day.setVisibleItems(7);
        setHead(Strings.formatDateTimeWeek(date));

        // hour
        int init_h = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        // Only exactly 30 keeps the half hour; any other minute, such as 45, becomes 0, and
        // seconds are left alone. Because date is the same object as time, this also changes the
        // caller's Date.
        if (min == 30) {
            date.setMinutes(30);
        } else {
            date.setMinutes(0);
        }

        // Item i shows today plus i days as month-day followed by the weekday text; each label is
        // built on first request and cached in texts, which holds the fixed 90 entries.
        AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(context) {

            private Calendar calendar = Calendar.getInstance();
            private Date now = calendar.getTime();
            private SimpleDateFormat df = new SimpleDateFormat("MM-dd 星期");
            private String[] texts = new String[getItemsCount()];

            @Override
            protected CharSequence getItemText(int index) {
                String s = texts[index];
                if (s == null) {
                    calendar.setTime(now);
                    calendar.add(Calendar.DATE, index);
                    s = df.format(calendar.getTime()) + Strings.textWeek(calendar.get(Calendar.DAY_OF_WEEK));
                    texts[index] = s;
                }
                return s;
            }

            @Override
            public int getItemsCount() {
                return 90;
            }
        };
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        wv_day.setViewAdapter(adapter);
        wv_day.setCurrentItem(init_day);

        final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
        final WheelView wv_mins = (WheelView) view.findViewById(R.id.min);

        /**
         * Time set
         */
        NumericWheelAdapter hours_adapter = new NumericWheelAdapter(context, 0, 23);
        hours_adapter.setTextColor(textColor);
        hours_adapter.setTextSize(textSize);
        wv_hours.setCyclic(true);
        wv_hours.setViewAdapter(hours_adapter);
        wv_hours.setCurrentItem(init_h);

        NumericHalfWheelAdapter mins_adapter = new NumericHalfWheelAdapter(context, 0, 30);
        mins_adapter.setTextColor(textColor);
        mins_adapter.setTextSize(textSize);
        wv_mins.setCyclic(true);
        wv_mins.setViewAdapter(mins_adapter);

        // The minute wheel has two items: item 0 stands for 30 and item 1 for 0, the same mapping
        // the scroll listener applies.
        if (min == 30) {
            wv_mins.setCurrentItem(0);
        } else {
            wv_mins.setCurrentItem(1);
        }

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Starts again from today's date and adds the day offset; seconds and milliseconds
                // stay as cal already held them.
                cal.set(start_year, start_month, start_day);
                cal.add(Calendar.DATE, wv_day.getCurrentItem());
                cal.set(Calendar.HOUR_OF_DAY, wv_hours.getCurrentItem());
                cal.set(Calendar.MINUTE, wv_mins.getCurrentItem() == 0 ? 30 : 0);

                Date date1 = cal.getTime();
                // date gets a new object here, so a Date taken earlier from getDate keeps the old
                // value.
                date = date1;
                setHead(Strings.textDateTimeWeek(date1));
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        };

        // The same listener is on all three wheels, so moving any of them recomputes the full
        // time.
        wv_day.addScrollingListener(scrollListener);
        wv_hours.addScrollingListener(scrollListener);
        wv_mins.addScrollingListener(scrollListener);

        // set ok button
        aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no data, so the chosen time has to be read through getDate.
                if (onEventListener != null) {
                    onEventListener.onEvent(null, null);
                }
                dismiss();
            }
        });
    }

    /**
     * Set head
     *
     * @param head
     */
    private void setHead(String head) {
        // Writes the text into the title view while keeping that view gone.
        aq.id(R.id.title).gone();
        aq.id(R.id.title).text(head);
    }

    /**
     * 选中的时间
     * @return
     */
    public Date getDate() {
        return date;
    }

    public PWSelHalfDateTime setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
        return this;
    }
}
