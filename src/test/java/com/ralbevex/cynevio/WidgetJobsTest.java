package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cynevio.emoticon.util.EmoticonHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.analyze.AcEmployeeCommissionList;
import com.ralbevex.cynevio.activity.arrangework.ArrangeWorkActivity;
import com.ralbevex.cynevio.activity.arrangework.HolidaySettingActivity;
import com.ralbevex.cynevio.activity.feed.FeedFormActivity;
import com.ralbevex.cynevio.activity.feed.ShareDetailActivity;
import com.ralbevex.cynevio.activity.feed.ShareMainActivity;
import com.ralbevex.cynevio.activity.groupbuy.GroupBuyListActivity;
import com.ralbevex.cynevio.activity.groupbuy.NewGroupShoppingFormActivity;
import com.ralbevex.cynevio.activity.stock.NewQrToFindStockProductInfoActivity;
import com.ralbevex.cynevio.activity.stock.StockManageActivity;
import com.ralbevex.cynevio.util.Local;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs that rest on the app's own widgets: the camera scanner (QrActivity), the
 * group buy form's date picker, the holiday calendar and the emoticon keyboard of a share's
 * comments, each through the screen that shows it.
 */
public class WidgetJobsTest extends AppTestBase {

    /** Hands the result that child finished with back to the screen that started it. */
    private static void returnParceledResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), parceled(shadowOf(child).getResultIntent()));
    }

    /**
     * The Intent as the other screen gets it: Android parcels the extras between screens, so a
     * list handed over is a copy, not the sender's own object (Robolectric hands the object itself).
     */
    private static Intent parceled(Intent intent) {
        if (intent == null) {
            return null; // a result without data
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Waits for the screen that from starts next and opens it, shown (laid out), with a parceled
     * copy of its Intent.
     */
    private Activity nextParceled(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (started[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(c, parceled(started[0])).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- the scanner ----

    /** 库存 → 入库, picks the product and opens the confirm screen's 扫码入库 scanner. */
    private Activity[] openScannerFromStockIn(String product) throws InterruptedException {
        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        scrollTo((ListView) main.findViewById(R.id.group_list_view), "库存");
        tap(main, "库存");
        Activity stock = next(main);
        assertTrue(stock instanceof StockManageActivity);
        Activity list = open(stock, "入库");
        Activity sure = pick(list, product);
        // the user let the app use the camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(sure, "扫码入库");
        Activity scanner = nextParceled(sure);
        assertTrue(scanner instanceof NewQrToFindStockProductInfoActivity);
        return new Activity[]{sure, scanner};
    }

    /** A 640x480 preview frame (NV21) of the camera looking at a QR code that holds text. */
    private static byte[] frameWithQrCode(String text) throws Exception {
        int w = 640;
        int h = 480;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 200); // a light background
        Arrays.fill(frame, w * h, frame.length, (byte) 128); // no colour
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        int left = (w - code.getWidth()) / 2;
        int top = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[(top + y) * w + left + x] = (byte) (code.get(x, y) ? 20 : 235);
            }
        }
        return frame;
    }

    /** The scanner's camera shows the frame, as the camera does for the preview callback it was given. */
    private static void cameraSees(Activity scanner, byte[] frame) {
        Camera camera = ((NewQrToFindStockProductInfoActivity) scanner).getCamera();
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(640, 480);
        camera.setParameters(p);
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aProductScannedWithTheCameraJoinsTheStockIn() throws Exception {
        Activity[] screens = openScannerFromStockIn("玫瑰保湿面霜");
        Activity sure = screens[0];
        Activity scanner = screens[1];
        scanner.findViewById(R.id.in_or_out_stock_customer_radio_button).performClick(); // 院装
        cameraSees(scanner, frameWithQrCode("XH-002")); // the 薰衣草精油's number on its box
        waitFor(scanner::isFinishing);
        returnParceledResult(sure, scanner);
        waitFor(() -> shows(sure, "确认入库(2/30)"));
        assertTrue(shows(sure, "薰衣草精油"));
        assertTrue(shows(sure, "玫瑰保湿面霜"));
        assertTrue(shows(sure, "确认入库(2/30)"));
    }

    @Test
    public void aCodeOfNoProductIsToldAndTheScannerScansOn() throws Exception {
        Activity scanner = openScannerFromStockIn("玫瑰保湿面霜")[1];
        cameraSees(scanner, frameWithQrCode("XH-999"));
        waitFor(() -> "没有录入此产品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有录入此产品", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        // it asked the camera for the next frame: the code of the product already picked is read
        cameraSees(scanner, frameWithQrCode("XH-001"));
        waitFor(scanner::isFinishing);
        assertTrue(scanner.isFinishing());
        assertEquals("该商品已添加", ShadowToast.getTextOfLatestToast());
    }
    // ---- the emoticon keyboard ----

    /** The shown comment (a row's comment_content) whose text is the given one, or null. */
    private static TextView commentShown(View root, String text) {
        TextView t = textView(root, text);
        if (t != null && t.getId() == R.id.comment_content) {
            return t;
        }
        if (root instanceof ViewGroup && root.isShown()) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView c = commentShown(((ViewGroup) root).getChildAt(i), text);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    @Test
    public void aCommentTypedWithAnEmoticonShowsTheEmoticonUnderTheShare() throws Exception {
        AcMainTab main = loginAs("13800000000");
        // No screen of this code opens ShareMainActivity (it reads no extras); it opens the form.
        Activity shares = Robolectric.buildActivity(ShareMainActivity.class, new Intent(main, ShareMainActivity.class))
                .setup().visible().get();
        shares.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(shares);
        assertTrue(form instanceof FeedFormActivity);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("新到的玫瑰面霜");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        returnParceledResult(shares, form);
        waitFor(() -> shows(shares, "新到的玫瑰面霜"));

        shares.findViewById(R.id.comment_count).performClick(); // 评论
        Activity detail = nextParceled(shares);
        assertTrue(detail instanceof ShareDetailActivity);
        waitFor(() -> shows(detail, "新到的玫瑰面霜"));
        EditText input = (EditText) detail.findViewById(R.id.feed_answer_tv_content);
        input.setText("真好看");
        input.setSelection(input.length());
        detail.findViewById(R.id.feed_comment_tv_emoji_bottom).performClick(); // the emoticon panel
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = first(detail.getWindow().getDecorView(), GridView.class);
        page.performItemClick(page.getChildAt(0), 0, 0); // 微笑
        assertEquals("真好看[微笑]", input.getText().toString());
        input.getText().delete(input.length() - 1, input.length()); // the keyboard deletes the "]"
        assertEquals(0, input.getText().getSpans(0, input.length(), EmoticonHelper.EmoticonSpan.class).length);
        input.getText().append("]"); // and it is typed again
        EmoticonHelper.EmoticonSpan[] typed = input.getText().getSpans(0, input.length(), EmoticonHelper.EmoticonSpan.class);
        assertEquals(1, typed.length);
        assertEquals("[微笑]", input.getText().subSequence(input.getText().getSpanStart(typed[0]), input.getText().getSpanEnd(typed[0])).toString());
        detail.findViewById(R.id.send_tv).performClick(); // 发送

        TextView[] comment = new TextView[1];
        waitFor(() -> (comment[0] = commentShown(detail.getWindow().getDecorView(), "真好看[微笑]")) != null);
        assertTrue(comment[0] != null);
        Spanned shown = (Spanned) comment[0].getText();
        EmoticonHelper.EmoticonSpan[] faces = shown.getSpans(0, shown.length(), EmoticonHelper.EmoticonSpan.class);
        assertEquals(1, faces.length); // the code is drawn as the emoticon
        assertEquals("[微笑]", shown.subSequence(shown.getSpanStart(faces[0]), shown.getSpanEnd(faces[0])).toString());
        assertEquals("", input.getText().toString());
    }

    // ---- the date picker ----

    @Test
    public void anEndDatePickedInTheGroupBuyFormIsTheFormsEndDate() throws Exception {
        AcMainTab main = loginAs("13800000000");
        // 团购设置 (DataSettingActivity's TYPE_GROUPBUY) is offered by no row of its list: the list
        // is opened with the Intent that handler builds
        Activity groups = Robolectric.buildActivity(GroupBuyListActivity.class,
                new Intent(main, GroupBuyListActivity.class).putExtra("isSetting", true)).setup().visible().get();
        groups.findViewById(R.id.tv_righticon).performClick(); // 新建拼团
        Activity form = nextParceled(groups);
        assertTrue(form instanceof NewGroupShoppingFormActivity);

        form.findViewById(R.id.activity_end_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        ViewPager pages = first(picker, ViewPager.class);
        assertEquals(1, pages.getCurrentItem()); // it opens on 结束日期
        // the page of 结束日期 is the right one of the two
        View a = pages.getChildAt(0);
        View b = pages.getChildAt(1);
        DatePicker endPicker = (DatePicker) (a.getLeft() > b.getLeft() ? a : b);
        endPicker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        String endText = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        assertTrue(textView(picker, "结束日期\n" + endText) != null);
        textView(picker, "确定").performClick();
        assertEquals(endText, ((TextView) form.findViewById(R.id.activity_end_date)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) form.findViewById(R.id.activity_start_date)).getText().toString());
    }
    // ---- the calendar picker ----

    /** The day cell of the month shown on the picker, scrolled to as a user does. */
    private TextView dayCell(Activity holidays, Calendar day) throws InterruptedException {
        ListView calendar = (ListView) holidays.findViewById(R.id.calendar_picker_view);
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        scrollTo(calendar, month);
        ViewGroup monthView = (ViewGroup) textView(calendar, month).getParent();
        return textView(monthView, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void holidaysPickedOnTheCalendarAreTheShopsHolidaysWhenSetAgain() throws Exception {
        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        scrollTo((ListView) main.findViewById(R.id.group_list_view), "排班");
        tap(main, "排班");
        Activity arrange = nextParceled(main);
        assertTrue(arrange instanceof ArrangeWorkActivity);
        waitFor(() -> "星河美容旗舰店".equals(text(arrange, R.id.common_tv_shop_name))); // the boss's shop wheel has picked the shop
        arrange.findViewById(R.id.arrange_set_holiday_btn).performClick(); // 设置休假
        Activity holidays = nextParceled(arrange);
        assertTrue(holidays instanceof HolidaySettingActivity);
        settle(); // the month's holidays saved before (none)

        Calendar day = Calendar.getInstance(); // the 20th of the month the schedule shows
        day.set(Calendar.DAY_OF_MONTH, 20);
        TextView cell = dayCell(holidays, day);
        assertFalse(cell.isSelected());
        cell.performClick();
        assertTrue(dayCell(holidays, day).isSelected());
        Calendar first = Calendar.getInstance(); // and the 1st, before today in that month
        first.set(Calendar.DAY_OF_MONTH, 1);
        dayCell(holidays, first).performClick();
        assertTrue(dayCell(holidays, first).isSelected());
        holidays.findViewById(R.id.tv_righticon).performClick(); // 完成
        waitFor(holidays::isFinishing);
        assertEquals("设置公休日成功！", ShadowToast.getTextOfLatestToast());
        returnParceledResult(arrange, holidays);

        arrange.findViewById(R.id.arrange_set_holiday_btn).performClick(); // set again: the day is kept
        Activity again = nextParceled(arrange);
        waitFor(() -> {
            try {
                return dayCell(again, day).isSelected();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(dayCell(again, day).isSelected());
        assertTrue(dayCell(again, first).isSelected());
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(dayCell(again, day).isSelected());
    }

    /**
     * The date switcher of 绩效明细, opened with the Intent 综合分析's right button builds (its clerk, the month it
     * shows): ‹ 前一月, the month, 后一月 › in one row, and › steps on to the next month.
     */
    @Test
    public void dateSwitcherShowsItsArrowsInOneRowAndStepsOnAMonth() throws Exception {
        loginAs("13800000002");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcEmployeeCommissionList.class)
                .putExtra("clerkCode", Local.getUid()).putExtra("date", lastMonth.getTime());
        Activity list = Robolectric.buildActivity(AcEmployeeCommissionList.class, intent).setup().visible().get();
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        assertEquals(month.format(lastMonth.getTime()), text(list, R.id.tv_current_date));
        int[] back = new int[2];
        int[] on = new int[2];
        find(root(list), text("‹")).getLocationOnScreen(back);
        find(root(list), text("›")).getLocationOnScreen(on);
        assertEquals(back[1], on[1]);
        assertTrue(on[0] > back[0]);
        click(root(list), "›");
        assertEquals(month.format(new Date()), text(list, R.id.tv_current_date));
    }
}
