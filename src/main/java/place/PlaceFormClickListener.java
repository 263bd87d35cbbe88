/*
 * Routes clicks on the add-place dialog's controls: mode 0 dispatches on the clicked view's id,
 * and any other mode opens the place search dialog. Deletion and relocation are handed to
 * PlaceLoadTask on the IO thread, so no database work runs in the click handler itself.
 */
package place;

import android.view.View;

import app.map.util.CameraHelper;
import app.task.TaskExecutor;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;

import places.PlaceSearchDialog;

public final class PlaceFormClickListener implements View.OnClickListener {
    public final int mode;
    public final AddPoiDialog owner;

    public PlaceFormClickListener(AddPoiDialog owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                if (view.getId() == R.id.deleteBtn) {
                    // PlaceLoadTask mode 1 deletes the loaded place, while mode 2 falls to its
                    // default branch, which reads the bounding box and opens the map.
                    TaskExecutor.runOnIoThread(new PlaceLoadTask(this.owner, 1));
                    return;
                } else if (view.getId() == R.id.locateOnMapBtn) {
                    TaskExecutor.runOnIoThread(new PlaceLoadTask(this.owner, 2));
                    return;
                } else {
                    if (view.getId() == R.id.addAPictureIVN || view.getId() == R.id.addAPictureBtn) {
                        AddPoiDialog addPoiDialog = this.owner;
                        CameraHelper.launchImagePicker(addPoiDialog.photoPickerLauncher, addPoiDialog);
                        return;
                    } else if (view.getId() == R.id.backBtn) {
                        this.owner.dismiss();
                        return;
                    } else {
                        return;
                    }
                }
            default:
                AddPoiDialog addPoiDialog = this.owner;
                // Seeds the search with whatever is typed in the place field and that field's
                // hint, and passes the dialog itself as the last argument.
                PlaceSearchDialog.showDialog(4392, ((AutoCompleteGooglePlaceEditText) addPoiDialog.binding.placeTextField).getText().toString(), ((AutoCompleteGooglePlaceEditText) this.owner.binding.placeTextField).getHint(), addPoiDialog);
                return;
        }
    }
}
