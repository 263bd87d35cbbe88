/*
 * Runs one of three dialog jobs in two phases: runInBackground does the database or file work and
 * returns a value, and onResult takes that value to update the AddPoiDialog. Both methods switch
 * on the same final mode, and onResult casts its argument to the type that the same mode's
 * runInBackground returns. The load result is stored in the dialog's photoSource, which the delete
 * branch later reads, so a delete relies on an earlier successful load. Relocation reads the
 * current bounding box and opens the map picker with the dialog's position and zoom.
 */
package place;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.media3.ui.ShowPhotoRunnable;

import app.database.TripDatabase;
import app.navigation.GuideFragment;
import app.parcel.BackgroundTask;
import app.poi2.PointOfInterest2;
import app.proto.TripUtils;
import app.map.util.CameraHelper;
import app.state.StateFlags;
import app.support.TripHelper;
import app.travel.model.LocationPickerMode;
import app.util.AppHelpers;
import viewmodel.LiveDataHolder;

import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.zentatec.ngx.SKCoordinate;

import result.ActivityResultLauncherHolder;

import map.poi2.RegionBounds;

// Mode 0 loads the place, 1 deletes it, any other opens the map to relocate it
public final class PlaceLoadTask extends BackgroundTask {
    public final int mode;
    public final AddPoiDialog fragment;

    public PlaceLoadTask(AddPoiDialog addPoiDialog, int i) {
        this.mode = i;
        this.fragment = addPoiDialog;
    }

    @Override
    public final Object runInBackground() {
        switch (mode) {
            case 0:
                AddPoiDialog addPoiDialog = this.fragment;
                // getIntOrDefault reads the place id from the ID_POI_KEY argument; the loaded
                // details may be null, which onResult handles by leaving the form unfilled.
                int intOrDefault = TripHelper.getIntOrDefault(addPoiDialog.getArguments(), "ID_POI_KEY");
                TripDatabase database = addPoiDialog.getDatabase();
                return PointOfInterest2.loadPoiDetails(intOrDefault, database);
            case 1:
                AddPoiDialog addPoiDialog2 = this.fragment;
                // Deletes the record first, then removes the picture and its thumbnail; the file
                // removal is skipped when fileExists reports the file absent.
                TripDatabase.deletePoi(addPoiDialog2.photoSource, addPoiDialog2.getDatabase());
                String filePath = addPoiDialog2.photoSource.picture;
                if (TripUtils.fileExists(addPoiDialog2.getContext(), filePath)) {
                    String filePath2 = addPoiDialog2.photoSource.picture;
                    TripUtils.deleteThumbnailPair(addPoiDialog2.getContext(), filePath2);
                }
                return null;
            default:
                // The box may be null, which onResult's default branch checks before using it to
                // fill in a missing position or zoom.
                return CameraHelper.queryCurrentBoundingBox(this.fragment.getDatabase());
        }
    }

