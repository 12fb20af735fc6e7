/*
 * Installs a process-wide crash handler and keeps crash reports in the local database until an
 * upload succeeds. init remembers whatever default handler was set before, puts this one in its
 * place, builds the AQ helper, and then sends any records already stored. On a crash,
 * uncaughtException adds device frames to the trace and builds the text. writeDB stores that text
 * with app, account, device and memory details through CrashDao. The earlier handler then gets the
 * same exception. The CrashDao table is shared state: crashes add rows to it, and sendKept reads
 * all the rows and clears the table.
 */
package com.ralbevex.cynevio.util.crashUtil;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.database.dao.CrashDao;
import com.ralbevex.cynevio.database.model.CrashDB;
import com.ralbevex.cynevio.service.ExceptionService;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

/**
 * Process-wide handler for uncaught exceptions. It logs the trace, stores a crash record in the
 * local database, then passes the crash on to the handler that was installed before it. The records
 * kept are sent when the handler starts again on the next start (init).
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Debug Log
	 */
	private static final String TAG = "MyCrashHandler---->";
	/**
	 * Eager singleton created when the class loads; its fields stay null until init runs, and
	 * sendKept and uncaughtException both depend on them.
	 */
	private static MyCrashHandler INSTANCE = new MyCrashHandler();

	private Context mContext;
	/**
	 * Handler that was the default before init; uncaughtException always hands the crash on to it.
	 */
	private Thread.UncaughtExceptionHandler defaultUEH;
	/**
	 * Built in init before sendKept runs, because sendKept posts its upload through this helper.
	 */
	private AQ queryHelper;


	/** 获取CrashHandler实例 ,单例模式 */
	public static MyCrashHandler getInstance() {
		return INSTANCE;
	}

	//初始化
	public void init(Context context) {
		mContext = context;
		// Read before the next line replaces it, so the saved handler is the earlier one and not
		// this object.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		queryHelper = new AQ(context);
		// Runs last, after mContext and queryHelper are assigned, because the upload needs both.
		sendKept();
	}

	/**
	 * 上次崩溃时写入数据库的记录在这次启动时一并上传（ExceptionService），服务器收下后清掉。
	 */
	private void sendKept() {
		final CrashDao dao = new CrashDao(mContext);
		// The list read here is what gets sent, and the same dao is kept for the callback so it
		// can clear the table.
		final List<CrashDB> kept = dao.queryAll();
		// With no stored records, no request is made.
		if (kept == null || kept.isEmpty()) {
			return;
		}
		queryHelper.action(new Action<CrashDB>() {
			@Override
			public CrashDB action() {
				// All stored records go to ExceptionService in one call.
				return ExceptionService.getInstance().putExceptionLog(kept);
			}

			@Override
			public void callback(int code, String url, CrashDB object, AjaxStatus status) {
				// The table is cleared only when the callback code is 0 and the returned object's
				// code equals "1000". Otherwise the rows stay and are sent again with the rest on
				// the next init.
				if (code == 0 && "1000".equals(object.getCode())) {
					dao.clear();
				}
			}

			@Override
			public int getSilentType() {
				return -1;
			}
		});
	}

	/**
	 * 这个是最关键的函数，当系统中有未被捕获的异常，系统将会自动调用#uncaughtException方法
	 * thread为出现未捕获异常的线程，ex为未捕获的异常，有了这个ex，我们就可以得到异常信息。
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		final StringWriter info = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(info);

		//追加设备信息到异常日志
		StackTraceElement[] trace = ex.getStackTrace();
		// The trace is grown by three frames with class "Android", method MODEL, VERSION or
		// FINGERPRINT, the value as file name, and line -1. A 10-frame trace becomes 13 frames,
		// with the device data at indexes 10, 11 and 12.
		int initialLength = trace.length;
		StackTraceElement[] newTrace = new StackTraceElement[initialLength + 3];
		System.arraycopy(trace, 0, newTrace, 0, initialLength);
		newTrace[initialLength + 0] = new StackTraceElement("Android", "MODEL", android.os.Build.MODEL, -1);
		newTrace[initialLength + 1] = new StackTraceElement("Android", "VERSION", android.os.Build.VERSION.RELEASE, -1);
		newTrace[initialLength + 2] = new StackTraceElement("Android", "FINGERPRINT", Build.FINGERPRINT, -1);
		// This replaces the trace on ex itself, so the earlier handler also sees the three added
		// frames.
		ex.setStackTrace(newTrace);
		ex.printStackTrace(printWriter);
		// 获取错误的信息
		String exceptioninfo = info.toString();
		Logger.e("yichang",exceptioninfo);

		// Closed only after the text has been read out of the StringWriter.
		printWriter.close();
		// 写入数据库
		try {
			// Runs on the crashing thread, before the handover in finally, so the row is written
			// before the earlier handler runs.
			writeDB(exceptioninfo, Strings.formatDateTimeSecond(new Date()));
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Environment.getExternalStorageDirectory().getPath();
			}
		} finally {
			// The previous handler is called last, after the database write, even if that write fails.
			defaultUEH.uncaughtException(thread, ex);
		}
	}

	/**
	 * Fills one CrashDB and adds it through a new CrashDao. The stored text is the printed trace,
	 * including the three added device frames.
	 */
	private void writeDB(String info, String now) {
		CrashDao dao = new CrashDao(mContext);
		CrashDB crashDB = new CrashDB();
		crashDB.setAppVersion(Tools.getVersion().versionName);
		crashDB.setAppType("ANDROID_B_PHONE_NEW");
		crashDB.setSource("SAAS_SHANGHU");
		crashDB.setLevel("ERROR");
		crashDB.setExceptionInfo(info);
		crashDB.setOccurTime(now);
		crashDB.setAccount(Local.getLoginName());
		crashDB.setOs("ANDROID");
		crashDB.setModel(android.os.Build.MODEL);
		// Same "release_sdk" format that HttpRequest sends in its version header.
		crashDB.setVersion(Build.VERSION.RELEASE + "_" +  Build.VERSION.SDK_INT);
		crashDB.setDeviceCode(Tools.getPhoneID());
		crashDB.setApiVersion("2.5.1");
		crashDB.setCpuType("");
		crashDB.setMemory(Tools.formatFileSize(Tools.getTotalMemorySize()));
		crashDB.setMemoryFree(Tools.formatFileSize(Tools.getAvailableMemory(mContext)));
		crashDB.setStorage(
				Tools.formatFileSize(Tools.getTotalInternalMemorySize()) + "_" + Tools.formatFileSize(Tools.getTotalExternalMemorySize()));
		crashDB.setStorage(Tools.formatFileSize(Tools.getAvailableInternalMemorySize()) + "_" + Tools.formatFileSize(Tools.getAvailableExternalMemorySize()));
		dao.add(crashDB);
	}

	/**
	 * 写文件
	 */
	private void writeLog(String fileName, String fileNameTime) {

		//新文件名
		String newfileNameTime = "";
		newfileNameTime = fileNameTime+"_"+DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis())+".log";

		try {
			FileOutputStream fos = new FileOutputStream(newfileNameTime);
			OutputStreamWriter writer = new OutputStreamWriter(fos);
			BufferedWriter bfw = new BufferedWriter(writer);
			bfw.write(fileName);
			bfw.newLine();
			bfw.close();
			writer.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void doAction(final String stacktrace, final String date) {
		queryHelper.action(new Action() {
			@Override
			public Object action() {
				return ExceptionService.getInstance().putExceptionLog(stacktrace, date, mContext);
			}

			@Override
			public void callback(int whichUrl, String url, Object object, AjaxStatus status) {
				if (whichUrl == 0) {
					Logger.e(TAG, "CHENG_GONG");
				}
			}
		});
	}
}
