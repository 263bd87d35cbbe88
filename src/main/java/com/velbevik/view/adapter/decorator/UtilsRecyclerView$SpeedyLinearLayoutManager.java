package com.velbevik.view.adapter.decorator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.g0_2;

public class UtilsRecyclerView$SpeedyLinearLayoutManager extends LinearLayoutManager {

    public final g0_2 smoothScroller;


    public UtilsRecyclerView$SpeedyLinearLayoutManager(Context context) {
        super(VERTICAL);
        smoothScroller = new g0_2(context, 1);
    }

    /**
     * RecyclerView builds a layout manager named in XML through this four-argument signature, so
     * it must stay public with these parameters.
     */
    public UtilsRecyclerView$SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new g0_2(context, 1);
    }


    @Override
    public final void N0(RecyclerView recyclerView, int position) {
        // No new scroller is made per call. The single one built in the constructor is reused, and
        // its target is overwritten before it goes to O0.
        smoothScroller.a = position;
        O0(smoothScroller);
    }
}
