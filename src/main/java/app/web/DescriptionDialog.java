/*
 * Shows a headline and description text in a web dialog backed by DescriptionWebDialog, and logs a
 * Description view once its view exists.
 */
package app.web;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.util3.AnalyticsLogger2;
import webdialog.DescriptionWebDialog;
import webdialog.WebViewDialog;

public class DescriptionDialog extends BaseWebDialog
{
	public DescriptionDialog()
	{
	}

	@Override
	public final WebViewDialog createContent()
	{
		return new DescriptionWebDialog();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		AnalyticsLogger2.logActivityView(getContext(), "Description");
	}

	public static void showDescription(String headline, String description, final FragmentManager fragmentManager)
	{
		final DescriptionDialog nav = new DescriptionDialog();
		final String dialogCountName = DescriptionDialog.class.toString() + "-1";
		int styleId = R.style.m_theme_top_toolbar_bottom_none;
		int bkg = -18;
		nav.setStyle(0, styleId);
		// No URL is loaded: the description is the initial data and the headline the title, under
		// the tag "class app.web.DescriptionDialog-1". forceDismiss true keeps back presses from
		// finishing the activity.
		final Bundle bundle = BaseWebDialog.buildArguments(-1, null, false, description, headline,
				true, bkg, null,false,-1, false
				, false, null, true);
		nav.setArguments(bundle);
		nav.show(fragmentManager, dialogCountName);
	}
}
