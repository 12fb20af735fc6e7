/*
 * Reads every image from the device media store and groups the images into albums by bucket,
 * caching the result in one shared instance that getHelper creates. init must have stored a
 * context before the first read, otherwise the list comes back empty. getImagesBucketList returns
 * the same cached list object until a refresh, so the album list page and the page inside an album
 * see each album at the same index.
 */
package com.ralbevex.cynevio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralbevex.cynevio.entity.ImageBucket;
import com.ralbevex.cynevio.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机相册：从媒体库读出所有图片，按所在相册（bucket）分组。
 * 结果会缓存，相册列表页和相册内页两次读取得到同样顺序的列表（页面按下标对应）。
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private Context context;
    private List<ImageBucket> buckets;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first init counts, and later calls keep the stored context. The application
        // context is kept when there is one, so this long-lived instance does not hold on to an
        // Activity.
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * 相册列表，每个相册的图片按修改时间从新到旧；相册按其最新一张图片的先后排列。
     *
     * @param refresh true 时重新读取媒体库，false 时已有结果直接返回
     */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (buckets == null || refresh) {
            buckets = buildBuckets();
        }
        return buckets;
    }

    private List<ImageBucket> buildBuckets() {
        // The query returns rows newest first, and a LinkedHashMap keeps buckets in the order
        // their first row appears, so each album sits where its newest image falls. Example: rows
        // img3 in X, img2 in Y, img1 in X give [X: img3, img1, count 2], [Y: img2].
        Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            Cursor cursor = null;
            try {
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                if (cursor != null) {
                    int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                    int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(dataIndex);
                        // Rows whose path is null, or whose file no longer exists on disk, are
                        // dropped and counted in no bucket.
                        if (path == null || !new File(path).exists()) {
                            continue;
                        }
                        String bucketId = cursor.getString(bucketIdIndex);
                        String bucketName = cursor.getString(bucketNameIndex);
                        // Images without a bucket id all go into one bucket keyed by the empty
                        // string.
                        if (bucketId == null) {
                            bucketId = "";
                        }
                        ImageBucket bucket = map.get(bucketId);
                        if (bucket == null) {
                            bucket = new ImageBucket();
                            bucket.bucketName = bucketName != null ? bucketName : "";
                            bucket.imageList = new ArrayList<ImageItem>();
                            map.put(bucketId, bucket);
                        }
                        ImageItem item = new ImageItem();
                        item.imageId = cursor.getString(idIndex);
                        item.imagePath = path;
                        bucket.imageList.add(item);
                        bucket.count++;
                    }
                }
            } catch (SecurityException e) {
                // Without read permission the exception is logged and the buckets gathered so far
                // are returned; if the query itself is refused, that is an empty list.
                Logger.e("AlbumHelper", "no permission to read images: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return new ArrayList<ImageBucket>(map.values());
    }
}
