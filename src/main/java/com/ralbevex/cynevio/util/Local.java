/*
 * Caches screen metrics and keeps login and app state in two private SharedPreferences files,
 * "account" and "device". init must run first with the application: it stores the context that
 * every preference accessor uses, reads the display metrics, and loads uid, token, user and role
 * from the account file into static fields. Setters update the static copy and commit
 * synchronously, while most device-file getters read the file on every call. clearUser wipes only
 * the account file, so device-file values such as the saved login name, auto-login and guide flags
 * outlive a logout.
 */
package com.ralbevex.cynevio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.ralbevex.cynevio.base.BaseApp;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.UserDetail;

import java.util.List;

public class Local {

    public static int SDK_VERSION;
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    // 转主管标记
    private static final String KEY_CHANGE_ROLE = "change_role";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_EXPERIENCE = "experience";//体验账号
    private static final String KEY_AUTO_LOGIN = "autoLogin";//自动登录
    private static final String KEY_GUIDE = "guide";//新手引导
    //签到步骤记录
    private static final String KEY_START_WORK = "startWork";
    private static final String KEY_OVER_WORK = "overWork";
    private static final String KEY_PERFORMANCE = "performance";
    private static final String KEY_INVITE = "invite";
    //添加意见日志
    private static final String KEY_ADD_FEED = "addFeed";
    private static final String KEY_LOGIN_PASSWORD = "login_password";

    //手机屏幕宽高和密度
    private static float density;
    private static int widthPx;
    private static int heightPx;

    /**
     * Application context set by init; getAccountSP and getDeviceSP dereference it, so any
     * preference method called before init throws a NullPointerException.
     */
    private static Context context;
    //用户账户数据
    private static String uid, token;
    /**
     * Sign-in step records are filled only by their setters, because initSp does not reload them,
     * so their getters return null in a new process until set.
     */
    private static String startWork, overWork, performance, invite;
    private static UserDetail user;
    /**
     * Role flag mirrored under KEY_CHANGE_ROLE; 0 is both the read default and the value clearUser
     * restores.
     */
    private static int chageRole = 0;
    private static int releaseLevel = 0;

    public static float getDensity() {
        return density;
    }

    public static int getWidthPx() {
        return widthPx;
    }

    public static int getHeightPx() {
        return heightPx;
    }

    /**
     * Rounds to the nearest pixel for positive input: with density 1.5, 7dp gives 10.5 + 0.5 =
     * 11.0, cast to 11. Before init, density is 0, so every value maps to 0.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 33px at density 2.0 gives 16.5 + 0.5 = 17. Before
     * init, density is 0 and a positive input divides to infinity, which the cast turns into
     * Integer.MAX_VALUE.
     */
    public static int px2dip(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }

    private static String addFeed;

    public static String getAddFeed() {
        return addFeed;
    }

    /**
     * Stored under KEY_ADD_FEED in the account file, which clearUser empties.
     */
    public static void setAddFeed(String mAddLog) {
        addFeed = mAddLog;
        getAccountSP().edit()
                .putString(KEY_ADD_FEED, mAddLog)
                .commit();
    }

    public static String getInvite() {
        return invite;
    }

    public static void setInvite(String mInvite) {
        invite = mInvite;
        getAccountSP().edit()
                .putString(KEY_INVITE, mInvite)
                .commit();
    }

    public static String getPerformance() {
        return performance;
    }

    public static void setPerformance(String mPerformance) {
        performance = mPerformance;
        getAccountSP().edit()
                .putString(KEY_PERFORMANCE, mPerformance)
                .commit();
    }

    public static String getStartWork() {
        return startWork;
    }

    public static void setStartWork(String mStartWork) {
        startWork = mStartWork;
        getAccountSP().edit()
                .putString(KEY_START_WORK, mStartWork)
                .commit();
    }

    public static String getOverWork() {
        return overWork;
    }

    public static void setOverWork(String mOverWork) {
        overWork = mOverWork;
        getAccountSP().edit()
                .putString(KEY_OVER_WORK, mOverWork)
                .commit();
    }

    /**
     * Order matters: context must be set before initWindow and initSp, because both read through
     * it.
     */
    public static void init(BaseApp app) {
        SDK_VERSION = Build.VERSION.SDK_INT;
        context = app;
        initWindow();
        initSp();
    }

