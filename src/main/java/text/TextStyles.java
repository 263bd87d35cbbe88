package text;

import android.text.TextUtils;

/**
 * HTML markup for styled text that is later read back with Html.fromHtml.
 */
public final class TextStyles {

    private TextStyles() {
    }

    /**
     * The text in bold, with its HTML special characters escaped; null gives "".
     */
    public static String bold(String text) {
        return text == null ? "" : "<b>" + TextUtils.htmlEncode(text) + "</b>";
    }
}
