/*
 * Dialog base whose show always opens the full-width bottom sheet from showBottom.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;

public abstract class BaseBottomAD extends BaseAD {
    protected BaseBottomAD(Context context, int resLayout) {
        super(context, resLayout);
    }

    @Override
    public void show() {
        showBottom();
    }
}
