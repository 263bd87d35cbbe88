/*
 * Runs one of two background jobs for TripActivity, chosen by kind, and applies the result on
 * completion. Kind 0 looks up two ancillary records and rebuilds the floating action menu from
 * whichever exist. Any other kind picks the travel tab to open and posts it on the activity's
 * EventBus. onPostExecute receives what doInBackground returned, so both switches must agree on
 * the payload type: an Ancillary array for kind 0, an Integer otherwise.
 */
package app.trip.activity;

import android.database.Cursor;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;

import app.dispatch3.AppUtils;

import app.event.EventMessage;

import events.EventBus;

import app.parcel.BackgroundTask;

import app.poi2.AncillaryInfo;

import app.prefs.UserPrefs;

import app.support.TripHelper;

import app.sync.db.Ancillary;

import app.trip.util.TripUtils;

import app.util3.TimeConstants;

import app.widget.FloatingMenu;

import java.time.Instant;

public final class TripActivityTask extends BackgroundTask
{
    public final TripActivity activity;
    public final int kind;

    public TripActivityTask(final TripActivity activity, final int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        switch (this.kind) {
            default: {
                // Uses the saved tab, else 0 when nothing is stored or a trip is current or upcoming, else 1.
                final int savedTab = UserPrefs.getInstance(this.activity.getApplicationContext()).getInt(-1, "LAST_TRAVEL_TAB_SELECTION");
                final Integer tab;
                // Any stored value other than -1 is returned directly, without touching the
                // database.
                if (savedTab != -1) {
                    tab = savedTab;
                }
                else {
                    final DatabaseAccessor accessor = TripDatabase.getInstance(this.activity.getApplicationContext());
                    boolean[] flags = null;
                    try {
                        // The query returns one row. Column 0 is the first voyage id. Column 1 is
                        // a voyage linked through a trip role whose start date is missing, below
                        // 1, or at or after the current epoch second. Column 2 is the guide's
                        // travel update time.
                        final Cursor rawQuery2 = accessor.rawQuery2(" SELECT  zvoyage.zidmtrip , (SELECT ZVOYAGE.zidmtrip from ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE    ifnull(ZTI_TRIPROLE_RELATION.zstartdate,-1) < 1  or ZTI_TRIPROLE_RELATION.zstartdate >= " + AppUtils.currentEpochSeconds() + " limit 1 ) , (select ZGUIDE.ZTRAVELUPDATE from zguide  where  zsku='avalon_guides' )  FROM ZVOYAGE  limit 1 ", (String[])null);
                        if (rawQuery2 != null) {
                            boolean[] row = null;
                            try {
                                if (rawQuery2.moveToFirst()) {
                                    final long lastUpdate = rawQuery2.getLong(2);
                                    // True when no update time is stored, or when the network is
                                    // available and at least MINUTE_SECONDS have passed since that
                                    // time; only flags[1] affects the tab below.
                                    final boolean needsUpdate = lastUpdate < 1L || TripUtils.isNetworkAvailable(accessor.context) && AppUtils.durationOf(Instant.ofEpochSecond(lastUpdate), Instant.now()).getSeconds() >= TimeConstants.MINUTE_SECONDS;
                                    row = new boolean[] { rawQuery2.getInt(0) > 0, rawQuery2.getInt(1) > 0, needsUpdate };
                                }
                            }
                            finally {
                                // Closed in finally, so the cursor is released even if reading a
                                // column throws.
                                rawQuery2.close();
                            }
                            flags = row;
                        }
                    }
                    catch (Throwable ex) {
                    }
                    // An empty result or any exception leaves flags null and yields tab 0.
                    // Example: if column 1 reads 7, the tab is 0; if it reads 0, the tab is 1.
                    tab = flags == null || flags[1] ? 0 : 1;
                }
                return tab;
            }
            case 0: {
                // Both lookups use the activity's database. Index 0 holds the merge_user record
                // and index 1 holds the create_new_voyage record, and onPostExecute relies on that
                // order.
                return new Ancillary[] { AncillaryInfo.findByTypeForTrip("merge_user", this.activity.getDb()), AncillaryInfo.findByTypeForTrip("create_new_voyage", this.activity.getDb()) };
            }
        }
    }

    @Override
    public final void onPostExecute(final Object o) {
        switch (this.kind) {
            default: {
                final Integer tab = (Integer)o;
                if (!this.activity.isFinishing()) {
                    // Event 1934 carries the tab to select as its value.
                    final EventMessage message = new EventMessage(1934);
                    message.value = tab;
                    // Posted on the activity's EventBus view model rather than handled here.
                    TripHelper.getViewModelForActivity(EventBus.class, this.activity).post(message);
                }
                return;
            }
            case 0: {
                final Ancillary[] array = (Ancillary[])o;
                if (this.activity.isFinishing() || array == null) {
                    return;
                }
                final boolean hasImport = array[0] != null;
                final boolean hasCreate = array[1] != null;
                if (this.activity.fabMenu != null) {
                    // Sub views are cleared before being re-added, so the menu holds only rows for
                    // records found in this run.
                    this.activity.fabMenu.subViews.clear();
                    if (hasImport || hasCreate) {
                        final FloatingMenu fabMenu = this.activity.fabMenu;
                        boolean singleSubAction = true;
                        // singleSubAction stays true when exactly one of the two records exists.
                        if (hasImport && hasCreate) {
                            singleSubAction = false;
                        }
                        fabMenu.singleSubAction = singleSubAction;
                        if (hasCreate) {
                            final TextView textView = (TextView)this.activity.findViewById(R.id.fabCreateTitleTV);
                            textView.setText(R.string.Create_a_trip);
                            // The create row is added before the import row.
                            this.activity.fabMenu.addSubViews(textView, this.activity.findViewById(R.id.fabCreateLL));
                        }
                        if (hasImport) {
                            final TextView textView2 = (TextView)this.activity.findViewById(R.id.fabImportTitleTV);
                            textView2.setText(R.string.Import_a_trip);
                            this.activity.fabMenu.addSubViews(textView2, this.activity.findViewById(R.id.fabImportLL));
                        }
                        this.activity.fabMenu.setMenuVisibility(0);
                        return;
                    }
                    // Neither record exists, so the menu is hidden.
                    this.activity.fabMenu.setMenuVisibility(8);
                }
            }
        }
    }
}
