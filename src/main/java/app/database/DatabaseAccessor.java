/*
 * Supplies two layers for data access classes: static builders that return SQL fragments (quoted
 * literals, filter clauses and LEFT JOINs onto translation, city, picture, description, trip-role
 * and visit tables), which callers concatenate into full statements, and instance methods that run
 * statements on the writable database of the DatabaseUpgradeHelper held as manager.target. Many
 * fragments refer to fixed aliases such as ZPOI, CITY or ZTI_RELATION, so the surrounding query
 * must already contain them. Some instance methods swallow failures and return -1 or null, while
 * others let exceptions reach the caller. A transaction runs beginTransaction2, the work,
 * setTransactionSuccessful, then endTransaction.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.util3.AppUtils;
import com.velbevik.dao.model.container.travel.ItemType;

/**
 * Base for data access classes. The database is reached through manager, the process's shared
 * MultiHandler, whose target is the DatabaseUpgradeHelper.
 */
public abstract class DatabaseAccessor {
    /**
     * The application context, not the one passed in, so a long-lived accessor does not hold on to
     * an Activity or other short-lived context.
     */
    public final Context context;
    /**
     * Shared per process via MultiHandler.shared; every instance method reaches the database by
     * casting its target to DatabaseUpgradeHelper.
     */
    public final MultiHandler manager;

    /**
     * The application context is taken first and that same context is handed to
     * MultiHandler.shared.
     */
    public DatabaseAccessor(Context context) {
        this.context = context.getApplicationContext();
        this.manager = MultiHandler.shared(this.context);
    }

    /**
     * Single quotes are doubled before lowercasing and AppUtils.removeDiacritics, so "O'Hare"
     * becomes o''hare inside the pattern; the term matches anywhere in either the POI name or its
     * translation, so the query needs the POITRANSLATION alias from joinPoiTranslation.
     */
    public static String buildPoiNameFilter(String term) {
        String normalized = AppUtils.removeDiacritics(term.replaceAll("'", "''").toLowerCase());
        return "( ZPOI.ZNAME_NFD like '%" + normalized + "%' OR POITRANSLATION.ZNAME_NFD like '%" + normalized + "%') ";
    }

    // A few reserved ids stand for fixed filters; any other id filters on the given column.
    public static String buildFilterClause(int type, String column) {
        // For example, 900001 keeps favourite POIs whose subject the user selected, and 900011
        // keeps selected subjects whose POI has a positive geofence position; these reserved ids
        // ignore column.
        if (type == 900001) {
            return " AND ZPOI.zfavorite=1  AND zsubject.ZISSELECTEDBYUSER=1 ";
        }
        if (type == 900000) {
            return " AND zsubject.ztype='accommodation' ";
        }
        if (type == 900011) {
            return " AND zsubject.ZISSELECTEDBYUSER=1  AND ZPOI.ZGEOFENCE_POSITION>0 ";
        }
        // Any other id compares the column to the number, e.g. (5, "ZPOI.ZCATEGORY") gives " AND
        // ZPOI.ZCATEGORY = 5".
        return " AND " + column + " = " + type;
    }

    /**
     * Wraps the value in single quotes after doubling embedded ones: "it's" becomes 'it''s'. A
     * null value goes through String.valueOf and becomes the literal 'null'.
     */
    public static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * A blank code falls back to the column LANGUAGE.ZCODE, so the calling query must then join a
     * table aliased LANGUAGE.
     */
    public static String languageExpression(String languageCode) {
        return AppUtils.isBlank(languageCode) ? "LANGUAGE.ZCODE" : quote(languageCode);
    }

    /**
     * Scalar subquery for the region type id of a sku; with no matching row it yields NULL, so an
     * equality join on it matches nothing and the left-joined columns stay null.
     */
    public static String regionTypeSubquery(String regionSku) {
        return " (select zregiontype.ZIDMTRIP from zregiontype where zregiontype.zsku="+quote(regionSku)+" limit 1 ) ";
    }

