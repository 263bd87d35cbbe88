package app.units;

import android.content.Context;

import app.prefs.UserPrefs;

/**
 * A temperature as the weather service sends it (the app asks for imperial units, so the value is
 * in degrees Fahrenheit), shown in Celsius or Fahrenheit as the user chose.
 */
public final class Temperature {
    public final double fahrenheit;

    public Temperature(double fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public double celsius() {
        return (fahrenheit - 32.0) * 5.0 / 9.0;
    }

    /** For example "21°C". */
    public String celsiusText(Context context) {
        return Math.round(celsius()) + "\u00b0C";
    }

    /** For example "70°F". */
    public String fahrenheitText(Context context) {
        return Math.round(fahrenheit) + "\u00b0F";
    }

    /** The value with its unit, in the unit the user chose. */
    public String formatWithUnit(Context context) {
        return UserPrefs.isCelsiusUnit(context) ? celsiusText(context) : fahrenheitText(context);
    }

    /** The value with a degree sign only, in the unit the user chose. */
    public String formatValue(Context context) {
        return Math.round(UserPrefs.isCelsiusUnit(context) ? celsius() : fahrenheit) + "\u00b0";
    }
}
