/*
 * Static helpers for screens. They show permission and notice dialogs through a lifecycle owner's
 * context and fragment manager, open a date picker, and color and localize status labels. They
 * also build turn-by-turn text, auth headers, map argument bundles and SQL for document relations,
 * city POIs and POI reviews in a trip database. Most dialog helpers look up the context and then
 * the fragment manager, and return without showing anything if either is null. Drawable loading
 * goes through getDrawableCompat, which tries the themed path first and records in a shared flag
 * when the theme wrapper class is unavailable. The abstract view and byte operations are left to
 * subclasses, and the static helpers do not call them.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import androidx.core.os.BundleCompat;
import v1.ColorUtils;
import app.dialog.AlertDialogFragment;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import androidx.core.util.Preconditions;
import app.poi2.PoiDisplayName;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import androidx.appcompat.view.ContextThemeWrapper;
import app.travel.model.LocationPickerMode;
import app.travel.model.NavigationManeuver;
import app.util3.AppUtils;
import app.util3.Base64Coder;
import app.util3.UserSessionManager;
import v3.TripUtils;

import com.globus.avalon.guides.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;

import com.velbevik.dao.model.container.travel.TripRole;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppHelpers {

    /**
     * Volatile because several threads can read and write it. It starts true, and
     * getDrawableCompat sets it to false after a NoClassDefFoundError so that later calls skip the
     * themed path. Nothing in this class sets it back.
     */
    public static volatile boolean themeWrapperSupported = true;

    /**
     * With a null theme the given context is used as is. Otherwise the context is wrapped in the
     * theme and given the configuration of the theme's resources, so resource qualifiers resolve
     * against that configuration instead of the caller's.
     */
    public static Drawable getThemedDrawable(Context context, int drawableId, Resources.Theme theme) {
        if (theme != null) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, theme);
            // applyOverrideConfiguration must run before anything reads the wrapper's resources.
            // ContextThemeWrapper throws IllegalStateException if it is called later, and
            // getDrawableCompat catches that exception.
            wrapper.applyOverrideConfiguration(theme.getResources().getConfiguration());
            context = wrapper;
        }
        return TripUtils.getDrawableCompat(context, drawableId);
    }

    /**
     * On the main thread the runnable runs synchronously before this method returns. From any
     * other thread it is posted to the main looper and runs later. If post returns false, for
     * example while the main looper is quitting, checkState throws IllegalStateException.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (!isMainThread()) {
            Preconditions.checkState((new Handler(Looper.getMainLooper())).post(runnable), "Unable to post to main thread");
        } else {
            runnable.run();
        }
    }

    /**
     * A blank status hides the view and leaves its text and background unchanged. Otherwise the
     * view is shown with the localized status. Its background comes from a case-insensitive match:
     * "Confirmed" gives green, "PENDING" gives orange and "cancelled" gives red. Any other value,
     * or a null context, gives transparent.
     */
    public static void bindStatusText(TextView statusView, String status) {
        int color;
        if (AppUtils.isBlank(status)) {
            statusView.setVisibility(View.GONE);
            return;
        } else {
            statusView.setVisibility(View.VISIBLE);
        }

        statusView.setText(AppUtils.localizeStatus(statusView.getContext(), status));
        Context context = statusView.getContext();

        if (AppUtils.isBlank(status) || context == null) {
            color = Color.TRANSPARENT;
        } else if ("confirmed".equalsIgnoreCase(status)) {
            color = ColorUtils.getColor(context, R.color.risk_alert_green);
        } else if ("pending".equalsIgnoreCase(status)) {
            color = ColorUtils.getColor(context, R.color.risk_alert_orange);
        } else if ("cancelled".equalsIgnoreCase(status)) {
            color = ColorUtils.getColor(context, R.color.risk_alert_red);
        } else {
            color = Color.TRANSPARENT;
        }

        statusView.setBackgroundColor(color);
    }

    /**
     * The dialog id is fixed here, while the location dialogs take theirs from the caller. The
     * argument slot that the location dialogs fill with the Don't ask again label is null here.
     */
    public static void showAlarmsPermissionDialog(final LifecycleOwner fragment) {
        Context context = TripHelper.getContextOf(fragment);
        if (context == null) return;
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(fragment);
        if (fragmentManager != null)
            AlertDialogFragment.showAlertWithButtons(
                    4450000,
                    context.getString(R.string.Alarms___Reminders),
                    context.getString(R.string.Cancel),
                    null,
                    context.getString(R.string.Settings),
                    context.getString(R.string.This_feature_can_be_turned_on_off_in_your_device_by_going_to_tow_points__Settings___Apps___Special_app_access___Alarms___Reminders___STRING____Allow_setting_alarms_and_reminders_, context.getString(R.string.app_icon_name)),
                    fragmentManager);
    }

    /**
     * Uses a fixed id, OK as the positive label and only the camera-use explanation as the
     * message. showCameraSettingsDialog uses a different id, puts Settings as the positive label
     * and places the enable-camera instruction before the same explanation.
     */
    public static void showCameraPermissionDialog(final LifecycleOwner fragment) {
        Context context = TripHelper.getContextOf(fragment);
        if (context == null) return;
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(fragment);
        if (fragmentManager == null) return;
        AlertDialogFragment.showAlertWithTitle(
                4510000,
                context.getString(R.string.Access_Required),
                context.getString(R.string.Cancel),
                context.getString(R.string.OK),
                context.getString(R.string.Access_to_the_camera_will_be_used_so_that_you_can_take_pictures_and_for_the_augmented_reality_feature),
                null,
                fragmentManager
        );
    }

    public static void showCameraSettingsDialog(final LifecycleOwner fragment) {
        Context context = TripHelper.getContextOf(fragment);
        if (context == null) return;
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(fragment);
        if (fragmentManager == null) return;
        AlertDialogFragment.showAlertWithTitle(
                4500000,
                context.getString(R.string.Access_Required),
                context.getString(R.string.Cancel),
                context.getString(R.string.Settings),
                context.getString(R.string.Please_turn_on__Camera__under_permissions_for_STRING_app__, context.getString(R.string.app_icon_name)) + "\n\n" + context.getString(R.string.Access_to_the_camera_will_be_used_so_that_you_can_take_pictures_and_for_the_augmented_reality_feature),
                null,
                fragmentManager
        );
    }

    /** The same picker as showDateRangePicker (one date for the sink). */
    public static void showDatePicker(OffsetDateTime selection, OffsetDateTime fromDate, OffsetDateTime toDate, boolean isStartDate, DateSelectionSink sink, FragmentManager fragmentManager) {
        showDateRangePicker(selection, fromDate, toDate, isStartDate, sink, fragmentManager);
    }

    /**
     * Builds a single-date MaterialDatePicker whose selection is a Long of epoch milliseconds,
     * despite the method name. Each non-null bound limits the calendar on its own, but the
     * DateRangeValidator is attached only when both bounds are given. A null selection preselects
     * the current time. The positive-button listener is built from sink, the original selection
     * and isStartDate.
     */
    public static void showDateRangePicker(OffsetDateTime selection, OffsetDateTime fromDate, OffsetDateTime toDate, boolean isStartDate, DateSelectionSink sink, FragmentManager fragmentManager) {
        CalendarConstraints.Builder constraints = new CalendarConstraints.Builder();
        if (fromDate != null) {
            constraints.setStart(fromDate.toInstant().toEpochMilli());
        }
        if (toDate != null) {
            constraints.setEnd(toDate.toInstant().toEpochMilli());
        }
        if (fromDate != null && toDate != null) {
            constraints.setValidator(new DateRangeValidator(fromDate, toDate, 0));
        }
        MaterialDatePicker.Builder<Long> dateRangePicker = MaterialDatePicker.Builder.datePicker();
        dateRangePicker.setCalendarConstraints(constraints.build());
        dateRangePicker.setTitleText("");
        dateRangePicker.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);
        dateRangePicker.setSelection(selection == null ? System.currentTimeMillis() : selection.toInstant().toEpochMilli());
        MaterialDatePicker<Long> picker = dateRangePicker.build();
        DateSelectionListener dateSelectionListener = new DateSelectionListener(sink, selection, isStartDate);
        picker.addOnPositiveButtonClickListener(dateSelectionListener);
        // The tag is AppHelpers.class.toString(), which is "class app.util.AppHelpers", so every
        // picker shown through this method shares one tag.
        picker.show(fragmentManager, AppHelpers.class.toString());
    }

    /**
     * The message is formatted with the app name and the label for the background location option
     * from getBackgroundPermissionLabel. When showDontAskAgain is false, the Don't ask again label
     * is passed as null.
     */
    public static void showLocationPermissionDialog(int dialogId, boolean showDontAskAgain, final LifecycleOwner fragment) {
        Context context = TripHelper.getContextOf(fragment);
        if (context == null) return;
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(fragment);
        if (fragmentManager == null) return;
        AlertDialogFragment.showAlertWithButtons(
                dialogId,
                context.getString(R.string.Access_Required),
                context.getString(R.string.Cancel),
                showDontAskAgain ? context.getString(R.string.Don_t_ask_again) : null,
                context.getString(R.string.OK),
                context.getString(R.string.To_activate_location_based_push_notifications__please_go_to_your_location_permissions_for_STRING_and_select__STRING___, context.getString(R.string.app_icon_name), getBackgroundPermissionLabel(context)),
                fragmentManager);
    }

    /**
     * Uses the same argument layout as showLocationPermissionDialog, but Settings is the last
     * label. The message is the enable-location instruction and the location-use explanation,
     * separated by a blank line.
     */
    public static void showLocationSettingsDialog(int dialogId, boolean showDontAskAgain, final LifecycleOwner fragment) {
        Context context = TripHelper.getContextOf(fragment);
        if (context == null) return;
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(fragment);
        if (fragmentManager == null) return;
        AlertDialogFragment.showAlertWithButtons(
                dialogId,
                context.getString(R.string.Access_Required),
                context.getString(R.string.Cancel),
                showDontAskAgain ? context.getString(R.string.Don_t_ask_again) : null,
                context.getString(R.string.Settings),
                context.getString(R.string.Please_turn_on__Location__under_permissions_for_STRING_app__, context.getString(R.string.app_icon_name)) + "\n\n"
                        + context.getString(R.string.Your_location_will_be_used_to_display_your_position_on_the_map__provide_offline_directions_and_find_places_around_you__),
                fragmentManager);
    }

    /**
     * Only the context is checked here. The message and the owner go straight to d_2.f0, with no
     * fragment manager lookup.
     */
    public static void showDestinationNotReachedDialog(final LifecycleOwner fragment) {
        Context context = TripHelper.getContextOf(fragment);
        if (context == null) return;
        com.bumptech.glide.d_2.f0(
                context.getString(R.string.It_appears_that_you_have_not_arrived_at_your_destination_yet___This_feature_will_be_enabled_once_you_reach_your_destination__),
                fragment
        );
    }

    /**
     * Here showDontAskAgain adds no button. It appends the note about changing the option later in
     * Settings, after a blank line. The positive label is OK when location permissions are already
     * held and Next otherwise, and Later is the other label.
     */
    public static void showBackgroundLocationDialog(int dialogId, boolean showDontAskAgain, final LifecycleOwner fragment) {
        Context context = TripHelper.getContextOf(fragment);
        if (context == null) return;
        String titleText = context.getString(R.string.Your_Location_in_Background);
        String locationText = context.getString(R.string._STRING__collects_location_data_in_the_background_to_display_the_real_time_risk_alerts_and_personalized_assistance_notification_features__even_when_the_app_is_closed_and_not_in_use__, context.getString(R.string.app_icon_name));
        String changeLaterText = context.getString(R.string.You_may_change_this_option_later_on_by_going_to__Settings___);
        if (showDontAskAgain)
            locationText = locationText + "\n\n" + changeLaterText;
        String laterText = context.getString(R.string.Later);
        String nextText = AppUtils.hasLocationPermissions(context) ? context.getString(R.string.OK) : context.getString(R.string.Next);
        Context currentContext = TripHelper.getContextOf(fragment);
        if (currentContext == null) return;
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(fragment);
        if (fragmentManager == null) return;
        AlertDialogFragment.showAlertWithTitle(
                dialogId,
                titleText,
                laterText,
                nextText,
                locationText,
                null,
                fragmentManager
        );
    }

    /**
     * The title and the positive label are both the Settings string. The message names the app and
     * the background permission label the user should turn off.
     */
    public static void showLocationOffDialog(int dialogId, final LifecycleOwner fragment) {
        Context context = TripHelper.getContextOf(fragment);
        if (context == null) return;
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(fragment);
        if (fragmentManager == null) return;
        AlertDialogFragment.showAlertWithTitle(
                dialogId,
                context.getString(R.string.Settings),
                context.getString(R.string.Cancel),
                context.getString(R.string.Settings),
                context.getString(R.string.Turn_off_this_feature_by_going_to_the_location_permission_for_STRING_and_disabling__STRING_
                        , context.getString(R.string.app_icon_name), getBackgroundPermissionLabel(context)),
                null,
                fragmentManager);
    }

    // Runs the block directly; if it reports a failure, runs it again blocking in a coroutine.
    /**
     * Runs the suspending block with the argument and waits on this thread until it finishes.
     */
    public static final void runSuspending(Function2<Object, Continuation<? super Unit>, Object> block, Object argument) {
        // runBlocking runs an event loop on the calling thread and returns only after the block
        // completes, so calling this on the main thread blocks it for the whole run. The coroutine
        // scope is ignored, the block receives the argument and the continuation, and its result
        // is discarded.
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> block.invoke(argument, continuation));
        } catch (InterruptedException e) {
            // The InterruptedException is absorbed, but the thread's interrupt flag is set again
            // so that code further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Throws IllegalStateException with this message when called off the main looper's thread;
     * otherwise it does nothing.
     */
    public static void assertMainThread() {
        Preconditions.checkState(isMainThread(), "Not in application's main thread");
    }

    /**
     * Accepts only 0 through 255, because the arithmetic shift gives 0 only for those values. 256
     * >> 8 is 1 and -1 >> 8 is -1, so both are rejected with IllegalArgumentException. Values from
     * 128 up wrap on the cast, so 200 returns the byte -56.
     */
    public static byte toByteExact(long value) {
        com.google.common.base.Preconditions.checkArgument((value >> 8) == 0, "out of range: %s", value);
        return (byte) value;
    }

    /**
     * Each maneuver maps to one string resource, using a road-name variant when roadName is not
     * blank. HEAD always uses Head_STRING and formats an empty string when the name is blank, and
     * LEFT also treats a name of exactly "\n" as blank. ENTER, EXIT, STOP, TAKEMETRO and TRANSIT
     * always use the station form, with roadName passed through nonNullOr with an empty fallback.
     * Any other maneuver, or null, returns the empty string.
     */
    public static String describeManeuver(NavigationManeuver maneuver, String roadName, Context context) {
        String maneuverText = "";
        if (maneuver == NavigationManeuver.HEAD) {
            if (AppUtils.isBlank(roadName)) {
                maneuverText = context.getString(R.string.Head_STRING, "");
            } else {
                maneuverText = context.getString(R.string.Head_STRING, roadName);
            }
        } else if (maneuver == NavigationManeuver.CONTINUE) {
            if (AppUtils.isBlank(roadName)) {
                maneuverText = context.getString(R.string.Continue);
            } else {
                maneuverText = context.getString(R.string.Continue_onto_STRING, roadName);
            }
        } else if (maneuver == NavigationManeuver.RIGHT) {
            String right = context.getString(R.string.Right);
            if (AppUtils.isBlank(roadName)) {
                maneuverText = context.getString(R.string.Turn_STRING, right);
            } else {
                maneuverText = context.getString(R.string.Turn_STRING_at_STRING, right, roadName);
            }
        } else if (maneuver == NavigationManeuver.LEFT) {
            String left = context.getString(R.string.Left);
            if (AppUtils.isBlank(roadName) || roadName.equals("\n")) {
                maneuverText = context.getString(R.string.Turn_STRING, left);
            } else {
                maneuverText = context.getString(R.string.Turn_STRING_at_STRING, left, roadName);
            }
        } else if (maneuver == NavigationManeuver.SLIGHT_LEFT) {
            String left = context.getString(R.string.Left);
            if (AppUtils.isBlank(roadName)) {
                maneuverText = context.getString(R.string.Slight_STRING, left);
            } else {
                maneuverText = context.getString(R.string.Slight_STRING_at_STRING, left, roadName);
            }
        } else if (maneuver == NavigationManeuver.SLIGHT_RIGHT) {
            String right = context.getString(R.string.Right);
            if (AppUtils.isBlank(roadName)) {
                maneuverText = context.getString(R.string.Slight_STRING, right);
            } else {
                maneuverText = context.getString(R.string.Slight_STRING_at_STRING, right, roadName);
            }
        } else if (maneuver == NavigationManeuver.ENTER) {
            maneuverText = context.getString(R.string.Enter_Metro_at_Station_STRING, AppUtils.nonNullOr(roadName, ""));
        } else if (maneuver == NavigationManeuver.EXIT) {
            maneuverText = context.getString(R.string.Stop_and_Exit_Metro_at_Station_STRING, AppUtils.nonNullOr(roadName, ""));
        } else if (maneuver == NavigationManeuver.STOP) {
            maneuverText = context.getString(R.string.Stop_at_Station_STRING, AppUtils.nonNullOr(roadName, ""));
        } else if (maneuver == NavigationManeuver.TAKEMETRO) {
            maneuverText = context.getString(R.string.Take_line_STRING, AppUtils.nonNullOr(roadName, ""));
        } else if (maneuver == NavigationManeuver.TRANSIT) {
            maneuverText = context.getString(R.string.Transit_to_Station_STRING, AppUtils.nonNullOr(roadName, ""));
        }

        return maneuverText;
    }

    /**
     * Deletes every ZDOCUMENTRELATION row for this travel id, model type and trip role, with the
     * integer ids written straight into the where text. tripRole must be non-null because its id
     * is read.
     */
    public static void deleteDocumentRelations(int travelId, int modelType, TripRole tripRole, TripDatabase db) {
        String whereClause = "ZTRAVELID=" + travelId + " and ZMODELTYPE=" + modelType + " and ZTRIPROLEID=" + tripRole.getId();
        db.deleteWhere("ZDOCUMENTRELATION", whereClause);
    }

    /**
     * A blank documentIds returns before any delete, so this method cannot clear all of a role's
     * relations. Otherwise documentIds is placed verbatim in the NOT IN list and must already be
     * SQL list text. For example, "4,9" yields ZDOCUMENTID not in ( 4,9 ) and removes the role's
     * relations to all other documents.
     */
    public static void deleteDocumentRelationsExcept(int travelId, int modelType, String documentIds, TripRole tripRole, TripDatabase db) {
        if (AppUtils.isBlank(documentIds)) return;
        String whereClause = "ZTRAVELID=" + travelId + " and ZMODELTYPE=" + modelType + " and ZTRIPROLEID=" + tripRole.getId()
                + " and ZDOCUMENTID not in ( " + documentIds + " )";
        db.deleteWhere("ZDOCUMENTRELATION", whereClause);
    }

    public static void readPrefetchOptions(Bundle options) {
        Uri sourceOrigin;
        // From API 33 the typed BundleCompat.getParcelable is used; older versions use the untyped
        // getParcelable and a cast.
        if (Build.VERSION.SDK_INT >= 33) {
            sourceOrigin = BundleCompat.getParcelable(options, "androidx.browser.customtabs.PrefetchOptions.KEY_SOURCE_ORIGIN", Uri.class);
        } else {
            sourceOrigin = (Uri) options.getParcelable("androidx.browser.customtabs.PrefetchOptions.KEY_SOURCE_ORIGIN");
        }
        boolean requiresAnonIp = options.getBoolean("androidx.browser.customtabs.PrefetchOptions.KEY_REQUIRES_ANONYMOUS_IP_WHEN_CROSS_ORIGIN");
    }

    /**
     * The value is "Basic " followed by the Base64 of the UTF-8 bytes of the saved user's id and
     * zone joined by a colon. For example, id 12 and zone "eu" encode the text "12:eu". The user
     * is reloaded from prefs on every call.
     */
    public static String buildBasicAuthHeader(Context context) {
        PoiDisplayName poiDisplayName = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
        return "Basic " +
                Base64Coder.encode((poiDisplayName.id + ":" + poiDisplayName.zone).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A JSONException is ignored, which leaves the object empty.
     */
    public static JSONObject buildAuthJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("Authorization", AppHelpers.buildBasicAuthHeader(context));
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * From API 30 the label is the system's own text for the background location choice, so it
     * matches the wording on the permission screen. Older versions use the app's string.
     */
    public static CharSequence getBackgroundPermissionLabel(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            return context.getPackageManager().getBackgroundPermissionOptionLabel();
        } else {
            return context.getString(R.string.Allow_all_the_time);
        }
    }

    /**
     * Stores the map centre, the zoom and the mode's toString() under fixed keys, so whatever
     * reads this bundle must use the same keys.
     */
    public static Bundle buildMapArgs(double latitude, double longitude, int zoom, LocationPickerMode mode) {
        Bundle bundle = new Bundle();
        bundle.putDouble("center_latitude_key", latitude);
        bundle.putDouble("center_longitude_key", longitude);
        bundle.putInt("com.velbevik.osm.views.zoom", zoom);
        bundle.putString("MODE_KEY", mode.toString());
        return bundle;
    }

    /**
     * Both variants join subjects, guides, the guide city, the POIs of that city and subject, the
     * POI translation and the category for the user's language code. When true, no picture join is
     * made; a column marks POIs with a positive ZPICTURE as 'dummy_for_has_picture', and otherwise
     * a subquery takes the first matching zpicture filename. When false, the city area, category
     * translation and picture table are joined and poiDistinctColumns is used. GROUP BY is
     * appended to the where text, giving one row per _id.
     */
    public static Cursor queryCityPois(String query, boolean excludePictureSubquery, TripDatabase db) {
        String langCode = UserPrefs.getLanguageCode(db.context);
        String fullJoins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" + DatabaseAccessor.joinGuideCity() + " left join zpoi on zpoi.zcity=city.zidmtrip and zpoi.zsubject=zsubject.zidmtrip " + DatabaseAccessor.joinPoiTranslation("ZPOI.zidmtrip", langCode) + " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", langCode) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", langCode) + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ";
        String basicJoins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" + DatabaseAccessor.joinGuideCity() + " left join zpoi on zpoi.zcity=city.zidmtrip and zpoi.zsubject=zsubject.zidmtrip " + DatabaseAccessor.joinPoiTranslation("ZPOI.zidmtrip", langCode) + " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ";
        return db.queryTable("zsubject", excludePictureSubquery ? basicJoins : fullJoins, excludePictureSubquery ? new String[]{" distinct ZPOI.Z_PK as _id", " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP", PoiSqlQueries.poiNameColumn(), "case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else ( select zpicture.zimagefilename  from zpicture  where  ZPOI.ZIDMTRIP = zpicture.ZPOI AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE  AND zpoi.zidlocal=zpicture.zpoiidlocal  limit 1)  end AS ZA_ZPICTURE", "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE"} : PoiSqlQueries.poiDistinctColumns, " zguide.zisselected=1  AND  zsubject.ZISACTIVE=1  AND zsubject.ztype != 'advertising'  AND zsubject.ztype != 'coupon'  AND zsubject.ztype != 'free_text' AND zsubject.ztype != 'activity'  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND " + DatabaseAccessor.buildPoiNameFilter(query) + " GROUP BY _id", new String[0], null);
    }

    /**
     * Selects the POI with primary key poiId only when it is reviewable. It returns the POI's name
     * in the chosen language, falling back to ZPOI.zname, plus its share id and the current user's
     * rating and text. The language is any row flagged ZUSERLANGUAGE=1 if one exists, otherwise
     * the default language of the guide for the POI's city. The review columns are null when no
     * review matches.
     */
    public static Cursor queryPoiReviews(int poiId, TripDatabase db) {
        return db.rawQuery2("select coalesce(POITRANSLATION.zname,zpoi.zname) as ZA_ZNAME_TRADUCTION,zpoi.zidshare as ZA_ZIDSHARE,ZUserReview.zrating as ZA_ZRATING,ZUserReview.ztext as ZA_USER_REVIEW ,ZUSERREVIEW.ZUSERID as ZR_ZIDSHARE from zpoi  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 " + buildUserReviewJoin(db.context) + DatabaseAccessor.joinPoiCity() + " left join zguide on  city.zguide=zguide.zidmtrip " + " left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF " + " and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " + " left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE " + " left join ZLANGUAGE LANGUAGE on " + "case " + " when " + " (select ZUSERLANGUAGE " + " from zlanguage " + " where ZUSERLANGUAGE=1 " + " limit 1)==1" + " then LANGUAGE.ZUSERLANGUAGE =1 " + " else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP " + " end " + " left join ZTRANSLATION POITRANSLATION on POITRANSLATION.zlanguage=LANGUAGE.ZCODE and POITRANSLATION.ZMODELTYPE='poi' and (ZPOI.ZIDMTRIP = POITRANSLATION.ZMODELID or ZPOI.ZIDshare = POITRANSLATION.ZMODELIDshare)" + " where " + " ZPOI.Z_PK=" + poiId + " and ZPOI.zreviewable=1 ", null);
    }

    /**
     * If a put throws, the exception is ignored and the object keeps only the keys put before it.
     */
    public static JSONObject buildJsonHeaders(Context context) {
        JSONObject response = new JSONObject();
        try {
            response.put("Authorization", AppHelpers.buildBasicAuthHeader(context));
            response.put("Content-Type", "application/json");
        } catch (JSONException ignored) {
        }
        return response;
    }

    /**
     * parent is used only to compare package names. NoClassDefFoundError turns the shared flag off
     * for all later calls and falls through, and a NotFoundException also falls through. An
     * IllegalStateException is rethrown when context has parent's package name; for a context with
     * another package name, ColorUtils.getDrawable loads the drawable instead. The fallback calls
     * Resources.getDrawable with the given theme, or with the context's own theme when none was
     * passed.
     */
    public static Drawable getDrawableCompat(Context parent, Context context, int drawableId, Resources.Theme theme) {
        try {
            if (themeWrapperSupported) {
                return getThemedDrawable(context, drawableId, theme);
            }
        } catch (NoClassDefFoundError noClassDefFoundError) {
            themeWrapperSupported = false;
        } catch (IllegalStateException illegalStateException) {
            if (parent.getPackageName().equals(context.getPackageName())) {
                throw illegalStateException;
            } else {
                return ColorUtils.getDrawable(context, drawableId);
            }
        } catch (Resources.NotFoundException ignored) {
        }

        if (theme == null) {
            theme = context.getTheme();
        }

        return context.getResources().getDrawable(drawableId, theme);
    }

    /**
     * Matches a review only for the main trip-role relation's voyage, the current user's share id,
     * and the POI's share id, id and local id. The text refers to ZTI_TRIPROLE_RELATION and ZPOI,
     * so it only fits queries that join those tables first, as queryPoiReviews does.
     */
    public static String buildUserReviewJoin(Context context) {
        return " left join ZUSERREVIEW on ZTI_TRIPROLE_RELATION.ZVOYAGEID=ZUSERREVIEW.zvoyageid " + " and ZUSERREVIEW.ZUSERID=" + UserSessionManager.getShareId(context) + " and ZUSERREVIEW.ZPOIIDSHARE=ZPOI.ZIDSHARE " + "and ZUSERREVIEW.ZPOI=ZPOI.ZIDMTRIP " + " and ZUSERREVIEW.ZPOIIDLOCAL=ZPOI.ZIDLOCAL ";
    }

    public static void logCallerMethod() {
        // Index 1 of a fresh stack trace is the frame of the method that called this one, because
        // index 0 is this method itself.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String caller_filename = caller.getFileName();
        int caller_linenumber = caller.getLineNumber();
        String caller_methodname = caller.getMethodName();
    }

    public static void logCallerLine() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String caller_filename = caller.getFileName();
        int caller_linenumber = caller.getLineNumber();
    }

    /**
     * An id of -1 gives "UNKNOWN" without a lookup. Any lookup failure gives the id followed by a
     * question mark, so 42 becomes "42?".
     */
    public static String getResourceEntryName2(int id, Context context) {
        String label;
        try {
            label = id != -1 ? context.getResources().getResourceEntryName(id) : "UNKNOWN";

        } catch (Exception exception) {
            label = id + "?";
        }
        return label;
    }

    /**
     * Abstract member for subclasses; none of the static helpers in this class call it.
     */
    public abstract void setEnabledState(boolean enabled);

    public abstract void setVisibleState(boolean visible);

    public abstract void refresh();

    public abstract String readPayload(int offset, int limit, byte[] bytes) throws androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

    public abstract int writeBytes(String text, byte[] bytes, int offset, int length);

    public abstract int measureItem(View view, ViewGroup.MarginLayoutParams params);

    public abstract int getItemCount();

    /**
     * Unlike getResourceEntryName2, any failure here, including a view with no id, gives "UNKNOWN"
     * instead of the numeric id.
     */
    public static String getViewResourceName(View view) {
        String resName;
        try {
            resName = view.getContext().getResources().
                    getResourceEntryName(view.getId());
        } catch (Exception e) {
            resName = "UNKNOWN";
        }

        return resName;
    }

    /**
     * Compares thread identity with the main looper's thread, so it returns true only on that
     * thread and touches no handler or queue.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    public abstract ViewPropertyAnimator animateView(View view, int offset);

    public abstract void onReset();
}
