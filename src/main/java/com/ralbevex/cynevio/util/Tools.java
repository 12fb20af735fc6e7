/*
 * Holds static helpers that screens call directly: date arithmetic, a restart guard for screens
 * rebuilt without a session, list data, H5 parameters, the photo flow, the update check, version
 * and device ids, memory and storage sizes, and text formatting. In the photo flow, takePhoto or
 * selectImage starts a screen for a result, and cutImage then crops, rotates and scales the chosen
 * file into a new jpg. cutImage hands that file back through a direct onActivityResult call and
 * GetImg.file_cut. The photo helpers share createFolderName and getPhotoFileName for output paths.
 * Apart from writing GetImg.file_cut, no method keeps state between calls.
 */
package com.ralbevex.cynevio.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.activity.record.AcAllNurseImg;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseApp;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.entity.SelObject;
import com.ralbevex.cynevio.model.UpdateInfo;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.util.update.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 杂项工具：日期加减、拍照/选图/裁剪、版本与设备信息、内存与存储大小、排序与文本格式等。
 */
public class Tools {

    /** 裁剪结果最长边的像素 */
    private static final int CUT_MAX_SIZE = 800;

    // ---------------------------------------------------------------- 日期

    public static Date addDay(Date date, int days) {
        // Calendar.add rolls into larger fields, so adding one day to Jan 31 gives Feb 1.
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonth(Date date, int months) {
        // Month addition clamps the day, so Jan 31 plus one month gives the last day of February.
        return add(date, Calendar.MONTH, months);
    }

    public static Date addYear(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    /**
     * Backs the three public adders; a null date is taken as the current time, so callers get a
     * date instead of an exception.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date != null ? date : new Date());
        c.add(field, amount);
        return c.getTime();
    }

    // ---------------------------------------------------------------- 页面

    /**
     * 界面从保存的状态重建（系统回收后恢复）而登录会话已不在时，无法再正常工作：
     * 重新从启动页进入应用并关闭本界面，返回 true。其余情况返回 false。
     * 启动页自身不做此处理，以免循环。
     */
    public static boolean isRestart(Activity activity, Bundle savedInstanceState) {
        // Only a rebuild from saved state can be missing its session; a fresh start goes on
        // normally.
        if (savedInstanceState == null) {
            return false;
        }
        UserDetail user = Local.getUser();
        // The session counts as present only when both the logged-in flag and a stored user exist;
        // either one missing triggers the restart.
        if (Local.logined() && user != null) {
            return false;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // With no launcher intent, or when this screen is the launch screen itself, nothing is
        // restarted, which keeps the launch screen from restarting itself in a loop.
        if (launch == null || launch.getComponent() == null
                || launch.getComponent().getClassName().equals(activity.getClass().getName())) {
            return false;
        }
        // NEW_TASK together with CLEAR_TASK drops every activity in the current task, so the stale
        // screens underneath are closed too.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(launch);
        // This screen is finishing, so the caller should return right after a true result instead
        // of building its views.
        activity.finish();
        return true;
    }

    /**
     * 单选列表的数据：每项的 id 为其下标。
     */
    public static List<ISelObject> getSelObjectList(String[] labels) {
        return getSelObjectList(labels, 0);
    }

    /**
     * 单选列表的数据：第 i 项的 id 为 start + i（如时长列表从 1 起，1 即 30 分钟）。
     */
    public static List<ISelObject> getSelObjectList(String[] labels, int start) {
        List<ISelObject> list = new ArrayList<ISelObject>();
        // A null labels array gives an empty list, not null.
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                // For example, labels {"30分钟", "60分钟"} with start 1 give ids 1 and 2.
                list.add(new SelObject(start + i, labels[i]));
            }
        }
        return list;
    }

    /**
     * 让输入框获得焦点，光标放到文字末尾。
     */
    public static void setEditTextFocus(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Puts the cursor after the last character; with null text it goes to 0.
        editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
    }

    /**
     * 打开 H5 页面时公用的参数：会话、操作人和所在公司/门店。调用方再放入页面自己的参数。
     */
    public static HashMap<String, Object> getH5HashMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", Local.getToken());
        map.put("uid", Local.getUid());
        // A fixed client type string sent to every H5 page.
        map.put("appType", "ANDROID_B_PHONE_NEW");
        UserDetail user = Local.getUser();
        // Without a stored user, the map holds only the session keys and appType.
        if (user != null) {
            map.put("operator", user.getCode());
            map.put("clerkCode", user.getClerkCode());
            map.put("companyCode", user.getCompanyCode());
            map.put("shopCode", user.getShopCode());
        }
        return map;
    }

