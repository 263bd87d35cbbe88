package selritec;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

/**
 * Represents ArticleViewModelFactory Class that inherits BaseAndroidViewModel
 */
public class ArticleViewModelFactory extends BaseAndroidViewModel {
    public ArticleViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Each call builds a new ArticleViewModel holding the given Application.
     */
    @Override
    public final e0_2 createLiveData(Application application) {
        return new ArticleViewModel(application);
    }
}
