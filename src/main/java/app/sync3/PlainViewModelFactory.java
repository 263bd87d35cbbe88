/*
 * View model whose live data is a new PlainViewModel; the application argument is not passed on to
 * it.
 */
package app.sync3;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class PlainViewModelFactory extends BaseAndroidViewModel {

    public PlainViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final LiveData createLiveData(Application context) {
        return new PlainViewModel();
    }


}
