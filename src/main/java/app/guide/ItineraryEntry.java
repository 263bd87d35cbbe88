package app.guide;

import com.velbevik.dao.model.container.travel.TripRole;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;

public final class ItineraryEntry
{

  public LocalDateTime[] times;
  public OffsetDateTime startTime;
  public OffsetDateTime endTime;
  public int duration;

  public String notes;
  public TripRole container;

  public boolean isReminderSet;
  public boolean isHidden;
  public boolean isConfirmed;
  public boolean isPrivate;
  public boolean isShared;
  public boolean isAllDay;
  /** The voyage lets its traveller share their place (VoyageDao.isSharingEnabled). */
  public boolean trackingEnabled;
  /** This device lets the app read the location in the background. */
  public boolean backgroundEnabled;
  /** Download status of the entry (ZDOWNLOADSTATUS); 10 means downloaded, negative means none. */
  public int status = -1;

  public boolean isDone()
  {
    return status == 10;
  }

  /**
   * This needs at least two times, with a non-null second entry. In the device zone, today the
   * 10th gives true for the 7th but false for the 8th.
   */
  public boolean isDepartedMoreThanTwoDaysAgo()
  {
    final LocalDateTime[] times = this.times;
    if(times != null && times.length >= 2)
    {
      final LocalDateTime dtm = times[1];
      if(dtm != null)
      {
        return dtm.toLocalDate().isBefore(LocalDate.now(ZoneId.systemDefault()).minusDays(2));
      }
    }
    return false;
  }

}
