/*
 * Sets the in-trip toggle of a GuidePoiFragment to unchecked for kind 0 or checked for any other
 * kind, and skips the change when the toggle is null or the fragment reports itself unavailable.
 */
package app.guide.poi;

public final class FavoriteToggleRunnable implements Runnable {
    public final int kind;                             // 0 unchecks the in-trip toggle, otherwise checks it
    public final GuidePoiFragment fragment;

    public FavoriteToggleRunnable(GuidePoiFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // PoiSetupTask posts kind 0 through runOnUiThread after it removes a visit, and kind 1
        // after it adds one.
        switch (kind) {
            case 0:
                if (this.fragment.inTripToggle != null && !this.fragment.isUnavailable()) {
                    this.fragment.inTripToggle.setChecked(false);
                }
                break;
            default:
                if (this.fragment.inTripToggle != null && !this.fragment.isUnavailable()) {
                    this.fragment.inTripToggle.setChecked(true);
                }
                break;
        }
    }
}
