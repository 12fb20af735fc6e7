package com.ralbevex.cynevio.ui.view.wheel;

import com.ralbevex.cynevio.component.WheelView;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel    the wheel whose item changed
     * @param oldValue the index it had
     * @param newValue the index it has now
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
