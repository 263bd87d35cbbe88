package viewmodel3;

import android.app.Application;
import android.content.Context;

import app.state3.BaseViewModel;

/**
 * LiveData holder keeping the Application as a Context, from which DateRangeLoader opens the
 * database.
 */
public final class ApplicationViewModel extends BaseViewModel {
    public final Context context;
    public ApplicationViewModel(Application app) {
        context = app;
    }

}
