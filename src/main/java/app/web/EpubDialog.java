/*
 * Web dialog backed by UrlWebDialog that logs an Epub analytics event after its view is created.
 */
package app.web;

import android.os.Bundle;
import android.view.View;

import app.support.TripHelper;
import app.util3.AnalyticsLogger2;
import webdialog.UrlWebDialog;
import webdialog.WebViewDialog;

public class EpubDialog extends BaseWebDialog
{
	public EpubDialog()
	{}

	@Override
	public final WebViewDialog createContent()
	{
		return new UrlWebDialog();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		final Bundle b = getArguments();
		// Uses the epubFileName argument as the event value, or EpubView when it is absent.
		final String fileName = TripHelper.getStringOrDefault("epubFileName", "EpubView", b);
		AnalyticsLogger2.logEvent(getContext(), "Epub", fileName);
	}
}
