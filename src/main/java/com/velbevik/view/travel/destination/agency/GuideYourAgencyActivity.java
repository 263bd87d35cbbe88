/*
 * Builds the agency screen: it inflates a layout, checks its required child views in a fixed order
 * and either wraps them in a GuideYourAgencyBinding or throws with the id of the first one that is
 * missing. Once the content view is set, it adjusts the top bar margin, puts a click listener on
 * the info button, and obtains an AddressViewModelFactory through TripHelper. It then observes
 * that factory's live data with the FragmentObserver made in the constructor and logs a screen
 * view. The presenter and observer fields are shared with onDestroy, which detaches the observer,
 * empties the web view container and clears the fields.
 */
package com.velbevik.view.travel.destination.agency;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;

import app.address.AddressViewModel;
import app.address.AddressViewModelFactory;


import app.login2.MultiActionClickListener;

import app.misc.SeparatorBinding;

import app.trip.ui.FragmentObserver;
import app.support.TripHelper;

import app.util3.AnalyticsLogger2;

import androidx.viewbinding.ViewBindings;

public class GuideYourAgencyActivity extends BaseActivity
{
	// always 0
	public static final int INIT_MARKER;
	/** The activity's default state, the same value as INIT_MARKER (FragmentObserver kind 22 reads it). */
	public static final int DEFAULT_STATE = 0;
	/**
	 * Null until onCreateValidate finds every required view, and null again after onDestroy; it
	 * holds only the views that the screen uses later.
	 */
	public GuideYourAgencyBinding binding;
	/**
	 * Stored only after its live data is being observed, so a non-null value in onDestroy means
	 * there is an observer to remove.
	 */
	public AddressViewModelFactory presenter;
	public WebView webView;
	/**
	 * Made in the constructor so it exists before onCreateValidate registers it; the same instance
	 * is removed in onDestroy.
	 */
	public FragmentObserver observer;

	static
	{
		INIT_MARKER=0;
	}

	public GuideYourAgencyActivity()
	{
		this.observer=new FragmentObserver( this, 22 );
	}

	@Override
	public final void onCreateValidate(Bundle savedInstanceState)
	{
		super.onCreateValidate( savedInstanceState );
		View inflate=getLayoutInflater().inflate( R.layout.guide_your_agency_activity, null, false );
		// id of the first required view that is missing
		int missingId=R.id.addressTV;
		TextViewStyleBase addressTV=(TextViewStyleBase)ViewBindings.findChildViewById( inflate, R.id.addressTV );
		if( addressTV!=null )
		{
			missingId=R.id.backBtnFragment;
			if( ViewBindings.findChildViewById( inflate, R.id.backBtnFragment )!=null )
			{
				missingId=R.id.groupInfoLL;
				LinearLayout groupInfoLL=(LinearLayout)ViewBindings.findChildViewById( inflate, R.id.groupInfoLL );
				if( groupInfoLL!=null )
				{
					// The views backBtnFragment, groupIngoLL and viewTitleTV are only checked for
					// presence and are not passed to the binding.
					missingId=R.id.groupIngoLL;
					if( ViewBindings.findChildViewById( inflate, R.id.groupIngoLL )!=null )
					{
						missingId=R.id.headerLogoIV;
						AppCompatImageView headerLogoIV=(AppCompatImageView)ViewBindings.findChildViewById( inflate, R.id.headerLogoIV );
						if( headerLogoIV!=null )
						{
							missingId=R.id.infoIB;
							IconTextView infoIB=(IconTextView)ViewBindings.findChildViewById( inflate, R.id.infoIB );
							if( infoIB!=null )
							{
								missingId=R.id.mailITV;
								IconTextView mailITV=(IconTextView)ViewBindings.findChildViewById( inflate, R.id.mailITV );
								if( mailITV!=null )
								{
									missingId=R.id.phoneITV;
									IconTextView phoneITV=(IconTextView)ViewBindings.findChildViewById( inflate, R.id.phoneITV );
									if( phoneITV!=null )
									{
										missingId=R.id.separator1Inc;
										View separator1=ViewBindings.findChildViewById( inflate, R.id.separator1Inc );
										if( separator1!=null )
										{
											SeparatorBinding.bind( separator1 );
											missingId=R.id.separator2Inc;
											View separator2=ViewBindings.findChildViewById( inflate, R.id.separator2Inc );
											if( separator2!=null )
											{
												SeparatorBinding.bind( separator2 );
												missingId=R.id.titleTV;
												TextViewStyleBase titleTV=(TextViewStyleBase)ViewBindings.findChildViewById( inflate, R.id.titleTV );
												if( titleTV!=null )
												{
													missingId=R.id.top_bar_layout;
													ConstraintLayout topBarLayout=(ConstraintLayout)ViewBindings.findChildViewById( inflate, R.id.top_bar_layout );
													if( topBarLayout!=null )
													{
														missingId=R.id.viewTitleTV;
														if( ViewBindings.findChildViewById( inflate, R.id.viewTitleTV )!=null )
														{
															missingId=R.id.webViewLL;
															LinearLayout webViewLL=(LinearLayout)ViewBindings.findChildViewById( inflate, R.id.webViewLL );
															if( webViewLL!=null )
															{
																missingId=R.id.websiteITV;
																IconTextView websiteITV=(IconTextView)ViewBindings.findChildViewById( inflate, R.id.websiteITV );
																if( websiteITV!=null )
																{
																	// The layout root must be a ConstraintLayout, or
																	// this cast throws ClassCastException.
																	ConstraintLayout root=(ConstraintLayout)inflate;
																	this.binding=new GuideYourAgencyBinding( root, addressTV, groupInfoLL, headerLogoIV, infoIB, mailITV, phoneITV, titleTV, topBarLayout, webViewLL, websiteITV );
																	setContentView( root );

																	BaseInAppActivity.setupTopMarginOnly( (ConstraintLayout)this.binding.topBarLayout );

																	((IconTextView)this.binding.infoButton).setOnClickListener( new MultiActionClickListener( this, 3 ) );

																	FragmentObserver observer=this.observer;
																	// The factory is kept in a local until its live data
																	// is observed with this activity as lifecycle owner,
																	// and only then saved in the field.
																	AddressViewModelFactory presenter=(AddressViewModelFactory)TripHelper.getViewModelForActivity( AddressViewModelFactory.class, this );
																	((AddressViewModel)presenter.getLiveData( true )).observe( this, observer );
																	this.presenter=presenter;

																	AnalyticsLogger2.logActivityView( getApplicationContext(), "Message-agency" );
																	return;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// missingId holds the last id that was tried. For example, if addressTV is found but
		// backBtnFragment is not, the message names backBtnFragment.
		String resourceName=inflate.getResources().getResourceName( missingId );
		throw new NullPointerException( "Missing required view with ID: ".concat( resourceName ) );
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// The WebView is destroyed before the reference is dropped, so that it can release its
		// resources.
		if( this.webView!=null )
		{
			this.webView.destroy();
			this.webView=null;
		}

		// The container is emptied while the binding is still reachable, because the binding is
		// the only route to it here.
		if( this.binding!=null )
		{
			((LinearLayout)this.binding.webViewContainer).removeAllViews();

			this.binding=null;
		}

		if( this.presenter!=null )
		{
			// This must run before the observer field is nulled below, because it passes the same
			// instance that was given to observe.
			this.presenter.removeObserver( this.observer );
			this.presenter=null;
		}

		this.observer=null;
	}
}
