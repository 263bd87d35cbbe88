/*
 * Reads and writes journal entries in the ZJOURNALENTRY table and copies their picture and video
 * files into the journal media folder. The query methods join each entry to its POI (matched on
 * three id columns), subject and journal, and pass each row through fromCursor to build a
 * GuideEntry. The list queries return open cursors that the caller must close, while the
 * single-row lookups close their own cursor and return null on any failure. Media import runs in
 * order: copy the file, save the entry through saveEntry, then optionally start a sync and log an
 * analytics event.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.journal4.JournalEntry;
import files.FileUtils;
import app.model4.GuideEntry;
import app.prefs.UserPrefs;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.sync.SyncTask;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.util3.AppUtils;
import v1.ColorUtils;
import v3.TripUtils;
import video.VideoUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * Holds only static helpers, so nothing here depends on an instance of this abstract type or on
 * the state it inherits from TimestampedModel.
 */
public abstract class JournalQueries extends TimestampedModel {
    /**
     * Shared projection for the full-entry queries; every alias here is a name that fromCursor
     * looks up. The symbol column gives pictures and videos a fixed character each, gives notes
     * whose subject id is null or below 1 another fixed character, and otherwise uses the
     * subject's own symbol. The subject columns need the zsubject join, so any query using this
     * array must include it.
     */
    public static final String[] entryColumns = {
            "distinct(ZJOURNALENTRY.ZIDLOCAL) as _id",
            "ZJOURNALENTRY.zcreatedat as ZTRIPJOURNALENTRY_ZCREATEDAT",
            "ZJOURNALENTRY.ZTYPE as ZTRIPJOURNALENTRY_ZTYPE",
            "ZJOURNALENTRY.ZIMAGEFILENAME as ZTRIPJOURNALENTRY_ZIMAGEFILENAME",
            "ZJOURNALENTRY.ZVIDEOFILENAME  as ZTRIPJOURNALENTRY_ZVIDEOFILENAME",
            "ZJOURNALENTRY.ZTEXT as ZTRIPJOURNALENTRY_ZTEXT",
            "ZJOURNALENTRY.ZPOIIDMTRIP as ZTRIPJOURNALENTRY_ZPOIIDMTRIP",
            "ZJOURNALENTRY.ZIDSHARE as ZTRIPJOURNALENTRY_ZIDSHARE",
            "ZJOURNALENTRY.ZJOURNALIDSHARE as ZJOURNAL_ZIDSHARE",
            "ZJOURNALENTRY.ZJOURNALIDLOCAL as ZJOURNAL_IDLOCAL",
            "ZJOURNALENTRY.ZLATITUDE as ZTRIPJOURNALENTRY_ZLATITUDE",
            "ZJOURNALENTRY.ZLONGITUDE as ZTRIPJOURNALENTRY_ZLONGITUDE",
            "ZJOURNALENTRY.ZSHAREDAT as ZTRIPJOURNALENTRY_ZSHAREDAT",
            "ZJOURNALENTRY.ZUPDATEDAT as ZTRIPJOURNALENTRY_ZUPDATEDAT",
            "ZJOURNALENTRY.ZPOIIDLOCAL as ZTRIPJOURNALENTRY_ZPOIIDLOCAL",
            "ZSUBJECT.ZIDMTRIP  as ZTRIPJOURNALENTRY_ZSUBJECTIDMTRIP",
            "ZJOURNALENTRY.ZIDLOCAL as _id",
            "ZJOURNALENTRY.ZPOIIDSHARE as ZTRIPJOURNALENTRY_ZPOIIDSHARE",
            "ZJOURNALENTRY.ZDATE as ZTRIPJOURNALENTRY_ZDATE",
            "ZJOURNALENTRY.ZTIME as ZTRIPJOURNALENTRY_ZTIME",
            "ZJOURNALENTRY.ZCREATORID as ZTRIPJOURNALENTRY_ZCREATORID",
            "ZJOURNALENTRY.ZCREATORNAME as ZTRIPJOURNALENTRY_ZCREATORNAME",
            "case when ZJOURNALENTRY.ZTYPE='picture' then '!'  else  case when ZJOURNALENTRY.ZTYPE='video' then 'ƚ'  else case when ifnull(zsubject.zidmtrip,-1)<1 and ZJOURNALENTRY.ZTYPE='note' then 'Y'   else zsubject.zsymbol end  end end as ZTRIPJOURNALENTRY_ZSBJSMB",
            "zsubject.zcolor as ZTRIPJOURNALENTRY_ZSBJMC",
            "ZJOURNALENTRY.ZURL as ZTRIPJOURNALENTRY_ZURL",
    };

