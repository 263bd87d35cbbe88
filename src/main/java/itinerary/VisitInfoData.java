package itinerary;

/**
 * What the visit info dialog shows for one visit (JobTask kind 3): the place's name and which of
 * the direction, delete and rate rows apply.
 */
public final class VisitInfoData {
    public String poiName;
    public boolean isTemplate;
    public boolean hasDirection;
    public boolean canDelete;
    public boolean isAccommodation;
    public boolean showRateRow;
    public boolean canRate;
    public boolean hasReview;
}
