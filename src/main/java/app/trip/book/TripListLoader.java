/*
 * Background loader for the booking-status filter list. One grouped query over the traveler's trip
 * relations yields a row per booking status and past flag, ordered pending, confirmed, cancelled,
 * then any other status. Each non-blank status becomes a TripItem, checked according to the saved
 * status selection. If any row is past, a Past trips item is appended after the last row. Errors
 * are swallowed, and whatever was built so far is returned.
 */
package app.trip.book;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.task2.ContextTaskViewModel;
import app.util3.AppUtils;
import app.voyage.VoyageDao;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import java.util.ArrayList;

public class TripListLoader extends ContextTaskViewModel {


    public TripListLoader (Application application) {
        super(application);
    }

    @Override
    public final Object computeInBackground (final Context ctx, Object param) {
        ArrayList<TripItem> myList = new ArrayList<>();
        try {
            final String nonExBoxId =VoyageDao.travelerRoleExclusion("ZTI_TRIPROLE_RELATION");
            final String pstTripSqlCond =VoyageDao.timeCutoffSeconds();
            String sql = "select ZVOYAGE.ZBOOKINGSTATUS , ";
            // A relation counts as past when its end date is before the cutoff. SQLite evaluates
            // the comparison to 1 or 0, exposed as ZVOYAGE_ZIS_PAST_TRIP.
            sql += "(  ZTI_TRIPROLE_RELATION.zenddate < " +  pstTripSqlCond+ ")" ;
            sql += " as ZVOYAGE_ZIS_PAST_TRIP from ZTI_TRIPROLE_RELATION ";
            sql += " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID ";
            sql += " where ";
            sql += nonExBoxId;
            // Grouping by status and past flag can return the same status twice, once per flag.
            // The contains check below keeps only the first of these.
            sql += " group by ZVOYAGE.ZBOOKINGSTATUS,ZVOYAGE_ZIS_PAST_TRIP order by ";
            sql += " case " +
                    "WHEN ZVOYAGE.ZBOOKINGSTATUS ='pending' THEN 1 " +
                    "else " +
                    " (case " +
                    "WHEN ZVOYAGE.ZBOOKINGSTATUS ='confirmed' THEN 2 " +
                    "else  (case " +
                    "WHEN ZVOYAGE.ZBOOKINGSTATUS ='cancelled' THEN 3 " +
                    "else 4 " +
                    "end ) " +
                    " end ) " +
                    " end asc ";

            try(final Cursor cursore = TripDatabase.getInstance(ctx).rawQuery2(sql, null)) {
                // "_none_" means no selection has been saved, which makes every status start
                // checked.
                String bookStatUsrSElcted = UserPrefs.getInstance(ctx).getString("BOOK_STAT_USER_SELEC", "_none_");
                boolean addPastTravel = false;
                while (cursore != null && cursore.moveToNext()) {

                    String status = cursore.getString(0);
                    // Otherwise a status is checked when the saved string contains it. For
                    // example, a saved "pending,cancelled" checks pending and cancelled but not
                    // confirmed.
                    boolean checked = "_none_".equalsIgnoreCase(bookStatUsrSElcted)
                            || (!AppUtils.isBlank(bookStatUsrSElcted)
                            && status != null && bookStatUsrSElcted.contains(status) );

                    // The cursor position becomes the id. The raw status is the name used for
                    // equality, and the localized text goes in as ref.
                    TripItem item = new TripItem(
                            cursore.getPosition(),
                            AppUtils.localizeStatus(ctx, status),
                            checked,
                            status,
                            AppUtils.statusSymbol(status),
                            false
                    );

                    // Rows with a null or blank status are dropped.
                    if(!AppUtils.isBlank(status) && !myList.contains(item)){
                        myList.add(item);
                    }

                    // Once one past row has been seen, the flag stays set for the rest of the
                    // loop.
                    if(!addPastTravel) {
                        int isPastTravel = g_2.H("ZVOYAGE_ZIS_PAST_TRIP", cursore);
                        addPastTravel =  isPastTravel == 1;
                    }


                    // Appending only at the last cursor row puts the past item after all the
                    // status items. With 3 rows, for example, it gets id 3.
                    if(addPastTravel && cursore.getPosition() == cursore.getCount()-1){

                        // Its checked state comes from the include-past preference written by
                        // TripListFragment, defaulting to false.
                        boolean includePastTravel= UserPrefs.getInstance(ctx).getBoolean("BOOK_INCLUDE_PAST_TRIP", false);

                        // add the item for past travel
                        TripItem pastItem = new TripItem(cursore.getPosition()+1,
                                ctx.getString(R.string.Past_trips),
                                includePastTravel,
                                null,
                                AppUtils.statusSymbol("pending"),
                                true
                                );

                        myList.add(pastItem);
                    }
                }
            }

        } catch (Exception err) {
        }

        return myList;
    }
}
