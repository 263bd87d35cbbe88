/*
 * Click listener that calls the fragment's showFrontOrBack, passing true for action 0.
 */
package talbevo;

import android.view.View;

public final class FrontBackClickListener implements View.OnClickListener {

    public final int action;//0 - show front , 1 - show back

    public final TalbeVoFrontBackFragment fragment;

    public FrontBackClickListener(TalbeVoFrontBackFragment fragmentTalbeVoFrontBackFragment, int action) {
        this.action = action;
        this.fragment = fragmentTalbeVoFrontBackFragment;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 shows the front; any other value, not just 1, shows the back.
        switch (action) {
            case 0:
                fragment.showFrontOrBack(true);
                break;
            default:
                fragment.showFrontOrBack(false);
                break;
        }
    }
}
