/*
 * Shows the coupon list. createFragment copies the SUBJECT_ID_1 int extra from the launching
 * intent into the new CouponListFragment's arguments, so the fragment gets the caller's subject.
 */
package com.velbevik.view.browse.list.coupon;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velbevik.view.browse.list.guide.BaseGuideBrowserListActivity;

import guide.coupon.CouponListFragment;

/**
 * The guide list screen for the coupons. 
 */
public class GuideBrowserCouponListActivity extends BaseGuideBrowserListActivity {

	public static final int DEFAULT_VALUE = 0;
	
	@Override
	public final String getBrowseTag() {
		return "Browse-coupon";
	}

	@Override
	public final Fragment createFragment() {
		Fragment f = new CouponListFragment();
		Bundle bb = new Bundle();
		// A missing extra yields -1, which is passed on unchanged.
		int subject = getIntent().getIntExtra("SUBJECT_ID_1", -1);
		bb.putInt("SUBJECT_ID_1", subject);
        f.setArguments(bb);
		return f;
	}

}
