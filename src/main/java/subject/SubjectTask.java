/*
 * Saves a place edited in AddPoiDialog. canStart checks the form and copies it onto the dialog's
 * loaded place (photoSource). doInBackground stores that same object with the dialog's database.
 * onTaskResult, if the dialog is still usable, confirms the save and submits the place's local id.
 * The steps share state only through photoSource, so canStart's copy must come before the save.
 */
package subject;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;

import accessibility.AccessibilityActionArgs;
import app.location4.WaitingTask;
import app.poi2.PointOfInterest2;
import app.support.TripHelper;
import place.AddPoiDialog;

/**
 * Saves the place edited in AddPoiDialog (kind 1): canStart copies the form onto the loaded place,
 * doInBackground stores it, onTaskResult reports back and closes the form.
 */
public final class SubjectTask extends WaitingTask {
    public final AddPoiDialog fragment;
    public final int kind;

    public SubjectTask(AddPoiDialog fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean canStart() {
        PointOfInterest2 place = fragment.photoSource;
        // The name is read first because it is the only required field. A blank name stops the
        // save before any field of the place is changed.
        String name = ((AutoCompleteGooglePlaceEditText) fragment.binding.placeTextField).getText().toString();
        // Nothing is saved before the place has loaded or without a name.
        if (place == null || app.util3.AppUtils.isBlank(name)) {
            com.bumptech.glide.d_2.X(R.string.Please_set_at_least_the_name__, fragment.getActivity());
            return false;
        }
        place.name = name;
        place.address = ((EditTextFrameLayout) fragment.binding.firstEditField).getText().toString();
        place.phone = ((EditTextFrameLayout) fragment.binding.fourthEditField).getText().toString();
        place.homepage = ((EditTextFrameLayout) fragment.binding.thirdEditField).getText().toString();
        place.comments = ((EditTextFrameLayout) fragment.binding.secondEditField).getText().toString();
        // The switch means visible, so an unchecked switch stores the place as hidden.
        place.hidden = !fragment.binding.switchButton.isChecked();
        // The dialog's latitude goes into b and its longitude into a.
        place.b = fragment.latitude;
        place.a = fragment.longitude;
        return true;
    }

    @Override
    public Object doInBackground() {
        return PointOfInterest2.saveAndTrack(fragment.photoSource, true, false, true, fragment.getDatabase());
    }

    @Override
    public boolean onTaskResult(Object result) {
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        // Only a result equal to Boolean.TRUE counts as success; null or any other value shows
        // nothing and submits nothing.
        if (Boolean.TRUE.equals(result)) {
            AccessibilityActionArgs.showToast(R.string.Done, fragment.getActivity(), 0);
            fragment.submitResult(fragment.photoSource.localPoiId);
        }
        return false;
    }
}
