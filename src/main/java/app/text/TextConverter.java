package app.text;

/**
 * Converts a lower-hyphen code ("best-western") to the underscore form used in logo file names
 * ("best_western").
 */
public final class TextConverter {
    private TextConverter() {
    }

    public static String convert(String code) {
        return code.replace('-', '_');
    }
}
