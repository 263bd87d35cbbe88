/*
 * Stores and queries picture rows in the zpicture table, and graphic rows in zgraphic, for points
 * of interest, and tracks whether their files are synced and downloaded. A picture is tied to a
 * POI by up to three keys: the remote id (ZPOI), the share id (ZPOIIDSHARE) and the local id
 * (ZPOIIDLOCAL). When a local POI primary key is known, the methods look up all three from zpoi
 * with subqueries instead of taking them from the caller. An instance holds one row: loadPicture
 * fills it, updateLocation or the EXIF methods set its coordinates, and insertPicture writes it.
 * The ZISSYNC flag links the sync methods: rows with 0 are listed by queryUnsyncedPictures and
 * checked by isPictureSyncDone, markSynced sets 1, and deleteGuideFiles sets 0 again after
 * removing files.
 */
package app.poi2;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;

import sheet.ReadBuffer;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.location3.LocationCache;
import app.proto.TripUtils;
import app.state4.RunStatus;
import app.support.GuidePaths;
import app.support.NameFilter;
import app.sync.db.Picture;
import app.util3.AppUtils;
import datetime.DateTimeUtils;

import com.bumptech.glide.g_2;

import java.io.File;
import java.time.OffsetDateTime;
import java.util.ArrayList;

import static app.util3.AppUtils.isBlank;
import static app.util3.AppUtils.nonNullOr;

public final class PictureRecord extends TimestampedModel {
    /**
     * Order of the picture within its POI; queryPicturesForPoi sorts by it ascending, and
     * getNextPosition hands out the next free value.
     */
    public int position = 0;
    public int tripId = 0;
    /**
     * A value of -1 or any value below 1 means unset, because insertPicture and
     * deletePicturesForPoi only use keys greater than 0.
     */
    public int poiPk = -1; // local database primary key
    public int poiRemoteId = -1; // remote POI ID
    public int poiShareId = -1; // user created POI reference
    /**
     * Blank means unset; insertPicture and deletePicturesForPoi check it with isBlank instead of a
     * sign test.
     */
    public String poiLocalId;
    public String uri;
    public String imageFileName;
    public String extraText;
    public String copyright;
    public String caption;
    /**
     * Filled by loadPicture from ZPICTURE.rowid, and used by toString; insertPicture does not
     * write it.
     */
    public int pk;
    /**
     * Stored as 1 or 0 in zalreadySuggested, and loadPicture reads it back as true only when the
     * column equals 1.
     */
    public boolean alreadySuggested = false;
    public boolean suggested = false;

    /**
     * Returns null for keys below 1. A row matches only when all three POI keys equal those of the
     * zpoi row with this primary key, so a picture sharing just one of them is left out.
     */
    public static Cursor queryPicturesForPoi(int localPoiPk, TripDatabase db, boolean orderById) {
        if (localPoiPk < 1) return null;
        String sql = "SELECT zpicture.rowid AS _id, zpicture.ZIMAGEFILENAME, " +
                "zpicture.ZPOI, zpicture.zuri, zpicture.zidmtrip, zpicture.zpoiidshare>0  as IS_USER_POI " +
                "FROM zpicture  WHERE  zpicture.ZPOI=(select zpoi.zidmtrip FROM zpoi WHERE ZPOI.Z_PK=?) " +
                " AND zpicture.zpoiidshare=" +
                "(select zpoi.zidshare FROM zpoi WHERE ZPOI.Z_PK=?) " +
                " AND zpicture.zpoiidlocal=" +
                "(select zpoi.zidlocal FROM zpoi WHERE ZPOI.Z_PK=?) " +
                "ORDER BY zpicture.zposition asc " + ", zpicture.zdate asc ";
        // The same primary key is bound three times, once for each zpoi subquery placeholder. The
        // rows are sorted by position and then date, and orderById adds rowid as a third
        // tie-breaker.
        return db.rawQuery2(sql + (orderById ? " ,_id asc" : "") + " ", new String[]{String.valueOf(localPoiPk), String.valueOf(localPoiPk), String.valueOf(localPoiPk)});
    }


    /**
     * Return the filename of the transport map file.
     *
     * @return filename of the map file, or an empty String if it can't be loaded for any reason.
     */
    public static String findTransportMapFile(DatabaseAccessor db) {
        // The selected city sku is bound into LIKE '%' || ? || '%', so a name must start with
        // transport_map_jpeg or transport_map_png and contain the sku somewhere.
        try (Cursor cursor = db.query2("ZGRAPHIC",
                new String[]{"ZIMAGEFILENAME"},
                "(ZGRAPHIC.zimagefilename LIKE 'transport_map_jpeg%' OR ZGRAPHIC" + ".zimagefilename LIKE 'transport_map_png%' ) AND ZGRAPHIC" + ".zimagefilename LIKE '%' || ? || '%'",
                new String[]{String.valueOf(TripUtils.getSelectedCitySku(db))}, null)) {
            // Only the first row is read, and no ORDER BY is given, so when several files match,
            // which name is returned is not fixed.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable ignored) {
        }
        // Reached when no row matches or when the query throws, because every Throwable is
        // swallowed above.
        return "";
    }

