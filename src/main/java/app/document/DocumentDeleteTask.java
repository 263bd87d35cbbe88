package app.document;

import android.content.Context;

import accessibility.AccessibilityActionArgs;
import app.database.TripDatabase;
import app.network.ApiResponse;
import app.poi2.TalbeVo;
import app.remote.DocumentApi;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.voyage.VoyageDao;
import app.waiting.WaitingTask;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import java.io.File;

/**
 * The delete button of a document row: deletes the user's own document on the server and its
 * downloaded file, then runs the trip sync that the list follows to drop the row. A failure shows
 * an error and stops the button's spinner (the row keeps it spinning otherwise).
 */
public final class DocumentDeleteTask extends WaitingTask {
    public final DocumentViewHolder holder;
    public final DocumentListFragment fragment;
    public final Context context;

    public DocumentDeleteTask(DocumentViewHolder holder, DocumentListFragment fragment, Context context) {
        this.holder = holder;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public Object computeResult() {
        TalbeVo document = (TalbeVo) holder.item;
        int voyageId = VoyageDao.loadFirstMainVoyageId(TripDatabase.getInstance(context));
        ApiResponse response = DocumentApi.deleteDocument(voyageId, document.id, context);
        if (ApiResponse.isNonNullSuccess(response)) {
            new File(GuidePaths.getInstance(context).getGraphicsDir(), document.cacheKey).delete();
        }
        return response;
    }

    @Override
    public boolean onResult(Object result) {
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        if (ApiResponse.isNonNullSuccess((ApiResponse) result)) {
            app.sync.AppUtils.startSync(true, false, false, false, false, true, false, context);
        } else {
            ((WaitingButton) holder.binding.deleteButton).hideLoading();
            AccessibilityActionArgs.show(R.string.An_error_has_occurred, context, 0);
        }
        return false;
    }
}
