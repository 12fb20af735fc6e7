package com.ralbevex.cynevio.ui.view.wheel;

import com.ralbevex.cynevio.component.WheelView;

/**
 * Told when a wheel starts turning and when it has settled on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
