/*
 * Lets the user choose between joining and logging in, or going back, and reports the choice.
 * onCreate reads the mode and a session value from the arguments. onCreateView checks that the
 * required views exist and builds the binding, and onViewCreated wires three
 * LoginSelectionClickListener instances. When onResult receives a value, it logs a sign-up event,
 * tells the first LoginSelectionListener it finds (parent fragment, then activity) and dismisses a
 * dialog parent.
 */
package com.velbevik.view.fragment.login;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.dispatch6.TaskHolder;
import app.login2.LoginSelectionClickListener;
import app.login2.LoginSelectionListener;
import app.login2.ValueCallback;
import app.util3.AnalyticsLogger;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import fragments.BaseFragment;

public class LoginSelectionFragment extends BaseFragment implements ValueCallback {

    public int mode;
    public int facebookSession;
    public LoginSelectionBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, both fields keep Java's default of 0; with arguments, a missing key
        // gives -1.
        if (arguments != null) {
            mode = arguments.getInt("MODE_KEY", -1);
            facebookSession = arguments.getInt("facebook-session", -1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_selection_fragment, container, false);

        // Each required view is looked up among the root's children. A missing one throws with its
        // resource name, so a broken layout fails at inflation.
        TextViewStyleBase instructionTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.instructionTV);
        if (instructionTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.instructionTV));
        }

        TextViewStyleBase joinMtripBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.joinMtripBtn);
        if (joinMtripBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.joinMtripBtn));
        }

        TextViewStyleBase loginToMtripBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.loginToMtripBtn);
        if (loginToMtripBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.loginToMtripBtn));
        }

        // instructionTV and titleTV are only checked for presence; neither is passed into the
        // binding.
        TextViewStyleBase titleTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.titleTV);
        if (titleTV == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.titleTV));
        }

        FrameLayout topBarLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.top_bar_layout);
        if (topBarLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.top_bar_layout));
        }

        binding = new LoginSelectionBinding(
                (LinearLayout) view,
                joinMtripBtn,
                loginToMtripBtn,
                topBarLayout
        );
        return (LinearLayout) view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // System margins are applied to the binding's container before the click listeners are
        // attached.
        applySystemMargins((FrameLayout) binding.container);
        // The back button is found on the view directly because the binding does not hold it; each
        // of the three listeners gets its own index.
        view.findViewById(R.id.backBtn).setOnClickListener(new LoginSelectionClickListener(this, 0));
        ((TextViewStyleBase) binding.primaryView).setOnClickListener(new LoginSelectionClickListener(this, 1));
        ((TextViewStyleBase) binding.secondaryView).setOnClickListener(new LoginSelectionClickListener(this, 2));
    }

    @Override
    public final void onResult(int result) {
        // The event always records method "email", whatever the result is.
        Bundle bundle = new Bundle();
        bundle.putString("method", "email");
        AnalyticsLogger.logEvent(getContext(), "sign_up", bundle);

        // The parent fragment takes precedence. If neither it nor the activity implements
        // LoginSelectionListener, the result is only logged. The listener receives the session
        // value read in onCreate along with result.
        if (getParentFragment() instanceof LoginSelectionListener) {
            ((LoginSelectionListener) getParentFragment()).onSelected(facebookSession, result);
        } else if (getActivity() instanceof LoginSelectionListener) {
            ((LoginSelectionListener) getActivity()).onSelected(facebookSession, result);
        }

        // Dismissal is separate from notification, so a dialog parent closes even when it is not
        // the listener.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DialogFragment) {
            ((DialogFragment) parentFragment).dismiss();
        }
    }

    /** The back button: closes the dialog that holds this screen, or else goes back. */
    public final void closeFragment() {
        dismissOrGoBack();
    }
}
