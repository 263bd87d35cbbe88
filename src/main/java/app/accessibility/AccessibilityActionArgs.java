package app.accessibility;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/**
 * Small user-feedback and row-binding helpers: toasts, snack bars and the category and city-area
 * labels of a list row.
 */
public final class AccessibilityActionArgs {
    private AccessibilityActionArgs() {
    }

    /** Shows the string as a toast; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). Nothing without a context. */
    public static void showToast(int resId, Context context, int duration) {
        if (context == null) return;
        Toast.makeText(context, resId, duration).show();
    }

    public static void showMessage(int resId, Context context, int duration) {
        showToast(resId, context, duration);
    }

    public static void show(int resId, Context context, int duration) {
        showToast(resId, context, duration);
    }

    /** Shows the text as a toast. Nothing without a context or with an empty text. */
    public static void showMessage(Context context, int duration, String text) {
        if (context == null || text == null || text.isEmpty()) return;
        Toast.makeText(context, text, duration).show();
    }

    /** Shows the string in a short snack bar anchored to the view. Nothing without a view. */
    public static void showMessage(View anchor, int resId) {
        if (anchor == null) return;
        Snackbar.make(anchor, resId, Snackbar.LENGTH_SHORT).show();
    }

    /** Shows the category in the label when asked to, and hides the label otherwise. */
    public static void bindCategory(String category, boolean shown, TextView label) {
        if (shown) {
            label.setText(category);
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the row's city area ("ZCITYAREA_ZNAME") when asked to and the row has one; hides the
     * label otherwise. Returns whether it is shown.
     */
    public static boolean isCityAreaShown(boolean showCityArea, Cursor row, TextView label) {
        int column = row.getColumnIndex("ZCITYAREA_ZNAME");
        String cityArea = column < 0 ? null : row.getString(column);
        if (showCityArea && cityArea != null && !cityArea.trim().isEmpty()) {
            label.setText(cityArea);
            label.setVisibility(View.VISIBLE);
            return true;
        }
        label.setVisibility(View.GONE);
        return false;
    }
}
