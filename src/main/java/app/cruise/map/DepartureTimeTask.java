/*
 * Runs one of three jobs for CruiseRouteMapDialog off the main thread, chosen by kind, and applies
 * the outcome afterwards. doInBackground reads the database or settings and returns a plain
 * Object. onPostExecute casts that Object back according to the same kind: a start-time String for
 * kind 1 and a Boolean for kind 2. Kind 0 only cancels an alarm, and onPostExecute has no branch
 * for it. Every branch goes through the dialog's database, context, centre coordinates or
 * arguments, and the results are written into the dialog's selectedTime and bound views.
 */
package app.cruise.map;

import androidx.fragment.app.FragmentTransaction;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.receiver.CruiseBroadcastReceiver;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.TextViewStyleBase;

import app.parcel.BackgroundTask;
import app.map.util.CameraHelper;
import app.util3.AppSettings;
import util.AppUtils;
import app.database.DatabaseAccessor;
import datetime.DateTimeUtils;
import app.util3.GeoUtils;
import app.map.GoogleMapFragment;
import app.journal.sync.SyncRequest;
import app.map.nav.NavigationFragment;
import app.support.TripHelper;
import app.trip.util.TripUtils;
import app.voyage.VoyageDao;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;

public final class DepartureTimeTask extends BackgroundTask {

    public final CruiseRouteMapDialog owner;
    // 0: cancel the saved alarm, 1: load the next departure time, 2: pick the map fragment
    public final int kind;

    public DepartureTimeTask(final CruiseRouteMapDialog dialog, final int kind) {
        super();
        this.kind = kind;
        owner = dialog;
    }

    @Override
    public final Object doInBackground() {
        switch (kind) {
            case 0: {
                final DatabaseAccessor db = owner.getPreferences();
                // The alarm cancelled is the one tied to the id that
                // VoyageDao.loadFirstMainVoyageId returns; returning null leaves onPostExecute
                // nothing to do.
                final int currentTripId = VoyageDao.loadFirstMainVoyageId(db);
                CruiseBroadcastReceiver.cancelSaveTimeAlarm(currentTripId, owner.getContext());
                return null;
            }
            case 1: {
                final DatabaseAccessor db = owner.getPreferences();
                String time = null;
                try {
                    // Selects start times of destinations linked through the main trip role
                    // (zismain=1) whose zstartdate, in Unix seconds, lies between now and now plus
                    // an hour count. The string stops right after '+', so the appended hour count
                    // and ' hours' complete the SQLite datetime modifier.
                    StringBuilder sb = new StringBuilder(" select  ZTI_DESTINATION.ZSTARTTIME as   ZTIDES_ZSTARTTIME , abs(strftime('%s',datetime('now' ))) as NOW_TIME  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ZTI_RELATION ON  ZTI_RELATION.zvoyageid=zvoyage.zidmtrip  AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID  left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  AND ZTI_DESTINATION.zstartdate >=NOW_TIME  AND ZTI_DESTINATION.zstartdate <=abs(strftime('%s',datetime('now' ,'+");
                    {
                        LocalDateTime dateTime = LocalDateTime.now();
                        long diff = DateTimeUtils.durationOf(dateTime,
                                DateTimeUtils.endOfDayUtc(dateTime)).toHours();// get remaining hours today.
                        // The window runs to the end of the day. If the duration to endOfDayUtc is
                        // 2h30, toHours gives 2 and the modifier becomes '+2 hours'. With under an
                        // hour left, for example 40 minutes, the count would be 0 and the window
                        // empty, so 24 hours is used instead.
                        long fixedHour = diff < 1 ? 24 : diff;
                        sb.append(fixedHour);
                    }
                    sb.append(" hours'))) ");

                    sb.append(TripUtils.getGroupByClause());
                    // The group-by clause has to precede ORDER BY. Sorting by distance from
                    // NOW_TIME and using LIMIT 1 keeps only the nearest upcoming start.
                    sb.append("  order by  abs(NOW_TIME- strftime('%s', datetime(ZTI_DESTINATION.zstartdate ,'unixepoch') )) asc  limit 1 ");
                    final String statement = sb.toString();
                    String found = null;
                    // Try-with-resources closes the cursor even if reading throws; a null cursor
                    // or an empty result leaves found null.
                    try (final Cursor timeCursor = db.rawQuery2(statement, null);) {
                        if (timeCursor != null && timeCursor.moveToFirst()) {
                            found = g_2.L("ZTIDES_ZSTARTTIME", timeCursor);
                            // A blank start time is reported as null, the same as no row at all.
                            if (AppUtils.isBlank(found)) {
                                found = null;
                            }
                        }
                    }
                    time = found;
                } catch (Exception ignored) {
                }
                // time stays null if anything above threw, so a failed query reaches onPostExecute
                // as no departure time.
                return time;
            }
            default: {
                Boolean result;
                // Each of the first three checks yields true, which later selects
                // GoogleMapFragment: the settings flag is set, the centre coordinates are invalid,
                // or no label is found for them.
                if (AppSettings.loadFlag(owner.getContext())) {
                    result = true;
                } else if (!GeoUtils.isValidCoordinate(owner.centerLatitude, owner.centerLongitude)) {
                    result = true;
                } else {
                    final SyncRequest northwestCoordinate = CameraHelper.findVoyageTypeAt(owner.centerLatitude, owner.centerLongitude, owner.getPreferences());
                    if (AppUtils.isBlank(northwestCoordinate.label)) {
                        result = true;
                    } else {
                        // The trip state is built only when a label exists. The result is the
                        // inverse of isReadyForSync, so a ready trip gives false, and false leads
                        // to NavigationFragment.
                        final boolean isVoyageReady = TripHelper.buildTripState(northwestCoordinate.label,
                                false,
                                -1,
                                northwestCoordinate.priority,
                                false,
                                false,
                                false,
                                true,
                                false,
                                false,
                                new com.google.firebase.remoteconfig.internal.MultiScreenListener(this, 22), owner.getContext()).isReadyForSync;
                        result = !isVoyageReady;
                    }
                }
                return result;
            }
        }
    }

