/*
 * Supplies LandingWebDialog as the web content through the createContent override inherited via
 * ContentDialog.
 */
package app.web;

import webdialog.LandingWebDialog;
import webdialog.WebViewDialog;

public class ChildWebDialog extends ContentDialog
{
	@Override
	public final WebViewDialog createContent()
	{
		return new LandingWebDialog();
	}
}
