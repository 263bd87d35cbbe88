/*
 * Drives previous and next buttons from a WebView's history for one of three hosts, each picked by
 * its own constructor and stored in kind: 0 for BookingActivity, 1 for InternalWebViewActivity, 2
 * for WebViewDialog. setNextEnabled and setPrevEnabled enable the controls from canGoForward and
 * canGoBack. onStepForward and onStepBackward move through that history. The host's current
 * webView is read on every call, so a null web view leaves the buttons untouched.
 */
package app.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.web.BookingActivity;
import com.velbevik.view.web.InternalWebViewActivity;

import app.guide.nav.ListGuideNavigator;
import webdialog.WebViewDialog;

public final class WebNavigationButtons extends ListGuideNavigator
{
	/**
	 * Selects the host branch in each switch; host is cast to the matching type, so kind and host
	 * must agree.
	 */
	public final int kind;
	public final Object host;

	public WebNavigationButtons(InternalWebViewActivity internal, RelativeLayout p, RelativeLayout next)
	{
		super(p,next);
		kind = 1; // internal
		host = internal;
		// Re-run now that host is set, so the buttons reflect the current history.
		setNextEnabled(nextView, false);
		setPrevEnabled(prevView, false);
	}

	public WebNavigationButtons(BookingActivity base, RelativeLayout p, RelativeLayout r)
	{
		super(p,r);
		kind = 0; // booking.
		host = base;
		setNextEnabled(nextView, false);
		setPrevEnabled(prevView, false);
	}

	public WebNavigationButtons(WebViewDialog activity, View page)
	{
		// Passes null as the previous button, so a dialog host gets only a next button.
		super(null,page);
		kind = 2;
		host = activity;
		setNextEnabled(nextView, false);
		// Next is also forced off directly, covering a dialog whose web view does not exist yet
		// and so was left unchanged.
		if (nextView != null)
			nextView.setEnabled(false);
	}

	/**
	 * When parent is a container, its nextPictureIV child gets the result and then the container
	 * itself does too; otherwise the view itself is toggled. E.g. a web view with forward history
	 * enables both.
	 */
	@Override
	public final void setNextEnabled(View parent, boolean tryAgain)
	{
		// The base constructor calls this before host is set; the constructors here call it again.
		if (host == null) return;
		switch (kind)
		{
			case 0:
				final WebView webViewBooking = ((BookingActivity) host).webView;
				if (webViewBooking != null)
				{
					final boolean b = webViewBooking.canGoForward();
					if (b)
					{
						if (parent instanceof ViewGroup)
							parent.findViewById(R.id.nextPictureIV).setEnabled(true);
						else parent.setEnabled(true);
					} else
					{
						if (parent instanceof ViewGroup)
							parent.findViewById(R.id.nextPictureIV).setEnabled(false);
						else parent.setEnabled(false);
					}
					parent.setEnabled(b);
				}
				break;
			case 1:
				final WebView webViewInternal = ((InternalWebViewActivity) host).webView;
				if (webViewInternal != null)
				{
					final boolean b = webViewInternal.canGoForward();
					if (b)
					{
						if (parent instanceof ViewGroup)
							parent.findViewById(R.id.nextPictureIV).setEnabled(true);
						else parent.setEnabled(true);
					} else
					{
						// When disabling, this looks the icon up in the whole activity rather than
						// inside parent.
						if (parent instanceof ViewGroup)
							((InternalWebViewActivity) host).findViewById(R.id.nextPictureIV).setEnabled(false);
						else parent.setEnabled(false);
					}
					parent.setEnabled(b);
				}
				break;
			default:
				WebViewDialog dialog = (WebViewDialog) host;
				final WebView webViewDialog = dialog.webView;
				if (webViewDialog != null)
				{
					final boolean b = webViewDialog.canGoForward();
					if (b)
					{
						if (parent instanceof ViewGroup)
							parent.findViewById(R.id.nextPictureIV).setEnabled(true);
						else parent.setEnabled(true);
					} else
					{
						if (parent instanceof ViewGroup)
							parent.findViewById(R.id.nextPictureIV).setEnabled(false);
						else parent.setEnabled(false);
					}
					parent.setEnabled(b);
				}
				break;
		}
	}



	/**
	 * Mirrors setNextEnabled, using canGoBack and previousPictureIV; kind 2 has no case, so a
	 * dialog host leaves any previous control untouched.
	 */
	@Override
	public final void setPrevEnabled(View parent, boolean tryAgain)
	{
		// The base constructor calls this before host is set; the constructors here call it again.
		if (host == null) return;
		switch (kind)
		{
			case 0:
				final WebView webViewPrev = ((BookingActivity)host).webView;
				if (webViewPrev != null)
				{
					final boolean b = webViewPrev.canGoBack();
					if (b)
					{
						if (parent instanceof ViewGroup)
							parent.findViewById(R.id.previousPictureIV).setEnabled(true);
						else parent.setEnabled(true);
					} else
					{
						if (parent instanceof ViewGroup)
							parent.findViewById(R.id.previousPictureIV).setEnabled(false);
						else parent.setEnabled(false);
					}
					parent.setEnabled(b);
				}
				break;
			case 1:
				final WebView webViewInternal = ((InternalWebViewActivity) host).webView;
				if (webViewInternal != null)
				{
					final boolean b = webViewInternal.canGoBack();
					if (b)
					{
						if (parent instanceof ViewGroup)
							parent.findViewById(R.id.previousPictureIV).setEnabled(true);
						else parent.setEnabled(true);
					} else
					{
						if (parent instanceof ViewGroup)
							parent.findViewById(R.id.previousPictureIV).setEnabled(false);
						else parent.setEnabled(false);
					}
					parent.setEnabled(b);
				}
				break;
		}
	}

	/**
	 * Each branch checks canGoForward first, so a press with no forward history is ignored.
	 */
	@Override
	public final void onStepForward()
	{
		switch (kind)
		{
			case 0:
				final BookingActivity activity1 = ((BookingActivity) (host));

				if (activity1.webView != null && activity1.webView.canGoForward())
					activity1.webView.goForward();
				break;
			case 1:
				final InternalWebViewActivity activity2 = (InternalWebViewActivity) host;
				if (activity2.webView != null && activity2.webView.canGoForward())
					activity2.webView.goForward();
				break;
			default:
				final WebViewDialog dialog = (WebViewDialog) host;
				if (dialog.webView != null && dialog.webView.canGoForward())
					dialog.webView.goForward();
				break;
		}
	}

	/**
	 * With no kind 2 branch, dialog hosts ignore backward steps here.
	 */
	@Override
	public final void onStepBackward()
	{
		switch (kind)
		{
			case 0:
				final BookingActivity activity1 = ((BookingActivity)(host));
				if (activity1.webView != null && activity1.webView.canGoBack())
					activity1.webView.goBack();
				break;
			case 1:
				final InternalWebViewActivity activity2 = (InternalWebViewActivity) host;
				if (activity2.webView != null && activity2.webView.canGoBack())
					activity2.webView.goBack();
				break;
		}
	}

	private void updateNavigationState(View view, boolean goingBack)
	{
	}

	private void resetNavigationState()
	{
	}

	@Override
	public void setPosition(int position)
	{
		switch (kind)
		{
			case 2:
				throw null;
			default:
				// Non-dialog hosts use the base navigator's positioning.
				super.setPosition(position);
				break;
		}
	}
}
