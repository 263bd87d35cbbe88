/*
 * Adapts the shared photo viewer to journal entry pictures stored in ZJOURNALENTRY. getPictures
 * loads the current user's main-journal pictures, newest first, and selects the one whose local id
 * matches the KY_JEIDLOCAL1 argument. Each PictureItem carries the creator id in width and the
 * share id in height, and loadPhoto compares the creator id with the user's share id to show or
 * hide editing and deleting. deletePicture soft-deletes a row, purges removed rows that were never
 * shared, and drops the id from the KY_JEIDLOCAL argument list. Pictures are fetched either
 * through a presigned-URL API call or through an OkHttp request handed to a DownloadCallback.
 */
package com.velbevik.view.journal.entry.dialog.album.picture;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import app.config.DownloadClient;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.download.DownloadCallback;
import app.model4.GuideEntry;
import app.network.ApiResponse;
import app.network.RequestFactory;
import app.photo.PhotoViewerFragment;
import app.poi2.JournalQueries;
import app.poi2.PointOfInterest2;
import app.poi2.TripJournal;
import app.remote.TravelApi;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.text.SqlFormatter;
import app.time.TimeUtils;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import com.bumptech.glide.g_2;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.journal.entry.dialog.notepoi.album.JournalPoiAlbumFragment;
import geo.GeoCoordinate;
import app.login2.MultiActionClickListener;
import ui.gallery.PictureItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.slf4j.helpers.k_2;

public class JournalAlbumFragment extends PhotoViewerFragment
{
    /**
     * Returns true exactly when the journal entry lookup by image file name finds something in
     * this viewer's database, so the answer rests on that lookup alone.
     */
    @Override
    public final boolean isPictureDownloaded(final String fileName) {
        return JournalQueries.getEntryByImageFileName(fileName, this.getDatabase()) != null;
    }

    /**
     * Writes the coordinates onto every ZJOURNALENTRY row whose ZIMAGEFILENAME equals the given
     * name, so rows sharing a file name all receive the same position.
     */
    @Override
    public final void showOnMap(final String oImageFileName, final double nLatitude, final double nLongitude) {
        final DatabaseAccessor dbAccessor = this.getDatabase();
        final ContentValues cv = new ContentValues();
        cv.put("ZLATITUDE", nLatitude);
        cv.put("ZLONGITUDE", nLongitude);
        // The file name is bound through whereArgs rather than concatenated into the clause, so
        // quotes in a name cannot break the SQL.
        final String whereClause = " ZIMAGEFILENAME = ? ";
        final String[] whereArgs = { oImageFileName };
        dbAccessor.updateRows("ZJOURNALENTRY", whereClause, cv, whereArgs);
    }

