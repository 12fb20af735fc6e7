package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.stock.StockManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StockJobsTest extends AppTestBase {

    private AcMainTab login() throws InterruptedException {
        // the user granted the phone state the work tab asks for at an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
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
            java.util.List<String> all = new java.util.ArrayList<>(); dump(a.getWindow().getDecorView(), all, "");
            throw new AssertionError("no " + label + "\n" + String.join("\n", all));
        }
        View c = v[0];
        while (!c.isClickable() && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        c.performClick();
    }

    static void dump(View v, java.util.List<String> out, String ind) {
        out.add(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " shown=" + v.isShown() + " h=" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), out, ind + "  ");
    }

    private Activity openStock() throws InterruptedException {
        AcMainTab main = login();
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView groups = (ListView) main.findViewById(R.id.group_list_view);
        for (int i = 0; i < groups.getCount() && text(groups, "库存") == null; i++) {
            groups.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(main, "库存");
        return next(main);
    }

    @Test
    public void explore() throws Exception {
        Activity stock = openStock();
        assertTrue(stock.getClass().getName(), stock instanceof StockManageActivity);
        tap(stock, "入库");
        Activity in = next(stock);
        waitFor(() -> text(in.getWindow().getDecorView(), "玫瑰保湿面霜") != null);
        java.util.List<String> all = new java.util.ArrayList<>(); dump(in.getWindow().getDecorView(), all, "");
        System.out.println(String.join("\n", all));
    }
}
