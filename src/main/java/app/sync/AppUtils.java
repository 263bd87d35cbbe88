package app.sync;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.CancelDownloadWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.velbevik.workers.app.SyncGuideWorker;
import com.velbevik.workers.app.SyncJournalPictureWorker;
import com.velbevik.workers.app.SyncJournalWorker;
import com.velbevik.workers.app.SyncUserReviewWorker;
import com.velbevik.workers.travel.TravelWorker;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import app.database.TripDatabase;
import app.epub.EpubHelper;
import app.model.StringPair;
import app.remote.DocumentApi;
import app.location5.LocationPermissionFlow;
import app.logging.ResultLogger;
import app.state4.RunStatus;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.task.TaskExecutor;
import guide.callbacks.GuideFavoriteLoader;
import guideinfo.GuideGeneralInfoFragment;
import com.velbevik.view.more.search.MoreSearchPoiListActivity;

/**
 * Trip and guide sync helpers: the trip sync work (TravelWorker under one unique name), stopping
 * the guide downloads, the guide home buttons and the start-up clean-ups of the data folders.
 */
public final class AppUtils {

    /** The unique name of the trip sync; screens observe it by this name. */
    public static final String TRAVEL_SYNC_NAME = AppUtils.class.getName().concat("::2009_2001");

    private final Context context;

    private AppUtils(Context context) {
        this.context = context;
    }

    /**
     * After the user changed the trip on the server (an item or the trip added, edited or deleted):
     * starts the trip sync that fetches the trip again (FORCE_DL, ON_ADD_ITEM; a new trip also
     * fetches the trip list) and returns a handle on that sync's state.
     */
    public static AppUtils from(Context context, boolean newTrip) {
        enqueueTravelSync(true, true, newTrip, false, false, false, false, context);
        return new AppUtils(context.getApplicationContext());
    }

    /** The states of the trip sync work (TravelWorker under its unique name). */
    public final LiveData<List<WorkInfo>> getSyncState() {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(TRAVEL_SYNC_NAME);
    }

    // Trip sync.

