/*
 * Shows a full-screen zoomable picture with previous and next areas and a back button. onCreate
 * reads blobData and the isFront flag from the arguments. onCreateView builds the binding after
 * checking that each required view exists. onViewCreated wires listeners, builds a
 * PictureNavigator over the two side areas and starts a BackgroundTask on the disk thread.
 * Horizontal flings reach onFling, which moves the navigator forward or back, and onDestroy
 * empties the navigator's pictures and detaches its listener.
 */
package com.velbevik.view.fragment.vcc.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import browser.BackgroundTask;
import ui.gallery.PictureNavigator;
import zoom.FlingListener;
import app.image.ImageViewController;
import app.login2.MultiActionClickListener;
import picture.PictureFullScreenBinding;
import weldara.WeldaRaPresenter;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.component.police.TextViewStyleBase;

import app.guide.sync.GuideSyncHelper;

import fragments.BaseFragment;

public final class WeldaRaFragment extends BaseFragment implements FlingListener {

    /**
     * Read from the "blobData" argument, with an empty string as the default; cleared in
     * onDestroy.
     */
    public String blobData;
    /**
     * Picks the integer given to PictureNavigator: 0 when true, 1 when false.
     */
    public boolean isFront;
    /**
     * Reset to false each time the view is created.
     */
    public boolean isBusy;
    /**
     * Built in onViewCreated and null before that, which is why onFling and onDestroy check it.
     */
    public PictureNavigator gestureHandler;

    public PictureFullScreenBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blobData = TripHelper.getStringOrDefault("blobData", "", getArguments());
        isFront = TripHelper.getBooleanOrFalse(getArguments(), "isFront");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_full_screen_fragment_layout, container, false);
        int resourceId;

        // Views are looked up in a fixed order, each lookup nested in the success of the one
        // before. The first missing view decides resourceId: with both nextPictureIV and
        // photoImageView absent, the error names nextPictureIV.
        SquareIconTextView backBtn = (SquareIconTextView) GuideSyncHelper.findViewByIdRecursive(view, R.id.backBtn);
        if (backBtn != null) {
            IconTextView nextPictureIV = (IconTextView) GuideSyncHelper.findViewByIdRecursive(view, R.id.nextPictureIV);
            if (nextPictureIV != null) {
                RelativeLayout nextPictureRL = (RelativeLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.nextPictureRL);
                if (nextPictureRL != null) {
                    ZoomableImageView photoImageView = (ZoomableImageView) GuideSyncHelper.findViewByIdRecursive(view, R.id.photoImageView);
                    if (photoImageView != null) {
                        ConstraintLayout pictureNavigationCL = (ConstraintLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.pictureNavigationCL);
                        if (pictureNavigationCL != null) {
                            IconTextView previousPictureIV = (IconTextView) GuideSyncHelper.findViewByIdRecursive(view, R.id.previousPictureIV);
                            if (previousPictureIV != null) {
                                RelativeLayout previousPictureRL = (RelativeLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.previousPictureRL);
                                if (previousPictureRL != null) {
                                    TextViewStyleBase titleNumberOfPhotos = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, R.id.titleNumberOfPhotos);
                                    if (titleNumberOfPhotos != null) {
                                        Guideline verticalGuideline = (Guideline) GuideSyncHelper.findViewByIdRecursive(view, R.id.vertical_guideline);
                                        if (verticalGuideline != null) {
                                            // nextPictureIV and vertical_guideline only have to
                                            // exist. The binding keeps the root, back button, both
                                            // side areas, image, navigation block and photo count
                                            // title.
                                            binding = new PictureFullScreenBinding(
                                                    (ConstraintLayout) view,
                                                    backBtn,
                                                    nextPictureRL,
                                                    photoImageView,
                                                    pictureNavigationCL,
                                                    previousPictureRL,
                                                    titleNumberOfPhotos,
                                                    8
                                            );
                                            return (ConstraintLayout) view;
                                        }
                                        resourceId = R.id.vertical_guideline;
                                    } else {
                                        resourceId = R.id.titleNumberOfPhotos;
                                    }
                                } else {
                                    resourceId = R.id.previousPictureRL;
                                }
                            } else {
                                resourceId = R.id.previousPictureIV;
                            }
                        } else {
                            resourceId = R.id.pictureNavigationCL;
                        }
                    } else {
                        resourceId = R.id.photoImageView;
                    }
                } else {
                    resourceId = R.id.nextPictureRL;
                }
            } else {
                resourceId = R.id.nextPictureIV;
            }
        } else {
            resourceId = R.id.backBtn;
        }
        // Reached only when a lookup failed; the message carries that view's resource name.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resourceId));
    }

    @Override
    public final void onDestroy() {
        // The pictures are cleared and the listener set to null before super.onDestroy; the null
        // check covers a navigator whose list was never set.
        PictureNavigator navigator = gestureHandler;
        if (navigator != null) {
            if (navigator.pictures != null) {
                navigator.pictures.clear();
            }
            navigator.listener = null;
        }
        binding = null;
        blobData = null;
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A separate WeldaRaPresenter is made for each of the margin setup, image taps and the
        // navigator, all bound to this fragment.
        BaseInAppActivity.setupSystemMargin((ConstraintLayout) binding.root, new WeldaRaPresenter(this));
        ((SquareIconTextView) binding.topIcon).setOnClickListener(new MultiActionClickListener(this, 17));
        isBusy = false;
        ImageViewController.applyMaxSize(1.0f, 1.0f, (ZoomableImageView) binding.imageView);
        ((ZoomableImageView) binding.imageView).setOnSingleFlingListener(this);
        ((ZoomableImageView) binding.imageView).setOnViewTapListener(new WeldaRaPresenter(this));
        gestureHandler = new PictureNavigator((RelativeLayout) binding.previousPictureLayout,
                (RelativeLayout) binding.nextPictureLayout, !isFront ? 1 : 0,
                new WeldaRaPresenter(this));
        TaskExecutor.runOnDiskThread(new BackgroundTask(this, 26));
        AnalyticsLogger.logActivityView(getContext(), "WeldaRa");
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX) {
        // A fling that travels more than 250 pixels vertically is ignored as not horizontal.
        if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > 250.0f) {
            return false;
        }
        PictureNavigator navigator;
        // Right-to-left swipe: starting at x 400 and ending at x 250 gives 150, which is more than
        // 120; with velocityX -300, the absolute value 300 is more than 200, so the navigator
        // moves next.
        if (motionEvent.getX() - motionEvent2.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            navigator = gestureHandler;
            if (navigator != null) {
                navigator.moveNext();
                return false;
            }
        }
        // A left-to-right swipe uses the same thresholds with the difference reversed and moves
        // previous; if gestureHandler is null, nothing moves.
        if (motionEvent2.getX() - motionEvent.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            navigator = gestureHandler;
            if (navigator != null) {
                navigator.movePrevious();
                return false;
            }
        }
        // Always returns false, whether or not a move happened.
        return false;
    }
}
