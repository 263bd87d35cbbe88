/*
 * Handles results returned to the add-place dialog, chosen by mode: a camera capture, a map
 * position pick, or a picked image Uri. Both image paths clear hasPendingChanges, store the Uri on
 * the dialog and hand it to a GuideTask on the disk thread. The map path copies the picked
 * position and zoom back into the dialog.
 */
package place;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import app.guide.task.GuideTask;
import app.task.TaskExecutor;
import app.util3.AppUtils;

import result.ActivityResultParcel;
import result.Callback2;

public final class PlaceResultCallback implements Callback2 {
    public final int mode;
    public final AddPoiDialog owner;

    public PlaceResultCallback(AddPoiDialog owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onResult(Object obj) {
        switch (mode) {
            case 0:
                // -1 is Activity.RESULT_OK, and on any other code nothing changes; the captured
                // image's Uri is fetched again from AppUtils rather than read from the result.
                if (((ActivityResultParcel) obj).resultCode == -1) {
                    AddPoiDialog addPoiDialog = this.owner;
                    Uri imageUri = AppUtils.getImageUri(addPoiDialog.getContext());
                    addPoiDialog.hasPendingChanges = false;
                    addPoiDialog.imageUri = imageUri;
                    TaskExecutor.runOnDiskThread(new GuideTask(addPoiDialog, imageUri, 1));
                    return;
                }
                return;
            case 1:
                ActivityResultParcel result = (ActivityResultParcel) obj;
                AddPoiDialog addPoiDialog2 = this.owner;
                if (result.resultCode == -1) {
                    Intent data = result.data;
                    if (data != null) {
                        BaseBundle bundle = data.getBundleExtra("LOCATION_BUNDLE_KEY");
                        if (bundle != null) {
                            addPoiDialog2.latitude = bundle.getDouble("center_latitude_key");
                            addPoiDialog2.longitude = bundle.getDouble("center_longitude_key");
                            // The dialog keeps its previous values only when the whole bundle is
                            // missing; a bundle that lacks one key yields 0 for that value.
                            addPoiDialog2.titleId = bundle.getInt("com.velbevik.osm.views.zoom");
                        }
                    }
                    // Outside edit mode the pick finishes the flow at once, submitting the
                    // ID_POI_KEY argument, or -1 when the dialog has no arguments.
                    if (!addPoiDialog2.isEditing) {
                        BaseBundle arguments = addPoiDialog2.getArguments();
                        addPoiDialog2.submitResult(arguments != null ? arguments.getInt("ID_POI_KEY") : -1);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Here the result itself is the Uri, and no result code is checked.
                Uri imageUri2 = (Uri) obj;
                AddPoiDialog owner = this.owner;
                owner.hasPendingChanges = false;
                owner.imageUri = imageUri2;
                TaskExecutor.runOnDiskThread(new GuideTask(owner, imageUri2, 1));
                return;
        }
    }
}
