/*
 * A rate-the-app dialog with its own layout, whose three buttons each get a RateButtonListener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;

public class RateAppFragment extends BaseDialogFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rate_mtrip_guide_activity, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call installs BaseDialogFragment's AppCompat delegate, which takes this view
        // as its content.
        super.onViewCreated(view, savedInstanceState);

        // Set up button listeners for three possible user actions
        view.findViewById(R.id.yesRateItBtn).setOnClickListener(new RateButtonListener(this, 0));
        // In RateButtonListener's switch, index 0 is rate now, 1 is remind later and 2 is don't
        // ask again.
        view.findViewById(R.id.remindMeLaterBtn).setOnClickListener(new RateButtonListener(this, 1));
        view.findViewById(R.id.doNotAskAgainBtn).setOnClickListener(new RateButtonListener(this, 2));
    }
}