    /**
     * Makes the caption edit icon visible and wires it to MultiActionClickListener with action
     * code 21; loadPhoto may hide the icon again per picture based on its creator.
     */
    @Override
    public final void hideEditButton() {
        this.views.editCaptionIV.setVisibility(View.VISIBLE);
        this.views.editCaptionIV.setOnClickListener(new MultiActionClickListener(this, 21));
    }
    /**
     * width holds ZCREATORID (see getPictures). Edit and delete are shown only when it equals the
     * current user's share id. The POI subclass leaves both buttons as they are.
     */
    @Override
    public final void loadPhoto(final PictureItem photo) {
        // The base viewer's loading runs first, so the visibility choices below are applied after
        // it.
        super.loadPhoto(photo);

        // Only the creator of the picture may edit or delete it
        if (this instanceof JournalPoiAlbumFragment) {

        }
        else if (photo.width == UserSessionManager.getShareId(this.getContext())) {

            this.views.editCaptionIV.setVisibility(View.VISIBLE);
        }
        else {

            this.views.editCaptionIV.setVisibility(View.GONE);
        }

        // Same creator check as the edit button, applied to the delete button.
        if (this instanceof JournalPoiAlbumFragment) {
        }
        else if (photo.width == UserSessionManager.getShareId(this.getContext())) {
            this.views.deleteIV.setVisibility(View.VISIBLE);
        }
        else {
            this.views.deleteIV.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false for POI album instances, which matches loadPhoto leaving their delete button
     * untouched.
     */
    @Override
    public boolean canDelete() {
        return !(this instanceof JournalPoiAlbumFragment);
    }

    @Override
    public final GeoCoordinate getPlaceInfo() {
        // The location comes from poiId, not from any coordinates stored on the picture's row.
        return PointOfInterest2.loadLocation(this.poiId, this.getDatabase());
    }

    @Override
    public final boolean canShare() {
        return true;
    }

    /**
     * Returns null when the file name fails validation or no entry uses it. A null API response
     * becomes a synthetic 404 whose data names the parent id and type. A successful response with
     * data deletes any local file at the journal picture path.
     */
    @Override
    public final ApiResponse downloadPicture(final String fileName) {
        final Context context = this.getContext();
        if (GuidePaths.isValidFileName(fileName)) {
            final TripDatabase db = TripDatabase.getInstance(context);
            final GuideEntry journalPicture = JournalQueries.getEntryByImageFileName(fileName, db);
            if (journalPicture != null) {
                final ApiResponse response = TravelApi.getJournalEntryPresignedUrl(journalPicture.parentId, context, journalPicture.type);
                if (response == null) {
                    final ApiResponse newResponse = new ApiResponse(404);
                    // The builder starts with a newline, "(", the parent id and "/". It is then
                    // passed to a_2.l together with the entry type and ")" to form the response
                    // data.
                    final StringBuilder builder = new StringBuilder("\n(").append(journalPicture.parentId).append("/");
                    newResponse.data = android.support.v4.media.a_2.l(journalPicture.type, ")", builder);
                    return newResponse;
                }
                // Only a success that carries data removes the local copy; a failed or empty
                // response leaves any existing file in place.
                if (ApiResponse.isNonNullSuccessWithData(response)) {
                    final Context context2 = this.getContext();
                    final GuidePaths guidePaths = GuidePaths.getInstance(context2);
                    final String picPath = guidePaths.getJournalPicPath(fileName);
                    final File deleteFile = new File(picPath);
                    deleteFile.delete();
                }
                return response;
            }
        }
        return null;
    }

    /**
     * Soft-deletes the entry by setting zremoved to 1 and refreshing ZUPDATEDAT, and removes its
     * image file first. Always returns true, including when no entry matched the file name.
     */
    @Override
    public final boolean deletePicture(final String oImageFileName) {
        final TripDatabase db = this.getDatabase();
        String idLocal = null;
        final GuideEntry tripJournalEntry = JournalQueries.getEntryByImageFileName(oImageFileName, db);
        if (tripJournalEntry != null) {
            JournalQueries.deleteImageFile(db.context, tripJournalEntry.picture);
            final String idLocal2 = tripJournalEntry.guid;
            final ContentValues cv = new ContentValues();
            cv.put("zremoved", "1");
            cv.put("ZUPDATEDAT", TimeUtils.currentEpochSeconds());
            final long n = db.updateRows("ZJOURNALENTRY", "ZJOURNALENTRY.zidlocal=?", cv, new String[] { idLocal2 });
            // Only an update that touched a row triggers the purge and the argument cleanup below;
            // otherwise idLocal stays null and the argument list is left alone.
            if (n > 0L) {
                // The purge is not limited to this entry: every removed row with ZIDSHARE -1 is
                // hard-deleted.
                db.deleteRows("ZJOURNALENTRY", "ZIDSHARE=-1 and zremoved=1", null);
                idLocal = idLocal2;
            }
        }
        if (!AppUtils.isBlank(idLocal)) {
            // Remove the deleted entry from the ids passed in the arguments
            final ArrayList<String> ls = new ArrayList<String>();
            final Bundle args = this.getArguments();
            final ArrayList<String> lsIdLocal = args.getStringArrayList("KY_JEIDLOCAL");
            if (lsIdLocal != null) {
                for (final String s : lsIdLocal) {
                    // The match ignores case. For example, deleting "a1" from [A1, b2] leaves
                    // [b2].
                    if (!idLocal.equalsIgnoreCase(s)) {
                        ls.add(s);
                    }
                }
                // When the last id is removed, the key is dropped instead of storing an empty
                // list. The POI subclass's getPictures then returns nothing.
                if (ls.isEmpty()) {
                    args.remove("KY_JEIDLOCAL");
                }
                else {
                    args.putStringArrayList("KY_JEIDLOCAL", ls);
                }
            }
        }
        return true;
    }

    @Override
    public final void onDownloadComplete(final String oImageFileName, final String oMessage, final WaitingButton downloadButton) {
        // Auto end is turned off, so the button stays in its loading state after this method
        // returns; the button is also passed to the callback.
        downloadButton.setAutoEndLoading(false);
        downloadButton.showLoading();

        final StringBuilder pathBuilder = new StringBuilder();
        // The local target is the journal picture directory, then "/", then oMessage. For example,
        // dir "/j" and message "x.jpg" give "/j/x.jpg".
        final String sImagePath = SqlFormatter.joinPath((String) GuidePaths.getInstance(getContext()).journalPicDir, "/", oMessage, pathBuilder);
        this.getContext();
        final String serverUrl = k_2.q();
        final MediaType mediaType = RequestFactory.MEDIA_TYPE;
        final OkHttpClient client = DownloadClient.getClient();
        final Request.Builder requestBuilder = RequestFactory.newRequestBuilder(serverUrl);
        // In OkHttp, url() replaces any address the factory builder already set, so the request
        // goes to the address passed in oImageFileName.
        requestBuilder.url(oImageFileName);
        // The tag object is stored on the Request and can be read back with request.tag().
        requestBuilder.tag("DL_DATA_QUERY");
        final Request request = requestBuilder.build();
        // The callback gets the requested name, this viewer, the button and the local target path.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new DownloadCallback(oImageFileName, this, downloadButton, sImagePath));
    }

    /**
     * Any exception ends the scan and returns the items read so far. selectedIndex changes only
     * when an _id matches the argument. For example, with three rows and a match on the second, it
     * becomes 1.
     */
    @Override
    public List getPictures() {
        final ArrayList<PictureItem> list = new ArrayList<PictureItem>();
        try {
            final DatabaseAccessor dbAccessor = this.getDatabase();
            // The WHERE test on ZJOURNAL.ZISMAIN=1 drops entries with no joined journal despite
            // the left join. Only non-removed rows with a non-empty image name and type "picture"
            // are kept, narrowed further by the user clause.
            final String strSqlPreparedStatement = " select  ZJOURNALENTRY.ZIDLOCAL as _id,ZJOURNALENTRY.ZIMAGEFILENAME as  ZTRIPJOURNALENTRY_ZIMAGEFILENAME,ZJOURNALENTRY.ZCREATORID as  ZTRIPJOURNALENTRY_ZCREATORID,ZJOURNALENTRY.ZIDSHARE as  ZTRIPJOURNALENTRY_ZIDSHARE from ZJOURNALENTRY  left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where  ZJOURNAL.ZISMAIN=1  AND ZJOURNALENTRY.zremoved=0  AND ifnull(ZJOURNALENTRY.ZIMAGEFILENAME,'')!=''  and ZJOURNALENTRY.ztype = ? " + TripJournal.buildUserClause(dbAccessor.context) + " order by  ZJOURNALENTRY.ztime desc ";
            try (final Cursor cursor2 = dbAccessor.rawQuery2(strSqlPreparedStatement, new String[] { "picture" })) {
                final String idLocal = TripHelper.getStringOrDefault("KY_JEIDLOCAL1", "", this.getArguments());
                final boolean isEmptyIdLocal = AppUtils.isBlank(idLocal);
                while (cursor2 != null && cursor2.moveToNext()) {
                    // The item index is the cursor position, so it follows the ztime descending
                    // order of the query.
                    final PictureItem item = new PictureItem(cursor2.getPosition(), g_2.L("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", cursor2));
                    item.width = g_2.H("ZTRIPJOURNALENTRY_ZCREATORID", cursor2);
                    // height holds ZIDSHARE, mirroring the creator id stored in width.
                    item.height = g_2.H("ZTRIPJOURNALENTRY_ZIDSHARE", cursor2);
                    list.add(item);
                    if (!isEmptyIdLocal && idLocal.equalsIgnoreCase(g_2.L("_id", cursor2))) {
                        this.selectedIndex = cursor2.getPosition();
                    }
                }
            }
        }
        catch (final Exception ex) {}
        return list;
    }
}
