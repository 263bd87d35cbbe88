/*
 * Serves the picture album screen as three callbacks on one object: activity results, a tap on the
 * picture, and window insets. Only onResult depends on the mode. A new photo or a picked image is
 * handed to ActivityTask on the disk thread together with the POI id from the fragment's
 * arguments. A location result rewrites the coordinates of the record at the current position. A
 * tap toggles the header and the add button, and inset handling pads both clear of the system
 * bars.
 */
package app.poi.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.poi2.PictureRecord;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.fensaria.ActivityTask;
import app.util3.AppUtils;

import com.velbevik.view.poi.picture.PoiAlbumFragment;

import zoom.ResultCallback;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import result.ActivityResultParcel;
import result.Callback2;

public final class PoiAlbumCallback implements OnApplyWindowInsetsListener, ResultCallback, Callback2 {
    /**
     * In onResult, mode 2 handles a camera result, mode 3 a location pick, and any other mode a
     * picked Uri.
     */
    public final int mode;

    public final PoiAlbumFragment fragment;

    public PoiAlbumCallback(PoiAlbumFragment poiAlbumFragment, int mode) {
        this.mode = mode;
        this.fragment = poiAlbumFragment;
    }

    @Override
    public final void onResult(Object object) {
        switch (this.mode) {
            case 2:
                // -1 is Activity.RESULT_OK, so a cancelled result does nothing.
                if (((ActivityResultParcel) object).resultCode == -1) {
                    PoiAlbumFragment poiAlbumFragment = this.fragment;
                    // The result carries no image, so the Uri is fetched again from
                    // AppUtils.getImageUri.
                    Uri imageUri = AppUtils.getImageUri(poiAlbumFragment.getContext());
                    Bundle arguments = poiAlbumFragment.getArguments();
                    // -1 is used when the fragment has no arguments or no ID_POI_KEY.
                    int poiId = arguments != null ? arguments.getInt("ID_POI_KEY", -1) : -1;
                    Context context = poiAlbumFragment.getContext();
                    TaskExecutor.runOnDiskThread(new ActivityTask(poiAlbumFragment, context, imageUri, 83, poiId));
                    return;
                }
                return;
            case 3:
                ActivityResultParcel activityResultParcel = (ActivityResultParcel) object;
                if (activityResultParcel.resultCode == -1) {
                    Intent intent = activityResultParcel.data;
                    if (intent != null) {
                        Bundle bundleExtra = intent.getBundleExtra("LOCATION_BUNDLE_KEY");
                        if (bundleExtra != null) {
                            // A missing key reads as 0.0, per Bundle.getDouble.
                            double d = bundleExtra.getDouble("center_latitude_key");
                            double d2 = bundleExtra.getDouble("center_longitude_key");
                            PoiAlbumFragment poiAlbumFragment2 = this.fragment;
                            // Loads the record at the album's current position, so the update
                            // lands on whichever picture is shown when the result arrives.
                            PictureRecord pictureByIndex = PictureRecord.loadPicture(null, poiAlbumFragment2.getCurrentPosition(), true, poiAlbumFragment2.getDatabase());
                            if (pictureByIndex != null) {
                                // Latitude goes into b and longitude into a, and insertPicture
                                // then writes the record back with false.
                                pictureByIndex.b = d;
                                pictureByIndex.a = d2;
                                PictureRecord.insertPicture(pictureByIndex, false, poiAlbumFragment2.getDatabase());
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Same path as mode 2, except the Uri comes from the result itself.
                Uri uri = (Uri) object;
                PoiAlbumFragment poiAlbumFragment3 = this.fragment;
                Bundle arguments2 = poiAlbumFragment3.getArguments();
                int poiId2 = arguments2 != null ? arguments2.getInt("ID_POI_KEY", -1) : -1;
                Context context2 = poiAlbumFragment3.getContext();
                TaskExecutor.runOnDiskThread(new ActivityTask(poiAlbumFragment3, context2, uri, 83, poiId2));
                return;
        }
    }

    @Override
    public void onTap() {
        PoiAlbumFragment poiAlbumFragment = this.fragment;
        boolean z = poiAlbumFragment.isLoading;
        // The flag flips before the view check, so it still toggles when the view is gone and the
        // bars are left untouched.
        poiAlbumFragment.isLoading = !z;
        if (poiAlbumFragment.getView() == null || TripHelper.isFragmentUnavailable(poiAlbumFragment)) {
            return;
        }
        // The old value decides the outcome: if it was false, both bars become GONE (8); otherwise
        // they become VISIBLE (0).
        if (!z) {
            ((ConstraintLayout) poiAlbumFragment.binding.headerBinding).setVisibility(8);
            ((ConstraintLayout) poiAlbumFragment.binding.addButton).setVisibility(8);
        } else {
            ((ConstraintLayout) poiAlbumFragment.binding.headerBinding).setVisibility(0);
            ((ConstraintLayout) poiAlbumFragment.binding.addButton).setVisibility(0);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        PoiAlbumFragment poiAlbumFragment = this.fragment;
        // Pad the top bar by the top inset and the bottom bar by the bottom inset
        WindowInsetsCompat impl = windowInsetsCompat;
        ((ConstraintLayout) poiAlbumFragment.binding.headerBinding).setPadding(0, impl.getInsets(647).top, 0, 0);
        ((ConstraintLayout) poiAlbumFragment.binding.addButton).setPadding(0, 0, 0, impl.getInsets(2).bottom);
        // Returning CONSUMED stops the insets from reaching child views.
        return WindowInsetsCompat.CONSUMED;
    }
}
