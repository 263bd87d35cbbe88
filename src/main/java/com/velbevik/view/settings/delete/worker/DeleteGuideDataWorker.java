/*
 * Background work that deletes everything stored locally for one guide, named by a SKU in the
 * input data. doWork hands the SKU to deleteGuideData and turns any escaping RuntimeException into
 * a retry, while a missing SKU counts as success. Deletion goes in stages: database records and
 * the map-mode preference, then the guide file and folder, then an update marking related
 * trip-role rows, then the offline map package and picture files, and last the guide content rows.
 * After the first stage, the worker returns early whenever isRunning() is false.
 */
package com.velbevik.view.settings.delete.worker;

import android.content.ContentValues;
import android.content.Context;

import androidx.work.WorkerParameters;

import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;
import com.zentatec.ngx.packages.SKPackageManager;

import app.trip.util.TripUtils;
import androidx.work.ListenableWorker;
import app.database.TripDatabase;
import app.poi2.GuideQueries;
import app.poi2.PictureRecord;
import app.prefs.UserPrefs;
import app.support.GuidePaths;
import app.support.TripHelper;
import util.AppUtils;

import java.io.File;

public class DeleteGuideDataWorker extends BaseWorker {

    public DeleteGuideDataWorker(final Context context, final WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final int getWorkId() {
        return 128;
    }

    @Override
    public final String getNotificationText() {
        return context.getString(R.string.Delete_guides);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        final String guideSku = getInputData().getString("KITNEWSK2");
        // An absent or empty SKU does nothing and still reports success, so that work is never
        // retried.
        if (!AppUtils.isEmpty(guideSku)) {
            try {
                deleteGuideData(guideSku);
            } catch (RuntimeException ex) {
                // Checked exceptions from deleteGuideData arrive here wrapped, so any failure in
                // the main stages asks WorkManager to run the work again.
                return ListenableWorker.Result.retry();
            }
        }
        return ListenableWorker.Result.success();
    }

    private void deleteGuideData(final String keySku) {
        final String sku = keySku;

        if (AppUtils.isEmpty(sku)) {
            return;
        }
        TripDatabase database;
        String escapedTag;
        try {
            database = TripDatabase.getInstance(context);

            TripUtils.deleteGuideRecords(sku, database);

            UserPrefs.setMapModeFor(database.context, -1, sku);

            // A worker stopped here keeps its files on disk even though the database records are
            // already gone.
            if (!isRunning()) {
                return;
            }

            final GuidePaths paths = GuidePaths.getInstance(context);
            final String rootPath = paths.getDataDir();
            new File(rootPath + "/").mkdirs();
            new File(paths.getGuideFilePath(sku)).delete();
            AppUtils.deleteRecursive(new File(paths.getGuideFolderPath(sku)));

            // Trip-role rows of every voyage with a destination for this SKU get ZUSERUPDATE 10
            // and ZTIMESTAMP -1. Single quotes are doubled, so SKU a'b becomes the SQL literal
            // 'a''b'.
            final ContentValues contents = new ContentValues();
            contents.put("ZUSERUPDATE", 10);
            contents.put("ZTIMESTAMP", -1);
            database.update("ZTI_TRIPROLE_RELATION",
                    "Z_PK in (" +
                            "  select ZTI_TRIPROLE_RELATION.Z_PK" +
                            "  from ZTI_TRIPROLE_RELATION" +
                            "  where zvoyageid in (" +
                            "  select ZTI_DESTINATION.ZVOYAGEID from ZTI_DESTINATION" +
                            "  where ZTI_DESTINATION.ZGUIDESKU='" + sku.replace("'", "''") + "' " +
                            " group by ZTI_DESTINATION.ZVOYAGEID " +
                            "))",
                    contents,
                    null);
            if (isRunning()) {
                try {
                    // Map packages are skipped for the ghost_city SKU, and a failure here is
                    // swallowed so it cannot cause a retry.
                    if (!"ghost_city".equalsIgnoreCase(sku) && AppUtils.isMapEnabled(context)) {
                        final String offlinePackageId = TripHelper.getMapPackageCode(context, sku);
                        if (!AppUtils.isEmpty(offlinePackageId)) {
                            SKPackageManager.a.deleteOfflinePackage(offlinePackageId);
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            escapedTag = "'" + sku.replace("'", "''") + "'";
            PictureRecord.deleteGuideFiles(escapedTag, true, this, database);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        // Content cleanup runs outside the wrapper, and any Throwable here is dropped, so the work
        // still succeeds.
        try {
            GuideQueries.deleteGuideContent(escapedTag, database);
            GuideQueries.deleteOrphanedPoiRows(database);
            GuideQueries.deleteGuide(escapedTag, database);
        } catch (Throwable ignore) {
        }
    }
}
