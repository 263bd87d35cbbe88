/*
 * One listener serves two buttons of the navigation map screen, chosen by type: 0 opens the search
 * dialog in the fragment's child fragment manager, and any other value posts a selection state
 * with code 4 to the fragment's locationClient holder.
 */
package app.route2;

import android.view.View;

import com.velbevik.view.map.navigation.NavigationMapFragment;

import search.SearchDialogFragment;

import viewmodel.LiveDataHolder;

import viewmodel2.SelectionState;

public final class NavigationClickListener implements View.OnClickListener {

    public final int type;

    public final NavigationMapFragment fragment;

    public NavigationClickListener(NavigationMapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // open the search dialog
                SearchDialogFragment.showSearchDialog(false,
                        fragment.getChildFragmentManager());
                return;
            // Every non-zero type ends up here, so a new kind of button needs its own case above.
            default:
                {
                    LiveDataHolder stateHolder = fragment.locationClient;
                    stateHolder.setValue(new SelectionState(4));
                    return;
                }
        }
    }
}
