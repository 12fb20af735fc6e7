/*
 * Runs HttpRequest.post on a background thread and reports the outcome to the listener on the main
 * thread. doInBackground turns any exception into the string "fail", and onPostExecute sends that
 * to httpError and every other result to httpSuccess.
 */
package com.ralbevex.cynevio.util.httpUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ImageUploadAsyncTask extends AsyncTask<Integer, Integer, String> {

    public static final double MAX_LEANTH = 1024 * 400;

    private Map<String, String> params;
    private Map<String, File> files;
    private String url;
    /**
     * Passed to post as the multipart field name used for every file part.
     */
    private String fieldName = "";
    private HttpRequest.HttpRequestListener listener;

    public ImageUploadAsyncTask(Map<String, String> params, Map<String, File> files, String url, HttpRequest.HttpRequestListener listener, String fieldname) {
        this.params = params;
        this.files = files;
        this.url = url;
        this.listener = listener;
        this.fieldName = fieldname;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(Integer... arg0) {

        try {
            // The Integer arguments given to execute are ignored; the request uses only the values
            // stored by the constructor.
            return HttpRequest.post(url, params, files, fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when post threw.
        return "fail";
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(String result) {
        // A server body that is exactly "fail" is also reported as an error. The empty string
        // returned for a non-200 status still goes to httpSuccess.
        if ("fail".equals(result)) {
            listener.httpError();
        } else {
            listener.httpSuccess(result);
        }
    }

    private File compressImage(String fileAddress, File file) {

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		/*大于400K的图片进行压缩处理*/
        if (!(file.length() < MAX_LEANTH)) {
            double length = file.length();
            int options = 50;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = false;
            newOpts.inSampleSize = (int) (length / MAX_LEANTH);

            bitmap.recycle();
            bitmap = BitmapFactory.decodeStream(bais, null, newOpts);
            try {
                baos.close();
                baos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        fileAddress = ImageUtil.saveBitmap(fileAddress, bitmap);
        file = new File(fileAddress);
        bitmap.recycle();
        return file;
    }


}
