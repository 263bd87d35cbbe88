/*
 * Holds SQL returning at most one active, visible, favourite place key from the selected guide's
 * city.
 */
package app.query;

import app.database.DatabaseAccessor;

public abstract class GuideQueries {
    public static final String activePoiSql = (" SELECT ZPOI.Z_PK FROM zguide " + DatabaseAccessor.joinGuideCity() + (" left join zpoi on zpoi.zcity=city.zidmtrip " + " WHERE " + " zguide.zisselected=1 " + " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 and ZPOI.zfavorite=1 LIMIT 1"));
}