    @Override
    public void onPostExecute(final Object result) {
        switch (kind) {
            case 1: {
                final String time = (String) result;//for ZTIDES
                // Nothing is updated when TripHelper.isFragmentUnavailable returns true for the
                // dialog.
                if (!TripHelper.isFragmentUnavailable(owner)) {
                    // dpTime stays at the current moment unless the start time parses.
                    OffsetDateTime dpTime = OffsetDateTime.now();
                    boolean timePassed;
                    if (AppUtils.isBlank(time)) {
                        ((TextViewStyleBase) owner.binding.sourceCode).setVisibility(View.GONE);
                        timePassed = false;
                    } else {
                        timePassed = true;
                        try {
                            // Spaces are stripped and the text lowercased before a
                            // case-insensitive 'h:mma' parse. For example, '7:30 PM' becomes
                            // '7:30pm' and yields 19:30, which then replaces the time of day in
                            // dpTime.
                            final String toParse = time.replace(" ", "").trim().toLowerCase();
                            java.time.format.DateTimeFormatter formatter = new java.time.format.DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("h:mma").toFormatter();
                            final LocalTime parsed = LocalTime.parse(toParse, formatter);
                            dpTime = DateTimeUtils.withTimeOfDay(dpTime, parsed);
                        } catch (Exception ignored) {
                            // An unparseable time is treated like no time when choosing the
                            // default below, but its raw text is still shown in the label.
                            timePassed = false;
                        }
                        ((TextViewStyleBase) owner.binding.sourceCode).setText(owner.getString(R.string.Scheduled_ship_departure_time_tow_points__STRING, time));
                    }

                    // The saved time is read from the arguments as epoch seconds. A value below 1
                    // means nothing was saved; a saved value is converted to the system zone.
                    final long departureTime = TripHelper.getLongOrDefault(owner.getArguments(), "key.SAVE_TIME");
                    ZonedDateTime temp = null;
                    if (departureTime >= 1L) {
                        final Instant instant = Instant.ofEpochSecond(departureTime);
                        temp = ZonedDateTime.ofInstant(instant, java.time.ZoneId.systemDefault());
                    }
                    OffsetDateTime setTime = temp != null ? temp.toOffsetDateTime() : null;

                    if (setTime == null) {//No previous setting time
                        ((SwitchButton) owner.binding.autoMetadata).setChecked(false);
                        // With no saved time the switch is off and a default is proposed: one hour
                        // before a parsed departure (19:30 gives 18:30), otherwise one hour after
                        // now.
                        owner.selectedTime = timePassed ? dpTime.minusHours(1) : dpTime.plusHours(1);
                    } else {
                        ((SwitchButton) owner.binding.autoMetadata).setChecked(true);
                        // A saved time turns the switch on and is used unchanged.
                        owner.selectedTime = setTime;
                    }
                    // Whichever time was chosen is displayed with the context's time formatter.
                    OffsetDateTime current = owner.selectedTime;
                    ((TextViewStyleBase) owner.binding.uptimeMillis).setText(current.format(AppUtils.getTimeFormatter(owner.getContext())));
                }
                break;
            }
            case 2: {
                Boolean isNavigationReady = (Boolean) result;
                final Fragment container = owner;
                final FragmentManager manager = container.getChildFragmentManager();
                final FragmentTransaction transaction = manager.beginTransaction();
                Fragment mainFragment = manager.findFragmentByTag("CURRENT_FRAGMENT_MAP");
                if (mainFragment == null) {
                    // A fragment already registered under the tag is reused. Otherwise a null or
                    // true result creates GoogleMapFragment and false creates NavigationFragment,
                    // and the new fragment receives the dialog's arguments.
                    mainFragment = (isNavigationReady == null || isNavigationReady) ? new GoogleMapFragment() : new NavigationFragment();
                    mainFragment.setArguments(container.getArguments());
                }
                // An already added fragment is only shown. One not yet added is put into
                // map_fragment_container under the tag, so a later run finds it there.
                if (mainFragment.isAdded()) {
                    transaction.show(mainFragment);
                } else {
                    transaction.add(R.id.map_fragment_container, mainFragment, "CURRENT_FRAGMENT_MAP");
                }
                transaction.commit();
                break;
            }
        }
    }
}
