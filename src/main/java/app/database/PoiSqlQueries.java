/*
 * Builds SQL text for a SQLite database whose tables carry Z-prefixed names. It supplies
 * select-list column arrays, localized-name expressions, a distance expression and ORDER BY
 * clauses chosen by a sort key. The arrays are meant to be joined into one select list with
 * joinColumns or joinColumnGroups, optionally after appendDistanceColumn adds a distance column,
 * and followed by a clause from buildOrderBy. The fragments refer to joined tables by alias, such
 * as POITRANSLATION, CATEGORYTRANSLATION, CITYAREA, ZSUBJECT and ZSUBJECTCONFITEM, so the caller's
 * FROM clause must supply every alias its chosen fragments use. The class holds no instance state:
 * all arrays and order strings are built once, when the class initializes.
 */
package app.database;

import org.slf4j.helpers.k_2;

import app.util3.AppUtils;

/**
 * Column projections, sort ordering, and SQL expressions for POI-related queries.
 */
public abstract class PoiSqlQueries {

    /**
     * Returns a complete ORDER BY clause with surrounding spaces. Only the key "distance" (any
     * case) is handled here, and every other key, null included, goes to orderByForSort. With
     * namesDatabase false the clause names the ZA_ZNAME alias, so the select list must contain
     * poiNameColumn or an equal alias. With namesDatabase true the full localized name expression
     * is written out instead, so that alias is not needed.
     */
    public static String buildOrderBy(String _sort, double latitude, double longitude, boolean withDistance, String unclassified, boolean namesDatabase) {

        if("distance".equalsIgnoreCase(_sort)){
            // The distance term is added only when withDistance is true and isValidCoordinate
            // accepts the pair. Because of the short-circuit, a false withDistance skips the check
            // entirely. The term already ends in "desc ," so it slots in front of the name key;
            // otherwise it is empty and ordering falls back to name only.
            String distanceOrder = withDistance && app.sync.AppUtils.isValidCoordinate(latitude, longitude)
                    ? distanceExpression(latitude, longitude) + " desc ," : "";
            // Fills the %s of orderByDistanceFormat with the distance term or an empty string; the
            // trailing space lets more SQL be appended directly.
            if(namesDatabase){
                return String.format(orderByDistanceFormat, distanceOrder).concat(" ");
            }
            // The CASE gives 0 to rows whose latitude and longitude are both null or 0, so under
            // desc they sort after rows that have a location. Ties are then broken by distance,
            // when present, and by name without regard to case. For example, a row at (0, 0) comes
            // after a row at (48.2, 16.4) whatever their names.
            return (" order by  case when ifnull(ZPOI.ZLATITUDE,0)=0 and ifnull(ZPOI.ZLONGITUDE,0)=0  then 0 else 1 end desc, "
                    + distanceOrder + " ZA_ZNAME COLLATE NOCASE  ").concat(" ");
        }else {
            return orderByForSort(_sort, unclassified, namesDatabase);
        }
    }

    /**
     * Uses the same sort mapping as buildOrderBy but never adds a distance term. The -500
     * coordinates are never checked, since withDistance is false, so a "distance" key yields
     * located rows first and then name order.
     */
    public static String orderByForSortNoLocation(String _sort, String unclassified, boolean namesDatabase) {
        return buildOrderBy(_sort, -500.0d, -500.0d, false, unclassified, namesDatabase);
    }

    /**
     * True for the sort keys "cityArea.name" and "municipality" (any case): their ORDER BY reads the
     * city-area and municipality columns, so the query must select the trip columns.
     */
    public static boolean isCityAreaOrMunicipalitySort(String sort) {
        // A null sort returns false here, because equalsIgnoreCase(null) is false.
        return "cityArea.name".equalsIgnoreCase(sort) || "municipality".equalsIgnoreCase(sort);
    }

