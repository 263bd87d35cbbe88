/*
 * View model whose live data is a MenuItemsLoader built from the application; that loader's load()
 * supplies the menu items.
 */
package app.sync3;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

 public class MenuItemsViewModelFactory extends BaseAndroidViewModel {

    public MenuItemsViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final LiveData createLiveData(Application context) {
        return new MenuItemsLoader(context);
    }


}
