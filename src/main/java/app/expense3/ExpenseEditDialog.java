/*
 * Hosts the expense editing screen in a dialog. It inflates expense_edit_dialog, checks that its
 * required child views exist and keeps them in an ExpenseEditBinding. onCreateView must run before
 * onViewCreated, which reads the binding to offset the top bar, wire the back button and enable
 * the validate button. onDestroy resets the waiting button and drops the binding.
 */
package app.expense3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import app.support.TripHelper;

import app.util3.AppUtils;

import app.login2.MultiActionClickListener;


public class ExpenseEditDialog extends BaseAlertDialogFragment {
	/**
	 * Set in onCreateView and cleared in onDestroy, so it is null outside that span and must only
	 * be read while the view exists.
	 */
	public ExpenseEditBinding binding;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TripHelper.registerChildFragmentListener(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppUtils.setDialogSoftInputMode(this);

		View view = inflater.inflate(R.layout.expense_edit_dialog, container, false);
		// id tracks each lookup, so a failed lookup names the first missing view in the exception.
		// For example, a missing validateBtn reports that id, and the later lookups never run.
		int id = R.id.expenseEditFCV;
		FragmentContainerView expenseEditFCV = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.expenseEditFCV);
		// expenseEditFCV must be present, but it is not kept in the binding.
		if (expenseEditFCV != null) {
			id = R.id.top_bar_layout;
			FrameLayout topBarLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.top_bar_layout);
			if (topBarLayout != null) {
				id = R.id.validateBtn;
				TextViewStyleBase validateBtn = (TextViewStyleBase) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.validateBtn);
				if (validateBtn != null) {
					id = R.id.waitingValidationBtn;
					WaitingButton waitingValidationBtn = (WaitingButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.waitingValidationBtn);
					if (waitingValidationBtn != null) {
						binding = new ExpenseEditBinding((LinearLayout) view, topBarLayout, validateBtn, waitingValidationBtn, 19);
						return view;
					}
				}
			}
		}
		String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Resets the waiting button before the binding is dropped; the null check covers a destroy
		// that happens without a created view.
		if (binding != null) {
			((WaitingButton) binding.fourthView).reset();
		}
		binding = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TripHelper.setSecureFlag(this);

		BaseInAppActivity.setupTopMarginOnly((FrameLayout) binding.secondView);
		// The back button goes through MultiActionClickListener with code 4.
		view.findViewById(R.id.backBtn).setOnClickListener(new MultiActionClickListener(this, 4));
		((TextViewStyleBase) binding.thirdView).setEnabled(true);
	}
}
