package app.store;

import androidx.lifecycle.e0_2;

import viewmodel.LiveDataHolder;

public class StoreProvider extends LiveDataHolder {
        /**
         * Builds a new EmptyStore on every call; nothing is cached here.
         */
        @Override
        public final e0_2 createLiveData() {
            return new EmptyStore();
        }
}
