/*
 * Android view model whose createLiveData override builds an ArticleViewModel that holds the given
 * application as its context.
 */
package selritec;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

/**
 * Represents ArticleViewModelFactory Class that inherits BaseAndroidViewModel
 */
public class ArticleViewModelFactory extends BaseAndroidViewModel {
    public ArticleViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new ArticleViewModel(application);
    }
}
