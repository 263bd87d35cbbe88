/*
 * Reports every ACTION_MOVE touch event as handled without dispatching it, so drags never reach
 * the RecyclerView or its children and the list can't be scrolled by touch. Down, up and cancel
 * events pass through as usual, so taps on rows still work.
 */
package com.velbevik.view.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecyclerView extends RecyclerView {

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
      if (ev.getAction() == MotionEvent.ACTION_MOVE) {
        return true;
      } else {
        return super.dispatchTouchEvent(ev);
      }
    }
}
