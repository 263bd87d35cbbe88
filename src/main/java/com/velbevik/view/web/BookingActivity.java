/*
 * Booking variant of the web screen. It uses its own layout and a WebNavigationClient, adds email
 * sharing, picture navigation and an optional copy button, and shows a waiting dialog on start.
 * Links followed here stay in the same WebView, because the base class's handleUrlOverride checks
 * for this type. Its title-provider keys combine the class name with the session id held by
 * OfflineRegion.
 */
package com.velbevik.view.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.globus.avalon.guides.R;

import offline.OfflineRegion;
import app.guide.view.TitleProvider;
import util.AppUtils;
import app.waiting.ui.WaitingDialog;
import app.web.BookingClickListener;
import app.web.WebNavigationButtons;
import app.web.WebNavigationClient;

public class BookingActivity extends BaseWebViewActivity implements TitleProvider
{
	public static final int NO_VALUE = 0;
	public WebNavigationButtons pictureNavigator;
	
	/**
	 * Built when the activity object is constructed, so createWebViewClient can hand it to the
	 * base class during onCreateValidate.
	 */
	public WebNavigationClient webViewClient = new WebNavigationClient(this, 1);
	
	@Override
	public final String getCurrentSubjectKey()
	{
    	// The return value of getInstance is discarded; the call only runs before the static
    	// openSessionId is read. The resulting key differs per class and per session.
    	final String activityClassName=this.getClass().getName();
    	OfflineRegion.getInstance(getApplicationContext());
    	return "KY_CURRENT_SUBJECT_"+activityClassName+"_"+OfflineRegion.openSessionId;
	}
	
	@Override
	public final String getPoiIdKey()
	{
		final String activityClassName=this.getClass().getName();
    	OfflineRegion.getInstance(getApplicationContext());
    	return "id_poi_key_of_br_"+activityClassName+"_"+OfflineRegion.openSessionId;
    }
	
    @Override
    public final void onCreateValidate(final Bundle savedInstanceState)
    {
        super.onCreateValidate(savedInstanceState);

        final Intent intent = getIntent(); 
        // -1 marks a missing id, so a notification is cancelled only when the intent carried one.
        if( intent !=null && intent.getIntExtra("NOTIFICATION_ID", -1) != -1 )
        {
    		//Cancel the notification that carried this id
    		AppUtils.cancelNotification(intent.getIntExtra("NOTIFICATION_ID", -1), getApplicationContext());
        }
        
        findViewById(R.id.shareEmailBtn).setOnClickListener(new BookingClickListener(this, 0));
        
		RelativeLayout prevPictureRL = (RelativeLayout) findViewById(R.id.previousPictureRL);
		RelativeLayout nextPictureRL = (RelativeLayout) findViewById(R.id.nextPictureRL);
		
		pictureNavigator = new WebNavigationButtons(this, prevPictureRL, nextPictureRL);
		
		final View copyTravelInfoBtn = findViewById(R.id.copyTravelInfoBtn);
	
		// The copy button stays hidden unless the SHOW_CP_T_C extra is true.
		if(getIntent().getBooleanExtra("SHOW_CP_T_C", false)) 
		{
			copyTravelInfoBtn.setVisibility(View.VISIBLE);
			copyTravelInfoBtn.setOnClickListener(new BookingClickListener(this, 1));
		}
		else
		{
			copyTravelInfoBtn.setVisibility(View.GONE);
		}
		
		WaitingDialog.showDialogForType(56500, this);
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
    	return R.layout.guide_booking_web_view_activity;
    }
    
    @Override
    public final WebViewClient createWebViewClient()
    {
    	return webViewClient;
    }
}
