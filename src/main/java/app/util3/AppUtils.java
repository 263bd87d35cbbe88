package app.util3;

/**
 * The app's shared helper class under the name most callers import; the helpers live in {@link util.AppUtils}
 * (static members are inherited, so {@code app.util3.AppUtils.isBlank(..)} resolves there).
 */
public abstract class AppUtils extends util.AppUtils {

    /** The jet lag between two offsets in whole hours, signed: 2 gives "+2h", -5 gives "-5h". */
    public static String formatJetLag(int hours, android.content.Context context) {
        return (hours > 0 ? "+" : "") + hours + "h";
    }

    /** True when a push message carries a url to open. */
    public static boolean isActivated(String url) {
        return !isBlank(url);
    }

    /** A hash that agrees with equalsIgnoreCase: each character folded the way it folds them; null gives 0. */
    public static int hashIgnoreCase(String text) {
        int hash = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
        }
        return hash;
    }
}
