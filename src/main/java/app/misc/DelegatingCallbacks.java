package app.misc;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.common.source.ItemSource;
import app.jobs.JobTask;
import app.document.model.DocumentItem;
import app.link.DocumentOpener;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util2.TripUtils;

import androidx.viewbinding.ViewBinding;


import com.globus.avalon.guides.R;







import tasks.SyncTask;

import talbevo.TalbeVoNoRendererFragment;

/**
 * One object serves many callback roles. Each constructor stores different types in source and
 * target, and each method casts them to the types it needs. Calling a method on an instance built
 * for another role throws ClassCastException.
 */
public class DelegatingCallbacks implements ViewBinding, SyncTask, ItemSource {

    public final Object source;
    public final Object target;
    public final int kind;

    /**
     * The caller supplies kind. Here the first argument goes to target; the other constructor
     * below stores it in source, and its boolean is ignored.
     */
    public DelegatingCallbacks(Object topBar, Object toolBar, int i) {
        kind = i;
        target = topBar;
        source = toolBar;
    }

    public DelegatingCallbacks(Object toolBar, Object topBar, boolean flag, int i) {
        kind = i;
        source = toolBar;
        target = topBar;
    }

    @Override
    public View getRoot() {
        return (LinearLayout) target;
    }

    @Override
    public void clearState() {
    }

    private void ignoreError(final Throwable errorIfReturn) {
    }

    @Override
    public Object getSelection() {
        DocumentItem ddi = ((TalbeVoNoRendererFragment) source).documentArgs;
        // The path joins the document's folder and cached file name with a slash, so "docs" and
        // "doc_7" give "docs/doc_7".
        return TripUtils.resolveFileAction(ddi.id, ddi.url, ddi.path + "/" + ddi.imageFileName, false, false, ((TalbeVoNoRendererFragment) source).getContext());
    }

    /**
     * This always returns false; it is called for its side effect. A null opener is allowed, but
     * any other non-DocumentOpener value throws ClassCastException.
     */
    @Override
    public boolean contains(Object v) {
        final DocumentOpener opener = (DocumentOpener) v;
        final Fragment fragment = (TalbeVoNoRendererFragment) source;
        if (!TripHelper.isFragmentUnavailable(fragment) && opener != null) {
            ((View) target).setEnabled(true);
            opener.open(-1, -1, false, null, fragment.getActivity());
        }
        return false;
    }

    @Override
    public void clear2() {
        ((View) target).setEnabled(false);
    }

    @Override
    public boolean isEmpty2() {
        final Fragment self = (TalbeVoNoRendererFragment) source;
        return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, self.getActivity());
    }

    @Override
    public void runInBackground() {
        final SyncTask work = (SyncTask) target;
        final Context context = (Context) source;

        // The job is queued on the IO thread, so this returns before the work runs.
        TaskExecutor.runOnIoThread(new JobTask(context, work, 29));
    }
}
