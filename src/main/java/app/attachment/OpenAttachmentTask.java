package app.attachment;

import androidx.fragment.app.FragmentActivity;

import app.document.DocumentDialog;
import app.parcel.BackgroundTask;
import app.support.TripHelper;

/**
 * Opens an e-book attachment (Document2 type 33) in the document dialog, whose epub viewer loads
 * it by id and url; nothing happens once the activity is gone.
 */
public final class OpenAttachmentTask extends BackgroundTask {
    public final int id;
    public final String url;
    public final boolean tripInfoDocument;
    public final FragmentActivity activity;

    public OpenAttachmentTask(int id, String url, boolean tripInfoDocument, FragmentActivity activity) {
        this.id = id;
        this.url = url;
        this.tripInfoDocument = tripInfoDocument;
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (TripHelper.isFragmentActivityUnavailable(activity)) {
            return;
        }
        DocumentDialog.showDocument(-1, null, id, null, url, null, null, false, true, false, tripInfoDocument,
                activity.getSupportFragmentManager());
    }
}
