/*
 * Holder that GuideTask fills with a guide JSON string and its type label.
 */
package app.fensaria;

public final class GuideData {
    public String json;
    public String type;
}
