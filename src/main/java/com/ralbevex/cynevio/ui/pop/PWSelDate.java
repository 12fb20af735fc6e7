/*
 * Shows a bottom dialog of scroll wheels for picking a Gregorian date, month, year or hour and
 * half-hour, or, for the birth type, a date on either the Gregorian or the lunar calendar. Two
 * PickerHolder slots keep each calendar's wheels (index 0 Gregorian, index 1 lunar), each bound
 * once on first use and tracked by noInit. initPicker binds the holder for the current isLunar,
 * and setDate turns the stored date into wheel positions. setWheel2Date goes the other way,
 * reading a bound holder back into date through the shared cal. The OK button reads the wheels,
 * notifies onEventListener and dismisses, so callers fetch the result through getDate and isLunar.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.ui.view.wheel.OnWheelChangedListener;
import com.ralbevex.cynevio.ui.view.wheel.adapter.ArrayWheelAdapter;
import com.ralbevex.cynevio.ui.view.wheel.adapter.NumLabelWheelAdapter;
import com.ralbevex.cynevio.ui.view.wheel.adapter.NumericHalfWheelAdapter;
import com.ralbevex.cynevio.util.MyCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PWSelDate extends BaseBottomTitleAD {

    /**
     * Picker modes kept in type; they decide which wheels are shown and which fields setDate and
     * setWheel2Date touch. In the shown code TYPE_SEL_DAY_MONTH is used only as the argument to
     * setDayAndMonthType.
     */
    public static final int TYPE_SEL_DATE = 0;
    public static final int TYPE_SEL_MONTH = 1;
    public static final int TYPE_SEL_YEAR = 2;
    public static final int TYPE_SEL_BIRTH = 3;
    public static final int TYPE_SEL_HH = 4;
    public static final int TYPE_SEL_DAY_MONTH = 5;

    /**
     * Wheels and state of one calendar's picker; the lunar holder never sets wv_hour or wv_min.
     */
    private class PickerHolder {
        private WheelView wv_year;
        private WheelView wv_month;
        private WheelView wv_day;
        private WheelView wv_hour;
        private WheelView wv_min;

        /**
         * Year shown by wheel item 0, so a year is item + START_YEAR; set to 1901 when the holder
         * is bound.
         */
        private int START_YEAR;

        /**
         * True until the wheels are looked up and given adapters; setType sets it back to true to
         * force a full rebinding.
         */
        private boolean noInit = true;
        /**
         * Leap month of the selected lunar year as returned by MyCalendar.monthsInChineseYear, or
         * 0 when that returns zero or less; only the lunar holder uses it.
         */
        private int month_leap;

    }

    /**
     * Both slots are created in the constructor but bound lazily by initPicker.
     */
    private PickerHolder[] pickerHolders;

    /**
     * Current selection; replaced by setDate and setWheel2Date, and changed in place by the month
     * switch.
     */
    private Date date;
    private boolean isLunar;
    private int type;

    /**
     * Shared by setDate and setWheel2Date to convert date to and from wheel fields, Gregorian or
     * lunar.
     */
    private MyCalendar cal = new MyCalendar();


    private OnEventListener onEventListener;
    private int textColor;
    private int textSize;
    /**
     * Minute of the starting date in HOUR mode, read once in the constructor; only the value 30
     * selects the minute wheel's first item.
     */
    private int minute;

    public Date getDate() {
        return date;
    }

    public boolean isLunar() {
        return isLunar;
    }

    /**
     * The listener gets the OK button view and null, after the wheels have been read into date.
     */
    public PWSelDate setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
        return this;
    }

    // 公历
    public PWSelDate(Context context, Date date, int type) {
        this(context, date, type, false);
    }

    // 公历
    public PWSelDate(Context context, Date date, String title, int type) {
        this(context, date, title, type, false);
    }


    /**
     * Gregorian picker with a day/month switch row, shown whatever dayAndMonthType holds; type
     * decides which radio starts checked (DATE for day, anything else month). Each switch reads
     * the Gregorian wheels into date before changing mode, so the selection carries over.
     */
    public PWSelDate(Context context, final Date date, final int type, int dayAndMonthType) {
        this(context, date, type, false);
        setDayAndMonthType(TYPE_SEL_DAY_MONTH);
        if (type == TYPE_SEL_DATE) {
            ((RadioButton) aq.id(R.id.tv_date_day).getView()).setChecked(true);
            ((RadioButton) aq.id(R.id.tv_date_month).getView()).setChecked(false);
        } else {
            ((RadioButton) aq.id(R.id.tv_date_month).getView()).setChecked(true);
            ((RadioButton) aq.id(R.id.tv_date_day).getView()).setChecked(false);
        }
        setMothOrDayClickListener(new MothOrDayClickListener() {
            @Override
            public void day() {
                // The wheels must be read first: setType ends in setDate, which would otherwise
                // put back the older date.
                setWheel2Date(false);
                setType(TYPE_SEL_DATE);
            }

            @Override
            public void month() {
                // move to the first day so the date stays valid in month mode
                setWheel2Date(false);
                Calendar calendar = Calendar.getInstance();
                // This is the date just read from the wheels, so the change is seen by setDate
                // during the following initPicker.
                calendar.setTime(getDate());
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                getDate().setTime(calendar.getTimeInMillis());
                setType(TYPE_SEL_MONTH);
            }
        });
    }

    /**
     * Same as the four-argument constructor, plus negativeListener on the cancel button.
     */
    public PWSelDate(Context context, Date date, final int type, final boolean isLunar, final View.OnClickListener negativeListener) {
        this(context, date, type, isLunar);
        aq.id(R.id.btn_cancel).clicked(negativeListener);
    }

    /**
     * Fills in a missing date, lays out the wheels for type, binds the picker for the starting
     * calendar and wires the OK button.
     */
    public PWSelDate(Context context, Date date, final int type, final boolean isLunar) {
        super(context, R.layout.n_dialog_birthdaypicker);
        this.setBackgroundDrawable(new ColorDrawable(0));
        if (date == null) {
            date = cal.getTime();
        }
        // Only HOUR mode loads cal here, so that minute, read further down, is the given date's
        // minute.
        if (type == TYPE_SEL_HH) {
            if (date == null) {
                date = cal.getTime();
            } else {
                cal.setTime(date);
            }
        }
        this.date = date;
        this.isLunar = isLunar;
        this.type = type;
        // title
        if (type == TYPE_SEL_DATE) {
            setTitle("选择日期");
        } else if (type == TYPE_SEL_MONTH) {
            setTitle("选择日期");
        } else if (type == TYPE_SEL_HH) {
            setTitle("选择日期");
        } else {
            setTitle("选择日期");
        }

        textColor = context.getResources().getColor(R.color.text_color);
        textSize = 18;

        // Index 0 Gregorian, index 1 lunar; each holder stays empty until initPicker binds it.
        pickerHolders = new PickerHolder[2];
        for (int i = 0; i < pickerHolders.length; i++) {
            pickerHolders[i] = new PickerHolder();
        }


        aq.id(R.id.radios);
        // Only the birth type offers the lunar/Gregorian radio choice; every other type hides it
        // along with the lunar wheels.
        if (type == TYPE_SEL_BIRTH) {
            ((RadioGroup) aq.getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The wheels of the calendar being left are read into date (Gregorian when
                    // switching to lunar, lunar otherwise), then initPicker shows the same day on
                    // the other calendar. While that holder is still unbound, setWheel2Date leaves
                    // date as it is.
                    if (checkedId == R.id.radio1) {
                        PWSelDate.this.isLunar = true;
                        setWheel2Date(false);
                        initPicker();
                    } else {
                        PWSelDate.this.isLunar = false;
                        setWheel2Date(true);
                        initPicker();
                    }
                }
            });
            if (isLunar) {
                aq.id(R.id.radio1).checked(true);
            } else {
                aq.id(R.id.radio2).checked(true);
            }
        } else {
            aq.gone();
            // view
            if (type == TYPE_SEL_HH) {
                aq.id(R.id.year_yangli).gone();
                aq.id(R.id.hour_yangli).visible();
                aq.id(R.id.nongliLin).gone();
                aq.id(R.id.min_yangli).visible();
                // Start minute for the half-hour wheel; cal was loaded with date above.
                minute = cal.get(Calendar.MINUTE);
            } else if (type == TYPE_SEL_MONTH) {
                aq.id(R.id.day_yangli).gone();
            } else if (type == TYPE_SEL_YEAR) {
                aq.id(R.id.month_yangli).gone();
                aq.id(R.id.day_yangli).gone();
            } else if (type == TYPE_SEL_DATE) {
                aq.id(R.id.year_yangli).visible();
                aq.id(R.id.day_yangli).visible();
                aq.id(R.id.month_yangli).visible();
            }
            aq.id(R.id.nongliLin).gone();
        }
        initPicker();

        aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the field, not the constructor argument, since the radio listener may have
                // switched calendars.
                setWheel2Date(PWSelDate.this.isLunar);
                if (onEventListener != null) {
                    onEventListener.onEvent(v, null);
                }
                PWSelDate.this.dismiss();
            }
        });
    }

    /**
     * Same setup as the four-argument constructor, except that the title comes from the caller
     * instead of being fixed.
     */
    public PWSelDate(Context context, Date date, final String title, final int type,
                     final boolean isLunar) {
        super(context, R.layout.n_dialog_birthdaypicker);
        this.setBackgroundDrawable(new ColorDrawable(0));
        if (date == null) {
            date = cal.getTime();
        }
        if (type == TYPE_SEL_HH) {
            if (date == null) {
                date = cal.getTime();
            } else {
                cal.setTime(date);
            }
        }
        this.date = date;
        this.isLunar = isLunar;
        this.type = type;
        // title
        setTitle(title);

        textColor = context.getResources().getColor(R.color.text_color);
        textSize = 18;

        pickerHolders = new PickerHolder[2];
        for (int i = 0; i < pickerHolders.length; i++) {
            pickerHolders[i] = new PickerHolder();
        }


        aq.id(R.id.radios);
        if (type == TYPE_SEL_BIRTH) {
            ((RadioGroup) aq.getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radio1) {
                        PWSelDate.this.isLunar = true;
                        setWheel2Date(false);
                        initPicker();
                    } else {
                        PWSelDate.this.isLunar = false;
                        setWheel2Date(true);
                        initPicker();
                    }
                }
            });
            if (isLunar) {
                aq.id(R.id.radio1).checked(true);
            } else {
                aq.id(R.id.radio2).checked(true);
            }
        } else {
            aq.gone();
            // view
            if (type == TYPE_SEL_HH) {
                aq.id(R.id.year_yangli).gone();
                aq.id(R.id.hour_yangli).visible();
                aq.id(R.id.nongliLin).gone();
                aq.id(R.id.min_yangli).visible();
                minute = cal.get(Calendar.MINUTE);
            } else if (type == TYPE_SEL_MONTH) {
                aq.id(R.id.day_yangli).gone();
            } else if (type == TYPE_SEL_YEAR) {
                aq.id(R.id.month_yangli).gone();
                aq.id(R.id.day_yangli).gone();
            } else if (type == TYPE_SEL_DATE) {
                aq.id(R.id.year_yangli).visible();
                aq.id(R.id.day_yangli).visible();
                aq.id(R.id.month_yangli).visible();
            }
            aq.id(R.id.nongliLin).gone();
        }
        initPicker();

        aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setWheel2Date(PWSelDate.this.isLunar);
                if (onEventListener != null) {
                    onEventListener.onEvent(v, null);
                }
                PWSelDate.this.dismiss();
            }
        });
    }

    /**
     * TYPE_SEL_DAY_MONTH shows the day/month switch row and hides the plain title; any other value
     * does the reverse.
     */
    public void setDayAndMonthType(int dayAndMonthType) {
        if (dayAndMonthType == TYPE_SEL_DAY_MONTH) {
            aq.id(R.id.tv_show_title).gone();
            aq.id(R.id.ly_date).visible();
        } else {
            aq.id(R.id.tv_show_title).visible();
            aq.id(R.id.ly_date).gone();
        }

    }

    /**
     * Binds the wheels of the calendar chosen by isLunar (first time only) and positions them from
     * date.
     */
    private void initPicker() {
        if (isLunar) {
            initNongliTimePicker();
        } else {
            initYangliTimePicker();
        }
    }

    /**
     * Switches between DATE and MONTH at runtime. Month mode only hides the day wheel; going back
     * to DATE marks the Gregorian holder unbound, so initYangliTimePicker runs its full setup
     * again and builds the day adapter that is skipped when binding in month mode.
     */
    private void setType(int type) {
        this.type = type;
        PickerHolder h = pickerHolders[0];
        if (type == TYPE_SEL_MONTH) {
            aq.id(R.id.day_yangli).gone();
        } else if (type == TYPE_SEL_DATE) {
            aq.id(R.id.day_yangli).visible();
            h.noInit = true;
        }

        initPicker();
    }

    public int getType() {
        return type;
    }

    /**
     * Binds the Gregorian wheels on first use, then always positions them from date through
     * setDate. The month wheel's item index is the Calendar.MONTH value, as setDate and
     * setWheel2Date use it.
     */
    public void initYangliTimePicker() {
        final PickerHolder h = pickerHolders[0];
        if (h.noInit) {
            h.wv_year = (WheelView) view.findViewById(R.id.year_yangli);
            h.wv_month = (WheelView) view.findViewById(R.id.month_yangli);
            h.wv_day = (WheelView) view.findViewById(R.id.day_yangli);
            h.wv_hour = (WheelView) view.findViewById(R.id.hour_yangli);
            h.wv_min = (WheelView) view.findViewById(R.id.min_yangli);
            h.START_YEAR = 1901;

            NumLabelWheelAdapter adapter = new NumLabelWheelAdapter(context, 0, 23);
            adapter.setLabel("时");
            adapter.setTextColor(textColor);
            adapter.setTextSize(textSize);
            h.wv_hour.setCyclic(false);
            h.wv_hour.setVisibleItems(7);
            h.wv_hour.setViewAdapter(adapter);
            // Two-item minute wheel: item 0 stands for 30 and item 1 for 0, as setWheel2Date reads
            // it. A start minute of 30 selects item 0 and any other minute item 1, so a start time
            // of 10:45 comes back as 10:00 after OK.
            if (type == TYPE_SEL_HH) {
                NumericHalfWheelAdapter adapter1 = new NumericHalfWheelAdapter(context, 0, 30);
                adapter1.setTextColor(textColor);
                adapter1.setTextSize(textSize);
                h.wv_min.setCyclic(true);
                h.wv_min.setVisibleItems(7);
                h.wv_min.setViewAdapter(adapter1);
                if (minute == 30) {
                    h.wv_min.setCurrentItem(0);
                } else {
                    h.wv_min.setCurrentItem(1);
                }
            }
            NumLabelWheelAdapter adapter2 = new NumLabelWheelAdapter(context, h.START_YEAR, 2030);
            adapter2.setLabel("年");
            adapter2.setTextColor(textColor);
            adapter2.setTextSize(textSize);
            h.wv_year.setCyclic(false);
            h.wv_year.setVisibleItems(7);
            h.wv_year.setViewAdapter(adapter2);

            NumLabelWheelAdapter adapter3 = new NumLabelWheelAdapter(context, 1, 12);
            adapter3.setLabel("月");
            adapter3.setTextColor(textColor);
            adapter3.setTextSize(textSize);
            h.wv_month.setCyclic(true);
            h.wv_month.setVisibleItems(7);
            h.wv_month.setViewAdapter(adapter3);
            // Month mode gets no day adapter; setType forces a rebind when DATE mode returns.
            if (type != TYPE_SEL_MONTH) {
                h.wv_day.setCyclic(true);
                h.wv_day.setVisibleItems(7);
                final OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    }
                };

                // The day list is sized from the year and month wheels' positions at this moment,
                // before setDate moves them; e.g. year item 95 and month item 1 would ask
                // daysInGregorianMonth(1996, 1). The listener attached below has an empty body, so
                // turning the wheels does not resize it.
                int days = 0;
                days = MyCalendar.daysInGregorianMonth(h.START_YEAR + h.wv_year.getCurrentItem(), h.wv_month.getCurrentItem());

                // Keeps the day position across the adapter swap.
                int currDay = h.wv_day.getCurrentItem();
                NumLabelWheelAdapter adapter4 = new NumLabelWheelAdapter(context, 1, days);
                adapter4.setLabel("日");
                adapter4.setTextColor(textColor);
                adapter4.setTextSize(textSize);
                h.wv_day.setViewAdapter(adapter4);
                h.wv_day.setCurrentItem(currDay);

                h.wv_day.addChangingListener(onWheelChangedListener);
                h.wv_year.addChangingListener(onWheelChangedListener);
                h.wv_month.addChangingListener(onWheelChangedListener);
            }
            h.noInit = false;
        }
        // Runs whether or not binding happened, so every initPicker repositions the wheels from
        // date.
        setDate(date);
    }

    // wheel 换date
    private void setWheel2Date(boolean bLunar) {
        int y, m, d, h, min;
        if (bLunar) {
            PickerHolder hh = pickerHolders[1];
            if (!hh.noInit) {
                y = hh.wv_year.getCurrentItem() + hh.START_YEAR;
                // month_leap turns the wheel index into MyCalendar's month number, see
                // getLunarMonth.
                m = getLunarMonth(hh.wv_month.getCurrentItem(), hh.month_leap);
                d = hh.wv_day.getCurrentItem() + 1;
                cal.setLunar(y, m, d);
                date = cal.getTime();
            }
        } else {
            PickerHolder hh = pickerHolders[0];
            if (!hh.noInit) {
                // Example: year item 95, month item 1 and day item 14 give cal.set(1996, 1, 15),
                // the month kept in the same 0-based form setDate stored.
                y = hh.wv_year.getCurrentItem() + hh.START_YEAR;
                m = hh.wv_month.getCurrentItem();
                d = hh.wv_day.getCurrentItem() + 1;
                h = hh.wv_hour.getCurrentItem();
                min = hh.wv_min.getCurrentItem() == 0 ? 30 : 0;
                // Only HOUR mode passes the hour and minute; the other modes set the date fields
                // alone.
                if (type == TYPE_SEL_HH) {
                    cal.set(y, m, d, h, min);
                } else {
                    cal.set(y, m, d);
                }
                date = cal.getTime();
            }
        }
    }

    /**
     * Stores date and moves the wheels of the current calendar to it, so the holder for isLunar
     * must already be bound, since its wheels are dereferenced. This is the inverse of
     * setWheel2Date: 1996-02-15 gives year item 95, month item 1, day item 14.
     */
    public void setDate(Date date) {
        this.date = date;
        cal.setTime(date);
        int y, m, d, min, h;
        if (isLunar) {
            PickerHolder h1 = pickerHolders[1];
            // lunar year, month and day fields of MyCalendar
            y = cal.get(801);
            m = cal.get(802);
            d = cal.get(803);
            h1.wv_year.setCurrentItem(y - h1.START_YEAR);
            // m is MyCalendar's lunar month number; month_leap is whatever the year wheel's
            // listener last stored for this holder.
            h1.wv_month.setCurrentItem(getLunarMonthIndex(m - 1, h1.month_leap));
            h1.wv_day.setCurrentItem(d - 1);
            // Shows the lunar row and hides the Gregorian one; the Gregorian branch below swaps
            // them back only for the birth type.
            aq.id(R.id.nongliLin).visible();
            aq.id(R.id.yangliLin).gone();

        } else {
            PickerHolder h1 = pickerHolders[0];
            y = cal.get(Calendar.YEAR);
            m = cal.get(Calendar.MONTH);
            d = cal.get(Calendar.DAY_OF_MONTH);
            if (type == TYPE_SEL_HH) {
                h = cal.get(Calendar.HOUR_OF_DAY);
                min = cal.get(Calendar.MINUTE);
                h1.wv_hour.setCurrentItem(h);
                // Uses the minute field captured in the constructor, with the same 30-or-other
                // rule as initYangliTimePicker.
                if (minute == 30) {
                    h1.wv_min.setCurrentItem(0);
                } else {
                    h1.wv_min.setCurrentItem(1);
                }
            }

            h1.wv_year.setCurrentItem(y - h1.START_YEAR);
            h1.wv_month.setCurrentItem(m);

            h1.wv_day.setCurrentItem(d - 1);
            if (type == TYPE_SEL_BIRTH) {
                aq.id(R.id.nongliLin).gone();
                aq.id(R.id.yangliLin).visible();
            }
        }
    }

    /**
     * Binds the lunar wheels, covering years 1901 to 2030. The month and day adapters are filled
     * only by the listeners, when the year or month wheel changes.
     */
    public void initNongliTimePicker() {
        final PickerHolder h = pickerHolders[1];
        if (h.noInit) {
            h.wv_year = (WheelView) view.findViewById(R.id.year_nongli);
            h.wv_month = (WheelView) view.findViewById(R.id.month_nongli);
            h.wv_day = (WheelView) view.findViewById(R.id.day_nongli);

            h.START_YEAR = 1901;
            NumLabelWheelAdapter adapter2 = new NumLabelWheelAdapter(context, h.START_YEAR, 2030);
            adapter2.setLabel("年");
            adapter2.setTextColor(textColor);
            adapter2.setTextSize(textSize);
            h.wv_year.setCyclic(false);
            h.wv_year.setVisibleItems(7);
            h.wv_year.setViewAdapter(adapter2);
            h.wv_month.setCyclic(true);
            h.wv_month.setVisibleItems(7);
            h.wv_day.setCyclic(true);
            h.wv_day.setVisibleItems(7);
            // Fired when the year wheel turns; newValue is the new year item, so item 95 rebuilds
            // the months of lunar year 1996.
            final OnWheelChangedListener monthListener = new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // rebuild the month list for the selected lunar year
                    List<String> months = new ArrayList<String>();
                    int m = MyCalendar.monthsInChineseYear(newValue + h.START_YEAR, months);
                    // A positive result is kept as the leap month; zero or negative means the year
                    // has none.
                    if (m > 0) {
                        h.month_leap = m;
                    } else {
                        h.month_leap = 0;
                    }
                    // Keeps the month index across the adapter swap, then rebuilds the days, since
                    // month lengths can differ in the new year.
                    int currMonth = h.wv_month.getCurrentItem();
                    ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(context,
                            months.toArray(new String[]{}));
                    adapter1.setTextColor(textColor);
                    adapter1.setTextSize(textSize);
                    h.wv_month.setViewAdapter(adapter1);
                    h.wv_month.setCurrentItem(currMonth);

                    resetLunarDays();
                }
            };
            // Month wheel changes only need the day list rebuilt.
            final OnWheelChangedListener dayListener = new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    resetLunarDays();
                }
            };
            h.wv_year.addChangingListener(monthListener);
            h.wv_month.addChangingListener(dayListener);
            h.noInit = false;
        }
        setDate(date);
    }

    /**
     * Refills the lunar day wheel for the current year and month items from
     * MyCalendar.dayTextInChineseMonth, keeping the day index. It reads month_leap, so after a
     * year change the month list must be rebuilt first, as monthListener does.
     */
    private void resetLunarDays() {
        PickerHolder h = pickerHolders[1];
        int y = h.wv_year.getCurrentItem();
        int m = getLunarMonth(h.wv_month.getCurrentItem(), h.month_leap);
        WheelView view = h.wv_day;
        List<String> days = MyCalendar.dayTextInChineseMonth(y + pickerHolders[1].START_YEAR, m);
        int currDay = view.getCurrentItem();
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context,
                days.toArray(new String[]{}));
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        view.setViewAdapter(adapter);
        view.setCurrentItem(currDay);
    }

    /**
     * Turns a month wheel index into MyCalendar's month number. With no leap month, index m gives
     * m + 1. With leap month L, indices below L give m + 1, index L gives -L and higher indices
     * give m; e.g. with L = 4, index 3 gives 4, index 4 gives -4, index 5 gives 5 and index 12
     * gives 12.
     */
    private int getLunarMonth(int m, int leap) {
        int month = m + 1;
        if (leap > 0) {
            if (m == leap) {
                month = -m;
            } else if (m > leap) {
                month--;
            }
        }
        return month;
    }

    /**
     * Inverse of getLunarMonth, taking the month number minus one. With leap month L, a negative
     * input gives index L and inputs of L or more move up one; e.g. with L = 4, month 4 (input 3)
     * gives index 3, month 5 (input 4) gives 5, and month -4 (input -5) gives 4. With no leap
     * month the input is returned unchanged.
     */
    private int getLunarMonthIndex(int m_1, int leap) {
        if (leap > 0) {
            if (m_1 < 0) {
                m_1 = leap;
            } else if (m_1 >= leap) {
                m_1++;
            }
        }
        return m_1;
    }

}
