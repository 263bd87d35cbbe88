/*
 * Represents one guide as a list row. The full constructor picks a display title from a
 * per-language JSON map, falling back to English and then to the sku's last segment. It sets
 * hasAroundMePois from two per-sku preferences. equals and hashCode use only name, id() returns
 * guideId, and areContentsTheSame compares the remaining fields.
 */
package app.poi2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.prefs.UserPrefs;
import app.util3.AppUtils;
import org.json.JSONObject;
import ui.listadapter.DiffItem;

import java.util.Objects;

public final class GuideItem implements DiffItem {
    public String name;
    public String sku;

    public int version;
    public JSONObject titles;

    public String displayTitle;
    public final int guideId;
    public boolean selected;
    public boolean expanded;

    public boolean hasAroundMePois;

    public final int viewType;

    /**
     * Placeholder with view type 4; name stays null, so all such items are equal to each other and
     * hash to 0.
     */
    public GuideItem(int guideId) {
        this.selected = false;
        this.expanded = false;
        this.viewType = 4;
        this.guideId = guideId;
    }

    public GuideItem(
            int guideId,
            String sku,
            @NonNull JSONObject titles,
            int viewType,
            int version,
            @NonNull Context context
    ) {
        this.selected = false;
        this.expanded = false;
        this.guideId = guideId;
        this.viewType = viewType;
        this.version = version;
        this.sku = sku;
        this.name = sku;
        // Null when the JSON lacks a "titles" object; the lookup below then throws inside the try,
        // and the sku fallback applies.
        this.titles = titles.optJSONObject("titles");
        String translatedTitle = "";
        // Only the language part of the locale is used: a French locale looks up "fr", and a blank
        // or missing entry then tries "en".
        String currentLocale = UserPrefs.getLocale(context).getLanguage();
        try {
            translatedTitle = this.titles.optString(currentLocale);

            if (AppUtils.isBlank(translatedTitle)) {
                translatedTitle = this.titles.optString("en");
            }
        } catch (Exception ignored) {
        }
        // Without a usable translation, fall back to the last part of the sku
        if (AppUtils.isBlank(translatedTitle)) {
            String mSku = this.sku;
            if (!AppUtils.isBlank(mSku)) {
                try {
                    // A sku of "guide.paris" gives "paris"; with no dot, lastIndexOf returns -1
                    // and the whole sku is kept.
                    translatedTitle = mSku.substring(mSku.lastIndexOf(".") + 1);
                } catch (Exception ignored) {
                    translatedTitle = "";
                }
            } else {
                translatedTitle = "";
            }
        }
        this.displayTitle = translatedTitle;
        // True when this sku's stored around-me value parses to 3, or when accommodation is shown
        // for this sku.
        this.hasAroundMePois = AppUtils.toIntOrMinusOne(
                UserPrefs.getInstance(context).getString("KY_LIST_POI_AROUND_ME" + sku, "")
        ) == 3
                || UserPrefs.isAccommodationShown(context, this.sku);
        titles.optInt("nb_pois_full_version");
    }

    @Override
    public boolean areContentsTheSame(Object newItem) {
        if (GuideItem.class != newItem.getClass()) {
            return false;
        }
        GuideItem other = (GuideItem) newItem;
        return this.selected == other.selected
                && this.expanded == other.expanded
                && this.hasAroundMePois == other.hasAroundMePois
                && this.viewType == other.viewType
                && this.version == other.version
                && Objects.equals(this.name, other.name)
                && Objects.equals(this.displayTitle, other.displayTitle)
                && Objects.equals(this.sku, other.sku)
                && Objects.equals(this.titles, other.titles);
    }

    @Override
    public boolean equals(Object newItem) {
        if (newItem == null || GuideItem.class != newItem.getClass()) {
            return false;
        }
        GuideItem other = (GuideItem) newItem;
        return Objects.equals(this.name, other.name);
    }

    @Override
    public int id() {
        return this.guideId;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.name);
    }
}
