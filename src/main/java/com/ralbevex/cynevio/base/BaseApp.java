/*
 * Holds application-wide state. onCreate stores the instance for getContext and initializes Local.
 * The instance keeps the list of open activities and an animation type, and a static map holds
 * values by int key. Access to the map and to the activity list is synchronized.
 */
package com.ralbevex.cynevio.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：初始化本地数据（Local），记录已启动的界面以便统一关闭，保存界面进入动画的类型，
 * 并提供一处按 key 暂存的数据（如 UIUtils.delayAlert 留下的提示）。
 */
public class BaseApp extends Application {

    private static BaseApp app;
    private static final SparseArray<Object> DATA = new SparseArray<>();

    /** 已启动、尚未销毁的界面 */
    private final List<Activity> startedActivities = new ArrayList<>();
    /** 当前界面进入的动画类型，-1 表示未设置（见 UIUtils.anim2Left 等、BaseAc.onBackPressed） */
    private int inAnimType = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Local.init(this);
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return app;
    }

    public static BaseApp getApp(Activity activity) {
        // Casts the activity's application, so the app must run with BaseApp or a subclass as its
        // application class.
        return (BaseApp) activity.getApplication();
    }

    public static void setData(int key, Object value) {
        synchronized (DATA) {
            DATA.put(key, value);
        }
    }

    public static Object getData(int key) {
        synchronized (DATA) {
            return DATA.get(key);
        }
    }

    public void addStartedActivity(Activity activity) {
        synchronized (startedActivities) {
            // Adding the same activity twice keeps one entry.
            if (!startedActivities.contains(activity)) {
                startedActivities.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (startedActivities) {
            startedActivities.remove(activity);
        }
    }

    /**
     * 关闭所有已启动的界面。
     */
    public void finishAllActivity() {
        List<Activity> list;
        synchronized (startedActivities) {
            // The list is copied and cleared under the lock, and the activities are finished
            // outside it. That way, removeActivity calls made while they finish neither wait on
            // the lock nor change the list being walked.
            list = new ArrayList<>(startedActivities);
            startedActivities.clear();
        }
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void setInAnimType(int inAnimType) {
        this.inAnimType = inAnimType;
    }

    public int getInAnimType() {
        return inAnimType;
    }
}
