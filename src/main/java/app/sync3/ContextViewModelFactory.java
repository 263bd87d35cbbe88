/*
 * View model backed by a ContextViewModel; reloadData runs a JournalLoader for it on the image
 * thread.
 */
package app.sync3;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import app.journal.JournalLoader;
import app.task.TaskExecutor;
import viewmodel.BaseAndroidViewModel;

 public class ContextViewModelFactory extends BaseAndroidViewModel {

    public ContextViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final LiveData createLiveData(Application context) {
        return new ContextViewModel(context);
    }

    public final void reloadData(boolean forceNetwork) {
        // The cast holds because createLiveData always returns a ContextViewModel; the loader gets
        // that live data and its stored context.
        ContextViewModel lv = (ContextViewModel) getLiveData(false);
        final Context context = lv.context;
        TaskExecutor.runOnImageThread(new JournalLoader(lv, forceNetwork, context, 4));
    }
}
