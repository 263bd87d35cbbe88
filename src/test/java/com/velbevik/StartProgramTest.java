package com.velbevik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.config.ApiEndpoints;
import backend.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program the way Android does: the manifest's Application, then its launcher activity, lets the
 * start-up run, and follows the screens it opens. Prints what the last screen shows and saves a PNG of it
 * (target/start-screen.png). The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class,
        instrumentedPackages = "com.google.android.gms.security")
public class StartProgramTest {

    /** Play services can't run here: the security provider counts as installed, as on a device that has them. */
    @Implements(ProviderInstaller.class)
    public static class ShadowProviderInstaller {
        @Implementation
        protected static void installIfNeededAsync(android.content.Context context,
                ProviderInstaller.ProviderInstallListener listener) {
            listener.onProviderInstalled();
        }
    }

    @Test
    public void launcherReachesTheLoginScreenOfANewUser() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The user answers the notification prompt with yes.
        Shadows.shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        BackendStandIn backend = BackendStandIn.forApp(app);
        backend.start(0);
        System.setProperty(ApiEndpoints.BACKEND_PROPERTY, backend.url());
        // Frames come every 16 ms of the looper clock, as on a device, so a view that holds its first
        // draw (the splash screen waiting for the session) does not spin the looper at one instant.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        try {
            run(app);
        } finally {
            System.clearProperty(ApiEndpoints.BACKEND_PROPERTY);
            backend.stop();
        }
    }

    private static void run(android.content.Context app) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertTrue("the manifest names a launcher activity", !launchers.isEmpty());
        main.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity screen = follow(Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(main.getComponent().getClassName()).asSubclass(Activity.class), main));
        assertNotNull(screen);
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("SCREEN: " + screen.getClass().getName());
        for (String t : texts) System.out.println("  TEXT: " + t);
        save(screen.getWindow().getDecorView(), new File("target/start-screen.png"));
        View login = findView(screen.getWindow().getDecorView(), "goLoginBtn");
        assertNotNull("a new user is offered the login", login);

        // The landing page's "Log in" opens the login container.
        login.performClick();
        settle();
        texts.clear();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("SCREEN after Log in: " + screen.getClass().getName());
        for (String t : texts) System.out.println("  TEXT: " + t);
        save(screen.getWindow().getDecorView(), new File("target/login-screen.png"));
        assertTrue("the login container is shown",
                hasFragment(((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager(), "AuthFragment"));
    }

    private static boolean hasFragment(androidx.fragment.app.FragmentManager fm, String simpleName) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName) && f.isAdded()) return true;
            if (f.isAdded() && hasFragment(f.getChildFragmentManager(), simpleName)) return true;
        }
        return false;
    }

    /** The first view whose id name is exactly idName (LandingLoginTest uses it too). */
    public static View findView(View v, String idName) {
        if (v.getId() != View.NO_ID) {
            try { if (v.getResources().getResourceEntryName(v.getId()).equals(idName)) return v; } catch (Exception ignored) { }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findView(((ViewGroup) v).getChildAt(i), idName);
            if (found != null) return found;
        }
        return null;
    }

    /** The first fragment of that type under fm, searched through the added fragments' child managers. */
    public static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        return fragment(fm, type, false);
    }

    /** The same among the fragments whose view is made: the one shown. */
    public static <T extends androidx.fragment.app.Fragment> T shownFragment(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        return fragment(fm, type, true);
    }

    private static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentManager fm, Class<T> type,
            boolean shown) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && (!shown || f.getView() != null)) return type.cast(f);
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), type, shown) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Runs an activity's start-up and every activity that it starts in turn; returns the last one showing. */
    private static Activity follow(ActivityController<? extends Activity> first) {
        ActivityController<? extends Activity> current = first.setup();
        for (int hop = 0; hop < 10; hop++) {
            settle();
            Intent next = Shadows.shadowOf(current.get()).getNextStartedActivity();
            if (next == null) break;
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        settle();
        return current.get();
    }

    /** Lets the main looper run 10 s of clock time, frame by frame (LandingLoginTest uses it too). */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manifest's launcher started as from the home screen: the intent of the screen its splash opens next. */
    public static Intent nextScreenFromLauncher(android.content.Context app) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        main.setClassName(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        settleUntil(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        return Shadows.shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Settles until done holds (background work on a loaded machine can take longer than one settle). It gives up
     * only after 30 s of real time and 20 settles both, so background threads get their time however slow a settle is.
     */
    public static void settleUntil(java.util.function.BooleanSupplier done) {
        long deadline = System.nanoTime() + java.util.concurrent.TimeUnit.SECONDS.toNanos(30);
        for (int i = 0; !done.getAsBoolean() && (i < 20 || System.nanoTime() < deadline); i++) {
            settle();
        }
    }

    /** The device is online: its active network has internet, so the app's connection checks pass. */
    public static void online(android.content.Context app) {
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(internet).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
    }

    /**
     * Android creates the manifest's content providers before the Application; Robolectric creates one only when it
     * is first asked for. Asks for the manifest's FirebaseInitProvider, which initialises FirebaseApp with the
     * components the manifest registers (so FirebaseMessaging works; with the placeholder API key its server calls
     * fail inside Firebase and nothing leaves the machine).
     */
    public static void startFirebase(android.content.Context app) {
        android.content.ContentProviderClient client = app.getContentResolver()
                .acquireContentProviderClient(app.getPackageName() + ".firebaseinitprovider");
        assertNotNull("the manifest declares FirebaseInitProvider", client);
        client.close();
    }

    public static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
    }

    private static void save(View root, File file) throws Exception {
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("PNG: " + file.getAbsolutePath());
    }
}
