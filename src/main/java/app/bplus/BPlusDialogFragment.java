/*
 * Alert dialog that shows a B-Plus sign-up button and its caption in one of two wordings. onCreate
 * reads the "activate_bplus" argument into activate before the view exists, and onViewCreated,
 * which runs later, picks both texts from that flag.
 */
package app.bplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.BaseAlertDialogFragment;

import app.support.TripHelper;

import com.globus.avalon.guides.R;

public class BPlusDialogFragment extends BaseAlertDialogFragment {
    /**
     * Read from the arguments in onCreate; onViewCreated uses it to choose between the sign-in
     * wording and the deactivate wording.
     */
    public boolean activate;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
        activate = TripHelper.getBooleanOrFalse(getArguments(), "activate_bplus");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b_plus_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySystemMargin();
        TextView signUpButton = (TextView) view.findViewById(R.id.signUpBtn);
        TextView signUpText = (TextView) view.findViewById(R.id.signUpTextTV);
        // Both views keep their layout in either case; only their texts change with activate.
        if (activate) {
            signUpButton.setText(R.string.B_PLUS_Login);
            signUpText.setText(R.string.Automatically_add_your_JTB_CWT_trips_to_B_Schedule);
        } else {
            signUpButton.setText(R.string.B_PLUS_Logout);
            signUpText.setText(R.string.Deactivate_B_Schedule);
        }
    }
}
