/*
 * Shows the pictures of one point of interest in a swipeable, zoomable viewer, with take, delete
 * and share buttons that can each be turned off. onCreate reads the POI id, the start index and
 * the feature flags from the arguments, and onCreateView builds the binding. onViewCreated then
 * wires the buttons, creates the PictureNavigator that tracks the current picture, and starts
 * loading by observing viewModel and scheduling an update for poiId. Fling gestures move the
 * navigator, while dialog answers and picker choices start background work; onFinished and
 * onProgress show and hide the WaitingButton's loading state around that work. onDestroy detaches
 * the observer, releases the helper and launchers, and clears its references.
 */
package com.velbevik.view.poi.picture;

import app.poi.album.PoiAlbumCallback;
import app.poi.album.PoiAlbumClickListener;
import app.poi.album.PoiAlbumLoader;
import app.guide.task.BackgroundTask2;
import app.map.util.CameraHelper;
import app.misc.AlbumHelper;
import app.misc.ConversationListBinding;
import app.database.DatabaseListener;
import app.dispatch5.MultiRoleHandler;
import events.EventBus;
import app.task.TaskExecutor;
import fragments.BaseFragment;
import ui.gallery.PictureItem;
import ui.gallery.PictureNavigator;
import zoom.FlingListener;
import result.ActivityResultLauncherHolder;
import app.trip.ui.FragmentObserver;
import app.dialog.ObservableState;
import app.dialog.SingleIntListener;
import app.support.TripHelper;
import app.util3.AnalyticsLogger2;
import util.AppUtils;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBindings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import java.util.List;

