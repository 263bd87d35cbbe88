package app.article;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

/**
 * Holds the application context that {@link SelriTec} opens the database
 * with.
 */
public final class ArticleViewModel extends GatedLiveData {

	public final Context appContext;

	/**
	 * Stores the Application as the context the loader uses.
	 */
	public ArticleViewModel(Application app) {
		this.appContext = app;
	}
}
