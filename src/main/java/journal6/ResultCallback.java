/*
 * Receives results from NoteEditDialog's two launchers and queues an image Uri for the dialog on
 * the disk thread. actionType 0 handles the result parcel from the AlbumHelper launcher, and any
 * other value handles a Uri delivered directly.
 */
package journal6;

import android.content.Context;
import android.net.Uri;

import result.ActivityResultParcel;
import result.Callback2;

import app.prefs.DispatchTask;
import app.task.TaskExecutor;
import app.util3.AppUtils;

public final class ResultCallback implements Callback2 {
    public final int actionType;
    public final NoteEditDialog fragment;


    public ResultCallback(NoteEditDialog fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        switch (actionType) {
            case 0:
                ActivityResultParcel resultParcel = (ActivityResultParcel) result;
                NoteEditDialog noteEditDialog;
                Context appContext;
                Uri imageUri;
                // -1 is Activity.RESULT_OK; for any other code nothing is queued. The image Uri
                // comes from AppUtils.getImageUri, not from the parcel.
                if (resultParcel.resultCode == -1) {
                    noteEditDialog = fragment;
                    appContext = noteEditDialog.getContext();
                    imageUri = AppUtils.getImageUri(appContext);
                    TaskExecutor.runOnDiskThread(new DispatchTask(noteEditDialog, imageUri, 24));
                }
                return;
            default:
                Uri uri16 = (Uri) result;
                TaskExecutor.runOnDiskThread(new DispatchTask(fragment, uri16, 24));
        }
    }
}
