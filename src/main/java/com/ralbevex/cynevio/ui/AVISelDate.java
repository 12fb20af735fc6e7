/*
 * Subclasses BaseBottomTitleAD, adding only a protected constructor that forwards the context and
 * layout id.
 */
package com.ralbevex.cynevio.ui;

import android.content.Context;

import com.ralbevex.cynevio.ui.pop.BaseBottomTitleAD;

public class AVISelDate extends BaseBottomTitleAD {

    protected AVISelDate(Context context, int layoutId) {
        super(context, layoutId);
    }
}
