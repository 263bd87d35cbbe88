/*
 * Each createLiveData call returns a fresh EmptyStore, never a shared instance.
 */
package app.store;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

public class StoreProvider extends LiveDataHolder {
        @Override
        public final LiveData createLiveData() {
            return new EmptyStore();
        }
}
