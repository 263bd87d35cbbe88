/*
 * Holds the local trip database as a process-wide singleton and offers static helpers that delete
 * or reset trip, point-of-interest and user data, build INSERT text and count suggestions not yet
 * sent. Most helpers take the database as a parameter and work through DatabaseAccessor calls such
 * as deleteRows, deleteWhere, updateRows and rawQuery2. execute and clearDataInTransaction wrap
 * work between beginTransaction2 and endTransaction, and call setTransactionSuccessful only when
 * nothing throws. releaseResources closes the helper behind the shared MultiHandler and clears
 * both singletons, so the next getInstance builds a new instance. In several helpers the order of
 * deletes matters, because later statements use subqueries on rows that earlier ones still need.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TableNames;

import java.io.File;

import app.poi2.Accommodation;
import app.poi2.ArticleDescription;
import app.poi2.PictureRecord;
import app.poi2.PointOfInterest2;
import app.poi2.TripJournal;
import app.poi2.VisitEntry;
import app.support.GuidePaths;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;

public final class TripDatabase extends DatabaseAccessor{
    /**
     * Created lazily by getInstance and set back to null by releaseResources; it is public, so
     * other code can also read or clear it directly.
     */
    public static TripDatabase instance;
    public TripDatabase(Context context){
        super(context);
    }
    /**
     * The method is synchronized, so concurrent first calls create only one instance; once one
     * exists, the context passed on later calls is ignored.
     */
    public synchronized static TripDatabase getInstance(Context context){
        if (instance==null){
            instance=new TripDatabase(context);
        }
        return instance;
    }
    /**
     * Maps a trip share id to its local ztrip primary key. It returns -1 for ids below 1, for no
     * matching row and for any query failure; for example, tripShareId 0 returns -1 without
     * querying.
     */
    public static int findTripId(int tripShareId, DatabaseAccessor database){
        if (tripShareId<1)
            return -1;
        try (Cursor cursor = database.query2("ztrip", new String[]{"z_pk"}, "zidshare=?", new String[]{"" + tripShareId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Throwable ignored) {}
        return -1;
    }
    /**
     * Moves a cursor back before its first row so a following moveToNext loop starts again at row
     * 0; null cursors and cursors already at -1 are left as they are.
     */
    public static void resetCursor(Cursor cursor){
        if (cursor!=null){
            if (cursor.getPosition()!=-1){
                cursor.moveToPosition(-1);
            }
        }
    }

    // True when the database or its file is missing, otherwise the negation of VoyageDao.hasAirlineCompanies
    public static boolean hasNoTripRoles(TripDatabase database){
        // A null database object or a missing database file gives true without running any query.
        if (database==null||!databaseFileExists(database.context)){
            return true;
        }
        // If this count query throws, for example because the relation table is absent, the catch
        // falls through to true; a null cursor also gives true.
        try(Cursor cursor=database.rawQuery2(" SELECT count(*) FROM ZTI_TRIPROLE_RELATION ",null)){
            if (cursor!=null){
                cursor.getCount();
                return (!VoyageDao.hasAirlineCompanies(database));
            }
        }catch(Throwable ignored){}
        return true;
    }

    /** Runs the task on the database in one transaction; a failure rolls it back. */
    public static void execute(java.util.function.Consumer<TripDatabase> task, TripDatabase database){
        try{
            database.beginTransaction2();
            task.accept(database);
            database.setTransactionSuccessful();
        }catch(Exception ignored){
        }finally{
            // endTransaction sits in finally so the transaction is closed even when the task
            // throws; the exception itself is swallowed, and the caller gets no sign of it.
            database.endTransaction();
        }
    }

    /**
     * Only the existence of the file at the GuidePaths database directory and name is tested; the
     * file is not opened.
     */
    public static boolean databaseFileExists(Context context){
        return new File(GuidePaths.getInstance(context).databaseDir+
                "/"+GuidePaths.getPoiDbName(context)).exists();

    }


    /**
     * Closes the writable SQLiteDatabase and the helper stored as the manager's target, nulls that
     * target and asks SQLite to release memory. It then clears MultiHandler.sharedInstance and
     * TripDatabase.instance so that later getInstance calls reopen.
     */
    public final void releaseResources(){
        if (this.manager!=null){
            MultiHandler handler=this.manager;
            if (handler!=null){
                try{
                    // The target is cast to DatabaseUpgradeHelper; a failing cast or close is
                    // caught, and the singletons below are still cleared.
                    DatabaseUpgradeHelper helper=(DatabaseUpgradeHelper) handler.target;
                    if (helper!=null){
                        SQLiteDatabase database=helper.getWritableDatabase();
                        if (database!=null){
                            try{database.close();}catch(Exception ignored){}
                        }
                        ((DatabaseUpgradeHelper) handler.target).close();
                        handler.target=null;
                        SQLiteDatabase.releaseMemory();
                    }
                }catch(Exception ignored){}
                MultiHandler.sharedInstance=null;
            }
        }
        TripDatabase.instance=null;
    }

    public static void deletePoi(PointOfInterest2 poi, TripDatabase database) {
        if (poi == null)
            return;
        int poiId = poi.localPoiId;
        // Dependent rows go first: these statements find the POI's zidshare through a subquery on
        // zpoi by Z_PK, which would match nothing once the ZPOI row is deleted.
        database.deleteWhere("ZMODELTRAVELTAG", "ZMODELTYPE='accommodation'  and zmodelid>0" +
                " " +
                " and zmodelid =(select zidshare from zpoi where ZPOI" +
                ".Z_PK=" + poiId + " limit 1 ) ");
        database.deleteWhere("ZACCOMMODATION", "zpoiidshare =(select zpoi" +
                ".zidshare from zpoi where ZPOI.Z_PK=" + poiId + " limit 1 ) ");
        ArticleDescription.deleteDescriptions(poi.localPoiId, poi.tripId, poi.shareId, poi.localId, database);
        PictureRecord.deletePicturesForPoi(poi.localPoiId, poi.tripId, poi.shareId, poi.localId, database);
        String whereClause = VisitEntry.poiFilter(poi.localPoiId);
        ContentValues values = new ContentValues();
        values.put("ZUPDATEDAT", app.dispatch3.AppUtils.currentEpochSeconds());
        // Active, non-template trips that contain visits to this POI get ZUPDATEDAT set to now;
        // this must run before the zvisit delete, because afterwards the subquery would match no
        // trips.
        database.updateRows("ZTRIP", " ZTRIP.zisactive=1 AND ZTRIP.ZISTEMPLATE " +
                "= 0 AND ztrip" +
                ".z_pk in ( select distinct zvisit.ztrip from zvisit " +
                "where " + whereClause + ")", values, null);
        database.deleteRows("zvisit", whereClause, null);
        int localPK = poi.localPoiId;
        int tempId = poi.tripId;
        int SID = poi.shareId;
        String localID = poi.localId;
        // The ZPOI row is chosen by the first usable identifier, in this order: local primary key,
        // then zidmtrip, then share id, then local id text. For example, localPoiId 0 with tripId
        // 42 deletes by zidmtrip=42.
        if (localPK > 0) {
            database.deleteRows("ZPOI", "ZPOI.Z_PK=" + localPK, null);
            return;
        }
        if (tempId > 0) {
            String tempFilter="ZPOI.zidmtrip="+tempId;
            // This goes through the manager's boolean deleteRows; translations for the same model
            // id are removed only when it reports true. When it reports false, the share id and
            // local id are not tried.
            if (database.manager.deleteRows("ZPOI", tempFilter, null)) {
                database.deleteRows("ZTRANSLATION", "ZTRANSLATION" +
                        ".ZMODELTYPE='poi' AND ZMODELID=" + tempId, null);
                return;
            }
        } else {
            if (SID > 0) {
                database.deleteRows("ZPOI", "ZPOI.zidshare=" + SID, null);
                return;
            }
            if (!AppUtils.isBlank(localID)) {
                // Single quotes are doubled so the local id can sit inside an SQL literal; for
                // example a'b becomes 'a''b'.
                localID="ZPOI.zidlocal='"+String.valueOf(localID).replace("'","''")+"'";
                database.deleteRows("ZPOI",localID,null);
            }
        }
    }

    /** The name UserPrefs.logout calls clearDataInTransaction by. */
    public static void resetDatabase(boolean keepUserData, TripDatabase database){
        clearDataInTransaction(keepUserData, database);
    }

    /**
     * Runs clearData as one transaction; any exception is swallowed, and setTransactionSuccessful
     * is skipped before endTransaction.
     */
    public static void clearDataInTransaction(boolean keepUserData, TripDatabase database){
        try{
            database.beginTransaction2();
            clearData(keepUserData, database);
            database.setTransactionSuccessful();
        }catch(Exception ignored){
        }finally{
            database.endTransaction();
        }
    }

    /**
     * Wipes synced trip data. With keepUserData true, it keeps favorites, local visits, custom
     * ancillaries and the current user's group info, and prunes the visit relations instead of
     * clearing them.
     */
    public static void clearData(boolean keepUserData, DatabaseAccessor database){
        // Both modes remove shared POIs and locally created ones, that is, rows with no zidmtrip,
        // no share id and a non-empty local id.
        database.deleteRows("ZPOI", "zidshare>0", null);
        Context context = database.context;
        database.deleteRows("ZPOI", "zidmtrip=-1  and zidshare=-1  and zidlocal!=''", null);
        if (!keepUserData){
            ContentValues values = new ContentValues();
            values.put("zfavorite", 0);
            database.updateRows("ZPOI", "zfavorite=1", values, null);
        }
        database.deleteWhere("ZMODELTRAVELTAG", "ZMODELTYPE='accommodation' ");
        database.deleteWhere("ZACCOMMODATION", null);
        if (keepUserData){
            // Only non-local visits of the voyage main trip are removed; this runs before ztrip is
            // cleared below, because the subquery reads ztrip.
            database.deleteWhere("zvisit",
                    " ZVISIT.ztrip IN ( select ztrip.z_pk FROM ztrip WHERE ztrip.zidshare= (  select zvoyage.zmaintrip  FROM zvoyage WHERE ifnull(zvoyage.zidmtrip,'1')  > 0 ) AND ZVISIT.ZISLOCAL=0 )");
        }else{
            database.deleteWhere("zvisit", null);
        }
        database.deleteWhere("ztrip", null);
        database.removeRows("ZBOUNDINGBOX", " ZMODELTYPE=? ", new String[]{"Destination"});
        database.deleteWhere("ZAIRLINECOMPANY", null);
        if (keepUserData){
            // With userId 7, group rows whose zuser is null, -1 or not 7 are removed and user 7's
            // rows stay; with userId 0 or less, only rows with no user are removed.
            int userId = UserSessionManager.getShareId(context);
            // Only group pictures of other users are removed
            try (Cursor cursor = database.rawQuery2("select zpictureurl from ZGROUPINFO where  ifnull(zuser,-1)=-1 "
                    + (userId > 0 ? " or  zuser != " + userId : ""), null)) {
                // Picture files are deleted by the file name taken from each URL inside the
                // pictures directory; this happens before the ZGROUPINFO rows go, since the query
                // reads them.
                String pictureDir = GuidePaths.getInstance(context).getPicturesDir();
                while (cursor != null && cursor.moveToNext()) {
                    String url = cursor.getString(0);
                    if (AppUtils.isNotEmpty(url)) {
                        new File(pictureDir + "/" + AppUtils.getFileName(url)).delete();
                    }
                }
            } catch (Exception ignored) {}
            database.deleteWhere("ZGROUPINFO",
                    "ifnull(zuser,-1) = -1 " + (userId > 0 ? " or  zuser != " + userId : ""));
        }else{
            try (Cursor cursor = database.rawQuery2("select zpictureurl from ZGROUPINFO ", null)) {
                String pictureDir = GuidePaths.getInstance(context).getPicturesDir();
                while (cursor != null && cursor.moveToNext()) {
                    String url = cursor.getString(0);
                    if (AppUtils.isNotEmpty(url)) {
                        new File(pictureDir + "/" + AppUtils.getFileName(url)).delete();
                    }
                }
            } catch (Exception ignored) {}
            database.deleteWhere("ZGROUPINFO", null);
            database.deleteWhere("ZANCILLARY", "ZISCUSTOM=1");
        }
        // Runs after the ZGROUPINFO pruning, so it removes group ancillaries whose group no longer
        // exists in either mode.
        database.deleteRows("ZGROUPANCILLARY", "zgroupid not in (select zgroupid from ZGROUPINFO )", null);
        database.deleteWhere("ZACTIVEITEM", null);
        database.deleteWhere("ZPMCRELATION", null);
        database.deleteWhere("ZEXCLUDEDPOI", null);
        database.deleteRows("zvoyage", null, null);
        database.deleteRows("ZTI_TRIPROLE_RELATION", null, null);
        if (keepUserData){
            // Visit relations are trimmed to the zvisit rows that survived above, so this must
            // follow the zvisit delete.
            database.deleteWhere("ZTI_VISIT_RELATION",
                    "ZVISITPK not in (select zvisit.z_pk from zvisit)");
        }else{
            database.deleteRows("ZTI_VISIT_RELATION", null, null);
        }
        database.deleteRows("ZTI_RELATION", null, null);
        // Clears the first seven tables listed in TableNames.TABLE_NAMES.
        for (int i = 0; i < 7; i++){
            database.deleteWhere(TableNames.TABLE_NAMES[i], null);
        }
        database.deleteRows("ZTI_USER_INFO", null, null);
        database.deleteRows("ZSCHEDULENOTIFICATION", null, null);
        database.deleteRows("ZSCHEDULENOTIFICATIONRELATION", null, null);
        database.deleteWhere("ZEXPENSE", null);
        // Only journals with a voyage id above 0 are removed; the next statement then drops
        // entries whose journal no longer exists.
        database.deleteWhere("ZJOURNAL", "ZVOYAGEID>0");
        database.deleteWhere("ZJOURNALENTRY", "ZJOURNALIDLOCAL not in (select ZIDLOCAL from ZJOURNAL)");
        database.deleteWhere("ZDOCUMENT", null);
        database.deleteWhere("ZDOCUMENTRELATION", null);
    }

    /**
     * Removes the data of one voyage given by its mtrip id; ids below 1 return at once. Visits and
     * ztrip rows are found through zvoyage subqueries, so the zvoyage row is deleted only near the
     * end.
     */
    public static void deleteTripData(int mtripID,TripDatabase database){
        if (mtripID<1)
            return;
        Accommodation.deleteByTrip(mtripID, database);
        // Local visits, where ZISLOCAL is non-zero, are kept; null ZISLOCAL counts as not local.
        database.deleteWhere("ZVISIT", " ZVISIT.ztrip IN (select ztrip.z_pk FROM ztrip WHERE ztrip.zidshare= " +
                "(select zvoyage.zmaintrip FROM zvoyage WHERE zvoyage.zidmtrip=" + mtripID+"" +
                ")"+" AND (  ifnull(ZVISIT.ZISLOCAL,0) == 0 )" + ")");
        database.deleteWhere("ztrip"," zidshare = ( select zmaintrip FROM zvoyage WHERE zidmtrip="+mtripID+")");
        // Bounding boxes are matched through this voyage's ZTI_DESTINATION ids, with the voyage id
        // bound as a parameter.
        database.removeRows("ZBOUNDINGBOX", "ZMODELID in (select zid from ZTI_DESTINATION where " +
                "zvoyageid= ? ) ", new String[]{mtripID + ""});
        VoyageDao.deleteAirlineCompanies(mtripID, database);
        for(int i=0;i<7;i++){
            // Each of the first seven TableNames tables loses only the rows whose zvoyageid equals
            // this voyage.
            database.deleteWhere(TableNames.TABLE_NAMES[i], "zvoyageid=" + mtripID);
        }
        database.deleteWhere("ZTI_RELATION", "zvoyageid=" + mtripID);
        database.deleteWhere("ZACTIVEITEM", "ZVOYAGEID=" + mtripID);
        database.deleteWhere("ZPMCRELATION", "ZVOYAGEID=" + mtripID);
        database.deleteRows("zvoyage", "zidmtrip=" + mtripID, null);
        database.deleteWhere("ZEXPENSE", "ZVOYAGEID=" + mtripID);
        TripJournal.deleteVoyageJournals(mtripID, database);
    }


    /**
     * Returns text of the form "table ( cols) VALUES (vals)" without the INSERT keyword. For
     * example, values {name=O'Hare} with mappings {{"zpoi","(select 1)"}} give "T ( name,zpoi)
     * VALUES ('O''Hare',(select 1))". Empty values and null mappings give "T ( ) VALUES ()".
     */
    public static String buildInsertSql(String tableName, ContentValues values, String[][] mappings){
        StringBuilder sqlBuilder=new StringBuilder();
        StringBuilder sqlBuilder2=new StringBuilder();
        sqlBuilder.append(tableName);
        sqlBuilder.append(" ( ");

        {
            int counter=0;
            String mappings2=null;
            // Column names and their values are appended in the same iteration, so they stay
            // paired whatever order keySet returns.
            for(String key:values.keySet()){
                sqlBuilder.append(key);
                mappings2=values.get(key)!=null?values.get(key).toString():null;
                // ContentValues entries become quoted literals with doubled quotes, and a null
                // becomes NULL.
                sqlBuilder2.append(mappings2!=null?"'"+mappings2.replace("'","''")+"'":"NULL");
                // A comma follows a value when another value follows it or when any mapping will
                // be appended.
                if (counter<values.keySet().size()-1||(mappings!=null&&mappings.length>0)) {
                    sqlBuilder2.append(",");
                    sqlBuilder.append(",");
                }
                counter++;
            }
            if (mappings!=null){
                for(int i=0;i<mappings.length;i++){
                    // Mapping pairs are column name and raw SQL expression; the expression is
                    // appended unquoted.
                    sqlBuilder.append(mappings[i][0]);
                    sqlBuilder2.append(mappings[i][1].replace("'","'"));
                    if (i<mappings.length-1){
                        sqlBuilder.append(",");
                        sqlBuilder2.append(",");
                    }
                }
            }
        }
        sqlBuilder.append(") VALUES (");
        sqlBuilder.append(sqlBuilder2);
        sqlBuilder.append(")");
        return sqlBuilder.toString();
    }
    /**
     * Count of suggestions not yet sent
     * @param context Current context
     */
    public static Cursor getSuggestionCounts(Context context,TripDatabase database){
        // Each column alias is the localized share string, with the literal text %1$d passed as
        // its first format argument. Quotes in the label are doubled so the alias fits inside the
        // quoted '%s'.
        final String s1 = context.getString(R.string.STRING_STRING_to_share,"%1$d",
                context.getString(R.string.rating_s_).replaceAll("'","''"));
        final String s2 = context.getString(R.string.STRING_STRING_to_share,"%1$d",
                context.getString(R.string.review_s_).replaceAll("'","''"));
        final String s3 = context.getString(R.string.STRING_STRING_to_share,"%1$d",
                context.getString(R.string.picture_s_).replaceAll("'","''"));
        final String s4 = context.getString(R.string.STRING_STRING_to_share,"%1$d",
                context.getString(R.string.point_s__of_interest).replaceAll("'","''"));
        final String s5 = context.getString(R.string.STRING_STRING_to_share,"%1$d",
                context.getString(R.string.point_of_interest_correction_s_).replaceAll("'","''"));
        // Returns one row of five counts: unsent ratings, unsent reviews on POIs that have a
        // zidmtrip, suggested unsent pictures, new non-private unsent POIs in the cities joined
        // for selected guides, and all POI corrections.
        return database.rawQuery2(String.format("SELECT " +
                " ( " +
                "      SELECT " +
                "         COUNT(*) " +
                "      FROM ZUSERRATING " +
                "         where ZUSERRATING.zalreadysuggested=0 " +
                " ) AS '%s' , " + //s1
                "(SELECT COUNT(*) FROM ZREVIEW " +
                "       LEFT JOIN ZPOI ON ZPOI.zidmtrip=zreview.ZPOI " +
                "WHERE ( zreview.zidmtrip=-1 " +
                "               AND zreview.zalreadysuggested=0 " +
                "               AND ZPOI.zidmtrip>0 ) " +
                ") AS '%s', " + //s2
                "(SELECT COUNT(*) FROM ZPICTURE " +
                "WHERE (  ZPICTURE.zPOI>0 AND ZPICTURE.zidmtrip=0  " +
                "               AND ZPICTURE.zalreadysuggested=0  " +
                "               AND ZPICTURE.zissuggest=1 " +
                ") ) " +
                "AS '%s' , " + //s3
                "(SELECT COUNT(*) " +
                        "FROM zguide " +
                        joinGuideCity() +
                        " left join zpoi on zpoi.zcity=city.zidmtrip " +
                "WHERE  zguide.zisselected=1 " +
                " AND (zpoi.zidmtrip=-1 " +
                " AND zpoi.zalreadysuggested=0 " +
                " AND zpoi.zisprivate=0 " +
                ")" +
                ") " +
                "AS '%s' , " +//s4
                "( " +
                "SELECT COUNT(*) FROM ZSUGGESTPOICORRECTION " +
                ")"+//s5
                "AS '%s'",s1,s2,s3,s4,s5), null);
    }
    /**
     * Count of suggestions not yet sent
     * @param database database to query
     */
    public static Cursor countPendingSuggestions(TripDatabase database){
        // The current user's share id is put into the review filter as a number, so reviews named
        // 'me' with no user or with this user are counted.
        int user_id=UserSessionManager.getShareId(database.context);
        String sql=" SELECT COUNT(*) FROM ZREVIEW " +
                "LEFT JOIN ZPOI ON ZPOI.zidmtrip=zreview.ZPOI " +
                "WHERE ( ZREVIEW.ZUSERID = -1  OR ZREVIEW.ZUSERID="+user_id+") AND ZREVIEW.zname = 'me'  " +
                " AND zreview.zidmtrip=-1   AND zreview.ZALREADYSUGGESTED=0  " +
                "AND ZPOI.zidmtrip>0 ";
        // Wraps the review count as column n3, next to n1 for purely local POIs and n4 for
        // suggested unsent pictures on POIs that have a zidmtrip.
        sql=" SELECT (  SELECT COUNT(*) FROM ZPOI WHERE  zidmtrip<1  AND zidlocal != '' AND zidshare<1 ) AS n1 , " +
                "("+sql+") AS n3 ," +
                " ( SELECT COUNT(*) " +
                "   FROM zpicture  " +
                "   LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP=ZPICTURE.ZPOI  " +
                "   WHERE zpicture.ZALREADYSUGGESTED=0  AND zpicture.ZISSUGGEST=1  AND zpicture.ZPOI>0 " +
                "   AND ZPOI.zidmtrip>0 ) AS n4 ";
        return database.rawQuery2(sql,null);
    }



    /** Starts a transaction on the trip database (see beginTransaction2). */
    public final void beginTransaction() {
        beginTransaction2();
    }

    /** Runs a query; a failure is handled like rawQuery2's and gives null. */
    public final Cursor query(String sql, String[] args) {
        return rawQuery2(sql, args);
    }

    /** Runs a statement with its bound values (see executeSqlArgs). */
    public final void exec(String sql, String[] args) {
        executeSqlArgs(sql, args);
    }
}
