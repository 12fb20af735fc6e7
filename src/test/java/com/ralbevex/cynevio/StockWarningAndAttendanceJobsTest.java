package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.attendance.AttendanceSettingActivity;
import com.ralbevex.cynevio.component.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

/** Jobs of the stock warnings and the attendance settings that no other test reaches. */
public class StockWarningAndAttendanceJobsTest extends AppTestBase {

    private AcMainTab login(String mobile) throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /**
     * 考勤设置 of the shop manager's own shop. DataSettingActivity and ManagerDataSettingActivity handle
     * it (TYPE_ATTENDANCE) but none of their rows offers it: it opens with the Intent they build (no
     * extras). A shop's staff get their own shop's hours loaded at once.
     */
    private Activity attendanceSettings(AcMainTab main) throws InterruptedException {
        Activity settings = Robolectric.buildActivity(AttendanceSettingActivity.class,
                new Intent(main, AttendanceSettingActivity.class)).setup().get();
        waitFor(() -> text(settings, R.id.tv_end_time_attendance_activity).length() > 0);
        return settings;
    }

    /** Turns the time picker's hour wheel to the hour, as a finger would, and confirms it. */
    private void pickHour(int hour) throws InterruptedException {
        View picker = popup().getContentView();
        WheelView hours = (WheelView) picker.findViewById(R.id.hour);
        settle(); // laid out
        hours.setCurrentItem(hour, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the wheel turns and settles
        picker.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void shopHoursSavedOpenWithTheSettingsNextTime() throws Exception {
        AcMainTab main = login("13800000002"); // the shop manager
        Activity settings = attendanceSettings(main);
        assertEquals("09:00", text(settings, R.id.tv_begin_time_attendance_activity));
        assertEquals("18:00", text(settings, R.id.tv_end_time_attendance_activity));

        settings.findViewById(R.id.ll_end_time_attendance_activity).performClick();
        pickHour(20);
        assertEquals("20:00", text(settings, R.id.tv_end_time_attendance_activity));
        settings.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(() -> "设置完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置完成", ShadowToast.getTextOfLatestToast());

        Activity again = attendanceSettings(main);
        assertEquals("09:00", text(again, R.id.tv_begin_time_attendance_activity));
        assertEquals("20:00", text(again, R.id.tv_end_time_attendance_activity));
    }

    @Test
    public void openingAfterClosingIsRefusedAndKeepsTheHours() throws Exception {
        Activity settings = attendanceSettings(login("13800000002"));
        settings.findViewById(R.id.ll_begin_time_attendance_activity).performClick();
        pickHour(19);
        assertEquals("上班时间不能晚于下班时间", ShadowToast.getTextOfLatestToast());
        assertEquals("09:00", text(settings, R.id.tv_begin_time_attendance_activity));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static View first(View root, Predicate<View> test) {
        if (!root.isShown()) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = first(((ViewGroup) root).getChildAt(i), test);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()));
    }

    private static boolean shows(View root, String text) {
        return first(root, text(text)) != null;
    }

    /** Hands the result that child finished with back to the screen that started it. */
    private static void returnResult(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }
}
