/*
 * Confirmation screen after a withdrawal request that shows the expected arrival date, worked out
 * from today's weekday. A request from Sunday through Thursday shows the next day with a next-day
 * label. A request on Friday or Saturday moves to Monday and shows only the date. The "know"
 * button leaves through onLeftClick.
 */
package com.ralbevex.cynevio.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.util.Strings;

import java.util.Calendar;
import java.util.Date;

/**
 * 申请成功界面
 */

public class SuccessfulWithdrawActivity extends BaseAc implements View.OnClickListener {

    private TextView notice;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_success_withdraw);
        setTitle("提现");
        aq.id(R.id.know).clicked(this);
        notice = (TextView) findViewById(R.id.notice_text);

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The switch covers all seven DAY_OF_WEEK values and each case sets both strings, so time
        // is always filled before it is shown.
        String day = null;
        String time = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                // Sunday counts like a working day: a Sunday request shows Monday, labelled as the
                // next day.
                calendar.add(Calendar.DATE, 1);
                // The pattern keeps only month and day, and Calendar.add carries a month-end day
                // into the next month.
                day = Strings.format(calendar.getTime(), "MM月dd日");
                time = "次日（" + day + "）";
                break;
            case Calendar.MONDAY:
                calendar.add(Calendar.DATE, 1);
                day = Strings.format(calendar.getTime(), "MM月dd日");
                time = "次日（" + day + "）";
                break;
            case Calendar.TUESDAY:
                calendar.add(Calendar.DATE, 1);
                day = Strings.format(calendar.getTime(), "MM月dd日");
                time = "次日（" + day + "）";
                break;
            case Calendar.WEDNESDAY:
                calendar.add(Calendar.DATE, 1);
                day = Strings.format(calendar.getTime(), "MM月dd日");
                time = "次日（" + day + "）";
                break;
            case Calendar.THURSDAY:
                calendar.add(Calendar.DATE, 1);
                day = Strings.format(calendar.getTime(), "MM月dd日");
                time = "次日（" + day + "）";
                break;
            case Calendar.FRIDAY:
                // 周五申请，顺延到下周一
                calendar.add(Calendar.DATE, 3);
                day = Strings.format(calendar.getTime(), "MM月dd日");
                time = day;
                break;
            case Calendar.SATURDAY:
                // Saturday plus two days is also Monday, again shown as the bare date.
                calendar.add(Calendar.DATE, 2);
                day = Strings.format(calendar.getTime(), "MM月dd日");
                time = day;
               break;
        }
        notice.setText(time);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.know) {
            onLeftClick();
        }
    }
}
