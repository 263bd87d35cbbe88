/*
 * Observes two LiveData streams for the add-accommodation fragment, with kind choosing how each
 * value is cast and used. Kind 0 expects a ScheduleRequest and stores it as the fragment's
 * placeState. Any other kind expects a StayResult and copies its stay into the form fields. In
 * both branches nothing happens when TripHelper.tryCatch returns true for the fragment.
 */
package app.view.accommodation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.poi2.PointOfInterest2;

import app.schedule.ScheduleRequest;

import app.stay.StayResult;

import app.support.TripHelper;

import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;

public final class AccommodationObserver implements Observer {
    private final @NonNull
    AddAccommodationFragment fragment;
    private final int kind;

    public AccommodationObserver(@NonNull AddAccommodationFragment fragment, final int what) {
        kind = what;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object t) {
        switch (kind) {
            case 0:
                ScheduleRequest data = (ScheduleRequest) t;
                final AddAccommodationFragment frag = fragment;
                if (!TripHelper.tryCatch(frag)) {
                    // An unbounded request leaves the previously stored placeState unchanged.
                    if (data.isBounded()) {
                        frag.placeState = data;
                    }
                }
                break;
            default:
                final StayResult item = (StayResult) t;
                final AddAccommodationFragment f = fragment;
                if (!TripHelper.tryCatch(f)) {
                    if(item != null) {
                        PointOfInterest2 poi = item.stay;
                        if(poi != null) {
                            f.binding.addressField.replaceText(poi.address);
                            final Double utcOffsetSeconds = poi.utcOffset;
                            // A null offset leaves any earlier tag on addressField in place.
                            if (utcOffsetSeconds != null) {
                                f.binding.addressField.setTag(utcOffsetSeconds);
                            }
                            f.binding.phoneField.replaceText(poi.phone);
                            f.binding.reservationField.replaceText(poi.extraInfo);
                            // Unlike the other fields, which are replaced, the city field gets the
                            // stay's name appended to its current contents.
                            f.binding.cityField.appendText(poi.name);
                            f.binding.cityField.setTag(poi.getLatLng());
                            f.binding.roomTypeField.replaceText(poi.extraText);
                            f.binding.commentField.replaceText(poi.comments);
                            // The delete button appears only in edit mode, and only once a stay
                            // has been loaded.
                            f.binding.deleteButton.setVisibility((f.isEditMode ? View.VISIBLE : View.GONE));
                        }
                    }
                    // The save state is refreshed even when the result or its stay is null.
                    f.updateSaveState();
                }
        }
    }
}