    /**
     * Passes three candidate filename expressions to PoiSqlQueries.coalesceWithDefault, in this
     * order: the joined zpicture column (needs joinPicture), any picture matching the POI's id,
     * share id and local id, and the lowest-position, earliest-dated picture for a POI with a
     * positive ZIDMTRIP.
     */
    public static String selectPictureFilename() {
        return PoiSqlQueries.coalesceWithDefault(
                "zpicture.zimagefilename",
                "( select zpicture.zimagefilename  from zpicture  where  " +
                        "ZPOI.ZIDMTRIP = zpicture.ZPOI " +
                        "AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE  AND zpoi.zidlocal=zpicture.zpoiidlocal  limit 1) ",
                " ( select PICTURESUGGESTED.zimagefilename from zpicture PICTURESUGGESTED  where  " +
                        "ZPOI.ZIDMTRIP>0 " +
                        "AND ZPOI.ZIDMTRIP=PICTURESUGGESTED.ZPOI " +
                        " order by  PICTURESUGGESTED.zposition asc , PICTURESUGGESTED.zdate asc " +
                        " limit 1 ) ");
    }

    /**
     * Requires a MODELTAGTO alias in the query. joinTagTravelTranslation uses the same
     * TAGTRANSLATION alias, so a query takes one or the other.
     */
    public static String joinTagTranslation(String language) {
        return " left join ZTRANSLATION TAGTRANSLATION " +
                "ON TAGTRANSLATION.ZMODELTYPE='tag' " +
                "AND TAGTRANSLATION.zlanguage= " + quote(language) + " AND MODELTAGTO.ztag = TAGTRANSLATION.ZMODELID ";
    }

    /**
     * Matches tagColumn against ZMODELIDSHARE rather than ZMODELID, the key the plain tag join
     * uses.
     */
    public static String joinTagTravelTranslation(String tagColumn, String language) {
        return " left join ZTRANSLATION TAGTRANSLATION " +
                "ON TAGTRANSLATION.ZMODELTYPE='tag_travel' " +
                "AND TAGTRANSLATION.zlanguage= " + quote(language) + " " +
                "AND " + tagColumn + " = TAGTRANSLATION.ZMODELIDSHARE ";
    }

    /**
     * cityTableAlias is used as a value compared to CITYAREA.zidmtrip, so callers pass a column
     * expression such as a POI's city column.
     */
    public static String joinCityAreaTable(String cityTableAlias) {
        return " left join ZCITY CITYAREA ON CITYAREA.zidmtrip="+cityTableAlias+" AND CITYAREA.ZREGIONTYPE = "+regionTypeSubquery("city_area");
    }

    /**
     * Uses the lowercase alias city; SQLite names are case-insensitive, so joinCityTranslation's
     * CITY references resolve to it.
     */
    public static String joinGuideCity() {
        return " left join zcity city on city.zguide=zguide.zidmtrip and CITY.ZREGIONTYPE=" + regionTypeSubquery("city");
    }

    public static String joinPoiCity() {
        return " LEFT JOIN zcity city ON city.zidmtrip = zpoi.zcity  and CITY.ZREGIONTYPE="  + regionTypeSubquery("city");
    }

    public static String joinCategoryTranslation(String categoryTableAlias,String language) {
        return " left join ZTRANSLATION CATEGORYTRANSLATION ON  CATEGORYTRANSLATION.ZMODELTYPE='category'" + "  AND "+categoryTableAlias+"=CATEGORYTRANSLATION.ZMODELID  AND CATEGORYTRANSLATION.zlanguage=" + quote(language);
    }

