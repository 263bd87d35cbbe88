/*
 * One WebViewClient serves four activity types, chosen by kind as the field comment lists. When a
 * page finishes, it passes the intent's webview_javascript_key string to loadUrl. For booking and
 * internal hosts it also resets the picture navigator and removes any waiting dialog. Link taps go
 * to the activity's own handleUrlOverride for kinds 0 and 1; kind 2 and the default route PDF
 * links to a dialog task.
 */
package app.web;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbevik.view.BaseActivity;
import com.velbevik.view.travel.destination.agency.GuideYourAgencyActivity;
import com.velbevik.view.web.BaseWebViewActivity;
import com.velbevik.view.web.BookingActivity;
import com.velbevik.view.web.InternalWebViewActivity;

import app.support.TripHelper;
import app.util3.AppUtils;
import app.waiting.ui.WaitingDialog;

public final class WebNavigationClient extends WebViewClient
{ // common navigation loading.
	public final BaseActivity activity;

	public final int kind; // type: 0=BaseWebViewActivity,1=BookingActivity 2=InternalWebViewActivity, else GuideYourAgencyActivity

	public WebNavigationClient(BaseActivity activity, int type)
	{
		super();
		this.kind = type;
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		BaseWebViewActivity baseWebViewActivity;
		BookingActivity bookingActivity;
		InternalWebViewActivity internalWebViewActivity;

		final Intent intent;
		switch (kind)
		{
			case 0:
				super.onPageFinished(view, url);
				baseWebViewActivity = ((BaseWebViewActivity) activity);
				// Skipped while finishing or before the web view exists, so no script runs on a
				// closing activity.
				if (!baseWebViewActivity.isFinishing() && baseWebViewActivity.webView != null)
				{
					intent = baseWebViewActivity.getIntent();
					if (intent != null)
					{
						final String javascript = intent.getStringExtra("webview_javascript_key");
						// Blank or missing extras run nothing.
						if (!AppUtils.isBlank(javascript))
						{
							baseWebViewActivity.webView.loadUrl(javascript);
						} // launch the javascript
					}
				}
				break;
			case 1:
				super.onPageFinished(view, url);
				bookingActivity = ((BookingActivity) activity);
				if (!TripHelper.isFragmentActivityUnavailable(bookingActivity))
				{
					if (bookingActivity.pictureNavigator != null)
						bookingActivity.pictureNavigator.setItems(null, -1);
					if (bookingActivity.webView != null)
					{
						intent = bookingActivity.getIntent();
						if (intent != null)
						{
							final String javascript = intent.getStringExtra(
									"webview_javascript_key");
							if (!AppUtils.isBlank(javascript))
							{
								bookingActivity.webView.loadUrl(javascript);
							}
						}
					}
					// The waiting dialog is removed after the script is started, and only while
					// the activity is usable.
					WaitingDialog.removeExistingDialog(bookingActivity);
				}
				break;
			case 2:
				super.onPageFinished(view, url);
				internalWebViewActivity = ((InternalWebViewActivity) activity);
				if (!internalWebViewActivity.isFinishing())
				{
					if (internalWebViewActivity.pictureNavigator != null)
						internalWebViewActivity.pictureNavigator.setItems(null,-1);
					intent = internalWebViewActivity.getIntent();
					if (intent != null)
					{
						final String javascript = intent.getStringExtra(
								"webview_javascript_key");

						if (!AppUtils.isBlank(javascript))
						{
							internalWebViewActivity.webView.loadUrl(javascript);
						} // load the javascript
					}
					WaitingDialog.removeExistingDialog(internalWebViewActivity);
				}
				break;
			default:
				super.onPageFinished(view, url);
				break;
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		switch (kind)
		{
			case 0:
				return ((BaseWebViewActivity) activity).handleUrlOverride(view, request.getUrl().toString());
			case 1:
				return ((BookingActivity) activity).handleUrlOverride(view, request.getUrl().toString());
			case 2:
				String url = request.getUrl().toString();
				// PDF URLs open through a scheduled dialog task, and every other URL loads in this
				// same view; true tells WebView not to load it itself.
				if (AppUtils.isPdfUrl(url))
				{
					TripHelper.scheduleDialogTask(((InternalWebViewActivity) activity), url,
							false, false, false);
				}
				else
					view.loadUrl(url);
				return true;
			default:
				boolean result = false;
				try
				{
					// This url is the variable declared under case 2; all cases share one switch
					// scope, so it is assigned here rather than redeclared.
					url = request.getUrl().toString();
					if (AppUtils.isPdfUrl(url))
					{
						TripHelper.scheduleDialogTask(((GuideYourAgencyActivity) activity), url,
								false, false, false);
						result = true;
					}
					else
					{
						// Returns whatever handleUrlClick reports, so false lets the WebView load
						// the page itself.
						result = AppUtils.handleUrlClick(url, -1, true, false, false, false, (GuideYourAgencyActivity) activity);
					}
				}
				catch (Exception ignored)
				{
				}
				// Any exception leaves result false, falling back to the WebView's own loading.
				return result;
		}
	}
}
