/*
 * Receives the Locale picked in a language dialog.
 */
package app.language.picker;

import java.util.Locale;

public interface LanguageSelectionListener {
    void onLanguageSelected(Locale locale);
}