    /**
     * tripTableAlias is suffixed with .zidmtrip and relationTableName with .ZTRIPROLEID, so both
     * must already be in the FROM list; itemType.getId() selects the kind of trip item.
     */
    public static String joinTripRelation(String tripTableAlias,String relationTableName,ItemType itemType) {
        return " left join ZTI_RELATION ON  ZTI_RELATION.zvoyageid="+tripTableAlias+".zidmtrip  AND ZTI_RELATION.ZTRIPROLEID="+relationTableName+".ZTRIPROLEID " + " AND ZTI_RELATION.ZTRIPTYPEID=" + itemType.getId();
    }

    public static String joinTripRoleRelation(ItemType itemType) {
        return joinTripRelation("zvoyage","ZTI_TRIPROLE_RELATION",itemType);
    }

    /**
     * Depends on ZTI_RELATION, so it goes after joinTripRelation or joinTripRoleRelation.
     */
    public static String joinTransport(String alias) {
        return " left join ZTI_TRANSPORT "+alias+" ON "+alias+".ZID = ZTI_RELATION.ZTRIPITEMID";
    }

    /**
     * The query must already contain ztrip and ZPOI, and ZPERIODTYPE when syncPeriod is true. The
     * first join has only zismain=1, so each main trip-role row is joined to every outer row.
     * Visits match on the trip key plus the POI's three ids; syncCurrentDay also requires the
     * visit to be on the trip's current day and period.
     */
    public static String joinVisitRelations(boolean syncCurrentDay, boolean syncPeriod) {
        return " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 " +             
                " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +           
                " left JOIN ZVISIT ON ztrip.z_pk=ZVISIT.ztrip   " +                                         
                " AND ZPOI.zidmtrip=ZVISIT.ZPOI " +                                                        
                " AND ZPOI.zidshare=ZVISIT.zpoiidshare " +                                                  
                " AND ZPOI.zidlocal=ZVISIT.zpoiidlocal" +
                ( syncCurrentDay ? " AND ztrip.zcurrentdaynumber=ZVISIT.zdaynumber " +
                        " AND ztrip.zcurrentperiod=ZVISIT.zperiodtype " : "" ) +
                ( syncPeriod ? " AND ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE " : "" ) +
                " LEFT JOIN ZTI_VISIT_RELATION ON  ZTI_VISIT_RELATION.ZVOYAGEID = ZVOYAGE.ZIDMTRIP " +                       
                " AND ZTI_VISIT_RELATION.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID " +   
                " AND ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK and ZTI_VISIT_RELATION.ZVISITPK>-1 ";

    }

    /**
     * The area table and its translation are keyed by the same expression; a blank language picks
     * the LANGUAGE.ZCODE column.
     */
    public static String joinCityArea(String cityTableAlias,String language) {
        return joinCityAreaTable(cityTableAlias) +
                " left join ZTRANSLATION CITYAREATRANSLATION " +
                "ON CITYAREATRANSLATION.ZMODELTYPE='city_area' " +
                " AND CITYAREATRANSLATION.zlanguage= " + languageExpression(language) + " " +
                "AND "+cityTableAlias+"=CITYAREATRANSLATION.ZMODELID ";
    }

    /**
     * cityTableAlias only feeds the region-type part; the translation part always refers to the
     * CITY alias that part creates.
     */
    public static String joinCity(String cityTableAlias,String language) {
        return joinCityRegionType(cityTableAlias) + joinCityTranslation(language);
    }

    /**
     * Refers to CITY, so it needs joinCityRegionType, joinGuideCity or joinPoiCity first.
     */
    public static String joinCityTranslation(String language) {
        return " left join ZTRANSLATION CITYTRANSLATION ON CITYTRANSLATION.ZMODELTYPE='city' " +
                "AND CITYTRANSLATION.zlanguage=" + languageExpression(language) + " " +
                "AND CITY.zidmtrip=CITYTRANSLATION.ZMODELID ";
    }

