/*
 * Holds place-name parts and computes displayName from firstPart and secondPart, with a given
 * address as the fallback.
 */
package app.poi2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.AppUtils;

public final class PoiDisplayName {
    public int id;
    public String city;
    public String country;
    public String region;
    public String street;
    public String zone;
    public int level;
    @Nullable public String fallbackName;
    public String displayName;
    @Nullable public String firstPart;
    @Nullable public String secondPart;
    public String prefix;
    public boolean isResolved;
    public boolean hasTitle;
    /** True while no complete signed-in user record is stored (set by UserSessionManager.loadUserFromPrefs). */
    public boolean anonymous;
    @Nullable public String postalCode;

    /**
     * Records address as fallbackName even when displayName is already set; a non-blank
     * displayName is kept as is.
     */
    public void resolveDisplayName (@NonNull Context context, String address) {
        fallbackName = address == null ? null : address;
        if (!AppUtils.isBlank(displayName)) {
            return;
        }
        String first = firstPart;
        if (first == null) {
            first = null;
        }
        String second = secondPart;
        if (second == null) {
            second = null;
        }
        // When both parts are blank, the address becomes the name, and it may be null.
        if (AppUtils.isBlank(first) && AppUtils.isBlank(second)) {
            displayName = address;
        }
        else {
            // Joins with one space when both parts are present, e.g. "Rue Royale" and "Paris" give
            // "Rue Royale Paris"; otherwise the non-blank part is used alone.
            displayName = AppUtils.isBlank(first) ? second : AppUtils.isBlank(second) ? first : first + ' ' + second;
        }
    }
}
