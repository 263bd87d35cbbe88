/*
 * Lists the POIs of the main trip that are reviewable and still lack a user review, as
 * IdentifiedItems holding the row id and a translated name, sorted by that name. The query walks
 * from the trip-role relation through voyage, trip and visit to the POI. It then joins the user
 * review and city through helper-built fragments, and finally guide, language configuration and
 * translation. A query failure yields the items read so far.
 */
package app.review2;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import item.IdentifiedItem;
import app.task2.ContextTaskViewModel;
import app.util.AppHelpers;

import com.bumptech.glide.g_2;

import java.util.ArrayList;

public final class PoiListLoader extends ContextTaskViewModel {


    public PoiListLoader(Application application) {
        super(application);
    }

    @Override
    public final Object computeInBackground(Context context, Object input) {
        // The input is unused; this loader takes no parameters.
        Void param = (Void) input;
        ArrayList list = new ArrayList();
        try {
            DatabaseAccessor accessor = TripDatabase.getInstance(context);
            // If any language row has ZUSERLANGUAGE=1, translations come in that language,
            // otherwise in the guide's default language. coalesce falls back to the POI's own name
            // when no translation matches. group by _id reduces rows repeated by several visits or
            // translations to one per POI. The where clause treats null and empty review text
            // alike and also drops reviews with a positive shared id.
            Cursor cursor = accessor.rawQuery2("select ZPOI.Z_PK as _id, coalesce(POITRANSLATION.zname,zpoi.zname) as ZA_ZNAME_TRADUCTION FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ztrip on ztrip.zidshare=zvoyage.zmaintrip  left join zvisit on zvisit.ztrip=ztrip.z_pk  left join zpoi on zpoi.zidshare=zvisit.zpoiidshare and zpoi.zidmtrip=zvisit.zpoi  and zpoi.ZIDLOCAL=zvisit.ZPOIIDLOCAL "
                    + AppHelpers.buildUserReviewJoin(accessor.context) + DatabaseAccessor.joinPoiCity()
                    + " left join zguide on city.zguide=zguide.zidmtrip  left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF  and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  left join ZLANGUAGE LANGUAGE on case  when  (select ZUSERLANGUAGE  from zlanguage  where ZUSERLANGUAGE=1  limit 1)==1 then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP  end  left join ZTRANSLATION POITRANSLATION on POITRANSLATION.zlanguage=LANGUAGE.ZCODE and POITRANSLATION.ZMODELTYPE='poi' and (ZPOI.ZIDMTRIP = POITRANSLATION.ZMODELID or ZPOI.ZIDshare = POITRANSLATION.ZMODELIDshare)  where  ZTI_TRIPROLE_RELATION.zismain=1  and ZPOI.zreviewable=1 and ifnull(zUserReview.ztext,'')==''  and ifnull(ZUSERREVIEW.zidshare,0) <=0   group by _id  order by ZA_ZNAME_TRADUCTION",
                    null);
            // A null cursor skips the loop and returns an empty list. Otherwise the loop stops
            // when moveToNext finds no more rows.
            while (cursor != null) {
                try {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    IdentifiedItem poi = new IdentifiedItem();
                    poi.itemId = -1;
                    poi.itemId = g_2.H("_id", cursor);
                    poi.identifier = g_2.L("ZA_ZNAME_TRADUCTION", cursor);
                    list.add(poi);
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            // Closed here only after every row has been read.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            // a failed query yields the items read so far
        }
        return list;
    }
}
