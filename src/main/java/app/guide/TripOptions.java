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
}
