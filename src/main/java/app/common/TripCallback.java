package app.common;

import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.fensaria.ScrollToPositionListener;
import app.prefs.UserPrefs;
import app.scroll.ScrollInfo;

/**
 * Runs once the trip screen's list is committed (kind 4): the scroll state saved in onPause
 * (header progress and first visible row) is restored after the next layout.
 */
public final class TripCallback implements Runnable {
    public final Object activity;
    public final Object row;
    public final boolean flag;
    public final int kind;

    public TripCallback(Object activity, Object row, boolean flag, int kind) {
        this.activity = activity;
        this.row = row;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        FensaRiaActivity screen = (FensaRiaActivity) activity;
        if (screen.isFinishing() || screen.binding == null) {
            return;
        }
        UserPrefs prefs = UserPrefs.getInstance(screen.getApplicationContext());
        ScrollInfo info = new ScrollInfo(prefs.getFloat("KY_KEY_SCROLL_STATE_TRAVEL_2_0", 0f),
                prefs.getInt(0, "KY_KEY_SCROLL_STATE_TRAVEL_2_1"));
        screen.binding.motionLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ScrollToPositionListener(this, info));
    }
}
