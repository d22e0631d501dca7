/*
 * Draws a vertical picker whose selected number sits in a shaded middle row, with neighbours above
 * and below in a smaller grey paint. Items come from a NumericWheelAdapter; setCurrentItem and
 * step both pass through normalize, which wraps the index when cyclic and clamps it otherwise.
 * onTouchEvent turns finger movement into a fractional offset, moving the selection one item each
 * time it passes a full row, and notifies listeners once when a drag starts and once when the
 * finger lifts. onDraw reads currentItem and offset to place each row.
 */
package com.sylera.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylera.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple vertical wheel picker. The current item sits in the middle row.
 */
public class WheelView extends View {
    private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final int itemHeight;

    private NumericWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;

    private float lastY;
    /**
     * Drag distance in pixels not yet turned into whole steps; positive when the finger moves up.
     * After each move it lies strictly between -itemHeight and itemHeight.
     */
    private float offset;
    /**
     * Set by the first move of a gesture and cleared on up or cancel, so each listener gets one
     * start and one finish per drag.
     */
    private boolean scrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds 40 density-independent units to pixels, e.g. density 2.0 gives 80 and density 1.5
        // gives 60.
        itemHeight = (int) (40 * density + 0.5f);
        centerPaint.setColor(0xFF222222);
        centerPaint.setTextSize(20 * density);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        sidePaint.setColor(0xFFAAAAAA);
        sidePaint.setTextSize(16 * density);
        sidePaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0x22000000);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Re-fits the kept index to the new item count, e.g. index 7 with a new non-cyclic 5-item
        // adapter becomes 4.
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = normalize(index);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * With n = 5, cyclic maps -1 to 4 and 7 to 2, keeping the result non-negative; otherwise -1
     * clamps to 0 and 9 to 4. With no adapter or no items the result is 0.
     */
    private int normalize(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        if (cyclic) {
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(n - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height depends only on the row count, e.g. 5 visible rows of 80 px give 400.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), visibleItems * itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        int half = visibleItems / 2;
        float x = getWidth() / 2f;
        // half counts the rows above the centre, 2 for 5 visible rows, so the band covers the
        // third row.
        canvas.drawRect(0, half * itemHeight, getWidth(), (half + 1) * itemHeight, bandPaint);
        if (n == 0) {
            return;
        }
        // One extra row is drawn past each edge (i from -3 to 3 for 5 rows) so a row sliding in by
        // offset is already painted.
        for (int i = -half - 1; i <= visibleItems - half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            Paint p = i == 0 ? centerPaint : sidePaint;
            float centerY = (half + i) * itemHeight + itemHeight / 2f - offset;
            // Subtracting half of ascent plus descent centres the text vertically on centerY.
            float baseline = centerY - (p.ascent() + p.descent()) / 2f;
            canvas.drawText(adapter.getItemText(index), x, baseline, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                offset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(listeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                offset += lastY - event.getY();
                lastY = event.getY();
                // Each whole row of accumulated movement becomes one step, e.g. offset 170 with
                // itemHeight 80 steps twice and leaves 10.
                while (offset >= itemHeight) {
                    offset -= itemHeight;
                    step(1);
                }
                while (offset <= -itemHeight) {
                    offset += itemHeight;
                    step(-1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any partial row is dropped on release, so the wheel jumps straight to
                // currentItem.
                offset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(listeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void step(int delta) {
        int n = count();
        int next = currentItem + delta;
        // At a non-cyclic end or with no items the step is refused and offset is zeroed, which
        // also ends the while loops in onTouchEvent.
        if (n == 0 || (!cyclic && (next < 0 || next >= n))) {
            offset = 0;
            return;
        }
        currentItem = normalize(next);
    }
}
