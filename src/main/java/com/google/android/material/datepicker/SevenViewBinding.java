package com.google.android.material.datepicker;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * The app's own seven-view binding under the name its callers import (not a material class). The
 * root is the layout root; the seven slots hold the views in the order the constructor receives
 * them, and each caller casts a slot to the view type its layout has there. Kind 3 is the
 * documents' floating menu include, kind 4 the guide update screen.
 */
public final class SevenViewBinding implements ViewBinding {
    public final int kind;
    public final View root;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;
    public final Object i;
    public final Object t;
    public final Object x;
    // The guide update screen's (kind 4) names for its slots: the count of items to share (e), the
    // detail button that reviews them (d), the share button that sends them (i), the last update
    // text (f).
    public final Object counterView;
    public final Object reviewButton;
    public final Object sendButton;
    public final Object lastSyncText;

    public SevenViewBinding(View root, Object c, Object d, Object e, Object f, Object i, Object t, Object x, int kind) {
        this.kind = kind;
        this.root = root;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.i = i;
        this.t = t;
        this.x = x;
        this.counterView = e;
        this.reviewButton = d;
        this.sendButton = i;
        this.lastSyncText = f;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
