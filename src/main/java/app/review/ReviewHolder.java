/*
 * Pairs a point of interest with a review slot and a ready flag; both are unset until assigned.
 */
package app.review;

import app.poi2.PointOfInterest2;
import app.poi2.Review;

public final class ReviewHolder
{
    public final PointOfInterest2 dataSource;
    public Review poiInfo;
    public boolean ready;
    public ReviewHolder(PointOfInterest2 poi)
    {
        this.dataSource = poi;
    }
}
