/*
 * Loads airline rows for a search box in the background and returns a list of AirlineItem built
 * from one database cursor. Blank input lists only the rows flagged recent, sorted by name. Any
 * other text builds a three-tier union query, and each tier is tagged by a constant filter column
 * and sorted within its tier. Each cursor row is copied into a new item, and the cursor is closed
 * on both the normal path and the failing path.
 */
package airline;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;

import app.airline.AirlineItem;

import format.SqlFormatter;
import app.task2.ContextTaskViewModel;

import util.AppUtils;

public final class AirlineLoader extends ContextTaskViewModel {
    public AirlineLoader(Application application) {
        super(application);
    }

    @Override
    public final Object computeInBackground(Context context, Object input) {
        // Input must be a String or null; any other type fails at this cast.
        String val = (String) input;
        TripDatabase DAO = DatabaseAccessor.getInstance(context);
        ArrayList l = new ArrayList<>();
        Cursor c;
        // Blank input skips matching entirely and shows the recent list, so an empty search box
        // never runs the LIKE queries.
        if (AppUtils.isBlank(val)) {
            String sql = "SELECT ZAIRLINECOMPANIES.rowid as _id  , ZAIRLINECOMPANIES.ZIATA as IATA  , ZAIRLINECOMPANIES.ZAIRLINENAME as AIRLINE_NAME  FROM ZAIRLINECOMPANIES  WHERE ZAIRLINECOMPANIES.ZRECENT = 1  order by  ZAIRLINECOMPANIES.ZAIRLINENAME asc";
            c = DAO.rawQuery(sql, null); // read-only SQL, no args
        } else {
            // Quotes are doubled so the search text cannot break out of the LIKE literals
            String pattern = val.replace("'", "''");
            // Tier 1 keeps airlines whose IATA code starts with the text and tags them filter 1.
            // Tiers 2 and 3 below exclude those IATA-prefix matches, test the airline name
            // instead, and are tagged 2 and 3.
            String iataQuery = android.support.v4.media.a_2.r("SELECT  ZAIRLINECOMPANIES.rowid  as _id, ZAIRLINECOMPANIES.ZIATA as IATA , ZAIRLINECOMPANIES.ZAIRLINENAME as AIRLINE_NAME, 1 as filter  FROM ZAIRLINECOMPANIES  WHERE ZAIRLINECOMPANIES.ZIATA like '",
                    pattern, "%'  order by  ZAIRLINECOMPANIES.ZIATA asc");
            String namePrefixQuery = android.support.v4.media.a_2.s(pattern, "%'  order by  ZAIRLINECOMPANIES.ZAIRLINENAME asc",
                    SqlFormatter.builder("SELECT  ZAIRLINECOMPANIES.rowid  as _id, ZAIRLINECOMPANIES.ZIATA as IATA, ZAIRLINECOMPANIES.ZAIRLINENAME as AIRLINE_NAME, 2 as filter  FROM ZAIRLINECOMPANIES  WHERE ZAIRLINECOMPANIES.ZIATA not like '",
                    pattern, "%'  AND ZAIRLINECOMPANIES.ZAIRLINENAME like '", pattern,
                    "%'  AND ZAIRLINECOMPANIES.ZAIRLINENAME like '%"));
            String nameContainsQuery = android.support.v4.media.a_2.s(pattern, "%'  order by  ZAIRLINECOMPANIES.ZAIRLINENAME asc",
                    SqlFormatter.builder("SELECT  ZAIRLINECOMPANIES.rowid  as _id, ZAIRLINECOMPANIES.ZIATA as IATA , ZAIRLINECOMPANIES.ZAIRLINENAME as AIRLINE_NAME , 3 as filter FROM ZAIRLINECOMPANIES  WHERE ZAIRLINECOMPANIES.ZIATA not like '",
                    pattern, "%'  AND ZAIRLINECOMPANIES.ZAIRLINENAME like '%", pattern,
                    "%'  AND ZAIRLINECOMPANIES.ZAIRLINENAME not like '"));
            // The outer ORDER BY decides the final order. Example, for text "lu": rows tagged 1
            // come first, ordered by IATA; rows tagged 2 and then 3 follow, each ordered by name.
            // SQLite LIKE ignores ASCII case by default.
            String finalSql = SqlFormatter.builder("SELECT * FROM (  SELECT * FROM ( ", iataQuery, " )  union  SELECT * FROM ( ", namePrefixQuery,
                    " )  union  SELECT * FROM ( ").append(nameContainsQuery)
                    .append("))  order by  filter, CASE WHEN filter=1 THEN IATA else AIRLINE_NAME end ").toString();
            c = DAO.rawQuery(finalSql, null);
        }
        try {
            // The null check ends the loop at once when no cursor came back. moveToNext returning
            // false after the last row breaks out.
            while (c != null) {
                if (!c.moveToNext()) {
                    break;
                }
                int _id = com.bumptech.glide.g_2.H("_id", c);
                String airlineIata = com.bumptech.glide.g_2.L("IATA", c);
                String airlineName = com.bumptech.glide.g_2.L("AIRLINE_NAME", c);
                AirlineItem ai = new AirlineItem();
                ai.name = airlineName;
                ai.iata = airlineIata;
                // code and iata both take the IATA column value.
                ai.code = airlineIata;
                ai.id = _id;
                l.add(ai);
            }
        } catch (Throwable th) {
            try {
                c.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        // On the normal path the cursor is closed after all rows were read; a null cursor yields
        // an empty list.
        if (c != null) {
            c.close();
        }
        return l;
    }
}
