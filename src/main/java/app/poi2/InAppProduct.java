package app.poi2;

import android.content.Context;

import org.json.JSONObject;

import app.prefs.UserPrefs;

/**
 * A row of the in-app product list: a section header (ids 1 and 2) or a product from the in-app
 * configuration with its purchase state.
 */
public final class InAppProduct {
    public final int id;
    public String productId;
    public String title;
    public String description;
    public String price;
    public int purchaseStatus = 1;
    public int purchaseId = -1;
    public boolean purchased;
    public boolean purchasedSection;
    public boolean availableSection;

    public InAppProduct(int id) {
        this.id = id;
    }

    /**
     * A product: key is its product id, item its configuration ("name"/"description"/"price",
     * each either text or an object by language). It counts as purchased only with a purchase id.
     */
    public InAppProduct(int id, String key, JSONObject item, int purchaseStatus, int purchaseId, Context context) {
        this.id = id;
        this.productId = key;
        String language = UserPrefs.getLanguageCode(context);
        this.title = localized(item, "name", language);
        this.description = localized(item, "description", language);
        this.price = item.optString("price");
        this.purchaseStatus = purchaseStatus;
        this.purchaseId = purchaseId;
        this.purchased = purchaseId > 0 && purchaseStatus != 1;
    }

    private static String localized(JSONObject item, String key, String language) {
        JSONObject byLanguage = item.optJSONObject(key);
        if (byLanguage != null) {
            String text = byLanguage.optString(language);
            return text.isEmpty() ? byLanguage.optString("en") : text;
        }
        return item.optString(key);
    }
}
