package com.velbevik.view.browse.list.guide;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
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
		if (savedInstanceState == null) {
			FragmentTransaction tt = fm.beginTransaction();
			Fragment f = createFragment();
			tt.add(R.id.fragment_browser_container, f, f.getClass().toString());
			tt.commit();
		}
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
