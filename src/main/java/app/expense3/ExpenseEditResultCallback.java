/*
 * Receives activity results for the expense edit fragment and turns them into a receipt picture or
 * a camera launch, using the integer fixed at construction. Code 0 handles a capture result, 1 a
 * picked image URI and 2 a permission map. Any other code launches the camera unconditionally.
 */
package app.expense3;

import android.app.Activity;
import android.net.Uri;

import com.velbevik.view.expense.edit.ExpenseEditFragment;

import app.proto.TripUtils;

import java.util.Map;

import app.util.AppHelpers;

import app.util3.AppUtils;

public final class ExpenseEditResultCallback implements result.Callback2 {

	private final int kind;
	private final ExpenseEditFragment fragment;

	public ExpenseEditResultCallback(ExpenseEditFragment s, int i) {
		super();
		kind = i;
		fragment = s;
	}

	@Override
	public final void onResult(Object result) {
		switch (kind) {
			case 0:
				result.ActivityResultParcel res = (result.ActivityResultParcel) result;
				ExpenseEditFragment owner = fragment;
				// On RESULT_OK the image URI comes from AppUtils.getImageUri, not from the result;
				// any other result code leaves the receipt unchanged.
				if (res.resultCode == Activity.RESULT_OK) {
					Uri uri = AppUtils.getImageUri(owner.getContext());
					owner.setReceiptPicture(uri);
				}
				break;
			case 1:
				fragment.setReceiptPicture((Uri) result);
				break;
			case 2:
				Map<String, Boolean> map = (Map<String, Boolean>) result;
				ExpenseEditFragment owner2 = fragment;
				// A single denied permission among several is enough to show the settings dialog
				// instead.
				if (AppUtils.allValuesTrue(map)) {
					TripUtils.launchCamera(owner2.galleryLauncher, owner2);
				} else {
					AppHelpers.showCameraSettingsDialog(owner2);
				}
				break;
			default:
				ExpenseEditFragment owner3 = fragment;
				TripUtils.launchCamera(owner3.galleryLauncher, owner3);
		}
	}
}
