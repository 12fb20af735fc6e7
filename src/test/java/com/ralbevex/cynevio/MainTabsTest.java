package com.ralbevex.cynevio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MainTabsTest extends AppTestBase {

    @Test
    public void everyTabShowsItsFragment() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        Activity main = next(login);
        assertTrue(main instanceof AcMainTab);
        int[] ids = {R.id.main_tab_home, R.id.main_tab_work, R.id.main_tab_customer, R.id.main_tab_bill,
                R.id.main_tab_discover, R.id.main_tab_shop, R.id.main_tab_user};
        StringBuilder failures = new StringBuilder();
        for (int id : ids) {
            try {
                main.findViewById(id).performClick();
                settle();
                System.out.println("SHOWN " + main.getResources().getResourceEntryName(id) + ": " + texts(main.findViewById(R.id.main_tab_content)));
            } catch (Throwable t) {
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                String[] lines = sw.toString().split("\n");
                failures.append("TAB ").append(main.getResources().getResourceEntryName(id)).append(": ");
                for (int i = 0; i < Math.min(lines.length, 12); i++) {
                    failures.append(lines[i]).append("\n");
                }
            }
        }
        if (failures.length() > 0) {
            fail(failures.toString());
        }
    }

    private static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, java.util.List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
