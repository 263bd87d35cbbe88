/*
 * Pairs a TripRole container with an int position. Both are public and unset until assigned.
 */
package app.guide;

import com.velbevik.dao.model.container.travel.TripRole;

public final class TripItemRef
{
  public TripRole container;
  public int position;
}
