/*
 * Web dialog that loads a password update URL through PasswordChangeWebDialog, logs its view, and
 * replaces the base back handling.
 */
package app.web;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.dispatch2.TaggedDelegate;
import app.prefs.UserPrefs;
import app.util3.AnalyticsLogger2;
import webdialog.PasswordChangeWebDialog;
import webdialog.WebViewDialog;

public class PasswordResetDialog extends BaseWebDialog
{
	public PasswordResetDialog()
	{
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		AnalyticsLogger2.logActivityView(getContext(), "ResetPasswordWebViewDialog");
	}

	/**
	 * Always consumes the press and never walks web history or finishes the activity; instead it
	 * calls UserPrefs.registerPushToken with a TaggedDelegate for this dialog.
	 */
	@Override
	public final boolean handleBackPress()
	{
		UserPrefs.registerPushToken(new TaggedDelegate(this, 4),
				getActivity());
		return true;
	}

	public static void showResetPassword(String updatePasswordUrl, final int travelId, final FragmentManager fragmentManager)
	{
		final PasswordResetDialog nav = new PasswordResetDialog();
		final String dialogCountName = ChildWebDialog.class.toString() + "-1";
		int styleId = R.style.m_theme_top_toolbar_bottom_none;
		int bkg = -18;
		nav.setStyle(0, styleId);
		// forceDismiss is true and travelId is added after the shared keys; the tag uses
		// ChildWebDialog's class name, giving "class app.web.ChildWebDialog-1".
		Bundle bundle = BaseWebDialog.buildArguments(-1, updatePasswordUrl, true, null, null,
					false, bkg, null,false,-1, false
				, false, null, true);
		bundle.putInt("travelId", travelId);

		nav.setArguments(bundle);
		nav.show(fragmentManager, dialogCountName);
	}

	@Override
	public final WebViewDialog createContent()
	{
		return new PasswordChangeWebDialog();
	}
}