    /**
     * Enqueues the trip sync (TravelWorker, tag 2009) once: while one is queued or running, a new
     * call is dropped. The flags are the worker's inputs.
     */
    public static void enqueueTravelSync(boolean forceDownload, boolean onAddItem, boolean downloadTripList,
                                         boolean loadAi, boolean periodic, boolean syncDocument,
                                         boolean syncExpense, Context context) {
        if (context == null) return;
        Data input = new Data.Builder()
                .putBoolean("FORCE_DL", forceDownload)
                .putBoolean("ON_ADD_ITEM", onAddItem)
                .putBoolean("download_trip_list", downloadTripList)
                .putBoolean("KEY_AI3", loadAi)
                .putBoolean("isPeriodWorker", periodic)
                .putBoolean("syncDocument", syncDocument)
                .putBoolean("syncExpense", syncExpense)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TravelWorker.class)
                .addTag(BaseWorker.getWorkTag(BaseWorker.WORKER_PERIODIC_USER_LOCATION_SCHEDULE, TravelWorker.class))
                .setInputData(input)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(TRAVEL_SYNC_NAME, ExistingWorkPolicy.KEEP, request);
    }

    public static void startSync(boolean forceDownload, boolean onAddItem, boolean downloadTripList, boolean loadAi,
                                 boolean periodic, boolean syncDocument, boolean syncExpense, Context context) {
        enqueueTravelSync(forceDownload, onAddItem, downloadTripList, loadAi, periodic, syncDocument, syncExpense,
                context);
    }

    /**
     * Stops the guide downloads and uploads (and the trip sync too when {@code withTravelSync}),
     * then runs CancelDownloadWorker, which puts interrupted downloads back to "to download". The
     * observer follows that worker: ENQUEUED while it waits, a finished state once it is done.
     */
    public static void cancelAllGuideSyncTasks(boolean withTravelSync, LifecycleOwner owner, Observer observer,
                                               Context context) {
        if (context == null) return;
        WorkManager workManager = WorkManager.getInstance(context);
        BaseWorker.cancelWorkByTag(BaseWorker.WORKER_UPDATE_GUIDE, DownloadWorker.class, context);
        BaseWorker.cancelWorkByTag(BaseWorker.WORKER_SYNC_GUIDE, SyncGuideWorker.class, context);
        BaseWorker.cancelWorkByTag(BaseWorker.WORKER_SYNC_JOURNAL, SyncJournalWorker.class, context);
        BaseWorker.cancelWorkByTag(BaseWorker.WORKER_SYNC_JOURNAL_PICTURE, SyncJournalPictureWorker.class, context);
        BaseWorker.cancelWorkByTag(BaseWorker.WORKER_SYNC_REVIEWS, SyncUserReviewWorker.class, context);
        if (withTravelSync) {
            workManager.cancelUniqueWork(TRAVEL_SYNC_NAME);
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CancelDownloadWorker.class)
                .addTag(BaseWorker.getWorkTag(BaseWorker.WORKER_CANCEL_DOWNLOAD, CancelDownloadWorker.class))
                .build();
        workManager.enqueueUniqueWork(BaseWorker.getUniqueWorkName(context, CancelDownloadWorker.class, " "),
                ExistingWorkPolicy.REPLACE, request);
        if (owner != null && observer != null) {
            workManager.getWorkInfoByIdLiveData(request.getId()).observe(owner, (Observer<WorkInfo>) observer);
        }
    }

    public static void scheduleBackgroundWork(boolean withTravelSync, LifecycleOwner owner, Observer observer,
                                              Context context) {
        cancelAllGuideSyncTasks(withTravelSync, owner, observer, context);
    }

    public static void resumeSync(boolean withTravelSync, LifecycleOwner owner, Observer observer, Context context) {
        cancelAllGuideSyncTasks(withTravelSync, owner, observer, context);
    }

    // Guide home buttons (GuideActivityFragment).

    /** Favourite, search, nearby and augmented reality buttons, told apart by view id. */
    public static void onGuideButtonClick(int viewId, GuideActivityFragment fragment) {
        if (TripHelper.isFragmentUnavailable(fragment)) return;
        if (viewId == R.id.favoriteBtn) {
            fragment.favoriteButton.showLoading();
            TaskExecutor.runOnDiskThread(new GuideFavoriteLoader(0, fragment));
        } else if (viewId == R.id.searchBtn) {
            // The guide's search screen (its back leads to the guide home again); the search dialog needs a map host.
            FragmentActivity activity = fragment.getActivity();
            if (TripHelper.isActivityUnavailable(activity)) return;
            app.navigation2.AppUtils.startActivityOfClass(activity, MoreSearchPoiListActivity.class, true);
        } else if (viewId == R.id.nearByBtn) {
            // The flow of GuideReloadAction kind 1 fetches the location under 737, the nearby request.
            LocationPermissionFlow.requestStart(fragment.favoriteWaiter, fragment);
        } else if (viewId == R.id.augmentedRealityBtn) {
            Context context = fragment.getContext();
            if (util.AppUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                startAugmentedReality(fragment);
            } else {
                // The permission launcher (GuideActionCallback 2) starts augmented reality once the camera is allowed.
                TripHelper.launchPermissions(new String[]{Manifest.permission.CAMERA}, fragment.launcherFavorite);
            }
        } else {
            // The guide home's article-category rows pass the category id: its panel lists the category's articles.
            GuideGeneralInfoFragment panel = new GuideGeneralInfoFragment();
            panel.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            android.os.Bundle args = new android.os.Bundle();
            args.putInt("KY_DATA", viewId);
            panel.setArguments(args);
            panel.show(fragment.getChildFragmentManager(), GuideGeneralInfoFragment.class.getName());
        }
    }

    /**
     * The flow of GuideReloadAction kind 0 checks the location permission and settings, then fetches the location under
     * 736, which opens the augmented reality screen (GuideActivityFragment.onLocationReceived).
     */
    public static void startAugmentedReality(GuideActivityFragment fragment) {
        LocationPermissionFlow.requestStart(fragment.nearByWaiter, fragment);
    }

    /** True when at least one POI is a favourite in the local database. */
    public static boolean hasLocalMedia(Context context) {
        if (context == null) return false;
        try (Cursor cursor = TripDatabase.getInstance(context)
                .rawQuery2(" select ZPOI.Z_PK from ZPOI where ZPOI.ZFAVORITE=1 limit 1 ", null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidCoordinate(double latitude, double longitude) {
        return geo.CoordinateUtils.isValidCoordinate(latitude, longitude);
    }

    /** Shows or hides the waiting dialog of the screen behind {@code context}. */
    public static void setBusy(Context context, boolean busy) {
        if (!(context instanceof FragmentActivity)) return;
        FragmentActivity activity = (FragmentActivity) context;
        if (busy) {
            app.waiting.ui.WaitingDialog.showDefaultDialog(activity);
        } else {
            app.waiting.ui.WaitingDialog.removeExistingDialog(activity);
        }
    }

    // Meta install referrer (one provider query each; the newest answer wins).

    /**
     * Reads the install referrer that a Meta app's content provider holds for this app, or null.
     * The row carries install_referrer, actual_timestamp and is_ct.
     */
    public static JSONObject queryMetaInstallReferrer(Context context, String providerUri) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(providerUri),
                new String[]{"install_referrer", "is_ct", "actual_timestamp"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            String referrer = cursor.getString(cursor.getColumnIndexOrThrow("install_referrer"));
            long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("actual_timestamp"));
            int isClickThrough = cursor.getInt(cursor.getColumnIndexOrThrow("is_ct"));
            if (referrer == null) return null;
            JSONObject result = new JSONObject();
            result.put("install_referrer", referrer);
            result.put("actual_timestamp", timestamp);
            result.put("is_ct", isClickThrough == 1);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /** The answer with the largest actual_timestamp; nulls are skipped. */
    public static JSONObject maxByTimestamp(List<JSONObject> answers) {
        JSONObject best = null;
        for (JSONObject answer : answers) {
            if (answer == null) continue;
            if (best == null || answer.optLong("actual_timestamp") > best.optLong("actual_timestamp")) {
                best = answer;
            }
        }
        return best;
    }

    // Start-up clean-ups of the data folders (SplashDataLoader).

    /** Deletes the offline map packages (.map, .mbtiles and the downloaded map zips) under dir. */
    public static void deleteMapFiles(String dir) {
        if (dir == null) return;
        File[] files = new File(dir).listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                deleteMapFiles(file.getPath());
            } else if (name.endsWith(".map") || name.endsWith(".mbtiles") || name.equals("map.zip")
                    || name.equals("map_database.zip")) {
                file.delete();
            }
        }
    }

    /**
     * Moves what an older version kept in the app's external files folder into the files folder
     * that GuidePaths uses now. Entries that already exist there are left where they are.
     */
    public static void migrateDataFolders(Context context) {
        File legacy = context.getExternalFilesDir(null);
        File current = new File((String) GuidePaths.getInstance(context).baseDir);
        if (legacy == null || legacy.equals(current)) return;
        File[] entries = legacy.listFiles();
        if (entries == null) return;
        current.mkdirs();
        for (File entry : entries) {
            File target = new File(current, entry.getName());
            if (!target.exists()) {
                entry.renameTo(target);
            }
        }
    }

    /** Deletes the files of the pictures folder that are not pictures. */
    public static void deleteNonImageFiles(Context context) {
        File[] files = new File(GuidePaths.getInstance(context).getPicturesDir()).listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && !(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif"))) {
                file.delete();
            }
        }
    }

    /**
     * Copies the bundled database archive (asset named after the database file, plus ".zip") into
     * databaseDir and unpacks it there; the unpacking stops when status stops running. Without the
     * asset nothing is copied and the database is created at once, empty, from its helper's schema
     * (the start-up check then finds its file and tables).
     */
    public static void copyAndUnzipDatabase(String databaseDir, String dbPath, RunStatus status, ResultLogger logger,
                                            Context context) {
        new File(databaseDir).mkdirs();
        String zipPath = dbPath + ".zip";
        String assetName = new File(dbPath).getName() + ".zip";
        try (InputStream in = context.getAssets().open(assetName)) {
            if (!util.AppUtils.copyStreamToFile(in, zipPath)) return;
        } catch (Exception e) {
            ((android.database.sqlite.SQLiteOpenHelper) app.database.MultiHandler.shared(context).target).getWritableDatabase();
            return;
        }
        util.AppUtils.extractZipEntries(zipPath, databaseDir, status);
        new File(zipPath).delete();
    }

    /**
     * A trip document's EPUB (documentId, its link url), downloaded once into the epub folder as
     * "document_<id>.epub", with its reader page; null when it can't be had.
     */
    public static StringPair getOrCreateEpubFile(int documentId, Context context, String url, boolean tripInfoDocument) {
        String epubName = "document_" + documentId + ".epub";
        File epubFile = new File(GuidePaths.getInstance(context).getEpubDir(), epubName);
        if (!epubFile.exists()) {
            DocumentApi.fetchWithCache(documentId, url, epubFile.getPath(), tripInfoDocument, context);
            if (!epubFile.exists()) {
                return null;
            }
        }
        return EpubHelper.writeReaderPage(epubName, context);
    }

    public static void showEpubViewer(StringPair epub, FragmentActivity activity) {
        EpubHelper.showEpubViewer(epub, activity);
    }
}