    /**
     * Maps a sort key, compared without regard to case, to an ORDER BY clause; unknown or null
     * keys take the final branch. The "cityArea.name" and "municipality" clauses are the same for
     * either namesDatabase value. "municipality" orders only by ZPOI.ZMUNICIPALITY, with null
     * replaced by the unclassified text, so rows in one municipality have no defined order among
     * themselves. For example, unclassified "L'Aquila" becomes the literal 'L''Aquila'.
     */
    public static String orderByForSort(String sort, String unclassified, boolean namesDatabase) {
        if("cityArea.name".equalsIgnoreCase(sort)){
            // Needs the CITYAREATRANSLATION, CITYAREA and POITRANSLATION aliases in the FROM
            // clause. Unlike localizedPoiNameExpression, these coalesces do not apply NULLIF, so
            // an empty translated name '' is used as is rather than falling back to the base name.
            return " order by  coalesce( CITYAREATRANSLATION.ZNAME ,  CITYAREA.zname ) COLLATE NOCASE  asc ,ZPOI.ZFEATURED desc, coalesce( POITRANSLATION.ZNAME ,  ZPOI.zname )  COLLATE NOCASE  asc ";

        } else if("municipality".equalsIgnoreCase(sort)){
            // the fallback text is embedded in a SQL string literal, so quotes are doubled
            return " order by coalesce( ZPOI.ZMUNICIPALITY ,'" + AppUtils.orDefault(unclassified, "").replace("'", "''") + "') COLLATE NOCASE asc ";

        } else if("name".equalsIgnoreCase(sort)){
            // For "name", featured rows come first, then rows by name, ascending by default and
            // without regard to case.
            if(namesDatabase){
                // A precomputed constant that spells out the localized name expression instead of
                // the alias.
                return orderByFeaturedName;
            }else{
                // The alias form of orderByFeaturedName, so the select list must define ZA_ZNAME.
                return " order by ZPOI.ZFEATURED desc, ZA_ZNAME COLLATE NOCASE ";
            }
        } else if("popularityRank".equalsIgnoreCase(sort)){
            if(namesDatabase){
                // Fills orderByFeaturedPopularity with " desc ", giving featured first, then
                // higher ZPOPULARITYRANK first, then name ascending.
                return String.format(orderByFeaturedPopularity, " desc ");
            }else{
                // The alias twin of the namesDatabase branch above.
                return " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK  desc  , ZA_ZNAME COLLATE NOCASE asc ";
            }
        } else if("price".equalsIgnoreCase(sort)){
            if(namesDatabase){
                // The price sort has no featured key: higher ZPRICERANGE comes first, and ties are
                // broken by name.
                return String.format(orderByPriceFormat, " desc ");
            }else {
                // The alias twin of the price clause; rows with equal price range fall back to
                // name order.
                return " order by ZPOI.ZPRICERANGE  desc  , ZA_ZNAME COLLATE NOCASE asc ";
            }

        } else if("subject.name".equalsIgnoreCase(sort)){
            if(namesDatabase){
                // "subject.name" yields exactly the same clause as "name"; it does not order by
                // subject.
                return orderByFeaturedName;
            }else {
                // The same string as the non-names "name" branch.
                return " order by ZPOI.ZFEATURED desc, ZA_ZNAME COLLATE NOCASE ";
            }
        }else if("trip_dates".equalsIgnoreCase(sort)){
            if(namesDatabase){
                // "trip_dates" orders by localized name only, with no featured key.
                return orderByNameSuffix;
            }else {
                // Name-only ordering through the ZA_ZNAME alias.
                return " order by ZA_ZNAME COLLATE NOCASE ";
            }
        }else if("ac_date".equalsIgnoreCase(sort)){
            if(namesDatabase){
                // "ac_date" yields the same name-only clause as "trip_dates".
                return orderByNameSuffix;
            }else {
                // The same alias-based name-only clause as the branch above.
                return " order by ZA_ZNAME COLLATE NOCASE ";
            }
        }else {
            // The fallback for any other key, null included, matches the "popularityRank" branch
            // exactly.
            if(namesDatabase){
                return String.format(orderByFeaturedPopularity, " desc ");
            }else {
                // The same text as the non-names "popularityRank" clause.
                return " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK  desc  , ZA_ZNAME COLLATE NOCASE asc ";
            }
        }

    }

    /**
     * Returns a parenthesized SQL arithmetic expression that combines the given point with four
     * stored per-row values, with no alias or trailing space. It is shared by buildOrderBy, which
     * sorts it desc, and appendDistanceColumn, which aliases it as ZA_ZDISTANCE.
     */
    public static String distanceExpression(double latitude,
                                            double longitude) {
        // The four trig values are computed once in Java from k_2.f of each coordinate, so the SQL
        // only multiplies them by columns already stored on each POI row.
        double cos_lat_1 = Math.cos(k_2.f(latitude));
        double sin_lat_1 = Math.sin(k_2.f(latitude));
        double cos_lon_1 = Math.cos(k_2.f(longitude));
        double sin_lon_1 = Math.sin(k_2.f(longitude));

        // These per-row columns must exist on the ZPOI table for the expression to run.
        String sinlat = "ZPOI.ZSINLAT";
        String coslat = "ZPOI.ZCOSLAT";
        String sinlon = "ZPOI.ZSINLON";
        String coslon = "ZPOI.ZCOSLON";

        // Builds "(A*ZPOI.ZSINLAT+B*ZPOI.ZCOSLAT*(C*ZPOI.ZCOSLON+D*ZPOI.ZSINLON))". If the columns
        // hold the sine and cosine of the same kind of angle that k_2.f yields, the inner sum is
        // cos(y−lon) by cos x cos y + sin x sin y = cos(x−y). The whole then has the form of the
        // spherical law of cosines for the central angle, so a larger value means a nearer point.
        // For a row at the given point itself the value is sin² + cos²·1 = 1, the largest
        // possible.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");
        // StringBuilder.append(double) uses Double.toString, which always writes '.' as the
        // decimal point whatever the locale. Very small values appear as, for example, 1.0E-5,
        // which SQLite still reads as a number.
        stringBuilder.append(sin_lat_1);
        stringBuilder.append("*");
        stringBuilder.append(sinlat);
        stringBuilder.append("+");
        stringBuilder.append(cos_lat_1);
        stringBuilder.append("*");
        stringBuilder.append(coslat);
        stringBuilder.append("*(");
        stringBuilder.append(cos_lon_1);
        stringBuilder.append("*");
        stringBuilder.append(coslon);
        stringBuilder.append("+");
        stringBuilder.append(sin_lon_1);
        stringBuilder.append("*");
        stringBuilder.append(sinlon);
        stringBuilder.append("))");
        // There are no spaces around the expression, so callers add their own before " desc ," or
        // " as ZA_ZDISTANCE".
        return stringBuilder.toString();
    }

