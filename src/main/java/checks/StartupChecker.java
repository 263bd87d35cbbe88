package checks;

import android.content.Context;

import app.util3.UserSessionManager;

/**
 * Start-up shortcut of the splash screen: a signed-out user has nothing to route, so the splash
 * goes on to the landing page or login at once instead of running the routing task.
 */
public final class StartupChecker {

    private StartupChecker() {
    }

    public static boolean shouldSkip(Context context) {
        return !UserSessionManager.isLoggedIn(context);
    }
}
