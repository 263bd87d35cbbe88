/*
 * Shows an airport guide made of a pager of pages, a row of subject tabs and two toggle buttons,
 * one of them shown only when a departure gate is known. onCreateView checks the required views
 * and builds the ReviewEntity binding. onViewCreated then wires the pager adapter and the toggle
 * listeners, observes the parent fragment's view model and this fragment's own view model, starts
 * a disk-thread DispatchTask and creates a LocationPermissionFlow. Location callbacks update
 * currentLocation and post a UiTask on a toggle button. refreshDistance chooses a position from
 * user preferences and posts it in an ItemState to the ReviewViewModelProvider live data.
 * onDestroy detaches the observers and clears fields, which is why the helpers check for null
 * first.
 */
package com.velbevik.view.travel.destination.detail.airport.guide;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleIconSubjectTextView;
import com.velbevik.view.component.police.ToggleButtonBase;

import app.ui.action.ActionTask;

import airport.AirportGuideObserver;
import airport.AirportGuidePagerAdapter;
import airport.DistanceUnitTouchListener;

import app.viewmodel16.AppContextViewModel;
import app.viewmodel16.AppViewModelFactory;

import app.location3.LocationCache;

import v1.ColorUtils;

import entity.ReviewEntity;

import app.task.TaskExecutor;

import fragments.LocationAwareFragment;

import geo.GeoCoordinate;

import app.guide.view.TitleProvider;

import app.camera.surface.TaggedHolder;

import app.guides2.TypedHolder;

import java.util.ArrayList;

import app.location.LocationHelper;

import app.misc.SeparatorBinding;

import app.location5.LocationPermissionFlow;

import map.poi2.AirportPoi;
import map.poi2.RegionBounds;

import app.prefs.DispatchTask;
import app.prefs.UserPrefs;

import app.viewmodel5.ApplicationViewModelFactory;
import app.viewmodel5.RefreshingViewModel;

import offline.OfflineRegion;

import app.viewmodel14.ReviewViewModelProvider;

import state.ItemState;

import app.poi2.GuideSubjectItem;

import app.support.TripHelper;

import app.poi.PageTabClickListener;

import app.widget.SwitchTouchListener;

import app.login3.UiTask;

import util.AppUtils;
import app.util3.TimeConstants;

import viewmodel.LiveDataHolder;

import androidx.viewbinding.ViewBindings;

public class AirportGuideFragment extends LocationAwareFragment implements TitleProvider
{
	public AirportGuidePagerAdapter pagerAdapter;

	/**
	 * Seeded in onCreate. onLocationReceived replaces it every time, updateLocation only after a
	 * significant move, and refreshDistance reads it.
	 */
	public Location currentLocation;

	/**
	 * scheduleLocationUpdate treats a null value as a sign that the view is not set up, so it
	 * posts nothing before onViewCreated or after onDestroy.
	 */
	public TaggedHolder toggleHelper;

	/**
	 * Replaced on each onViewCreated after the previous flow is released, and released again in
	 * onDestroy.
	 */
	public LocationPermissionFlow locationRequester;

	/**
	 * The parent fragment's factory; gateObserver is registered against the parent's lifecycle, so
	 * onDestroy must remove it explicitly.
	 */
	public AppViewModelFactory gateViewModel;

	public ApplicationViewModelFactory positionViewModel;

	/**
	 * If the airport provide a gate number
	 */
	public boolean hasGate;

	/**
	 * refreshDistance uses this as the position when distance_unit_key3 is set and the
	 * distance_unit_key2 branch is not taken.
	 */
	public AirportPoi lastDistance;

	/**
	 * Set in onCreateView; refreshDistance returns early while it is null.
	 */
	public ReviewEntity binding;

	public RegionBounds poiProvider;

	public final PageSelectedCallback stateListener=new PageSelectedCallback( this, 13 );

	/**
	 * Each observer is removed from its factory in onDestroy and then nulled.
	 */
	public AirportGuideObserver positionObserver=new AirportGuideObserver( this, 0 );

	public AirportGuideObserver gateObserver=new AirportGuideObserver( this, 1 );

	/**
	 * This key uses the class literal, so it stays the same in subclasses. getCurrentSubjectKey and
	 * getPoiIdKey use the runtime class instead. The region instance is fetched before its static
	 * currentId is read. Keep that order.
	 */
	public static String getCurrentPositionKey(Context context )
	{
		String name=AirportGuideFragment.class.getName();
		OfflineRegion.getInstance( context );
		return "CURRENT_POSITION_POI_" + name + "_" + OfflineRegion.currentId;
	}

	@Override
	public final String getCurrentSubjectKey()
	{
		// The key follows the runtime class; for a region whose currentId is 7 it reads
		// KY_CURRENT_SUBJECT_ followed by the class name, an underscore and 7.
		final String name=getClass().getName();
		OfflineRegion.getInstance( getContext() );
		return "KY_CURRENT_SUBJECT_" + name + "_" + OfflineRegion.currentId;
	}

