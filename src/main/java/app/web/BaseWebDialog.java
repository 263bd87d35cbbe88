/*
 * Hosts a WebViewDialog child fragment inside a dialog fragment and walks back through web history
 * before closing. Static show helpers fill one argument bundle through buildArguments, pick a
 * theme, and show the dialog under a tag built from the class and the id. onViewCreated then hands
 * that same bundle to the child made by createContent, which subclasses override. A back-press
 * callback sits on the dialog's dispatcher, and handleBackPress rewinds any pooled or main web
 * view before deciding whether to finish the activity.
 */
package app.web;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.trip.activity.TripActivity;

import androidx.activity.ComponentDialog;

import app.dialog.BaseDialogFragment;
import app.guide.task.BackPressCallback;
import app.support.TripHelper;
import app.util3.AppUtils;
import webdialog.WebViewDialog;

import java.util.AbstractCollection;
import java.util.HashMap;

public class BaseWebDialog extends BaseDialogFragment
{
	/**
	 * Created once per instance; attached to the dialog's back dispatcher in onCreateDialog and
	 * detached in onDestroy.
	 */
	public final BackPressCallback backPressCallback;
	/**
	 * Child web fragment, set in onViewCreated; handleBackPress treats null as nothing to rewind.
	 */
	public WebViewDialog webFragment;

	public BaseWebDialog()
	{
		backPressCallback = new BackPressCallback(this, 6);
	}

	/**
	 * The keys are read by the child web fragment, which receives this bundle unchanged. The
	 * force-new-dialog flag is the inverse of loadUrl, and showClosedBtn is always false.
	 */
	public static Bundle buildArguments(int id, String url, boolean loadUrl, String dataWebViewKey, String titleKey,
										boolean bestApp, int kwBkg,
										String javascript, boolean showCpTc
	, int transportId, boolean hasShare, boolean removeTopBar, HashMap extraHeader, boolean forceDismiss)
	{
		final Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putString("data_web_view_key", dataWebViewKey);
		bundle.putString("url_web_view_key", url);
		bundle.putBoolean("is_load_web_view_key", loadUrl);
		bundle.putString("title_key", titleKey);
		bundle.putBoolean("show_best_app_new", bestApp);
		bundle.putInt("KW_VIEW_BKG", kwBkg);
		bundle.putString("webview_javascript_key", javascript);
		bundle.putBoolean("SHOW_CP_T_C", showCpTc);
		bundle.putInt("TRANSPORT_ID", transportId);
		bundle.putBoolean("url_web_force_new_dialog_for_new_url_key", !loadUrl);
		bundle.putBoolean("HAS_SHARE_FEATURE", hasShare);
		bundle.putBoolean("WEB_VIEW_REMOVE_TOP_BOTTOM_BAR", removeTopBar);
		bundle.putBoolean("showClosedBtn", false);
		bundle.putBoolean("force_dismiss", forceDismiss);
		bundle.putSerializable("WEB_VIEW_EXTRA_HEADER", extraHeader);
		return bundle;
	}

	public static void showWebDialogIfUrl(int transportId, boolean showCpTc, String url, String javascript,FragmentManager fragmentManager)
	{
		// URLs that are not valid http URLs are dropped, so no dialog is shown.
		if (AppUtils.isValidHttpUrl(url) == false) return;
		showWebDialogFull(-1, url, true,null, null,
				transportId, false, -18, showCpTc,
				false, javascript, null,false, fragmentManager);
	}

	/**
	 * Launch a dialog with the url provided.
	 * @param id an optional identifier, also part of the dialog tag
	 * @param url the url to display
	 * @param loadUrl whether the url is loaded
	 * @param title an optional title representing the content
	 * @param data alternatively the data to display at first.
	 * @param transportId the transport id passed to the dialog
	 * @param showCpTc show terms and conditions.
	 * @param hasShare are we allowed to share the information.
	 * @param injectJavascript javascript loaded once the page is finished, if there is any
	 * @param extraHeader HEADER that must be set into the webview
	 * @param removeTopBar removes the top and bottom bars and uses the dark theme
	 * @param fragmentManager the manager showing the dialog
	 * @return the dialog shown.
	 */
	public static BaseWebDialog showWebDialogFull(int id, String url, boolean loadUrl, String title, String data,
												  int transportId, boolean bestApp, int kwBkg,
											 boolean showCpTc, boolean hasShare, String injectJavascript,
												  HashMap extraHeader, boolean removeTopBar,
												  FragmentManager fragmentManager)
	{
		// Tag is Class.toString plus id, e.g. id -1 gives "class app.web.BaseWebDialog-1"; dialogs
		// with the same id share a tag.
		final String dialogCountName = BaseWebDialog.class.toString() + id;
		final BaseWebDialog dialog = new BaseWebDialog();
		// removeTopBar selects the dark top and bottom theme; otherwise a toolbar with no bottom
		// bar is used.
		final int theme = removeTopBar ? R.style.m_theme_top_dark_bottom_dark
				: R.style.m_theme_top_toolbar_bottom_none;
		dialog.setStyle(0, theme);
		// Title and data swap places because buildArguments takes data before title. forceDismiss
		// is always true, so handleBackPress returns false instead of finishing the activity once
		// history is used up.
		final Bundle build = buildArguments(id, url, loadUrl, data, title, bestApp, kwBkg,
				injectJavascript, showCpTc, transportId, hasShare, removeTopBar, extraHeader, true);

		dialog.setArguments(build);
		dialog.show(fragmentManager, dialogCountName);
		return dialog;
	}

