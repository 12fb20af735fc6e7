/*
 * Application object that installs MultiDex, keeps static handles to itself and to a
 * LayoutInflater, and on creation chooses between full SDK start-up and a UMConfigure pre-init
 * only, based on a stored boolean. Full start-up brings up the IM helper, UMConfigure, the crash
 * handler and the push SDK, with push debug logging added only in debug builds. It also keeps a
 * list of activities that addActivity fills and exit finishes and empties. On termination it
 * clears the demonstration flag that the demo login screen sets.
 */
package com.ralbevex.cynevio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.multidex.MultiDex;

import com.app.imcs.HXHelper;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.ralbevex.cynevio.base.BaseApp;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SharedPreferencesUtils;
import com.ralbevex.cynevio.util.crashUtil.MyCrashHandler;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;

public class MyApplication extends BaseApp {
    public ArrayList<Activity> activityList;
    private Activity curActivity;
    private static MyApplication mAppApplication;
    public static MyApplication instance;
    public static LayoutInflater inflater = null;

    public Activity getCurActivity() {
        return curActivity;
    }

    public void setCurActivity(Activity curActivity) {
        this.curActivity = curActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so that getInstance() already returns this object while
        // the base class initializes.
        instance = this;
        super.onCreate();
        Boolean isFirst = SharedPreferencesUtils.getBooleanSharedPreferences("first_login", this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The Boolean read from the "first_login" preference is unboxed here; when it is true
        // every SDK is fully started, otherwise UMConfigure only gets a pre-init.
        if (isFirst) {
            HXHelper.initIMCS("YOUR_IMCS_APP_KEY", this, Config.isDebug);
            MyCrashHandler crashHandler = MyCrashHandler.getInstance();
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "common", UMConfigure.DEVICE_TYPE_PHONE, "");
            crashHandler.init(getApplicationContext());
            //个推推送
            PushManager.getInstance().initialize(this);
            // Push SDK log lines go to Logcat at error level under the tag "++++++", and only when
            // Config.isDebug is set.
            if (Config.isDebug) {
                //调试日志
                PushManager.getInstance().setDebugLogger(this, new IUserLoggerInterface() {
                    @Override
                    public void log(String s) {
                        Log.e("++++++", s);
                    }
                });
            }
        } else {
            //在此处预初始化sdk
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "common");
        }
        mAppApplication = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public void onTerminate() {
        // Resets the demonstration flag that AcExperienceLogin turns on when it opens.
        Local.updateDemonstration(false);
    }


    public static MyApplication getApp() {
        if (null == mAppApplication) {
            mAppApplication = new MyApplication();
        }
        return mAppApplication;
    }

    public void addActivity(Activity activity) {
        // The list is created on the first add, so it stays null until some activity registers
        // itself.
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        activityList.add(activity);
    }

    public void clearActivity() {
        activityList.clear();
    }

    /**
     * Finishes every registered activity in insertion order, then empties the list so the same
     * activities are not finished a second time.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        clearActivity();
    }
}
