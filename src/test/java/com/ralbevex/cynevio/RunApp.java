package com.ralbevex.cynevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.util.Local;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start command (not one of the tests: surefire runs it only when asked for by name):
 * <pre>mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * Starts the server stand-in with stubs/server/seed.json (AppTestBase), launches the app under
 * Robolectric from the manifest's launcher intent, follows the screens it starts for a few seconds,
 * and prints the screen it shows and that screen's visible texts.
 * With -Drun.login=MOBILE/PASSWORD (e.g. the seed's boss, 13800000000/123456) it first logs in on the
 * login screen, so the launch opens the kept session.
 */
public class RunApp extends AppTestBase {

    /** how long to wait for a screen to start the next one */
    private static final long FOLLOW_MS = 4000;

    @Test
    public void run() throws Exception {
        String account = System.getProperty("run.login", "");
        if (account.contains("/")) {
            login(account.substring(0, account.indexOf('/')), account.substring(account.indexOf('/') + 1));
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launcher);
        for (int hops = 0; hops < 10; hops++) {
            Intent started = nextStarted(screen);
            if (started == null) {
                break;
            }
            screen = open(started);
        }
        settle(500);
        StringBuilder out = new StringBuilder();
        out.append("\n=== screen: ").append(screen.getClass().getName()).append('\n');
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            out.append("  ").append(text.replace('\n', ' ')).append('\n');
        }
        System.out.println(out);
    }

    /** logs in on the login screen as a user would, and keeps the session as the app does */
    private void login(String mobile, String password) throws Exception {
        Local.setGuided();
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.btn_action).performClick();
        Intent next = nextStarted(login);
        System.out.println("[RunApp] login as " + mobile + (next == null || !Local.logined() ? " failed: " + ShadowToast.getTextOfLatestToast() : " done"));
    }

    private Activity open(Intent intent) throws Exception {
        System.out.println("[RunApp] starting " + intent.getComponent().getClassName());
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** the Intent the screen starts within FOLLOW_MS, or null */
    private Intent nextStarted(Activity from) throws InterruptedException {
        long end = System.currentTimeMillis() + FOLLOW_MS;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** the texts of the shown TextViews (buttons and edit fields included; hints where empty), in view-tree order */
    static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence t = tv.getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (tv.getHint() != null && tv.getHint().length() > 0) {
                out.add("(" + tv.getHint() + ")");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
