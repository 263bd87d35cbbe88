/*
 * Hosts a tabbed pager of screens and wires it to activity-scoped view models and analytics.
 * onCreateView binds the layout by hand and keeps the pager and tab bar in mBinding. onViewCreated
 * then gives the pager its adapter, builds the tabs through setupTabs, subscribes to the subject
 * and analytics live data, fetches three activity-scoped factories, logs an open event, shows a
 * dialog and starts a disk-thread task. setupTabs may run again later and rebuilds the tabs in
 * place. onDestroy undoes these registrations and drops most references.
 */
package com.velbevik.view.travel.trip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.globus.avalon.guides.R;
import com.google.android.material.tabs.TabLayout;
import com.velbevik.view.BaseInAppActivity;

import adapter.ScreenPagerAdapter;
import analytics.AnalyticsLiveData;
import analytics.AnalyticsTracker;
import callbacks.ObserverCallback;
import app.dispatch6.DialogItineraryNameBinding;
import fragments.BaseFragment;
import subject.SubjectLiveData;
import subject.SubjectViewModel;
import app.support.TripHelper;
import app.trips2.TripViewModelFactory;
import tripview.TripCallback;
import tripview.TripFragmentListener;
import viewmodel.LiveDataHolder;
import viewmodel.LiveDataViewModel;
import com.google.android.material.tabs.TabLayoutMediator;
import androidx.viewbinding.ViewBindings;
import app.viewmodel.voyage.ArchiveViewModelFactory;
import app.viewmodel.voyage.VoyageListViewModelFactory;

public class TripFragment extends BaseFragment
{   
    /**
     * Index of the first tab, used as the starting value of mPendingTabIndex.
     */
    private static final int INFO_TAB_NUMBER = 0;
	/**
	 * Kept so that onDestroy can remove mSubjectObserver from this view model's live data.
	 */
	public SubjectViewModel svm;
	public AnalyticsTracker mAnalyticsLogger; 
    public VoyageListViewModelFactory vm;
    public ArchiveViewModelFactory ivm;
	public TripViewModelFactory gIvm;
	/**
	 * Set in onCreateView and cleared in onDestroy; holds the root, the pager and the tab layout.
	 */
	public TripFragmentBinding mBinding;
	/** The binding under the name the fullscreen observer reads (the same object as mBinding). */
	public TripFragmentBinding tabBinding;
	/** The status-bar height the tab bar is padded by in fullscreen (set from the window insets). */
	public int tabIndex;
    public ScreenPagerAdapter mAdapter;
	public TabLayoutMediator tabMediator = null;
	
	/**
	 * Registered on the pager by setupTabs. Unregistering needs this same instance, so it is
	 * nulled in onDestroy only after it has been unregistered.
	 */
	public androidx.viewpager2.adapter.PageSelectedCallback onPageChangeCallback = new androidx.viewpager2.adapter.PageSelectedCallback(this, 9);
	
    public DialogItineraryNameBinding mAttentionDialog;
    
    /**
     * Both start at 0: the pending index at the first tab, and the current position by Java's
     * default.
     */
    public int mPendingTabIndex = INFO_TAB_NUMBER, mCurrentTabPosition;
    
    /**
     * Observes the subject live data with the activity as owner. It is therefore not removed when
     * this fragment's view goes away, so onDestroy removes it explicitly.
     */
    public ObserverCallback mSubjectObserver = new ObserverCallback(this, 13);
    
    @Override
    public final void onPositiveAction()
    {
    	mAnalyticsLogger.track(1935, null);
    }
    
