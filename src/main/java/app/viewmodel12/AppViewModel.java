/*
 * Wraps the Application given at construction as a Context field on a BaseViewModel.
 */
package app.viewmodel12;

import android.app.Application;
import android.content.Context;

import app.state3.BaseViewModel;

public final class AppViewModel extends BaseViewModel {

    public final Context context;

    public AppViewModel(Application app) {
        super();
        context = app;
    }
}
