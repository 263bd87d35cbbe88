package com.velbevik.view.adapter.decorator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class UtilsRecyclerView$SpeedyLinearLayoutManager extends LinearLayoutManager {

    public final LinearSmoothScroller smoothScroller;


    public UtilsRecyclerView$SpeedyLinearLayoutManager(Context context) {
        super(context);
        smoothScroller = new LinearSmoothScroller(context);
    }

    /**
     * RecyclerView builds a layout manager named in XML through this four-argument signature, so
     * it must stay public with these parameters.
     */
    public UtilsRecyclerView$SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new LinearSmoothScroller(context);
    }


    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // No new scroller is made per call. The single one built in the constructor is reused, and
        // its target is overwritten before it is started.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
