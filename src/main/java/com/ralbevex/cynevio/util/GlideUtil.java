/*
 * Loads a network image into an ImageView with Glide, center-cropped and with no fade, showing one
 * drawable while loading and another on failure.
 */
package com.ralbevex.cynevio.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 加载网络图片到 ImageView。地址为空时直接显示占位图。
 */
public class GlideUtil {

    /**
     * 加载中和加载失败都显示 holderRes。
     */
    public static void loadImageWithSize(Context context, String imgUrl, ImageView imageView, int holderRes) {
        loadImageWithSize(context, imgUrl, imageView, holderRes, holderRes);
    }

    /**
     * @param holderRes 加载中显示的图
     * @param errorRes  加载失败（或地址为空）时显示的图
     */
    public static void loadImageWithSize(Context context, String imgUrl, ImageView imageView, int holderRes, int errorRes) {
        if (imageView == null) {
            return;
        }
        // A null context falls back to the view's own context.
        if (context == null) {
            context = imageView.getContext();
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            // 页面已销毁，Glide 会抛异常
            return;
        }
        // A blank or whitespace-only URL skips Glide entirely. Clearing first cancels any earlier
        // load on this view, which could otherwise finish later and cover the error image.
        if (imgUrl == null || imgUrl.trim().length() == 0) {
            Glide.clear(imageView);
            imageView.setImageResource(errorRes);
            return;
        }
        Glide.with(context)
                .load(imgUrl)
                .dontAnimate()
                .centerCrop()
                .placeholder(holderRes)
                .error(errorRes)
                .into(imageView);
    }
}
