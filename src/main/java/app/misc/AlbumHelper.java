package app.misc;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.location5.PermissionResultHandler;
import app.proto.TripUtils;
import result.ActivityResultLauncherHolder;
import result.ActivityResultParcel;
import result.Callback2;

/**
 * Takes a photo with the camera for a fragment: the capture result goes to the callback, a
 * refused camera permission leads to the permission dialog, and coming back from the app
 * settings tries the camera again.
 */
public final class AlbumHelper {

    public final ActivityResultLauncherHolder launcher;

    public final ActivityResultLauncherHolder permissionLauncher;

    public final ActivityResultLauncherHolder settingsLauncher;

    /**
     * Registers the launchers, so it must run before the fragment is started (in onCreate).
     */
    public AlbumHelper(Callback2 callback, Fragment owner) {
        launcher = new ActivityResultLauncherHolder(owner.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> callback.onResult(
                        new ActivityResultParcel(result.getResultCode(), result.getData()))));
        PermissionResultHandler onPermissions = new PermissionResultHandler(this, owner, 0);
        permissionLauncher = new ActivityResultLauncherHolder(owner.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), onPermissions::onResult));
        PermissionResultHandler onSettings = new PermissionResultHandler(this, owner, 1);
        settingsLauncher = new ActivityResultLauncherHolder(owner.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onSettings.onResult(
                        new ActivityResultParcel(result.getResultCode(), result.getData()))));
    }

    /** Opens the camera, or asks for its permission first. */
    public static void launchCamera(AlbumHelper helper, Fragment owner) {
        TripUtils.launchCamera(helper.launcher, owner);
    }

    public static void takePhoto(AlbumHelper helper, Fragment owner) {
        launchCamera(helper, owner);
    }

    public static void open(AlbumHelper helper, Fragment owner) {
        launchCamera(helper, owner);
    }

    public static void openAlbum(AlbumHelper helper, Fragment owner) {
        launchCamera(helper, owner);
    }

    public static void launch(AlbumHelper helper, Fragment owner) {
        launchCamera(helper, owner);
    }

    public static void launchAlbumPicker(AlbumHelper helper, Fragment owner) {
        launchCamera(helper, owner);
    }

    /**
     * The positive button of the camera permission dialog asks for the permission; that of the
     * settings dialog opens the app settings. Returns false for any other dialog.
     */
    public static boolean onPositiveClick(int requestCode, AlbumHelper helper, Fragment owner) {
        return TripUtils.handlePermissionResult(requestCode, helper.permissionLauncher, helper.settingsLauncher, owner);
    }

    public static boolean handlePositiveClick(int requestCode, AlbumHelper helper, Fragment owner) {
        return onPositiveClick(requestCode, helper, owner);
    }

    /** Unregisters the launchers; a null helper is ignored. */
    public static void release(AlbumHelper helper) {
        if (helper == null) {
            return;
        }
        helper.launcher.unregister();
        helper.permissionLauncher.unregister();
        helper.settingsLauncher.unregister();
    }
}
