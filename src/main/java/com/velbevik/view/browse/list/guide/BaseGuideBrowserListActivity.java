package com.velbevik.view.browse.list.guide;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;

import app.util3.AnalyticsLogger2;

/**
 * The base activity for all guide browser lists. Just adds the browser fragment.
 */
public abstract class BaseGuideBrowserListActivity extends BaseActivity {
	
	/**
	 * Called when the view is created. Adds the fragment from {@link #createFragment()}
	 * @param savedInstanceState The saved instance
	 */
	@Override
	public final void onCreateValidate(Bundle savedInstanceState) {
		super.onCreateValidate(savedInstanceState);
		// The layout must contain fragment_browser_container, because the fragment is added into
		// it below.
		setContentView(R.layout.guide_browser_list_activity);
		FragmentManager fm = getSupportFragmentManager();
		BackStackRecord tt = new BackStackRecord(fm);
		Fragment f = createFragment();
		// 1 is the add operation
		tt.d(R.id.fragment_browser_container, 1, f, f.getClass().toString());
		tt.i();
		// Subclasses that don't override getBrowseTag, such as the regular and favorites lists,
		// are logged as "Browser".
		String tag = getBrowseTag();
		AnalyticsLogger2.logActivityView(getApplicationContext(),tag);
	}
	
	/**
	 * Get the browse tag for this screen 
	 * @return the browse tag
	 */
	public String getBrowseTag() {
		return "Browser";
	}
	
	/**
	 * Creates the appropriate fragment for the list.
	 */
	public abstract Fragment createFragment();
	
}
