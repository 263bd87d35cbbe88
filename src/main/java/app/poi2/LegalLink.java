/*
 * Loads the terms-and-conditions links and the privacy-policy links of the app-type guide for the
 * user's language. loadLegalLinks runs queryLegal once for each link type. When a type finds
 * nothing and the language is not English, it retries that type in English, then returns the terms
 * rows followed by the privacy rows. queryLegal builds the SQL, turns each row into a LegalLink
 * and swallows any failure.
 */
package app.poi2;

import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.prefs.UserPrefs;

import java.util.ArrayList;

public final class LegalLink extends app.sync.db.LegalLink {

    public LegalLink(
        int tripId, String language, String type, String link)
    {
        super(tripId, language, type, link);
    }


    public static ArrayList<LegalLink> loadLegalLinks(TripDatabase db)
    {
        // The code is wrapped in single quotes here because queryLegal pastes its first argument
        // into the SQL as it stands.
        final String lang = UserPrefs.getLanguageCode(db.context);
        ArrayList<LegalLink> terms =
            queryLegal("'" + lang + "'", "terms_conditions", db);

        // Each type falls back on its own, so a user language with privacy rows but no terms
        // yields English terms plus privacy links in that language. equalsIgnoreCase stops a
        // second, identical query when the language is already English in any case.
        if (terms.isEmpty() && ! "en".equalsIgnoreCase(lang)) {
            terms = queryLegal("'en'", "terms_conditions", db);
        }
        ArrayList<LegalLink> privacy =
            queryLegal("'" + lang + "'", "privacy_policy", db);

        if (privacy.isEmpty() && ! "en".equalsIgnoreCase(lang)) {
            privacy = queryLegal("'en'", "privacy_policy", db);
        }
        // Terms come before privacy links, and addAll merges no duplicates between the two lists.
        final ArrayList<LegalLink> result = new ArrayList<>();
        result.addAll(terms);
        result.addAll(privacy);
        return result;
    }


    /**
     * The language code arrives already quoted, but the model type arrives bare, because the SQL
     * adds quotes only around modelType.
     */
    public static ArrayList<LegalLink> queryLegal(
        String langCodeInQuotes, String modelType, DatabaseAccessor accessor)
    {
        final ArrayList<LegalLink> result = new ArrayList<>();

        // Only app-type guides with a matching zlegal row pass the where clause, and group by
        // zlegal.zlink keeps one row per distinct link. The four selected columns come in the
        // constructor's order: trip id, language, model type, link.
        try (Cursor cursor = accessor.rawQuery2("select"
            + " zguide.zidmtrip,zlegal.zlanguage ,zlegal.zmodeltype ,zlegal.zlink from zguide "
            // Resolves the language of the app guide (user language or configured default).
            + " left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 "
            + " LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE "
            + " or  ZLANGUAGECONFITEM.ZLANGUAGE is null "
            + " AND LANGUAGEDEFAULT.ZIDMTRIP = ( "
            + " select ZLANGUAGECONFITEM.ZLANGUAGE "
            + " from ZLANGUAGECONFITEM "
            + " where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 "
            + " AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF "
            + " from zguide "
            + " where  zguide.zguidetype = 'app' "
            + " limit 1 "
            + " ) "
            + " limit 1 ) "
            + " left join ZLANGUAGE LANGUAGE ON case when "
            + " ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE "
            + " ul.ZUSERLANGUAGE = 1 "
            + " AND ul. zcode == ( "
            + " SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM "
            + " LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE "
            + " WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1 "
            + " ) ==1 "
            + " then LANGUAGE.ZUSERLANGUAGE =1 "
            + " else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end "
            + " left join zlegal on zguide.zidmtrip=zlegal.zmodelid "
            + " and zlegal.zlanguage=" + langCodeInQuotes
            + " and  zlegal.zmodeltype='" + modelType + "' "
            + " where  zguide.zguidetype='app' "
            + " and zlegal.z_pk not null "
            + " group by zlegal.zlink ", null)) {

            while (cursor != null && cursor.moveToNext()) {
                result.add(new LegalLink(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3)));
            }
        }
        catch (Throwable ignored) {
        }
        // A null cursor or any Throwable, from the query or while reading, still returns the rows
        // read so far, possibly none.
        return result;
    }
}
