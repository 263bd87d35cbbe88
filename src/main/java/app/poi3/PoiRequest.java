/*
 * Carries the string id that PoiDetailLoader looks up; it is null until set.
 */
package app.poi3;

public final class PoiRequest {

    public String poiId;
}
