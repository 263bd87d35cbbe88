/*
 * Web dialog backed by OnlyWebDialog that loads a single URL and logs a WebViewOnlyDialog view
 * after its view is created.
 */
package app.web;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.util3.AnalyticsLogger2;
import webdialog.OnlyWebDialog;
import webdialog.WebViewDialog;

public class WebViewOnlyDialog extends BaseWebDialog
{
	public WebViewOnlyDialog()
	{
	}

	@Override
	public final WebViewDialog createContent()
	{
		return new OnlyWebDialog();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		AnalyticsLogger2.logActivityView(getContext(), "WebViewOnlyDialog");
	}

	public static void showWebOnly(final FragmentManager fragmentManager,  final String url)
	{
		final WebViewOnlyDialog nav = new WebViewOnlyDialog();
		final String dialogCountName = ChildWebDialog.class.toString() + "-1";
		int styleId = R.style.m_theme_top_toolbar_bottom_none;
		int bkg = -18;
		nav.setStyle(0, styleId);
		// Loads the URL with no title or data and with forceDismiss true, so back with no history
		// returns false; the tag is built from ChildWebDialog's class name: "class
		// app.web.ChildWebDialog-1".
		final Bundle bundle = BaseWebDialog.buildArguments(-1, url, true, null, null,
				false, bkg, null,false,-1, false
				, false, null, true);
		nav.setArguments(bundle);
		nav.show(fragmentManager, dialogCountName);
	}
}