    /**
     * Region type is looked up by joining zregiontype on sku 'city' instead of the subquery used
     * by joinGuideCity and joinPoiCity.
     */
    public static String joinCityRegionType(String cityTableAlias) {
        return " left join zregiontype CITYREGIONTYPE ON CITYREGIONTYPE.zsku='city' " +
                " left join ZCITY CITY " +
                "ON " + cityTableAlias + "=CITY.zidmtrip " +
                "AND CITY.ZREGIONTYPE = CITYREGIONTYPE.ZIDMTRIP ";
    }

    /**
     * Needs zarticle in the query; a blank language matches descriptions in LANGUAGE.ZCODE.
     */
    public static String joinArticleDescription(String language) {
        return " left join ZDESCRIPTION ON zdescription.zarticle=zarticle.zidmtrip" +
                " AND " + "zdescription.zlanguage= " + languageExpression(language) + "";
    }

    public static String joinPoiDescription(String language) {
        return " left join ZDESCRIPTION ON  ZPOI" + ".zidmtrip = ZDESCRIPTION .ZPOI  " +
                "AND ZDESCRIPTION .ZPOIIDSHARE = " + "Zpoi.zidshare " +
                " AND ZDESCRIPTION .zpoiidlocal ="+ " Zpoi.zidlocal " +
                " AND ZDESCRIPTION.zlanguage=" + quote(language);
    }

    public static String joinGuideTranslation(String language) {
        return " left join ZTRANSLATION GUIDETRANSLATION " +
                "ON GUIDETRANSLATION.ZMODELTYPE='guide' " +
                " AND GUIDETRANSLATION.zlanguage= " + quote(language) + " " +
                "AND zguide.zidmtrip=GUIDETRANSLATION.ZMODELID ";
    }

    public static String joinPeriodTypeTranslation(String language) {
        return " left join ZTRANSLATION PERIODTYPETRANSLATION " +
                "ON PERIODTYPETRANSLATION.ZMODELTYPE='period_type' " +
                "AND zperiodtype.zidmtrip=PERIODTYPETRANSLATION.ZMODELID " +
                "AND PERIODTYPETRANSLATION.zlanguage="+ quote(language);
    }

    public static String joinPicture(String language) {
        return " left join zpicture ON zpicture.ZLANGUAGE" + " = " + quote(language) +
                " AND ZPOI" + ". zidmtrip=zpicture.zpoi " +
                " AND ZPOI.ZIDSHARE=zpicture.ZPOIIDSHARE  " +
                "AND ZPOI.ZIDLOCAL=zpicture.ZPOIIDLOCAL ";
    }

    /**
     * Same blank-language rule as languageExpression, written inline; poiTableAlias is compared to
     * ZMODELID, so it is a column expression.
     */
    public static String joinPoiTranslation(String poiTableAlias,String language) {
        return " left join ZTRANSLATION POITRANSLATION " +
                "ON POITRANSLATION.ZMODELTYPE='poi' " +
                "AND POITRANSLATION.zlanguage=" + (AppUtils.isBlank(language) ? "LANGUAGE.ZCODE" : quote(language) + " ") + " " +
                "AND "+poiTableAlias+" = POITRANSLATION.ZMODELID";
    }

    /**
     * The Z_PK>0 condition leaves the translation columns null for POI rows whose key is not
     * positive.
     */
    public static String joinPoiTranslationByLanguage(String language) {
        return " left join ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi' " +
                "AND POITRANSLATION.zlanguage= " + quote(language) +
                "  AND ( ZPOI.Z_PK>0 AND ZPOI.ZIDMTRIP = POITRANSLATION.ZMODELID ) ";
    }

    public static String joinSortKeyTranslation(String language) {
        return " left join ZTRANSLATION SORTKEYTRANSLATION " +
                "ON SORTKEYTRANSLATION.ZMODELTYPE='sort_key' " +
                " AND ZSORTKEY.zidmtrip=SORTKEYTRANSLATION.ZMODELID " +
                " AND SORTKEYTRANSLATION.zlanguage=" + quote(language);
    }

