/*
 * Feeds live data updates into a VisitSwitchDialog's state. Mode 0 stores each delivered Trip as
 * the visit model, whose primary key the database tasks read later. Mode 1 takes a SyncStamp
 * carrying the visit date and day number.
 */
package visit.dialog;

import androidx.lifecycle.Observer;

import app.guide.task.BackgroundTask2;
import app.poi2.Trip;
import app.sync4.SyncStamp;
import app.task.TaskExecutor;

import java.time.OffsetDateTime;

public final class VisitObserver implements Observer<Object> {
    public final int switchingId;
    public final VisitSwitchDialog dialog;

    public VisitObserver(VisitSwitchDialog visitSwitchDialog, int i) {
        this.dialog = visitSwitchDialog;
        this.switchingId = i;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Object value = obj;
        int mode = this.switchingId;
        VisitSwitchDialog visitSwitchDialog = this.dialog;
        switch (mode) {
            case 0:
                visitSwitchDialog.visitModel = (Trip) value;
                return;
            default:
                SyncStamp visitDatePeriod = (SyncStamp) value;
                // A null stamp is ignored. When the stamp is enabled, data for that date and the
                // dialog's period is loaded; otherwise the day number is written to the visit row
                // through VisitDbTask mode 2.
                if (visitDatePeriod != null) {
                    OffsetDateTime visitDate = visitDatePeriod.updatedAt;
                    visitSwitchDialog.visitDate = visitDate;
                    visitSwitchDialog.dayNumber = visitDatePeriod.count;
                    if (visitDatePeriod.enabled) {
                        int period = visitSwitchDialog.period;
                        TaskExecutor.runOnDiskThread(new BackgroundTask2(visitSwitchDialog, visitDate, period, 4));
                        return;
                    }
                    TaskExecutor.runOnDiskThread(new VisitDbTask(visitSwitchDialog, visitSwitchDialog.dayNumber, 2));
                    return;
                }
                return;
        }
    }
}
