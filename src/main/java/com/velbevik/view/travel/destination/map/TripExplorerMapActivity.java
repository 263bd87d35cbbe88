/*
 * Keeps the parent's cruise map screen and changes only which fragments host the map, using Google
 * map fragments under the same CURRENT_FRAGMENT_MAP tag. Unlike the parent, it neither reads the
 * cruise id nor passes it in fragment arguments.
 */
package com.velbevik.view.travel.destination.map;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.map.google.TravelGoogleMapFragment;
import app.map.google.GoogleMapHostFragment;

import misc.TripMapBinding;

public class TripExplorerMapActivity extends TripCruiseExplorerMapActivity {

    @Override
    public final void setLoading(boolean isLoading) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        if (fragment == null) {
            // A fragment already under the tag wins. Otherwise true creates
            // TravelGoogleMapFragment and false creates GoogleMapHostFragment.
            fragment = isLoading ? new TravelGoogleMapFragment() : new GoogleMapHostFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(viewBinding.mapFragmentContainer, fragment, "CURRENT_FRAGMENT_MAP");
        }

        transaction.commit();
        // Flushes the commit so the fragment is attached when the method returns.
        getSupportFragmentManager().executePendingTransactions();
    }
}
