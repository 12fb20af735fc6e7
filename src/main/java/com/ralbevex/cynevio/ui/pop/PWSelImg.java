/*
 * Two-option menu built on PWMenu: take a photo or choose one from the album.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;

/**
 * @describe 图片选取弹框
 */
public class PWSelImg extends PWMenu {
    public PWSelImg(Context context) {
        super(context, "拍照", "从相册中选取");
    }

    public PWSelImg(Context context, boolean type, String s) {
        super(context, "拍照", "从相册中选取", s);
    }
}
