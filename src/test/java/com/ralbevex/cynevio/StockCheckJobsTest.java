package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.stock.NewStockInActivity;
import com.ralbevex.cynevio.activity.stock.NewStockOutSureActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckItemListActivity;
import com.ralbevex.cynevio.activity.stock.StockCheckLogListActivity;
import com.ralbevex.cynevio.activity.stock.StockManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StockCheckJobsTest extends AppTestBase {

    private AcMainTab login() throws InterruptedException {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        return (AcMainTab) next(login);
    }

    /** The shown TextView under root whose text is the given one, or null. */
    private static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks what a user taps to reach the shown text: the text or its nearest clickable parent. */
    private void tap(Activity a, String label) throws InterruptedException {
        View[] v = new View[1];
        waitFor(() -> (v[0] = text(a.getWindow().getDecorView(), label)) != null);
        if (v[0] == null) {
            throw new AssertionError("no " + label);
        }
        View c = v[0];
        while (!c.isClickable() && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        c.performClick();
    }

    /** From the boss's work tab, 库存, then its 盘点 tile. */
    private Activity openCheck() throws InterruptedException {
        AcMainTab main = login();
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView groups = (ListView) main.findViewById(R.id.group_list_view);
        for (int i = 0; i < groups.getCount() && text(groups, "库存") == null; i++) {
            groups.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(main, "库存");
        Activity stock = next(main);
        assertTrue(stock instanceof StockManageActivity);
        tap(stock, "盘点");
        Activity check = next(stock);
        assertTrue(check instanceof NewStockInActivity);
        return check;
    }

    /** Picks the product on the 盘点 screen and goes on to the screen where it is counted. */
    private Activity pick(Activity check, String product) throws InterruptedException {
        tap(check, product);
        tap(check, "下一步（1/30）");
        Activity count = next(check);
        assertTrue(count instanceof NewStockOutSureActivity);
        return count;
    }

    @Test
    public void aCountedCheckShowsItsLinesAndStandsInTheCheckRecords() throws Exception {
        Activity check = openCheck();
        assertEquals("盘点", ((TextView) check.findViewById(R.id.tv_title)).getText().toString());
        Activity count = pick(check, "玫瑰保湿面霜");
        ((EditText) count.findViewById(R.id.stock_in_num_edit)).setText("3");
        tap(count, "完成");
        waitFor(count::isFinishing);
        assertTrue(count.isFinishing());

        // the check's detail: the brand with one abnormal kind, the product counted 3 against 0 held, to settle
        Activity detail = next(count);
        assertTrue(detail instanceof StockCheckItemListActivity);
        ListView lines = (ListView) detail.findViewById(R.id.group_list);
        waitFor(() -> text(lines, "玫瑰保湿面霜") != null);
        assertTrue(text(lines, "星河之选") != null);
        assertTrue(text(lines, "异常种类：1") != null);
        View line = text(lines, "玫瑰保湿面霜");
        assertTrue(line != null);
        View row = (View) line.getParent();
        assertEquals("0", ((TextView) row.findViewById(R.id.stock_item_stock_number_text_view)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.stock_item_normal_number_text_view)).getText().toString());
        assertTrue(text(row, "平仓") != null);

        // 盘点记录 of the warehouse lists the check, abnormal
        shadowOf(check).receiveResult(count.getIntent(), shadowOf(count).getResultCode(), shadowOf(count).getResultIntent());
        tap(check, "盘点记录");
        Activity records = next(check);
        assertTrue(records instanceof StockCheckLogListActivity);
        ListView list = (ListView) records.findViewById(R.id.common_xlistview);
        waitFor(() -> text(list, "异常1") != null);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(text(list, "异常") != null);
        assertTrue(text(list, new SimpleDateFormat("yyyy-MM-dd").format(new Date())) != null);
    }

    @Test
    public void aCheckWithAnUncountedProductIsRefusedAndStays() throws Exception {
        Activity count = pick(openCheck(), "玫瑰保湿面霜");
        tap(count, "完成");
        assertEquals("请填写星河之选玫瑰保湿面霜的实际数量", ShadowToast.getTextOfLatestToast());
        assertFalse(count.isFinishing());
        assertNull(shadowOf(count).getNextStartedActivity());
    }
}
