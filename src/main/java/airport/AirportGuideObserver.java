/*
 * Reacts to changes in one of two observed values for an AirportGuideFragment, the branch chosen
 * by the mode given at construction. With mode 0 it receives the subject list: it rebuilds the row
 * of subject chips, submits the list to the pager adapter, moves the pager back to the stored
 * position once the pages are committed, and then starts the location permission flow. With any
 * other mode it receives a ServiceBinding and copies its settings and service into the fragment
 * before scheduling a location update. Both branches do nothing when the fragment check reports it
 * unavailable or the value is null.
 */
package airport;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import app.location5.LocationPermissionFlow;
import app.storage.PreferenceStore;
import app.pdf.util.ServiceBinding;
import androidx.viewpager2.widget.ViewPager2;
import app.support.TripHelper;
import app.util3.AppUtils;
import com.velbevik.view.travel.destination.detail.airport.guide.AirportGuideFragment;

import java.util.ArrayList;

public final class AirportGuideObserver implements Observer {
    /**
     * 0 selects the subject-list branch; every other value selects the ServiceBinding branch, so
     * the object passed to onChanged must match the mode or the cast fails.
     */
    public final int mode;
    public final AirportGuideFragment fragment;

    public AirportGuideObserver(AirportGuideFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.mode) {
            case 0:
                ArrayList list = (ArrayList) object;
                AirportGuideFragment this_ = this.fragment;
                if (TripHelper.isFragmentUnavailable(this_) || list == null) {
                    return;
                }
                this_.scheduleLocationUpdate();
                PreferenceStore preferences = this_.preferences;
                Context context = this_.getContext();
                String key = AirportGuideFragment.getCurrentPositionKey(context);
                // The position is read once, before the chips are rebuilt, so createSubjectView
                // and the commit callback both see the same value.
                int currentPos = preferences.getInt(0, key);
                if (this_.binding != null && !TripHelper.isFragmentUnavailable(this_)) {
                    try {
                        ((LinearLayout) this_.binding.subjectsContainer).removeAllViews();
                        DisplayMetrics displayMetrics = this_.getResources().getDisplayMetrics();
                        int marginDp = 10;
                        int margin = (int) AppUtils.dpToPx(marginDp, displayMetrics);
                        // -2 is WRAP_CONTENT for width and height; one params object with the same
                        // margin on all four sides is shared by every chip.
                        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                        params.setMargins(margin, margin, margin, margin);
                        // Availability is checked again on each pass, so adding chips stops if the
                        // fragment becomes unavailable partway through the list.
                        for (int index = 0; index < list.size() && !TripHelper.isFragmentUnavailable(this_); ++index) {
                            View view = this_.createSubjectView(list, currentPos, index);
                            ((LinearLayout) this_.binding.subjectsContainer).addView(view, params);
                        }
                    } catch (Throwable throwable) {
                    }
                }
                // The list is submitted even if building the chips threw, which may leave a
                // partial chip row.
                // Once the pages are committed, the pager returns to the stored position.
                final int storedPos = currentPos;
                Runnable commitCallback = () -> {
                    // The callback runs later, after the adapter commits, so the fragment and
                    // binding are checked again at that point; false turns off the smooth-scroll
                    // animation.
                    if (!TripHelper.isFragmentUnavailable(this_) && this_.binding != null) {
                        ((ViewPager2) this_.binding.viewPager).setCurrentItem(storedPos, false);
                    }
                };
                this_.pagerAdapter.submitList(list, commitCallback);

                // Checked again because the chip building and submission above may take long
                // enough for the fragment to become unavailable.
                if (!TripHelper.isFragmentUnavailable(this_)) {
                    LocationPermissionFlow.requestStart(this_.locationRequester, this_);
                }
                return;
            default:
                ServiceBinding binding = (ServiceBinding) object;
                AirportGuideFragment this_2 = this.fragment;
                // Beyond the null checks, the fragment's toggleHelper must already be set, or the
                // binding is ignored.
                if (TripHelper.isFragmentUnavailable(this_2) || binding == null || this_2.toggleHelper == null) {
                    return;
                }
                // Both fields are assigned before scheduleLocationUpdate, so the scheduled update
                // uses the new settings and service.
                this_2.lastDistance = binding.settings;
                this_2.poiProvider = binding.service;
                this_2.scheduleLocationUpdate();
        }
    }
}
