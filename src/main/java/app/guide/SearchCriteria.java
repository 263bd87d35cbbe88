/*
 * A value holder for trip search filters. Its equals and hashCode compare the flags, the stop
 * count, the airline list and the two time bounds.
 */
package app.guide;

import datetime.DateTimeUtils;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Objects;

public final class SearchCriteria
{
  public boolean isFlexible;
  public boolean isRefundable;
  public OffsetDateTime earliestStart;
  public OffsetDateTime latestEnd;
  public ArrayList airlines;
  public int maxStops;
  public boolean isDirect;
  public boolean isRoundTrip;

  @Override public boolean equals(Object obj)
  {
    if(obj != null && SearchCriteria.class == obj.getClass())
    {
      final SearchCriteria other = (SearchCriteria) obj;
      // maxStops goes through Objects.equals, which boxes both ints, so the result is the same as
      // ==. The two bounds are compared with DateTimeUtils.isSameInstant rather than with
      // Objects.equals.
      return other.isFlexible == this.isFlexible &&
        other.isRefundable == this.isRefundable &&
        DateTimeUtils.isSameInstant(this.earliestStart, other.earliestStart) &&
        DateTimeUtils.isSameInstant(this.latestEnd, other.latestEnd) &&
        Objects.equals(other.airlines, this.airlines) &&
        Objects.equals(other.maxStops, this.maxStops) &&
        other.isDirect == this.isDirect &&
        other.isRoundTrip == this.isRoundTrip;
    }
    return false;
  }

  @Override public int hashCode()
  {
    // Hashing toInstant() instead of the OffsetDateTime gives 10:00+02:00 and 08:00Z the same
    // hash. A null bound is hashed as null, so no exception is thrown.
    return Objects.hash(isFlexible, isRefundable, maxStops, isDirect, isRoundTrip, airlines,
      earliestStart == null ? null : earliestStart.toInstant(), latestEnd == null ? null : latestEnd.toInstant());
  }

}
