/*
 * Callback contract a wheel uses to report when a drag begins and ends.
 */
package com.sylera.wheelview;

/**
 * Receives start/end notifications of a touch scroll on a {@link WheelView}.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
