package com.ralbevex.cynevio.util

import android.view.View

abstract class NoDoubleClickListener : View.OnClickListener {

    /**
     * Zero lets the first click always pass.
     */
    private var lastClickTime: Long = 0
    private var intervalTime = 1000


    // Ignores clicks that arrive within intervalTime milliseconds of the last accepted one
    override fun onClick(v: View) {
        if (System.currentTimeMillis() - lastClickTime > intervalTime) {
            // Stamped before commonClick runs, so a handler that throws still blocks repeats for
            // the interval.
            lastClickTime = System.currentTimeMillis()
            commonClick(v)
        }

    }

    abstract fun commonClick(v: View)
}
