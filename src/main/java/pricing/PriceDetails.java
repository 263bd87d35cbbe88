package pricing;

/**
 * Price of an in-app item as the store reports it (BaseInAppActivity.onPriceChange).
 */
public final class PriceDetails {

    public final String formattedPrice;

    public final String currencyCode;

    public PriceDetails(String formattedPrice, String currencyCode) {
        this.formattedPrice = formattedPrice;
        this.currencyCode = currencyCode;
    }
}
