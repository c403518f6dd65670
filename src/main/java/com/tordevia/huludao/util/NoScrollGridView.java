/*
 * A GridView that is measured tall enough for all its rows instead of scrolling, and that hands
 * touches landing on no item to an optional listener.
 */
package com.tordevia.huludao.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * @classType 不滚动的网格，显示全部行
 * @className NoScrollGridView
 */

public class NoScrollGridView extends GridView {
    private OnTouchInvalidPositionListener listener;

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int motionEvent);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2 lets every row be laid out; the shift keeps
        // the size within the 30 bits a MeasureSpec holds.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /** A touch on no item goes to the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener's return value becomes the event's result, and the grid never sees that
        // touch; with no listener every touch takes the normal path.
        if (listener != null && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            return listener.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }
}