    public static String joinSubjectTranslation(String subjectTableAlias,String language) {
        return " left join ZTRANSLATION SUBJECTTRANSLATION "
                + "ON SUBJECTTRANSLATION.ZMODELTYPE='subject' "
                + "AND SUBJECTTRANSLATION.zlanguage= " + languageExpression(language) + " "
                + "AND "+subjectTableAlias+"=SUBJECTTRANSLATION.ZMODELID ";
    }

    // Names other classes call these SQL pieces and voyage lookups by.

    public static TripDatabase getInstance(Context context) {
        // Returns whatever TripDatabase.getInstance gives for this context.
        return TripDatabase.getInstance(context);
    }

    public static String guideJoins() {
        return joinGuideCity();
    }

    /**
     * guideJoins, cityJoin and joinSelectedCities all return the same joinGuideCity fragment.
     */
    public static String cityJoin() {
        return joinGuideCity();
    }

    public static String joinSelectedCities() {
        return joinGuideCity();
    }

    public static String getPoiCityInnerJoin() {
        return joinPoiCity();
    }

    public static String localizedPoiJoin(String poiTableAlias, String language) {
        return joinPoiTranslation(poiTableAlias, language);
    }

    public static String localizedCategoryJoin(String categoryTableAlias, String language) {
        return joinCategoryTranslation(categoryTableAlias, language);
    }

    /**
     * Identical to getJoinCityAreaTranslation below.
     */
    public static String localizedCityAreaJoin(String cityTableAlias, String language) {
        return joinCityArea(cityTableAlias, language);
    }

    public static String getJoinCityAreaTranslation(String cityTableAlias, String language) {
        return joinCityArea(cityTableAlias, language);
    }

    public static String joinPictureTranslation(String language) {
        return joinPicture(language);
    }

    /** The language as an SQL string literal. */
    public static String joinLanguage(String language) {
        return quote(language);
    }

    public static String joinTripVisits(boolean syncCurrentDay, boolean syncPeriod) {
        return joinVisitRelations(syncCurrentDay, syncPeriod);
    }

    public static String tripItems(ItemType itemType) {
        return joinTripRoleRelation(itemType);
    }

    public static String relationJoin(ItemType itemType) {
        return joinTripRoleRelation(itemType);
    }

    public static String relationJoinFrom(String tripTableAlias, String relationTableName, ItemType itemType) {
        return joinTripRelation(tripTableAlias, relationTableName, itemType);
    }

    public static int loadFirstMainVoyageId(DatabaseAccessor database) {
        return app.voyage.VoyageDao.loadFirstMainVoyageId(database);
    }

    public static boolean isVoyageLocked(boolean whenNoVoyage, DatabaseAccessor database) {
        return app.voyage.VoyageDao.isVoyageLocked(whenNoVoyage, database);
    }

    public static boolean hasAnyTripRole(DatabaseAccessor database) {
        return app.voyage.VoyageDao.hasAnyTripRole(database);
    }

    public static app.guide.TaltaNixState loadVoyageGroupInfo(DatabaseAccessor database) {
        return app.voyage.VoyageDao.loadVoyageGroupInfo(database);
    }

    public static app.guide.TaltaNixState readVoyageGroup(Cursor cursor) {
        return app.voyage.VoyageDao.readVoyageGroup(cursor);
    }

    public static app.guide.TaltaNixState readVoyageBasic(Cursor cursor) {
        return app.voyage.VoyageDao.readVoyageBasic(cursor);
    }

    /** Like rawQuery2, but a failure reaches the caller. */
    public final Cursor rawQuery(String sql, String[] args) {
        return ((DatabaseUpgradeHelper) this.manager.target).getWritableDatabase().rawQuery(sql, args);
    }

    /**
     * The row id from insertRow, or -1 when the insert fails.
     */
    public final long insert(String tableName, ContentValues values) {
        return insertRow(tableName, values);
    }

    /**
     * Rows changed, or -1 from updateRows on empty values or failure.
     */
    public final int update(String tableName, String whereClause, ContentValues values, String[] args) {
        return updateRows(tableName, whereClause, values, args);
    }

