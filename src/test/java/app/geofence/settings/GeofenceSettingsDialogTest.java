/*
 * Opens the guide's alert settings, switches on a subject with a radius, and simulates geofence
 * broadcasts to check the alerts they raise. ShadowLocationServices replaces Play services
 * location with dynamic proxies and shares its state with the tests through static fields: the
 * test sets lastFix before the guide opens, and addGeofences records the request and PendingIntent
 * it receives. setUp grants the permissions, starts a test WorkManager and seeds a guide with its
 * places. The tests then send the enter broadcast themselves and follow the notification's content
 * intent into the activity it opens.
 */
package app.geofence.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velbevik.StartProgramTest.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.around.NearbyListTest;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivityTest;
import com.velbevik.view.browse.list.geofence.GuideBrowserGeofenceListActivity;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.database.GuideRepository;
import app.location3.LocationCache;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.sync.db.Ancillary;
import app.sync.db.GuideScreenItem;

/**
 * The guide home's proximity-alert row opens the settings; a subject switched on with a radius is stored and its
 * places' fences are registered; entering two of them raises one alert whose tap lists both places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GeofenceSettingsDialogTest.ShadowLocationServices.class, StartProgramTest.ShadowProviderInstaller.class},
        instrumentedPackages = {"com.google.android.gms.location", "com.google.android.gms.security"})
public class GeofenceSettingsDialogTest {

    /** Play services' location can't run here: it answers the device's last fix and keeps the last fences added. */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        /**
         * Set by the test; the fused client answers getLastLocation with a task that already holds
         * this fix.
         */
        static Location lastFix;
        /**
         * The last request and PendingIntent passed to addGeofences; each call overwrites them,
         * and both stay null until the first call.
         */
        static GeofencingRequest added;
        static PendingIntent addedTo;

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            // Apart from getLastLocation, every method of this proxy returns null.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[] {FusedLocationProviderClient.class},
                    (proxy, method, args) -> method.getName().equals("getLastLocation") ? Tasks.forResult(lastFix) : null);
        }

        @Implementation
        protected static GeofencingClient getGeofencingClient(Context context) {
            return (GeofencingClient) Proxy.newProxyInstance(GeofencingClient.class.getClassLoader(),
                    new Class<?>[] {GeofencingClient.class}, (proxy, method, args) -> {
                        if (method.getName().equals("addGeofences")) {
                            added = (GeofencingRequest) args[0];
                            addedTo = (PendingIntent) args[1];
                        }
                        // Every geofencing call, addGeofences included, returns a task that has
                        // already completed with a null result, so listeners on it run without
                        // waiting.
                        return Tasks.forResult(null);
                    });
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** A selected guide with its places, on a phone that allows notifications and location (also in the background). */
    @Before
    public void seedGuideWithAlertsAllowed() throws Exception {
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The enqueued work runs on this single background thread, which is why the tests poll
        // with settleUntil instead of expecting results right away.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        // The tests expect the subject "Museums" and the places Louvre and Orsay to come from
        // these seeds.
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
    }

    @Test
    public void aSubjectSwitchedOnWithARadiusWatchesItsPlacesAndTwoEnteredOpenTheirList() throws Exception {
        // The guide's screen has the proximity-alert item, as its download stores it.
        GuideRepository repository = GuideRepository.getInstance(app);
        repository.parseAndSave(Ancillary.class, "{\"id\":51,\"name\":\"Alerts\",\"symbol\":\"86\","
                + "\"url\":\"mtrip://poi_tracker\",\"ancillary_type\":\"others\"}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":3,\"screen_item_conf_id\":5,\"position\":3,"
                + "\"model_id\":51,\"model_type\":\"Ancillary\",\"section\":1}");
        repository.clearAll();
        NearbyListTest.hereAt(48.858, 2.33);
        // The fused client's last fix is taken from the cached location, so both give the same
        // position near the places.
        ShadowLocationServices.lastFix = LocationCache.instance.location;

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        FragmentActivity guide = (FragmentActivity) GuideActivityTest.started(host);
        View row = StartProgramTest.findView(guide.getWindow().getDecorView(), "itemSubjectBtn1");
        assertNotNull("the guide home shows the proximity-alert row", row);
        ((View) row.getParent()).performClick();
        StartProgramTest.settle();
        GeofenceSettingsDialogFragment settings = fragment(guide.getSupportFragmentManager(), GeofenceSettingsDialogFragment.class);
        assertNotNull("the alert settings open", settings);

        View museums = GuideBrowserCheckInListActivityTest.row(settings.requireView(), "Museums");
        assertNotNull("the settings list the guide's subjects", museums);
        museums.performClick();
        SeekBar radius = (SeekBar) StartProgramTest.findView(settings.requireView(), "itemSB");
        radius.setProgress(300);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand; the
        // 300 set here is the radius later found both in prefs and on each fence.
        Shadows.shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        StartProgramTest.settle();
        StartProgramTest.findView(settings.requireView(), "saveBtn").performClick();
        // The fences are added in the background after the save, so the test waits until
        // addGeofences has been called.
        StartProgramTest.settleUntil(() -> ShadowLocationServices.added != null);

        TripDatabase db = TripDatabase.getInstance(app);
        try (android.database.Cursor c = db.rawQuery2("select ZAGEOFENCEACTIVE from ZSUBJECT where ZIDMTRIP = 10", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("the subject's alerts are stored on", 1, c.getInt(0));
        }
        assertEquals(300f, UserPrefs.getInstance(app).getFloat("GEOFENCE_RADIUS_KEY", 0f), 0f);
        assertTrue(UserPrefs.getInstance(app).getBoolean("IS_GEOFENCE_ACTIVATED", false));
        assertNotNull("the subject's places are watched", ShadowLocationServices.added);
        List<Geofence> fences = ShadowLocationServices.added.getGeofences();
        // One fence is expected for each of the subject's two places.
        assertEquals(2, fences.size());
        assertEquals(300f, fences.get(0).getRadius(), 0f);

        // What Play services sends to the registered PendingIntent on entering both fences.
        ArrayList<byte[]> entered = new ArrayList<>();
        // Each fence is serialised to bytes, and the list goes under the geofence_list extra
        // together with the enter transition.
        for (Geofence fence : fences) entered.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        // The intent is copied from the registered PendingIntent, so it reaches whichever receiver
        // the app registered the fences with.
        app.sendBroadcast(new Intent(Shadows.shadowOf(ShadowLocationServices.addedTo).getSavedIntent())
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", entered));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two places entered together give one notification under the fixed id 900011, while the
        // next test finds its alert under the place's own key.
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(manager).getNotification(900011) != null);
        Notification alert = Shadows.shadowOf(manager).getNotification(900011);
        assertNotNull("one alert for both places", alert);
        // The tap intent must target the geofence list activity; that activity is then started
        // with the same intent to check that it lists both places.
        Intent tap = Shadows.shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(GuideBrowserGeofenceListActivity.class.getName(), tap.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(GuideBrowserGeofenceListActivity.class, tap).setup().get();
        StartProgramTest.settle();
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"),
                new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre") && shown.contains("Orsay"));
    }

    /** Entering one place's fence raises its own alert, whose tap shows that place's page. */
    @Test
    public void onePlaceEnteredRaisesItsAlertWhoseTapShowsThePlacesPage() throws Exception {
        // The traveller's alerts are on (the settings store so), the Louvre's place is watched.
        UserPrefs.getInstance(app).putBoolean("IS_GEOFENCE_ACTIVATED", true);
        int louvre;
        try (android.database.Cursor c = TripDatabase.getInstance(app).rawQuery2("select Z_PK from ZPOI where ZNAME = 'Louvre'", null)) {
            assertTrue(c.moveToFirst());
            // Louvre's primary key serves as the fence's request id and as the notification id the
            // test then waits for.
            louvre = c.getInt(0);
        }
        // The request id is the key as a string; if the key were 7, the id would be "7" and the
        // alert would be notification 7.
        Geofence fence = new Geofence.Builder().setRequestId("" + louvre).setCircularRegion(48.86, 2.33, 300)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        ArrayList<byte[]> entered = new ArrayList<>();
        entered.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        // What Play services sends to the app's receiver on entering the fence.
        app.sendBroadcast(new Intent(app, com.velbevik.receiver.GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", entered));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(manager).getNotification(louvre) != null);
        Intent tap = Shadows.shadowOf(Shadows.shadowOf(manager).getNotification(louvre).contentIntent).getSavedIntent();
        // The tap intent is passed unchanged to this activity, whose texts must include the
        // place's name.
        Activity page = Robolectric.buildActivity(com.velbevik.view.poi.BrowseResultPoiGeofenceActivity.class, tap).setup().get();
        StartProgramTest.settle();
        List<String> shown = GuideActivityTest.texts(page.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre"));
    }
}
