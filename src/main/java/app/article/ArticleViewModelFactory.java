/*
 * Supplies a new ArticleViewModel, built on the given application, as the live data the base view
 * model creates.
 */
package app.article;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class ArticleViewModelFactory extends BaseAndroidViewModel {

	public ArticleViewModelFactory(Application app) {
		super(app);
	}

	@Override
	public final LiveData createLiveData(Application app) {
		return new ArticleViewModel(app);
	}
}