    /** The main voyage's booking identifier, "" when none. */
    public static String loadMainVoyageCode(DatabaseAccessor database) {
        return app.voyage.VoyageDao.loadMainVoyageIdentifier(database);
    }

    /**
     * Android's insert already returns -1 on a constraint failure; the catch covers any other
     * exception, so -1 is the only failure signal.
     */
    public final long insertRow(String tableName, ContentValues values) {
        try {
            return ((DatabaseUpgradeHelper) this.manager.target).getWritableDatabase().insert(tableName, null, values);
        } catch (Exception e) {
            handleError();
        }

        return -1;
    }

    public final void handleError() {
        // Failures are swallowed; callers return a fallback value instead.
    }

    /**
     * SELECT columns FROM table, then the join clause, the where clause (values bound from args)
     * and the order, when given.
     */
    public final Cursor query(String table, String join, String[] columns, String where, String[] args, String orderBy) {
        // Columns are joined with ", " and null join, where or order parts are left out; for
        // example table ZPOI, columns Z_PK and ZNAME, where "ZCITY=?" gives "SELECT Z_PK, ZNAME
        // FROM ZPOI  WHERE ZCITY=?". A null columns array throws here, before rawQuery2's catch.
        StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", columns)).append(" FROM ").append(table).append(' ');
        if (join != null) {
            sql.append(join).append(' ');
        }
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        // Through rawQuery2, so a failing statement returns null instead of throwing.
        return rawQuery2(sql.toString(), args);
    }

    /**
     * Returns null when the statement fails, so callers must check before reading the cursor.
     */
    public final Cursor rawQuery2(String sql, String[] params) {
        try {
            return ((DatabaseUpgradeHelper) this.manager.target).getWritableDatabase()
                    .rawQuery(sql, params);
        } catch (Exception e) {
            handleError();
        }

        return null;
    }

    /**
     * Any failure, including from a null manager or target, is swallowed.
     */
    public final void executeSqlSafely(String sql, String[] args) {
        try {
            executeSqlArgs(sql, args);
        } catch (Exception e) {
            handleError();
        }
    }

    public final void deleteRows(String tableName, String whereClause, String[] args) {
        manager.deleteRows(tableName, whereClause, args);
    }

    /**
     * Deletes with no bound arguments and returns MultiHandler.deleteRows's result, which
     * deleteRows and removeRows discard.
     */
    public final boolean deleteWhere(String tableName, String whereClause) {
        return manager.deleteRows(tableName,whereClause,null);
    }

    /**
     * Catches Throwable, Errors included, and returns -1 for any of them.
     */
    public final long replaceRow(String tableName, ContentValues values) {
        try {
            return ((DatabaseUpgradeHelper) this.manager.target).getWritableDatabase().replace(tableName, null, values);
        } catch (Throwable throwable) {
            handleError();
        }

        return -1;
    }

    /**
     * Does nothing when manager or its target is null.
     */
    public final void setTransactionSuccessful() {
        MultiHandler holder = this.manager;
        if (holder == null) {
            return;
        }

        SQLiteOpenHelper databaseHelper = (DatabaseUpgradeHelper) holder.target;
        if (databaseHelper == null) {
            return;
        }

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // Marks only an open transaction; without this call endTransaction rolls the work back.
        if (database.inTransaction()) {
            database.setTransactionSuccessful();
        }
    }

    /**
     * Returns the number of rows updated, or -1 when nothing is set or anything throws; a null
     * values map also ends up as -1 through the catch.
     */
    public final int updateRows(String tableName, String whereClause, ContentValues values, String[] args) {
        try {
            MultiHandler holder = this.manager;
            // An empty map would give an UPDATE with nothing to set, so it is answered with -1
            // without touching the database.
            if (values.size() == 0) {
                return -1;
            }
            return ((DatabaseUpgradeHelper) holder.target).getWritableDatabase().update(tableName, values, whereClause, args);
        } catch (Throwable throwable) {
            handleError();
        }

        return -1;
    }

