/*
 * A TransportSegment subtype that adds carrier, flight number, gate and baggage text to the
 * inherited leg data. The constructor fills only the inherited fields from the JSON, so these four
 * fields stay null until something assigns them.
 */
package app.guide;

import android.content.Context;

import org.json.JSONObject;

import java.util.Objects;

public final class FlightLeg extends TransportSegment
{
  public String operatingCarrier;
  public String flightNumberText;
  public String boardingGate;
  public String baggageInfo;

  public FlightLeg(int typeId, JSONObject json, boolean isBooking, Context ctx)
  {
    super(typeId, json, isBooking, ctx);
  }

  @Override public final boolean equals(Object obj)
  {
    // The exact-class test means a plain TransportSegment or any further subclass never equals a
    // FlightLeg. super.equals then compares every inherited field before the four own fields are
    // compared.
    if(obj != null && FlightLeg.class == obj.getClass())
    {
      if(!super.equals(obj))
      {
        return false;
      }
      final FlightLeg other = (FlightLeg) obj;
      return Objects.equals(this.operatingCarrier, other.operatingCarrier) &&
        Objects.equals(this.flightNumberText, other.flightNumberText) &&
        Objects.equals(this.boardingGate, other.boardingGate) &&
        Objects.equals(this.baggageInfo, other.baggageInfo);
    }
    return false;
  }

  @Override public final int hashCode()
  {
    return Objects.hash(super.hashCode(), operatingCarrier, flightNumberText, boardingGate, baggageInfo);
  }

}
