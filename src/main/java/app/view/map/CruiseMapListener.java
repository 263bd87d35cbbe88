/*
 * Links the cruise map activity's position selections and window insets to its gallery pager.
 * onPositionSelected moves the pager to the chosen page, detaching the activity's pageCallback
 * while it does so. onSelected turns the bottom window inset into the pager's bottom margin
 * through a ConstraintSet on the root layout.
 */
package app.view.map;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;

import misc.TripMapBinding;

import app.trip.position.PositionListener;

import app.guide.view.ItemCallback;

import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsCompat;

import com.velbevik.view.travel.destination.map.TripCruiseExplorerMapActivity;

public final class CruiseMapListener implements PositionListener, app.guide.view.ItemCallback {
    private final @NonNull
    TripCruiseExplorerMapActivity activity;

    public CruiseMapListener(@NonNull TripCruiseExplorerMapActivity fragment) {
        activity = fragment;
    }

    @Override
    public void onPositionSelected(int position) {
        final TripCruiseExplorerMapActivity target = activity;
        // A selection that arrives while the binding is absent is ignored.
        if (target.viewBinding == null) {
            return;
        }
        final TripMapBinding binding = target.viewBinding;
        // Detaching pageCallback around setCurrentItem keeps this jump from reaching the callback;
        // the callback is reattached right after.
        binding.galleryViewPager.unregisterOnPageChangeCallback(target.pageCallback);
        // Negative positions are clamped, so -1 shows page 0.
        binding.galleryViewPager.setCurrentItem(Math.max(position, 0));
        binding.galleryViewPager.registerOnPageChangeCallback(target.pageCallback);
    }

    @Override
    public void onSelected(@NonNull WindowInsetsCompat session, @NonNull Insets insets) {
        final TripCruiseExplorerMapActivity target = activity;
        // Only the bottom inset is used; other sides are ignored.
        final int inset = insets.bottom;
        // Apply the inset as a margin of the pager inside the root layout
        final TripMapBinding binding = target.viewBinding;
        // Cloning the root's current constraints means applyTo changes only the pager's bottom
        // margin. For example, an inset of 48 gives a 48 px margin.
        final ConstraintSet constraints = new ConstraintSet();
        constraints.clone(binding.root);
        constraints.setMargin(binding.galleryViewPager.getId(), ConstraintSet.BOTTOM, inset);
        constraints.applyTo(binding.root);
    }
}
