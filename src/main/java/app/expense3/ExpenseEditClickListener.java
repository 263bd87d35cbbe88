/*
 * Routes clicks on the expense edit screen to an action chosen by the integer fixed at
 * construction. The owning ExpenseEditFragment supplies the current expense, the view binding, the
 * launchers and the child fragment manager. Codes 0 and 2 clear a field error and open a selection
 * dialog, 1 opens a date picker, 3 opens a currency picker and 4 shows the stored receipt. Any
 * other code starts adding a receipt photo. All dialogs are attached to the fragment's child
 * fragment manager.
 */
package app.expense3;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import result.ActivityResultLauncherHolder;

import androidx.fragment.app.FragmentManager;

import app.dialog.PhotoSourceDialog;

import com.globus.avalon.guides.R;
import com.velbevik.view.expense.edit.ExpenseEditFragment;

import trip.TripUtils;

import app.util.AppHelpers;

import app.util3.AppUtils;

import app.expense4.Expense;

import app.expense.dialog.ExpenseSelectDialog;

import currency.CurrencyDialogFragment;

import app.document.model.ScoredPlaceItem;

import app.support.GuidePaths;
import app.support.TripHelper;

import app.photo2.PhotoListFragment;

import app.map.util.CameraHelper;

public final class ExpenseEditClickListener implements View.OnClickListener {

	/**
	 * Selects the branch in onClick; values 0 to 4 have their own case and every other value falls
	 * to the photo branch.
	 */
	private final int action;
	private final ExpenseEditFragment fragment;

	public ExpenseEditClickListener(ExpenseEditFragment s, int i) {
		super();
		action = i;
		fragment = s;
	}

	@Override
	public final void onClick(View view) {
		Expense expense;
		switch (action) {
			case 0:
				// Clears the first error view and hides squareTextView before the dialog opens.
				fragment.viewBinding.firstErrorView.clearError();
				fragment.viewBinding.squareTextView.setVisibility(View.GONE);
				expense = fragment.expense;
				// The dialog receives -1 when either the expense or its category is null, and the
				// category's optionId otherwise.
				int categorySelectedId = -1;
				if (expense != null && expense.category != null) categorySelectedId = expense.category.optionId;
				ExpenseSelectDialog.show14(2, categorySelectedId,
						fragment.getChildFragmentManager());
				break;
			case 1:
				AppHelpers.showDatePicker(fragment.expenseDate, null, null, true, fragment,
						fragment.getChildFragmentManager());
				break;
			case 2:
				fragment.viewBinding.secondErrorView.clearError();
				fragment.viewBinding.badgeTextView.setVisibility(View.GONE);
				expense = fragment.expense;
				int paymentModeSelectedId = -1;
				// Same rule as the category branch, but for the payment mode and with 1 as the
				// dialog's first argument.
				if (expense != null && expense.paymentMode != null) paymentModeSelectedId = expense.paymentMode.optionId;
				ExpenseSelectDialog.show14(1, paymentModeSelectedId,
						fragment.getChildFragmentManager());
				break;
			case 3:
				expense = fragment.expense;
				// Passes the currency rowId, or -1 when no expense or no currency is set.
				CurrencyDialogFragment.newInstance(expense != null && expense.currency != null ?
						expense.currency.rowId : -1, fragment.getChildFragmentManager());
				break;
			case 4:
				ExpenseEditFragment owner = fragment;
				// Does nothing unless the fragment has loaded and the expense has a non-blank
				// receiptName.
				if (owner.isLoaded && owner.expense != null && !AppUtils.isBlank(owner.expense.receiptName)) {
					Uri uri = owner.pictureUri;
					ScoredPlaceItem poi2 = new ScoredPlaceItem(1);
					poi2.title = owner.expense.receiptName;
					String receiptUrl = owner.expense.receiptUrl;
					// A remote URL is attached only when it passes the http check; otherwise
					// balloonInfo keeps its default, and district holds the local receipt path
					// either way.
					if (AppUtils.isValidHttpUrl(receiptUrl)) {
						poi2.balloonInfo = receiptUrl;
					}
					poi2.district = GuidePaths.getInstance(owner.getContext()).getReceiptPicPath(owner.expense.localVoyageId, owner.expense.voyageId);
					FragmentManager childfm = owner.getChildFragmentManager();
					PhotoListFragment dialog = new PhotoListFragment();
					dialog.setStyle(0, R.style.m_theme_top_white_bottom_white);
					Bundle args = new Bundle();
					// The dialog gets the fragment's pictureUri and the place item built above
					// under fixed keys.
					args.putParcelable("pictureUri", uri);
					args.putParcelable("KY_DATA", poi2);
					dialog.setArguments(args);
					dialog.show(childfm, PhotoListFragment.class.toString());
				}
				break;
			default:
				ExpenseEditFragment r = fragment;
				ActivityResultLauncherHolder cs = r.cameraLauncher;
				// The photo flow starts only while the fragment is still usable and
				// AppUtils.checkFreeSpace passes. With a camera the user picks a source in
				// PhotoSourceDialog; without one the picker is launched through cameraLauncher.
				if (!TripHelper.isFragmentUnavailable(r) && AppUtils.checkFreeSpace(r)) {
					if (TripUtils.hasCamera(r.getContext())) {
						PhotoSourceDialog.show5(false, r.getChildFragmentManager());
					} else {
						CameraHelper.launchPhotoPicker(cs);
					}
				}

		}
	}
}
