package com.ralbevex.cynevio.util;

import android.app.Activity;

import java.io.File;

/**
 * 取图的辅助类：file_cut 为最近一次裁剪（Tools.cutImage）得到的图片文件，
 * 裁剪结果回到页面后，页面从这里读出预览。
 */
public class GetImg {

    /** 最近一次裁剪后的图片；还没裁剪过时指向图片目录下的 cut_temp.jpg */
    public static File file_cut;

    /**
     * @param activity 取图的页面；裁剪结果经 Tools.cutImage 回到它
     */
    public GetImg(Activity activity) {
        if (file_cut == null) {
            file_cut = new File(Tools.createFolderName(), "cut_temp.jpg");
        }
    }
}
