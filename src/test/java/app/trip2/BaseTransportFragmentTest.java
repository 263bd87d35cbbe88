/*
 * Checks BaseTransportFragment's static helpers on hand-written transport JSON. They cover whether
 * both ends of a leg are the same, the localised duration text, plane detection, the choice of
 * coordinates, and binding the transport-number row. Each test builds its own JSON, and
 * Robolectric only supplies the Context used for strings and views.
 */
package app.trip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.globus.avalon.guides.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The static rules the segment details screens apply to a transport's JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseTransportFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * org.json accepts unquoted keys and single-quoted values, which keeps the fixtures short.
     */
    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    @Test
    public void sameEndpointsNeedsEqualTimesEqualEstimatesAndEqualTimeFlags() throws Exception {
        // An empty object counts as same endpoints, since every compared field is equally absent
        // on both sides.
        assertTrue(BaseTransportFragment.isSameEndpoints(json("{}")));
        assertTrue(BaseTransportFragment.isSameEndpoints(json(
                "{departure:'2024-05-01T10:00:00Z',arrival:'2024-05-01T10:00:00Z',departure_has_time:true,arrival_has_time:true}")));
        assertFalse(BaseTransportFragment.isSameEndpoints(json(
                "{departure:'2024-05-01T10:00:00Z',arrival:'2024-05-01T12:00:00Z'}")));
        // Equal departure and arrival are not enough: differing estimated times make the ends
        // differ.
        assertFalse(BaseTransportFragment.isSameEndpoints(json(
                "{departure:'d',arrival:'d',estimated_departure:'e1',estimated_arrival:'e2'}")));
        // Differing has_time flags also make the ends differ, even when the times are equal.
        assertFalse(BaseTransportFragment.isSameEndpoints(json(
                "{departure:'d',arrival:'d',departure_has_time:true,arrival_has_time:false}")));
    }

    @Test
    public void durationIsShownOnlyWhenBothEndsAgreeOnHavingATime() throws Exception {
        // 5400 seconds are 1 h 30 min. The expected text joins the numbers with the app's own unit
        // strings, so it holds in any locale.
        String expected = "1" + ctx.getString(R.string.tr_jt_PeriodFormat_hour) + " 30"
                + ctx.getString(R.string.tr_jt_PeriodFormat_minute);
        assertEquals(expected, BaseTransportFragment.getDurationText(false,
                json("{transport_duration:5400,departure_has_time:true,arrival_has_time:true}"), ctx));
        // Both has_time flags missing counts as agreeing, so the duration is still shown.
        assertEquals(expected, BaseTransportFragment.getDurationText(false,
                json("{transport_duration:5400}"), ctx));
        // Only one end having a time gives an empty text, and so does a zero duration on the next
        // check.
        assertEquals("", BaseTransportFragment.getDurationText(false,
                json("{transport_duration:5400,departure_has_time:true}"), ctx));
        assertEquals("", BaseTransportFragment.getDurationText(false,
                json("{transport_duration:0,departure_has_time:true,arrival_has_time:true}"), ctx));
    }

    @Test
    public void travellerDurationUsesBothUtcOffsetsAndNeedsThemUnderADay() throws Exception {
        String hour = ctx.getString(R.string.tr_jt_PeriodFormat_hour);
        // The expected 3 h 30 is the 2 h 30 between the two instants plus the one hour between
        // departure offset 1 and arrival offset 0.
        JSONObject leg = json("{departure:'2024-05-01T10:00:00Z',arrival:'2024-05-01T12:30:00Z',"
                + "departure_has_time:true,arrival_has_time:true,departure_utc_offset:1,arrival_utc_offset:0}");
        assertEquals("3" + hour + " 30" + ctx.getString(R.string.tr_jt_PeriodFormat_minute),
                BaseTransportFragment.getDurationText(true, leg, ctx));
        leg.remove("arrival_utc_offset");
        // Without the arrival offset the traveller duration cannot be worked out, so the text is
        // empty.
        assertEquals("", BaseTransportFragment.getDurationText(true, leg, ctx));
    }

    @Test
    public void airChartersCountAsPlanesIgnoringCase() throws Exception {
        // Charter kinds count as planes whatever their case, including helicopters and private
        // flights. Ground types and an empty type do not.
        for (String type : new String[] {"Plane", "plane", "Helicopter", "private flight", "SEA PLANE"}) {
            assertTrue(type, BaseTransportFragment.isPlane(new JSONObject().put("transport_type", type)));
        }
        for (String type : new String[] {"Train", "Transfer", "Car", ""}) {
            assertFalse(type, BaseTransportFragment.isPlane(new JSONObject().put("transport_type", type)));
        }
        // A plain plane is a plane but not an air charter.
        assertFalse(BaseTransportFragment.isAirCharter(json("{transport_type:'Plane'}")));
    }

    @Test
    public void airportCoordinatesWinOverFlatOnesOnlyWhenValid() throws Exception {
        JSONObject leg = json("{arrival_lat:1.5,arrival_lng:2.5,departure_lat:3.5,departure_lng:4.5,"
                + "transport_arrival_airport:{latitude:48.1,longitude:11.6},"
                + "transport_departure_airport:{latitude:0,longitude:0}}");
        // The arrival airport has non-zero nested coordinates, so they take precedence over the
        // flat 1.5 and 2.5.
        assertEquals(48.1, BaseTransportFragment.arrivalLatLng(leg).getLatitude(), 1e-9);
        assertEquals(11.6, BaseTransportFragment.arrivalLatLng(leg).getLongitude(), 1e-9);
        // The departure airport's 0,0 is rejected, so the flat departure fields 3.5 and 4.5 are
        // used.
        assertEquals(3.5, BaseTransportFragment.departureLatLng(leg).getLatitude(), 1e-9);
        assertEquals(4.5, BaseTransportFragment.departureLatLng(leg).getLongitude(), 1e-9);
        // a missing nested coordinate falls back to the flat fields too
        leg.put("transport_departure_airport", json("{longitude:7}"));
        assertEquals(3.5, BaseTransportFragment.departureLatLng(leg).getLatitude(), 1e-9);
        // With no coordinates at all the latitude is -500, which lies outside the valid -90 to 90
        // range.
        assertEquals(-500, BaseTransportFragment.arrivalLatLng(json("{}")).getLatitude(), 1e-9);
    }

    @Test
    public void transportNumberRowShowsOnlyANonBlankNumber() throws Exception {
        FrameLayout parent = new FrameLayout(ctx);
        FrameLayout row = new FrameLayout(ctx);
        // The row and value views carry the ids that bindTransportNumber looks up under the
        // parent.
        row.setId(R.id.transportNumberContainer);
        TextView number = new TextView(ctx);
        number.setId(R.id.transportNumberValueTV);
        row.addView(number);
        parent.addView(row);

        assertTrue(BaseTransportFragment.bindTransportNumber(parent, json("{transport_number:'XY 123'}")));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("XY 123", number.getText().toString());

        // A number of only spaces counts as blank: the method returns false and hides the row. A
        // missing number also returns false.
        assertFalse(BaseTransportFragment.bindTransportNumber(parent, json("{transport_number:'  '}")));
        assertEquals(View.GONE, row.getVisibility());
        assertFalse(BaseTransportFragment.bindTransportNumber(parent, json("{}")));
    }
}
