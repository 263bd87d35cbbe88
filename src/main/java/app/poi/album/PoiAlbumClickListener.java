package app.poi.album;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.AlertDialogFragment;
import app.dialog.PhotoSourceDialog;
import app.map.util.CameraHelper;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import app.fensaria.ActivityActionTask;
import app.util3.AppUtils;
import ui.gallery.PictureItem;

import com.globus.avalon.guides.R;
import com.velbevik.view.poi.picture.PoiAlbumFragment;

public final class PoiAlbumClickListener implements View.OnClickListener {
    public final int mode;

    public final PoiAlbumFragment fragment;

    public PoiAlbumClickListener(PoiAlbumFragment poiAlbumFragment, int mode) {
        this.mode = mode;
        this.fragment = poiAlbumFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PoiAlbumFragment poiAlbumFragment = this.fragment;
                poiAlbumFragment.requireActivity().onBackPressed();
                return;
            case 1:
                TaskExecutor.runOnIoThread(new PoiAlbumLoader(this.fragment, 1));
                return;
            case 2:
                PoiAlbumFragment poiAlbumFragment2 = this.fragment;
                poiAlbumFragment2.getClass();
                // Nothing happens when checkFreeSpace returns false.
                if (AppUtils.checkFreeSpace(poiAlbumFragment2)) {
                    // If a camera is present, the user picks the source in PhotoSourceDialog;
                    // otherwise CameraHelper.launch receives the fragment's cameraLauncher.
                    if (TripUtils.hasCamera(poiAlbumFragment2.getContext())) {
                        PhotoSourceDialog.show5(false, poiAlbumFragment2.getChildFragmentManager());
                        return;
                    }
                    CameraHelper.launch(poiAlbumFragment2.cameraLauncher);
                }
                return;
            case 3:
                PoiAlbumFragment poiAlbumFragment3 = this.fragment;
                String string2 = poiAlbumFragment3.getString(R.string.Delete);
                String string3 = poiAlbumFragment3.getString(R.string.Are_you_sure_to_delete_this_picture);
                // The context is checked before use because the Cancel and OK texts are read from
                // it.
                Context contextOf = TripHelper.getContextOf(poiAlbumFragment3);
                if (contextOf != null) {
                    String string4 = contextOf.getString(R.string.Cancel);
                    String string5 = contextOf.getString(R.string.OK);
                    if (TripHelper.getContextOf(poiAlbumFragment3) != null) {
                        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(poiAlbumFragment3);
                        if (fragmentManager != null) {
                            // The prompt's string resource id is passed first, along with the
                            // title, the button texts and the message.
                            AlertDialogFragment.showAlertWithTitle(R.string.Are_you_sure_to_delete_this_picture, string2, string4, string5, string3, null, fragmentManager);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                PoiAlbumFragment poiAlbumFragment4 = this.fragment;
                // The current album item is cast to PictureItem, and its name is the file name
                // checked next.
                String name = ((PictureItem) poiAlbumFragment4.albumController.currentItem).name;
                if (app.proto.TripUtils.fileExists(poiAlbumFragment4.getContext(), name)) {
                    String name2 = ((PictureItem) poiAlbumFragment4.albumController.currentItem).name;
                    FragmentActivity activity = poiAlbumFragment4.getActivity();
                    // If the activity is unavailable or the name is blank, no task is started.
                    if (!TripHelper.isFragmentActivityUnavailable(activity) && !AppUtils.isBlank(name2)) {
                        TaskExecutor.runOnIoThread(new ActivityActionTask(activity, name2, 5));
                        return;
                    } else {
                        return;
                    }
                } else {
                    // When the file is missing, the No_Pictures text and the fragment are passed
                    // to d_2.W.
                    com.bumptech.glide.d_2.W(poiAlbumFragment4.getString(R.string.No_Pictures), poiAlbumFragment4);
                    return;
                }
        }
    }
}