public class PoiAlbumFragment extends BaseFragment
        implements FlingListener, DatabaseListener, SingleIntListener {

    public ActivityResultLauncherHolder cameraLauncher;
    /**
     * Index of the picture to show first. It comes from the "current_selection" argument, is
     * clamped to at least 0 in onCreate, and is handed to PictureNavigator in onViewCreated.
     */
    public int currentSelection;
    /**
     * When false, hasDeletePicture, hasShareFeature and hasTakePicture each make onViewCreated
     * hide their button rather than attach a listener to it.
     */
    public boolean hasDeletePicture;
    public boolean hasShareFeature;
    public boolean hasSourcePicture;
    public boolean hasTakePicture;
    public int poiId;
    public ActivityResultLauncherHolder pickLauncher;
    public boolean isLoading = false;
    public AlbumHelper actionDialog;
    /**
     * Holds the picture list and the current item. It is null before onViewCreated and after
     * onDestroy, which is why getCurrentPosition and onFling check it before use.
     */
    public PictureNavigator albumController;
    public ConversationListBinding binding;
    /**
     * Drives loading: onViewCreated and onProgress call scheduleUpdate(poiId), and results arrive
     * through liveData at pictureObserver.
     */
    public final ObservableState viewModel = new ObservableState(this, 5);
    public boolean initialized = true;
    public final FragmentObserver pictureObserver = new FragmentObserver(this, 25);
    /**
     * Given to PictureNavigator in onViewCreated; it is not final because onDestroy sets it to
     * null.
     */
    public MultiRoleHandler pictureChangeListener = new MultiRoleHandler(this, 10);

    /** Closes the album (its dialog, or the screen), e.g. once its last picture was deleted. */
    public final void dismissAlbum() {
        dismissOrGoBack();
    }

    /**
     * Calls super first, then creates the action helper and both result launchers, each with its
     * own PoiAlbumCallback tagged 2, 3 or 4. onValueSelected and onPositiveBtnClick depend on
     * these existing, and onDestroy releases all three.
     */
    @Override
    public final void registerLaunchers() {
        super.registerLaunchers();
        this.actionDialog = new AlbumHelper(new PoiAlbumCallback(this, 2), this);
        this.pickLauncher = TripHelper.registerMediaLauncher(new PoiAlbumCallback(this, 3), this);
        this.cameraLauncher = TripHelper.registerDocumentLauncher(new PoiAlbumCallback(this, 4), this);
    }

    /**
     * Starts the WaitingButton's loading indicator; onProgress hides it again when the work
     * reports back.
     */
    @Override
    public final void onFinished() {
        ((WaitingButton) this.binding.waitingLayout).showLoading();
    }

    /**
     * A value of 0 opens the picker through cameraLauncher, 1 goes through actionDialog, and any
     * other value does nothing.
     */
    @Override
    public final void onValueSelected(int value) {
        if (value == 0) {
            CameraHelper.launchPhotoPicker(this.cameraLauncher);
        } else if (value == 1) {
            AlbumHelper.launchCamera(this.actionDialog, this);
        }
    }

    /**
     * Returns the current item's startOffset, or -1 in three cases: there is no navigator, it
     * holds fewer than one picture, or no item is current.
     */
    public final int getCurrentPosition() {
        if (this.albumController == null || AppUtils.sizeOrZero(this.albumController.pictures) < 1) {
            return -1;
        }
        PictureItem item = (PictureItem) this.albumController.currentItem;
        if (item == null) {
            return -1;
        }
        return item.startOffset;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // currentSelection stays 0 when there are no arguments; otherwise the "current_selection"
        // value is used, with 0 as its own fallback.
        int i = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            i = arguments.getInt("current_selection", 0);
        }
        this.currentSelection = i;
        this.poiId = TripHelper.getIntOrDefault(arguments, "ID_POI_KEY");
        this.hasShareFeature = TripHelper.getBooleanOrFalse(arguments, "HAS_SHARE_FEATURE");
        this.hasTakePicture = TripHelper.getBooleanOrFalse(arguments, "HAS_TAKE_PICTURE");
        this.hasSourcePicture = TripHelper.getBooleanOrFalse(arguments, "HAS_SOURCE_PICTURE");
        this.hasDeletePicture = TripHelper.getBooleanOrFalse(arguments, "HAS_DELETE_PICTURE");
        // A negative start index, for example -3 from the arguments, becomes 0, so the navigator
        // never receives a negative index.
        if (this.currentSelection < 0) {
            this.currentSelection = 0;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_poi_photo_activity_new, container, false);
        // Before each lookup, missingId is set to the id about to be searched, so if a view is
        // absent the exception at the end names exactly that view. On success, all thirteen found
        // views go into binding.
        int missingId = R.id.backBtn;
        SquareIconTextView backBtn = (SquareIconTextView) ViewBindings.findChildViewById(view, R.id.backBtn);
        if (backBtn != null) {
            missingId = R.id.bannerDownGuidePhotoLL;
            ConstraintLayout bannerDownLayout = (ConstraintLayout) ViewBindings.findChildViewById(view,
                    R.id.bannerDownGuidePhotoLL);
            if (bannerDownLayout != null) {
                missingId = R.id.bannerTopGuidePhotoLL;
                ConstraintLayout bannerTopLayout = (ConstraintLayout) ViewBindings.findChildViewById(view,
                        R.id.bannerTopGuidePhotoLL);
                if (bannerTopLayout != null) {
                    // The inflated root itself is cast and used as the binding's root layout.
                    ConstraintLayout rootLayout = (ConstraintLayout) view;
                    missingId = R.id.deleteIV;
                    SquareIconTextView deleteBtn = (SquareIconTextView) ViewBindings.findChildViewById(view,
                            R.id.deleteIV);
                    if (deleteBtn != null) {
                        missingId = R.id.infoIB;
                        SquareIconTextView infoBtn = (SquareIconTextView) ViewBindings.findChildViewById(view,
                                R.id.infoIB);
                        if (infoBtn != null) {
                            missingId = R.id.nextPictureIV;
                            // nextPictureIV, previousPictureIV and takePictureBtn are only checked
                            // for presence; their views are not stored in the binding.
                            if ((IconTextView) ViewBindings.findChildViewById(view, R.id.nextPictureIV) != null) {
                                missingId = R.id.nextPictureRL;
                                RelativeLayout nextPictureLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                        R.id.nextPictureRL);
                                if (nextPictureLayout != null) {
                                    missingId = R.id.photoImageView;
                                    ZoomableImageView photoImageView = (ZoomableImageView) ViewBindings.findChildViewById(view,
                                            R.id.photoImageView);
                                    if (photoImageView != null) {
                                        missingId = R.id.pictureNavigationCL;
                                        ConstraintLayout pictureNavigationLayout = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                R.id.pictureNavigationCL);
                                        if (pictureNavigationLayout != null) {
                                            missingId = R.id.previousPictureIV;
                                            if ((IconTextView) ViewBindings.findChildViewById(view,
                                                    R.id.previousPictureIV) != null) {
                                                missingId = R.id.previousPictureRL;
                                                RelativeLayout previousPictureLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                                        R.id.previousPictureRL);
                                                if (previousPictureLayout != null) {
                                                    missingId = R.id.shareIV;
                                                    SquareIconTextView shareBtn = (SquareIconTextView) ViewBindings.findChildViewById(view,
                                                            R.id.shareIV);
                                                    if (shareBtn != null) {
                                                        missingId = R.id.takePictureBtn;
                                                        if ((SquareIconTextView) ViewBindings.findChildViewById(view,
                                                                R.id.takePictureBtn) != null) {
                                                            missingId = R.id.takePictureWaitingButton;
                                                            WaitingButton takePictureButton = (WaitingButton) ViewBindings.findChildViewById(view,
                                                                    R.id.takePictureWaitingButton);
                                                            if (takePictureButton != null) {
                                                                missingId = R.id.titleNumberOfPhotos;
                                                                TextViewStyleBase titleNumberOfPhotos = (TextViewStyleBase) ViewBindings.findChildViewById(view,
                                                                        R.id.titleNumberOfPhotos);
                                                                if (titleNumberOfPhotos != null) {
                                                                    this.binding = new ConversationListBinding(rootLayout, backBtn,
                                                                            bannerDownLayout, bannerTopLayout, deleteBtn, infoBtn,
                                                                            nextPictureLayout, photoImageView, pictureNavigationLayout,
                                                                            previousPictureLayout, shareBtn, takePictureButton,
                                                                            titleNumberOfPhotos);
                                                                    return rootLayout;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. missingId still holds that view's id; for example, it
        // is R.id.shareIV if shareIV was the first view missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Window insets go to PoiAlbumCallback tag 0, and each click listener below carries its
        // own PoiAlbumClickListener tag from 0 to 4.
        ViewCompat.setOnApplyWindowInsetsListener(this.binding.rootLayout, new PoiAlbumCallback(this, 0));
        ((SquareIconTextView) this.binding.goToBottomButton).setOnClickListener(new PoiAlbumClickListener(this, 0));
        ((SquareIconTextView) this.binding.recyclerList).setVisibility(View.GONE);
        ((SquareIconTextView) this.binding.recyclerList).setOnClickListener(new PoiAlbumClickListener(this, 1));
        this.isLoading = false;
        if (this.hasTakePicture) {
            ((WaitingButton) this.binding.waitingLayout).setOnClickListener(new PoiAlbumClickListener(this, 2));
        } else {
            ((WaitingButton) this.binding.waitingLayout).setVisibility(View.GONE);
        }
        // Built from two RelativeLayouts of the binding, starting at currentSelection and
        // reporting through pictureChangeListener. onFling and getCurrentPosition rely on it from
        // here until onDestroy.
        this.albumController = new PictureNavigator((RelativeLayout) this.binding.topBarLayout,
                (RelativeLayout) this.binding.sendLayout, this.currentSelection, this.pictureChangeListener);
        if (this.hasDeletePicture) {
            ((SquareIconTextView) this.binding.goToBottomParentLayout).setOnClickListener(new PoiAlbumClickListener(this, 3));
        } else {
            ((SquareIconTextView) this.binding.goToBottomParentLayout).setVisibility(View.GONE);
        }
        if (this.hasShareFeature) {
            ((SquareIconTextView) this.binding.sendButton).setVisibility(View.VISIBLE);
            ((SquareIconTextView) this.binding.sendButton).setOnClickListener(new PoiAlbumClickListener(this, 4));
        } else {
            ((SquareIconTextView) this.binding.sendButton).setVisibility(View.GONE);
        }

        ((ZoomableImageView) this.binding.messageInput).setOnSingleFlingListener(this);
        ((ZoomableImageView) this.binding.messageInput).setOnViewTapListener(new PoiAlbumCallback(this, 1));
        // The observer is registered with the view lifecycle owner before the update is scheduled,
        // so the update's result is delivered to pictureObserver while this view exists.
        this.viewModel.liveData.observe(getViewLifecycleOwner(), this.pictureObserver);
        this.viewModel.scheduleUpdate(this.poiId);
        AnalyticsLogger2.logActivityView(getContext(), "Poi-Photo");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After pictureObserver is removed, the navigator's list and current item are cleared and
        // the navigator is dropped, so getCurrentPosition returns -1 if it is called afterwards.
        this.viewModel.liveData.removeObserver(this.pictureObserver);
        if (this.albumController != null) {
            List pictures = this.albumController.pictures;
            if (pictures != null) {
                pictures.clear();
            }
            this.albumController.currentItem = null;
            this.albumController = null;
        }
        // The helper is released and both launchers are unregistered before their fields are
        // nulled. After this point, onValueSelected and onPositiveBtnClick have nothing to launch
        // with.
        AlbumHelper.release(this.actionDialog);
        this.actionDialog = null;
        TripHelper.unregisterLauncher(this.pickLauncher);
        this.pickLauncher = null;
        TripHelper.unregisterLauncher(this.cameraLauncher);
        this.cameraLauncher = null;
        this.pictureChangeListener = null;
        this.binding = null;
    }

    // Horizontal swipes switch between pictures; mostly vertical ones are ignored.
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX) {
        // A vertical travel over 250 px rules out any picture change. Otherwise, a horizontal
        // travel over 120 px at speed |velocityX| over 200 switches pictures.
        if (Math.abs(e1.getY() - e2.getY()) > 250.0f) {
            return false;
        }
        // For example, e1.x 400 to e2.x 250 is 150 px leftwards; at velocityX -300 this calls
        // moveNext, and the mirror case calls movePrevious. Every path returns false, whether or
        // not the picture changed.
        if (e1.getX() - e2.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            if (this.albumController != null) {
                this.albumController.moveNext();
                return false;
            }
        } else if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            if (this.albumController != null) {
                this.albumController.movePrevious();
                return false;
            }
        } else if ((!(e1.getY() - e2.getY() > 120.0f) || !(Math.abs(velocityX) > 200.0f))
                && e2.getY() - e1.getY() > 120.0f) {
            Math.abs(velocityX);
        }
        return false;
    }

    @Override
    public final void onPositiveBtnClick(int buttonId, String tag, Object data) {
        super.onPositiveBtnClick(buttonId, tag, data);
        // AlbumHelper gets the first chance at the answer. Only when it returns false does this
        // method check its own two dialogs.
        if (!AlbumHelper.onPositiveClick(buttonId, this.actionDialog, this)) {
            if (buttonId == R.string.Are_you_sure_to_delete_this_picture) {
                // The current count and the current picture's name are captured before the delete
                // is handed to BackgroundTask2 on the IO thread. This relies on albumController
                // and its currentItem being set.
                int previousSize = AppUtils.sizeOrZero(this.albumController.pictures);
                String currentName = ((PictureItem) this.albumController.currentItem).name;
                TaskExecutor.runOnIoThread(new BackgroundTask2(this, currentName, previousSize, 7));
                return;
            }
            if (buttonId == R.string.The_picture_s_location_is_outside_the_boundaries_of_the_map
                    && com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
                if (tag != null) {
                    // tag carries two fields separated by ';'. For example, "12.5;41.9" gives
                    // coords[0] "12.5" and coords[1] "41.9" for buildCoordinatesUrl. A null tag or
                    // any other field count falls through to PoiAlbumLoader on the IO thread.
                    String[] coords = tag.split(";");
                    if (coords != null && coords.length == 2) {
                        CameraHelper.handleMapUrl(getActivity(), CameraHelper.buildCoordinatesUrl(coords[0], coords[1]));
                        return;
                    }
                }
                TaskExecutor.runOnIoThread(new PoiAlbumLoader(this, 0));
            }
        }
    }

    @Override
    public final void onProgress(Integer integer) {
        // A value of -110 skips the reload and event 826. Any other value reschedules loading for
        // poiId and posts event 826 with the activity. The loading indicator started in onFinished
        // is hidden in both cases.
        if (integer.intValue() != -110) {
            Integer poiId = this.poiId;
            this.viewModel.scheduleUpdate(poiId);
            EventBus.post(826, getActivity());
        }
        ((WaitingButton) this.binding.waitingLayout).hideLoading();
    }
}