    /**
     * Starts a transaction that setTransactionSuccessful and endTransaction close; a null manager
     * or target makes it a no-op.
     */
    public final void beginTransaction2() {
        MultiHandler holder = this.manager;
        if (holder != null) {
            SQLiteOpenHelper databaseHelper = (DatabaseUpgradeHelper) holder.target;
            if (databaseHelper != null) {
                databaseHelper.getWritableDatabase().beginTransaction();
            }
        }
    }

    /**
     * Returns null when the target is null, so callers must check; manager itself must be
     * non-null.
     */
    public final SQLiteStatement compileStatement2(String sql) {
        SQLiteStatement statement = null;
        SQLiteOpenHelper databaseHelper = (DatabaseUpgradeHelper) this.manager.target;
        if (databaseHelper != null) {
            statement = databaseHelper.getWritableDatabase().compileStatement(sql);
        }

        return statement;
    }

    public final void removeRows(String tableName, String whereClause, String[] args) {
        manager.deleteRows(tableName, whereClause,args);
    }

    /**
     * Ends only an open transaction, so a second call, or one after a missing begin, does nothing.
     */
    public final void endTransaction() {
        MultiHandler holder = this.manager;
        if (holder != null) {
            SQLiteOpenHelper databaseHelper = (DatabaseUpgradeHelper) holder.target;
            if (databaseHelper != null) {
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * Runs without catching; exceptions reach the caller, unlike executeSqlSafely.
     */
    public final void executeSql(String sql) {
        ((DatabaseUpgradeHelper) manager.target).getWritableDatabase().execSQL(sql);
    }

    /**
     * Android's two-argument execSQL rejects a null array, so null args use the one-argument form.
     */
    public final void executeSqlArgs(String sql, String[] args) {
        MultiHandler holder = manager;
        if(args == null) {
            ((DatabaseUpgradeHelper) holder.target).getWritableDatabase().execSQL(sql);
        }

        else {
            ((DatabaseUpgradeHelper) holder.target).getWritableDatabase().execSQL(sql,args);
        }
    }

    /**
     * Unlike query, blank columns and a blank order are dropped and exceptions are not caught.
     * Columns Z_PK, "" and ZNAME with table ZPOI give "select Z_PK,ZNAME from ZPOI".
     */
    public final Cursor queryTable(String tableName, String joinClause, String[] columns, String whereClause, String[] args, String orderBy) {
        if (AppUtils.isBlank(orderBy)) {
            orderBy = null;
        }
        MultiHandler holder = this.manager;
        StringBuilder builder = new StringBuilder("select ");
        // Blank column entries are skipped; the rest are joined with commas.
        boolean hasColumn = false;
        for (String column : columns) {
            if (!AppUtils.isBlank(column)) {
                if (hasColumn) {
                    builder.append(",");
                }
                builder.append(column);
                hasColumn = true;
            }
        }
        builder.append(" from ");
        builder.append(tableName);
        if (joinClause != null) {
            builder.append(" ");
            builder.append(joinClause);
        }
        if (whereClause != null) {
            builder.append(" where ");
            builder.append(whereClause);
        }
        if (orderBy != null) {
            builder.append(" ORDER BY ");
            builder.append(orderBy);
        }
        String sql = builder.toString();
        return ((DatabaseUpgradeHelper) holder.target).getWritableDatabase().rawQuery(sql, args);
    }

    /**
     * Uses SQLiteDatabase.query with no grouping or having; null columns selects every column, and
     * exceptions propagate.
     */
    public final Cursor query2(String tableName, String[] columns, String whereClause, String[] args, String orderBy) {
        return ((DatabaseUpgradeHelper) manager.target).getWritableDatabase().query(tableName, columns, whereClause, args,null,null,orderBy);
    }
}
