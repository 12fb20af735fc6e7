/*
 * Shows an update prompt with the release notes, and once the user taps update, downloads the new
 * APK on a worker thread while a progress dialog shows bytes received, then hands the file to the
 * system installer. upgrade() must run first, because it creates the progress dialog, its bar and
 * text, and the Handler that downLoad() and downLoadFile() post to. The worker sends UPDATE_UI per
 * chunk, then either DOWNLOAD_SUCCESS with the file or DOWNLOAD_ERROR, and the handler installs or
 * toasts. Success is reported only if the archive's package name and signing certificates match
 * the installed app; otherwise the file is deleted.
 */
package com.ralbevex.cynevio.util.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.UpdateInfo;
import com.ralbevex.cynevio.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DownloadManager {
    /**
     * Codes carried in Message.what to mHandler; the values only need to differ from each other.
     */
    private static final int UPDATE_UI = 1;
    private static final int DOWNLOAD_ERROR = 2;
    private static final int DOWNLOAD_SUCCESS = 4;

    private TextView textProgress;
    private ProgressBar progressBar;
    private ProgressDialog pd;

    private Context context;
    private UpdateInfo info;
    private Handler mHandler;

    public DownloadManager(Context context, UpdateInfo info) {
        this.context = context;
        this.info = info;
    }

    /**
     * Builds a confirm dialog the user cannot dismiss by back or outside taps, so the only way out
     * is the update button.
     */
    public void upgrade() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.create();
        builder.setCancelable(false);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_confirm, null);
        TextView description = view.findViewById(R.id.description);
        View update = view.findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes first, then a non-cancelable progress dialog stays up
                // until downLoadFile() dismisses it.
                alertDialog.dismiss();
                pd = new ProgressDialog(context);
                pd.setMessage("正在下载...");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                View view = LayoutInflater.from(context).inflate(R.layout.progress_download, null);
                progressBar = view.findViewById(R.id.download_progress);
                textProgress = view.findViewById(R.id.text_progress);
                pd.setCanceledOnTouchOutside(false);
                pd.setCancelable(false);
                pd.show();
                // Content is set after show() so the inflated progress layout replaces the
                // dialog's default body.
                pd.setContentView(view);
                Point size = new Point();
                pd.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
                WindowManager.LayoutParams p = pd.getWindow().getAttributes();
                // Dialog width is four fifths of the screen width, e.g. a 1080-pixel-wide display
                // gives 1080 * 4 / 5 = 864 pixels.
                p.width = size.x * 4 / 5;
                pd.getWindow().setAttributes(p);
                // Created inside the click handler, so it is bound to the main thread's looper and
                // its handleMessage touches views safely.
                mHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case UPDATE_UI:
                                // Shows bytes received over total length, both formatted by
                                // Tools.formatFileSize; the total arrives boxed in msg.obj.
                                textProgress.setText(Tools.formatFileSize(msg.arg1) + "/" + Tools.formatFileSize((Integer) msg.obj));
                                break;
                            case DOWNLOAD_ERROR:
                                Toast.makeText(context, "下载更新失败", Toast.LENGTH_SHORT).show();
                                break;
                            case DOWNLOAD_SUCCESS:
                                File file = (File) msg.obj;
                                installApk(file);
                                break;
                        }
                    }
                };
                // Network and file work run off the main thread; results come back only through
                // mHandler.
                new Thread() {
                    @Override
                    public void run() {
                        downLoadFile();
                    }
                }.start();
            }
        });
        description.setText(info.getDescription());
        alertDialog.show();
        // Set after show() so the inflated confirm layout replaces the default dialog body.
        alertDialog.setContentView(view);
    }

    /**
     * Opens the system installer on the APK through a FileProvider URI whose authority is the
     * package name plus ".provider"; getUriForFile throws if the file lies outside that provider's
     * configured paths.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file),
                "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity; starting an activity from another
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs on the worker thread: downloads, rejects an archive whose signer differs, reports one
     * result message, then closes the progress dialog.
     */
    private void downLoadFile() {
        File file = downLoad();
        // A file that fails the signer check is deleted and treated the same as a failed download.
        if (file != null && !hasSameSigner(file)) {
            file.delete();
            file = null;
        }
        if (file != null) {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_SUCCESS;
            msg.obj = file;
            mHandler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_ERROR;
            mHandler.sendMessage(msg);
        }
        pd.dismiss();
    }

    /**
     * Streams the update URL into a file and returns it, or returns null after any exception.
     */
    public File downLoad() {
        String urlpath = info.getUpdateUrl();
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            // Takes the text after the last slash, e.g. a URL ending in /pkg/app.apk gives
            // app.apk; with no slash lastIndexOf returns -1, so the whole string is used.
            String filename = urlpath.substring(urlpath.lastIndexOf("/") + 1,
                    urlpath.length());
            File file;
            // Writes to the external storage root when it is mounted, otherwise to the app's own
            // files directory.
            if (hasSDCard()) {
                file = new File(Environment.getExternalStorageDirectory(),
                        filename);
            } else {
                String cachePath = "/data/data/" + context.getPackageName()
                        + "/files/";
                file = new File(cachePath, filename);
            }
            fos = new FileOutputStream(file);
            URL url = new URL(urlpath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            // getContentLength returns -1 when the server sends no length, and that -1 then
            // becomes the progress maximum and the total shown.
            int max = conn.getContentLength();
            progressBar.setMax(max);
            is = conn.getInputStream();
            // Reads in chunks of up to 1 MiB; read returns -1 at end of stream, ending the loop.
            byte[] b = new byte[1024 * 1024];
            int len = 0;
            int temp = 0;
            while ((len = is.read(b)) != -1) {
                fos.write(b, 0, len);
                temp += len;
                progressBar.setProgress(temp);
                Message msg = Message.obtain();
                msg.what = UPDATE_UI;
                // Total goes in obj as a boxed Integer because the handler casts it back to
                // Integer.
                msg.obj = max;
                msg.arg1 = temp;
                mHandler.sendMessage(msg);
                // Pauses 30 ms per chunk to pace UI messages; an interrupt lands in the catch and
                // yields null.
                Thread.sleep(30);
            }
            // Flushed and closed before returning so the signer check and installer read a
            // complete file; the second close in finally is harmless.
            fos.flush();
            fos.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * True only when the archive can be parsed, both sides have signatures, the archive's package
     * name equals this app's, and the two signature sets are equal; any exception gives false.
     */
    private boolean hasSameSigner(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Sets ignore the order of signatures, and equality needs the same set, not just one
            // shared certificate.
            Set<Signature> expected = new HashSet<>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * MEDIA_MOUNTED means external storage is present with read and write access.
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }
}
