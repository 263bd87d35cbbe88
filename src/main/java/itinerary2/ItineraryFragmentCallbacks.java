/*
 * Adapts four listener interfaces to one ItineraryFragment: activity results, clicks, inset
 * changes and position selections are passed on to the fragment's trip loader, click handler,
 * binding views and pager, and no other state is kept.
 */
package itinerary2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import dateui.DateSelectListener;
import androidx.core.graphics.Insets;
import app.support.TripHelper;
import app.widget.ItemClickListener;
import result.ActivityResultParcel;
import result.Callback2;
import app.guide.view.ItemCallback;
import androidx.core.view.WindowInsetsCompat;

import com.velbevik.view.itinerary.ItineraryFragment;

public final class ItineraryFragmentCallbacks implements ItemCallback, ItemClickListener, Callback2, DateSelectListener {
    public final ItineraryFragment fragment;

    public ItineraryFragmentCallbacks(ItineraryFragment itineraryFragment) {
        this.fragment = itineraryFragment;
    }

    @Override
    public void onResult(Object result) {
        ActivityResultParcel activityResultParcel = (ActivityResultParcel) result;
        ItineraryFragment itineraryFragment = this.fragment;
        itineraryFragment.getClass();
        // resultCode -1 is Activity.RESULT_OK. The reload also needs a loader and a usable
        // fragment, so a cancelled result or a detached fragment leaves the trip as it is.
        if (activityResultParcel.resultCode == -1 && itineraryFragment.tripLoader != null && !TripHelper.isFragmentUnavailable(itineraryFragment)) {
            itineraryFragment.tripLoader.refresh();
        }
    }

    @Override
    public void onItemClick(View v) {
        ItineraryFragment itineraryFragment = this.fragment;
        itineraryFragment.getClass();
        itineraryFragment.handleFabClick(v.getId());
    }

    @Override
    public void onSelected(WindowInsetsCompat sessionStore, Insets insets) {
        // The top inset pads the two header views and the bottom inset pads the two lower
        // containers, so content clears the system insets; each call sets left and right padding
        // to zero.
        ItineraryFragment itineraryFragment = this.fragment;
        ((LinearLayout) itineraryFragment.binding.topBar.layout).setPadding(0, insets.top, 0, 0);
        itineraryFragment.binding.linearLayout.setPadding(0, insets.top, 0, 0);
        ((FrameLayout) itineraryFragment.binding.extraHolder.root).setPadding(0, 0, 0, insets.bottom);
        itineraryFragment.binding.frame8.setPadding(0, 0, 0, insets.bottom);
    }

    @Override
    public void onSelected(int position) {
        // Moves the RecyclerView and the pager to the same index; false makes the pager jump
        // without a smooth scroll.
        ItineraryFragment itineraryFragment = this.fragment;
        itineraryFragment.binding.recyclerView.scrollToPosition(position);
        itineraryFragment.binding.viewPager.setCurrentItem(position, false);
    }
}