	/**
	 * Can run more than once. Any earlier mediator is detached and its tabs removed before a new
	 * one is attached. The page callback is unregistered first and registered last, so repeated
	 * calls leave it registered once rather than stacking duplicates.
	 */
	public final void setupTabs()
    {
		((ViewPager2) mBinding.pager).unregisterOnPageChangeCallback(onPageChangeCallback);
		
		if(null!=tabMediator)
		{
			tabMediator.detach();
			((TabLayout) mBinding.tabLayout).removeAllTabs();
		}
		
		// TripFragmentListener is the mediator's tab configuration strategy, called once for each
		// page to set up its tab.
		tabMediator = new TabLayoutMediator(
	            (TabLayout) mBinding.tabLayout, 
	            (ViewPager2) mBinding.pager, 
	            new TripFragmentListener(this) 
	    );
	    
		// attach requires the pager to have an adapter already; onViewCreated sets it before the
		// first call.
		tabMediator.attach();
		((ViewPager2) mBinding.pager).registerOnPageChangeCallback(onPageChangeCallback);
		
    }
    
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState)
    {
    	final View view = layoutInflater.inflate(R.layout.trip_fragment, viewGroup, false);
    	
    	// id reported when a required child view is missing
    	int missingViewId = R.id.searchViewPager;
    	// missingViewId is moved forward before each lookup, so the exception below names the
    	// first view not found. A missing pager reports searchViewPager, and a missing tab layout
    	// reports sliding_tabs.
    	final ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.searchViewPager);
    	if(null!=pager)
    	{
    		missingViewId = R.id.sliding_tabs;
    		final TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.sliding_tabs);
    		if(null!=tabLayout)
    		{
    			// The layout's root must be a ConstraintLayout; any other root type fails this
    			// cast.
    			final ConstraintLayout root = (ConstraintLayout) view;
    			mBinding = new TripFragmentBinding(root, pager, tabLayout);
    			tabBinding = mBinding;
    			return root;
    		}
    	}
    	
    	final String resourceName = view.getResources().getResourceName(missingViewId);
    	throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        
        mAnalyticsLogger = null; 
        ivm = null; 
        gIvm = null; 
        mAdapter = null; 
        
        // This block must run before onPageChangeCallback is cleared below, since unregistering
        // needs the same callback instance.
        if(null!=mBinding)
        {
        	((ViewPager2) mBinding.pager).unregisterOnPageChangeCallback(onPageChangeCallback);
        	((TabLayout) mBinding.tabLayout).removeAllTabs();
        	mBinding=null;
        	tabBinding = null;
        }
        
        onPageChangeCallback = null;
        
        if(null!=tabMediator)
        {
        	tabMediator.detach();
        	tabMediator = null;
        }
        
        // dismiss receives the field even if no dialog was shown; the field is cleared right
        // after.
        DialogItineraryNameBinding.dismiss(mAttentionDialog);
        mAttentionDialog = null;
        
        // Needed because this observer is bound to the activity, which outlives the fragment.
        LiveDataViewModel.removeObserverSafely(svm, mSubjectObserver);
        svm = null;
        mSubjectObserver = null;
    }

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        final ConstraintLayout constraintLayout = (ConstraintLayout) mBinding.root; 
        BaseInAppActivity.setupSystemMargin( constraintLayout, new TripFragmentListener(this) );
        
        // The adapter's pages live in the child fragment manager and follow the view's lifecycle.
        // Each new view therefore gets fresh pages.
        mAdapter = new ScreenPagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
    	((ViewPager2) mBinding.pager).setAdapter( mAdapter );
        setupTabs();
        
        final FragmentActivity fragmentActivity = requireActivity();
        
        final SubjectViewModel subjectViewModel = (SubjectViewModel) TripHelper.getViewModelForActivity(SubjectViewModel.class, fragmentActivity);
        SubjectLiveData subjectLiveData = (SubjectLiveData)subjectViewModel.liveData;
        LiveDataHolder.clearIfSet(subjectLiveData);
        subjectLiveData.observe(fragmentActivity, mSubjectObserver);
        svm = subjectViewModel;
        
        final TripCallback tripCallback = new TripCallback(this, 0);
        
        final AnalyticsTracker analyticsTracker = (AnalyticsTracker) TripHelper.getViewModelForActivity(AnalyticsTracker.class, fragmentActivity);
        
        // Observed with the view lifecycle owner, so this observer is removed automatically when
        // the view is destroyed.
        AnalyticsLiveData mAnalyticsLiveData = (AnalyticsLiveData)analyticsTracker.getLiveData(true);
        mAnalyticsLiveData.observe(getViewLifecycleOwner(), tripCallback);
        mAnalyticsLogger = analyticsTracker;
        
        // Scoped to the activity, so these three factories are shared with other fragments that
        // use the same activity's provider.
        final ViewModelProvider viewModelProvider = new ViewModelProvider(fragmentActivity);
        vm = viewModelProvider.get(VoyageListViewModelFactory.class);
        ivm = viewModelProvider.get(ArchiveViewModelFactory.class);
        gIvm = viewModelProvider.get(TripViewModelFactory.class);
        
        mAnalyticsLogger.track(193, null);
        
        mAttentionDialog = DialogItineraryNameBinding.show( new TripCallback(this, 1), getActivity() );
        // The tabs of the stored trips (the saved or computed tab selected); a sync that stores trips builds them again (event 1934).
        app.task.TaskExecutor.runOnDiskThread(new app.dialog.BackgroundTask(new TripCallback(this, 1), 193, requireContext().getApplicationContext(), null));
    }
}
