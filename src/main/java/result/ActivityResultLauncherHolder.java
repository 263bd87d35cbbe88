package result;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Holds a launcher registered for an activity result, so callers can launch it and drop it.
 */
public final class ActivityResultLauncherHolder {

    public final ActivityResultLauncher launcher;

    public ActivityResultLauncherHolder(ActivityResultLauncher launcher) {
        this.launcher = launcher;
    }

    @SuppressWarnings("unchecked")
    public void launch(Object input) {
        launcher.launch(input);
    }

    public void unregister() {
        launcher.unregister();
    }
}
