/*
 * Deletes the picture a PhotoViewerFragment is showing and repositions the viewer afterwards.
 * onRequest shows a confirmation dialog whose message id the viewer's onPositiveBtnClick matches
 * to restart the delete button's task. execute records the picture count and the index to show
 * next, then asks the viewer to delete. onResult reads those two recorded fields, so it depends on
 * execute having run for the same deletion.
 */
package app.photo;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.AlertDialogFragment;
import data.live.GatedMutableLiveData;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.viewmodel11.ListViewModel;
import app.viewmodel11.ProgressEvent;
import app.viewmodel11.ViewModelFactory;

import com.globus.avalon.guides.R;

import ui.gallery.PictureItem;

public final class DeletePhotoTask extends app.location4.AppUtils {
    public final PhotoViewerFragment fragment;
    /**
     * Index to select after deletion and the count before it, both written by execute and read by
     * onResult.
     */
    public int nextIndex;
    public int pictureCount;

    public DeletePhotoTask(PhotoViewerFragment viewer) {
        this.fragment = viewer;
    }

    @Override
    public final boolean onResult(Object value) {
        Boolean deleted = (Boolean) value;
        PhotoViewerFragment viewer = fragment;
        if (!TripHelper.isFragmentUnavailable(viewer) && deleted != null) {
            // A false result returns at once, so no event is posted and the selection is
            // untouched.
            if (!deleted.booleanValue()) {
                com.bumptech.glide.d_2.V(R.string.The_picture_can_t_be_deleted__Please_try_later, viewer.getActivity());
                return false;
            }
            GatedMutableLiveData liveData = ((ListViewModel) ((ViewModelFactory) TripHelper.getViewModelForActivity(ViewModelFactory.class, viewer.getActivity())).getLiveData(false));
            ProgressEvent event = new ProgressEvent();
            app.dispatch3.AppUtils.currentEpochSeconds();
            // Posts a new progress event to the list model obtained through the activity, not to
            // the viewer's own state.
            liveData.postValue(event);
            // With one picture before deletion nothing remains to show, so the viewer is dismissed
            // instead of refreshed.
            if (this.pictureCount == 1) {
                viewer.dismissOrGoBack();
                return false;
            }
            if (viewer.pager != null) {
                // setPictures uses this index once in place of the pager's position and then
                // resets it to -1.
                viewer.selectedIndex = this.nextIndex;
                viewer.viewModel.scheduleRefresh();
            }
        }
        return false;
    }

    @Override
    public final boolean onRequest() {
        Fragment fragment = this.fragment;
        String title = fragment.getString(R.string.Delete);
        String message = fragment.getString(R.string.Are_you_sure_to_delete_this_picture);
        Context context = TripHelper.getContextOf(fragment);
        if (context != null) {
            String cancel = context.getString(R.string.Cancel);
            String ok = context.getString(R.string.OK);
            if (TripHelper.getContextOf(fragment) != null) {
                FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(fragment);
                if (fragmentManager != null) {
                    AlertDialogFragment.showAlertWithTitle(R.string.Are_you_sure_to_delete_this_picture, title, cancel, ok, message, null, fragmentManager);
                }
            }
        }
        return false;
    }

    @Override
    public final Object execute() {
        PhotoViewerFragment viewer = fragment;
        PhotoGestureHandler pager = viewer.pager;
        int currentIndex = pager.currentIndex;
        int size = AppUtils.sizeOrZero(pager.pictures);
        this.pictureCount = size;
        int lastIndex = size - 1;
        // Picture to select once the current one is gone
        if (currentIndex == lastIndex && size > 1) {
            this.nextIndex = currentIndex - 1;
        } else {
            this.nextIndex = Math.min(currentIndex, lastIndex);
        }
        return viewer.deletePicture(((PictureItem) viewer.pager.currentItem).name);
    }
}
