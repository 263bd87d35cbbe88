package app.dialog;

import android.app.Activity;

/**
 * Hook of the manual guide update (GuideUpdateSyncFragment's update button), called after the connectivity check and
 * before the download worker starts. The app prepares nothing else before that update, so the hook has no work.
 */
public final class UpdateHelper {

    private UpdateHelper() {
    }

    public static void beforeUpdate(Activity activity) {
    }
}
