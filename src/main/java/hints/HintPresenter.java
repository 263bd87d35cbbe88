/*
 * Shows each list hint at most once. show checks the preference flag that wasShown reads, sets it,
 * then shows a long toast.
 */
package hints;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.prefs.UserPrefs;

/** Shows a list's one-time hint and remembers in the user preferences that it was shown. */
public final class HintPresenter {
    private HintPresenter() {
    }

    public static boolean wasShown(int hintRes, Context context) {
        // A null context counts as already shown, so show returns before it would use the context.
        return context == null || UserPrefs.getInstance(context).getBoolean(prefKey(hintRes), false);
    }

    public static void show(int hintRes, Fragment fragment) {
        Context context = fragment.getContext();
        // A resource id of 0 means the list has no hint.
        if (hintRes == 0 || wasShown(hintRes, context)) {
            return;
        }
        // The flag is written before the toast is shown.
        UserPrefs.getInstance(context).putBoolean(prefKey(hintRes), true);
        Toast.makeText(context, hintRes, Toast.LENGTH_LONG).show();
    }

    private static String prefKey(int hintRes) {
        // One key per string resource: hint_shown_ followed by the id in decimal.
        return "hint_shown_" + hintRes;
    }
}
