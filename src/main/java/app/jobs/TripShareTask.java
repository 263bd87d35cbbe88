/*
 * Builds and launches an Android share intent that describes the user's main trip. doInBackground
 * reads the trip's destinations, dates and public URL, writes a subject and a body, and appends
 * the current travel group's name and website. The body is plain text or HTML depending on
 * plainText. The result is a text/plain send, a mailto send or a text/html send intent.
 * onPostExecute starts that intent unless the activity is no longer available.
 */
package app.jobs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import accessibility.AccessibilityActionArgs;
import app.parcel.BackgroundTask;
import app.poi2.TravelGroup;
import app.schedule2.WebUtils;
import app.support.TripHelper;
import app.trip.model2.GroupInfo;
import v3.TripUtils;
import app.util3.StringUtils;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.ItemType;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

public final class TripShareTask extends BackgroundTask {

    public final FragmentActivity activity;
    public final boolean emailMode;
    /**
     * When true it overrides emailMode: the plain-text intent is built whatever emailMode holds.
     */
    public final boolean plainText;

    public TripShareTask(FragmentActivity activity, boolean plainText, boolean emailMode) {
        this.plainText = plainText;
        this.activity = activity;
        this.emailMode = emailMode;
    }

    @Override
    public final Object doInBackground() {
        Object result;
        String subject = null;
        String body = "";
        boolean plainText = this.plainText;
        DatabaseAccessor accessor = TripDatabase.getInstance(activity.getApplicationContext());

        // The inner query takes main trip-role rows (zismain=1), one per guide name, newest start
        // date first. The outer aggregate has no GROUP BY, so it returns a single row that joins
        // all names with commas; the URL and date columns come from one of the inner rows.
        try (Cursor cursor = accessor.rawQuery2(" SELECT group_concat(ZTIDES_ZGUIDENAME,',') as ALL_DESTINATION," +
                "ZVOYAGE_ZPUBLIC_URL, ZTI_T_ROLE_ZSTARTDATE, ZTI_T_ROLE_ZENDDATE from (  SELECT  " +
                "ZTI_DESTINATION.zguidename as  ZTIDES_ZGUIDENAME,ZVOYAGE.ZPUBLIC_URL as ZVOYAGE_ZPUBLIC_URL," +
                "ZTI_TRIPROLE_RELATION.ZSTARTDATE as  ZTI_T_ROLE_ZSTARTDATE,ZTI_TRIPROLE_RELATION.ZENDDATE  as  ZTI_T_ROLE_ZENDDATE " +
                "FROM  ZTI_TRIPROLE_RELATION  " +
                "left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                DatabaseAccessor.joinTripRoleRelation(ItemType.DESTINATION) +
                " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  " +
                "WHERE   ZTI_TRIPROLE_RELATION.zismain=1    group by   ZTIDES_ZGUIDENAME " +
                "order by ZTI_TRIPROLE_RELATION.ZSTARTDATE desc  ) ", null)) {
            Context context = accessor.context;
            while (cursor != null && cursor.moveToNext()) {
                // Holds the comma-joined destination list, for example "Paris,Lyon" for two
                // guides; with no main trip it is null, so the subject stays null.
                String destination = g_2.L("ALL_DESTINATION", cursor);
                if (!StringUtils.isBlank(destination)) {
                    DateTimeFormatter formatter = StringUtils.getLocalizedDateFormatter(context);
                    subject = context.getString(R.string.My_trip_to_STRING, destination);
                    context.getString(R.string.My_trip_to_STRING);
                    // The start and end columns are read as epoch seconds and converted to UTC
                    // offset date-times before formatting.
                    OffsetDateTime startDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTI_T_ROLE_ZSTARTDATE", cursor));
                    OffsetDateTime endDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTI_T_ROLE_ZENDDATE", cursor));

                    // Equal start and end dates use the single-day "on" wording, a start date
                    // without an end date uses it too, and any other case drops the dates
                    // altogether.
                    if (startDate != null && endDate != null) {
                        if (startDate.isEqual(endDate))
                            body += context.getString(R.string.I_ll_be_visiting__1_STRING_on__2_STRING, destination, startDate.format(formatter));
                        else
                            body += context.getString(R.string.I_ll_be_visiting__1_STRING_from__2_STRING_to__3_STRING, destination, startDate.format(formatter), endDate.format(formatter));
                    } else if (startDate != null) {
                        body += context.getString(R.string.I_ll_be_visiting__1_STRING_on__2_STRING, destination, startDate.format(formatter));
                    } else {
                        body += context.getString(R.string.I_ll_be_visiting_STRING, destination);
                    }

                }
                String publicUrl = g_2.L("ZVOYAGE_ZPUBLIC_URL", cursor);
                if (!StringUtils.isBlank(publicUrl)) {
                    if (plainText) {
                        // In plain text the URL goes on its own line after a blank line; the HTML
                        // form wraps it in a link inside bold text.
                        body += '\n' + context.getString(R.string.Check_out_my_trip_details_at_tow_points__STRING, "\n\n" + publicUrl);
                    } else {
                        String html = "<b>" + context.getString(R.string.Check_out_my_trip_details_at_tow_points__STRING, WebUtils.link(publicUrl)) + "</b>";
                        body += "<br><br>" + html;
                    }
                }
                // Separates the trip text from the group signature, and is appended even when no
                // destination was found.
                body += plainText ? "\n\n" : "<br><br>";
                // The group is loaded once per cursor row, which with the single-row aggregate
                // means once.
                GroupInfo groupInfo = TravelGroup.loadCurrentGroup(accessor);
                if (groupInfo != null) {
                    if (!StringUtils.isBlank(groupInfo.name)) {
                        body += context.getString(R.string.Sent_via_STRING, groupInfo.name);
                        body += plainText ? '\n' : "<br>";
                    }
                    if (!StringUtils.isBlank(groupInfo.website)) {
                        body += plainText ? groupInfo.website : WebUtils.link(groupInfo.website);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (plainText) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // A plain-text send has no separate subject extra, so a non-blank subject is combined
            // with a blank line ahead of the body.
            intent.putExtra(Intent.EXTRA_TEXT, (!StringUtils.isBlank(subject) ? com.google.android.gms.maps.model.a_2.i(subject, "\n\n") : "") + body);
            result = intent;
        } else if (emailMode) {
            // A mailto URI with an empty address leaves the recipient to the user; the HTML body
            // is converted to styled text for the mail app.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            intent.putExtra(Intent.EXTRA_TEXT, StringUtils.htmlToSpanned(body));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            result = intent;
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_TEXT, StringUtils.htmlToSpanned(body));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            result = intent;
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        // A finished or unavailable activity gets no intent, and the built result is dropped.
        if (TripHelper.isFragmentActivityUnavailable(activity))
            return;
        AccessibilityActionArgs.startIntent((Intent) result, activity);
    }
}
