/*
 * Maps indices 0..count-1 to consecutive numbers starting at minValue, each written with the label
 * as a suffix.
 */
package com.sylera.wheelview.adapter;

import android.content.Context;

/**
 * Supplies the numbers minValue..maxValue, each followed by an optional label.
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public int getItemsCount() {
        // Both ends count, e.g. 1..12 gives 12; a maximum below the minimum gives 0.
        return Math.max(0, maxValue - minValue + 1);
    }

    public String getItemText(int index) {
        return (minValue + index) + label;
    }
}