    /**
     * Builds the column list and the placeholder list in step: twelve columns are always written,
     * then optional ones in the same order in both halves. For example, tripId 0, poiPk 0,
     * poiRemoteId 15, no share or local id gives 13 columns, 13 placeholders and 13 arguments.
     * Replace mode swaps out any row that clashes on a unique constraint.
     */
    public static void insertPicture(PictureRecord item, boolean overwriteAll, DatabaseAccessor db) {
        ArrayList<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder(
                "insert OR replace into zpicture ( zposition,zupdatedat,zlongitude,zlatitude,zdate,zuri,zimagefilename,zcopyright,zalreadySuggested,ZISSUGGEST,ZCAPTION,ZISSYNC");
        // Runs before the insert, so with overwriteAll the new row ends up as the only picture
        // matched by the POI keys.
        if (overwriteAll)
            deletePicturesForPoi(item.poiPk, item.poiRemoteId, item.poiShareId, item.poiLocalId, db);

        if (item.tripId > 0) {
            sql.append(",zidmtrip");
        }

        // A known local key makes all three POI columns present, filled from zpoi below. Otherwise
        // each id is added only when it is set.
        if (item.poiPk > 0) {
            sql.append(",ZPOI");
            sql.append(",ZPOIIDSHARE");
            sql.append(",ZPOIIDLOCAL");
        } else {
            if (item.poiRemoteId > 0) {
                sql.append(",ZPOI");
            }
            if (item.poiShareId > 0) {
                sql.append(",ZPOIIDSHARE");
            }
            if (!isBlank(item.poiLocalId)) {
                sql.append(",ZPOIIDLOCAL");
            }
        }

        // These twelve placeholders pair with the twelve fixed columns named above. They must stay
        // aligned with the twelve args.add calls that follow.
        sql.append(" ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?");

        args.add(item.position);
        // zupdatedat is always written as -1.
        args.add(-1);
        args.add(item.a);
        args.add(item.b);
        // The timestamp is stored as epoch seconds in zdate; loadPicture converts it back to an
        // OffsetDateTime in UTC.
        args.add(DateTimeUtils.toEpochSeconds(item.getTimestamp()));
        args.add(item.uri);
        args.add(item.imageFileName);
        args.add(item.copyright);
        args.add(item.alreadySuggested ? 1 : 0);
        args.add(item.suggested ? 1 : 0);
        args.add(item.caption);
        // ZISSYNC is written as 1, so a row inserted here is not returned by
        // queryUnsyncedPictures, which selects only ZISSYNC=0.
        args.add( 1);

        if (item.tripId > 0) {
            sql.append(",?");
            args.add(item.tripId);
        }

        if (item.poiPk > 0) {
            // Each subquery copies one key from the POI row. COALESCE writes -1 or '' when no zpoi
            // row has this primary key, and each needs its own bound copy of poiPk.
            sql.append(",COALESCE((select ZIDMTRIP FROM zpoi WHERE ZPOI.Z_PK=? ), -1)");
            sql.append(",COALESCE((select ZIDSHARE FROM zpoi WHERE ZPOI.Z_PK=? ), -1)");
            sql.append(",COALESCE((select ZIDLOCAL FROM zpoi WHERE ZPOI.Z_PK=? ), '')");
            args.add(item.poiPk);
            args.add(item.poiPk);
            args.add(item.poiPk);
        } else {
            if (item.poiRemoteId > 0) {
                sql.append(",?");
                args.add(item.poiRemoteId);
            }
            if (item.poiShareId > 0) {
                sql.append(",?");
                args.add(item.poiShareId);
            }
            if (!isBlank(item.poiLocalId)) {
                sql.append(",?");
                args.add(item.poiLocalId);
            }
        }
        sql.append(");");
        // All arguments are bound as strings. Integers go through toString, and a null value such
        // as a missing uri or caption is stored as an empty string, not NULL.
        String[] sqlArgs = new String[args.size()];
        for (int index = 0, objectsSize = args.size(); index < objectsSize; index++) {
            Object o = args.get(index);
            sqlArgs[index] = (o != null ? nonNullOr(o.toString(), "") : "");
        }
        db.executeSqlArgs(sql.toString(), sqlArgs);
    }

