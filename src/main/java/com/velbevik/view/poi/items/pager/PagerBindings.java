package com.velbevik.view.poi.items.pager;

import android.view.View;

/**
 * What the POI pager ties to its view: the host fragment, the listener and the view; cleared when
 * the view goes so none of them outlives it.
 */
public final class PagerBindings {
    public Object host;
    public Object listener;
    public View view;
}
