/*
 * Base screen that builds a WebView in code and shows a page described by intent extras.
 * onCreateValidate inflates the layout from getLayoutId and sets the title. It then either loads
 * the url extra directly, with optional headers, or passes the data and url extras to a background
 * task, and finally adds the WebView to the webViewLL container. Subclasses pick the layout and
 * the WebViewClient through the two overridable methods. handleUrlOverride decides where followed
 * links go, and back presses walk the WebView history before closing through closeActivity.
 */
package com.velbevik.view.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import v1.ColorUtils;
import app.task.TaskExecutor;
import app.support.TripHelper;
import app.tasks2.MultiPurposeTask;
import app.util3.AnalyticsLogger2;
import util.AppUtils;
import webview.WebViewUtils;
import app.web.SilentWebChromeClient;
import app.web.WebNavigationClient;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

import java.io.File;
import java.util.HashMap;

public abstract class BaseWebViewActivity extends BaseActivity
{
	public WebView webView;
	public LinearLayout webContainer;

	@Override
	public void onCreateValidate( final Bundle savedInstanceState ) 
	{
		super.onCreateValidate(savedInstanceState);
		
		final int layoutID = getLayoutId();
		setContentView( layoutID );
		
		final Intent intent = getIntent();

    	// closePub exists only in some layouts. Where it does, the screen view is logged as Web
    	// and the button is hidden.
    	final View closePub = findViewById(R.id.closePub);
    	
    	if( null != closePub )
    	{
    		final Context appContext = getApplicationContext();
    		AnalyticsLogger2.logActivityView(appContext, "Web");
    		closePub.setVisibility(View.GONE);
    	}
    	
		// Get title from intent bundle
		String title = intent.getStringExtra("title_key");
		// A blank or missing title leaves the layout's title view unchanged.
		if ( false == AppUtils.isBlank( title ) )
		{
			View tv = findViewById(R.id.titleTV);
			if( null != tv )
			{
				((TextView)tv).setText( title );	
			}
		}
		
		final Intent activityIntent = getIntent();
		final boolean loadUrl = activityIntent.getBooleanExtra("is_load_web_view_key", false);
		
		// -18 is only the default for an absent extra, so it marks that no background color was
		// passed.
		final int bgColor = activityIntent.getIntExtra("KW_VIEW_BKG", -18);
		
		final String data = activityIntent.getStringExtra("data_web_view_key");
		final String url = activityIntent.getStringExtra("url_web_view_key");
		
        // creating web view
        webView = new WebView(this);
        // The client comes from createWebViewClient, which subclasses override. They return a
        // client built at field initialization, so it already exists when this code runs during
        // creation.
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        // Assigning webViewClient to the webView. 
		webView.setWebViewClient( createWebViewClient() );
        webView.setWebChromeClient(new SilentWebChromeClient());
        WebViewUtils.setupWebView(webView);
		
		// With the flag set, the url extra is loaded directly, together with the serialized header
		// map when one was passed. Otherwise the data and url go to MultiPurposeTask through
		// TaskExecutor.
		if ( loadUrl )
		{
			final Intent headerIntent = getIntent();
			final HashMap<String,String> header;
			
			if( null != headerIntent ) 
			{
				header = 
				(HashMap<String,String>)headerIntent.getSerializableExtra( "WEB_VIEW_EXTRA_HEADER" );
			}
			else 
			{
				header = null;
			}
			
			if( null != header )
			{
				webView.loadUrl(url, header);
			}
			else
			{
				webView.loadUrl(url);
			}
		}
		else
		{
			TaskExecutor.execute( new MultiPurposeTask( this, data, url, 4 ) );
		}
        
		webContainer = (LinearLayout) findViewById(R.id.webViewLL);
		
        // With the default marker, the WebView gets the cell background color and its background
        // resource is cleared. A passed color is applied to both the container and the WebView.
        if( bgColor != -18 )
        {
        	webContainer.setBackgroundColor(bgColor);
        	webView.setBackgroundColor(bgColor);
        }
        else 
        {
        	webView.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.cell_background_color));
        	webView.setBackgroundResource(0);
        }

        //Add WebView to the layout
        webContainer.addView(webView);
	}

	@Override
	public void onDestroy()
	{
		if( null != webView )
		{
			webView.destroy();
			webView = null;
		}
		
		if( null != webContainer )
		{
			webContainer.removeAllViews();
			webContainer = null;
		}
		
		getIntent().removeExtra("data_web_view_key");
		
		super.onDestroy();
	}

	@Override
	public boolean onHandleOnBackPressed()
	{
		try
		{
			// Goes back only when the WebView has focus, has history and is not showing
			// about:blank. In every other case the screen closes.
			if( webView.isFocused() && webView.canGoBack() &&
				false == "about:blank".equalsIgnoreCase( webView.getUrl() ) )
			{
				webView.goBack();
				
				final WebBackForwardList history = webView.copyBackForwardList(); // Get the WebView history
				// After going back, a current index of 0 or less means the first history entry has
				// been reached. The test below groups as (intent present and not loading a url
				// directly) or (first entry is about:blank); either case restarts the activity.
				if(  history.getSize() > 0 		&&
				     history.getCurrentIndex() <= 0		) // whether it's the first page of the history.
				{
					final Intent intent = getIntent();
					if ( null != intent && !intent.getBooleanExtra("is_load_web_view_key", false) ||
						 "about:blank".equalsIgnoreCase( history.getItemAtIndex(0).getUrl() ) )
					{
						restartActivity();
					}
				}
			}
			else
			{
				closeActivity();
			}
		}
		catch (Exception e)
		{
			closeActivity();
		}
		
		// Always true, so the press counts as handled in every branch.
		return true;
	}

	@Override
	public final boolean requiredOnPressedButtonOverride()
	{
		return true;
	}

	/**
	 * Deletes the loaded file when the page was loaded from a path, then closes the activity
	 */
	public final void closeActivity()
	{
		final Intent intent = getIntent();
		if (null!=intent)
		{
			boolean isLoadWebViewFromInternal = intent.getBooleanExtra("is_load_web_view_key", false);
			if (isLoadWebViewFromInternal)
			{
				File cssFile = new File(intent.getStringExtra("url_web_view_key"));
				cssFile.delete();
			}
		}
		forceOnBackPressed();
	}

	public int getLayoutId()
	{
		return R.layout.web_view_activity;
	}

	public WebViewClient createWebViewClient()
	{
		return new WebNavigationClient(this, 0);
	}

    /**
     * Returns true once a link has been routed, and false only when routing threw; in that case
     * the exception is logged with the url.
     */
    public final boolean handleUrlOverride(final WebView view, final String url)
    {
		boolean urlHandled = false;
		try 
		{
			// Checks run in order. PDF links come first, then tel: links go to the dialer, then
			// any url containing mailto anywhere goes to a send-to intent. A BookingActivity then
			// loads the link in its own WebView, and every other link opens a new
			// InternalWebViewActivity in the current task.
			if(AppUtils.isPdfUrl(url))
			{
				TripHelper.scheduleDialogTask(this, url, false, false, false);
			}
			else 
			{
				if( url != null && url.startsWith("tel:") )
		        {
		            AppUtils.dialPhone( this, url );
		        }
		        else if( url != null && url.contains("mailto")  )
		        {
		            TripHelper.startViewIntent(android.content.Intent.ACTION_SENDTO, Uri.parse(url), BaseWebViewActivity.this);
		        }
		        else if( this instanceof BookingActivity )
		        {
		        	view.loadUrl( url );
		        }
		        else
		        {
		    		InternalWebViewActivity.launch(url, false, BaseWebViewActivity.this);
		        }
			}
			urlHandled = true;
		} 
		catch (Exception e) 
		{
			AppUtils.logException(e, true, " Can't launch " + url);
		}
		return urlHandled;
    }
}
