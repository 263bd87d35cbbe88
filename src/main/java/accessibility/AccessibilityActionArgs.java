package accessibility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import app.category.CategoryListFragment;
import app.guide.task.TipFilterDialog;
import app.ui3.SubjectDialog;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.guide2.GuideAddState;
import app.guide2.GuideBrowserFragment;
import app.poi2.PointOfInterest2;
import app.poi2.PriceFormatter;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.prefs.UserPrefs;
import app.travel.model.PlanItemType;
import nortaRia.NortaRiaDialog;

/**
 * Small UI helpers shared by screens: toasts, snackbars, and starting or sharing intents without
 * failing when no activity can take them.
 */
public final class AccessibilityActionArgs {

    private AccessibilityActionArgs() {
    }

    /** A null context shows nothing. */
    public static void showToast(int resId, Context context, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, duration).show();
    }

    public static void showLongToast(int resId, Context context, int unused) {
        showToast(resId, context, Toast.LENGTH_LONG);
    }

    public static void showMessage(int resId, Context context, int duration) {
        showToast(resId, context, duration);
    }

    public static void showMessage(Context context, int duration, CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    /** Shows the message as a long snackbar on the given view (a coordinator layout); null shows nothing. */
    public static void showMessage(View anchor, int resId) {
        showSnackbar(anchor, resId);
    }

    public static void showSnackbar(View anchor, int resId) {
        if (anchor == null) {
            return;
        }
        Snackbar.make(anchor, resId, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbarMessage(View anchor, int resId) {
        showSnackbar(anchor, resId);
    }

    /** Starts the intent; returns false when the context is null or nothing handles it. */
    public static boolean startIntent(Intent intent, Context context) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public static boolean startIntent(Intent intent, Fragment fragment) {
        return fragment != null && startIntent(intent, fragment.getActivity());
    }

    public static boolean startIntentSafely(Intent intent, Context context) {
        return startIntent(intent, context);
    }

    public static boolean startActivitySafely(Intent intent, Context context) {
        return startIntent(intent, context);
    }

    public static boolean launchIntent(Intent intent, Context context) {
        return startIntent(intent, context);
    }

    /** Offers the intent in a chooser. */
    public static boolean startChooser(Intent intent, Context context) {
        if (intent == null) {
            return false;
        }
        return startIntent(Intent.createChooser(intent, null), context);
    }

    public static boolean share(Intent intent, Context context) {
        return startChooser(intent, context);
    }

    /**
     * A send intent for the file at path, through the app's file provider
     * ({@code <package>.provider}); text, when given, goes along as the message.
     */
    public static Intent createFileShareIntent(Context context, String path, String text) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void show(int resId, Context context, int duration) {
        showToast(resId, context, duration);
    }

    /**
     * A tapped row of a guide list: for the accommodation genius the POI's city is looked up and the
     * callback goes on with it; otherwise the POI opens in the POI dialog of the given mode (with
     * the row's position, subject type, sort key and saved search text) and the search keyboard is
     * hidden while the search bar is open.
     */
    public static void showSearchDialog(int mode, int poiId, boolean hasPicture, int position, int subjectId,
                                        String subjectType, String sortKey, String savedText, int periodType,
                                        boolean searchOpen, app.travel.model.PlanItemType guideType,
                                        androidx.fragment.app.FragmentManager fm,
                                        androidx.fragment.app.FragmentActivity activity,
                                        app.util.DateRangeListener2 callback) {
        if (guideType == app.travel.model.PlanItemType.ACCOMMODATION_GENIUS) {
            app.trip.util.TripUtils.launchAsyncTask(poiId, fm, activity, callback);
            return;
        }
        app.feedback.PoiDialogFragment.showDialog(app.feedback.PoiDialogFragment.createArgs(mode, poiId, -1, -1, -1, -1,
                hasPicture, position, -500.0, -500.0, subjectId, subjectType, sortKey, savedText, -1, periodType, -1, -1,
                true, false, false), fm);
        if (searchOpen && activity != null) {
            app.trip.util.TripUtils.hideKeyboard(activity);
        }
    }

    public static void launchPoiSearch(int mode, int poiId, boolean hasPicture, int position, int subjectId,
                                       String subjectType, String sortKey, String savedText, int periodType,
                                       boolean searchOpen, app.travel.model.PlanItemType guideType,
                                       androidx.fragment.app.FragmentManager fm,
                                       androidx.fragment.app.FragmentActivity activity,
                                       app.util.DateRangeListener2 callback) {
        showSearchDialog(mode, poiId, hasPicture, position, subjectId, subjectType, sortKey, savedText, periodType,
                searchOpen, guideType, fm, activity, callback);
    }

    public static void openPoiPicker(int mode, int poiId, boolean hasPicture, int position, int subjectId,
                                     String subjectType, String sortKey, String savedText, int periodType,
                                     boolean searchOpen, app.travel.model.PlanItemType guideType,
                                     androidx.fragment.app.FragmentManager fm,
                                     androidx.fragment.app.FragmentActivity activity,
                                     app.util.DateRangeListener2 callback) {
        showSearchDialog(mode, poiId, hasPicture, position, subjectId, subjectType, sortKey, savedText, periodType,
                searchOpen, guideType, fm, activity, callback);
    }

    /** Shows the category in the label when asked to, and hides the label otherwise. */
    public static void bindCategory(String category, boolean shown, TextView label) {
        setTextVisible(category, shown, label);
    }

    /**
     * Shows the row's city area ("ZCITYAREA_ZNAME") when asked to and the row has one; hides the
     * label otherwise. Returns whether it is shown.
     */
    public static boolean isCityAreaShown(boolean showCityArea, Cursor row, TextView label) {
        int column = row.getColumnIndex("ZCITYAREA_ZNAME");
        String cityArea = column < 0 ? null : row.getString(column);
        boolean shown = showCityArea && cityArea != null && !cityArea.trim().isEmpty();
        setTextVisible(cityArea, shown, label);
        return shown;
    }

    /** The name of the street with this key in the selected guide's city, "" when none. */
    public static String queryWalkingName(int key, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(" SELECT ZSTREETNAME.zname FROM ZSTREETNAME LEFT JOIN zguide ON zguide.zisselected=1"
                + DatabaseAccessor.cityJoin() + " WHERE city.zidmtrip=ZSTREETNAME.zcity AND ZSTREETNAME.ZKEY = ?",
                new String[]{String.valueOf(key)})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no name
        }
        return "";
    }

    /** Puts the text in the view, shown when visible is true and gone otherwise. */
    public static void setTextVisible(CharSequence text, boolean visible, TextView view) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The date filter a POI map of the subject opens with: the one stored under optionKey, else
     * the list screens' default — "trip_dates" for an event subject when the trip has dates,
     * "ac_date" for one without, "popularityRank" for other subjects.
     */
    public static String resolveDateOption(int subjectId, boolean isEvent, Trip trip, String optionKey, TripDatabase db) {
        String stored = UserPrefs.getInstance(db.context).getString(optionKey, null);
        if (stored != null && !stored.trim().isEmpty()) {
            return stored;
        }
        if (!isEvent) {
            return "popularityRank";
        }
        boolean hasTripDates = trip != null && trip.startDate != null && trip.endDate != null;
        return hasTripDates ? "trip_dates" : "ac_date";
    }

    /**
     * The favourite glyph of the icon font, " . " for a favourite and " , " otherwise; the icon
     * takes taps only when enabled.
     */
    public static void styleFavoriteIcon(boolean favorite, boolean enabled, TextView view) {
        if (view == null) {
            return;
        }
        view.setText(favorite ? " . " : " , ");
        view.setEnabled(enabled);
    }

    /**
     * Shows a filter row's on/off state: label and icon selected while active, dimmed to half
     * opacity while not; animate fades to the new opacity instead of setting it at once.
     */
    public static void applyToggleStyle(TextView label, TextView icon, boolean active, boolean animate) {
        float alpha = active ? 1f : 0.5f;
        for (TextView view : new TextView[]{label, icon}) {
            if (view == null) {
                continue;
            }
            view.setSelected(active);
            if (animate) {
                view.animate().alpha(alpha);
            } else {
                view.setAlpha(alpha);
            }
        }
    }

    /** The same as applyToggleStyle (the filter rows of the guide screens). */
    public static void updateToggle(TextView label, TextView icon, boolean active, boolean animate) {
        applyToggleStyle(label, icon, active, animate);
    }

    /**
     * Adds the POI to the trip on that day, in the trip's current period, or takes it out when it
     * is already planned there. Without a trip the add screen is to open; a POI that looks closed
     * on that day is only added when force is set, otherwise the closed dialog is to show.
     */
    public static GuideAddState addPoiToTrip(int poiId, int dayNumber, Trip trip, boolean force, Context context) {
        GuideAddState state = new GuideAddState();
        if (trip == null) {
            state.openAddScreen = true;
            return state;
        }
        TripDatabase db = TripDatabase.getInstance(context);
        int day = Math.max(dayNumber, 1);
        int period = trip.currentPeriod;
        if (VisitEntry.hasVisit(poiId, day, period, trip.primaryKey, db)) {
            VisitEntry.removeVisit(poiId, day, period, false, true, trip.primaryKey, true, true, db);
            state.checked = false;
            state.refreshed = true;
            return state;
        }
        if (!force && trip.startDate != null) {
            PointOfInterest2 poi = PointOfInterest2.loadPoiBasic(poiId, db);
            if (poi != null && !poi.isOpenAt(trip.startDate.plusDays(day - 1), db)) {
                state.showClosedDialog = true;
                return state;
            }
        }
        boolean added = VisitEntry.addVisitToTrip(poiId, day, period, trip.primaryKey, db);
        state.checked = added;
        state.needsSave = added;
        state.refreshed = added;
        return state;
    }

    /** A coupon row: its featured badge shows only for a featured place ("ZA_ZFEATURED" above 0). */
    public static void bindRowActions(View rowView, View featuredView, Cursor row, Context context) {
        if (featuredView == null) {
            return;
        }
        int column = row.getColumnIndex("ZA_ZFEATURED");
        boolean featured = column >= 0 && row.getInt(column) > 0;
        featuredView.setVisibility(featured ? View.VISIBLE : View.GONE);
    }

    /** The featured look of a browser row: its featured badge shows only for a featured place. */
    public static void bindCardStyle(View featuredImage, View card, Cursor row, Context context) {
        bindRowActions(card, featuredImage, row, context);
    }

    /** The row's price ("ZPRICE") in the guide's currency; the label is hidden when the row has none. */
    public static void bindPriceLabel(Cursor row, TextView priceView, PriceFormatter formatter) {
        if (priceView == null) {
            return;
        }
        int column = row.getColumnIndex("ZPRICE");
        String text = column < 0 || row.isNull(column) || formatter == null ? "" : formatter.format(row.getDouble(column));
        setTextVisible(text, !text.isEmpty(), priceView);
    }

    public static void bindPriceRange(Cursor row, TextView priceRangeView, PriceFormatter formatter) {
        bindPriceLabel(row, priceRangeView, formatter);
    }

    /**
     * The filter dialog of a browser list or map: the tip filters in POI-dialog mode (its apply
     * button shows itemCount), the subject's tags when its one category is split into tags, else
     * the subject's categories.
     */
    public static void showOptionsDialog(int subjectId, int savedSubjectId, boolean nearMyAccommodation, boolean brareRia,
                                         boolean hasCategoryTags, boolean poiDialogMode, int itemCount, FragmentManager fm) {
        if (!poiDialogMode && hasCategoryTags) {
            SubjectDialog.showSubjectDialog(subjectId, false, -1, fm);
            return;
        }
        DialogFragment dialog = poiDialogMode ? new TipFilterDialog() : new CategoryListFragment();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        Bundle args = new Bundle();
        args.putInt("KY_CURRENT_SUBJECT", subjectId);
        args.putBoolean("is_near_my_acco", nearMyAccommodation);
        args.putBoolean("is_on_my_way", brareRia);
        args.putInt("KY_CURRENT_COUNT", itemCount);
        dialog.setArguments(args);
        dialog.show(fm, dialog.getClass().toString());
    }

    public static void show(int subjectId, int subCategoryId, boolean nearby, boolean brareRia, boolean hasCategoryTags,
                            boolean poiDialogMode, int itemCount, FragmentManager fm) {
        showOptionsDialog(subjectId, subCategoryId, nearby, brareRia, hasCategoryTags, poiDialogMode, itemCount, fm);
    }

    /**
     * The empty-list action of a guide list: lists opened from the favourites to add to the trip
     * or the accommodation go to the itinerary; others offer the subject's picker.
     */
    public static void handleEmptyAction(int subjectId, PlanItemType guideType, GuideBrowserFragment fragment) {
        if (guideType == PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE || guideType == PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
            app.navigation2.AppUtils.openItinerary(fragment.getActivity(), true);
        } else {
            NortaRiaDialog.showDialogIfActive(subjectId, fragment.getChildFragmentManager(), fragment.getActivity());
        }
    }

    public static void handleEmptyList(int subjectId, PlanItemType guideType, GuideBrowserFragment fragment) {
        handleEmptyAction(subjectId, guideType, fragment);
    }
}
