/*
 * Encodes a Bitmap as JPEG for upload, either into an in-memory stream or into a file, creating
 * parent directories or a temp file as needed.
 */
package com.ralbevex.cynevio.util.httpUtil;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传前的图片处理：编码为 JPEG 流或保存为文件。
 */
public class ImageUtil {

    /**
     * 把图片按 quality（0-100）编码成 JPEG，返回其字节流。
     */
    public static InputStream Bitmap2InputStream(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole encoded image is held in memory; toByteArray copies the buffer, and the input
        // stream reads from that copy.
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 把图片以 JPEG 存到 fileAddress（为空时存到临时文件），返回保存的路径；保存失败时返回 fileAddress。
     */
    public static String saveBitmap(String fileAddress, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            File file;
            if (fileAddress == null || fileAddress.length() == 0) {
                // An empty address gets a uniquely named file in the default temp directory.
                file = File.createTempFile("upload_", ".jpg");
            } else {
                file = new File(fileAddress);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
            }
            out = new FileOutputStream(file);
            // Quality 100 gives the largest JPEG with the least loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the given address comes back unchanged, even though no complete
            // file may exist there.
            return fileAddress;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
