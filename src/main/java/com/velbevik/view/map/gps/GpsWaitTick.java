package com.velbevik.view.map.gps;

import android.widget.TextView;

/**
 * Once-a-second task of WaitingGPSFragment's timer: while it waits for a fix, the centre-position
 * glyph blinks between full and faded.
 */
public final class GpsWaitTick implements Runnable {

    public final WaitingGPSFragment fragment;

    public GpsWaitTick(WaitingGPSFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TextView view = fragment.centerPositionView;
        if (view != null) {
            view.setAlpha(view.getAlpha() < 1.0F ? 1.0F : 0.4F);
        }
    }
}
