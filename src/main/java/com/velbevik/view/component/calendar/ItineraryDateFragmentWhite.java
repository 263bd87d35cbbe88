/*
 * White-layout variant; the parent builds its calendar state in transport mode.
 */
package com.velbevik.view.component.calendar;

import com.globus.avalon.guides.R;

public class ItineraryDateFragmentWhite extends ItineraryDateFragment {

	@Override public final int getLayoutId() {
		return R.layout.itinerary_date_white_fragment;
	}
}
