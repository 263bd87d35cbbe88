/*
 * Mutable pair of an on/off flag and a text label; the no-argument constructor leaves them false
 * and null.
 */
package app.support;

public final class SettingEntry {
    public boolean enabled;
    public String label;

    public SettingEntry(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }

    public SettingEntry() {
    }
}
