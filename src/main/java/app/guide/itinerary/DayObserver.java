/*
 * Observer whose kind decides what it writes back into the owning SwitchDayDialog. Kind 0 stores
 * the emitted Trip as the itinerary, and any other kind copies the count of a non-null SyncStamp
 * into selectedDay.
 */
package app.guide.itinerary;

import androidx.lifecycle.Observer;

import app.poi2.Trip;
import app.sync4.SyncStamp;

public final class DayObserver
implements Observer {
    public final int kind;
    public final SwitchDayDialog owner;

    public DayObserver(SwitchDayDialog switchDayDialog, int i) {
        this.kind = i;
        owner = switchDayDialog;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                owner.itinerary = (Trip) obj;
                return;
            default:
                SyncStamp syncMarker = (SyncStamp) obj;
                SwitchDayDialog switchDayDialog = owner;
                if (syncMarker != null) {
                    switchDayDialog.selectedDay = syncMarker.count;
                }
        }
    }
}
