/*
 * Live data whose refresh queues a kind-0 JournalLoader on the image thread with itself as
 * receiver, so the loader posts the reloaded journal entries back here.
 */
package app.journal;

import android.app.Application;
import android.content.Context;

import app.task.TaskExecutor;
import data.live.RefreshableLiveData;

public final class JournalRefresher extends RefreshableLiveData {
	public final Context appContext;

	public JournalRefresher(Application application) {
		super();
		appContext = application;
	}

	@Override
	public final void refresh() {
        JournalLoader jl = new JournalLoader(this, false, appContext, 0);
        TaskExecutor.runOnImageThread(jl);
	}
}
