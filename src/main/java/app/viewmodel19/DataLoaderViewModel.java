/*
 * Refreshable live data whose refresh starts an ArticleLoadTask on the image thread, passing this
 * live data, the application context and the value 1.
 */
package app.viewmodel19;

import android.app.Application;
import android.content.Context;

import data.live.RefreshableLiveData;

import app.guides.articles.ArticleLoadTask;
import app.task.TaskExecutor;

public final class DataLoaderViewModel extends RefreshableLiveData {
	public final Context context;

	public DataLoaderViewModel(final Application application) {
		context = application;
	}

	@Override
	public final void refresh() {
		TaskExecutor.runOnImageThread(new ArticleLoadTask(this, context, 1));
	}
}
