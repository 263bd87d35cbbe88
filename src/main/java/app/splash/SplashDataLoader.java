/*
 * Runs splash screen startup work as a background task, with kind selecting one of two jobs. Kind
 * 0 clears the disk bitmap cache and runs stored-marker data migrations. It then makes sure the
 * POI database file exists and has trip roles, and returns a FetchResult whose retryCount tells
 * onLoadFinished whether to show an error or move on. Any other kind builds a trip state whose
 * PoiStatus decides, in onLoadFinished, whether a download starts. Both onLoadFinished branches
 * return early when the fragment is unavailable, and onStartLoading acts only for kind 0.
 */
package app.splash;

import app.guide.DiskBitmapCache;

import android.content.Context;
import android.webkit.WebView;

import com.globus.avalon.guides.R;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.workers.BaseWorker;

import app.parcel.BackgroundTask;

import java.io.File;
import java.util.Locale;

import app.auth.AuthUtils;
import app.database.GuideRepository;
import app.database.TripDatabase;
import a10.MultiDispatchListener;
import app.journal.sync.FetchResult;
import app.text.BPlusFormFields;
import jl.GuideUtils;
import app.logging.ResultLogger;
import app.playback.ToggleState;
import app.prefs.DispatchTask;
import app.prefs.UserPrefs;
import app.summary.ItemState;
import app.summary.SummaryFragment;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.sync.db.PoiStatus;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;
import app.util3.PrivatePrefs;
import app.voyage.VoyageDao;

public final class SplashDataLoader extends BackgroundTask {
    public final int kind;
    public final SplashScreenFragment fragment;

