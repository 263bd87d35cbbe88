package accessibility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.poi2.Trip;
import app.prefs.UserPrefs;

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
}
