/*
 * Works through the add-place form in a strict order, since doInBackground does nothing until
 * canStart has set pendingPlace, and onTaskResult reads the matchCount that doInBackground leaves
 * behind. A save starts only with a non-blank name, enough free space and a valid position. With
 * no valid position, the built record is parked on the shared MultiTypeHandler instance and the
 * map picker opens instead. Status 1 from the background step leads to TripUtils.launchAsyncTask
 * with a NavigationCallback in mode 0.
 */
package place;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.location4.WaitingTask;
import app.travel.model.LocationPickerMode;
import app.dispatch2.MultiTypeHandler;
import app.trip.util.TripUtils;
import app.util.AppHelpers;
import app.database.TripDatabase;
import app.poi2.PointOfInterest2;
import app.poi2.PictureRecord;
import app.support.TripHelper;

import accessibility.AccessibilityActionArgs;
import app.util3.AppSettings;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.map.locate.LocateMapActivity;

import result.ActivityResultLauncherHolder;

/**
 * canStart validates the form and builds the place, doInBackground stores it, onTaskResult reports
 * back. matchCount carries the id from the name lookup to the UI step.
 */
public final class SavePlaceTask extends WaitingTask {
    /**
     * Null until canStart builds it; while it is null, doInBackground returns 0 without saving.
     */
    public PointOfInterest2 pendingPlace;
    public final AddPoiDialog fragment;

    /**
     * Set only when the duplicate check runs; otherwise it keeps its earlier value, which is 0 on
     * a new task.
     */
    public int matchCount;

