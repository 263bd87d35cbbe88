package app.document;

import android.view.View;

import accessibility.AccessibilityActionArgs;
import app.network.ApiResponse;
import app.poi2.TalbeVo;
import app.remote.DocumentApi;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.waiting.WaitingTask;

import com.globus.avalon.guides.R;

/**
 * The download button of a document row: fetches the document's file into the trip files (where
 * the document sync keeps it, under its cache key) so it opens offline, then says whether it
 * worked.
 */
public final class DocumentDownloadTask extends WaitingTask {
    public final DocumentViewHolder holder;
    public final DocumentListFragment fragment;
    public final View root;

    public DocumentDownloadTask(DocumentViewHolder holder, DocumentListFragment fragment, View root) {
        this.holder = holder;
        this.fragment = fragment;
        this.root = root;
    }

    @Override
    public Object computeResult() {
        TalbeVo document = (TalbeVo) holder.item;
        String path = GuidePaths.getInstance(root.getContext()).getGraphicsDir() + "/" + document.cacheKey;
        return DocumentApi.fetchWithCache(document.id, document.presignedUrl, path, true, root.getContext());
    }

    @Override
    public boolean onResult(Object result) {
        if (!TripHelper.isFragmentUnavailable(fragment)) {
            boolean done = ApiResponse.isNonNullSuccess((ApiResponse) result);
            AccessibilityActionArgs.show(done ? R.string.Done : R.string.An_error_has_occurred, root.getContext(), 0);
        }
        return false;
    }
}
