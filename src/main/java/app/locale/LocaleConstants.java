package app.locale;

import java.util.Locale;

/**
 * Abstract holder for shared locale constants, with no instance state.
 */
public abstract class LocaleConstants
{

    /** "US English" locale instance */
    public static final Locale usLocale = Locale.US;
}
