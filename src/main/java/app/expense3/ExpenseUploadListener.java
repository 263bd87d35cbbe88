/*
 * Reacts to an S3 transfer for the expense edit screen and reaches the fragment through the
 * handler's target. Errors are reported to the user, and a completed transfer schedules a sync.
 * Each acting callback first checks that the fragment is still available, because a transfer can
 * end after the screen is gone.
 */
package app.expense3;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.globus.avalon.guides.R;
import com.velbevik.view.expense.edit.ExpenseEditFragment;

import accessibility.AccessibilityActionArgs;
import app.dispatch5.MultiRoleHandler;

import app.support.TripHelper;

public final class ExpenseUploadListener implements TransferListener {

	/**
	 * Its target must be an ExpenseEditFragment, since each callback casts it.
	 */
	public final MultiRoleHandler holder;

	public ExpenseUploadListener(MultiRoleHandler handler) {
		super();
		holder = handler;
	}

	@Override
	public final void onError(int errorId, Exception exception) {
		MultiRoleHandler h = holder;
		ExpenseEditFragment fr = (ExpenseEditFragment) h.target;
		if (!TripHelper.isFragmentUnavailable(fr)) {
			// A non-null exception is passed with the activity to com.bumptech.glide.d_2.g0; a
			// null one falls back to a generic error snackbar.
			if (exception != null) {
				com.bumptech.glide.d_2.g0(exception, ((ExpenseEditFragment) h.target).getActivity());
			} else {
				AccessibilityActionArgs.showSnackbar(((ExpenseEditFragment) h.target)
						.viewBinding.coordinatorLayout, R.string.An_error_has_occured__please_try_later);
			}
		}
	}

	@Override
	public final void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
	}

	@Override
	public final void onStateChanged(int id, TransferState state) {
		// Only COMPLETED triggers a sync; failed or cancelled states do nothing here.
		if (state == TransferState.COMPLETED) {
			MultiRoleHandler h = holder;
			ExpenseEditFragment fr = (ExpenseEditFragment) h.target;
			if (!TripHelper.isFragmentUnavailable(fr)) {
				ExpenseEditFragment.scheduleSync((ExpenseEditFragment) h.target);
			}
		}
	}
}
