/*
 * Robolectric tests that drive the app's screens, crash handler and push service against the test
 * server inherited from AppTestBase, then check what the app kept or sent. Most tests log in and
 * settle, then call restart(), which reruns MyApplication.onCreate on the same application so the
 * kept login decides what starts. The default uncaught-exception handler is process-wide, so it is
 * saved before each test and put back after it. startedPushService drains the queue of started
 * services, so lookups must ask for push actions in the order the SDK started them.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.launch;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.textView;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.ralbevex.cynevio.activity.AcExperienceLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcSplash;
import com.ralbevex.cynevio.activity.order.BeauticianOrderListActivity;
import com.ralbevex.cynevio.database.dao.CrashDao;
import com.ralbevex.cynevio.database.model.CrashDB;
import com.ralbevex.cynevio.model.Message;
import com.ralbevex.cynevio.service.MyIntentService;
import com.ralbevex.cynevio.util.Local;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Parts of the app's own code that the flag, the seed and the demo register join up. */
public class JoinsJobsTest extends AppTestBase {

    /**
     * Differs from the 1380000000x accounts this file logs in with, so the register flow works on
     * a number of its own.
     */
    private static final String DEMO_MOBILE = "13900002222";

    /**
     * restart() lets the app install its own handler and the crash test sets another; without the
     * restore either would outlive the test.
     */
    private Thread.UncaughtExceptionHandler platform;

    @Before
    public void keepPlatformHandler() {
        platform = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** The crash handler that a restart starts stays with this test. */
    @After
    public void restorePlatformHandler() {
        Thread.setDefaultUncaughtExceptionHandler(platform);
    }

    /** The app starts again with what it kept: Robolectric keeps one application a test, so its start code runs once more. */
    private static MyApplication restart() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Calling onCreate directly runs the start code again on the same instance, so what the
        // earlier login kept is what this start reads.
        app.onCreate();
        return app;
    }

    @Test
    public void demoRegisterMakesAnAccountAndLogsItIn() throws Exception {
        Activity splash = next(launch());
        assertTrue(splash instanceof AcSplash);
        splash.findViewById(R.id.splash_tv_experience).performClick(); // 体验
        Activity demo = next(splash);
        assertTrue(demo instanceof AcExperienceLogin);

        type(demo, R.id.experience_et_mobile, DEMO_MOBILE); // 注册 is the tab shown first
        demo.findViewById(R.id.experience_tv_smscode_nor).performClick(); // 获取验证码
        // The code is read back from the test server rather than from an SMS; waitFor polls
        // because the request made by the tap answers asynchronously.
        waitFor(() -> server.smsCode(DEMO_MOBILE) != null);
        type(demo, R.id.experience_et_smscode, server.smsCode(DEMO_MOBILE));
        type(demo, R.id.experience_et_password, "abc123");
        demo.findViewById(R.id.experience_tv_submit_nor).performClick();

        assertTrue(next(demo) instanceof AcMainTab);
        assertTrue(Local.logined());
        assertEquals(DEMO_MOBILE, Local.getUser().getMobile());
        settle(); // the main tab's calls answer within this test
    }

