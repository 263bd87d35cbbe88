/*
 * Wraps the inflated full-screen picture layout and holds a typed reference to the root and to
 * each of its thirteen child views. inflate builds the view tree without attaching it, adds it to
 * the parent when asked, and hands the layout root to bind. bind looks up every child by id and
 * builds the binding only when all are found. Otherwise it throws, naming the first missing id.
 */
package app.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

/**
 * View binding of more_album_picture_full_sreen_activity, the full-screen picture viewer.
 */
public final class MoreAlbumPictureFullSreenActivityBinding implements ViewBinding {

    /**
     * The layout root, cast from the view handed to bind; getRoot returns it.
     */
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout bannerDownGuidePhotoLL;
    public final ConstraintLayout bannerTopGuidePhotoLL;
    public final SquareIconTextView deleteIV;
    public final WaitingButton deleteWaitingButton;
    public final SquareIconTextView editCaptionIV;
    public final RelativeLayout nextPictureRL;
    public final ZoomableImageView photoImageView;
    public final ConstraintLayout pictureNavigationCL;
    public final RelativeLayout previousPictureRL;
    public final WaitingButton refreshWaitingButton;
    public final WaitingButton saveWaitingButton;
    public final WaitingButton shareWaitingButton;
    public final TextViewStyleBase titleNumberOfPhotos;

    /**
     * Private: instances come only from bind, which has already checked that every child argument
     * is non-null.
     */
    private MoreAlbumPictureFullSreenActivityBinding(ConstraintLayout rootLayout, ConstraintLayout bannerDownGuidePhotoLL,
            ConstraintLayout bannerTopGuidePhotoLL, SquareIconTextView deleteIV, WaitingButton deleteWaitingButton,
            SquareIconTextView editCaptionIV, RelativeLayout nextPictureRL, ZoomableImageView photoImageView,
            ConstraintLayout pictureNavigationCL, RelativeLayout previousPictureRL, WaitingButton refreshWaitingButton,
            WaitingButton saveWaitingButton, WaitingButton shareWaitingButton, TextViewStyleBase titleNumberOfPhotos) {
        // The fields are final and set once here, so a binding never changes which views it points
        // to.
        this.rootLayout = rootLayout;
        this.bannerDownGuidePhotoLL = bannerDownGuidePhotoLL;
        this.bannerTopGuidePhotoLL = bannerTopGuidePhotoLL;
        this.deleteIV = deleteIV;
        this.deleteWaitingButton = deleteWaitingButton;
        this.editCaptionIV = editCaptionIV;
        this.nextPictureRL = nextPictureRL;
        this.photoImageView = photoImageView;
        this.pictureNavigationCL = pictureNavigationCL;
        this.previousPictureRL = previousPictureRL;
        this.refreshWaitingButton = refreshWaitingButton;
        this.saveWaitingButton = saveWaitingButton;
        this.shareWaitingButton = shareWaitingButton;
        this.titleNumberOfPhotos = titleNumberOfPhotos;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * parent may be null only when attachToParent is false, since attaching calls parent.addView.
     */
    public static MoreAlbumPictureFullSreenActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false lets the layout take layout params from the parent, while the returned
        // view stays the layout root itself, which bind needs; passing true would return the
        // parent instead.
        View root = inflater.inflate(R.layout.more_album_picture_full_sreen_activity, parent, false);
        if (attachToParent) {
            // The view is added by hand after inflation so that bind still receives the layout
            // root rather than the parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the layout's ConstraintLayout root; any other view type fails the cast at
     * the end even when all children are found.
     */
    public static MoreAlbumPictureFullSreenActivityBinding bind(View rootView) {
        // id always holds the id of the lookup in progress, so when a check fails and control
        // falls out of the nesting, it names the missing view.
        int id = R.id.bannerDownGuidePhotoLL;
        // Each lookup searches the descendants of rootView and is nested inside the previous null
        // check, so the first missing view ends the search.
        ConstraintLayout bannerDownGuidePhotoLL = ViewBindings.findChildViewById(rootView, id);
        // The lookups run in alphabetical order of id names; that order only decides which view
        // gets reported when several are absent.
        if (bannerDownGuidePhotoLL != null) {
            id = R.id.bannerTopGuidePhotoLL;
            ConstraintLayout bannerTopGuidePhotoLL = ViewBindings.findChildViewById(rootView, id);
            if (bannerTopGuidePhotoLL != null) {
                id = R.id.deleteIV;
                SquareIconTextView deleteIV = ViewBindings.findChildViewById(rootView, id);
                if (deleteIV != null) {
                    id = R.id.deleteWaitingButton;
                    WaitingButton deleteWaitingButton = ViewBindings.findChildViewById(rootView, id);
                    if (deleteWaitingButton != null) {
                        id = R.id.editCaptionIV;
                        SquareIconTextView editCaptionIV = ViewBindings.findChildViewById(rootView, id);
                        if (editCaptionIV != null) {
                            id = R.id.nextPictureRL;
                            RelativeLayout nextPictureRL = ViewBindings.findChildViewById(rootView, id);
                            if (nextPictureRL != null) {
                                id = R.id.photoImageView;
                                ZoomableImageView photoImageView = ViewBindings.findChildViewById(rootView, id);
                                if (photoImageView != null) {
                                    id = R.id.pictureNavigationCL;
                                    ConstraintLayout pictureNavigationCL = ViewBindings.findChildViewById(rootView, id);
                                    if (pictureNavigationCL != null) {
                                        id = R.id.previousPictureRL;
                                        RelativeLayout previousPictureRL = ViewBindings.findChildViewById(rootView, id);
                                        if (previousPictureRL != null) {
                                            id = R.id.refreshWaitingButton;
                                            WaitingButton refreshWaitingButton = ViewBindings.findChildViewById(rootView, id);
                                            if (refreshWaitingButton != null) {
                                                id = R.id.saveWaitingButton;
                                                WaitingButton saveWaitingButton = ViewBindings.findChildViewById(rootView, id);
                                                if (saveWaitingButton != null) {
                                                    id = R.id.shareWaitingButton;
                                                    WaitingButton shareWaitingButton = ViewBindings.findChildViewById(rootView, id);
                                                    if (shareWaitingButton != null) {
                                                        id = R.id.titleNumberOfPhotos;
                                                        TextViewStyleBase titleNumberOfPhotos = ViewBindings.findChildViewById(rootView, id);
                                                        if (titleNumberOfPhotos != null) {
                                                            // Reached only when all thirteen lookups returned a
                                                            // view.
                                                            return new MoreAlbumPictureFullSreenActivityBinding((ConstraintLayout) rootView,
                                                                    bannerDownGuidePhotoLL, bannerTopGuidePhotoLL, deleteIV, deleteWaitingButton,
                                                                    editCaptionIV, nextPictureRL, photoImageView, pictureNavigationCL,
                                                                    previousPictureRL, refreshWaitingButton, saveWaitingButton,
                                                                    shareWaitingButton, titleNumberOfPhotos);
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
        // Example: if deleteIV is absent, id still equals R.id.deleteIV here, and getResourceName
        // turns it into the full package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The message names the missing view, so a layout that drops or renames a required id
        // fails here at bind time rather than at a later field access.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
