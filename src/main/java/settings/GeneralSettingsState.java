/*
 * Plain holder of general-settings values with no behavior; its fields start as null or false.
 */
package settings;

import java.util.Locale;

import app.poi2.Currency2;

public final class GeneralSettingsState {
    public Currency2 unitSettings;
    public Locale selectedLocale;
    public boolean notificationsEnabled;
    public boolean globalAudio;
    public boolean sharingEnabled;
}
