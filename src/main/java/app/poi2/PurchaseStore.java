package app.poi2;

import java.util.HashMap;

import app.database.TripDatabase;

/**
 * In-app purchases known to the app. There is no store connection here, so nothing is ever
 * bought: the list is empty unless a test sets a purchase itself.
 */
public final class PurchaseStore {
    private PurchaseStore() {
    }

    private static final HashMap<String, Integer[]> purchases = new HashMap<>();

    /** Product key -> {status, purchase id}. */
    public static HashMap<String, Integer[]> getPurchases(TripDatabase db) {
        synchronized (purchases) {
            return new HashMap<>(purchases);
        }
    }

    /** For tests only: records a purchase of the product. */
    public static void setPurchaseForTest(String productKey, int status, int purchaseId) {
        synchronized (purchases) {
            purchases.put(productKey, new Integer[]{status, purchaseId});
        }
    }
}
