package app.records;

/** A guide of a trip, known by its SKU. */
public final class GuideInfo {
    public String sku;

    public GuideInfo() {
    }
}
