/*
 * Performs one of three visit edits for a VisitSwitchDialog on a worker thread, then refreshes the
 * dialog. runInBackground writes to the visit tables, and onResult checks that the fragment is
 * still available before touching it. Mode 0 changes a visit's period type, mode 1 deletes the
 * visit and mode 2 moves it to another day. The integer value is the period in the first two modes
 * and the day number in the third.
 */
package visit.dialog;

import android.content.ContentValues;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.dispatch3.AppUtils;
import app.guide.task.BackgroundTask2;
import app.parcel.BackgroundTask;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.support.TripHelper;
import app.task.TaskExecutor;

import java.time.OffsetDateTime;

public final class VisitDbTask extends BackgroundTask {
    public final int switchingId;
    public final VisitSwitchDialog dialog;
    public final int periodId;

    /**
     * The value comes before the mode, so VisitDbTask(dialog, dayNumber, 2) is a day move.
     */
    public VisitDbTask(VisitSwitchDialog visitSwitchDialog, int i, int i2) {
        this.switchingId = i2;
        this.dialog = visitSwitchDialog;
        this.periodId = i;
    }

    @Override // app.parcel.BackgroundTask
    public final Object runInBackground() {
        VisitSwitchDialog visitSwitchDialog = this.dialog;
        switch (this.switchingId) {
            case 0: {
                int visitId = visitSwitchDialog.visitId;
                int primaryKey = visitSwitchDialog.visitModel.primaryKey;
                DatabaseAccessor gdb = visitSwitchDialog.getPreferences();
                ContentValues cv = new ContentValues();
                cv.put("ZPERIODTYPE", Integer.valueOf(this.periodId));
                // The trip is touched only when the update matched a row, so an unknown visit id
                // leaves the trip unchanged.
                if (gdb.updateRows("ZVISIT", "Z_PK=" + visitId, cv, null) > 0) {
                    Trip.touch(primaryKey, gdb);
                }
                return null;
            }
            case 1: {
                TripDatabase gdb = TripDatabase.getInstance(visitSwitchDialog.getContext());
                Boolean removed;
                // For accommodation periods the day's accommodation visits are removed; for other
                // periods this point of interest's visit for that day and period is removed.
                if (AppUtils.isAccommodationType(this.periodId, gdb)) {
                    removed = VisitEntry.deleteAccommodationVisits(visitSwitchDialog.dayNumber, visitSwitchDialog.visitModel.primaryKey, gdb);
                } else {
                    int poiId = visitSwitchDialog.poiId;
                    int dayNumber = visitSwitchDialog.dayNumber;
                    int primaryKey = visitSwitchDialog.visitModel.primaryKey;
                    removed = VisitEntry.removeVisit(poiId, dayNumber, this.periodId, true, true, primaryKey, true, false, gdb);
                }
                return removed;
            }
            default: {
                TripDatabase gdb = visitSwitchDialog.getPreferences();
                int visitId = visitSwitchDialog.visitId;
                ContentValues cv = new ContentValues();
                int dayNumber = this.periodId;
                cv.put("ZDAYNUMBER", Integer.valueOf(dayNumber));
                // The trip's day number is updated only if a visit row actually changed.
                boolean updated = gdb.updateRows("ZVISIT", "ZVISIT.Z_PK=" + visitId, cv, null) > 0;
                cv.clear();
                if (updated) {
                    Trip visit = visitSwitchDialog.visitModel;
                    Trip.updateDayNumber(dayNumber, visit.primaryKey, visit.shareId, visit.isTemplate, gdb);
                }
                return null;
            }
        }
    }

    @Override // app.parcel.BackgroundTask
    public final void onResult(Object result) {
        VisitSwitchDialog visitSwitchDialog = this.dialog;
        switch (this.switchingId) {
            case 0:
                if (!TripHelper.isFragmentUnavailable(visitSwitchDialog)) {
                    OffsetDateTime offsetDateTime = visitSwitchDialog.visitDate;
                    // After a period change, the dialog's data for the same date and the new
                    // period is reloaded.
                    TaskExecutor.runOnDiskThread(new BackgroundTask2(visitSwitchDialog, offsetDateTime, this.periodId, 4));
                    visitSwitchDialog.refreshModel.refresh();
                }
                return;
            case 1:
                if (!TripHelper.isFragmentUnavailable(visitSwitchDialog)) {
                    visitSwitchDialog.refreshModel.refresh();
                    // A deletion also closes the dialog.
                    visitSwitchDialog.dismiss();
                }
                return;
            default:
                if (!TripHelper.isFragmentUnavailable(visitSwitchDialog)) {
                    visitSwitchDialog.refreshModel.refresh();
                }
                return;
        }
    }
}
