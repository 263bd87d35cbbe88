/*
 * Base for full-screen picture viewers: subclasses supply the pictures, deletion, download checks
 * and map placement, and this class builds the shared screen. onCreate reads the poi id and
 * starting selection from the arguments, and onCreateView inflates the binding. onViewCreated
 * builds the pager, wires the delete and share buttons to their tasks, attaches the listeners,
 * then observes the view model and schedules a refresh. Confirmation dialogs come back through
 * onPositiveBtnClick keyed by their message resource id, and onDestroy drops the pager, launcher
 * and binding.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.dialog.ObservableState;
import fragments.BaseFragment;
import app.database.DatabaseListener;
import app.image.ImageViewController;
import app.map.util.CameraHelper;
import app.network.ApiResponse;
import app.proto.TripUtils;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.trip.ui.FragmentObserver;
import app.ui.itinerary.ItineraryListDataSource;
import app.waiting.ui.WaitingDialog;
import app.widget.ImageLoader;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.journal.entry.dialog.album.picture.JournalAlbumFragment;

import result.ActivityResultLauncherHolder;

import geo.GeoCoordinate;

import zoom.FlingListener;

import journal.holder.InputDataBuilder;

import java.util.List;

import ui.gallery.PictureItem;

public abstract class PhotoViewerFragment extends BaseFragment implements FlingListener, DatabaseListener {

    public final ObservableState viewModel = new ObservableState(this, 4);

    public final FragmentObserver observer = new FragmentObserver(this, 12);
    /**
     * Null before onViewCreated and after onDestroy; fling handling checks for that.
     */
    public PhotoGestureHandler pager;
    public ActivityResultLauncherHolder launcherHolder;
    /**
     * -1 when there are no arguments, 0 when the arguments lack the key.
     */
    public int poiId;
    public MoreAlbumPictureFullSreenActivityBinding views;
    /**
     * Index the next setPictures call should select; -1 means keep the pager's current index.
     */
    public int selectedIndex;
    /**
     * Flipped on each tap by PhotoViewListener and reset to false in onViewCreated.
     */
    public boolean controlsHidden;

    public abstract boolean canDelete();

    public abstract boolean deletePicture(String pictureName);

    public abstract List getPictures();

    public abstract GeoCoordinate getPlaceInfo();

    /**
     * The default returns null, which PhotoActionTask's download mode handles as a failed
     * download.
     */
    public ApiResponse downloadPicture(String pictureName) {
        return null;
    }

    public boolean canShare() {
        // False for viewers that also implement ItineraryListDataSource, which hides the share
        // button.
        return !(this instanceof ItineraryListDataSource);
    }

    public void setPictures(List pictures) {
        PhotoGestureHandler pager = this.pager;
        int index = this.selectedIndex;
        // Example: after a deletion sets 3, the pager moves to index 3; a later call with -1 keeps
        // wherever the user swiped.
        if (index == -1) {
            index = pager.currentIndex;
        }
        pager.setPictures(index, pictures);
        this.selectedIndex = -1;
    }

    public void loadPhoto(PictureItem item) {
        ImageLoader.loadImageWithFlag(item.name, this instanceof JournalAlbumFragment, this.views.photoImageView);
    }

    public abstract void showOnMap(String pictureName, double latitude, double longitude);

    public abstract boolean isPictureDownloaded(String pictureName);

    /**
     * Journal album viewers share from the journal picture path, and others from the local file
     * when it exists; otherwise the intent only carries the send action and image type, with no
     * attached file.
     */
    public Intent createShareIntent(String pictureName) {
        Context context = getContext();
        if (this instanceof JournalAlbumFragment) {
            return accessibility.AccessibilityActionArgs.createFileShareIntent(context, GuidePaths.getInstance(context).getJournalPicPath(pictureName), null);
        }
        if (TripUtils.fileExists(context, pictureName)) {
            return accessibility.AccessibilityActionArgs.createFileShareIntent(context, TripUtils.getFilePath(context, pictureName), null);
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        return intent;
    }

    public void onDownloadComplete(String pictureName, String path, WaitingButton button) {
    }

    @Override
    public final void onFinished() {
        WaitingDialog.showDialogForType(56500, this);
    }

    public void hideEditButton() {
        // Called from every onViewCreated, so the caption edit button starts hidden unless a
        // subclass overrides this.
        this.views.editCaptionIV.setVisibility(View.GONE);
    }

    @Override
    public final void registerLaunchers() {
        super.registerLaunchers();
        // The listener handles the launcher's result by placing the current picture on the map at
        // the returned coordinates.
        this.launcherHolder = TripHelper.registerResultLauncher(new PhotoViewListener(this), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.poiId = args != null ? args.getInt("id_poi_key_of_br") : -1;
        this.selectedIndex = args != null ? args.getInt("current_selection", 0) : 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Throws when the layout lacks one of the views the viewer needs.
        this.views = MoreAlbumPictureFullSreenActivityBinding.inflate(inflater, parent, false);
        return this.views.rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.viewModel.liveData.removeObserver(this.observer);
        PhotoGestureHandler pager = this.pager;
        if (pager != null) {
            List pictures = pager.pictures;
            if (pictures != null) {
                pictures.clear();
            }
            pager.currentItem = null;
            this.pager = null;
        }
        TripHelper.cancelCallback(this.launcherHolder);
        this.launcherHolder = null;
        this.views = null;
    }

    @Override
    public final void onPositiveBtnClick(int messageResId, String message, Object extra) {
        super.onPositiveBtnClick(messageResId, message, extra);
        // Each confirmation dialog is recognized by its message resource id; the delete id matches
        // the dialog DeletePhotoTask.onRequest shows.
        if (messageResId == R.string.Save_this_picture_to_your_download_folder) {
            this.views.saveWaitingButton.startWaitingTask(true);
        } else if (messageResId == R.string.Are_you_sure_to_delete_this_picture) {
            this.views.deleteWaitingButton.startWaitingTask(true);
        } else if (messageResId == R.string.The_picture_s_location_is_outside_the_boundaries_of_the_map) {
            // Nothing opens when d_2.h returns false.
            boolean connected = com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this);
            if (!connected) {
                return;
            }
            try {
                // The message may carry "latitude;longitude" of the picture
                if (message != null) {
                    // Example: 45.5;-73.6 splits into two parts and opens a coordinates link; any
                    // other shape, or a null message, falls back to a route to getPlaceInfo's
                    // location, if any.
                    String[] coords = message.split(";");
                    if (coords.length == 2) {
                        CameraHelper.handleMapUrl(getActivity(), CameraHelper.buildCoordinatesUrl(coords[0], coords[1]));
                        return;
                    }
                }
                GeoCoordinate place = getPlaceInfo();
                if (place != null) {
                    CameraHelper.handleMapUrl(getActivity(), CameraHelper.buildRouteUrl(null, place.toLocation(), null));
                }
            } catch (Exception e) {
                // Failures to open the map are ignored
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The photo2 subclass runs without banners: they are hidden here, onTap leaves them alone
        // and no insets listener is set.
        boolean isPhoto2 = this instanceof app.photo2.PhotoViewerFragment;
        if (isPhoto2) {
            this.views.bannerTopGuidePhotoLL.setVisibility(View.GONE);
            this.views.bannerDownGuidePhotoLL.setVisibility(View.GONE);
        }
        ImageViewController.applyMaxSize(1.0f, 1.0f, this.views.photoImageView);
        this.views.photoImageView.setOnSingleFlingListener(this);
        this.views.photoImageView.setOnViewTapListener(new PhotoViewListener(this));
        this.views.photoImageView.setImageCallBack(new InputDataBuilder(this, 23));
        // A new view starts with controlsHidden false, so the first tap hides the banners.
        this.controlsHidden = false;
        MoreAlbumPictureFullSreenActivityBinding guidePaths = this.views;
        // The pager starts at the selection from the arguments, and its listener loads each
        // picture and updates the counter.
        this.pager = new PhotoGestureHandler(guidePaths.previousPictureRL, guidePaths.nextPictureRL, this.selectedIndex, new PhotoViewListener(this));
        hideEditButton();
        if (canDelete()) {
            this.views.deleteWaitingButton.setVisibility(View.VISIBLE);
            this.views.deleteWaitingButton.setWaitingTask(new DeletePhotoTask(this));
        } else {
            this.views.deleteWaitingButton.setVisibility(View.GONE);
        }
        if (canShare()) {
            this.views.shareWaitingButton.setVisibility(View.VISIBLE);
            this.views.shareWaitingButton.setWaitingTask(new PhotoActionTask(this, 0));
        } else {
            this.views.shareWaitingButton.setVisibility(View.GONE);
        }
        // The save and refresh buttons start hidden whatever canDelete and canShare return.
        this.views.saveWaitingButton.setVisibility(View.GONE);
        this.views.refreshWaitingButton.setVisibility(View.GONE);
        if (!isPhoto2) {
            ViewCompat.setOnApplyWindowInsetsListener(this.views.rootLayout, new PhotoViewListener(this));
        }
        ObservableState viewModel = this.viewModel;
        // The observer is tied to the view lifecycle and is also removed explicitly in onDestroy.
        viewModel.liveData.observe(getViewLifecycleOwner(), this.observer);
        viewModel.scheduleRefresh();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX) {
        // Mostly vertical gestures are not treated as swipes
        if (Math.abs(e1.getY() - e2.getY()) > 250.0f) {
            return false;
        }
        // Example: start x 500, end x 300, vertical drift 40 and velocity -900 moves to the next
        // picture; the mirrored swipe moves back. Every path returns false, so the fling is never
        // reported as consumed.
        if (e1.getX() - e2.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            PhotoGestureHandler pager = this.pager;
            if (pager != null) {
                pager.moveNext();
            }
            return false;
        }
        if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            PhotoGestureHandler pager = this.pager;
            if (pager != null) {
                pager.movePrevious();
            }
            return false;
        }
        if (e1.getY() - e2.getY() > 120.0f && Math.abs(velocityX) > 200.0f) {
            return false;
        }
        if (e2.getY() - e1.getY() > 120.0f && Math.abs(velocityX) > 200.0f) {
            return false;
        }
        return false;
    }

    @Override
    public final void onProgress(Integer value) {
        // Every progress value except -110 schedules a refresh.
        if (value.intValue() != -110) {
            this.viewModel.scheduleRefresh();
        }
    }
}
