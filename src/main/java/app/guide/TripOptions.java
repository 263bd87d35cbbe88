package app.guide;

import app.sync.db.Ancillary;
import java.time.OffsetDateTime;

public final class TripOptions
{
  public OffsetDateTime[] startDates;
  public OffsetDateTime[] endDates;
  public boolean isPinned;
  public boolean isFavorite;
  public int sortOrder;
  public String title;
  public String note;
  public int rating;
  public boolean isExpanded;
  public boolean isVisible;
  public boolean isDraft;
  public boolean isPublic;
  public boolean isSynced;
  public boolean isShared;
  public boolean isArchived;
  public boolean isLocked;
  public int adults;
  public String currency;
  public int status;
  public boolean isNotified;
  public Ancillary owner;

  /**
   * Status 4 or 5 counts as locked. The isLocked flag is never read here.
   */
  public boolean isLockedStatus()
  {
    return 4 == status || 5 == status;
  }

  /** Rows of the schedule list the trip offers (read by TripDataTask kind 0). */
  public boolean showStatusRow;
  public boolean showRatingRow;
  public boolean showPromoRow;
  /** The trip map card (1433239, its tap opens the trip map): shown when the trip's destinations have a place. */
  public boolean showFeedback;
  public boolean showVisits;
  public boolean footerEnabled;
  public Ancillary promoAncillary;
  /** The trip map card's voyage and its points ("lat;lon" joined by ":"), drawn as its map picture. */
  public int feedbackId;
  public String feedbackUrl;
  public int travelType;
  /** Start and end of the trip, and of its destinations. */
  public OffsetDateTime[] tripDates;
  public OffsetDateTime[] destinationDates;

  /** A trip the user takes part in under a guest role (not traveller, leader or principal). */
  public boolean isGuestTrip()
  {
    return isLocked;
  }
}