	public static void showWebDialogForId(int id, String url, boolean hasShare, FragmentManager fragmentManager)
	{
		showWebDialogFull(id, url, true, null, null,
				-1, false, -18,
				false, hasShare, null, null, false, fragmentManager);
	}

	public static void showWebDialog(FragmentManager fragmentManager, String url)
	{
		showWebDialogWithTitle(fragmentManager, null, url, false);
	}

	public static void showWebDialogWithTitle(FragmentManager fragmentManager, String title, String url, boolean hasShare)
	{
		showWebDialogFull(-1, url, true, title,
				null, -1, false, -18,
				false, hasShare, null, null, false, fragmentManager);
	}

	public static void showWebDialogWithHeader(String title, String header, String url, boolean bestApp, FragmentManager fragmentManager)
	{
		// Loads no URL: the header text goes in as the initial data and loadUrl is false, which
		// also sets the force-new-dialog flag.
		showWebDialogFull(-1, url, false, title, header,
				-1, bestApp, -1,
				false, false, null, null, false, fragmentManager);
	}

	/**
	 * Subclasses override this to choose the web content fragment; it is only called when no child
	 * with the WebViewDialog tag exists yet.
	 */
	public WebViewDialog createContent()
	{
		return new WebViewDialog();
	}

	/**
	 * Returns true when the press was consumed. A pooled extra web view is checked first: if it
	 * can go back and retainCount is positive, it steps back retainCount times (e.g. 3 gives three
	 * goBack calls) and resets the count. Otherwise the pooled view is removed. Without a pooled
	 * view, the main web view goes back the same way, or by one step. Only when nothing was
	 * rewound do force_dismiss and the host activity decide.
	 */
	public boolean handleBackPress()
	{
		if (webFragment != null && !TripHelper.isFragmentUnavailable(this))
		{
			final WebViewDialog webViewDialog = webFragment;
			if (webViewDialog.webView != null)
			{
				if (!TripHelper.isFragmentUnavailable(webViewDialog))
				{
					final AbstractCollection webViewPool = webViewDialog.webViewPool;
					WebView previousWebView = null;
					if (webViewPool != null && !webViewPool.isEmpty())
						previousWebView = (WebView) webViewDialog.webViewPool.getLast();

					if (previousWebView != null)
					{
						if (previousWebView.canGoBack() && (webViewDialog.retainCount > 0))
						{
							while (webViewDialog.retainCount > 0)
							{
								previousWebView.goBack();
								webViewDialog.retainCount--;
							}

							webViewDialog.retainCount = 0;
							return true;
						}
						webViewDialog.removeLastWebView();
						return true;
					}
					if (webViewDialog.webView.canGoBack())
					{
						if (webViewDialog.retainCount > 0)
						{
							while (webViewDialog.retainCount > 0)
							{
								webViewDialog.webView.goBack();
								webViewDialog.retainCount--;
							}

							webViewDialog.retainCount = 0;
							return true;
						}

						webViewDialog.webView.goBack();
						return true;
					}
				}
			}
		}

		boolean finishActivity = true;
		final Bundle args = getArguments();
		// Missing arguments keep finishActivity true; force_dismiss true makes this return false,
		// leaving the press unhandled.
		if (args != null) finishActivity = !args.getBoolean("force_dismiss", false);
		if (!finishActivity)
			return false;

		// A BookingDialog shown inside TripActivity never finishes that activity.
		if (getActivity() instanceof TripActivity
				&& this instanceof BookingDialog)
			return false;
		getActivity().finish();
		return true;// then finish
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// getTheme returns the style the show helpers set through setStyle; passing this fragment
		// as lifecycle owner ties the callback to it.
		final ComponentDialog dialog = new ComponentDialog(requireContext(), getTheme());
		dialog.setCancelable(true);
		dialog.getOnBackPressedDispatcher().addCallback(this, backPressCallback); // hook back button:
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.default_container_dialog, container, false);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		backPressCallback.remove();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		final FragmentManager fragmentManager = getChildFragmentManager();

		// After recreation the child fragment manager already holds the child under this tag, so
		// it is reused instead of being added twice.
		webFragment = ((WebViewDialog) fragmentManager.findFragmentByTag(WebViewDialog.class.getName()));
		if (webFragment == null)
		{
			webFragment = createContent();
			webFragment.setArguments(getArguments());
		}
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (webFragment.isAdded())
		{
			transaction.show(webFragment);
		}
		else
		{
			transaction.add(R.id.default_container_fragment, webFragment,
					WebViewDialog.class.getName());
		}
		transaction.commit();
		// Runs the commit now, so the child is attached before this method returns and
		// handleBackPress can use it.
		fragmentManager.executePendingTransactions();
	}
}
