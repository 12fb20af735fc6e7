package com.ralbevex.cynevio.diag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.ralbevex.cynevio.AppTestBase;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

public class OpenAllDiag extends AppTestBase {
    @Test
    public void openAll() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.btn_action).performClick();
        next(login);
        PackageInfo pi = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES);
        String only = System.getProperty("diag.only", "");
        StringBuilder out = new StringBuilder();
        for (ActivityInfo ai : pi.activities) {
            if (!ai.name.contains(only)) continue;
            String res;
            try {
                Class<? extends Activity> c = Class.forName(ai.name).asSubclass(Activity.class);
                Robolectric.buildActivity(c, new Intent()).setup();
                for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
                res = "OK";
            } catch (Throwable t) {
                Throwable root = t;
                while (root.getCause() != null && root.getCause() != root) root = root.getCause();
                StringWriter sw = new StringWriter();
                root.printStackTrace(new PrintWriter(sw));
                String[] lines = sw.toString().split("\n");
                StringBuilder where = new StringBuilder();
                int n = 0;
                for (String l : lines) if (l.contains("com.ralbevex") || l.contains("com.cynevio")) { where.append(" | ").append(l.trim()); if (++n == 3) break; }
                res = "FAIL " + root.getClass().getSimpleName() + ": " + String.valueOf(root.getMessage()).replace('\n', ' ') + where;
            }
            out.append(ai.name).append(" ").append(res).append("\n");
        }
        java.nio.file.Files.write(java.nio.file.Paths.get("target/diag.txt"), out.toString().getBytes("UTF-8"));
    }
}
