/*
 * Dialog that lists the sort keys of one subject and reports the chosen one. newInstance packs the
 * subject, key and date range into the arguments, and onCreate reads them back into fields.
 * getDataList turns the rows from queryCursor into SortKeyItems, expanding a date key into one
 * item per month. A tap goes through notifyParent to a DateRangeListener parent fragment or
 * activity and closes the dialog. A distance key in other parents is parked in pendingItem until
 * onLocationReceived gets request code 728.
 */
package app.sortfilter;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.browse.NearbyListFragment;
import app.database.TripDatabase;
import app.itinerary.viewholder.ToggleCardViewHolder;
import app.list2.LocationDialogFragment;
import app.location5.LocationPermissionFlow;
import app.location5.LocationPermissionListener;
import app.brareria.BrareRiaListFragment;
import app.poi2.GuideSubjectItem;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.ui.action.ActionTask;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;
import app.util3.AppUtils;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SortKeyDialog extends LocationDialogFragment<SortKeyItem> {

  public String sortKey;
  public DateTimeFormatter dateFormatter;
  public int currentSubject;
  public OffsetDateTime startDate;
  public OffsetDateTime endDate;
  public SortKeyItem pendingItem;

  public static void newInstance(final int subjectId, final String sortKey,
    final OffsetDateTime startDate, final OffsetDateTime endDate, final boolean nearMyAccommodation,
                                 final boolean brareRia, final FragmentManager fragmentManager) {
    final SortKeyDialog dialog = new SortKeyDialog();
    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
    final Bundle bundle = new Bundle();
    bundle.putInt("KY_CURRENT_SUBJECT", subjectId);
    bundle.putBoolean("is_near_my_acco", nearMyAccommodation);
    bundle.putBoolean("is_on_my_way", brareRia);
    bundle.putString("currentSortKey", sortKey);
    // Null dates are stored as the current epoch seconds, so the bundle always carries both date
    // keys.
    bundle.putLong("currentStartDate", startDate == null
      ? app.dispatch3.AppUtils.currentEpochSeconds()
      : app.dispatch3.AppUtils.toEpochSeconds(startDate));
    bundle.putLong("currentEndDate", endDate == null
      ? app.dispatch3.AppUtils.currentEpochSeconds()
      : app.dispatch3.AppUtils.toEpochSeconds(endDate));
    dialog.setArguments(bundle);
    dialog.show(fragmentManager, SortKeyDialog.class.toString());
  }

  @Override
  public final BaseViewHolder createViewHolder(final ViewGroup parent,
          final int viewType, final Consumer2 consumer) {
    // Rows are inflated from the checked-only item layout, and the consumer is passed on so the
    // holder can report taps.
    return new ToggleCardViewHolder(
            TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item_checked_only), consumer);
  }

  @Override
  public final void onItemSelected(final DiffItem data) {
    final SortKeyItem item = (SortKeyItem) data;
    // Under NearbyListFragment or BrareRiaListFragment parents, a distance key is delivered
    // directly. Elsewhere it needs a location first.
    if ("distance".equalsIgnoreCase(item.subject)
      && !(getParentFragment() instanceof NearbyListFragment)
      && !(getParentFragment() instanceof BrareRiaListFragment)) {
      if ("distance".equalsIgnoreCase(item.subject)) {
        // The item is delivered once a location fix arrives
        pendingItem = item;
        LocationPermissionFlow.requestStart(locationHelper, SortKeyDialog.this);
      }
    } else {
      notifyParent(item);
      dismiss();
    }
  }

  @Override
  public final LocationPermissionListener createLocationConfig() {
    return new ActionTask(this, 2);
  }

  public final DateTimeFormatter createDateFormatter() {
    // Built lazily and cached, and onDestroy clears it. Both calls below read locale-dependent
    // settings from the same context.
    if (dateFormatter == null) {
      final Context context = getContext();
      final Locale locale = UserPrefs.getLocale(context);
      // Calculate formatter
      final String datePattern = Locale.JAPAN.getDisplayLanguage()
              .equalsIgnoreCase(locale.getDisplayLanguage())
              ? DateTimeFormatterBuilder.getLocalizedDateTimePattern(
              FormatStyle.LONG, null, IsoChronology.INSTANCE, locale) :
              DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.MEDIUM, null,
                      IsoChronology.INSTANCE, locale);
      // The regex deletes the day field along with the separators or quoted literals around it,
      // leaving a month and year. A pattern "d MMM y" becomes "MMM y", and in 24-hour mode it ends
      // as "MMM y, HH:mm". Any 年 is then removed as well.
      dateFormatter = DateTimeFormatter.ofPattern(
              datePattern.replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*d+"
                      + "([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", "").replaceAll("年", "")
                      + ", " + (DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a"),
              locale);
    }
    return dateFormatter;
  }

  public Cursor queryCursor() {
    final int subjectId = currentSubject;
    // A cursor is returned only if it has at least one row, and the caller must close it. An empty
    // cursor is closed here, and any throwable also gives null.
    final TripDatabase database = getDatabase();
    try {
      final Cursor cursor = GuideSubjectItem.querySortKeys(subjectId, database);
      if (cursor != null && cursor.getCount() > 0) {
        return cursor;
      }
      AppUtils.closeQuietly(cursor);
    } catch (final Throwable ignored) {
      // IGNORE
    }
    return null;
  }

  public final void notifyParent(final SortKeyItem item) {
    // A parent fragment listener is preferred over the activity. If neither is a listener, nothing
    // is delivered, but callers still dismiss. selfUpdate is always true, and the fourth argument
    // is the item's nearMyAccommodation, which SortKeyItem fills from its ascend argument.
    if (getParentFragment() instanceof DateRangeListener) {
      ((DateRangeListener) getParentFragment()).onDateRangeSelected(
              item.subject, item.startDate, item.endDate, item.nearMyAccommodation, true);
    } else if (getActivity() instanceof DateRangeListener) {
      ((DateRangeListener) getActivity()).onDateRangeSelected(
              item.subject, item.startDate, item.endDate, item.nearMyAccommodation, true);
    }
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These keys mirror the ones written in newInstance.
    currentSubject = TripHelper.getIntOrDefault(getArguments(), "KY_CURRENT_SUBJECT");
    sortKey = TripHelper.getStringOrDefault("currentSortKey", "", getArguments());
    this.startDate = app.dispatch3.AppUtils.toOffsetDateTime2(TripHelper.getLongOrDefault(
      getArguments(), "currentStartDate"), null);
    this.endDate = app.dispatch3.AppUtils.toOffsetDateTime2(TripHelper.getLongOrDefault(
      getArguments(), "currentEndDate"), null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dropping the formatter means a new one is built from the current locale on the next use.
    sortKey = null;
    dateFormatter = null;
    pendingItem = null;
  }

  @Override
  public final void onLocationReceived(final int requestCode, final Location location) {
    // Fixes for other request codes are ignored. The location itself is not read, because the fix
    // only releases the parked item.
    if (requestCode == 728) {
      if (!TripHelper.isFragmentUnavailable(SortKeyDialog.this)) {
        final BaseListAdapter adapter =
                recyclerView != null && recyclerView.getAdapter() != null
                  ? (BaseListAdapter) recyclerView.getAdapter() : null;
        // Delivery waits until the list has an adapter and a distance item is pending, and the
        // dialog closes only after delivery.
        if (adapter != null && pendingItem != null) {
          notifyParent(pendingItem);
          dismiss();
        }
      }
    }
  }

  @Override
  public final List getDataList() {
    final ArrayList<SortKeyItem> list = new ArrayList<>();
    // Try-with-resources closes the cursor, and it skips a null cursor from queryCursor, which
    // leaves an empty list.
    try (Cursor cursor = queryCursor()) {
      int index = 0;
      while (cursor != null && cursor.moveToNext()) {
        final int subjectId = cursor.getInt(0);
        // Column 0 holds the id, 1 the display name and 2 the key. index is reused as the next
        // item id: month items start at 2 when a trip item takes id 1, and at 1 otherwise.
        index = 2;
        final String subjectKey = cursor.getString(index);
        if ("trip_dates".equalsIgnoreCase(subjectKey)
                || "ac_date".equalsIgnoreCase(subjectKey)) {
          // SHOW TRIP DATES IN SORTKEY LIST
          final Trip currentTrip = Trip.getCurrent(true, getDatabase());
          if (currentTrip.hasDates()) {
            list.add(new SortKeyItem(1, subjectKey, cursor.getString(1),
                    currentTrip.startDate, currentTrip.endDate,
                    g_2.H("ZSORTKEYCONFITEM_ZASCEND", cursor) == 1,
                    subjectKey.equalsIgnoreCase(sortKey)));
          } else {
            index = 1;
          }
          // The first month runs from now to the last instant of the current month. Later months
          // run from the first day at 00:00 to the last day at LocalTime.MAX.
          OffsetDateTime start = OffsetDateTime.now();
          OffsetDateTime end = OffsetDateTime.now().with(LocalTime.MAX).with(
                  TemporalAdjusters.lastDayOfMonth());
          final OffsetDateTime startDate = this.startDate != null ? this.startDate : null;
          final OffsetDateTime endDate = this.endDate != null ? this.endDate : null;
          // Show the current month and the next 12 months
          for (int i = 0; i < 13; i++) {
            // A month is checked when every moment from its start to its end falls between the
            // stored start and one day past the stored end. With a stored range of 1 Mar 00:00 to
            // 31 Mar 23:59, March qualifies and February does not, because its start is before 1
            // Mar.
            list.add(new SortKeyItem(index++, "ac_date", start.format(createDateFormatter()),
                    start, end, g_2.H("ZSORTKEYCONFITEM_ZASCEND", cursor) == 1,
                    "ac_date".equalsIgnoreCase(sortKey) && startDate != null && endDate != null
                            && !start.isBefore(startDate) && start.isBefore(
                            endDate.plusDays(1)) && end.isBefore(endDate.plusDays(1))
                            && !end.isBefore(startDate)));
            start = start.plusMonths(1).withDayOfMonth(1).with(LocalTime.MIN);
            end = start.with(TemporalAdjusters.lastDayOfMonth()).with(LocalTime.MAX);
          }
          // Rows after the date key are not read.
          break;
        } else if (subjectId > 0) {
          // Rows with an id of zero or less are skipped. Any exception keeps the items built so
          // far.
          list.add(new SortKeyItem(subjectId, subjectKey, cursor.getString(1), null, null,
                  1 == g_2.H("ZSORTKEYCONFITEM_ZASCEND", cursor),
                  subjectKey.equalsIgnoreCase(sortKey)));
        }
      }
    } catch (final Exception exception) {
      // IGNORE
    }
    return list;
  }

}
