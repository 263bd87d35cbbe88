package toggles;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Switch listener of the add/edit transport screen. Kind 1 ("same as pick-up"): the arrival block
 * is hidden while the switch is on and shown while it is off.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final View target;
    public final int kind;

    public CheckedChangeDispatcher(View target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            default:
                target.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }
}
