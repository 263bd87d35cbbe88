/*
 * Reads, exports and flags the user's locally written POI reviews, which the queries pick out by
 * ZREVIEW.zidmtrip = -1. findReview maps the single row of queryReviewCursor into a Review.
 * collectUnsuggestedReviews turns each not-yet-suggested review in a guide's cities into a JSON
 * object via toJson. markReviewsSuggested then sets the flag on that same set, so calling it after
 * collecting keeps the next collection from repeating entries.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.util3.UserSessionManager;
import v3.TripUtils;
import com.bumptech.glide.g_2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import format.SqlFormatter;

import java.time.OffsetDateTime;

public final class Review {
    public int poiId;
    public String poiName;
    public String text;

    public float rating;
    public OffsetDateTime createdAt;
    public boolean showRating;
    public String title;
    public String localId;
    @Nullable public String language;

    /**
     * @noinspection SpellCheckingInspection
     */
    public static Cursor queryReviewCursor (int poiId, DatabaseAccessor db) {
        StringBuilder sql = new StringBuilder(" SELECT ");
        // The aliases set here are the names findReview passes when reading the row, so renaming
        // one side requires renaming the other.
        SqlFormatter.appendTranslatedColumns(
                "POITRANSLATION.ZNAME",
                "ZPOI.zname",
                "  AS ZREVIEW_ZNAME"
                        + ",ZREVIEW.ZTEXT AS ZREVIEW_ZTEXT"
                        + ",ZUSERRATING.ZRATING AS ZR_ZRATING"
                        + ",ZREVIEW.ZCREATEDAT AS ZCREATEDAT"
                        + ",ZREVIEW.ZIDLOCAL AS ZR_ZIDLOCAL"
                        + ",ZREVIEW.ZLANGUAGE AS ZR_ZLANGUAGE"
                        + ", ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING"
                        + " FROM ZPOI "
                        + " left join zguide ON zguide.zisselected=1 ",
                sql
        );
        sql.append(
                DatabaseAccessor.joinPoiTranslation(
                        "ZPOI.zidmtrip",
                        UserPrefs.getLanguageCode(db.context)
                )
        );

        sql.append(
                " LEFT JOIN ZREVIEW ON  ZREVIEW.ZPOI = ZPOI"
                        + ".ZIDMTRIP and ZREVIEW.ZPOIIDSHARE=ZPOI.ZIDSHARE  and ZREVIEW.ZPOIIDLOCAL"
                        + "=ZPOI.ZIDLOCAL  and ZREVIEW.zidmtrip=-1"
                        + " LEFT JOIN ZUSERRATING ON "
                        + "ZUSERRATING.ZPOI=ZPOI.Z_PK "
                        + " LEFT JOIN ZSUBJECTCONFITEM ON zpoi.zsubject = ZSUBJECTCONFITEM."
                        + "ZSUBJECT "
                        + " AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF ");

        sql.append(" WHERE ");
        // poiId is an int, so appending it directly needs no quoting.
        sql.append("ZPOI.Z_PK =").append(poiId);
        return db.rawQuery(sql.toString(), null);
    }

    public static JSONArray collectUnsuggestedReviews (
            String currentGuideSku,
            String iphonePoiId,
            DatabaseAccessor db
    ) {
        final JSONArray array = new JSONArray();
        // Each row is a local review (zidmtrip -1) not yet suggested, on a POI with a positive id,
        // in a city whose ZSKU equals currentGuideSku.
        try (
                Cursor cursor = db.queryTable(
                        "ZREVIEW",
                        " LEFT JOIN ZPOI ON zreview.ZPOI=ZPOI.zidmtrip LEFT JOIN zcity ON "
                                + "ZPOI.ZCITY=ZCITY.ZIDMTRIP",
                        new String[] {
                                "ZREVIEW.ztext",
                                "ZREVIEW.zname",
                                "ZPOI.zidmtrip"
                        },
                        " zcity.ZSKU = " + DatabaseAccessor.quote(currentGuideSku)
                                + " AND ZREVIEW.zidmtrip=-1 "
                                + " AND zreview.zalreadysuggested=0 "
                                + " AND ZPOI.zidmtrip>0",
                        null, null
                )) {
            Context context = db.context;
            // Loaded once before the loop, so every entry gets this same displayName as its name.
            PoiDisplayName mPoiName = UserSessionManager
                    .getInstance(context).loadUserFromPrefs(context);
            while (cursor != null && cursor.moveToNext()) {
                try {
                    Review e = new Review();
                    e.text = cursor.getString(0);
                    e.poiName = mPoiName.displayName;
                    e.poiId = cursor.getInt(2);
                    // toJson returns a string, which is parsed back into an object before being
                    // added to the array; a JSONException skips just that row.
                    final JSONObject json = new JSONObject(e.toJson(iphonePoiId));
                    array.put(json);
                } catch (JSONException ignore) {
                }
            }
        } catch (Exception ignored) {
        }
        // Failures outside a single row end the collection, and the entries gathered so far are
        // returned, possibly none.
        return array;
    }

    @Nullable
    public static Review findReview (int poiId, TripDatabase db) {
        // The cursor closes through try-with-resources; when there is no row or any Throwable is
        // thrown, the result is null.
        try (Cursor c = queryReviewCursor(poiId, db)) {
            if (c != null && c.moveToFirst()) {
                final Review review = new Review();
                review.title = g_2.L(
                        "ZREVIEW_ZNAME",
                        c
                );
                review.text = g_2.L(
                        "ZREVIEW_ZTEXT",
                        c
                );
                review.rating = g_2.G(
                        "ZR_ZRATING",
                        c
                );
                review.createdAt = TripUtils.epochSecondsToOffsetUtc(
                        g_2.I("ZCREATEDAT", c)
                );
                review.localId = g_2.L(
                        "ZR_ZIDLOCAL",
                        c
                );
                review.language = g_2.L(
                        "ZR_ZLANGUAGE",
                        c
                );
                review.showRating = g_2.z(c);
                return review;
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static void markReviewsSuggested (String guideId, DatabaseAccessor db) {
        ContentValues values = new ContentValues();
        values.put("zalreadysuggested", "1");
        // Uses the same filters as collectUnsuggestedReviews, with guideId matched against
        // zcity.ZSKU, and sets zalreadysuggested to 1 on the matching rows.
        db.updateRows(
                "ZREVIEW",
                "zreview.zidmtrip=-1 AND zreview.zalreadysuggested=0 "
                        + " AND zreview.ZPOI IN ( SELECT ZPOI.ZIDMTRIP FROM ZREVIEW LEFT JOIN "
                        + "ZPOI ON zreview.ZPOI=ZPOI.zidmtrip LEFT JOIN zcity ON "
                        + "ZPOI.ZCITY=ZCITY.ZIDMTRIP WHERE ZPOI.ZIDMTRIP>0 AND zcity"
                        + ".ZSKU =" + DatabaseAccessor.quote(guideId) + ")",
                values,
                null);
    }

    /**
     * Any JSONException from put is rethrown as IllegalStateException rather than returning a
     * partial object.
     */
    public String toJson (String iphonePoiId) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("poi_id", poiId);
            jObject.put("name", poiName);
            jObject.put("text", text);
            jObject.put("iphone_poi_id", iphonePoiId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return jObject.toString();
    }
}