    @Test
    public void errorThrownAfterALoginAndARestartIsKeptAndSentOnTheNextStart() throws Exception {
        loginAs("13800000000");
        settle();
        List<Throwable> ended = new ArrayList<>();
        // on a phone the runtime's own handler ends the process after the app's handler
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> ended.add(e));
        MyApplication app = restart(); // the login set first_login: the crash handler starts
        // Thrown on a thread of its own so it reaches the default handler rather than failing this
        // test; join() waits until the handlers have run.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("顾客列表读取失败");
        });
        worker.start();
        worker.join();
        assertTrue(ended.stream().anyMatch(e -> "顾客列表读取失败".equals(e.getMessage()))); // passed on
        CrashDB kept = crash(app, "顾客列表读取失败");
        assertNotNull("not kept", kept);
        assertEquals("13800000000", kept.getAccount());

        // This second start is the next start: waitFor polls until the kept record is gone, and
        // the server is then checked for the trace it received.
        restart();
        waitFor(() -> crash(app, "顾客列表读取失败") == null);
        assertNull("still kept", crash(app, "顾客列表读取失败"));
        assertTrue(server.crashesSent().stream().anyMatch(t -> t.contains("顾客列表读取失败")));
    }

    /** The crash record kept in the app's database whose trace names this error, or null. */
    private static CrashDB crash(MyApplication app, String error) {
        // Returns the first record whose trace contains the text as a substring, and null when
        // none does.
        for (CrashDB c : new CrashDao(app).queryAll()) {
            if (c.getExceptionInfo().contains(error)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void pushMessagePostsItsNotification() throws Exception {
        loginAs("13800000000");
        settle();
        MyApplication app = restart(); // the login set first_login: push starts
        // Looked for first: each lookup consumes the started-service queue, so the GET_CLIENTID
        // start has to be taken before the later message start.
        Intent clientId = startedPushService(app, PushConsts.GET_CLIENTID);
        assertNotNull("push did not start", clientId);

        String message = "{\"title\":\"预约提醒\",\"content\":\"赵小美预约了明天10:00的面部护理\",\"type\":4,\"subType\":42}";
        // messageArrived hands the JSON to the push SDK, which starts MyIntentService with
        // GET_MSG_DATA; handleIntent below then runs that intent synchronously.
        assertTrue(PushManager.getInstance().messageArrived(app, "T1", "M1", message.getBytes(StandardCharsets.UTF_8)));
        Intent arrived = startedPushService(app, PushConsts.GET_MSG_DATA);
        assertNotNull(arrived);
        Robolectric.buildIntentService(MyIntentService.class, arrived).create().handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(MyIntentService.MESSAGE_SYSTEM);
        assertNotNull(posted);
        assertEquals("赵小美预约了明天10:00的面部护理", String.valueOf(shadowOf(posted).getContentText()));

        // with the app left in the background, its task alive, a tap opens the message itself: the latest one
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, AcMainTab.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        // A cached importance reports the app's process as not in the foreground, while the task
        // keeps AcMainTab as its top and base activity.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager phone = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(phone).setTasks(List.of(task));
        shadowOf(phone).setProcesses(List.of(process));
        // Both later messages are read back under the same id, so the notification found after the
        // loop is the last one's, and its tap must carry that message.
        for (String content : new String[] {"赵小美取消了明天10:00的预约", "钱小丽预约了后天14:00的身体护理"}) {
            String later = "{\"title\":\"预约提醒\",\"content\":\"" + content + "\",\"type\":4,\"subType\":42}";
            assertTrue(PushManager.getInstance().messageArrived(app, "T2", content, later.getBytes(StandardCharsets.UTF_8)));
            Robolectric.buildIntentService(MyIntentService.class, startedPushService(app, PushConsts.GET_MSG_DATA)).create().handleIntent();
        }
        Intent tap = shadowOf(shadowOf(manager).getNotification(MyIntentService.MESSAGE_SYSTEM).contentIntent).getSavedIntent();
        assertEquals("钱小丽预约了后天14:00的身体护理", ((Message) tap.getSerializableExtra("message")).getContent());
    }

    @Test
    public void pushBindsThePhoneToTheClerkWhenItHandsOverItsClientId() throws Exception {
        loginAs("13800000000");
        settle();
        MyApplication app = restart(); // the kept session: push starts
        Intent clientId = startedPushService(app, PushConsts.GET_CLIENTID);
        assertNotNull("push did not start", clientId);
        // Handling the client-id intent makes the app send the id to the server; waitFor polls
        // until the server has a device under it.
        Robolectric.buildIntentService(MyIntentService.class, clientId).create().handleIntent();

        String cid = clientId.getStringExtra("clientid");
        waitFor(() -> server.pushDevice(cid) != null);
        assertNotNull("not bound", server.pushDevice(cid));
        // The device must belong to the logged-in user's code, and no crash may have been kept
        // along the way.
        assertEquals(Local.getUser().getCode(), server.pushDevice(cid).get("belongToPartyCode").getAsString());
        assertTrue(new CrashDao(app).queryAll().isEmpty());
    }

    /** The push service start with this action that the push SDK asked for, or null. */
    private static Intent startedPushService(MyApplication app, int action) {
        // Each getNextStartedService call removes an intent from the queue, so starts passed over
        // here are lost; the action comes from CMD_ACTION, defaulting to 0, and null means the
        // queue ran dry.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (MyIntentService.class.getName().equals(i.getComponent().getClassName())
                    && i.getIntExtra(PushConsts.CMD_ACTION, 0) == action) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void beauticiansWorkTabShowsHerTilesAndOneOpens() throws Exception {
        AcMainTab main = loginAs("13800000004");
        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        ListView tiles = (ListView) main.findViewById(R.id.group_list_view);
        List<String> shown = new ArrayList<>();
        // A ListView only builds rows near its visible part, so each position is selected and the
        // looper idled before searching; a name seen at any position counts.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) { // scrolls as a user would
            tiles.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (String name : new String[]{"考勤", "预约", "护理日志", "回访", "工作总结", "员工分析", "日记账", "账户记录"}) {
                if (!shown.contains(name) && textView(tiles, name) != null) {
                    shown.add(name);
                }
            }
        }
        for (String name : new String[]{"考勤", "预约", "护理日志", "回访", "工作总结", "员工分析"}) {
            assertTrue(name + " not in " + shown, shown.contains(name));
        }
        assertFalse(shown.contains("日记账")); // the manager's analyses and records are not hers
        assertFalse(shown.contains("账户记录"));

        tiles.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        View tile = textView(tiles, "预约");
        // Climbs from the label to the first ancestor with a click listener, since the tap has to
        // land on the view that handles it.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        assertTrue(next(main) instanceof BeauticianOrderListActivity);
    }

    @Test
    public void bossCustomerTabReadsAllRecordsWithTheirCount() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "钱小雅", "13711113333"); // a customer for the count

        main.findViewById(R.id.main_tab_customer).performClick();
        // The count in the label must be 1, the customer just added; waitFor covers the records
        // loading after the tab click.
        waitFor(() -> shows(main, "全部档案(1)"));
        assertTrue(shows(main, "全部档案(1)"));
    }
}
