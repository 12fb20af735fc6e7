/*
 * Loads an image URL into an ImageView through Glide, center-cropped with no animation, showing
 * holderRes while loading and errorRes when the load fails.
 */
package com.ralbevex.cynevio.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class PicassoUtis {

    public static void loadImageWithSize(Context context, String imgUrl, ImageView imageView, int holderRes, int errorRes) {
        Glide.with(context)
                .load(imgUrl)
                .dontAnimate()
                .centerCrop()
                .placeholder(holderRes)
                .error(errorRes)
                .into(imageView);
    }
}
