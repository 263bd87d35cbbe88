package app.sync3;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

 public class MenuItemsViewModelFactory extends BaseAndroidViewModel {

    public MenuItemsViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final e0_2 createLiveData(Application context) {
        // Each call builds a new MenuItemsLoader on the given application.
        return new MenuItemsLoader(context);
    }


}