    public SplashDataLoader(SplashScreenFragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // app.parcel.BackgroundTask
    public final Object loadInBackground() {
        switch (this.kind) {
            case 0:
                Context context = this.fragment.getContext();
                try {
                    BPlusFormFields.getInstance().setEnabled(true);
                    // The whole cache folder is deleted. A failure here, like any in this try
                    // block, is swallowed by the catch, so the database checks below still run.
                    AppUtils.deleteRecursively(DiskBitmapCache.getCacheFolder(context));
                    PrivatePrefs.isVersionChanged(context);
                    // One-time data migrations, each marked as done by a stored version value
                    if (PrivatePrefs.isVersionChanged(context) && PrivatePrefs.getMapPrefs(context).getInt(10, "need_migration2") != 10) {
                        app.sync.AppUtils.deleteMapFiles(GuidePaths.getInstance(context).getDataDir());
                        app.sync.AppUtils.migrateDataFolders(context);
                        app.sync.AppUtils.deleteNonImageFiles(context);
                    } else if (PrivatePrefs.isVersionChanged(context) && PrivatePrefs.getMapPrefs(context).getInt(12, "need_migration3") != 12) {
                        app.sync.AppUtils.deleteMapFiles(GuidePaths.getInstance(context).getDataDir());
                    } else {
                        PrivatePrefs.isVersionChanged(context);
                    }
                    // This step does not depend on a version change. It runs whenever the stored
                    // need_migration_2023 value differs from 15, deletes map files under baseDir
                    // rather than the data directory, and then stores 15.
                    if (PrivatePrefs.getMapPrefs(context).getInt(15, "need_migration_2023") != 15) {
                        app.sync.AppUtils.deleteMapFiles((String) GuidePaths.getInstance(context).baseDir);
                        PrivatePrefs.getMapPrefs(context).putInt(15, "need_migration_2023");
                    }
                    // These markers are written regardless of which branch ran, but only if
                    // nothing above threw. An exception leaves them unwritten, so the next start
                    // checks again.
                    PrivatePrefs.getMapPrefs(context).putInt(12, "need_migration3");
                    PrivatePrefs.getMapPrefs(context).putInt(10, "need_migration2");
                    if (PrivatePrefs.isVersionChanged(context)) {
                        UserPrefs.getInstance(context).removeKey("userErrorRequest_1");
                    }
                    AppUtils.migrateCacheIfNeeded(context);
                } catch (Exception ignored) {
                }
                MultiDispatchListener multiDispatchListener = new MultiDispatchListener(this, 5);
                Context fragmentContext = this.fragment.getContext();
                // -1 = ready, 505 = database missing, 506 = database corrupted, 507 = unexpected error
                FetchResult fetchResult = new FetchResult();
                fetchResult.retryCount = -1;
                ResultLogger resultLogger = new ResultLogger();
                try {
                    String databaseDir = (String) GuidePaths.getInstance(fragmentContext).databaseDir;
                    String dbPath = databaseDir + "/" + GuidePaths.getPoiDbName(fragmentContext);
                    File file = new File(dbPath);
                    // A missing database file is restored by copying and unzipping it before the
                    // database instance is fetched.
                    if (!file.exists()) {
                        app.sync.AppUtils.copyAndUnzipDatabase(databaseDir, dbPath, multiDispatchListener, resultLogger, fragmentContext);
                    }
                    TripDatabase tripDatabase = TripDatabase.getInstance(fragmentContext);
                    // A database without trip roles triggers one rebuild. Workers are cancelled,
                    // the file is deleted and the instance's resources are released, then a fresh
                    // copy is unzipped and the database reopened.
                    if (TripDatabase.hasNoTripRoles(tripDatabase)) {
                        BaseWorker.cancelAllWorkers(fragmentContext, true);
                        file.delete();
                        tripDatabase.releaseResources();
                        app.sync.AppUtils.copyAndUnzipDatabase(databaseDir, dbPath, multiDispatchListener, resultLogger, fragmentContext);
                        tripDatabase = TripDatabase.getInstance(fragmentContext);
                    }
                    // A file still missing after the copy yields 505. Still having no trip roles
                    // after the single rebuild deletes the file again, clears local data and
                    // yields 506.
                    if (!new File(dbPath).exists()) {
                        fetchResult.retryCount = 505;
                    } else if (TripDatabase.hasNoTripRoles(tripDatabase)) {
                        BaseWorker.cancelAllWorkers(fragmentContext, true);
                        file.delete();
                        tripDatabase.releaseResources();
                        UserPrefs.getInstance(fragmentContext).clearLocalData(fragmentContext);
                        fetchResult.retryCount = 506;
                        AnalyticsLogger2.logNonFatal("Can't fix corrupted db ");
                    } else {
                        String languageCode = UserPrefs.getLanguageCode(fragmentContext);
                        String dbLanguageCode = GuideUtils.getLanguageCode(tripDatabase);
                        if (GuideUtils.setUserLanguage(dbLanguageCode, tripDatabase)) {
                            UserPrefs.getInstance(fragmentContext).setLanguageLocale(fragmentContext, dbLanguageCode);
                        }
                        // The language code read before setUserLanguage is compared, ignoring
                        // case, with the one read after it, with a null earlier code going through
                        // nonNullOr with an empty fallback. Example: en before and de after sets
                        // forceRefresh to true.
                        fetchResult.forceRefresh = !AppUtils.nonNullOr(languageCode, "").equalsIgnoreCase(UserPrefs.getLanguageCode(fragmentContext));
                        // Airlines are loaded from assets only after a version change while
                        // need_migration5 differs from 24. The marker and the current version code
                        // are stored either way.
                        if (PrivatePrefs.isVersionChanged(fragmentContext) && PrivatePrefs.getMapPrefs(fragmentContext).getInt(24, "need_migration5") != 24) {
                            VoyageDao.loadAirlinesFromAssets(multiDispatchListener, GuideRepository.getInstance(fragmentContext), fragmentContext);
                        }
                        PrivatePrefs.getMapPrefs(fragmentContext).putInt(24, "need_migration5");
                        PrivatePrefs.getMapPrefs(fragmentContext).putInt(AppUtils.getVersionCode(fragmentContext), "app_version_code");
                        AppUtils.trimMapCache(fragmentContext);
                    }
                } catch (Exception e) {
                    // Any exception in the database steps replaces an earlier status with 507.
                    // This branch returns a FetchResult in every case, never null.
                    fetchResult.retryCount = 507;
                }
                return fetchResult;
            default:
                Context taskContext = this.fragment.getContext();
                this.fragment.getContext();
                // Builds the trip state for avalon_guides from the current network availability,
                // reporting through a listener with kind 6; the other arguments are fixed.
                return TripHelper.buildTripState("avalon_guides", false, -1, -1, false, TripUtils.isNetworkAvailable(taskContext), true, false, true, false, new MultiDispatchListener(this, 6), taskContext);
        }
    }

    @Override // app.parcel.BackgroundTask
    public final void onLoadFinished(Object obj) {
        switch (this.kind) {
            case 0:
                FetchResult fetchResult = (FetchResult) obj;
                SplashScreenFragment splashScreenFragment = this.fragment;
                if (TripHelper.isFragmentUnavailable(splashScreenFragment)) {
                    return;
                }
                // A null result or any retryCount other than -1 counts as failure. The summary
                // view model is updated, and the code is appended in parentheses to the message
                // text, with 508 used when the result is null; for example 506 becomes "(506)".
                if (fetchResult == null || fetchResult.retryCount != -1) {
                    TripHelper.getViewModelForActivity(SummaryFragment.class, splashScreenFragment.getActivity()).update(new ItemState(3, null, 0));
                    String string = splashScreenFragment.getString(R.string.Contact_us);
                    String tryAgain = splashScreenFragment.getString(R.string.try_again);
                    StringBuilder messageBuilder = new StringBuilder();
                    messageBuilder.append(com.bumptech.glide.e_2.j(splashScreenFragment.getContext()));
                    messageBuilder.append("(");
                    com.bumptech.glide.d_2.P(57200, string, tryAgain, messageBuilder.append(fetchResult != null ? fetchResult.retryCount : 508).append(")").toString(), null, splashScreenFragment);
                    return;
                }
                // A language change found during loading starts a refresh with the current locale
                // on the IO thread while the splash goes on to the next step.
                if (fetchResult.forceRefresh) {
                    Locale locale = UserPrefs.getLocale(splashScreenFragment.getContext());
                    Context context = splashScreenFragment.getContext();
                    TaskExecutor.runOnIoThread(new DispatchTask(context, locale, 0));
                }
                // A branch link on the activity goes straight to the next screen and skips the
                // ToggleState launch.
                if (AuthUtils.isBranchLink(splashScreenFragment.getActivity())) {
                    splashScreenFragment.proceedToNextScreen();
                    return;
                } else {
                    ToggleState.launch(true, splashScreenFragment.dialogHelper, splashScreenFragment);
                    return;
                }
            default:
                PoiStatus poiStatus = (PoiStatus) obj;
                SplashScreenFragment splashFragment = this.fragment;
                if (TripHelper.isFragmentUnavailable(splashFragment)) {
                    return;
                }
                if (poiStatus == null) {
                    com.bumptech.glide.d_2.a0(null, splashFragment);
                    return;
                }
                // A download starts only for a status that is incomplete and needs review; a
                // complete status, or one not needing review, leads to no action. A null status is
                // passed to d_2.a0 instead.
                if (!poiStatus.isComplete() && poiStatus.needsReview() && !poiStatus.isComplete()) {
                    Context context = splashFragment.getContext();
                    TripHelper.startDownload(-1, context, "avalon_guides", TripUtils.isNetworkAvailable(context));
                    return;
                }
                return;
        }
    }

    @Override // app.parcel.BackgroundTask
    public void onStartLoading() {
        switch (this.kind) {
            case 0:
                Context context = this.fragment.getContext();
                try {
                    // A WebView is created and destroyed at once. Any exception from this is
                    // ignored, so it never stops the load.
                    new WebView(context).destroy();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                return;
        }
    }
}
