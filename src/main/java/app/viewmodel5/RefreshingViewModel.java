/*
 * A LiveData that keeps the application context and, on refresh, hands itself to a GuideTask run
 * on the image thread instead of doing the work in refresh.
 */
package app.viewmodel5;

import android.app.Application;
import android.content.Context;

import app.dialog.GuideTask;

import app.task.TaskExecutor;

import data.live.RefreshableLiveData;

    public final class RefreshingViewModel extends RefreshableLiveData {

        public final Context context;

        public RefreshingViewModel(Application application) {
            super();
            this.context = application;
        }

        @Override
        public final void refresh() {
            TaskExecutor.runOnImageThread(new GuideTask(this, 8));
        }
    }
