/*
 * Runs a create in two steps: computeResult copies the picked content URI into a cache file and
 * uploads it, then onResult either shows an error or keeps the button loading and watches the
 * unique travel sync with the dialog as lifecycle owner. isReady gates on a non-blank name.
 */
package app.document;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.work.WorkManager;

import accessibility.AccessibilityActionArgs;
import app.database.TripDatabase;
import app.guide.task.LiveDataObserver;
import app.network.ApiResponse;
import app.remote.DocumentApi;
import app.support.TripHelper;
import app.voyage.VoyageDao;
import app.waiting.WaitingTask;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import files.FileUtils;

import java.io.File;

import util.AppUtils;
import workers.WorkerStateObserver;

/**
 * The create button of CreateDocumentDialog: uploads the picked file under the entered name to the
 * main trip's documents, then runs the trip sync that brings it into the list; the dialog follows
 * that sync (LiveDataObserver kind 19) and closes when it is done.
 */
public final class DocumentCreateTask extends WaitingTask {
    public final CreateDocumentDialog dialog;
    public final WaitingButton button;

    public DocumentCreateTask(CreateDocumentDialog dialog, WaitingButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public boolean isReady() {
        // False while the name view is missing or its text is blank, so a whitespace-only name
        // does not count.
        return dialog.fileNameView != null && !AppUtils.isBlank(dialog.fileNameView.getTextAsString());
    }

    @Override
    public Object computeResult() {
        Context context = dialog.getContext();
        // A detached dialog has no context; the null result then fails the success check in
        // onResult.
        if (context == null) {
            return null;
        }
        Uri uri = Uri.parse(dialog.uri);
        String name = dialog.fileNameView.getTextAsString().trim();
        // The extension comes from the content's MIME type: name "Passport" with image/jpeg gives
        // upload/Passport.jpg, and with no known extension the bare name is used.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(context.getCacheDir(), "upload/" + (extension == null ? name : name + "." + extension));
        if (!FileUtils.copyUriToPath(file.getPath(), uri, context)) {
            return null;
        }
        try {
            int voyageId = VoyageDao.loadFirstMainVoyageId(TripDatabase.getInstance(context));
            return DocumentApi.uploadDocument(voyageId, name, file, context);
        } finally {
            file.delete();
        }
    }

    @Override
    public boolean onResult(Object result) {
        if (TripHelper.isFragmentUnavailable(dialog)) {
            return false;
        }
        Context context = dialog.getContext();
        if (!ApiResponse.isNonNullSuccess((ApiResponse) result)) {
            AccessibilityActionArgs.show(R.string.An_error_has_occurred, context, 0);
            return false;
        }
        // The button keeps spinning until the sync has brought the new document in.
        button.setAutoEndLoading(false);
        button.showLoading();
        app.sync.AppUtils.startSync(true, false, false, false, false, true, false, context);
        // Observing with the dialog as owner stops the watch when the dialog is destroyed.
        WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(app.sync.AppUtils.TRAVEL_SYNC_NAME)
                .observe(dialog, new WorkerStateObserver(new LiveDataObserver(this, 19)));
        return false;
    }
}
