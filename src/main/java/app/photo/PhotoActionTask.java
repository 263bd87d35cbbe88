/*
 * Runs one of three actions chosen by mode: 0 shares the current picture, 1 downloads it, and any
 * other value shares a document item from a DocumentDialog. prepare captures the current picture
 * name into data for modes 0 and 1. execute does the file or network work with that name or item.
 * onResult turns the result into an activity launch, a download callback or a message. The second
 * constructor fixes mode 2 and stores the DocumentItem that the default branches cast data to.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.document.DocumentDialog;
import app.document.model.DocumentItem;
import app.network.ApiResponse;
import app.schedule2.WebUtils;
import app.util2.TripUtils;
import app.util3.AnalyticsLogger;
import app.util3.AppUtils;
import app.support.TripHelper;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import ui.gallery.PictureItem;

public final class PhotoActionTask extends app.location4.AppUtils {
    public final int mode;
    /**
     * Picture name for modes 0 and 1, set by prepare; the DocumentItem for the document mode.
     */
    public Object data;
    public final Fragment fragment;

    public PhotoActionTask(PhotoViewerFragment viewer, int mode) {
        this.mode = mode;
        this.fragment = viewer;
    }

    public PhotoActionTask(DocumentDialog dialog, DocumentItem item) {
        this.mode = 2;
        this.fragment = dialog;
        this.data = item;
    }

    @Override
    public final boolean onResult(Object result) {
        switch (this.mode) {
            case 0: {
                Intent intent = (Intent) result;
                PhotoViewerFragment viewer = (PhotoViewerFragment) this.fragment;
                if (!TripHelper.isFragmentUnavailable(viewer)) {
                    // The share is logged whenever the viewer is still available, before knowing
                    // whether an intent exists.
                    AnalyticsLogger.logShare(viewer.getContext(), -1, "picture");
                    // execute returns null when the picture is not downloaded yet.
                    if (intent == null) {
                        com.bumptech.glide.d_2.W(viewer.getString(R.string.No_Pictures), viewer.getActivity());
                    } else {
                        viewer.startActivity(intent);
                    }
                }
                return false;
            }
            case 1: {
                ApiResponse response = (ApiResponse) result;
                PhotoViewerFragment viewer = (PhotoViewerFragment) this.fragment;
                if (!TripHelper.isFragmentUnavailable(viewer)) {
                    if (ApiResponse.isNonNullSuccessWithData(response)) {
                        // Passes the response data as the first argument and the captured picture
                        // name as the second.
                        viewer.onDownloadComplete((String) response.data, (String) this.data, (WaitingButton) viewer.views.refreshWaitingButton);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        Context context = viewer.getContext();
                        // The message is the localized error text followed by the response data,
                        // with either part empty when the context or response is missing or the
                        // data is null.
                        com.bumptech.glide.d_2.f0(builder.append(context == null ? "" : context.getString(R.string.There_was_an_error_while_downloading_the_file___Please_try_again___If_it_continues_please_contact_mTrip_s_support_at_STRING, "help@company.example")).append(response != null ? AppUtils.nonNullOr((String) response.data, "") : "").toString(), viewer);
                    }
                }
                return false;
            }
            default: {
                Intent intent = (Intent) result;
                DocumentDialog document = (DocumentDialog) this.fragment;
                if (intent != null && !TripHelper.isFragmentUnavailable(document)) {
                    accessibility.AccessibilityActionArgs.launchIntent(intent, document.getActivity());
                }
                return false;
            }
        }
    }

    @Override
    public void prepare() {
        switch (this.mode) {
            case 0: {
                PhotoGestureHandler pager = ((PhotoViewerFragment) this.fragment).pager;
                // Falls back to an empty name when the pager is not built yet, so execute then
                // works with an empty name.
                this.data = pager != null ? ((PictureItem) pager.currentItem).name : "";
                return;
            }
            case 1: {
                PhotoGestureHandler pager = ((PhotoViewerFragment) this.fragment).pager;
                this.data = pager != null ? ((PictureItem) pager.currentItem).name : "";
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0: {
                PhotoViewerFragment viewer = (PhotoViewerFragment) this.fragment;
                return viewer.isPictureDownloaded((String) this.data) ? viewer.createShareIntent((String) this.data) : null;
            }
            case 1: {
                return ((PhotoViewerFragment) this.fragment).downloadPicture((String) this.data);
            }
            default: {
                DocumentItem item = (DocumentItem) this.data;
                // Example: a path of docs and an image file name of a.pdf give the file path
                // docs/a.pdf; the temp copy goes under docs/temp with the name taken from the URL.
                return TripUtils.createShareIntent(item.id, null, item.path + "/" + item.imageFileName, WebUtils.mimeType(item.url), item.path + "/temp/" + AppUtils.getFileNameFromUrl(item.url), item.isTripInfoDocument, ((DocumentDialog) this.fragment).getContext());
            }
        }
    }
}
