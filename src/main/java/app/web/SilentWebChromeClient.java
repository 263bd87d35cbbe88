/*
 * WebChromeClient whose only override reports each console message as not handled.
 */
package app.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class SilentWebChromeClient extends WebChromeClient
{
	@Override
	public final boolean onConsoleMessage(ConsoleMessage message)
	{
		return false;
	}
}
