package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velbevik.view.component.police.WaitingButton;

public final class WaitingButtonEditorListener implements TextView.OnEditorActionListener {

	public final int actionType;
	public final WaitingButton button;

	public WaitingButtonEditorListener(WaitingButton btn, int actionType1) {
		this.actionType = actionType1;
		this.button = btn;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
										final KeyEvent event) {
		final boolean ret;
		// Every actionType value takes this same branch. Send starts the button's waiting task and
		// returns true to consume the action, while any other action returns false so the
		// TextView's default handling goes on.
		switch (this.actionType) {
			default:
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					ret = true;
					this.button.startWaitingTask(false);
				} else {
					ret = false;
				}
				break;
		}
		return ret;
	}
}