    @Override
    public final void onResult(Object obj) {
        switch (mode) {
            case 0:
                PointOfInterest2 detaisOfPOI = (PointOfInterest2) obj;
                AddPoiDialog addPoiDialog = this.fragment;
                // Assigned before the null check, so a failed load also replaces any previously
                // loaded place with null.
                addPoiDialog.photoSource = detaisOfPOI;
                if (detaisOfPOI != null) {
                    addPoiDialog.binding.switchButton.setChecked(!detaisOfPOI.hidden);
                    String filePath = addPoiDialog.photoSource.picture;
                    if (TripUtils.fileExists(addPoiDialog.getContext(), filePath)) {
                        String photoUrl = addPoiDialog.photoSource.picture;
                        Context context = addPoiDialog.getContext();
                        Bitmap bitmap1 = null;
                        try {
                            String filePath2 = TripUtils.getFilePath(context, photoUrl);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first pass decodes only the bounds, so the image size is known
                            // without loading pixels; the sample size computed from those bounds
                            // with the value 70 lets the second pass load a reduced bitmap.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath2, options);
                            int calculateInSampleSize = TripUtils.calculateInSampleSize(options, 70);
                            BitmapFactory.Options options2 = new BitmapFactory.Options();
                            options2.inSampleSize = calculateInSampleSize;
                            bitmap1 = BitmapFactory.decodeFile(filePath2, options2);
                        } catch (Throwable e) {
                        }
                        // Any decode failure is swallowed and leaves bitmap1 null, and the
                        // runnable is still posted with that null bitmap.
                        addPoiDialog.getActivity().runOnUiThread(new ShowPhotoRunnable(addPoiDialog, bitmap1, 1));
                    }
                    ((AutoCompleteGooglePlaceEditText) addPoiDialog.binding.placeTextField).appendText(addPoiDialog.photoSource.name);
                    PointOfInterest2 point = addPoiDialog.photoSource;
                    // Latitude comes from the b field and longitude from a; SavePlaceTask writes
                    // them the same way, so this pairing must stay consistent.
                    addPoiDialog.latitude = point.b;
                    addPoiDialog.longitude = point.a;
                    ((EditTextFrameLayout) addPoiDialog.binding.firstEditField).replaceText(point.address);
                    ((EditTextFrameLayout) addPoiDialog.binding.fourthEditField).replaceText(addPoiDialog.photoSource.phone);
                    ((EditTextFrameLayout) addPoiDialog.binding.thirdEditField).replaceText(addPoiDialog.photoSource.homepage);
                    ((EditTextFrameLayout) addPoiDialog.binding.secondEditField).replaceText(addPoiDialog.photoSource.comments);
                    addPoiDialog.binding.firstButton.setVisibility(View.VISIBLE);
                    // The extra button is shown and wired to the dialog's shared click listener
                    // only after a place has loaded.
                    addPoiDialog.binding.firstButton.setOnClickListener(addPoiDialog.clickListener);
                    return;
                }
                return;
            case 1:
                AddPoiDialog addPoiDialog2 = this.fragment;
                // Skips the UI update when the fragment is no longer usable; the database delete
                // has already happened either way.
                if (!TripHelper.isFragmentUnavailable(addPoiDialog2)) {
                    int valueOf = addPoiDialog2.photoSource.localPoiId;
                    LiveDataHolder holder = TripHelper.getViewModelForActivity(GuideFragment.class, addPoiDialog2.getActivity());
                    // Publishes a state for the deleted place's local id, marked active and not
                    // pending, to the holder tied to GuideFragment, before the dialog closes.
                    StateFlags stateFlags = new StateFlags(valueOf);
                    stateFlags.active = true;
                    stateFlags.pending = false;
                    holder.setValue(stateFlags);
                    addPoiDialog2.dismiss();
                    return;
                }
                return;
            default:
                RegionBounds regionBounds = (RegionBounds) obj;
                AddPoiDialog addPoiDialog3 = this.fragment;
                if (!TripHelper.isFragmentUnavailable(addPoiDialog3)) {
                    // Fall back to the region's center and zoom when the place has no position yet
                    if (regionBounds != null && (addPoiDialog3.latitude == -500.0d || addPoiDialog3.longitude == -500.0d)) {
                        SKCoordinate centerPoint = regionBounds.centerPoint();
                        if (centerPoint != null) {
                            addPoiDialog3.latitude = centerPoint.b;
                            addPoiDialog3.longitude = centerPoint.a;
                        }
                    }
                    // Only a zoom below -1 is replaced: for example, -2 becomes the region's
                    // maxZoom, while -1 is kept and passed on unchanged.
                    if (regionBounds != null && addPoiDialog3.titleId < -1) {
                        addPoiDialog3.titleId = regionBounds.maxZoom;
                    }
                    double d = addPoiDialog3.latitude;
                    double d2 = addPoiDialog3.longitude;
                    int i = addPoiDialog3.titleId;
                    LocationPickerMode locationPickerMode = LocationPickerMode.MODIFY_A_PLACE;
                    ActivityResultLauncherHolder activityResultLauncherHolder = addPoiDialog3.resultLauncher;
                    // The picker opens in MODIFY_A_PLACE mode with the resolved position and zoom,
                    // and its result is delivered through the dialog's resultLauncher.
                    Bundle bundle = AppHelpers.buildMapArgs(d, d2, i, locationPickerMode);
                    Intent intent = new Intent(TripHelper.asFragmentActivity(addPoiDialog3), LocateMapActivity.class);
                    intent.putExtras(bundle);
                    TripHelper.launchIntentWithCallback(intent, activityResultLauncherHolder);
                    return;
                }
                return;
        }
    }
}
