/*
 * RecyclerView that resets its GridLayoutManager's span count on every measure pass, using the
 * width given through setSpanWidthInPx.
 */
package com.alretor.timeforstarwars.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Grid whose column count follows its measured width: as many columns of the span width as fit,
 * one at least.
 */
public class AlreTorRecicleView extends RecyclerView {

    /**
     * Stays zero until set, and while it is zero the layout manager's own span count is left
     * alone.
     */
    private int spanWidthInPx;

    public AlreTorRecicleView(Context context) {
        super(context);
    }

    public AlreTorRecicleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlreTorRecicleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSpanWidthInPx(int spanWidthInPx) {
        this.spanWidthInPx = spanWidthInPx;
        // Forces a new measure pass so the column count follows the new width.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (spanWidthInPx > 0 && getLayoutManager() instanceof GridLayoutManager) {
            // Integer division rounds down: 1000 px over 300 gives 3 columns, while 299 px gives
            // 0, which is raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / spanWidthInPx);
            ((GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
        }
    }
}