    // ---------------------------------------------------------------- 拍照、选图、裁剪

    /**
     * 存放拍照、裁剪等图片的目录（应用专属的外部图片目录，不可用时为内部目录），以 "/" 结尾。
     */
    public static String createFolderName() {
        Context context = BaseApp.getContext();
        File dir = null;
        // The app's external picture directory is used only while storage is mounted;
        // getExternalFilesDir can still return null, which the fallback below covers.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing slash lets callers append a file name by plain string concatenation.
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 新照片的文件名，如 IMG_20200501_102030_123.jpg。
     */
    public static String getPhotoFileName() {
        // The quoted parts are literal text; the milliseconds keep photos taken in the same second
        // apart.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS'.jpg'", Locale.CHINA).format(new Date());
    }

    /**
     * 调用系统相机拍照，照片写入 file，结果以 requestCode 回到 aq 所在的 Activity。
     */
    public static void takePhoto(File file, AQuery aq, int requestCode) {
        Activity activity = getActivity(aq);
        // The result needs an Activity context, so without one, or without a target file, nothing
        // starts.
        if (activity == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // With EXTRA_OUTPUT set, the camera writes the full-size photo to this URI instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开应用内的相册选一张图，结果的 "path" 为所选图片的路径。
     */
    public static void selectImage(AQuery aq, int requestCode) {
        Activity activity = getActivity(aq);
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Opens the album in single-select mode with an empty list of preselected images.
        bundle.putInt("type", AcAllNurseImg.SINGLE_SELECT_IMG);
        bundle.putStringArrayList("images", new ArrayList<String>());
        GoPageUtil.goPage(activity, AcAllNurseImg.class, bundle, requestCode);
    }

    /**
     * 同 selectImage(aq, requestCode)。file 是调用方为拍照准备的文件，选图不写入它，所选图片的路径在结果的 "path" 里。
     */
    public static void selectImage(File file, AQuery aq, int requestCode) {
        // The file argument is ignored; only the activity behind aq and requestCode matter.
        selectImage(aq, requestCode);
    }

    /**
     * 裁剪图片：按 type 的宽高比从中间裁取（0 为 1:1，1 为 16:9 横幅，2 为 8:5 卡片，3 为 3:4 竖图），
     * 按拍照方向摆正，最长边缩到 800 像素以内，存为新的 jpg。
     * 结果以 requestCode、RESULT_OK 回到 aq 所在 Activity 的 onActivityResult，extras 的 "file" 为裁剪后的文件，
     * GetImg.file_cut 同时指向它。图片读不出时不回调。
     */
    public static void cutImage(File file, AQuery aq, int requestCode, int type) {
        Activity activity = getActivity(aq);
        // A missing activity or source file ends silently: no result and no toast.
        if (activity == null || file == null || !file.exists()) {
            return;
        }
        // Decoding, cropping and compressing run on the calling thread.
        File out = cutToFile(file, type);
        if (out == null) {
            UIUtilsHolder.toast(activity, "图片读取失败");
            return;
        }
        // The shared field lets a screen find the last cut file even without reading the intent
        // extra.
        GetImg.file_cut = out;
        Intent data = new Intent();
        data.putExtra("file", out);
        deliverResult(activity, requestCode, data);
    }

    /** hands the cut picture to the screen as the result its request code waits for, on the main thread */
    private static void deliverResult(final Activity activity, final int requestCode, final Intent data) {
        // Posting to the main looper runs the result on the UI thread, after cutImage has
        // returned, instead of inside the caller's own stack.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Looks up onActivityResult declared on Activity and calls it by reflection;
                    // invoke dispatches virtually, so the screen's override runs. The result skips
                    // the system's result path, so requestCode arrives exactly as the caller
                    // passed it. A failure is only logged, and the screen then gets nothing.
                    java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    Logger.e("Tools", "cutImage: " + e.getMessage());
                }
            }
        });
    }

    private static File cutToFile(File file, int type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size without allocating pixels; a zero or negative
        // size means the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved longest side stays at 800 or more. For a 4000x3000
        // source, the sample goes 2 (2000), then 4 (1000), and stops before 8 (500 < 800), so the
        // decode is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= CUT_MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (source == null) {
            return null;
        }
        // Rotation comes before the crop so the aspect ratio applies to the upright picture.
        source = rotateByExif(file, source);

        float ratio; // 宽 / 高
        switch (type) {
            case 1:
                ratio = 16f / 9f;
                break;
            case 2:
                ratio = 8f / 5f;
                break;
            case 3:
                ratio = 3f / 4f;
                break;
            default:
                ratio = 1f;
                break;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        // Starts from the full width and derives the height; if that is too tall, it uses the full
        // height and derives the width. At 1000x750, type 1 gives 1000x563, which fits. Type 3
        // needs a height of 1333 > 750, so it becomes 563x750.
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        // The scale can only shrink: 1000x563 gets 0.8 and becomes 800x450, while a crop already
        // within 800 keeps its size.
        float scale = Math.min(1f, (float) CUT_MAX_SIZE / Math.max(cropWidth, cropHeight));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The offsets center the crop; in the type 3 example the left edge is (1000 - 563) / 2 =
        // 218.
        Bitmap cut = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight, matrix, true);

        // The result is a new file prefixed cut_ in the picture folder; the source file is left
        // untouched.
        File out = new File(createFolderName(), "cut_" + getPhotoFileName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            cut.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            Logger.e("Tools", "cutImage: " + e.getMessage());
            // The finally block still closes the stream and recycles both bitmaps before null is
            // returned.
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            // createBitmap can return the source itself when nothing changes, so it is recycled
            // only once in that case.
            if (cut != source) {
                cut.recycle();
            }
            source.recycle();
        }
        return out;
    }

    private static Bitmap rotateByExif(File file, Bitmap bitmap) {
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Only the three pure rotations are handled; every other orientation value, including
            // mirrored ones, leaves the bitmap as decoded.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF header leaves the bitmap as decoded.
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled only when a new bitmap was made, so callers must continue with the
        // returned one.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static Activity getActivity(AQuery aq) {
        if (aq == null) {
            return null;
        }
        Context context = aq.getContext();
        // A non-Activity context gives null, which makes the photo helpers do nothing.
        return context instanceof Activity ? (Activity) context : null;
    }

    /** 只为裁剪失败时的提示，避免 util 与 ui 互相依赖过多 */
    private static class UIUtilsHolder {
        static void toast(Context context, String msg) {
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------- 版本更新

    /**
     * 向服务端查询新版本。有可下载的新版本时弹出更新对话框（DownloadManager），并以 action.obj 为 UpdateInfo
     * 回调 listener；没有新版本（或查询失败）时以 null 回调。
     */
    public static void checkUpdate(final AQ aq, final OnEventListener<Object> listener) {
        // action fetches the update info through LoginService, and callback receives that result
        // together with a code.
        aq.action(new Action<UpdateInfo>() {
            @Override
            public UpdateInfo action() {
                return LoginService.getInstance().getAppUpdateInfo();
            }

            @Override
            public void callback(int code, String url, UpdateInfo info, AjaxStatus status) {
                // An update counts only with code 0, a non-null info and a non-empty update URL;
                // any other case reports a null action to the listener.
                if (code == 0 && info != null && !Strings.isNull(info.getUpdateUrl())) {
                    // The update dialog is shown first, and the listener is told afterward with
                    // the info as action.obj.
                    new DownloadManager(aq.getContext(), info).upgrade();
                    if (listener != null) {
                        EventAction<Object> action = new EventAction<Object>();
                        action.obj = info;
                        listener.onEvent(null, action);
                    }
                } else if (listener != null) {
                    listener.onEvent(null, null);
                }
            }
        });
    }

    // ---------------------------------------------------------------- 版本、设备

    /**
     * 本应用的包信息（versionName、versionCode）。
     */
    public static PackageInfo getVersion() {
        Context context = BaseApp.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup returns a blank PackageInfo whose versionName is "" and versionCode
            // is the default 0, so callers never get null.
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            info.versionName = "";
            return info;
        }
    }

    /**
     * 设备标识（Settings.Secure.ANDROID_ID），请求头的 deviceCode。
     */
    public static String getPhoneID() {
        String id = Settings.Secure.getString(BaseApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "" so the header never carries null.
        return id != null ? id : "";
    }

    /**
     * 登录时上报的设备标识，与请求头的 deviceCode（getPhoneID）为同一个值，以便服务端绑定设备。
     */
    public static String getDeviceId() {
        return getPhoneID();
    }

    // ---------------------------------------------------------------- 内存、存储

    /**
     * 字节数转为易读的大小，如 1536 得 "1.50KB"。
     */
    public static String formatFileSize(long size) {
        // Negative sizes are shown as "0B".
        if (size < 0) {
            size = 0;
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches TB; larger values stay
        // in TB, so 2048 TB shows as "2048.00TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes are printed without decimals, for example 1023 gives "1023B".
        if (unit == 0) {
            return size + units[0];
        }
        // Rounds half up to two places after the unit is chosen: 1536 gives 1.5, shown as
        // "1.50KB", and 1048575 gives 1023.999, shown as "1024.00KB".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /**
     * 文件或目录（含其下所有文件）的总大小，格式同 formatFileSize；路径不存在时为 "0B"。
     */
    public static String getAutoFileOrFilesSize(String path) {
        if (path == null) {
            return formatFileSize(0);
        }
        return formatFileSize(getFileOrFilesSize(new File(path)));
    }

    /**
     * Sums directories recursively; a directory whose listing returns null adds 0.
     */
    private static long getFileOrFilesSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileOrFilesSize(child);
            }
        }
        return size;
    }

    public static long getTotalMemorySize() {
        ActivityManager.MemoryInfo info = getMemoryInfo(BaseApp.getContext());
        // Reads 0 when no ActivityManager is available.
        return info != null ? info.totalMem : 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        return info != null ? info.availMem : 0;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getTotalInternalMemorySize() {
        return getTotalSize(Environment.getDataDirectory());
    }

    public static long getAvailableInternalMemorySize() {
        return getAvailableSize(Environment.getDataDirectory());
    }

    /** 外部存储未挂载时为 0 */
    public static long getTotalExternalMemorySize() {
        return externalMounted() ? getTotalSize(Environment.getExternalStorageDirectory()) : 0;
    }

    /** 外部存储未挂载时为 0 */
    public static long getAvailableExternalMemorySize() {
        return externalMounted() ? getAvailableSize(Environment.getExternalStorageDirectory()) : 0;
    }

    private static boolean externalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getTotalSize(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            // The size is block count times block size in bytes; StatFs throws
            // IllegalArgumentException for a path it can't read, and that becomes 0.
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static long getAvailableSize(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            // Counts only the blocks available to applications, not every free block.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- 文本

    /**
     * 折扣文本：存储值为折数的 10 倍，如 85 得 "8.5折"，80 得 "8折"；100 及以上为 "无折扣"；null 为 ""。
     */
    public static String getDiscount(Integer discount) {
        if (discount == null) {
            return "";
        }
        // A value of 100 or more means full price.
        if (discount >= 100) {
            return "无折扣";
        }
        // Divides by ten and drops trailing zeros: 85 gives 8.5, shown as "8.5折", and 80 gives
        // 8.0, shown as "8折".
        return new BigDecimal(discount).divide(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "折";
    }

    /**
     * 按拼音比较两个名称（中文按拼音顺序，null 排在最前），用于列表排序。
     */
    public static int pinyinSort(String s1, String s2) {
        if (s1 == null || s2 == null) {
            // Nulls sort first, and two nulls compare equal.
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        // A new Chinese-locale Collator is taken on each call and orders Chinese text by pinyin
        // collation.
        int result = Collator.getInstance(Locale.CHINA).compare(s1, s2);
        if (result == 0) {
            // When the collator calls two strings equal, code-point order decides, so distinct
            // strings never compare as 0.
            result = s1.compareTo(s2);
        }
        return result;
    }

    /**
     * 名称的拼音首字母串（小写），如 "张三" 得 "zs"，见 CharacterParser。
     */
    public static String getFirstPinyinChar(String name) {
        return CharacterParser.getInstance().getSelling(name);
    }
}
