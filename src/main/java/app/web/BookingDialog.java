/*
 * BaseWebDialog showing PlainWebDialog content; its back fallback never finishes a TripActivity.
 */
package app.web;

import webdialog.PlainWebDialog;
import webdialog.WebViewDialog;

public final class BookingDialog extends BaseWebDialog
{
	@Override
	public final WebViewDialog createContent()
	{
		return new PlainWebDialog();
	}
}
