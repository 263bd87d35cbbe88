/*
 * Callback through which the guide picker reports the chosen guide.
 */
package app.guide.zds;

public interface GuideSelectListener {
    void onGuideSelected(int viewId, int guideId, int travelId, String sku, int dayNumber);
}
