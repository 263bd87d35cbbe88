/*
 * Reacts to keyboard editor actions for two screens: on one it starts a waiting button's task on
 * send, and on the other it keeps the user from moving past an empty company name on next.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

import app.util3.AppUtils;

import ui.guidemap.GuideLoginBookingRowBinding;

/**
 * The mode selects the target type: 0 expects a GuideLoginBookingRowBinding whose waitingButton is a
 * WaitingButton, and any other value expects an AddTransportFragment. A mismatch fails on the
 * cast.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {

	public final int mode;
	public final Object target;


	public EditorActionHandler(final Object args, final int mode1) {

		this.mode = mode1;
		this.target = args;
	}


	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
										final KeyEvent event) {
		final boolean ret;
		switch (this.mode) {
			case 0: {
				WaitingButton button = ((GuideLoginBookingRowBinding)this.target).waitingButton;
				// Returning true tells the TextView that the send action was handled, so default
				// IME handling is skipped.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					ret = true;
					button.startWaitingTask(false);
				} else {
					ret = false;
				}
				break;
			}
			default: {
				AddTransportFragment addTransportFragment = (AddTransportFragment)this.target;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					EditTextFrameLayout editTextLayout = addTransportFragment.binding.companyName;
					// Null text counts as length 0. An empty company name consumes the next
					// action, so focus does not move, and a fill-every-field message is passed on;
					// any text returns false and focus advances.
					int textLength = AppUtils.toStringOrEmpty(editTextLayout.getText()).length();
					if (textLength < 1) {
						ret = true;
						d_2.f0(addTransportFragment.getString(R.string.Please_fill_every_fields), addTransportFragment.getActivity());
					} else {
						ret = false;
					}
				} else {
					// Actions other than next are not consumed.
					addTransportFragment.getClass();
					ret = false;
				}
				break;
			}
		}
		return ret;
	}
}
