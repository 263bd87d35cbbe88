/*
 * Builds the share intent off the main thread and opens it afterwards: doInBackground returns
 * either a file share carrying the picture or a plain-text ACTION_SEND, and onPostExecute casts
 * that result back to an Intent.
 */
package jobs;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import accessibility.AccessibilityActionArgs;
import app.parcel.BackgroundTask;
import app.support.GuidePaths;
import app.support.TripHelper;
import util.AppUtils;

/**
 * Shares a POI: its title and its HTML description (as styled text), with its picture when the
 * picture is stored in the guide's graphics folder. The chooser opens only while the activity is
 * still there.
 */
public final class PoiSaveTask extends BackgroundTask {
    public final FragmentActivity activity;
    public final int poiId;
    public final String title;
    public final String body;
    public final String subtitle;
    public final String picture;

    public PoiSaveTask(FragmentActivity activity, int poiId, String title, String body, String subtitle, String picture) {
        this.activity = activity;
        this.poiId = poiId;
        this.title = title;
        this.body = body;
        this.subtitle = subtitle;
        this.picture = picture;
    }

    @Override
    public Object doInBackground() {
        CharSequence description = AppUtils.htmlToSpanned(body);
        // A null title counts as empty, and the description follows after a newline only when the
        // conversion gave non-null text; with both missing, the shared text is empty.
        String text = AppUtils.nonNullOr(title, "") + (description == null ? "" : "\n" + description);
        // A blank picture name gives no path, so the file check below is skipped.
        String path = AppUtils.isBlank(picture) ? null
                : GuidePaths.getInstance(activity.getApplicationContext()).getGraphicsDir() + "/" + picture;
        // A path that is missing or names a directory falls back to the plain-text intent.
        if (path != null && new File(path).isFile()) {
            return AccessibilityActionArgs.createFileShareIntent(activity.getApplicationContext(), path, text);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    @Override
    public void onPostExecute(Object result) {
        // The result is dropped when the activity has gone.
        if (!TripHelper.isFragmentActivityUnavailable(activity)) {
            AccessibilityActionArgs.share((Intent) result, activity);
        }
    }
}
