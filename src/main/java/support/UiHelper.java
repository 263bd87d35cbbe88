package support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.web.BaseWebDialog;

/**
 * Small screen helpers shared by the link and intent code of util.AppUtils.
 */
public final class UiHelper {

    private UiHelper() {
    }

    /**
     * Null, finishing or destroyed activities can't show anything.
     */
    public static boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Also unavailable once its state is saved, when fragment transactions are no longer allowed.
     */
    public static boolean isFragmentActivityUnavailable(FragmentActivity activity) {
        return isActivityUnavailable(activity) || activity.getSupportFragmentManager().isStateSaved();
    }

    public static void startViewIntent(String action, Uri uri, Context context) {
        Intent intent = new Intent(action, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The result comes back to the launcher's own callback.
     */
    @SuppressWarnings("unchecked")
    public static void launchIntentWithCallback(Intent intent, ActivityResultLauncher launcher) {
        if (launcher != null) {
            launcher.launch(intent);
        }
    }

    /**
     * The context of an activity, or of a fragment while it is attached; else null.
     */
    public static Context getContextOf(LifecycleOwner owner) {
        if (owner instanceof Context) {
            return (Context) owner;
        }
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getContext();
        }
        return null;
    }

    public static View inflateView(int layoutResId, Context context) {
        return LayoutInflater.from(context).inflate(layoutResId, null, false);
    }

    /**
     * Shows the document in the in-app web dialog; full screen drops its top bar.
     */
    public static void openPdf(FragmentActivity activity, String url, boolean openMap, boolean dismiss, boolean isFullScreen) {
        BaseWebDialog.showWebDialogFull(-1, url, true, null, null, -1, false, -18, false, true, null, null, isFullScreen,
                activity.getSupportFragmentManager());
    }
}