    /**
     * Check if the images for all subjects have been downloaded.
     *
     * @param guideSkuCode The country name / sku to check.
     * @return True if the user has all of the picture.
     */
    public static boolean isGuidePicturesDownloaded(String guideSkuCode, TripDatabase database) {
        // This sku is treated as fully downloaded without any query; the comparison ignores case.
        if ("avalon_guides".equalsIgnoreCase(guideSkuCode)) {
            return true;
        }

        // One row per guide, read against its city: has_picture is true when some POI there has a
        // picture whose ZPOI equals its remote id; downloaded_picture counts 'poi_pictures'
        // download records for the sku; expected_downloaded_item counts subject config items whose
        // subject has an active pictured POI in the city.
        try (Cursor cursor = database.rawQuery2(" select " + " (select ZPOI.Z_PK from zpoi " + " where " + " zpoi.zcity = city.zidmtrip " + " and (select zpicture" + ".zpoi from zpicture where zpoi.zidmtrip>0 and zpoi.zidmtrip=zpicture" + ".zpoi limit 1 )>0 " + " limit 1 ) >0 " + " as has_picture ," + " (select count(zfile) from ZDATADOWNLOAD " + "where ZDATADOWNLOAD.ZFILE='poi_pictures' " + "AND ZDATADOWNLOAD" + ".zsku=zguide.zsku) as downloaded_picture " + ",(select count(ZSUBJECTCONFITEM" + ".zsubject) " + "from " + "ZSUBJECTCONFITEM " + "  LEFT JOIN zsubject ON zsubject" + ".zidmtrip=ZSUBJECTCONFITEM" + ".zsubject AND zsubject.zisactive=1 " + " where " + " ZSUBJECTCONFITEM.zsubjectconf=zguide" + ".zsubjectconf  " + " AND ( SELECT zpoi.zidmtrip FROM zpoi WHERE zpoi" + ".zcity=city.zidmtrip " + "AND zsubject.zidmtrip=zpoi.zsubject AND zpoi.zpicture>0 AND zpoi" + ".zidmtrip>0 limit 1 ) >0 " + " ) as expected_downloaded_item " + " from zguide " + DatabaseAccessor.joinGuideCity() + " where " + " zguide" + ".zsku=?  limit 1 ", new String[]{guideSkuCode})) {
            if (cursor != null && cursor.moveToFirst()) {
                // With pictures present, the guide counts as downloaded only when the records
                // cover the expected count. For example, 1 downloaded against 3 expected returns
                // false, and 3 against 3 returns true.
                if (g_2.H("has_picture", cursor) == 1) {
                    int downloadedPicture = g_2.H("downloaded_picture", cursor);
                    int expectedDownloadedItem = g_2.H("expected_downloaded_item", cursor);
                    return downloadedPicture >= expectedDownloadedItem;
                }
                // A city without pictured POIs has nothing to download, so it counts as done.
                return true;
            }
        } catch (Exception ignored) {
        }
        // An unknown sku (no row) or a failed query gives false.
        return false;
    }


