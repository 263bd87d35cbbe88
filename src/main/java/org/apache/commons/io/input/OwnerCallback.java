package org.apache.commons.io.input;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velbevik.workers.location.BaseLocationWorker;

import app.guide.view.ItemCallback;
import app.parcel.BackgroundTask;
import app.state4.RunStatus;

/**
 * One small callback for one owner b, picked by kind a:
 * <ul>
 * <li>9, 20, 21, 22, 24, 25, 26: run status of the owner background task, running until it is
 * cancelled;</li>
 * <li>7, 8: resolver of a journal sync worker's future (7 pictures, 8 the journal), completed by the
 * worker's doWork on the network queue;</li>
 * <li>10: resolver of a location worker's future, completed by the worker's location task;</li>
 * <li>13, 19, 23: system-bar insets of the owner fragment, applied as top and bottom padding of
 * its view;</li>
 * <li>15, 16, 17, 18: holder of the owner fragment for the filter rows and thumbnails that read
 * a and b;</li>
 * <li>27: tab titles of a paged document, numbered from 1.</li>
 * </ul>
 */
public final class OwnerCallback implements RunStatus, ItemCallback, CallbackToFutureAdapter.Resolver<Object>,
        TabLayoutMediator.TabConfigurationStrategy {
    public final int a;
    public final Object b;

    public OwnerCallback(Object owner, int kind) {
        this.a = kind;
        this.b = owner;
    }

    @Override
    public boolean isRunning() {
        return !(b instanceof BackgroundTask) || !((BackgroundTask) b).isCancelled();
    }

    @Override
    public void onSelected(WindowInsetsCompat info, Insets insets) {
        View view = ((Fragment) b).getView();
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), insets.bottom);
        }
    }

    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Object> completer) {
        if (a == 7 || a == 8) {
            com.velbevik.workers.BaseWorker journalWorker = (com.velbevik.workers.BaseWorker) b;
            // Like BaseWorker.startWork: onStopped cancels the run through pendingFuture.
            journalWorker.pendingFuture = ((java.util.concurrent.ExecutorService) app.task.TaskExecutor.getInstance().networkExecutor).submit(() -> {
                try {
                    completer.set(journalWorker.doWork());
                } catch (Throwable error) {
                    completer.setException(error);
                }
            });
            return journalWorker.getClass().getSimpleName();
        }
        BaseLocationWorker worker = (BaseLocationWorker) b;
        worker.task.start(completer);
        return worker.getClass().getSimpleName();
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(String.valueOf(position + 1));
    }
}
