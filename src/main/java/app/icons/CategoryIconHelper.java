package app.icons;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a row's category icon. The icon is either a glyph of the icon font (a String, shown by a
 * TextView that uses that font) or a drawable resource id (an Integer, shown by an ImageView); a
 * null or empty icon hides the view.
 */
public final class CategoryIconHelper {

    private CategoryIconHelper() {
    }

    public static void bindIcon(View view, Object icon) {
        if (view == null) {
            return;
        }
        boolean shown = false;
        if (icon instanceof CharSequence && ((CharSequence) icon).length() > 0 && view instanceof TextView) {
            ((TextView) view).setText((CharSequence) icon);
            shown = true;
        } else if (icon instanceof Integer && (Integer) icon != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageResource((Integer) icon);
            shown = true;
        }
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