    /**
     * Check if no graphic or picture is left to be synced.
     *
     * @param guideSku         The guide country name/sku.
     * @param ignoreSubjectPois True to skip the check of the pictures of the guide's POIs.
     * @return True if nothing is left to sync.
     */
    public static boolean isPictureSyncDone(String guideSku, boolean ignoreSubjectPois, TripDatabase db) {
        // Graphics are checked first; any zgraphic row with ZISSYNC=0 and a positive id means sync
        // is not done.
        String sqlM = " SELECT " + " ZGRAPHIC.ZIdMTRIP AS ZIdMTRIP " + "FROM ZGRAPHIC " + "WHERE  ZGRAPHIC" + ".ZISSYNC=0 " + "limit 1 ";
        boolean first;
        try (Cursor cursor = db.rawQuery2(sqlM, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A row whose id is not positive counts as done, like no row at all. A failed
                // query also counts as done.
                first = cursor.getInt(0) <= 0;
            } else {
                first = true;
            }
        } catch (Exception ignored) {
            first = true;
        }
        // Graphics still pending make the method return false below, and the POI checks are
        // skipped.
        if (first) {
            // For this sku, only graphics matter, so finished graphics are enough to return true.
            if (!"avalon_guides".equalsIgnoreCase(guideSku)) {
                // Unsynced pictures of the guide's POIs.
                boolean second2;
                String sql2;
                if (!ignoreSubjectPois) {
                    // Reads at most one row from queryUnsyncedPicturesForGuide; a positive picture
                    // id in column 0 means a guide POI picture is still unsynced.
                    try (Cursor cursor = queryUnsyncedPicturesForGuide(guideSku, db)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            second2 = cursor.getInt(0) <= 0;
                        } else {
                            second2 = true;
                        }
                    } catch (Exception ignored) {
                        second2 = true;
                    }
                } else {
                    second2 = true;
                }
                // Returns as soon as one group is pending, so the query for user POI pictures runs
                // only when guide pictures are done or ignored.
                if (!second2) return false;
                // New pictures for user created POIs.
                sql2 = "SELECT zpicture.ZIdMTRIP AS ZIdMTRIP  " + "FROM zpicture  WHERE " + "  " + " zpicture.ZPOIIDSHARE > 0 " + " AND zpicture.ZISSYNC=0 " + " AND zpicture.zidmtrip > 0  limit 1 ";
                // Checks unsynced pictures of user-shared POIs (ZPOIIDSHARE > 0) with the same
                // rule: only a positive id counts as pending.
                try (Cursor cursor = db.rawQuery2(sql2, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        second2 = cursor.getInt(0) <= 0;
                    } else {
                        second2 = true;
                    }
                } catch (Exception ignored) {
                    second2 = true;
                }
                if (!second2) return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Delete local picture references not on the list.
     *
     * @param poi   POI with pictures that should exist.
     */
    public static void deleteStalePictures(PointOfInterest2 poi, DatabaseAccessor db_t) {
        // Builds a comma-separated list of the ids of the non-null pictures. For example, ids 7
        // and 9 give "7,9", and the delete then keeps only rows 7 and 9 for this share id.
        String pictureIdsList = "";
        if (poi.items != null && poi.items.length > 0) {
            for (int t = 0; t < poi.items.length; t++) {
                Picture picture = poi.items[t];
                if (picture != null) {
                    if (!pictureIdsList.isEmpty()) {
                        pictureIdsList = pictureIdsList + ",";
                    }
                    pictureIdsList = pictureIdsList + picture.id;
                }
            }
            // When items exist but all are null, the list stays empty and nothing is deleted. That
            // differs from a null or empty array, which deletes every picture of the share id.
            if (!isBlank(pictureIdsList)) {
                String where = " ZPICTURE.ZPOIIDSHARE = ? " + " and ZPICTURE" + ".ZIDMTRIP not in" + "(" + pictureIdsList + ")";
                // Only the share id is bound; the id list is placed into the NOT IN clause as
                // text.
                db_t.deleteRows("ZPICTURE", where, new String[]{String.valueOf(poi.shareId)});
            }
        } else {
            String where = " ZPICTURE.ZPOIIDSHARE = ?";
            db_t.deleteRows("ZPICTURE", where, new String[]{String.valueOf(poi.shareId)});
        }
    }

    /**
     * Mark a model as successfully synced.
     */
    public static void markSynced(final int id, final String table, DatabaseAccessor db) {
        String sql;
        ContentValues cv = new ContentValues();
        cv.put("ZISSYNC", 1);
        // "graphic" in any case picks zgraphic; every other table name, including unknown ones,
        // falls back to zpicture.
        sql = "graphic".equalsIgnoreCase(table) ? "zgraphic" : "zpicture";
        // Rows are matched by zidmtrip, the remote id, not by rowid.
        db.updateRows(sql, "zidmtrip = " + id, cv, null);
    }

    /**
     * Remove the synced picture files of the given guides and, if asked, their header images.
     */
    public static void deleteGuideFiles(String guidesSqlClause, boolean removeGuide, RunStatus status, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2("select zpicture.ZIMAGEFILENAME  from zpicture  where " + " zpicture.ZISSYNC=1 and zpoi in " + "( " + "select zidmtrip from zpoi " + " where zcity = (  SELECT zcity.zidmtrip FROM zguide " + " LEFT JOIN zcity ON zcity.zguide=zguide" + ".zidmtrip WHERE zguide" + ".zsku in " + "( " + guidesSqlClause + ") limit 1))", null)) {
            ArrayList<String> graphicsFileNames = new ArrayList<>();
            String pictureFolderPath = GuidePaths.getInstance(db.context).getPicturesDir();
            // status is checked on every row, so a stop request ends reading early and the steps
            // below are skipped.
            while (cursor != null && cursor.moveToNext() && status.isRunning()) {
                graphicsFileNames.add(cursor.getString(0));
            }
            if (!graphicsFileNames.isEmpty() && status.isRunning()) {
                File contentDirectory = new File(pictureFolderPath);
                // Lists the picture folder and keeps only the names that NameFilter accepts for
                // the collected file names. Each kept file is deleted one at a time while status
                // still runs.
                String[] list = contentDirectory.list(new NameFilter(2, graphicsFileNames));
                if (list != null) {
                    for (String fileName : list) {
                        if (status.isRunning()) {
                            new File(pictureFolderPath + "/" + fileName).delete();
                        }
                    }
                }
            }

            // Resets ZISSYNC to 0 with the same condition used for the select, so the pictures
            // count as unsynced again. This step is skipped when status has stopped.
            if (status.isRunning()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("ZISSYNC", 0);
                db.updateRows("zpicture", " zpicture.ZISSYNC=1 and zpoi in " + "( " + "select zidmtrip from zpoi " + " where zcity = (  SELECT zcity.zidmtrip FROM zguide " + " LEFT JOIN zcity ON zcity.zguide=zguide" + ".zidmtrip WHERE zguide" + ".zsku in " + "( " + guidesSqlClause + ") limit 1))", contentValues, null);
            }
        } catch (Exception ignored) {
        }

        // Header images are removed only on request, and the run stops at the next sku once status
        // stops.
        if (removeGuide && status.isRunning()) {
            try {
                GuidePaths guidePaths = GuidePaths.getInstance(db.context);
                String graphicsPath = guidePaths.getGraphicsDir();

                // Turns the SQL clause back into plain skus, so 'a','b' becomes a and b.
                String[] sku = guidesSqlClause.replace("'", "").split(",");

                for (String s : sku) {
                    if (!status.isRunning()) {
                        return;
                    }

                    String headerImageName = guidePaths.getHeaderImageName(s);
                    File headerFile = new File(graphicsPath + "/" + headerImageName);
                    headerFile.delete();

                    File unscaledHeaderFile = new File(graphicsPath + "/" + headerImageName.replace("@2x", ""));
                    unscaledHeaderFile.delete();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Remove all pictures of a POI from the database.
     *
     * @param poiRemotePk Row id on server for this POI
     * @param shareId     Row id used to share the POI.
     */
    public static void deletePicturesForPoi(final int poiPk, int poiRemotePk, final int shareId, final String localId, DatabaseAccessor db_t) {
        // Key priority is local primary key, then remote id, then share id, then local id. With a
        // primary key, a picture sharing any one of the POI's three ids is deleted. This is
        // broader than queryPicturesForPoi, which needs all three to match.
        if (poiPk > 0) {
            final String sql = " ( ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI IN (select zidmtrip FROM zpoi WHERE ZPOI.Z_PK=" + poiPk
                    + " )) OR (  ZPICTURE.ZPOIIDSHARE>0 and   ZPICTURE.ZPOIIDSHARE IN (select zidshare FROM zpoi WHERE  ZPOI.Z_PK=" + poiPk
                    + " )) OR (   ZPICTURE.ZPOIIDLOCAL !='' and  ZPICTURE.ZPOIIDLOCAL IN (select zidlocal FROM zpoi WHERE  ZPOI.Z_PK=" + poiPk
                    + " )) ";

            db_t.deleteRows("ZPICTURE", sql, null);
        } else if (poiRemotePk > 0) {
            db_t.deleteRows("ZPICTURE", "ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI=" + poiRemotePk, null);
        } else if (shareId > 0) {
            db_t.deleteRows("ZPICTURE", "ZPICTURE.ZPOIIDSHARE>0 and  ZPICTURE.ZPOIIDSHARE=" + shareId, null);
        } else if (!isBlank(localId)) {
            db_t.deleteRows("ZPICTURE", "ZPICTURE.ZPOIIDLOCAL!='' and  ZPICTURE.ZPOIIDLOCAL=?", new String[]{localId});
        }

        // After the delete, the POI row is marked as having no picture. With only a share id
        // given, no zpoi row is updated.
        ContentValues contentValues = new ContentValues();
        contentValues.put("zpicture", -1);// poi does not have a picture when pictures removed.
        if (poiPk > 0) {
            db_t.updateRows("ZPOI", "ZPOI.Z_PK = " + poiPk, contentValues, null);
        } else if (poiRemotePk > 0) {
            db_t.updateRows("ZPOI", "ZPOI.ZIDMTRIP = " + poiRemotePk, contentValues, null);
        } else if (!isBlank(localId)) {
            db_t.updateRows("ZPOI", "ZPOI.ZIDLOCAL = ?", contentValues, new String[]{localId});
        }
    }

    public static Cursor queryUnsyncedPicturesForGuide(String guideCode, DatabaseAccessor db) {
        // Returns at most one row. The left joins keep a row even when no unsynced picture exists,
        // and isPictureSyncDone reads its column 0.
        String sqlB = " SELECT zpicture.ZIdMTRIP AS ZIdMTRIP  FROM zguide " + "  LEFT JOIN zcity CITYGUIDE ON CITYGUIDE" + ".zguide = zguide.zidmtrip " + " LEFT JOIN zpoi POIMTRIP ON POIMTRIP.zcity = CITYGUIDE" + ".zidmtrip  " + "AND POIMTRIP.zisactive = 1 " + "   AND POIMTRIP.ZHIDDEN = 0 " + " AND POIMTRIP.zidmtrip>0 " + " left join zpicture on " + " zpicture.zpoi=POIMTRIP" + ".zidmtrip " + "  and zpicture.ZISSYNC = 0 " + "  WHERE  zguide.zsku = ? " + " limit 1 ";
        return db.rawQuery2(sqlB, new String[]{String.valueOf(guideCode)});
    }

    /**
     * Rows are sorted by ZPOSITION descending, so the first row holds the highest position. The
     * same key priority as deletePicturesForPoi applies, and null is returned when no key is set.
     */
    public static Cursor queryPositionsForPoi(int poiPk, int irdmTrip, int poiShare, String poiLocalId, DatabaseAccessor db) {
        if (poiPk > 0) {
            final String sql = " ( ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI IN (select zidmtrip FROM zpoi WHERE ZPOI.Z_PK=" + poiPk
                    + " )) OR (  ZPICTURE.ZPOIIDSHARE>0 and   ZPICTURE.ZPOIIDSHARE IN (select zidshare FROM zpoi WHERE ZPOI.Z_PK=" + poiPk
                    + " )) OR (  ZPICTURE.ZPOIIDLOCAL!='' and  ZPICTURE.ZPOIIDLOCAL IN (select zidlocal FROM zpoi WHERE ZPOI.Z_PK=" + poiPk
                    + " )) ";
            return db.query2("ZPICTURE", new String[]{"ZPOSITION"}, sql, null, "ZPOSITION desc");

        } else if (irdmTrip > 0) {

            return db.query2("ZPICTURE", new String[]{"ZIDSHARE"}, "ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI=" + irdmTrip, null, "ZPOSITION desc");
        } else if (poiShare > 0) {

            return db.query2("ZPICTURE", new String[]{"ZIDSHARE"}, "ZPICTURE.ZPOIIDSHARE>0 and  ZPICTURE.ZPOIIDSHARE=" + poiShare, null, "ZPOSITION desc");
        } else if (!isBlank(poiLocalId)) {

            return db.query2("ZPICTURE", new String[]{"ZIDSHARE"}, "ZPICTURE.ZPOIIDLOCAL>0 and  ZPICTURE.ZPOIIDLOCAL=?", new String[]{poiLocalId}, "ZPOSITION desc");
        }
        return null;
    }

    /**
     * Get the next available position for a picture slot.
     * @param poiPk Local POI primary key of the POI.
     * @param poiId Remote/server POI key.
     * @param poiShareId User shared POI key.
     * @param poiLocalId Local POI key.
     * @return Return the appropriate position number, or 0 on error.
     */
    public static int getNextPosition(int poiPk, int poiId, int poiShareId, String poiLocalId, TripDatabase db) {
        // Any key below 1 returns 0 at once, so from here only the primary-key branch of
        // queryPositionsForPoi is used.
        if (poiPk < 1) return 0;
        try(Cursor cursor = queryPositionsForPoi(poiPk, poiId, poiShareId, poiLocalId, db)){
            if(cursor != null && cursor.moveToFirst()){
                // The highest position plus one. For example, positions 0, 1 and 4 give 5, while
                // no rows, a negative top value or a failure give 0.
                int lastPos = cursor.getInt(0);
                if(lastPos > -1){
                    return lastPos+1;
                }
            }
        }catch (Throwable ignored){
        }
            return 0;
    }

    /**
     * Load a picture from the database.  Either the imageFileName or rowid can be used to identify the picture.
     */
    public static PictureRecord loadPicture(String imageFileNameIn, int primaryKey, boolean usePrimaryKey, TripDatabase db) {
        boolean hasFile = !isBlank(imageFileNameIn);
        // At least one key is needed. usePrimaryKey then decides which one goes into the WHERE
        // clause, whichever of the two is set.
        if(!hasFile && primaryKey < 1) return null;
        // ZPOIZPK is the local primary key of the zpoi row whose three ids all equal the picture's
        // POI keys.
        final String SQL = "select " +
                "( select ZPOI.Z_PK from zpoi " +
                " where " +
                " zidmtrip=zpicture.zpoi AND zidshare=zpicture.zpoiidshare AND zidlocal=zpicture.zpoiidlocal" +
                " ) AS ZPOIZPK," +
                "  ZPICTURE.ZPOSITION as ZPICTURE_ZPOSITION,  ZPICTURE.ZPOI as ZPICTURE_ZPOI,  ZPICTURE.ZPOIIDSHARE as ZPICTURE_ZPOIIDSHARE,  ZPICTURE.ZPOIIDLOCAL as ZPICTURE_ZPOIIDLOCAL,  ZPICTURE.ZLONGITUDE as ZPICTURE_ZLONGITUDE,  ZPICTURE.ZLATITUDE as ZPICTURE_ZLATITUDE,  ZPICTURE.ZIMAGEFILENAME as ZPICTURE_ZIMAGEFILENAME,  ZPICTURE.ZCOPYRIGHT as ZPICTURE_ZCOPYRIGHT,  ZPICTURE.ZCAPTION as ZPICTURE_ZCAPTION,  ZPICTURE.ZDATE as ZPICTURE_ZDATE,  ZPICTURE.ZALREADYSUGGESTED as ZPICTURE_ZALREADYSUGGESTED,  ZPICTURE.ZISSUGGEST as ZPICTURE_ZISSUGGEST,  ZPICTURE.ZIDSHARE as ZPICTURE_ZIDSHARE,  ZPICTURE.ZIDMTRIP as ZPICTURE_ZIDMTRIP,  ZPICTURE.rowid as ZPICTURE_Z_PK " +
                " from ZPICTURE " +
                " where " +
                (usePrimaryKey ? ("ZPICTURE.rowid =" + primaryKey): "ZPICTURE.ZIMAGEFILENAME = ?");
        // The file name is bound as an argument, while the rowid is placed into the SQL as an
        // integer.
        final String[] selectionArgs = usePrimaryKey ? null : new String[]{String.valueOf(imageFileNameIn)};
        try (Cursor c = db.rawQuery2(SQL, selectionArgs)){
            if (c != null && c.moveToFirst()) {
                PictureRecord item = new PictureRecord();
                final int remoteId = g_2.H("ZPICTURE_Z_PK", c);
                item.pk = remoteId;
                item.poiPk = g_2.H("ZPOIZPK", c);
                item.tripId = g_2.H("ZPICTURE_ZIDMTRIP", c);
                item.position = g_2.H("ZPICTURE_ZPOSITION", c);
                item.imageFileName = g_2.L("ZPICTURE_ZIMAGEFILENAME", c);
                item.a = g_2.E("ZPICTURE_ZLONGITUDE", c);
                item.b = g_2.E("ZPICTURE_ZLATITUDE", c);
                // zdate holds epoch seconds. The timestamp is replaced only when conversion gives
                // a value; otherwise the one set at construction stays.
                final OffsetDateTime dateTime = DateTimeUtils.epochSecondsToOffsetUtc(g_2.I("ZPICTURE_ZDATE", c));
                if(dateTime != null) {
                    item.timestamp = dateTime;
                }
                item.poiRemoteId = g_2.H("ZPICTURE_ZPOI", c);
                item.poiShareId = g_2.H("ZPICTURE_ZPOIIDSHARE", c);
                item.poiLocalId = g_2.L("ZPICTURE_ZPOIIDLOCAL", c);
                item.caption = g_2.L("ZPICTURE_ZCAPTION", c);
                item.copyright = g_2.L("ZPICTURE_ZCOPYRIGHT", c);
                // Only a stored 1 gives true; 0, another number or NULL gives false.
                item.alreadySuggested = g_2.H("ZPICTURE_ZALREADYSUGGESTED", c) == 1;
                item.suggested = g_2.H("ZPICTURE_ZISSUGGEST", c) == 1;
                g_2.H("ZPICTURE_ZIDSHARE", c);
                return item;
            }
        }catch (Throwable ignored){
        }
        // No matching row or any failure while reading gives null.
        return null;
    }

    /**
     * Build the copyright text of a picture: copyright, owner, source site and source types.
     *
     * @return the text, or an empty String when the picture has no copyright.
     */
    public static String loadCopyrightText(int primaryKey, TripDatabase db) {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = db.rawQuery2("select  zcopyrightowner,zcopyright,zuri,group_concat( DISTINCT ZSOURCETYPE.ZNAME ) FROM zpicture LEFT join zsource on zsource.zmodelid=zpicture.zidmtrip " + " LEFT JOIN ZSOURCETYPE ON zsource.ZSOURCETYPE=ZSOURCETYPE.ZIDMTRIP WHERE  zpicture.rowid = " + primaryKey, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String copyrightText = cursor.getString(1);
                if (isBlank(copyrightText)) {
                    return "";
                }
                text.append(copyrightText.replace("_", " "));
                text.append("\n");
                text.append(nonNullOr(cursor.getString(0), ""));
                text.append(" ");
                String imageUri = nonNullOr(cursor.getString(2), "");
                // The checks ignore case and are tried in this order, so a uri containing both
                // wikipedia and wikimedia is labelled wikipedia.org.
                if (imageUri.toLowerCase().contains("wikipedia")) {
                    text.append("wikipedia.org");
                    text.append(" ");
                } else if (imageUri.toLowerCase().contains("wikimedia")) {
                    text.append("wikimedia.org");
                    text.append(" ");
                } else if (imageUri.toLowerCase().contains("flickr")) {
                    text.append("flickr.com");
                    text.append(" ");
                }
                text.append(nonNullOr(cursor.getString(3), ""));
                return text.toString();
            }
        } catch (Throwable ignored) {
        }
        return text.toString();
    }

    @Override
    public final String toString() {
        return pk+" |zimagefilename: "+imageFileName+ " | zpoi : "+poiPk+" | zidmtrip: "+tripId;
    }

    public final void updateLocation() {
        // Only a fresh location from LocationCache is used; when it returns null, the stored
        // coordinates stay unchanged.
        Location location = LocationCache.instance.getFreshLocation();
        if (location != null) {
            this.b = location.getLatitude();
            this.a = location.getLongitude();
        }
    }

    /**
     * Query records for pictures and graphics to sync. Only type, image name, id and uri columns are selected.
     *
     * @return Stored data.
     */
    public static Cursor queryUnsyncedPictures(String guideCode, boolean fetchGraphics, TripDatabase db) {
        // Every branch returns the same four columns: type ('picture' or 'graphic'), file name,
        // ZIdMTRIP and ZURI. fetchGraphics limits pictures to those of user-shared POIs; otherwise
        // guide POI pictures are added too.
        String sql;
        String[] selectionArgs = null;
        if (fetchGraphics) {
            sql = "SELECT  'picture'  AS type  ,zpicture.ZIMAGEFILENAME, zpicture.ZIdMTRIP AS ZIdMTRIP, zpicture.ZURI AS ZURI "
                    + "FROM zpicture  WHERE   zpicture.ZPOIIDSHARE  > 0  AND zpicture.ZISSYNC=0  AND zpicture.zidmtrip > 0  union "
                    + " SELECT  'graphic'  AS type  ,ZGRAPHIC.ZIMAGEFILENAME,ZGRAPHIC.ZIdMTRIP AS ZIdMTRIP, '' AS ZURI "
                    + "FROM ZGRAPHIC WHERE  ZGRAPHIC.ZISSYNC=0 AND ZGRAPHIC.zidmtrip>0";
        } else {
            ReadBuffer recommendations = GuideSubjectItem.loadAiRecommendations(guideCode, db);
            // The recommended subject ids are quoted and joined only when recommendations.eof is
            // set; otherwise no subject is excluded.
            String selectedPoiIds = recommendations.eof ? AppUtils.joinQuoted((ArrayList) recommendations.cb) : "";

            // Guide POI pictures qualify only when the POI lies in the guide's city, is active and
            // not hidden, has a rating above 4.5, a popularity rank above 20 and a subject of type
            // 'general'. Subjects from the recommendations are left out.
            sql = "SELECT  'picture'  AS type  ,zpicture.ZIMAGEFILENAME, zpicture.ZIdMTRIP AS ZIdMTRIP, zpicture.ZURI AS ZURI "
                    + "FROM zpicture  WHERE   zpicture.ZPOIIDSHARE  > 0  AND zpicture.ZISSYNC=0  AND zpicture.zidmtrip > 0  union "
                    + " SELECT  'picture'  AS type  ,zpicture.ZIMAGEFILENAME, zpicture.ZIdMTRIP AS ZIdMTRIP, '' AS ZURI "
                    + "FROM zpicture  left join zguide on zguide.zsku=? "
                    + " left join zcity CITYGUIDE on CITYGUIDE.zguide=zguide.zidmtrip "
                    + " WHERE  zpicture.ZISSYNC=0 AND zpicture.zidmtrip>0  AND zpicture.zpoi>0 AND ( "
                    + " select z_pk from zpoi POIMTRIP  where zpicture.zpoi = POIMTRIP.zidmtrip   AND POIMTRIP.zcity = CITYGUIDE.zidmtrip AND POIMTRIP.zisactive = 1   AND POIMTRIP.ZHIDDEN = 0 AND POIMTRIP.ZRATING>4.5 AND POIMTRIP.ZPOPULARITYRANK>20 "
                    + (isBlank(selectedPoiIds) ? "" : " AND POIMTRIP.ZSUBJECT not in(" + selectedPoiIds + ")")
                    + " AND (select ZIDMTRIP from ZSUBJECT where POIMTRIP.ZSUBJECT=ZSUBJECT.ZIDMTRIP and ZSUBJECT.ZTYPE='general' limit 1) >0 "
                    + " limit 1 ) >0 "
                    + " union  SELECT  'graphic'  AS type  ,ZGRAPHIC.ZIMAGEFILENAME,ZGRAPHIC.ZIdMTRIP AS ZIdMTRIP, '' AS ZURI "
                    + "FROM ZGRAPHIC WHERE  ZGRAPHIC.ZISSYNC=0 AND ZGRAPHIC.zidmtrip>0";
            // The guide sku is the only placeholder, bound in the zguide join; the graphics branch
            // binds nothing.
            selectionArgs = new String[]{String.valueOf(guideCode)};
        }
        return db.rawQuery2(sql, selectionArgs);
    }


    /** True when the picture has a valid position. */
    public final boolean hasLocation() {
        return isValid();
    }

    /** Takes the position from the photo's GPS tags, else the last known location (see updateFromExif). */
    public final void applyExif(exif.ExifReader exif) {
        updateFromExif(exif);
    }

    /** Same as applyExif (the AddPoiDialog edit flow's name for it). */
    public final void readExif(exif.ExifReader exif) {
        applyExif(exif);
    }

    /** Same as hasLocation: the EXIF data gave the picture a valid position. */
    public final boolean isComplete() {
        return hasLocation();
    }

    /** Same as updateLocation: the position falls back to the last fresh device location. */
    public final void initDefaults() {
        updateLocation();
    }

    /** The copyright text of the picture with this row id; "" when it has none. */
    public static String buildCopyrightText(int primaryKey, TripDatabase db) {
        return loadCopyrightText(primaryKey, db);
    }
}