    /**
     * Returns the earliest row, by ztime, for a local entry id, or null for a blank id, a null
     * cursor, no match or any exception. Unlike the list queries, it does not join zjournal, so it
     * is not limited to the main journal or the current user.
     */
    public static GuideEntry getEntryById(String entryId, TripDatabase ta) {
        if (AppUtils.isBlank(entryId)) {
            return null;
        }

        // try-with-resources closes the cursor on every path, including the early returns inside
        // the block.
        try (Cursor cursor = ta.queryTable("ZJOURNALENTRY",
                " LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip ",
                entryColumns,
                "ZJOURNALENTRY.zidlocal = ? ",
                new String[]{
                        entryId
                },
                "ZJOURNALENTRY.ztime asc")) {
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return fromCursor(cursor, ta.context);
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Returns only id, type and image file name for entries attached to one POI in the main
     * journal, oldest first. poiId is an int concatenated into the SQL, while the user clause is
     * appended after the zismain test, so it must supply its own leading "and". The caller owns
     * and must close the cursor.
     */
    public static Cursor queryEntriesForPoi(int poiId, TripDatabase ta) {
        return ta.queryTable("ZJOURNALENTRY",
                "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  LEFT JOIN zpoi ON  " +
                        "zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL ",
                new String[]{
                        "ZJOURNALENTRY.ZIDLOCAL  as _id",
                        "ZJOURNALENTRY.ZTYPE  as ZTRIPJOURNALENTRY_ZTYPE",
                        "ZJOURNALENTRY.ZIMAGEFILENAME as ZTRIPJOURNALENTRY_ZIMAGEFILENAME",
                },
                "ZJOURNAL.zismain=1 " + TripJournal.buildUserClause(ta.context) + " and ZPOI.Z_PK= " + poiId,
                null,
                "ZJOURNALENTRY.ztime asc"
        );
    }

    /**
     * Builds a PictureRecord for the first row whose image file name matches, or returns null. No
     * ordering is passed, so if several rows share a file name, the row returned is whatever
     * SQLite yields first.
     */
    public static PictureRecord getSummaryByImageFileName(String imageFileName, TripDatabase ta) {
        try (Cursor cursor = ta.query2("ZJOURNALENTRY",
                new String[]{
                        "ZJOURNALENTRY.ZIDLOCAL as _id",
                        "ZJOURNALENTRY.ZLONGITUDE as ZTRIPJOURNALENTRY_ZLONGITUDE",
                        "ZJOURNALENTRY.ZLATITUDE as ZTRIPJOURNALENTRY_ZLATITUDE",
                        "ZJOURNALENTRY.ZCREATEDAT as ZTRIPJOURNALENTRY_ZCREATEDAT",
                        "ZJOURNALENTRY.ZIMAGEFILENAME as ZTRIPJOURNALENTRY_ZIMAGEFILENAME",
                        "ZJOURNALENTRY.ZTEXT as ZTRIPJOURNALENTRY_ZTEXT",
                        "ZJOURNALENTRY.ZTIME as ZTRIPJOURNALENTRY_ZTIME",
                        "ZJOURNALENTRY.ZIDSHARE as ZTRIPJOURNALENTRY_ZIDSHARE",
                        "ZJOURNALENTRY.ZCREATORID as ZTRIPJOURNALENTRY_ZCREATORID",
                },
                "ZJOURNALENTRY.ZIMAGEFILENAME = ? ",
                new String[]{
                        imageFileName
                },
                null
        )) {
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                final PictureRecord summary = new PictureRecord();
                summary.pk = g_2.H("_id", cursor);
                summary.imageFileName = g_2.L("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", cursor);
                summary.b = g_2.E("ZTRIPJOURNALENTRY_ZLATITUDE", cursor);
                summary.a = g_2.E("ZTRIPJOURNALENTRY_ZLONGITUDE", cursor);
                g_2.I("ZTRIPJOURNALENTRY_ZCREATEDAT", cursor);
                // ZTIME rather than ZCREATEDAT becomes the record's timestamp; it is converted
                // from epoch seconds to a UTC OffsetDateTime.
                long _time = g_2.I("ZTRIPJOURNALENTRY_ZTIME", cursor);
                OffsetDateTime time = TripUtils.epochSecondsToOffsetUtc(_time);
                // When the conversion yields null, the timestamp keeps whatever value a new
                // PictureRecord already has.
                if (time != null) {
                    summary.timestamp = time;
                }
                summary.caption = g_2.L("ZTRIPJOURNALENTRY_ZTEXT", cursor);
                g_2.H("ZTRIPJOURNALENTRY_ZIDSHARE", cursor);
                g_2.H("ZTRIPJOURNALENTRY_ZCREATORID", cursor);

                return summary;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Copies a GuideEntry into a JournalEntry and saves it, returning the repository's success
     * flag. Missing times and ids are filled in here, so callers may pass a partly built entry.
     */
    public static boolean saveEntry(GuideEntry entry, Context c) {
        GuideRepository repository = GuideRepository.getInstance(c);
        JournalEntry journalEntry = new JournalEntry();
        journalEntry.idShare = entry.idShare;
        journalEntry.journalIdLocal = entry.journalIdLocal;
        journalEntry.journalIdShare = entry.journalIdShare;
        int type = entry.type;
        // Type codes map to stored strings: 1 becomes "picture", 7 becomes "video", and any other
        // code, including 2, becomes "note". fromCursor applies the reverse mapping.
        journalEntry.entryType = type == 1 ? "picture" : type == 7 ? "video" : "note";
        journalEntry.longitude = entry.a;
        journalEntry.latitude = entry.b;
        journalEntry.text = entry.text;
        journalEntry.imageFileName = entry.picture;
        journalEntry.videoFileName = entry.videoFileName;
        // One "now" value is shared, so a defaulted time, a defaulted createdAt and updatedAt all
        // get the same instant.
        OffsetDateTime now = OffsetDateTime.now();
        OffsetDateTime time = entry.time;
        journalEntry.time = time == null ? now : time;
        OffsetDateTime date = entry.date;
        // The default date keeps the local wall-clock reading and relabels it as UTC, so 14:00 at
        // +02:00 becomes 14:00Z rather than 12:00Z.
        journalEntry.date = date == null ? OffsetDateTime.now().withOffsetSameLocal(ZoneOffset.UTC) : date;
        // A blank local id gets a newly generated one, so saving a new entry inserts it rather
        // than matching an existing row.
        journalEntry.idLocal = AppUtils.isBlank(entry.idLocal) ? AppUtils.newLocalId() : entry.idLocal;
        OffsetDateTime createdAt = entry.createdAt;
        journalEntry.createdAt = createdAt == null ? now : createdAt;
        journalEntry.updatedAt = now;
        // Every save marks the entry as not uploaded and as downloaded, so an edited entry is
        // queued for upload again.
        journalEntry.isUploaded = Boolean.FALSE;
        journalEntry.isDownloaded = true;
        journalEntry.poiId = entry.poiId;
        journalEntry.userPoiId = entry.poiIdShare;
        journalEntry.poiIdLocal = entry.poiIdLocal;
        journalEntry.creatorId = entry.creatorId;
        journalEntry.creatorName = entry.creatorName;
        return repository.saveSafely(journalEntry, true);
    }

    /**
     * Copies the media at uri into the journal folder and then saves and tracks the entry. It
     * returns null when the activity is unavailable or a copy reports failure. If an exception
     * escapes the copy step, it returns the record without saving it. Otherwise it saves the
     * entry, ignores any error from that save, and returns the record.
     */
    public static GuideEntry importMedia(final GuideEntry record, Uri uri, boolean sync, boolean isNew, FragmentActivity fragmentActivity) {

        boolean isFragmentAvailable = !TripHelper.isActivityUnavailable(fragmentActivity);

        try {
            if (!isFragmentAvailable) {
                return null;
            }
            // Type 7 takes the video path. Every other type, notes included, goes through the
            // default branch, which copies uri to the record's picture file name.
            switch (record.type) {
                case 7:
                    final String videoFileName = record.videoFileName;
                    boolean videoSaved;
                    // The activity is checked again before the copy; a null uri or a blank video
                    // file name counts as a failed copy.
                    if (!TripHelper.isActivityUnavailable(fragmentActivity) && uri != null && !AppUtils.isBlank(videoFileName)) {
                        try (InputStream inputStream = fragmentActivity.getContentResolver().openInputStream(uri)) {
                            // The video is stored under the journal picture path keyed by its own
                            // file name, so videos and pictures share one folder.
                            videoSaved = AppUtils.copyStreamToFile(inputStream, GuidePaths.getInstance(fragmentActivity.getApplicationContext()).getJournalPicPath(videoFileName));
                        } catch (Exception e) {
                            videoSaved = false;
                        }
                    } else {
                        videoSaved = false;
                    }
                    if (!videoSaved) {
                        return null;
                    } else {
                        GuidePaths trip = GuidePaths.getInstance(fragmentActivity.getApplicationContext());

                        String vidFile = trip.getJournalPicPath(record.videoFileName);
                        // The thumbnail is taken from the copied file, not from uri, so it is only
                        // attempted after a successful copy.
                        Bitmap thumb = VideoUtils.getVideoThumbnail(fragmentActivity.getApplicationContext(), vidFile);
                        // The thumbnail is written under the record's picture name, so a video
                        // entry needs both file names set before this call.
                        File savefile = new File(trip.getJournalPicPath(record.picture));
                        // The entry is saved even when no thumbnail could be written
                        if (thumb != null) {
                            try {
                                try {
                                    // Parent folders and an empty file are created first; errors
                                    // here are swallowed and the stream open below is still
                                    // attempted.
                                    if (!savefile.exists()) {
                                        File dirs = new File(savefile.getParent());
                                        dirs.mkdirs();
                                        savefile.createNewFile();
                                    }
                                } catch (Exception e) {
                                }

                                try (OutputStream ostream = Files.newOutputStream(savefile.toPath())) {
                                    // The thumbnail is written as a JPEG at quality 100,
                                    // overwriting any existing file because newOutputStream
                                    // truncates by default.
                                    thumb.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                                }
                            } catch (Throwable e) {
                            }
                        }

                    }

                    break;
                default:
                    // Only a false return from copyUriToPath yields null; an exception from it
                    // falls through to the outer catch, which returns the record.
                    if (!(FileUtils.copyUriToPath(GuidePaths.getInstance(fragmentActivity.getApplicationContext()).getJournalPicPath(record.picture), uri, fragmentActivity))) {
                        return null;
                    }

            }
        } catch (Throwable e) {
            return record;
        }

        try {
            saveAndTrack(record, sync, isNew, fragmentActivity.getApplicationContext());
        } catch (Throwable e) {
        }
        return record;
    }

    /**
     * Saves the entry, then acts only if the save succeeded: it schedules a SyncTask on the disk
     * thread when sync is set, and logs a create-item analytics event when isNew is set. All
     * errors are swallowed, so callers cannot tell whether either step ran.
     */
    public static void saveAndTrack(GuideEntry record, boolean sync, boolean isNew, Context context) {
        try {
            if (saveEntry(record, context)) {
                if (sync) {
                    TaskExecutor.runOnDiskThread(new SyncTask(context, 0));
                }

                if (isNew) {
                    String eventType = null;
                    // Any entry with a positive POI id is logged as "checkin" regardless of its
                    // type. For example, a type 1 picture with poiId 12 logs "checkin", not
                    // "picture".
                    if (record.poiId > 0) {
                        eventType = "checkin";
                    } else {
                        // Types other than 1, 2 and 7 leave eventType null, and the blank check
                        // below then skips logging.
                        switch (record.type) {
                            case 1:
                                eventType = "picture";
                                break;
                            case 2:
                                eventType = "note";
                                break;
                            case 7:
                                eventType = "video";
                                break;
                        }
                    }
                    if (!(AppUtils.isBlank(eventType))) {
                        AnalyticsParams analyticsParams = new AnalyticsParams();
                        analyticsParams.putParam("type", eventType);
                        analyticsParams.putParam("item_category", "journal");
                        AnalyticsLogger.logCreateItem(context, analyticsParams.bundle);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Sets the downloaded flag on every row with this image file name. String.valueOf turns a null
     * name into the text "null", which then matches only rows storing that literal text.
     */
    public static void setDownloaded(String imageFilename, boolean isDownloaded, TripDatabase ta) {
        ContentValues vals = new ContentValues();
        vals.put("ZISDOWNLOADED", isDownloaded ? 1 : 0);
        ta.updateRows("ZJOURNALENTRY", "ZIMAGEFILENAME = ?", vals, new String[]{String.valueOf(imageFilename)});
    }

    /**
     * Sets ZISUPLOADED to 1 on the row with this local id; a blank id does nothing. This is the
     * counterpart of saveEntry, which clears the flag on each save.
     */
    public static void markUploaded(String entryId, DatabaseAccessor ta) {
        if (AppUtils.isBlank(entryId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ZISUPLOADED", 1);
        ta.updateRows("ZJOURNALENTRY", "zidlocal = ? ", values, new String[]{entryId});
    }

    /**
     * Deletes the journal media file for this name if it exists. A blank name does nothing, and a
     * failed delete is not reported.
     */
    public static void deleteImageFile(Context context, String imageFileName) {
        if (AppUtils.isBlank(imageFileName)) {
            return;
        }
        GuidePaths trip = GuidePaths.getInstance(context);
        String imagePath = trip.getJournalPicPath(imageFileName);
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Maps one row whose columns use the entryColumns aliases into a GuideEntry. The stored type
     * string maps back to 1 for picture, 7 for video and 2 for anything else, case-insensitively.
     */
    public static GuideEntry fromCursor(Cursor cursor, Context context) {
        String type = g_2.L("ZTRIPJOURNALENTRY_ZTYPE", cursor);
        int entryType = "picture".equalsIgnoreCase(type) ? 1 : "video".equalsIgnoreCase(type) ? 7 : 2;
        final GuideEntry record = new GuideEntry(entryType, g_2.L("ZJOURNAL_IDLOCAL", cursor));
        record.picture = g_2.L("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", cursor);
        record.videoFileName = g_2.L("ZTRIPJOURNALENTRY_ZVIDEOFILENAME", cursor);
        record.text = g_2.L("ZTRIPJOURNALENTRY_ZTEXT", cursor);
        record.poiId = g_2.H("ZTRIPJOURNALENTRY_ZPOIIDMTRIP", cursor);
        record.poiIdShare = g_2.H("ZTRIPJOURNALENTRY_ZPOIIDSHARE", cursor);
        record.journalIdShare = g_2.H("ZJOURNAL_ZIDSHARE", cursor);
        record.idShare = g_2.H("ZTRIPJOURNALENTRY_ZIDSHARE", cursor);
        // ZTIME feeds both the date set here and the time field below, so both hold the same
        // instant rather than ZDATE.
        record.setDate(TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTRIPJOURNALENTRY_ZTIME", cursor)));
        record.b = g_2.E("ZTRIPJOURNALENTRY_ZLATITUDE", cursor);
        record.a = g_2.E("ZTRIPJOURNALENTRY_ZLONGITUDE", cursor);
        record.time = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTRIPJOURNALENTRY_ZTIME", cursor));
        record.createdAt = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTRIPJOURNALENTRY_ZCREATEDAT", cursor));
        record.updatedAt = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTRIPJOURNALENTRY_ZUPDATEDAT", cursor));
        record.poiIdLocal = g_2.L("ZTRIPJOURNALENTRY_ZPOIIDLOCAL", cursor);
        // Pictures and videos get a fixed subject id and the dark grey color instead of the POI's
        // subject. Notes take both from the zsubject join, with an unparseable or missing color
        // falling back to 0.
        if (record.type == 1 || record.type == 7) {
            record.subjectId = 900002;
            record.subjectColor = ColorUtils.getColor(context, R.color.darkGreyColor);

        } else {
            record.subjectId = g_2.H("ZTRIPJOURNALENTRY_ZSUBJECTIDMTRIP", cursor);
            record.subjectColor = AppUtils.parseColorOr(0, g_2.L("ZTRIPJOURNALENTRY_ZSBJMC", cursor));

        }
        record.subjectSymbol = g_2.L("ZTRIPJOURNALENTRY_ZSBJSMB", cursor);
        record.idLocal = g_2.L("_id", cursor);
        record.creatorId = g_2.H("ZTRIPJOURNALENTRY_ZCREATORID", cursor);
        record.creatorName = g_2.L("ZTRIPJOURNALENTRY_ZCREATORNAME", cursor);
        // Among the queries shown, only queryNotesForPoi adds the ZTRIPJOURNALENTRY_ZPOINAME
        // alias; the other entryColumns queries do not supply it.
        record.poiName = g_2.L("ZTRIPJOURNALENTRY_ZPOINAME", cursor);
        return record;
    }

    /**
     * Returns all main-journal entries for the user, oldest first, except those whose local id is
     * in excludedIds. The string is pasted verbatim inside "not in (...)", so it must already be a
     * valid SQL list such as 'a','b'. A blank string applies no exclusion.
     */
    public static Cursor queryExcludingIds(String excludedIds, TripDatabase ta) {
        String sql = "select  " + PoiSqlQueries.joinColumns(entryColumns)
                + " from ZJOURNALENTRY left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL " +
                " LEFT JOIN zpoi ON  zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip " +
                " AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare " +
                " AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip " +
                " where " +
                " ZJOURNAL.ZISMAIN=1 " + TripJournal.buildUserClause(ta.context) +
                ((AppUtils.isBlank(excludedIds)) ? "" : "  and ZJOURNALENTRY.zidlocal not in (" + excludedIds + ")   ") +
                " order by  ZJOURNALENTRY.ztime asc ";

        // rawQuery is used because the whole statement is built by hand, including the joined
        // entryColumns. The caller must close the returned cursor.
        return ta.rawQuery(sql, null);
    }

    /**
     * Returns main-journal pictures and videos for the user that are not removed, oldest first.
     * The two type strings are bound as arguments rather than concatenated.
     */
    public static Cursor queryPicturesAndVideos(TripDatabase ta) {
        String selection =
                "ZJOURNAL.zismain=1 " +
                        " and ZJOURNALENTRY.ztype in (?,?) " +
                        " and zjournalentry.ZREMOVED =0 " + TripJournal.buildUserClause(ta.context);
        String[] args = new String[]{
                "picture",
                "video"
        };
        return ta.queryTable("ZJOURNALENTRY",
                "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL " +
                        " LEFT JOIN zpoi ON  " +
                        "zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip ",
                entryColumns,
                selection,
                args,
                "ZJOURNALENTRY.ztime asc"
        );
    }

    /**
     * Returns every non-removed main-journal entry for the user, newest first. It uses a different
     * column set and adds joins for the POI picture (only where its id is above 0) and the POI
     * translation in the user's language.
     */
    public static Cursor queryAllEntries(TripDatabase accessor) {
        return accessor.queryTable("ZJOURNALENTRY",
                " LEFT JOIN zpoi ON  " +
                        "zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  " +
                        "AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip " +
                        " left join zpicture on " +
                        "zpicture.zidmtrip=zpoi.zpicture and zpicture.zidmtrip>0 " +
                        "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL " +
                        DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPrefs.getLanguageCode(accessor.context)),
                PoiSqlQueries.journalEntryColumns,
                "ZJOURNAL.zismain=1 " +
                        " and zjournalentry.ZREMOVED =0 " + TripJournal.buildUserClause(accessor.context), null,
                "ZJOURNALENTRY.ztime desc");
    }

    /**
     * Returns note entries for one POI, oldest first, adding a POI name that prefers the
     * translated name and falls back to zpoi.zname. The "note" type is bound, but poiId is
     * concatenated as an int.
     */
    public static Cursor queryNotesForPoi(int poiId, TripDatabase ta) {
        return ta.queryTable("ZJOURNALENTRY",
                "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  LEFT JOIN zpoi ON  " +
                        "zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  " +
                        "AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip " +
                        DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPrefs.getLanguageCode(ta.context)),
                PoiSqlQueries.concatColumns(entryColumns, new String[]{
                        PoiSqlQueries.coalesceExpression("POITRANSLATION.ZNAME", "ZPOI.zname") + "ZTRIPJOURNALENTRY_ZPOINAME",
                }),
                "ZJOURNAL.ZISMAIN=1 " +
                        " and ZPOI.Z_PK = " + poiId + " and zjournalentry.ztype= ? "
                        + TripJournal.buildUserClause(ta.context),
                new String[]{
                        "note"
                },
                "ZJOURNALENTRY.ztime asc"
        );
    }

    /**
     * Returns one row per ZDATE from the main journal, for dates that have a positive ztime and a
     * non-removed entry. The group by is put at the end of the selection so that the order
     * argument still follows it.
     */
    public static Cursor queryDistinctDates(TripDatabase ta) {
        return ta.queryTable("ZJOURNALENTRY",
                "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL " +
                        "",
                new String[]{
                        "ZJOURNALENTRY.zdate  as date_journal" +
                                " ,'' as date_journal_title  " +
                                ", coalesce( nullif(ZJOURNALENTRY.ZJOURNALIDSHARE,-1) , zjournal.zidshare)  as ZJOURNALENTRY_ZJOURNALIDSHARE " +
                                ""
                },
                "zjournal.zismain=1 " + TripJournal.buildUserClause(ta.context) +
                        " and ifnull(ZJOURNALENTRY.ztime,-1) >0  and zjournalentry.ZREMOVED =0  group by ZJOURNALENTRY.zdate ",
                null,
                " ZJOURNALENTRY.ztime asc "
        );
    }

    /**
     * Like getEntryById, but matches on image file name and returns the earliest match by ztime,
     * or null. There is no blank check, and there is no journal or user filter.
     */
    public static GuideEntry getEntryByImageFileName(String imageFileName, TripDatabase ta) {
        try (Cursor cursor = ta.queryTable("ZJOURNALENTRY",
                " LEFT JOIN zpoi ON  " +
                        "zpoi.zidmtrip = ZJOURNALENTRY.zpoiidmtrip  AND zpoi.zidshare = ZJOURNALENTRY.zpoiidshare  " +
                        "AND zpoi.zidlocal = ZJOURNALENTRY.ZPOIIDLOCAL  left join zsubject on zpoi.zsubject=zsubject.zidmtrip ",
                entryColumns,
                "ZJOURNALENTRY.ZIMAGEFILENAME = ? ",
                new String[]{
                        imageFileName
                },
                "ZJOURNALENTRY.ztime asc "
        )) {
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                return fromCursor(cursor, ta.context);

            }
        } catch (Throwable e) {
        }
        return null;
    }
}
