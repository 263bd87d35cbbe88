/*
 * Serves two TripFragment callbacks. TabLayoutMediator asks onConfigureTab for each tab's label,
 * which is read from the adapter's current list at that position, and onSelected receives the
 * window insets. Both read fragment fields (mAdapter, mBinding) that may be null before the view
 * exists or after it is gone, so each checks them first.
 */
package tripview;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.globus.avalon.guides.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velbevik.view.travel.trip.fragment.TripFragment;

import app.guide.view.ItemCallback;
import util.AppUtils;

/**
 * Names the trip-list tabs after the page each one shows (141 current trips, 140 past trips, 142
 * trip search) and keeps the tabs below the status bar.
 */
public final class TripFragmentListener implements TabLayoutMediator.TabConfigurationStrategy, ItemCallback {
    public final TripFragment fragment;

    public TripFragmentListener(TripFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // The list item at the tab's position is the page key; with no adapter the key is null,
        // and the tab keeps its text.
        Object key = fragment.mAdapter == null ? null
                : AppUtils.getListItemOrNull(position, fragment.mAdapter.differ.getCurrentList());
        // Keys other than 141, 140 and 142 leave the tab text unchanged.
        if (key instanceof Integer) {
            int page = (Integer) key;
            if (page == 141) {
                tab.setText(R.string.My_Trips);
            } else if (page == 140) {
                tab.setText(R.string.Past_trips);
            } else if (page == 142) {
                tab.setText(R.string.Search);
            }
        }
    }

    @Override
    public void onSelected(WindowInsetsCompat insets, Insets systemBars) {
        if (fragment.mBinding != null) {
            // Top padding equal to the status bar inset keeps the tabs below the bar. tabIndex
            // stores that same height, for example 63 for a 63-pixel bar.
            fragment.mBinding.root.setPadding(0, systemBars.top, 0, 0);
            fragment.tabIndex = systemBars.top;
        }
    }
}
