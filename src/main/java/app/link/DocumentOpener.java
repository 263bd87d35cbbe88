/*
 * Opens a document or link for the user. open routes a local document to an activity, a background
 * loader or an in-app document dialog, and sends anything else to the stored intent. The url,
 * isLocal and intent fields must be set before calling. When no activity can handle the intent,
 * the code falls back to opening url as a web address, and reports a missing app only when that
 * also fails.
 */
package app.link;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;

import selritec.PeriodListLoader;
import app.document.DocumentDialog;
import app.document2.Document2;
import app.guide.TripAction;
import app.support.GuidePaths;
import app.task.TaskExecutor;
import app.util3.AppUtils;

public final class DocumentOpener {
    public boolean isLocal;
    public String url;
    public Intent intent;

    public final void showNoAppError(FragmentActivity activity) {
        // Urls starting with "mtrip:local" are never opened as web links. For other urls the
        // message is built only when openWebUrl returns -9, using the mime type guessed from the
        // url as a file name. A null url is treated as empty for both checks.
        if (!AppUtils.nonNullOr(this.url, "").startsWith("mtrip:local") && AppUtils.openWebUrl(this.url, activity) == -9) {
            d_2.W(activity.getString(R.string.There_appears_to_be_no_application_that_can_open_tow_points__STRING, util.AppUtils.getMimeType(new java.io.File(AppUtils.nonNullOr(this.url, "")))), activity);
        }
    }

    public final void open(int id, int agentId, boolean closeAfterLoad, TripAction action, FragmentActivity activity) {
        try {
            if (this.isLocal) {
                // Without an action, id and agentId are passed to TalbeVoActivity as extras, and
                // nothing else is shown.
                if (action == null) {
                    int defaultMode = TalbeVoActivity.DEFAULT_MODE;
                    Intent intent = new Intent(activity, TalbeVoActivity.class);
                    intent.putExtra("facebook-session", id);
                    intent.putExtra("IS_MODE_VISIT", agentId);
                    activity.startActivity(intent);
                    return;
                }
                // A mime type code of 33 sends the document to PeriodListLoader on the IO thread
                // instead of to the dialog, with closeAfterLoad passed along unchanged.
                if (Document2.typeForMimeType(action.presignedUrl) == 33) {
                    int tripId = action.id;
                    String presignedUrl = action.presignedUrl;
                    TaskExecutor.runOnIoThread(new PeriodListLoader(tripId, presignedUrl, closeAfterLoad, activity));
                    return;
                }
                String localizedName = action.localizedTitle();
                DocumentDialog.showDocument(-1, null, action.id, localizedName, action.presignedUrl, GuidePaths.getInstance(activity).getGraphicsDir(), action.docKey, false, false, false, closeAfterLoad, activity.getSupportFragmentManager());
                return;
            }
            startIntentOrFallback(activity);
            return;
        } catch (ActivityNotFoundException e) {
            if (!AppUtils.nonNullOr(this.url, "").startsWith("mtrip:local")) {
                AppUtils.openWebUrl(this.url, activity);
            }
            return;
        }
    }

    public final void startIntentOrFallback(FragmentActivity activity) {
        try {
            Intent intent = this.intent;
            // A null intent goes straight to the error path rather than to startActivity.
            if (intent != null) {
                activity.startActivity(intent);
            } else {
                showNoAppError(activity);
            }
        } catch (ActivityNotFoundException e) {
            showNoAppError(activity);
        }
    }
}
