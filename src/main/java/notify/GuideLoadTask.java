/*
 * The two constructors differ only in argument order, which fixes the mode, and every method
 * switches on it. In mode 1, the current trip's dates bound the day range and each day's visits
 * are replaced. Trip.current is reset afterwards, the result is a Boolean, and onPostExecute only
 * removes the waiting dialog. In mode 0, the result is the SKU string or null, which onPostExecute
 * passes on together with the range.
 */
package notify;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.parcel.BackgroundTask;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;

import app.dispatch3.AppUtils;

import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.poi2.VisitEntry;

import app.prefs.UserPrefs;

import app.waiting.ui.WaitingDialog;

import java.time.OffsetDateTime;

/**
 * Mode 0 looks up a guide's SKU and hands it on with the given range; mode 1 re-adds the guide's
 * visits for each day of the range while a waiting dialog is shown.
 */
public final class GuideLoadTask extends BackgroundTask {

    public final int mode;
    public final int guideId;
    public final FragmentActivity activity;
    public final int timeStart;
    public final int timeEnd;

    public GuideLoadTask(int guideId, FragmentActivity activity, final int timeStart, final int timeEnd) {
        this.mode = 0;
        this.guideId = guideId;
        this.activity = activity;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
    }

    /**
     * Mode 1 constructor; it takes the activity first, while mode 0 takes the guide id first.
     */
    public GuideLoadTask(FragmentActivity activity, int guideId, final int timeStart, final int timeEnd) {
        this.mode = 1;
        this.activity = activity;
        this.guideId = guideId;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
    }

    @Override
    public void onPreExecute() {
        switch (this.mode) {
            case 1: {
                WaitingDialog.showDialogForType(56500, activity);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final Object doInBackground() {
        switch (this.mode) {
            default: {
                final TripDatabase db = TripDatabase.getInstance(this.activity);
                // A start or end below 1, or a negative guide id, returns false before anything is
                // deleted or added.
                if (this.timeEnd < 1 || this.timeStart < 1 || this.guideId < 0)
                    return false;
                try {
                    int nNights = this.timeEnd - this.timeStart;
                    int timeStart = this.timeStart;
                    int timeEnd = this.timeEnd;
                    // For more than one night the end day is excluded: start 3 and end 6 give
                    // nNights 3 and days 3 to 5. One night keeps both ends, so start 3 and end 4
                    // cover days 3 and 4.
                    if (nNights > 1) timeEnd--;
                    Trip current = Trip.getCurrent(true, db);
                    final int idTrip = current.primaryKey;
                    final int periodType = AppUtils.queryAccommodationPeriodType(db);
                    // The trip dates bound the range below. The span after the adjustment above
                    // may be at most daysBetweenOffset plus one, or 3 without dates; anything
                    // longer returns false.
                    final OffsetDateTime startDate = current.startDate;
                    final OffsetDateTime endDate = current.endDate;
                    // Without trip dates, a span of two days is assumed.
                    if ((double) (timeEnd - timeStart) > (startDate != null && endDate != null
                            ? AppUtils.daysBetweenOffset(startDate, endDate) : 2L) + 1L) return false;
                    // A single day is replaced directly, and its addVisitAtEnd result becomes the
                    // task result.
                    if (timeStart == timeEnd) {
                        PointOfInterest2.deleteVisit(timeStart, periodType, idTrip, db);
                        return VisitEntry.addVisitAtEnd(this.guideId, timeStart, periodType, idTrip, false, db);
                    }
                    boolean result = true;
                    // i runs from timeStart-1 and the calls use i+1, so days timeStart through
                    // timeEnd are covered inclusively. Each day's old visit is deleted before the
                    // guide's is added, and result stays true only if every add succeeded.
                    for (int i = timeStart - 1; i <= timeEnd - 1; i++) {
                        PointOfInterest2.deleteVisit(i + 1, periodType, idTrip, db);
                        result &= VisitEntry.addVisitAtEnd(guideId, i + 1, periodType, idTrip, false, db);
                    }
                    return result;
                } catch (Throwable ignored) {
                } finally {
                    // Trip.current is cleared whether the update returns normally or throws; a
                    // throw ends in false.
                    Trip.current = null;
                }
                return false;
            }
            case 0: {
                final DatabaseAccessor db = TripDatabase.getInstance(activity.getApplicationContext());
                // Selects the SKU of the guide whose zidmtrip equals guideId, joined with the
                // translation for the user's language. The cursor is closed by try-with-resources.
                try (final Cursor guideCursor = db.rawQuery2(" SELECT zguide.zsku "
                        + " FROM zguide " + DatabaseAccessor.joinGuideTranslation(UserPrefs.getLanguageCode(db.context))
                        + " WHERE  zguide.zidmtrip=" + this.guideId, null)) {
                    // Only the first row is read; a null cursor, no rows or any exception yields
                    // null.
                    if (guideCursor != null && guideCursor.moveToFirst())
                        return guideCursor.getString(0);
                } catch (Throwable ignored) {
                }
                return null;
            }
        }
    }


    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            default: {
                WaitingDialog.removeExistingDialog(this.activity);
                return;
            }
            case 0: {
                String sku = (String) result;
                FragmentActivity activity = this.activity;
                // The SKU, possibly null, goes on with the unadjusted range; mode 0 never shortens
                // it.
                com.bumptech.glide.f_2.F(sku, this.timeStart, this.timeEnd, -1, null, activity);
                return;
            }
        }

    }
}
