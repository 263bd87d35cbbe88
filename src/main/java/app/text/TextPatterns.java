package app.text;

import android.util.Patterns;

import java.util.regex.Pattern;

/** Patterns that find links in texts. */
public final class TextPatterns {
    private TextPatterns() {
    }

    /** A web address. */
    public static final Pattern PATTERN = Patterns.WEB_URL;
}
