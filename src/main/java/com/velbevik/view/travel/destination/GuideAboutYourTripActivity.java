package com.velbevik.view.travel.destination;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;
import com.google.firebase.remoteconfig.internal.MultiScreenListener;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;

import app.task.TaskExecutor;

import app.tasks2.MultiPurposeTask;

import app.util3.AnalyticsLogger2;

import androidx.viewbinding.ViewBindings;

public class GuideAboutYourTripActivity extends BaseActivity
{
	// always 0
	public static final int INIT_MARKER;

	static
	{
		INIT_MARKER=0;
	}

	@Override
	public final void onCreateValidate(Bundle savedInstanceState)
	{
		super.onCreateValidate(savedInstanceState);

		View inflate=getLayoutInflater().inflate( R.layout.guide_about_your_voyage, null, false );
		// id of the first required view that is missing
		int missingId=R.id.cancelFragment;
		// missingId is moved to each view before that view is looked up, so the exception below
		// names the first required view that is absent.
		if( ViewBindings.findChildViewById( inflate, R.id.cancelFragment )!=null )
		{
			missingId=R.id.descriptionTV;
			if( ViewBindings.findChildViewById( inflate, R.id.descriptionTV )!=null )
			{
				missingId=R.id.top_bar_layout;
				FrameLayout topBarLayout=(FrameLayout)ViewBindings.findChildViewById( inflate, R.id.top_bar_layout );
				if( topBarLayout!=null )
				{
					// The content view is set only after every required view is found. Otherwise
					// control falls through to the throw.
					setContentView( (LinearLayout)inflate );

					BaseInAppActivity.setupTopMarginOnly( topBarLayout );
					AnalyticsLogger2.logActivityView( getApplicationContext(), "About travel" );

					// If the intent has no "KY_TEXT" extra, getStringExtra passes null here. The
					// activity goes in as an Object so the (owner, text, link handler) overload
					// puts each where kind 2 reads it.
					TaskExecutor.runOnDiskThread( new MultiPurposeTask( (Object) this, getIntent().getStringExtra( "KY_TEXT" ), new MultiScreenListener( this, 3 ), 2 ) );
					return;
				}
			}
		}
		String resourceName=inflate.getResources().getResourceName( missingId );
		throw new NullPointerException( "Missing required view with ID: ".concat( resourceName ) );
	}
}
