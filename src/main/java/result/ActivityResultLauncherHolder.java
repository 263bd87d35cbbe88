package result;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

/**
 * A launcher registered for an activity result, held so callers can launch it and drop it; it
 * launches through the registered one.
 */
public final class ActivityResultLauncherHolder<I> extends ActivityResultLauncher<I> {

    public final ActivityResultLauncher<I> launcher;

    public ActivityResultLauncherHolder(ActivityResultLauncher<I> launcher) {
        this.launcher = launcher;
    }

    @Override
    public void launch(I input, ActivityOptionsCompat options) {
        launcher.launch(input, options);
    }

    @Override
    public void unregister() {
        launcher.unregister();
    }

    @Override
    public ActivityResultContract<I, ?> getContract() {
        return launcher.getContract();
    }
}
