/*
 * Date range plus the loaded accommodation point, or null when none was found.
 */
package app.stay;

import app.tasks.DateRange;

import app.poi2.PointOfInterest2;

@SuppressWarnings("UnusedDeclaration")
public final class StayResult extends DateRange
{
    public PointOfInterest2 stay;
}
