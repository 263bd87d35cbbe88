/*
 * Alert dialog of transport actions (Email, Message, Add to calendar), plus the helpers that turn
 * a leg's JSON into a calendar event or a share intent. showAlert creates and shows it, and taps
 * go to a DialogActionClickListener that holds this fragment. addToCalendar and shareFlightDetails
 * both take a type string and the leg's JSONObject. Both get their body text from
 * buildFlightDetails, which writes HTML and can convert it to plain text.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import org.json.JSONObject;

import accessibility.AccessibilityActionArgs;



import app.util3.AppUtils;
import v3.TripUtils;

import java.time.OffsetDateTime;

public class TransportDetailsDialog extends AlertDialogFragment {
    /**
     * The arguments hold the message under mess, is_flight set to true and -111 under
     * facebook-session. The class name is used as the fragment tag.
     */
    public static void showAlert(FragmentManager manager, String message) {
        TransportDetailsDialog prf = new TransportDetailsDialog();
        prf.setStyle(STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        Bundle bun = new Bundle();
        bun.putInt("facebook-session", -111);
        bun.putString("mess", message);
        bun.putBoolean("is_flight", true);
        prf.setArguments(bun);
        prf.show(manager, TransportDetailsDialog.class.toString());
    }

    @Override
    public final androidx.appcompat.app.AlertDialog createAlertDialog() {
        app.state2.AlertDialogBuilder b = new app.state2.AlertDialogBuilder(getActivity(), R.style.MtripAlertDialogStyle);
        // Three fixed entries that, unlike ShareOptionsDialog, do not depend on any data.
        final CharSequence[] items = new CharSequence[]{
                getString(R.string.Email),
                getString(R.string.Message),
                getString(R.string.Add_to_calendar)
        };
        DialogActionClickListener listener = new DialogActionClickListener(TransportDetailsDialog.this, 3);
        app.state2.AlertParams params = b.params;
        params.items = items;
        params.onClickListener = listener;

        androidx.appcompat.app.AlertDialog ad = b.create();
        ad.setOnShowListener(new DialogShowListener(TransportDetailsDialog.this, ad, 3));
        return ad;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bun = getArguments();
        if (bun != null) {
            bun.getBoolean("is_flight", false);
        }
    }

    /**
     * Opens the calendar editor with ACTION_EDIT on Events.CONTENT_URI, prefilled from the leg.
     * Begin and end come from departure and arrival, with time zones from each airport's
     * time_zone_region_name. It also fills a title that depends on the type, the plain-text
     * details, the departure airport as location, and busy availability.
     */
    public final void addToCalendar(String type, JSONObject flight) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        OffsetDateTime date = TripUtils.parseOffsetDateTime(flight.optString("departure"));
        OffsetDateTime adate = TripUtils.parseOffsetDateTime(flight.optString("arrival"));
        // A time that is missing or fails to parse leaves its extras unset. Exceptions thrown
        // while converting or reading the airport are caught and ignored, so the intent still
        // starts.
        if (date != null) {
            try {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, app.dispatch3.AppUtils.toEpochMillis(date));
                JSONObject airp = flight.optJSONObject("transport_departure_airport");
                if (airp != null) {
                    String region = airp.optString("time_zone_region_name");
                    if (!AppUtils.isBlank(region)) {
                        intent.putExtra(Events.EVENT_TIMEZONE, region);
                    }
                }
            } catch (Exception e) {
            }
        }
        if (adate != null) {
            try {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, app.dispatch3.AppUtils.toEpochMillis(adate));
                JSONObject airp = flight.optJSONObject("transport_arrival_airport");
                if (airp != null) {
                    String region = airp.optString("time_zone_region_name");
                    if (!AppUtils.isBlank(region)) {
                        intent.putExtra(Events.EVENT_END_TIMEZONE, region);
                    }
                }
            } catch (Exception e) {
            }
        }
        // Types are matched ignoring case. Plane gives Flight_to plus city and number, cruise_type
        // uses the leg's name, and any other type gives Transportation_to plus city and number.
        if ("Plane".equalsIgnoreCase(type)) {
            String title = getString(R.string.Flight_to) + " " + flight.optString("arrival_city")
                    + ": " + flight.optString("transport_number");
            intent.putExtra(CalendarContract.Events.TITLE, title);
        }else if ("cruise_type".equalsIgnoreCase(type)) {
            String title = flight.optString("name");
            intent.putExtra(CalendarContract.Events.TITLE, title);
        } else {
            String title = getString(R.string.Transportation_to) + " " + flight.optString("arrival_city")
                    + ": " + flight.optString("transport_number");
            intent.putExtra(CalendarContract.Events.TITLE, title);
        }

        // The description calls buildFlightDetails with cancelHTML true, so the calendar receives
        // plain text with newlines.
        intent.setData(Events.CONTENT_URI)
                .putExtra(Events.DESCRIPTION, buildFlightDetails(flight, true))
                .putExtra(Events.EVENT_LOCATION, flight.optString("departure_airport"))
                .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
        startActivity(intent);
    }

    /**
     * Example: wrapBold("PARIS", false) returns <strong>PARIS</strong>, while wrapBold("PARIS",
     * true) returns PARIS unchanged.
     */
    public static String wrapBold(String input, boolean cancelHTML) {
        return cancelHTML ? input : "<strong>" + input + "</strong>";
    }

    /**
     * Builds the text with <br> separators. It starts with carrier and number. A departure block
     * follows: label, upper-cased city, airport, terminal with the type's prefix, gate, then a
     * date line. An arrival block of the same shape and a Sent via line with the app name close
     * it.
     */
    public final String buildFlightDetails(JSONObject flight, boolean cancelHTML) {
        String type = flight.optString("transport_type");
        String n = flight.optString("airline_company") + " " + flight.optString("transport_number");
        n += "<br>";
        // A cruise puts the bold embarkation label on its own line above the city; other types put
        // From on the same line as the city.
        if ("cruise_type".equalsIgnoreCase(type)) {
            n += wrapBold(getString(R.string.button_text_embarkation), cancelHTML) + "<br>";
        }
        else {
            n += getString(R.string.From);
        }
        // org.json's optString returns an empty string for a missing key, so toUpperCase is never
        // called on null here.
        n += " " + wrapBold(flight.optString("departure_city").toUpperCase(), cancelHTML);
        String airport = flight.optString("departure_airport");
        if (!AppUtils.isBlank(airport)) {
            n += "<br>" + airport;
        }
        String terminal = flight.optString("departure_terminal");
        Context ctx = getContext();
        // The terminal prefix is worked out once from the type and reused for the arrival
        // terminal.
        String prefix = AppUtils.getTerminalPrefix(ctx, type);
        if (!AppUtils.isBlank(terminal)) {
            n += " - " + prefix + terminal;
        }
        String gate = flight.optString("estimated_departure_gate");
        if (!AppUtils.isBlank(gate)) {
            n += " - " + getString(R.string.Gate) + " " + gate;
        }
        // The date line appears only when the departure string yields epoch seconds that convert
        // to an OffsetDateTime. It is formatted with the context's long-date and time formatters.
        OffsetDateTime date = TripUtils.epochSecondsToOffset(TripUtils.parseInstantEpochSeconds(flight.optString("departure")));
        if (date != null) {
            n += "<br>" + wrapBold(date.format(AppUtils.getLongDateFormatter(ctx)), cancelHTML)
                    + " " + getString(R.string.at)
                    + " " + wrapBold(date.format(AppUtils.getTimeFormatter(ctx)), cancelHTML);
        }

        // A blank line separates the departure and arrival blocks.
        n += "<br><br>";
        if ("cruise_type".equalsIgnoreCase(type)) {
            n += wrapBold(getString(R.string.button_text_disembarkation), cancelHTML) + "<br>";
        }
        else {
            n += getString(R.string.To);
        }
        n += " " + wrapBold(flight.optString("arrival_city").toUpperCase(), cancelHTML);
        airport = flight.optString("arrival_airport");
        if (!AppUtils.isBlank(airport)) {
            n += "<br>" + airport;
        }
        terminal = flight.optString("arrival_terminal");
        if (!AppUtils.isBlank(terminal)) {
            n += " - " + prefix + terminal;
        }
        gate = flight.optString("estimated_arrival_gate");
        if (!AppUtils.isBlank(gate)) {
            n += " - " + getString(R.string.Gate) + " " + gate;
        }
        date = TripUtils.epochSecondsToOffset(TripUtils.parseInstantEpochSeconds(flight.optString("arrival")));
        if (date != null) {
            n += "<br>" + wrapBold(date.format(AppUtils.getLongDateFormatter(ctx)), cancelHTML)
                    + " " + getString(R.string.at)
                    + " " + wrapBold(date.format(AppUtils.getTimeFormatter(ctx)), cancelHTML);
        }

        n += "<br><br>" + getString(R.string.Sent_via) + " " + ctx.getString(R.string.app_icon_name);
        String seatReservation ="";
        if (!AppUtils.isBlank(seatReservation)) {
            n += "<br>" + seatReservation;
        }
        // In plain-text mode every <br> becomes a newline, and no strong tags exist to remove
        // because wrapBold left the text bare. For example, "AF 123<br>From PARIS" turns into two
        // lines.
        if (cancelHTML) {
            n = n.replaceAll("<br>", "\n");
        }
        return n;
    }

    /**
     * Shares the summary as text/html through ACTION_SEND, with the body converted to a Spanned.
     * The body is a greeting and intro naming the capitalized arrival city (for cruises, the
     * cruise intro and the capitalized name), followed by the HTML details. The subject follows
     * the calendar title split, except cruises use name, arrival city and number.
     */
    public final void shareFlightDetails(String type, JSONObject flight) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        String shareMessage = getString(R.string.Hello) + ",<br><br>" + getString(R.string.Please_find_below_my_flight_details_to) + " " + AppUtils.capitalizeFirst(flight.optString("arrival_city"));
        if ("Plane".equalsIgnoreCase(type)) {
            intent.putExtra(Intent.EXTRA_TEXT, AppUtils.htmlToSpanned(shareMessage + "<br><br>" + buildFlightDetails(flight, false)));
            String subject = getString(R.string.Flight_to) + " " + flight.optString("arrival_city") + ": " + flight.optString("transport_number");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        } else if ("cruise_type".equalsIgnoreCase(type)) {
            intent.putExtra(Intent.EXTRA_TEXT, AppUtils.htmlToSpanned(getString(R.string.Hello) + ",<br><br>" + getString(R.string.Please_find_below_my_cruise_details__) + " <br> "+ AppUtils.capitalizeFirst(flight.optString("name")) +"<br><br>" + buildFlightDetails(flight, false)));
            String subject = flight.optString("name") + " " + flight.optString("arrival_city") + ": " + flight.optString("transport_number");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, AppUtils.htmlToSpanned(shareMessage + "<br><br>" + buildFlightDetails(flight, false)));
            String subject = getString(R.string.Transportation_to) + " " + flight.optString("arrival_city") + ": " + flight.optString("transport_number");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        AccessibilityActionArgs.startIntent(intent, getActivity());
    }
}
