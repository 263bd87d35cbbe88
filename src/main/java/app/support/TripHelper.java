package app.support;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.os.BundleCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;

import android.content.ContentValues;
import app.database.DatabaseAccessor;
import app.guide.sync.GuideSyncHelper;
import app.poi2.Accommodation;
import app.poi2.Trip;
import app.voyage.VoyageDao;
import com.velbevik.dao.model.container.travel.ItemType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.database.TripDatabase;
import app.poi2.GuideQueries;
import app.state4.RunStatus;
import app.sync.db.PoiStatus;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import exif.ExifReader;
import result.ActivityResultLauncherHolder;
import result.ActivityResultParcel;
import result.Callback2;

/**
 * Static helpers shared by the screens: lifecycle checks on fragments and activities, argument and
 * extra readers, inflation, view models, activity-result launchers, window flags and the trip
 * download entry points.
 */
public final class TripHelper {

    private TripHelper() {
    }

    // ---------------------------------------------------------------- lifecycle checks

    /** True when the fragment is gone: null, not added, detached, removing, or its activity is going away. */
    public static boolean isFragmentUnavailable(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return true;
        }
        return isActivityUnavailable(fragment.getActivity());
    }

    public static boolean isFragmentInvalid(Fragment fragment) {
        return isFragmentUnavailable(fragment);
    }

    public static boolean isFragmentDetached(Fragment fragment) {
        return isFragmentUnavailable(fragment);
    }

    public static boolean isDetached(Fragment fragment) {
        return isFragmentUnavailable(fragment);
    }

    public static boolean isInactive(Fragment fragment) {
        return isFragmentUnavailable(fragment);
    }

    /** True when the fragment can no longer take a result; callers skip their work then. */
    public static boolean tryCatch(Fragment fragment) {
        return isFragmentUnavailable(fragment);
    }

    /** True for a null activity, or one that is finishing or destroyed. */
    public static boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isFragmentActivityUnavailable(Activity activity) {
        return isActivityUnavailable(activity);
    }

    public static boolean isActivityGone(Activity activity) {
        return isActivityUnavailable(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityUnavailable(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityUnavailable(activity);
    }

    public static boolean isActivityClosed(Activity activity) {
        return isActivityUnavailable(activity);
    }

    /** A fragment or activity host that can no longer show anything; null counts as finished. */
    public static boolean isHostFinished(Object host) {
        if (host instanceof Fragment) {
            return isFragmentUnavailable((Fragment) host);
        }
        if (host instanceof Activity) {
            return isActivityUnavailable((Activity) host);
        }
        return host == null;
    }

    /** True when the context belongs to an activity that is finishing or destroyed. */
    public static boolean isFinishing(Context context) {
        Activity activity = findActivity(context);
        return activity != null && isActivityUnavailable(activity);
    }

    // ---------------------------------------------------------------- context, activity, fragment manager

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The context of a fragment, activity, view or context; null when a fragment is not attached. */
    public static Context getContextOf(Object owner) {
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getContext();
        }
        if (owner instanceof Context) {
            return (Context) owner;
        }
        if (owner instanceof View) {
            return ((View) owner).getContext();
        }
        return null;
    }

    public static Context contextOf(Object owner) {
        return getContextOf(owner);
    }

    public static Context getContext(Object owner) {
        return getContextOf(owner);
    }

    public static Context getContextOrNull(Object owner) {
        return getContextOf(owner);
    }

    /** The activity of a fragment or the activity itself; null otherwise. */
    public static FragmentActivity getActivityOf(Object owner) {
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        if (owner instanceof FragmentActivity) {
            return (FragmentActivity) owner;
        }
        return null;
    }

    /** A FragmentActivity as it is, a fragment's activity, else null. */
    public static FragmentActivity asFragmentActivity(Object owner) {
        return getActivityOf(owner);
    }

    public static FragmentActivity asActivity(Fragment fragment) {
        return fragment.getActivity();
    }

    /**
     * The fragment manager to show dialogs on: a fragment's child manager, an activity's support
     * manager; null for a fragment that is not attached.
     */
    public static FragmentManager getFragmentManagerOf(Object owner) {
        if (owner instanceof Fragment) {
            Fragment fragment = (Fragment) owner;
            return fragment.isAdded() ? fragment.getChildFragmentManager() : null;
        }
        if (owner instanceof FragmentActivity) {
            return ((FragmentActivity) owner).getSupportFragmentManager();
        }
        return null;
    }

    public static FragmentManager fragmentManagerOf(Object owner) {
        return getFragmentManagerOf(owner);
    }

    public static FragmentManager getFragmentManagerOrNull(Object owner) {
        return getFragmentManagerOf(owner);
    }

    /** The activity as the given listener type, or null when it doesn't implement it. */
    public static <T> T getListener(Class<T> type, Object activity) {
        return type.isInstance(activity) ? type.cast(activity) : null;
    }

    /** Every child fragment attached to the fragment gets the fragment's own arguments. */
    public static void registerChildFragmentListener(Fragment fragment) {
        fragment.getChildFragmentManager().addFragmentOnAttachListener(new ArgumentsCopyingListener(fragment));
    }

    /** The next fragment attached to the activity gets the activity's intent extras as arguments. */
    public static void registerIntentFragment(com.velbevik.view.BaseActivity activity) {
        activity.getSupportFragmentManager().addFragmentOnAttachListener(new IntentArgsListener(activity.getIntent(), activity));
    }

    // ---------------------------------------------------------------- arguments and extras

    public static String getStringOrDefault(String key, String defaultValue, Bundle bundle) {
        return bundle == null ? defaultValue : bundle.getString(key, defaultValue);
    }

    public static String getStringArgument(String key, String defaultValue, Bundle bundle) {
        return getStringOrDefault(key, defaultValue, bundle);
    }

    public static String getString(String key, String defaultValue, Bundle bundle) {
        return getStringOrDefault(key, defaultValue, bundle);
    }

    public static int getIntOrDefault(Bundle bundle, String key) {
        return bundle == null ? 0 : bundle.getInt(key);
    }

    public static int getIntArgument(Bundle bundle, String key) {
        return getIntOrDefault(bundle, key);
    }

    public static int getInt(Bundle bundle, String key) {
        return getIntOrDefault(bundle, key);
    }

    public static long getLongOrDefault(Bundle bundle, String key) {
        return bundle == null ? 0L : bundle.getLong(key);
    }

    public static boolean getBooleanOrFalse(Bundle bundle, String key) {
        return bundle != null && bundle.getBoolean(key, false);
    }

    public static <T extends Parcelable> T getParcelableCompat(Bundle bundle, String key, Class<T> type) {
        return bundle == null ? null : BundleCompat.getParcelable(bundle, key, type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListOrNull(Bundle bundle, String key) {
        return bundle == null ? null : (ArrayList<T>) bundle.getParcelableArrayList(key);
    }

    public static <T extends Parcelable> ArrayList<T> getArrayList(Bundle bundle, String key) {
        return getParcelableArrayListOrNull(bundle, key);
    }

    public static int getIntExtraOrDefault(String key, Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(key, 0);
    }

    public static int getIntExtra(String key, Intent intent) {
        return getIntExtraOrDefault(key, intent);
    }

    // ---------------------------------------------------------------- inflation

    public static View inflateViewInGroup(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public static View inflate(ViewGroup parent, int layoutId) {
        return inflateViewInGroup(parent, layoutId);
    }

    public static View inflateView(int layoutId, Context context) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    /** Rebinds the rows on screen without changing the data set. */
    public static void refreshVisibleItems(RecyclerView list) {
        if (list == null || list.getAdapter() == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (position != RecyclerView.NO_POSITION) {
                first = Math.min(first, position);
                last = Math.max(last, position);
            }
        }
        if (last >= first) {
            adapter.notifyItemRangeChanged(first, last - first + 1);
        }
    }

    // ---------------------------------------------------------------- view models

    @SuppressWarnings("unchecked")
    public static <T> T getViewModelForActivity(Class<T> type, ViewModelStoreOwner owner) {
        return (T) new ViewModelProvider(owner).get((Class<? extends ViewModel>) (Class<?>) type);
    }

    public static <T> T getViewModelForFragment(Class<T> type, ViewModelStoreOwner owner) {
        return getViewModelForActivity(type, owner);
    }

    public static <T> T getViewModel(Class<T> type, ViewModelStoreOwner owner) {
        return getViewModelForActivity(type, owner);
    }

    public static <T> T obtainViewModel(Class<T> type, ViewModelStoreOwner owner) {
        return getViewModelForActivity(type, owner);
    }

    public static <T> T getActivityViewModel(Class<T> type, ViewModelStoreOwner owner) {
        return getViewModelForActivity(type, owner);
    }

    public static <T> T viewModelOf(Class<T> type, ViewModelStoreOwner owner) {
        return getViewModelForActivity(type, owner);
    }

    public static <T> T getInstance(Class<T> type, ViewModelStoreOwner owner) {
        return getViewModelForActivity(type, owner);
    }

    // ---------------------------------------------------------------- activity results

    // The caller is the fragment or activity that registers (an ActivityResultCaller); results
    // reach the callback on the main thread while it is at least created.

    /** Hands an intent result to the callback as an ActivityResultParcel. */
    private static ActivityResultLauncherHolder registerIntent(Callback2 callback, Object caller) {
        ActivityResultLauncher<Intent> launcher = ((ActivityResultCaller) caller).registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> callback.onResult(new ActivityResultParcel(result.getResultCode(), result.getData())));
        return new ActivityResultLauncherHolder(launcher);
    }

    private static <I, O> ActivityResultLauncherHolder register(ActivityResultContract<I, O> contract, Callback2 callback, Object caller) {
        return new ActivityResultLauncherHolder(((ActivityResultCaller) caller).registerForActivityResult(contract, callback::onResult));
    }

    public static ActivityResultLauncherHolder registerResultLauncher(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    public static ActivityResultLauncherHolder registerActivityLauncher(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    public static ActivityResultLauncherHolder registerLauncher(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    public static ActivityResultLauncherHolder registerIntentLauncher(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    public static ActivityResultLauncherHolder registerActivityResult(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    public static ActivityResultLauncherHolder registerActionLauncher(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    public static ActivityResultLauncherHolder registerForResult(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    public static ActivityResultLauncherHolder registerSettingsLauncher(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    /**
     * Launched with a PickVisualMediaRequest (CameraHelper.launchPhotoPicker), the callback gets the
     * picked picture's Uri (nothing when cancelled); launched with an Intent (a document picker), the
     * activity's result as an ActivityResultParcel.
     */
    public static ActivityResultLauncherHolder registerDocumentLauncher(Callback2 callback, Object caller) {
        return register(new PictureOrIntentContract(), result -> {
            if (result != null) {
                callback.onResult(result);
            }
        }, caller);
    }

    public static final class PictureOrIntentContract extends ActivityResultContract<Object, Object> {
        private final ActivityResultContracts.PickVisualMedia picker = new ActivityResultContracts.PickVisualMedia();
        private static boolean picking;

        @Override
        public Intent createIntent(Context context, Object input) {
            picking = input instanceof PickVisualMediaRequest;
            return picking ? picker.createIntent(context, (PickVisualMediaRequest) input) : (Intent) input;
        }

        @Override
        public Object parseResult(int resultCode, Intent intent) {
            return picking ? picker.parseResult(resultCode, intent) : new ActivityResultParcel(resultCode, intent);
        }
    }

    public static ActivityResultLauncherHolder createCallback(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    public static ActivityResultLauncherHolder createActivityResultLauncher(Callback2 callback, Object caller) {
        return registerIntent(callback, caller);
    }

    /** Permission requests: the callback gets the map of permission to granted. */
    public static ActivityResultLauncherHolder registerPermissionLauncher(Callback2 callback, Object caller) {
        return register(new ActivityResultContracts.RequestMultiplePermissions(), callback, caller);
    }

    /** One picked photo: the callback gets its Uri, never null. */
    public static ActivityResultLauncherHolder registerPhotoLauncher(Callback2 callback, Object caller) {
        return register(new ActivityResultContracts.PickVisualMedia(), new ForwardingCallback(callback, 1), caller);
    }

    public static ActivityResultLauncherHolder registerPhotoPickerLauncher(Callback2 callback, Object caller) {
        return registerPhotoLauncher(callback, caller);
    }

    /** Several picked media: the callback gets the list of Uris, never an empty one. */
    public static ActivityResultLauncherHolder registerMediaLauncher(Callback2 callback, Object caller) {
        return register(new ActivityResultContracts.PickMultipleVisualMedia(), new ForwardingCallback(callback, 0), caller);
    }

    public static void launchIntentWithCallback(Intent intent, ActivityResultLauncherHolder launcher) {
        if (launcher != null) {
            launcher.launch(intent);
        }
    }

    public static void launch(Intent intent, ActivityResultLauncherHolder launcher) {
        launchIntentWithCallback(intent, launcher);
    }

    public static void launchIntent(Intent intent, ActivityResultLauncherHolder launcher) {
        launchIntentWithCallback(intent, launcher);
    }

    public static void launchPermissions(String[] permissions, ActivityResultLauncherHolder launcher) {
        if (launcher != null) {
            launcher.launch(permissions);
        }
    }

    public static void cancelCallback(ActivityResultLauncherHolder launcher) {
        if (launcher != null) {
            launcher.unregister();
        }
    }

    public static void unregister(ActivityResultLauncherHolder launcher) {
        cancelCallback(launcher);
    }

    public static void unregisterLauncher(ActivityResultLauncherHolder launcher) {
        cancelCallback(launcher);
    }

    public static boolean shouldShowPermissionRationale(String permission, Object owner) {
        if (owner instanceof Fragment) {
            return ((Fragment) owner).shouldShowRequestPermissionRationale(permission);
        }
        if (owner instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) owner, permission);
        }
        return false;
    }

    /** Starts an intent of the given action on the uri; nothing happens when no app takes it. */
    public static void startViewIntent(String action, Uri uri, Context context) {
        Intent intent = new Intent(action, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no app handles the action
        }
    }

    // ---------------------------------------------------------------- window

    private static Window windowOf(Object owner) {
        if (owner instanceof DialogFragment && ((DialogFragment) owner).getDialog() != null) {
            return ((DialogFragment) owner).getDialog().getWindow();
        }
        if (owner instanceof Fragment) {
            Activity activity = ((Fragment) owner).getActivity();
            return activity == null ? null : activity.getWindow();
        }
        if (owner instanceof Activity) {
            return ((Activity) owner).getWindow();
        }
        return null;
    }

    /** Keeps the screen of the fragment or activity out of screenshots and the recent-apps preview. */
    public static void setSecureFlag(Object owner) {
        Window window = windowOf(owner);
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Dark status-bar icons when {@code light}; the navigation bar follows when {@code withNavigation}. */
    public static void applyStatusBarAppearance(boolean light, boolean withNavigation, Object owner) {
        Window window = windowOf(owner);
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(light);
        if (withNavigation) {
            controller.setAppearanceLightNavigationBars(light);
        }
    }

    public static void setStatusBarLight(boolean light, boolean withNavigation, Object owner) {
        applyStatusBarAppearance(light, withNavigation, owner);
    }

    /** The content is laid out behind the system bars; the screens apply the insets themselves. */
    public static void setupEdgeToEdge(Window window) {
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
    }

    /** Lays the activity out edge to edge before its content is set. */
    public static void prepare(Activity activity) {
        setupEdgeToEdge(activity.getWindow());
    }

    // ---------------------------------------------------------------- workers

    /** Foreground info of a location worker (location service type from Android 10 on). */
    public static ForegroundInfo createForegroundInfo(int notificationId, Notification notification, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new ForegroundInfo(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
        return new ForegroundInfo(notificationId, notification);
    }

    // ---------------------------------------------------------------- files and metadata

    /** Where the trip and guide files live: the app's external files directory, else its internal one. */
    public static File getTripFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    /** EXIF reader of the image at uri; null when it can't be read. */
    public static ExifReader openMetadataReader(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : new ExifReader(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static final DateTimeFormatter EXIF_DATE = DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss", Locale.US);

    /**
     * The date the picture was taken (original, digitized, then file date), with the EXIF offset when
     * given, else the device's zone; null when absent or unreadable.
     */
    public static OffsetDateTime parseExifDateTime(ExifReader exif) {
        if (exif == null) {
            return null;
        }
        String[][] tags = {
                {ExifReader.TAG_DATETIME_ORIGINAL, ExifReader.TAG_OFFSET_TIME_ORIGINAL},
                {ExifReader.TAG_DATETIME_DIGITIZED, ExifReader.TAG_OFFSET_TIME_DIGITIZED},
                {ExifReader.TAG_DATETIME, ExifReader.TAG_OFFSET_TIME}};
        for (String[] tag : tags) {
            String value = exif.getAttribute(tag[0]);
            if (value == null || value.trim().isEmpty()) {
                continue;
            }
            try {
                LocalDateTime local = LocalDateTime.parse(value.trim(), EXIF_DATE);
                String offset = exif.getAttribute(tag[1]);
                if (offset != null && !offset.trim().isEmpty()) {
                    return local.atOffset(ZoneOffset.of(offset.trim()));
                }
                return local.atZone(ZoneId.systemDefault()).toOffsetDateTime();
            } catch (RuntimeException ignored) {
                // try the next tag
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- locale

    /** Makes the locale the default one and the one of the context's resources; null changes nothing. */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Locale locale, Context context) {
        if (locale == null || context == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // ---------------------------------------------------------------- trips and guides

    /**
     * Opens the trip: when it is already the main trip in that role it is shown at once, otherwise
     * it is synced first and shown when the sync succeeds (TripLoadTask mode 0).
     */
    public static void downloadOrShareTrip(int tripId, FragmentActivity activity, TripRole role) {
        if (isActivityUnavailable(activity)) {
            return;
        }
        TaskExecutor.runOnIoThread(new TripLoadTask(activity, tripId, role, 0));
    }

    /** Makes the trip the main one and opens the trip entry screen (TripLoadTask mode 1). */
    public static void shareTrip(int tripId, FragmentActivity activity, TripRole role) {
        if (isActivityUnavailable(activity)) {
            return;
        }
        TaskExecutor.runOnIoThread(new TripLoadTask(activity, tripId, role, 1));
    }

    public static void openTrip(int tripId, FragmentActivity activity, TripRole role) {
        shareTrip(tripId, activity, role);
    }

    /**
     * Opens the document at url (a PDF): it is downloaded in the background and shown in the
     * document dialog, or handed to the browser (DocumentOpenTask mode 0).
     */
    public static void scheduleDialogTask(FragmentActivity activity, String url, boolean timestampName, boolean guideName, boolean allowRating) {
        if (isActivityUnavailable(activity) || url == null) {
            return;
        }
        TaskExecutor.runOnIoThread(new DocumentOpenTask(activity, url, timestampName, guideName, allowRating));
    }

    /** The guide list screen, after a sign-in that has no trip to show. */
    public static void openGuidesScreen(Activity activity) {
        if (isActivityUnavailable(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, GuidesActivity.class));
    }

    /**
     * Queues the download of the guide {@code sku} (its data, pictures and maps) for the trip,
     * -1 for none; {@code now} asks for it at once. The work waits for a network connection; one
     * download per guide is queued, a second request while one is pending is dropped.
     */
    public static OneTimeWorkRequest startDownload(int tripId, Context context, String sku, boolean now) {
        return BaseWorker.enqueueWork(2020, true, sku, DownloadWorker.class,
                DownloadWorker.buildInputData(tripId, sku, now, false, false), ExistingWorkPolicy.KEEP,
                context.getApplicationContext());
    }

    /**
     * Queues the guide download like {@link #startDownload} and reports the progress of the guide's queued download
     * (the one already pending when this request is dropped) to the observer for the owner's lifetime.
     */
    @SuppressWarnings("unchecked")
    public static void startDownloadWorker(String sku, int tripId, boolean now, androidx.lifecycle.Observer observer,
                                           androidx.lifecycle.LifecycleOwner owner, Context context) {
        startDownload(tripId, context, sku, now);
        if (observer != null && owner != null) {
            WorkManager.getInstance(context.getApplicationContext()).getWorkInfosForUniqueWorkLiveData(
                    BaseWorker.getUniqueWorkName(context, DownloadWorker.class, sku))
                    .observe(owner, infos -> observer.onChanged(infos.isEmpty() ? null : infos.get(0)));
        }
    }

    // ---------------------------------------------------------------- guide download state

    /**
     * The download state of the guide {@code sku}: which of the steps of DownloadWorker.runSetupSteps
     * are done. isDataMapped = the shared "avalon_guides" database, isDetailed = the guide's own
     * database, isReadyForSync = the product cache, isRemoteMatched = the routes, isPublished = the
     * maps, isMultiWindow = the guide data files, isMultiWindowMap = the epub, isMapView = the transit
     * data, isEditable = the metro data, isPriceSet = the places, isPrivacySet = the tours,
     * isUnlocked = the pictures; isMapFull = a newer version of the guide waits to be fetched;
     * isHidden = nothing to download; itemCount = the steps still to do; isTransport and noContent
     * (maps and content skipped) repeat the arguments for the download steps. A guide without own data
     * ("avalon_guides", ghost city) is done with the shared database; the city steps (maps, transit,
     * metro, places, tours) count as done for it and for a transport "guide"; the other steps are
     * done once the guide's download is marked finished (status 10). Nothing is downloaded here. A
     * stopped {@code listener} ends the checks early.
     */
    public static PoiStatus buildTripState(String sku, boolean skipMaps, int tripId, int userId, boolean isTransport,
                                           boolean networkAvailable, boolean refreshContent, boolean refreshGuide,
                                           boolean skipDownloadStatus, boolean periodical, RunStatus listener,
                                           Context context) {
        TripDatabase db = TripDatabase.getInstance(context);
        PoiStatus state = new PoiStatus();
        state.guideName = sku;
        state.isTransport = isTransport;
        state.noContent = skipMaps;
        state.isHidden = AppUtils.isBlank(sku);
        boolean simple = state.isGhostGuide() || "avalon_guides".equals(sku);
        state.isDataMapped = GuideQueries.hasAllFlagsSet("avalon_guides", false, false, true, db);
        if (listener != null && !listener.isRunning()) {
            return state;
        }
        boolean downloaded;
        if (isTransport) {
            String iata = String.valueOf(sku).replace("_airport", "").toUpperCase(Locale.ROOT);
            downloaded = count(" SELECT count(*) FROM ZTI_TRANSPORT WHERE ZDOWNLOADSTATUS=10 AND (ZDEPARTURE_IATA=? OR ZARRIVAL_IATA=?)",
                    new String[]{iata, iata}, db) > 0;
        } else {
            downloaded = GuideQueries.isTripAvailable(context, sku, false);
        }
        if (simple) {
            // the shared database is all such a guide has
            downloaded = state.isDataMapped;
        }
        state.isDetailed = simple ? state.isDataMapped
                : isTransport ? downloaded : GuideQueries.hasAllFlagsSet(sku, false, false, false, db);
        state.isMultiWindow = simple || (isTransport ? downloaded
                : !refreshContent && GuideQueries.hasAllFlagsSet(sku, false, true, false, db));
        // maps, transit, metro, places and tours belong to city guides only
        boolean cityStep = simple || isTransport || downloaded;
        state.isPublished = skipMaps || cityStep;
        state.isMapView = cityStep;
        state.isEditable = cityStep;
        state.isPriceSet = cityStep;
        state.isPrivacySet = cityStep;
        state.isReadyForSync = downloaded;
        state.isRemoteMatched = downloaded;
        state.isMultiWindowMap = downloaded;
        state.isUnlocked = downloaded;
        state.isMapFull = !simple && !isTransport && downloaded
                && GuideQueries.getGuideUpdateTimestamp(sku, db) > GuideQueries.getUpdateTime(sku, db).toEpochSecond();
        boolean[] steps = {state.isDataMapped, state.isDetailed, state.isReadyForSync, state.isRemoteMatched,
                state.isPublished, state.isMultiWindow, state.isMultiWindowMap, state.isMapView, state.isEditable,
                state.isPriceSet, state.isPrivacySet, state.isUnlocked};
        for (boolean step : steps) {
            if (!step) {
                state.itemCount++;
            }
        }
        return state;
    }

    /** {@link #buildTripState} under the name the trip screens use. */
    public static PoiStatus getDownloadState(String sku, boolean skipMaps, int tripId, int userId, boolean isTransport,
                                             boolean networkAvailable, boolean refreshContent, boolean refreshGuide,
                                             boolean skipDownloadStatus, boolean periodical, RunStatus listener,
                                             Context context) {
        return buildTripState(sku, skipMaps, tripId, userId, isTransport, networkAvailable, refreshContent,
                refreshGuide, skipDownloadStatus, periodical, listener, context);
    }

    /** Whether the guide {@code sku} is fully downloaded ({@code whenNoGuide} for a destination without one). */
    public static boolean isTripAvailable(Context context, String sku, boolean whenNoGuide) {
        return GuideQueries.isTripAvailable(context, sku, whenNoGuide);
    }

    /** Whether any guide is fully downloaded: a trip destination's guide (not a ghost city), or a guide row so marked. */
    public static boolean hasDownloadedFile(DatabaseAccessor db) {
        return count(" SELECT (SELECT count(*) FROM ZTI_DESTINATION WHERE ZDOWNLOADSTATUS=10 AND ZGUIDESKU!='' AND ZGUIDESKU!='ghost_city')"
                + " + (SELECT count(*) FROM ZGUIDE WHERE ZDOWNLOADSTATUS=10)", null, db) > 0;
    }

    private static long count(String sql, String[] args, DatabaseAccessor db) {
        try (android.database.Cursor cursor = db.rawQuery2(sql, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    // ---------------------------------------------------------------- voyages

    /**
     * Stores the account's voyages of a /get_user_voyages_with_transport reply
     * ({"voyages":[…], "trip_roles":[…]}): the role rows first, then each voyage with its items;
     * voyages no longer on the account are deleted. Returns -10 when everything is stored (the
     * screens must read their data again), -1 when stopped or failed.
     */
    public static int syncVoyages(JSONObject reply, RunStatus listener, Context context) {
        if (reply == null) {
            return -1;
        }
        TripDatabase db = TripDatabase.getInstance(context);
        JSONArray voyages = reply.optJSONArray("voyages");
        if (voyages == null) {
            voyages = new JSONArray();
        }
        updateTripRoles(reply, listener, db);
        java.util.HashSet<Integer> kept = new java.util.HashSet<>();
        for (int i = 0; i < voyages.length(); i++) {
            if (listener != null && !listener.isRunning()) {
                return -1;
            }
            JSONObject voyage = voyages.optJSONObject(i);
            int voyageId = voyage == null ? -1 : voyage.optInt("id", -1);
            if (voyageId < 1) {
                continue;
            }
            kept.add(voyageId);
            TripRole role = roleOf(voyageId, voyage.optString("user_role"), reply.optJSONArray("trip_roles"));
            if (VoyageDao.queryVoyageRole(voyageId, db) == null) {
                VoyageDao.setRole(voyageId, role, db);
            }
            VoyageDao.storeVoyageValues(voyageId, role, voyage, new ContentValues(), db);
            ContentValues roleDates = new ContentValues(); // the role's dates (the voyage's, or its "dates" of the role)
            try {
                app.proto.TripUtils.putRoleDates(voyage, role == null ? TripRole.ROLE_TRAVELER : role, roleDates);
            } catch (java.time.format.DateTimeParseException notDays) {
                roleDates.clear(); // dates read as days only ("2030-04-01")
            }
            if (voyage.has("voyage_type")) { // the role row holds the voyage's travel type (organized trips: 4, 5)
                roleDates.put("ZTRAVELTYPE", app.trip.model2.Voyage.parseTripType(voyage.optString("voyage_type")));
            }
            if (roleDates.size() > 0) {
                db.updateRows("ZTI_TRIPROLE_RELATION", "ZVOYAGEID=? AND ZTRIPROLEID=?", roleDates,
                        new String[]{String.valueOf(voyageId), String.valueOf((role == null ? TripRole.ROLE_TRAVELER : role).getId())});
            }
            if (roleDates.containsKey("ZENDDATE") && voyageId == VoyageDao.loadFirstMainVoyageId(db)) {
                // The main voyage's itinerary row spans the role's days (Trip.readFromCursor keeps the span both allow).
                db.executeSqlArgs(" UPDATE ZTRIP SET ZSTARTDATE = ?, ZENDDATE = ? WHERE Z_PK = ? ", new String[]{roleDates.getAsString("ZSTARTDATE"),
                        roleDates.getAsString("ZENDDATE"), String.valueOf(Trip.load(true, db).primaryKey)});
                Trip.clearCurrent();
            }
            JSONObject wrapper = new JSONObject();
            try {
                wrapper.put("voyage", voyage);
            } catch (JSONException ignored) {
            }
            int status = importVoyage(voyageId, role, false, wrapper, listener, db);
            if (status != -10) {
                return status;
            }
        }
        java.util.ArrayList<Integer> stale = new java.util.ArrayList<>();
        try (android.database.Cursor cursor = db.rawQuery2(" SELECT DISTINCT ZVOYAGEID FROM ZTI_TRIPROLE_RELATION", null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (!kept.contains(cursor.getInt(0))) {
                    stale.add(cursor.getInt(0));
                }
            }
        } catch (Exception ignored) {
        }
        for (int voyageId : stale) {
            VoyageDao.deleteVoyage(voyageId, false, listener, db);
        }
        return -10;
    }

    /** The voyages reply given as its bare list of voyages. */
    public static int syncVoyages(JSONArray voyages, RunStatus listener, Context context) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("voyages", voyages == null ? new JSONArray() : voyages);
        } catch (JSONException ignored) {
        }
        return syncVoyages(reply, listener, context);
    }

    /**
     * Stores the items of a voyage reply ({"voyage": {…, "voyage_items":[{"id","position",
     * "transports"|"activities"|"accommodations"|"destinations": {…}}]}}) for the voyage and role, in place of
     * the ones stored before. Returns -10 when stored, -1 when stopped or failed.
     */
    public static int importVoyage(int voyageId, TripRole role, boolean refresh, JSONObject response, RunStatus listener,
                                   TripDatabase db) {
        JSONObject voyage = response == null ? null : response.optJSONObject("voyage");
        if (voyage == null || voyageId < 1) {
            return -1;
        }
        TripRole tripRole = role == null ? TripRole.ROLE_TRAVELER : role;
        // The voyage's dates are days ("2030-04-01"), the form its role row's dates are read in (TripUtils.putRoleDates).
        // One entry per day, first to last (AppUtils.findDayIndex places a date on the entry of its day).
        LocalDateTime first = parseDay(voyage.optString("start_date")), last = parseDay(voyage.optString("end_date"));
        LocalDateTime[] dates = new LocalDateTime[first == null || last == null || last.isBefore(first) ? 0
                : (int) java.time.temporal.ChronoUnit.DAYS.between(first, last) + 1]; // without dates: no days to place items on
        for (int day = 0; day < dates.length; day++) {
            dates[day] = first.plusDays(day);
        }
        ArrayList languages = GuideQueries.getAppLanguageCodes(db);
        Trip trip = Trip.load(false, db);
        int tripPk = trip == null ? -1 : trip.primaryKey;
        JSONArray items = voyage.optJSONArray("voyage_items");
        String[] voyageArgs = {String.valueOf(voyageId)};
        RunStatus running = listener != null ? listener : () -> true; // the readers below need a status to ask
        // The voyage's own places (a hotel found by the place search is one, named by its stay's user_poi_id) and its
        // plan's visits (a stay's nights come from its accommodation item below).
        app.poi2.VisitEntry.syncVisitsFromJson(tripPk, trip == null ? -1 : trip.shareId, true, voyageId, tripRole, voyage,
                voyage.optJSONArray("user_pois"), voyage.optJSONArray("visit_infos"), 0, 1, dates.length,
                running, db, null);
        try {
            db.beginTransaction2();
            db.deleteRows("ZTI_TRANSPORT", "ZVOYAGEID=?", voyageArgs);
            db.deleteRows("ZTI_ACTIVITY", "ZVOYAGEID=?", voyageArgs);
            db.deleteRows("ZTI_ACCOMMODATION", "ZVOYAGEID=?", voyageArgs);
            db.deleteRows("ZTI_RELATION", "ZVOYAGEID=? AND ZTRIPROLEID=?",
                    new String[]{String.valueOf(voyageId), String.valueOf(tripRole.getId())});
            for (int i = 0; items != null && i < items.length(); i++) {
                if (listener != null && !listener.isRunning()) {
                    return -1;
                }
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                int position = item.optInt("position", i);
                if (item.optJSONObject("transports") != null) {
                    GuideSyncHelper.fillTransportValues(voyageId, position, tripRole, null, dates, languages, item,
                            new ContentValues(), listener, db);
                } else if (item.optJSONObject("accommodations") != null) {
                    Accommodation.saveAccommodations(voyageId, tripPk, position, voyage, item, dates, tripRole,
                            running, db);
                } else if (item.optJSONObject("destinations") != null) {
                    app.travel.sync.DestinationSyncBase.populateDestination(voyageId, dates, item, true, position,
                            new ContentValues(), GuidePaths.getInstance(db.context), tripRole,
                            running, db, null);
                } else if (item.optJSONObject("activities") != null) {
                    JSONObject activity = item.optJSONObject("activities");
                    ContentValues values = new ContentValues();
                    values.put("ZID", activity.optInt("id", -1));
                    values.put("ZVOYAGEID", voyageId);
                    values.put("ZNAME", activity.optString("name"));
                    // Stored as the voyage item ({"activities": {...}}), encrypted, the form its readers parse.
                    values.put("ZDATA", com.bumptech.glide.g_2.x(db.context, item.toString()));
                    LocalDateTime start = parseDate(activity.optString("start_date"));
                    LocalDateTime end = parseDate(activity.optString("end_date"));
                    if (start != null) {
                        values.put("ZSTARTDATE", start.toEpochSecond(ZoneOffset.UTC));
                    }
                    if (end != null) {
                        values.put("ZENDDATE", end.toEpochSecond(ZoneOffset.UTC));
                    }
                    db.insertRow("ZTI_ACTIVITY", values);
                    VoyageDao.insertTripRoleRelation(activity.optInt("id", -1), voyageId, position, ItemType.ACTIVITY, tripRole, db);
                }
            }
            // The voyage has safety scores when one of its destinations has (the flag populateDestination stored).
            db.executeSqlArgs(" UPDATE ZVOYAGE SET ZHASSAFETYSCORES = (SELECT count(*) > 0 FROM ZTI_DESTINATION WHERE ZVOYAGEID = ?"
                    + " AND ZHASSAFETYSCORES = 1) WHERE ZIDMTRIP = ? ", new String[]{voyageArgs[0], voyageArgs[0]});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppUtils.recordCrash(e, true);
            return -1;
        } finally {
            db.endTransaction();
        }
        // The voyage's own documents (the trip menu's document list), written as one batch.
        app.poi2.TalbeVo.storeDocuments(voyageId, tripRole, voyage.optJSONArray("documents"), listener != null ? listener : () -> true, db.context);
        app.database.GuideRepository.getInstance(db.context).clearAll();
        return -10;
    }

    /**
     * Stores the role rows of a reply's "trip_roles" ([{"voyage_id","user_role","is_main"}]): the
     * user's role per voyage, and the main voyage.
     */
    public static void updateTripRoles(JSONObject reply, RunStatus listener, TripDatabase db) {
        JSONArray roles = reply == null ? null : reply.optJSONArray("trip_roles");
        for (int i = 0; roles != null && i < roles.length(); i++) {
            if (listener != null && !listener.isRunning()) {
                return;
            }
            JSONObject entry = roles.optJSONObject(i);
            int voyageId = entry == null ? -1 : entry.optInt("voyage_id", -1);
            if (voyageId < 1) {
                continue;
            }
            TripRole role = TripRole.getRole(entry.optString("user_role"));
            TripRole stored = VoyageDao.queryVoyageRole(voyageId, db);
            if (stored != role) {
                if (stored != null) {
                    db.deleteRows("ZTI_TRIPROLE_RELATION", "ZVOYAGEID=? AND ZTRIPROLEID!=?",
                            new String[]{String.valueOf(voyageId), String.valueOf(role.getId())});
                }
                VoyageDao.setRole(voyageId, role, db);
            }
            if (entry.optBoolean("is_main")) {
                VoyageDao.activateVoyage(voyageId, role, db);
            }
        }
    }

    private static TripRole roleOf(int voyageId, String fallback, JSONArray roles) {
        for (int i = 0; roles != null && i < roles.length(); i++) {
            JSONObject entry = roles.optJSONObject(i);
            if (entry != null && entry.optInt("voyage_id", -1) == voyageId) {
                return TripRole.getRole(entry.optString("user_role"));
            }
        }
        return TripRole.getRole(fallback);
    }

    /** The start of the day written in the text ("2030-04-01"); null when blank or not a day. */
    private static LocalDateTime parseDay(String text) {
        try {
            return AppUtils.isBlank(text) ? null : v3.TripUtils.parseLocalDateStart(text);
        } catch (java.time.format.DateTimeParseException notADay) {
            return null;
        }
    }

    private static LocalDateTime parseDate(String text) {
        if (AppUtils.isBlank(text)) {
            return null;
        }
        try {
            return dates.DateUtils.parseLocalDateTime(text);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- download steps

    /**
     * Makes the app's data folders of the trip files (data, images, maps) after the shared
     * database is set up; false when one can't be made.
     */
    public static boolean markTripFilesReady(Context context, String sku) {
        GuidePaths paths = GuidePaths.getInstance(context);
        String[] dirs = {paths.getDataDir(), paths.getImageDir(), paths.getMapDir()};
        for (String dir : dirs) {
            File folder = new File(dir);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The transit step of the guide {@code sku}: {transit data present, metro data present}
     * (station names of the guide's cities, and their recorded download).
     */
    public static boolean[] checkTransitData(String sku, RunStatus listener, TripDatabase db) {
        boolean[] result = new boolean[2];
        String[] args = {String.valueOf(sku)};
        result[0] = count(" SELECT count(*) FROM ZSTATIONNAME WHERE ZCITY IN (SELECT ZCITY.ZIDMTRIP FROM ZCITY LEFT JOIN ZGUIDE ON ZCITY.ZGUIDE=ZGUIDE.ZIDMTRIP WHERE ZGUIDE.ZSKU=?)",
                args, db) > 0;
        if (listener != null && !listener.isRunning()) {
            return result;
        }
        result[1] = result[0] && count(" SELECT count(*) FROM ZDATADOWNLOAD WHERE ZFILE='station_names' AND (ZSKU=? OR ZSKU='')", args, db) > 0;
        return result;
    }

    /**
     * Null when the device has room for the guide's download: its size in MB from the defaults
     * (the "default" object of the data_default_size asset, by sku; none when absent) plus 2 MB;
     * else the message that tells how much is needed and free.
     */
    public static String checkStorageSpace(PoiStatus state, JSONObject defaults, Context context) {
        long needed = 2L + (defaults == null || state == null ? 0L : Math.max(0L, defaults.optLong(String.valueOf(state.guideName), 0L)));
        android.os.StatFs stat = new android.os.StatFs(context.getFilesDir().getPath());
        long free = stat.getAvailableBytes() / 1048576L;
        if (free >= needed) {
            return null;
        }
        return context.getString(com.globus.avalon.guides.R.string.For_100_POURCENT__offline_access__please_ensure_that_you_have_enough_space_available_on_your_device___External_storage_required_tow_points__decimalValue__Mb__decimalValue__Mb_available___If_this_message_persists__please_contact_us_at_STRING__,
                needed, free, "support@mail.example") + " (" + needed + "/" + free + " Mb)";
    }

    /** The picture step of a guide download: its POI pictures; the state's flag follows the result. */
    public static boolean syncPictures(PoiStatus state, BaseWorker worker, Context context) {
        app.records.GuideInfo guide = new app.records.GuideInfo();
        guide.sku = state.guideName;
        state.isUnlocked = GuideSyncHelper.downloadPictures(guide, worker, context);
        return state.isUnlocked;
    }

    /**
     * Starts the update of the selected guide now and reports its work state to the observer while the fragment lives;
     * the contributions waiting to be shared go with it (the guide's contribution sync).
     */
    public static void startGuideUpdate(androidx.lifecycle.Observer observer, Fragment fragment) {
        Context context = fragment.requireContext().getApplicationContext();
        String sku = GuideQueries.getSelectedGuideSku(TripDatabase.getInstance(context));
        TaskExecutor.runOnDiskThread(new app.sync.SyncTask(context, 4));
        startDownloadWorker(AppUtils.isBlank(sku) ? "avalon_guides" : sku, -1, true, observer, fragment, context);
    }

    /**
     * Shows the album of the POI (its local id) full screen over the fragment: PoiAlbumDialog, whose
     * PoiAlbumFragment gets these arguments. Every caller passes one value for all four features.
     */
    public static void showPoiPicturesDialog(int localPoiId, int tripId, boolean hasShareFeature, boolean hasTakePicture,
                                             boolean hasSourcePicture, boolean hasDeletePicture, Fragment fragment) {
        if (isFragmentUnavailable(fragment)) {
            return;
        }
        app.poi.album.PoiAlbumDialog album = new app.poi.album.PoiAlbumDialog();
        album.setStyle(DialogFragment.STYLE_NORMAL, com.globus.avalon.guides.R.style.m_theme_top_white_bottom_white);
        Bundle bundle = new Bundle();
        bundle.putInt("current_selection", 0);
        bundle.putInt("ID_POI_KEY", localPoiId);
        bundle.putBoolean("HAS_SHARE_FEATURE", hasShareFeature);
        bundle.putBoolean("HAS_TAKE_PICTURE", hasTakePicture);
        bundle.putBoolean("HAS_SOURCE_PICTURE", hasSourcePicture);
        bundle.putBoolean("HAS_DELETE_PICTURE", hasDeletePicture);
        album.setArguments(bundle);
        album.show(fragment.getChildFragmentManager(), app.poi.album.PoiAlbumDialog.class.toString());
    }

    // ---------------------------------------------------------------- map packages

    /** The offline (SK) map package code of the guide {@code sku}, "" when it has none. */
    public static String getMapPackageCode(Context context, String sku) {
        try (android.database.Cursor cursor = TripDatabase.getInstance(context).rawQuery2(
                " SELECT ZBOUNDINGBOX.ZMAPPACKAGE FROM ZBOUNDINGBOX LEFT JOIN ZGUIDE ON ZBOUNDINGBOX.ZMODELTYPE='guide' AND ZBOUNDINGBOX.ZMODELID=ZGUIDE.ZIDMTRIP WHERE ZGUIDE.ZSKU=? AND ifnull(ZBOUNDINGBOX.ZMAPPACKAGE,'')!='' LIMIT 1",
                new String[]{String.valueOf(sku)})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** {@link #getMapPackageCode}: the package whose resources the guide's map path names. */
    public static String getSkPackageForResourcePath(Context context, String sku) {
        return getMapPackageCode(context, sku);
    }

    /** {@link #getMapPackageCode}: the map package of the guide in the user's language set. */
    public static String resolveLocalizedPath(Context context, String sku) {
        return getMapPackageCode(context, sku);
    }
}
