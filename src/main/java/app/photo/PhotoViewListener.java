/*
 * Serves a PhotoViewerFragment as its activity-result, tap, picture-change and window-insets
 * callback, each acting directly on the viewer's fields and bound views. The viewer creates a
 * separate instance for each role, and the class holds no state beyond the viewer reference.
 */
package app.photo;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import browser.BackgroundTask;
import app.task.TaskExecutor;
import app.util3.AppUtils;

import com.velbevik.view.component.police.TextViewStyleBase;

import result.ActivityResultParcel;
import result.Callback2;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import zoom.ResultCallback;

import ui.gallery.PictureItem;
import ui.gallery.PictureListener;

public final class PhotoViewListener implements ResultCallback, PictureListener, Callback2, OnApplyWindowInsetsListener {

    public final PhotoViewerFragment fragment;

    public PhotoViewListener(PhotoViewerFragment viewer) {
        this.fragment = viewer;
    }

    @Override
    public void onResult(Object value) {
        ActivityResultParcel result = (ActivityResultParcel) value;
        // -1 is Activity.RESULT_OK; cancelled results and results without the location bundle are
        // ignored.
        if (result.resultCode == -1) {
            Intent data = result.data;
            if (data != null) {
                BaseBundle bundle = data.getBundleExtra("LOCATION_BUNDLE_KEY");
                if (bundle != null) {
                    // A missing key reads as 0.0.
                    double lat = bundle.getDouble("center_latitude_key");
                    double lng = bundle.getDouble("center_longitude_key");
                    PhotoViewerFragment viewer = fragment;
                    viewer.showOnMap(((PictureItem) viewer.pager.currentItem).name, lat, lng);
                }
            }
        }
    }

    @Override
    public void onTap() {
        PhotoViewerFragment viewer = fragment;
        boolean wasHidden = viewer.controlsHidden;
        // The flag flips for every viewer, but only viewers other than the photo2 subclass show or
        // hide the banners; tapping while they are hidden shows them again.
        viewer.controlsHidden = !wasHidden;
        if (!(viewer instanceof app.photo2.PhotoViewerFragment)) {
            MoreAlbumPictureFullSreenActivityBinding views = viewer.views;
            if (views != null) {
                ConstraintLayout top = (ConstraintLayout) views.bannerTopGuidePhotoLL;
                if (wasHidden) {
                    top.setVisibility(View.VISIBLE);
                    ((ConstraintLayout) viewer.views.bannerDownGuidePhotoLL).setVisibility(View.VISIBLE);
                } else {
                    top.setVisibility(View.GONE);
                    ((ConstraintLayout) viewer.views.bannerDownGuidePhotoLL).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPictureChanged(PictureItem item) {
        if (item == null) {
            return;
        }
        PhotoViewerFragment viewer = fragment;
        viewer.loadPhoto(item);
        int total = AppUtils.sizeOrZero(viewer.pager.pictures);
        // Example: with 3 pictures and index 1 the counter reads 2/3; a single picture, or an
        // index past the list's end, hides the navigation bar instead.
        int position = viewer.pager.currentIndex + 1;
        if (total <= 1 || position > total) {
            ((ConstraintLayout) viewer.views.pictureNavigationCL).setVisibility(View.GONE);
        } else {
            ((ConstraintLayout) viewer.views.pictureNavigationCL).setVisibility(View.VISIBLE);
            ((TextViewStyleBase) viewer.views.titleNumberOfPhotos).setText(AppUtils.formatLocalized(viewer.getContext(), "%d/%d", Integer.valueOf(position), Integer.valueOf(total)));
        }
        // Runs after every non-null picture change, whether or not the navigation bar is shown.
        TaskExecutor.runOnDiskThread(new BackgroundTask(viewer, 5));
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        PhotoViewerFragment viewer = fragment;
        View top = (ConstraintLayout) viewer.views.bannerTopGuidePhotoLL;
        // Keeps the top and bottom banners clear of the system bars (647: system bars, cutout and
        // overlays; 2: navigation bars)
        top.setPadding(0, insets.getInsets(647).top, 0, 0);
        ((ConstraintLayout) viewer.views.bannerDownGuidePhotoLL).setPadding(0, 0, 0, insets.getInsets(2).bottom);
        // Returning CONSUMED keeps the root's child views from applying the same insets again.
        return WindowInsetsCompat.CONSUMED;
    }
}
