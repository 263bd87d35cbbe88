/*
 * Routes a click on the trip creation screen by action code: 0 closes the screen or goes back, 1
 * clears the trip name field, and any other code focuses that field and opens the keyboard.
 */
package trip.create;

import android.view.View;

import com.velbevik.view.travel.segment.TripCreateFragment;

import app.util3.AppUtils;

public final class TripCreateClickListener implements View.OnClickListener
{
	public final TripCreateFragment fragment;
	public final int action;
	
	public TripCreateClickListener(TripCreateFragment fragment, int action)
	{
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		switch(action)
		{
			case 0:
				fragment.dismissOrGoBack();
				break;
			case 1:
				fragment.travelNameField.clearText();
				break;
			default:
				AppUtils.focusAndShowKeyboard(fragment.travelNameField.getEditText());
		}
	}
}