	@Override
	public final String getPoiIdKey()
	{
		final String name=getClass().getName();
		OfflineRegion.getInstance( getContext() );
		return "id_poi_key_of_br_" + name + "_" + OfflineRegion.currentId;
	}

	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		currentLocation = LocationCache.instance.getFreshLocation();
		// A missing argument falls back to the empty string, which leaves hasGate false.
		hasGate = !AppUtils.isBlank( TripHelper.getStringOrDefault( "estimated_departureGate", "", getArguments() ) );
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// The container supplies layout parameters only; the fragment framework attaches the
		// returned root itself.
		View inflate=inflater.inflate( R.layout.airport_guide_list_fragment, container, false );
		// id of the first required view that is missing
		int missingId=R.id.around_me_tb;
		ToggleButtonBase aroundMeButton=(ToggleButtonBase)ViewBindings.findChildViewById( inflate, R.id.around_me_tb );
		if( aroundMeButton!=null )
		{
			missingId=R.id.horizontalScrollView;
			HorizontalScrollView scrollView=(HorizontalScrollView)ViewBindings.findChildViewById( inflate, R.id.horizontalScrollView );
			if( scrollView!=null )
			{
				missingId=R.id.icon_subjects_list;
				LinearLayout subjectsLayout=(LinearLayout)ViewBindings.findChildViewById( inflate, R.id.icon_subjects_list );
				if( subjectsLayout!=null )
				{
					missingId=R.id.near_my_gate_btn;
					ToggleButtonBase gateButton=(ToggleButtonBase)ViewBindings.findChildViewById( inflate, R.id.near_my_gate_btn );
					if( gateButton!=null )
					{
						missingId=R.id.separatorInc;
						View separator=ViewBindings.findChildViewById( inflate, R.id.separatorInc );
						if( separator!=null )
						{
							SeparatorBinding.bind( separator );
							missingId=R.id.topLL;
							if( ViewBindings.findChildViewById( inflate, R.id.topLL )!=null )
							{
								missingId=R.id.viewpager;
								ViewPager2 viewPager=(ViewPager2)ViewBindings.findChildViewById( inflate, R.id.viewpager );
								if( viewPager!=null )
								{
									ConstraintLayout root=(ConstraintLayout)inflate;
									this.binding=new ReviewEntity( root, aroundMeButton, scrollView, subjectsLayout, gateButton, viewPager, 8 );
									return root;
								}
							}
						}
					}
				}
			}
		}
		// Names the first required view that was not found, as the activities in this package do.
		String resourceName=inflate.getResources().getResourceName( missingId );
		throw new NullPointerException( "Missing required view with ID: ".concat( resourceName ) );
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// The pager adapter is detached and the subject tabs are removed so that they drop their
		// references to this fragment.
		if( binding !=null )
		{
			((ViewPager2)binding.viewPager).setAdapter( null );
			((LinearLayout)binding.subjectsLayout ).removeAllViews();
		}

		currentLocation=null;

