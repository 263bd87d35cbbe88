package app.guide.poi;

import android.content.Context;
import android.net.Uri;

import app.guide.view.ItemCallback;
import app.fensaria.ActivityTask;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import result.ActivityResultParcel;
import result.Callback2;

/**
 * Handles the image results and the insets callback of the owner fragment.
 */
public final class DialogEventListener implements Callback2, ItemCallback {

	/**
	 * 0 handles the activity result passed to onResult; any other value treats the argument as an image
	 * Uri.
	 */
	public final int mode;

	public final PoiDetailBaseFragment owner;
	
	/**
	 * Constructor.
	 * @param owner fragment receiving the results
	 * @param mode selects which result this listener handles
	 */
	public DialogEventListener(final PoiDetailBaseFragment owner,  int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override public void onResult(Object arg) {
		switch (mode) {
		case 0:
			// Mode 0 starts the task only when the result code is -1 (OK) and a poi is set; otherwise nothing
			// happens.
			if (((ActivityResultParcel) arg).resultCode == -1) {
				if(owner.poi != null) {
					final Uri imageUri = AppUtils.getImageUri(owner.getContext());
					final int id = owner.poi.localPoiId;
					Context context = owner.getContext();
					TaskExecutor.runOnDiskThread(new ActivityTask(owner, context, imageUri, 81, id));
				}
			}
			return;
		default: {
			final Uri imageUri = (Uri) arg;
			if (imageUri == null || owner.poi == null) {
				return;
			}
			final int id = owner.poi.localPoiId;
			Context context = owner.getContext();
			TaskExecutor.runOnDiskThread(new ActivityTask(owner, context, imageUri, 81, id));
			return;
		}
		}
	}

	@Override public void onSelected(WindowInsetsCompat item, Insets pos) {
		owner.toolbarMargin = pos.top;
		owner.updateToolbarMargin();
	}

}
