/*
 * Keeps all of the parent class's list helpers and only answers false to canScrollHorizontally for
 * both directions, so any parent that asks before taking a horizontal drag is told this list can't
 * scroll that way.
 */
package com.velbevik.view.component.list;

import android.content.Context;
import android.util.AttributeSet;

public class StickyListHeadersRecyclerGridViewWithZoom extends StickyListHeadersRecyclerGridView {

    public StickyListHeadersRecyclerGridViewWithZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersRecyclerGridViewWithZoom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
      return false;
    }
}
