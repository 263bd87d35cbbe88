package splash;

import android.app.Activity;
import android.content.Intent;

import com.velbevik.view.GuideContainerSplashScreenActivity;

/**
 * Restarts the app from its splash screen.
 */
public final class SplashScreenHelper {

    private SplashScreenHelper() {
    }

    /** Opens the splash screen as a new task and closes the given activity. */
    public static void openSplashScreen(Activity activity) {
        Intent intent = new Intent(activity, GuideContainerSplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