    /**
     * Opened by name on each call rather than held in a field; Android returns the same instance
     * for a given name within a process.
     */
    private static SharedPreferences getAccountSP() {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getDeviceSP() {
        return context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    private static void initWindow() {
        DisplayMetrics dm = context.getResources()
                .getDisplayMetrics();
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        density = dm.density;
    }

    /**
     * Loads the cached account state. A ClassCastException means the uid key holds a non-string
     * value; clearUser then empties the file and resets the fields, so the later reads fall back
     * to "" and 0.
     */
    private static void initSp() {
        SharedPreferences sp = getAccountSP();
        try {
            uid = sp.getString(KEY_UID, "");
        } catch (ClassCastException e) {
            // 存储的数据类型不符时清除账户数据
            clearUser();
        }
        token = sp.getString(KEY_TOKEN, "");
        user = UserDetail.getInitJson(sp.getString(KEY_USER, ""));
        chageRole = sp.getInt(KEY_CHANGE_ROLE, 0);
    }

    public static String getUid() {
        return uid;
    }

    public static String getToken() {
        return token;
    }

    public static String getLoginName() {
        return getDeviceSP().getString(KEY_LOGIN_NAME, "");
    }

    public static String getLoginPassword(){
        return getDeviceSP().getString(KEY_LOGIN_PASSWORD, "");
    }


    /**
     * Login is judged only by the cached user being non-null, not by uid or token.
     */
    public static boolean logined() {
        return user != null;
    }

    /**
     * Never returns null: with nobody logged in it hands back a fresh empty UserDetail, and
     * changes to that object are neither cached nor stored.
     */
    public static UserDetail getUser() {
        if (user == null) {
            return new UserDetail();
        }
        return user;
    }

    /**
     * Caches the object and commits its serialized form from UserDetail.getFromModel under
     * KEY_USER, which initSp parses back on the next start.
     */
    public static void setUser(UserDetail puser) {
        Local.user = puser;
        String userData = Strings.get(UserDetail.getFromModel(puser), "");
        SharedPreferences sp = getAccountSP();
        sp.edit()
                .putString(KEY_USER, userData)
                .commit();
    }

    public static int getChageRole() {
        return chageRole;
    }

    public static void setChageRole(int pchageRole) {
        chageRole = pchageRole;
        SharedPreferences sp = getAccountSP();
        sp.edit()
                .putInt(KEY_CHANGE_ROLE, chageRole)
                .commit();
    }

    private static final String KEY_RELEASE_LEVEL = "releaseLevel";

    /**
     * Reads the device file on every call, so it reflects what setReleaseLevel committed, even
     * across restarts.
     */
    public static int getReleaseLevel() {
        return getDeviceSP().getInt(KEY_RELEASE_LEVEL, 0);
    }

    public static void setReleaseLevel(int preleaseLevel) {
        releaseLevel = preleaseLevel;
        getDeviceSP().edit()
                .putInt(KEY_RELEASE_LEVEL, preleaseLevel)
                .commit();
    }

    /**
     * Both values go in one commit, so the file never holds a new uid alongside an old token.
     */
    public static void updateUser(String puid, String ptoken) {
        SharedPreferences sp = getAccountSP();
        uid = puid;
        token = ptoken;
        sp.edit()
                .putString(KEY_UID, puid)
                .putString(KEY_TOKEN, ptoken)
                .commit();
    }

    /**
     * clear() removes every key in the account file, including the sign-in records, addFeed,
     * invite and anything saved through saveSPBoolData or saveSPIntData; the device file is left
     * untouched.
     */
    public static void clearUser() {
        uid = "";
        token = "";
        user = null;
        chageRole = 0;
        SharedPreferences sp = getAccountSP();
        sp.edit()
                .clear()
                .commit();
    }

    /**
     * Both values go to the device file, so they survive clearUser; they are committed as two
     * separate writes.
     */
    public static void updateLoginName(String loginName, String passWord ) {
        getDeviceSP().edit()
                .putString(KEY_LOGIN_NAME, loginName)
                .commit();
        getDeviceSP().edit()
                .putString(KEY_LOGIN_PASSWORD, passWord)
                .commit();
    }

    /**
     * The caller's key is used as-is in the device file; the result is false when nothing was
     * saved.
     */
    public static boolean getEnableTaoka(String key) {
        return getDeviceSP().getBoolean(key, false);
    }

    public static void saveEnableTaoka(String key, boolean experience) {
        getDeviceSP().edit()
                .putBoolean(key, experience)
                .commit();
    }

    /**
     * Keys get a "Rate" prefix, so key "7" is stored as "Rate7" and never collides with the flag
     * getEnableTaoka reads for the same key.
     */
    public static boolean getEnableRate(String key) {
        return getDeviceSP().getBoolean("Rate" + key, false);
    }

    public static void saveEnableRate(String key, boolean enable) {
        getDeviceSP().edit()
                .putBoolean("Rate" + key, enable)
                .commit();
    }

    public static boolean getDemonstration() {
        return getDeviceSP().getBoolean(KEY_EXPERIENCE, false);
    }

    public static void updateDemonstration(boolean experience) {
        getDeviceSP().edit()
                .putBoolean(KEY_EXPERIENCE, experience)
                .commit();
    }

    public static boolean getAutoLogin() {
        return getDeviceSP().getBoolean(KEY_AUTO_LOGIN, false);
    }

    public static void updateAutoLogin(boolean autoLogin) {
        getDeviceSP().edit()
                .putBoolean(KEY_AUTO_LOGIN, autoLogin)
                .commit();
    }

    public static boolean hasGuide() {
        return getDeviceSP().getBoolean(KEY_GUIDE, false);
    }

    public static void setGuided() {
        getDeviceSP().edit()
                .putBoolean(KEY_GUIDE, true)
                .commit();
    }

    /**
     * Generic flags live in the account file, so they return to the default after clearUser.
     */
    public static boolean getSPBoolData(String key) {
        return getSPBoolData(key, false);
    }

    public static boolean getSPBoolData(String key, boolean defVal) {
        return getAccountSP().getBoolean(key, defVal);
    }

    public static void saveSPBoolData(String key, boolean val) {
        getAccountSP().edit()
                .putBoolean(key, val)
                .commit();
    }

    /**
     * Defaults to 0 when the key is absent; like the boolean helpers, the value is lost on
     * clearUser.
     */
    public static int getSPIntData(String key) {
        return getSPIntData(key, 0);
    }

    public static int getSPIntData(String key, int defVal) {
        return getAccountSP().getInt(key, defVal);
    }

    public static void saveSPIntData(String key, int val) {
        getAccountSP().edit()
                .putInt(key, val)
                .commit();
    }

    /**
     * 获得拍照目录
     */
    public static String getCameraPath() {
        // Builds the path from the external storage root without checking for or creating the
        // directory.
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DCIM/Camera";
    }

    /**
     * 获得下载目录
     */
    public static String getDownloadPath() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/download/huiduomei";
    }

    /**
     * A subdirectory of the directory getDownloadPath returns.
     */
    public static String getCachePath() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/download/huiduomei/cache";
    }