    public SavePlaceTask(AddPoiDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Always returns false. Nothing happens once the fragment is unavailable, and status -1 passes
     * both checks with no message.
     */
    @Override
    public final boolean onTaskResult(Object result) {
        Integer status = (Integer) result;
        AddPoiDialog addPoiDialog = this.fragment;
        if (TripHelper.isFragmentUnavailable(addPoiDialog)) {
            return false;
        }
        if (status.intValue() == 0) {
            AccessibilityActionArgs.showToast(R.string.New_place_has_been_created, addPoiDialog.getActivity(), 0);
            // With status 0, matchCount is 0 or a non-positive lookup result, and it is passed on
            // unchanged.
            addPoiDialog.submitResult(this.matchCount);
            return false;
        }
        if (status.intValue() == 1) {
            int i = this.matchCount;
            // Status 1 means findIdByName found an id, for example 42, held in matchCount; that id
            // and a callback in mode 0 that points back at this task go to launchAsyncTask, and on
            // a selected range NavigationCallback opens the itinerary from this task's fragment.
            NavigationCallback callback2 = new NavigationCallback(this, 0);
            TripUtils.launchAsyncTask(i, addPoiDialog.getChildFragmentManager(), addPoiDialog, callback2);
        }
        return false;
    }

    @Override
    public final boolean canStart() {
        AddPoiDialog addPoiDialog = this.fragment;
        String name = ((AutoCompleteGooglePlaceEditText) addPoiDialog.binding.placeTextField).getText().toString();
        // A blank name shows a message and returns false without building a record.
        if (app.util3.AppUtils.isBlank(name)) {
            com.bumptech.glide.d_2.X(R.string.Please_set_at_least_the_name__, addPoiDialog.getActivity());
        } else if (app.util3.AppUtils.checkFreeSpace(addPoiDialog)) {
            // Built fresh on each call with a random local id, so every start attempt yields a new
            // record.
            PointOfInterest2 pointOfInterest2 = new PointOfInterest2();
            pointOfInterest2.localId = app.util3.AppUtils.randomUuid();
            pointOfInterest2.subjectId = TripHelper.getIntOrDefault(addPoiDialog.getArguments(), "SUBJECT_ID_1");
            pointOfInterest2.categoryId = TripHelper.getIntOrDefault(addPoiDialog.getArguments(), "current_category_key");
            // Latitude goes into b and longitude into a, matching how PlaceLoadTask reads them.
            pointOfInterest2.b = addPoiDialog.latitude;
            pointOfInterest2.a = addPoiDialog.longitude;
            pointOfInterest2.name = name;
            pointOfInterest2.address = ((EditTextFrameLayout) addPoiDialog.binding.firstEditField).getText().toString();
            pointOfInterest2.phone = ((EditTextFrameLayout) addPoiDialog.binding.fourthEditField).getText().toString();
            pointOfInterest2.homepage = ((EditTextFrameLayout) addPoiDialog.binding.thirdEditField).getText().toString();
            pointOfInterest2.comments = ((EditTextFrameLayout) addPoiDialog.binding.secondEditField).getText().toString();
            // The switch marks visibility, so checked means not hidden.
            pointOfInterest2.hidden = !addPoiDialog.binding.switchButton.isChecked();
            pointOfInterest2.isCreated = true;
            this.pendingPlace = pointOfInterest2;
            if (app.sync.AppUtils.isValidCoordinate(addPoiDialog.latitude, addPoiDialog.longitude)) {
                return true;
            } else {
                // No usable position yet: let the user pick it on the map first
                String address = ((EditTextFrameLayout) addPoiDialog.binding.firstEditField).getText().toString();
                Uri uri = addPoiDialog.imageUri;
                PointOfInterest2 pointOfInterest22 = this.pendingPlace;
                LocationPickerMode locationPickerMode = LocationPickerMode.ADD_A_PLACE;
                ActivityResultLauncherHolder activityResultLauncherHolder = addPoiDialog.resultLauncher;
                // Creates the shared handler on first use; storing the pending record on it
                // overwrites any record already held there.
                if (MultiTypeHandler.instance == null) {
                    MultiTypeHandler.instance = new MultiTypeHandler(13);
                }
                MultiTypeHandler.instance.target = pointOfInterest22;
                // Sends -500.0 for both coordinates, the unset position that PlaceLoadTask's
                // relocation branch checks for, along with the typed address as search text and
                // the photo Uri when one exists.
                Bundle bundle = AppHelpers.buildMapArgs(-500.0d, -500.0d, -1, locationPickerMode);
                bundle.putString("MESSAGE_KEY_OF_SEARCH", address);
                if (uri != null) {
                    bundle.putString("URL_PICTURE", uri.toString());
                }
                Intent intent = new Intent(TripHelper.asFragmentActivity(addPoiDialog), LocateMapActivity.class);
                intent.putExtras(bundle);
                TripHelper.launchIntentWithCallback(intent, activityResultLauncherHolder);
            }
        }
        return false;
    }

    // 1 when the saved place matched an existing one by name, -1 when the save failed, 0 otherwise
    @Override
    public final Object doInBackground() {
        if (this.pendingPlace != null) {
            AddPoiDialog addPoiDialog = this.fragment;
            TripDatabase database = addPoiDialog.getDatabase();
            Uri imageUri = addPoiDialog.imageUri;
            // The photo is stored before the place, so the place's picture field can hold the new
            // file name when it is saved; a null photo record leaves the picture unset.
            if (imageUri != null) {
                String localId = this.pendingPlace.localId;
                Context context = addPoiDialog.getContext();
                Activity activity = addPoiDialog.getActivity();
                PictureRecord createLocalPhoto = AddPoiDialog.createLocalPhoto(imageUri, localId, PictureRecord.getNextPosition(-1, -1, -1, localId, TripDatabase.getInstance(context)), activity);
                if (createLocalPhoto != null) {
                    PictureRecord.insertPicture(createLocalPhoto, false, database);
                    this.pendingPlace.picture = createLocalPhoto.imageFileName;
                }
            }
            if (PointOfInterest2.saveAndTrack(this.pendingPlace, true, true, true, database)) {
                String str = this.pendingPlace.name;
                // When the setting skips the check, or the subject id is anything other than
                // 900000, the save reports 0 and matchCount is left untouched.
                if (!AppSettings.getInstance(addPoiDialog.getContext()).skipDuplicateCheck && this.pendingPlace.subjectId == 900000) {
                    this.matchCount = PointOfInterest2.findIdByName(str, database);
                    int i = this.matchCount;
                    if (i > 0) {
                        return 1;
                    }
                    return 0;
                }
                return 0;
            }
            // A failed save reports -1, which onTaskResult does not treat as created.
            return -1;
        }
        return 0;
    }
}