		toggleHelper=null;
		poiProvider=null;
		// Releases the flow before the reference is dropped.
		LocationPermissionFlow.release( locationRequester );
		locationRequester=null;
		if( gateViewModel !=null )
		{
			// The observer was registered with the parent fragment as owner, which can outlive
			// this fragment, so it is removed by hand.
			gateViewModel.removeObserver( gateObserver );
			gateViewModel=null;
		}
		gateObserver=null;
		lastDistance=null;
		if( positionViewModel !=null )
		{
			 positionViewModel.removeObserver( positionObserver );
			 positionViewModel=null;
		}
		positionObserver=null;
	}

	@Override
	public final void onLocationReceived(int mPermit, Location aLocation)
	{
		// Unlike updateLocation, this stores every location it receives, with no significant-move
		// check.
		this.currentLocation = aLocation;
		scheduleLocationUpdate();
	}

	@Override
	public final void onNegativeBtnClick(int requestCode, String dialogTag, Object data)
	{
		super.onNegativeBtnClick( requestCode, dialogTag, data );
		LocationPermissionFlow.dispatchResult( requestCode, this, locationRequester );
	}

	@Override
	public final void onNeutralBtnClick( int requestCode, String dialogTag, Object data )
	{
		// Unlike the other two button handlers, this one does not call super.
		LocationPermissionFlow.recordSkip( requestCode, this, locationRequester );
	}

	@Override
	public final void onPositiveBtnClick(int requestCode, String dialogTag, Object data)
	{
		super.onPositiveBtnClick( requestCode, dialogTag, data );
		LocationPermissionFlow.dispatchAny( requestCode, this, locationRequester );
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		pagerAdapter = new AirportGuidePagerAdapter( getArguments(), getChildFragmentManager(), getLifecycle() );
		((ViewPager2)binding.viewPager).setAdapter( pagerAdapter );

		// Each toggle gets a SwitchTouchListener built from the shared helper, its own
		// DistanceUnitTouchListener (kind 0 or 1) and the opposite trailing number.
		toggleHelper = new TaggedHolder((ToggleButtonBase)binding.aroundMeButton, (ToggleButtonBase)binding.gateButton );

		((ToggleButtonBase)binding.aroundMeButton ).setOnTouchListener( new SwitchTouchListener(this.toggleHelper, new DistanceUnitTouchListener(this, 0 ), 1 ) );
		((ToggleButton)toggleHelper.other ).setOnTouchListener( new SwitchTouchListener(this.toggleHelper, new DistanceUnitTouchListener(this, 1 ), 0 ) );
		((ToggleButton)toggleHelper.other ).setVisibility( hasGate ? View.VISIBLE : View.GONE );

		Fragment parentFragment=getParentFragment();
		// The model is scoped to the parent fragment and observed under the parent's lifecycle.
		AppViewModelFactory parentViewModel=(AppViewModelFactory)TripHelper.getViewModelForFragment( AppViewModelFactory.class, parentFragment );
		((AppContextViewModel)parentViewModel.getLiveData(true)).observe( parentFragment, this.gateObserver );
		this.gateViewModel=parentViewModel;

		Bundle arguments=getArguments();
		AppContextViewModel contextViewModel=(AppContextViewModel)parentViewModel.getLiveData(false);
		TaskExecutor.runOnDiskThread( new DispatchTask( contextViewModel, arguments, 21 ) );

		ApplicationViewModelFactory positionFactory=(ApplicationViewModelFactory)TripHelper.getViewModelForFragment( ApplicationViewModelFactory.class, this );
		((RefreshingViewModel)positionFactory.getLiveData(true)).observe( this, this.positionObserver );
		this.positionViewModel=positionFactory;

		// When the view is recreated, the earlier flow is released before the new one replaces it.
		if( locationRequester!=null )
			LocationPermissionFlow.release( locationRequester );
		// The second argument evaluates to 2,460,000.
		locationRequester=new LocationPermissionFlow( 240, 60 * 41 * 1000, false, new ActionTask( this, 15 ), this );
	}

	@Override
	public final void updateLocation( int mPermit, Location location )
	{
		super.updateLocation( mPermit, location );
		// Smaller moves are dropped, so no refresh is scheduled for them.
		if( LocationHelper.isSignificantMove( currentLocation, location, this))
		{
			currentLocation = location;
			scheduleLocationUpdate();
		}
	}

	@Override
	public final void updateHeading( float heading )
	{
		// ignored
	}

	/**
	 * Builds one subject tab from items[index]. It gets item.color only when binding is set and
	 * index equals position; for example, with position 2, index 2 is colored and index 0 is light
	 * grey.
	 */
	public final CircleIconSubjectTextView createSubjectView(ArrayList items, int position, int index )
	{
		GuideSubjectItem item=(GuideSubjectItem)items.get(index);
		int idOri=item.subjectId;
		String title=item.symbol;

		LayoutInflater inflater= LayoutInflater.from( getContext() );
		CircleIconSubjectTextView subjectTextView=(CircleIconSubjectTextView)TypedHolder.inflateAroundSubject( inflater, (LinearLayout)binding.subjectsLayout ).target;

		// A background color of 0 is fully transparent.
		subjectTextView.setBackgroundColor( 0 );

		subjectTextView.setTextColor( binding ==null || index !=position ? ColorUtils.getColor( getContext(), R.color.ultraLightGreyColor ) : item.color );

		subjectTextView.setText( AppUtils.nonNullOr( title, TimeConstants.SEPARATOR ) );
		subjectTextView.setId( idOri );

		// For subject id 12 the plain tag becomes conf_subject_12; the id and the color are also
		// kept under the tags keyed by string resources.
		String subscribers2="CONF_SUBJECT_"+idOri;
		subjectTextView.setOnClickListener( new PageTabClickListener( this, index, 1 ) );

		String keyName=subscribers2.toLowerCase();
		subjectTextView.setTag( keyName );
		subjectTextView.setTag( R.string.Subject, Integer.valueOf( idOri ) );
		subjectTextView.setTag( R.string.hack_tag_sticky, Integer.valueOf( item.color ) );

		return subjectTextView;
	}

	public final void scheduleLocationUpdate()
	{
		// There is nothing to post on while the buttons are absent.
		if( toggleHelper == null )
			return;
		// run the refresh on the UI thread
		UiTask task=new UiTask( this, 2 );

		((ToggleButton)toggleHelper.value ).post( task );
	}

	public final void refreshDistance()
	{
		// Returns before onCreateView has built the binding.
		if( binding ==null )
			return;

		GeoCoordinate position = null;
		boolean isFlight = UserPrefs.getInstance( getContext() ).getBoolean( "distance_unit_key2", false );
		// The order of the checks matters. When distance_unit_key2 is true but no location is
		// known, the key3 check still runs, and if neither applies an ItemState with a null
		// position is still posted.
		if( isFlight && this.currentLocation!=null )
		{
			position = new GeoCoordinate( this.currentLocation );
		}
		else if( UserPrefs.getInstance( getContext() ).getBoolean( "distance_unit_key3", false ) )
		{
			position = this.lastDistance;
		}
		LiveDataHolder liveData=ReviewViewModelProvider.getInstance( getActivity() );
		ItemState itemState=new ItemState( 2 );
		itemState.details=position;
		liveData.postValue( itemState );
	}
}