    /**
     * Asks only for the top task and returns true when its top activity belongs to this package;
     * an empty list gives false.
     */
    public static boolean isAction(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        return !runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName());

    }

    /**
     * Returns true only when this package's process is found and its importance is anything other
     * than IMPORTANCE_FOREGROUND; a missing process gives false, the same as being in the
     * foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;

    }

    private final static String KEY_STOCK_INFO = "stockInfo";

    /**
     * Serialized with JsonUtil into the device file, so it survives logout; getStockInfo parses it
     * back.
     */
    public static void setStockInfo(StockInfo stockInfo) {
        String s = JsonUtil.toJson(stockInfo);
        getDeviceSP().edit()
                .putString(KEY_STOCK_INFO, s)
                .commit();

    }

    /**
     * Reads with "" as the default and returns null when Strings.isNull flags the text; otherwise
     * StockInfo parses the JSON.
     */
    public static StockInfo getStockInfo() {
        String s = getDeviceSP().getString(KEY_STOCK_INFO, "");
        if (Strings.isNull(s)) {
            return null;
        }
        return StockInfo.getFromJSONObject(s);

    }

    private final static String KEY_LEAVE_INFO = "leaveInfo";

    /**
     * The caller picks the device-file key, so separate lists can be kept side by side;
     * getLeaveInfo reads the same key back.
     */
    public static void setLeaveInfo(List<User> u, String key) {

        String s = JsonUtil.toJson(u);
        getDeviceSP().edit()
                .putString(key, s)
                .commit();

    }


    /**
     * Null when Strings.isNull flags what is stored under the key; otherwise User parses it into a
     * list.
     */
    public static List<User> getLeaveInfo(String key) {
        String s = getDeviceSP().getString(key, "");
        if (Strings.isNull(s)) {
            return null;
        }
        return User.getLeaveListFromJSONObject(s);

    }

    /**
     * Raw device-file string for the caller's key, "" when absent.
     */
    public static String getRedPointStringData(String key) {
        return getDeviceSP().getString(key, "");
    }

    public static void saveRedPointStringData(String key, String value) {
        getDeviceSP().edit()
                .putString(key, value)
                .commit();
    }

    public static String getUMeng_TimeOutError() {
        return getDeviceSP().getString("UMeng_TimeOutError", "");
    }

    public static void saveUMeng_TimeOutError(String value) {
        getDeviceSP().edit()
                .putString("UMeng_TimeOutError", value)
                .commit();
    }

    private static final String KEY_S_LEVEL = "LEVEL";

    public static void setKeySLevel(String level) {
        getDeviceSP().edit().
                putString(KEY_S_LEVEL, level).
                commit();
    }

    /**
     * Defaults to "NORMAL" when setKeySLevel has never run.
     */
    public static String getKeySLevel() {
        return getDeviceSP().getString(KEY_S_LEVEL, "NORMAL");
    }

    /**
     * 检测进度条是否显示
     */
    private static final String KEY_PROGRESS_OPEN = "progressOpen";

    public static void setProgressIsOpen(boolean level) {
        getDeviceSP().edit().
                putBoolean(KEY_PROGRESS_OPEN, level).
                commit();
    }

    /**
     * False until setProgressIsOpen stores true.
     */
    public static boolean isProgressIsOpen() {
        return getDeviceSP().
                getBoolean(KEY_PROGRESS_OPEN, false);
    }

}
