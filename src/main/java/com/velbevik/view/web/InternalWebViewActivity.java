/*
 * Web screen used for links opened from other web screens and for locally loaded pages, with
 * share, copy, open-in-browser and picture-navigation controls. launch builds the intent whose
 * extras the base class and onCreateValidate read back. Those extras decide how the page loads and
 * which controls appear.
 */
package com.velbevik.view.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.globus.avalon.guides.R;

import app.navigation2.AppUtils;
import app.support.TripHelper;
import app.waiting.ui.WaitingDialog;
import app.web.InternalShareClickListener;
import app.web.WebNavigationButtons;
import app.web.WebNavigationClient;

import java.io.Serializable;

public class InternalWebViewActivity extends BaseWebViewActivity
{
	public static final int NO_VALUE = 0;
	public WebNavigationButtons pictureNavigator;
	
	/**
	 * Built when the activity object is constructed, so createWebViewClient can hand it to the
	 * base class during onCreateValidate.
	 */
	public WebNavigationClient webViewClient = new WebNavigationClient(this, 2);
	
    /**
     * Returns without starting anything when TripHelper reports the activity unavailable. The
     * extras request a direct load with an empty title and no headers, hide the share and copy
     * buttons, enable the open-in-browser button and keep both bars. launchInNewTask is passed
     * through unchanged.
     */
    public static void launch(
    		final String uri, 
    		final boolean launchInNewTask, 
    		final Activity currentActivity)
    {
    	if(TripHelper.isActivityUnavailable(currentActivity))
			return;
        Intent intent = new Intent(currentActivity.getApplicationContext(), InternalWebViewActivity.class);
        intent.putExtra("url_web_view_key", uri);
        intent.putExtra("title_key", "");
        intent.putExtra("is_load_web_view_key", true);
        intent.putExtra("ALL_EXT_B", true);
        intent.putExtra("SHOW_CP_T_C", false);
        intent.putExtra("HAS_SHARE_FEATURE", false);
        intent.putExtra("WEB_VIEW_EXTRA_HEADER", (Serializable) null);
        intent.putExtra("WEB_VIEW_REMOVE_TOP_BOTTOM_BAR", false);
        AppUtils.startIntentActivity(currentActivity, intent, launchInNewTask);
    }
	
	@Override
	public final void onCreateValidate(Bundle savedInstanceState) 
	{
		super.onCreateValidate(savedInstanceState);
		
		RelativeLayout prevPictureRL = (RelativeLayout) findViewById(R.id.previousPictureRL);
		RelativeLayout nextPictureRL = (RelativeLayout) findViewById(R.id.nextPictureRL);
		pictureNavigator = new WebNavigationButtons(this, prevPictureRL, nextPictureRL);
		
		final View shareBtn = findViewById(R.id.shareBtn);
		// Read once and used again below, where it also decides the open-in-browser button.
		boolean hasShare = getIntent().getBooleanExtra("HAS_SHARE_FEATURE", false);
		if (hasShare)
		{
			shareBtn.setVisibility(View.VISIBLE);
			shareBtn.setOnClickListener(new InternalShareClickListener(this, 0));
		}
		else
		{
			shareBtn.setVisibility(View.GONE);
		}
		
		final View copyTravelInfoBtn = findViewById(R.id.copyTravelInfoBtn);
		
		if(getIntent().getBooleanExtra("SHOW_CP_T_C", false)) 
		{
			copyTravelInfoBtn.setVisibility(View.VISIBLE);
			copyTravelInfoBtn.setOnClickListener(new InternalShareClickListener(this, 1));
		}
		else
		{
			copyTravelInfoBtn.setVisibility(View.GONE);
		}
		
			// The waiting dialog is shown only when the page is loaded directly.
			if (getIntent().getBooleanExtra("is_load_web_view_key", false))
			{
				WaitingDialog.showDialogForType(56500, this);
			}
		
		// Open in browser is hidden when sharing is on. Otherwise ALL_EXT_B, which counts as true
		// when absent, gives it a click listener. When ALL_EXT_B is false the button keeps its
		// place but stays invisible.
		if (hasShare)
		{
			findViewById(R.id.openInBrowserBtn).setVisibility(View.GONE);
		}
		else if (getIntent().getBooleanExtra("ALL_EXT_B",true))
		{
			findViewById(R.id.openInBrowserBtn).setOnClickListener(new InternalShareClickListener(this, 2));
		}
		/**
		 * View.Invisible will hold space for button
		 */
	else
		{
			findViewById(R.id.openInBrowserBtn).setVisibility(View.INVISIBLE);
		}

		// remove the top and bottom bars when requested
		if (getIntent().getBooleanExtra("WEB_VIEW_REMOVE_TOP_BOTTOM_BAR", false))
		{
			findViewById(R.id.shareToolBarRL).setVisibility(View.GONE);
			findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
		}
	}
    
    @Override
	public final void onDestroy()
    {
		// The base onDestroy runs first and destroys the WebView before these references are
		// dropped.
		super.onDestroy();
		pictureNavigator = null;
		if(null !=webViewClient)
		{
			webViewClient = null;
		}
	}
    
    @Override
    public final int getLayoutId()
    {
    	return R.layout.internal_web_view_activity;
    }
    
    @Override
    public final WebViewClient createWebViewClient()
    {
    	return webViewClient;
    }
}