    /**
     * Gives the translated subject name, then ZSUBJECT.ZNAME, then ''. It needs the
     * SUBJECTTRANSLATION alias.
     */
    public static String subjectNameColumn() {
        // The alias ZSUBJECT_TRANSLATION is how the select list exposes this value.
        return coalesceExpression("SUBJECTTRANSLATION.ZNAME", "ZSUBJECT.ZNAME") + " as ZSUBJECT_TRANSLATION";
    }
    /**
     * A category named exactly 'Not classified' yields '' whatever its translation; any other
     * category yields its translation, then its base name, then ''. It needs the
     * CATEGORYTRANSLATION alias.
     */
    public static String categoryNameColumn() {
        return
                "case when ZCATEGORY.zname = 'Not classified' then '' else (" +
                        coalesceExpression("CATEGORYTRANSLATION.zname", "ZCATEGORY.zname")
                        + ") end as ZCATEGORY_ZNAME";
    }
    /**
     * Gives the translated city-area name, then CITYAREA.ZNAME, then ''. It needs both city-area
     * aliases.
     */
    public static String cityAreaNameColumn() {
        return coalesceExpression("CITYAREATRANSLATION.zname", " CITYAREA.ZNAME ") + " as ZCITYAREA_ZNAME";
    }

    /**
     * Joins entries with bare commas and no spaces, so {"a","b"} gives "a,b". An empty array gives
     * "", and a null array throws NullPointerException.
     */
    public static String joinColumns(String[] columns) {
        StringBuilder builder = new StringBuilder();
        // A separator is written after every entry except the last.
        for (int i = 0; i < columns.length; i++) {
            builder.append(columns[i]);
            if (i != columns.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Flattens several column arrays into one list: {"a","b"},{"c"} gives "a,b,c". No groups gives
     * "".
     */
    public static String joinColumnGroups(String[]... groups) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < groups.length; i++) {
            String[] columns = groups[i];
            // Inside a group, entries are separated just as joinColumns does it.
            for (int j = 0; j < columns.length; j++) {
                builder.append(columns[j]);
                if (j != columns.length - 1) {
                    builder.append(",");
                }
            }
            // A comma also goes between groups, after each group except the last.
            if (i != groups.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Evaluates to the first non-null of translation and column, and '' if both are null; callers
     * append their own alias. The leading spaces keep the text apart from whatever precedes it in
     * the select list.
     */
    public static String coalesceExpression(String translation, String column) {
        return "   coalesce( " + translation + "," + column + ", '')";
    }

    /**
     * The same as coalesceExpression with one more fallback; a final '' still follows
     * defaultValue.
     */
    public static String coalesceWithDefault(String value, String fallback, String defaultValue) {
        return "   coalesce( " + value + "," + fallback + "," + defaultValue + ", '')";
    }

    /**
     * Returns a new array holding the base entries first and then the extras, keeping order.
     * Positional reads of the result depend on that order. With no extras it returns a same-length
     * copy of base.
     */
    public static String[] concatColumns(String[] base, String... extras) {
        String[] combined = new String[base.length + extras.length];
        System.arraycopy(base, 0, combined, 0, base.length);
        System.arraycopy(extras, 0, combined, base.length, extras.length);
        return combined;
    }

    /** The localized POI name column of the POI selects (same as poiNameColumn). */
    public static String getPoiNameColumns() {
        return poiNameColumn();
    }

    /**
     * The ZA_ZNAME alias is what the non-names ORDER BY clauses refer to.
     */
    public static String poiNameColumn() {
        return localizedPoiNameExpression() + " as ZA_ZNAME";
    }

    /**
     * NULLIF turns an empty translation into NULL, so an empty translated name falls back to the
     * base name. For example, a translation of '' with ZPOI.ZNAME 'Harbour' gives 'Harbour'; both
     * null gives ''. It needs the POITRANSLATION alias.
     */
    public static String localizedPoiNameExpression() {
        return coalesceExpression("NULLIF(POITRANSLATION.ZNAME,'')", "ZPOI.ZNAME");
    }

    /**
     * Returns the same array unchanged when isValidCoordinate rejects the pair. Otherwise it
     * returns a new array with the distance column last, aliased ZA_ZDISTANCE.
     */
    public static String[] appendDistanceColumn(double latitude, double longitude, String[] columns) {
        // The same coordinate check buildOrderBy makes, so an invalid pair adds neither the
        // distance column nor a distance sort.
        if (!app.sync.AppUtils.isValidCoordinate(latitude, longitude)) {
            return columns;
        }
        // Because the column is appended, every earlier column keeps its index.
        return concatColumns(columns, distanceExpression(latitude, longitude) + " as ZA_ZDISTANCE");
    }

    // Column projections used by query builders
    /**
     * Advertisement pictures for GuideAdsActivity, read by position: 0 file name, 1 picture URI,
     * 2 POI name, 3 picture id, 4 POI id (ZA_ZIDMTRIP), 5 POI web site.
     */
    public static final String[] AD_PICTURE_COLUMNS = new String[]{
            "zpicture.zimagefilename", "zpicture.zuri", "ZPOI.ZNAME", "zpicture.zidmtrip", "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP", "ZPOI.ZHOMEPAGE"
    };

    /**
     * These names are unqualified, so each must be unambiguous across the tables in the FROM
     * clause.
     */
    public static final String[] currencyColumns = new String[]{
            "ZRATE",
            "ZSYMBOL",
            "ZLONGNAME",
            "ZNAME",
            "ZIDMTRIP"
    };

    /**
     * The select list for POI rows. Its first entry starts with DISTINCT, which SQL applies to the
     * whole row, so this entry must stay first when joined after SELECT. The picture falls back
     * from the ZPICTURE alias to DEFAULT_ZPICTURE. Symbol and colour take the category's value
     * unless it is null or empty, and then the subject's.
     */
    public static final String[] poiListColumns = new String[]{
            "distinct (ZPOI.Z_PK) as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            coalesceExpression("ZPICTURE.zimagefilename", "DEFAULT_ZPICTURE.zimagefilename") + " AS ZA_ZPICTURE",
            coalesceExpression("ZPICTURE.zidmtrip", "DEFAULT_ZPICTURE.zidmtrip") + " AS ZA_ZPICTURE_IDMTRIP",
            "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
            "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
            categoryNameColumn(),
            cityAreaNameColumn(),
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            "ZPOI.ZFEATURED as ZA_ZFEATURED",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE"
    };


    /**
     * Description rows, keyed by SQLite's implicit rowid and aliased ZDESCRIPTION_PK.
     */
    public static final String[] descriptionColumns = new String[]{
            "ZDESCRIPTION.rowid as ZDESCRIPTION_PK",
            "ZDESCRIPTION.ZARTICLE as ZDESCRIPTION_ZARTICLE",
            "ZDESCRIPTION.ZPOI as ZDESCRIPTION_ZPOI",
            "ZDESCRIPTION.ZLANGUAGE as ZDESCRIPTION_ZLANGUAGE",
            "ZDESCRIPTION.ZTEXTHTML as ZDESCRIPTION_ZTEXTHTML",
            "ZDESCRIPTION.ZSUBJECT as ZDESCRIPTION_ZSUBJECT",
            "ZDESCRIPTION.ZEXTERNALLINK as ZDESCRIPTION_ZEXTERNALLINK"
    };

    /**
     * A DISTINCT list without a name column; categoryNameColumn still needs the ZCATEGORY and
     * CATEGORYTRANSLATION aliases.
     */
    public static final String[] poiSearchColumns = new String[]{
            " distinct ZPOI.Z_PK as _id",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZDURATION as ZA_ZDURATION",
            categoryNameColumn(),
            "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZCITY as ZA_ZCITY"
    };

    /**
     * Uses the raw ZPOI.ZNAME and ZCATEGORY.ZNAME, not localized text. The query must also join
     * ZVISIT and ZDESCRIPTION. The picture expression comes from
     * DatabaseAccessor.selectPictureFilename() and is fixed when this class initializes.
     */
    public static final String[] poiDetailColumns = new String[]{
            "ZPOI.Z_PK as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZISPRIVATE as ZA_ZISPRIVATE",
            "ZPOI.ZMANUALLYDELETEDFROMTRIP as ZA_ZMANUALLYDELETEDFROMTRIP",
            "ZPOI.ZALREADYSUGGESTED as ZA_ZALREADYSUGGESTED",
            "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZNAME as ZA_ZNAME",
            DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
            "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
            "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
            "ZPOI.ZSTREET as ZA_ZSTREET",
            "ZPOI.ZHOUSENO as ZA_ZHOUSE_NUMBER",
            "ZCATEGORY.ZNAME as ZCATEGORY_ZNAME",
            "CITYAREA.ZNAME as ZCITYAREA_ZNAME",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZPOI.ZPHONE as ZA_ZPHONE",
            "ZPOI.ZCITY as ZA_ZCITY",
            "ZPOI.ZADDRESS as ZA_ZADDRESS",
            "ZPOI.ZHOMEPAGE as ZA_ZHOMEPAGE",
            "ZPOI.ZZIP as ZA_ZZIP",
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            "CITYAREA.ZPARENTREGION as ZCITYAREA_ZCITY",
            "ZPOI.ZEMAIL as ZA_ZEMAIL",
            "ZVISIT.Z_PK as ZVISIT_Z_PK",
            "ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
            "ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE",
            "ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
            "ZPOI.Z_PK as _id",
            "ZPOI.ZIDSHARE as ZA_ZIDSHARE",
            "ZPOI.ZIDLOCAL as ZA_ZIDLOCAL",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZDESCRIPTION.ZTEXTHTML as ZDESCRIPTION_ZTEXTHTML",
            "ZPOI.ZCREATEDAT as ZA_ZCREATEDAT",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR"
    };

    /**
     * The subject columns, with the localized subject name appended last by concatColumns.
     */
    public static final String[] subjectColumnsBase = concatColumns(new String[]{
            "ZSubject.zidmtrip as ZSUBJECT_ZIDMTRIP",
            "ZSubject.ZCOLOR as ZA_MAINCOLOR",
            "ZSubject.ZSYMBOL as ZSYMBOL",
            "ZSubject.ZTYPE as ZSUBJECT_ZTYPE",
            "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE"
    }, subjectNameColumn());

    /**
     * The same entries as subjectColumnsBase, with one more subject id projection at the end.
     */
    public static final String[] subjectColumnsWithExtra = concatColumns(new String[]{
            "ZSubject.zidmtrip as ZSUBJECT_ZIDMTRIP",
            "ZSubject.ZCOLOR as ZA_MAINCOLOR",
            "ZSubject.ZSYMBOL as ZSYMBOL",
            "ZSubject.ZTYPE as ZSUBJECT_ZTYPE",
            "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE"
    }, subjectNameColumn(), "ZSubject.zidmtrip as ZSUBJECT_ZIDMTRIP");

    /**
     * Visit fields come first and POI fields after them. Here ZA_ZCATEGORY_ZIDMTRIP reads
     * ZPOI.ZCATEGORY, the POI's own category column, rather than ZCATEGORY.ZIDMTRIP.
     */
    public static final String[] visitColumns = new String[]{
            "ZVISIT.Z_PK as ZVISIT_Z_PK",
            "ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
            "ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE",
            "ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
            "ZVISIT.ZCREATORID as ZVISIT_ZCREATORID",
            "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
            "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL",
            "ZPOI.Z_PK as _id",
            "ZPOI.ZIDSHARE as ZA_ZIDSHARE",
            "ZPOI.ZIDLOCAL as ZA_ZIDLOCAL",
            "ZPOI.ZDURATION as ZA_ZDURATION",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
            categoryNameColumn(),
            "ZPOI.ZCITY as ZA_ZCITY"
    };

    /**
     * The relation dates get the ZTI_T_ROLE_ prefix so they stay apart from the trip's own
     * ZSTARTDATE and ZENDDATE in the result.
     */
    public static final String[] tripColumns = new String[]{
            "ZTRIP.Z_PK as Z_PK",
            "ZTRIP.ZCURRENTDAYNUMBER as ZCURRENTDAYNUMBER",
            "ZTRIP.ZSTARTDATE as ZSTARTDATE",
            "ZTRIP.ZENDDATE as ZENDDATE",
            "ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE",
            "ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE",
            "ZTRIP.ZNAME as ZNAME",
            "ZTRIP.ZISMAIN as ZISMAIN",
            "ZTRIP.ZWEBPAGE as ZWEBPAGE",
            "ZTRIP.ZUPDATEDAT as ZUPDATEDAT",
            "ZTRIP.ZSHAREDAT as ZSHAREDAT",
            "ZTRIP.ZCREATEDAT as ZCREATEDAT",
            "ZTRIP.ZCURRENTPERIOD as ZCURRENTPERIOD",
            "ZTRIP.ZIDSHARE as ZIDSHARE",
            "ZTRIP.ZISTEMPLATE as ZISTEMPLATE",
            " ZTRIP.ZISACTIVE as ZISACTIVE",
            "ZTRIP.ZDURATION as ZDURATION",
            "ZTRIP.ZIDLOCAL as ZIDLOCAL",
            "ZTRIP.ZGUIDE as ZGUIDE"
    };




    /**
     * The key and the three id columns of a POI, without any display data.
     */
    public static final String[] poiIdentityColumns = new String[]{
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZIDSHARE as ZA_ZIDSHARE",
            "ZPOI.Z_PK as _id",
            "ZPOI.ZIDLOCAL as ZA_ZIDLOCAL"
    };

    /**
     * A DISTINCT list that also reads CITY.ZSKU, so the query needs a CITY alias as well as the
     * name, category and city-area aliases.
     */
    public static final String[] poiDistinctColumns = new String[]{
            " distinct ZPOI.Z_PK as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
            "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
            "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
            categoryNameColumn(),
            cityAreaNameColumn(),
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
            "CITY.ZSKU AS ZCITY_ZSKU",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
            "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
    };

    /**
     * concatColumns with no extras just copies the literal array. The query must join ZVISIT for
     * the start time, reservation and room fields.
     */
    public static final String[] poiVisitDetailColumns = concatColumns(new String[]{
                    "ZPOI.Z_PK as _id",
                    "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
                    "ZPOI.ZRATING as ZA_ZRATING",
                    localizedPoiNameExpression() + " as ZA_ZNAME",
                    DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
                    categoryNameColumn(),
                    "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
                    "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
                    " ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP",
                    "ZPOI.ZSUBJECT as ZA_ZSUBJECT",
                    "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
                    "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
                    " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
                    " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
                    "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
                    "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
                    "ZVISIT.ZSTART_TIME as ZVISIT_ZSTART_TIME",
                    "ZVISIT.ZRESERVATION_CODE as ZVISIT_ZRESERVATION_CODE",
                    "ZVISIT.ZTYPE_OF_ROOM as ZVISIT_ZTYPE_OF_ROOM",
                    "ZVISIT.Z_PK as ZVISIT_Z_PK",
                    "ZVISIT.ZCREATORID as ZVISIT_ZCREATORID",
                    "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
                    "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL"

            }
    );
    /**
     * The name here comes from coalesceWithDefault, which does not apply NULLIF. An empty
     * translated name therefore shows as '', unlike localizedPoiNameExpression, which falls back
     * to ZPOI.ZNAME. It also needs a ZPERIODTYPE alias.
     */
    public static final String[] poiExtendedColumns = concatColumns(new String[]{
                    " ZPOI.Z_PK AS _id",
                    " zpoi.ZIDMTRIP as ZA_ZIDMTRIP",
                    " zpoi.ZRATING as ZA_ZRATING",
                    " zpoi.ZLATITUDE as ZA_ZLATITUDE",
                    " zpoi.ZLONGITUDE as ZA_ZLONGITUDE",
                    " zpoi.ZSUBJECT as ZA_ZSUBJECT",
                    " zpoi.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
                    " zpoi.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
                    " zpoi.ZIDSHARE as ZA_ZIDSHARE",
                    coalesceWithDefault("POITRANSLATION.ZNAME", "ZPOI.ZNAME", "''") + " as ZA_ZNAME",
                    DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
                    categoryNameColumn(),
                    "ZPERIODTYPE.ZISACCOMMODATION AS ZPERIODTYPE_ZISACCOMMODATION",
                    " ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP",
                    cityAreaNameColumn(),
                    " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
                    " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
                    "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
                    "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
                    "ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
                    "zvisit.ZPERIODTYPE AS ZVISIT_ZPERIODTYPE",
                    "ZVISIT.ZSTART_TIME as ZVISIT_ZSTART_TIME",
                    "ZVISIT.Z_PK as ZVISIT_Z_PK",
                    " ZVISIT.ZCREATORID as ZVISIT_ZCREATORID",
                    "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
                    "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL",
                    "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
            }
    );
    /**
     * ZA_ZPICTURE comes straight from the zpicture join, so it is null whenever that join gives no
     * picture row.
     */
    public static final String[] poiPictureColumns = new String[]{
            "ZPOI.Z_PK as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZRATING as ZA_ZRATING",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            " zpicture.zimagefilename as ZA_ZPICTURE",
            categoryNameColumn(),
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZSUBJECT as ZA_ZSUBJECT",
            "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
            "ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE"
    };
    /**
     * Two flags are computed in SQL. ZA_ZUSEDINTRIP is 1 when a ZTI_VISIT_RELATION row is joined.
     * ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD also needs the visit's day and period to match the
     * trip's current ones. For example, a visit on day 3, period 2 gives 1 while the trip's
     * current position is day 3, period 2, and 0 once the day is 4.
     */
    public static final String[] poiCityColumns = new String[]{
            " distinct ZPOI.Z_PK as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
            "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
            "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
            categoryNameColumn(),
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
            "CITY.ZSKU AS ZCITY_ZSKU",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            "ZPOI.ZFEATURED as ZA_ZFEATURED",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
            "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
            "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
            cityAreaNameColumn(),
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            " case when ZTI_VISIT_RELATION.rowid not null  and zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER and zvisit.zperiodType=ztrip.ZCURRENTPERIOD  then 1 else 0 end as ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD",
            "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID",
            "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
            "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL",
            "ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
            "ZVISIT.ZPERIODTYPE as ZVISIT_ZPERIODTYPE",
            " case when ZTI_VISIT_RELATION.rowid not null  then 1 else 0 end as ZA_ZUSEDINTRIP"
    };
    /**
     * The same entries as poiCityColumns, minus the visit day and period columns.
     */
    public static final String[] poiCityExtendedColumns = new String[]{
            " distinct ZPOI.Z_PK as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
            "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
            "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
            categoryNameColumn(),
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
            "CITY.ZSKU AS ZCITY_ZSKU",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            "ZPOI.ZFEATURED as ZA_ZFEATURED",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
            "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
            "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
            cityAreaNameColumn(),
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            " case when ZTI_VISIT_RELATION.rowid not null  and zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER and zvisit.zperiodType=ztrip.ZCURRENTPERIOD  then 1 else 0 end as ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD",
            "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID",
            "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
            "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL",
            " case when ZTI_VISIT_RELATION.rowid not null  then 1 else 0 end as ZA_ZUSEDINTRIP"
    };
    /**
     * When ZPOI.ZPICTURE is above 0, ZA_ZPICTURE holds a fixed marker string rather than a file
     * name. Otherwise a subquery takes a file name from a picture row matching all three POI ids.
     * With LIMIT 1 and no ORDER BY, which match is returned is not defined, and no match gives
     * NULL. A null ZPOI.ZPICTURE fails the > 0 test and takes the subquery path.
     */
    public static final String[] poiPictureOnlyColumns = new String[]{
            "ZPOI.Z_PK AS _id",
            " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
            "case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else ( select zpicture.zimagefilename  from zpicture  where  ZPOI.ZIDMTRIP = zpicture.ZPOI AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE  AND zpoi.zidlocal=zpicture.zpoiidlocal  limit 1)  end AS ZA_ZPICTURE",
            "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE"
    };
    /**
     * Holds the same entries in the same order as poiCityExtendedColumns; a change to one does not
     * change the other.
     */
    public static final String[] poiFullColumns = new String[]{
            " distinct ZPOI.Z_PK as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
            "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
            "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
            categoryNameColumn(),
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
            "CITY.ZSKU AS ZCITY_ZSKU",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            "ZPOI.ZFEATURED as ZA_ZFEATURED",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
            "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
            "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
            cityAreaNameColumn(),
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            " case when ZTI_VISIT_RELATION.rowid not null  and zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER and zvisit.zperiodType=ztrip.ZCURRENTPERIOD  then 1 else 0 end as ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD",
            "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID",
            "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE",
            "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL",
            " case when ZTI_VISIT_RELATION.rowid not null  then 1 else 0 end as ZA_ZUSEDINTRIP"
    };

    /**
     * Reads zpoipricecategory.zprice per joined row with no aggregate, so a POI with several price
     * rows can appear once per price despite DISTINCT.
     */
    public static final String[] poiSimpleColumns = new String[]{
            "distinct (ZPOI.Z_PK) as _id",
            "zpoipricecategory.zprice as ZA_ZPRICECAT",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
            "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            "ZPOI.ZFEATURED as ZA_ZFEATURED",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
            "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
            "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP"
    };

    /**
     * Takes the picture file name and id directly from the zpicture join and includes ZIDSHARE. It
     * has no category-name or city-area-name columns.
     */
    public static final String[] poiMinPriceColumns = new String[]{
            "distinct (ZPOI.Z_PK) as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZIDSHARE as ZA_ZIDSHARE",
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            "zpicture.zimagefilename as ZA_ZPICTURE",
            "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP",
            "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            "ZPOI.ZFEATURED as ZA_ZFEATURED",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE"
    };
    /**
     * min() makes this an aggregate query. Without GROUP BY the result collapses to one row;
     * grouped per POI, each row carries that POI's lowest price. For example, prices 12 and 8 give
     * ZA_ZPRICECAT 8.
     */
    public static final String[] poiBasicColumns = new String[]{
            "distinct (ZPOI.Z_PK) as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
            "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
            "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
            categoryNameColumn(),
            cityAreaNameColumn(),
            "CITY.ZSKU as ZCITY_ZSKU",
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
            "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
            "min(zpoipricecategory.zprice) as ZA_ZPRICECAT",
            "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP"
    };
    /**
     * Like poiBasicColumns without the price aggregate. ZA_ZCATEGORY_ZIDMTRIP reads ZPOI.ZCATEGORY
     * here.
     */
    public static final String[] poiOverviewColumns = new String[]{
            "distinct (ZPOI.Z_PK) as _id",
            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
            "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
            "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP",
            "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
            "ZPOI.ZRATING as ZA_ZRATING",
            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
            localizedPoiNameExpression() + " as ZA_ZNAME",
            DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
            "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
            "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP",
            categoryNameColumn(),
            cityAreaNameColumn(),
            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
            "CITY.ZSKU AS ZCITY_ZSKU",
            "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
            "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
            "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP"
    };
    /**
     * The POI-name entry has no AS, so SQLite takes the name written directly after the closing
     * parenthesis as an implicit alias. When no subject is joined, the symbol falls back to '!'
     * for entries of type 'picture' and to 'Y' for all others.
     */
    public static final String[] journalEntryColumns = new String[]{
            "distinct(ZJOURNALENTRY.ZIDLOCAL) as _id",
            "ZJOURNALENTRY.rowid as _ROWID",
            "ZJOURNALENTRY.zcreatedat as ZTRIPJOURNALENTRY_ZCREATEDAT",
            "ZJOURNALENTRY.ZTYPE as ZTRIPJOURNALENTRY_ZTYPE",
            " ZJOURNALENTRY.ZIMAGEFILENAME  as ZTRIPJOURNALENTRY_ZIMAGEFILENAME",
            " ZJOURNALENTRY.ZVIDEOFILENAME  as ZTRIPJOURNALENTRY_ZVIDEOFILENAME",
            " zpicture.zimagefilename  as ZTRIPJOURNALENTRY_ZIMAGEPOIFILENAME",
            " zpicture.zidmtrip as ZTRIPJOURNALENTRY_ZIMAGEIMTRIP",
            " ZJOURNALENTRY.ZTEXT as ZTRIPJOURNALENTRY_ZTEXT",
            coalesceExpression("POITRANSLATION.ZNAME", "ZPOI.zname") + "ZTRIPJOURNALENTRY_ZPOINAME",
            "ZJOURNALENTRY.ZPOIIDMTRIP as ZTRIPJOURNALENTRY_ZPOIIDMTRIP",
            "ZJOURNALENTRY.ZIDSHARE as ZTRIPJOURNALENTRY_ZIDSHARE",
            "ZJOURNALENTRY.ZJOURNALIDSHARE as ZJOURNAL_ZIDSHARE",
            "ZJOURNALENTRY.ZJOURNALIDLOCAL as ZJOURNAL_IDLOCAL",
            "ZJOURNALENTRY.ZLATITUDE as ZTRIPJOURNALENTRY_ZLATITUDE",
            "ZJOURNALENTRY.ZLONGITUDE as ZTRIPJOURNALENTRY_ZLONGITUDE",
            "ZJOURNALENTRY.ZSHAREDAT as ZTRIPJOURNALENTRY_ZSHAREDAT",
            "ZJOURNALENTRY.ZUPDATEDAT as ZTRIPJOURNALENTRY_ZUPDATEDAT",
            "ZJOURNALENTRY.ZPOIIDLOCAL as ZTRIPJOURNALENTRY_ZPOIIDLOCAL",
            "ZSUBJECT.ZIDMTRIP as ZTRIPJOURNALENTRY_ZSUBJECTIDMTRIP",
            "ZJOURNALENTRY.ZIDLOCAL as _id",
            "ZJOURNALENTRY.ZPOIIDSHARE as ZTRIPJOURNALENTRY_ZPOIIDSHARE",
            "ZJOURNALENTRY.ZDATE as ZTRIPJOURNALENTRY_ZDATE",
            "ZJOURNALENTRY.ZTIME as ZTRIPJOURNALENTRY_ZTIME",
            "ZJOURNALENTRY.ZURL as ZTRIPJOURNALENTRY_ZURL",
            "ZJOURNALENTRY.ZCREATORNAME as ZTRIPJOURNALENTRY_ZCREATORNAME",
            "ZJOURNALENTRY.ZCREATORID as ZTRIPJOURNALENTRY_ZCREATORID",
            "ZJOURNALENTRY.ZISSYNC as ZTRIPJOURNALENTRY_ZISSYNC",
            "ZPOI.Z_PK as ZPOI_PK",
            "  coalesce(zsubject.zsymbol,  CASE WHEN ZJOURNALENTRY.ZTYPE = 'picture' THEN '!' else  'Y' end  )   as ZTRIPJOURNALENTRY_ZSBJSMB",
            "zsubject.zcolor as ZTRIPJOURNALENTRY_ZSBJMC"
    };
    /**
     * Only the POI id is aliased, and two entries read a name column, so these are best read by
     * position: 0 file name, 1 homepage, 2 POI name, 3 picture id, 4 POI id, 5 subject name.
     */
    public static final String[] pictureLookupColumns = new String[]{
            "zpicture.zimagefilename",
            "ZPOI.ZHOMEPAGE",
            "ZPOI.zname",
            "zpicture.zidmtrip",
            " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
            "ZSUBJECT.ZNAME"
    };
    /**
     * poiNameColumn supplies ZA_ZNAME, so the alias-based ORDER BY clauses work with this list.
     * The picture uses the same marker-or-subquery rule as poiPictureOnlyColumns.
     */
    public static final String[] poiTripColumns = new String[]{
            " distinct ZPOI.Z_PK as _id",
            " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
            poiNameColumn(),
            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
            cityAreaNameColumn(),
            "case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else ( select zpicture.zimagefilename  from zpicture  where  ZPOI.ZIDMTRIP = zpicture.ZPOI AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE  AND zpoi.zidlocal=zpicture.zpoiidlocal  limit 1)  end AS ZA_ZPICTURE"
    };

    /**
     * Featured rows first, then localized name ascending by default. It needs no ZA_ZNAME alias in
     * the select list.
     */
    public static final String orderByFeaturedName = " order by ZPOI.ZFEATURED desc, " + localizedPoiNameExpression() + " COLLATE NOCASE ";

    // format strings: %s takes the sort direction or the distance term
    public static final String orderByFeaturedPopularity = " order by ZPOI.ZFEATURED desc, ZPOI.ZPOPULARITYRANK %s , " + localizedPoiNameExpression() + " COLLATE NOCASE asc ";
    /**
     * %s receives either a distance term that already ends in "desc ," or an empty string. The
     * localized name then breaks ties after the located-first key.
     */
    public static final String orderByDistanceFormat = " order by  case when ifnull(ZPOI.ZLATITUDE,0)=0 and ifnull(ZPOI.ZLONGITUDE,0)=0  then 0 else 1 end desc, %s " + localizedPoiNameExpression() + " COLLATE NOCASE ";
    /**
     * Name-only ordering with the full expression; it is used for the date-style sort keys.
     */
    public static final String orderByNameSuffix = " order by " + localizedPoiNameExpression() + " COLLATE NOCASE ";
    /**
     * %s receives the sort direction, " desc " in orderByForSort, for ZPRICERANGE, and the
     * localized name breaks ties ascending.
     */
    public static final String orderByPriceFormat = " order by ZPOI.ZPRICERANGE %s , " + localizedPoiNameExpression() + " COLLATE NOCASE asc ";


    /** The columns of every group, comma-separated. */
    public static String joinAllColumns(String[][] groups) {
        // A String[][] passed to a varargs String[]... parameter becomes the varargs array itself,
        // so each inner array is treated as one group.
        return joinColumnGroups(groups);
    }
}
