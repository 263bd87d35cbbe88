/*
 * Deletes local data for outdated destinations: for each cursor row with a usable guide SKU, it
 * removes the guide's files, its route directory and any matching installed offline map packages.
 * The outer loop and each inner package loop stop as soon as isRunning returns false, and every
 * normal exit reports success. Failures in the map-package step are ignored per destination, other
 * exceptions go to recordCrash, and any throwable that escapes is rethrown unchecked.
 */
package com.velbevik.workers.app;

import android.content.Context;
import android.database.Cursor;

import androidx.work.WorkerParameters;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;
import com.zentatec.ngx.packages.SKPackage;
import com.zentatec.ngx.packages.SKPackageManager;

import app.support.TripHelper;
import app.support.GuidePaths;

import app.trip.util.TripUtils;
import androidx.work.ListenableWorker;
import app.database.TripDatabase;

import app.util3.AppUtils;

import app.poi2.PictureRecord;

import java.io.File;
import java.util.ArrayList;

public class DeleteTravelDataWorker extends BaseWorker {

    public final String deleteGuidesText;

    public DeleteTravelDataWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        deleteGuidesText = context.getString(R.string.Delete_guides);
    }

    @Override
    public final String getNotificationText() {
        return deleteGuidesText;
    }

    @Override
    public final int getWorkId() {
        return 0x83;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            TripDatabase appDb = TripDatabase.getInstance(context);
            try (Cursor sourceCursor = TripUtils.getOutdatedDestinationCursor(TripDatabase.getInstance(appDb.context))) {
                GuidePaths guidePaths = GuidePaths.getInstance(appDb.context);
                // Index 0 holds the row count as the total (0 when there is no cursor); index 1
                // counts destinations processed so far.
                double[] progressData = {sourceCursor != null ? sourceCursor.getCount() : 0.0, 0.0};
                while (sourceCursor != null && sourceCursor.moveToNext() && isRunning()) {
                    String guideSku = g_2.L("ZTIDES_ZGUIDESKU", sourceCursor);
                    // Blank SKUs and "-1" in any letter case are skipped and do not count toward
                    // progress.
                    if (!AppUtils.isBlank(guideSku) && !"-1".equalsIgnoreCase(guideSku)) {
                        // The counter advances before reporting, so with 4 rows the first valid
                        // destination reports 1 of 4.
                        progressData[1]++;
                        onLocationChanged(progressData);
                        // The SKU is passed to deleteGuideFiles wrapped in single quotes.
                        String destQuery = "'" + guideSku + "'";
                        PictureRecord.deleteGuideFiles(destQuery, false, this, appDb);
                        File destDir = new File(guidePaths.getRouteDir(guideSku));
                        AppUtils.deleteRecursively(destDir);
                        try {
                            // A failure anywhere in the map cleanup below skips only this
                            // destination's packages; its files are already gone and the loop
                            // continues.
                            if (AppUtils.initZentatecMaps(appDb.context)) {
                                SKPackage[] skPackages = SKPackageManager.a.getInstalledPackages();
                                // For "ghost_city" the packages to delete come from the trip's
                                // package names; for any other SKU only the package matching the
                                // localized path is deleted.
                                boolean isGhostCity = "ghost_city".equalsIgnoreCase(guideSku);
                                if (isGhostCity) {
                                    int idmTrip = g_2.H("ZTI_R_ZIDM", sourceCursor);
                                    ArrayList<String> packageNames = TripUtils.getPackageNames(idmTrip, appDb);
                                    for (String packageName : packageNames) {
                                        if (!isRunning()) {
                                            return ListenableWorker.Result.success();
                                        } else if (!AppUtils.isBlank(packageName)) {
                                            for (SKPackage skPackage : skPackages) {
                                                if (!isRunning()) {
                                                    return ListenableWorker.Result.success();
                                                } else if (skPackage.a.equalsIgnoreCase(packageName)) {
                                                    // Installed names are matched ignoring case, but the
                                                    // delete call uses the trip's own spelling.
                                                    SKPackageManager.a.deleteOfflinePackage(packageName);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    String pathMapLocale = TripHelper.resolveLocalizedPath(appDb.context, guideSku);
                                    if (!AppUtils.isBlank(pathMapLocale)) {
                                        for (SKPackage skPackage : skPackages) {
                                            if (!isRunning()) {
                                                return ListenableWorker.Result.success();
                                            } else if (skPackage.a.equalsIgnoreCase(pathMapLocale)) {
                                                SKPackageManager.a.deleteOfflinePackage(pathMapLocale);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions from the cursor loop are recorded and the worker still returns
                // success.
                AppUtils.recordCrash(e, true);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Casting to the type parameter lets a checked throwable leave doWork without a throws clause;
     * the declared return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    @Override
    public final void onLocationChanged(double[] location) {
        long total = (long) location[0];
        long processed = (long) location[1];
        // The zero-total guard avoids division by zero; for example, 1 processed of 3 gives 33,
        // clamped to the range 1 to 100.
        if (total != 0L) {
            if (total != 0L) {
                // Progress percentage; computed but not reported anywhere.
                Math.max(1L, Math.min(100L, processed * 100L / total));
            }
        }
    }
}
