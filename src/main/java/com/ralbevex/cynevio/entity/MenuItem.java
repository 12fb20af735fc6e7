package com.ralbevex.cynevio.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One row of a MenuPopup/SwitchPopup: a title, an optional icon and an optional text colour.
 * textColorId holds the resolved colour of the resource given (0 when none was given), since the
 * popups pass it straight to TextView.setTextColor.
 */
public class MenuItem {
    public Drawable mDrawable;
    public CharSequence mTitle;
    public int textColorId;

    public MenuItem(Context context, CharSequence title, int drawableId) {
        this.mTitle = title;
        if (drawableId != 0) {
            this.mDrawable = context.getResources().getDrawable(drawableId);
        }
    }

    public MenuItem(Context context, CharSequence title, int drawableId, int textColorId) {
        this(context, title, drawableId);
        if (textColorId != 0) {
            this.textColorId = context.getResources().getColor(textColorId);
        }
    }
}
