/*
 * Shows a username and password form with a waiting submit button, in one of two modes picked by
 * the boolean "activate_bplus" fragment argument read in onCreate. onViewCreated gathers the two
 * input layouts into a BPlusFormFields holder and routes the password field's keyboard action to
 * the submit button. It then gives the button its waiting task, and shows the skip view with a
 * click handler only in activate mode. onPositiveAction starts the button's waiting task, and
 * onDestroy drops the holder's references and the button.
 */
package com.velbevik.view.account.bplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import app.support.TripHelper;


import app.dispatch5.MultiRoleHandler;

import app.text2.MultiTaskAdapter;

import app.ui.WaitingButtonEditorListener;

import app.login2.MultiActionClickListener;

import fragments.BaseFragment;

public class BPlusFragment extends BaseFragment {
    /**
     * Set in onCreate from the "activate_bplus" argument: true labels the button Submit and shows
     * the skip view, false labels it Unlink and hides that view.
     */
    public boolean activateBPlus;
    public WaitingButton submitButton;
    public BPlusFormFields loginForm;

    @Override
    public final void onPositiveAction() {
        // The button is null before onViewCreated assigns it and after onDestroy clears it, so
        // this call can arrive when there is nothing to start.
        if (submitButton != null) {
            submitButton.startWaitingTask(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which the fragment lifecycle runs before onViewCreated, so the mode is
        // known when the views are set up.
        this.activateBPlus = TripHelper.getBooleanOrFalse(getArguments(), "activate_bplus");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b_plus_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loginForm != null) {
            // Clears every view reference in the holder before dropping it, so the destroyed
            // fragment's views are not kept reachable through the form.
            loginForm.usernameField = null;
            loginForm.passwordField = null;
            loginForm.thirdRef = null;
            loginForm.fourthRef = null;
            loginForm = null;
        }
        submitButton = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseInAppActivity.setupSystemMargin(getView(), new MultiTaskAdapter(this, 14));

        TextView btnText = view.findViewById(R.id.SubmitBtn);
        btnText.setText(activateBPlus ? R.string.Submit : R.string.Unlink);
        WaitingButton waitingButton = view.findViewById(R.id.submitWaitingBtn);
        submitButton = waitingButton;
        BPlusFormFields form = new BPlusFormFields(0);
        form.activate = activateBPlus;
        EditTextFrameLayout usernameLayout = view.findViewById(R.id.firstNameET);
        form.usernameField = usernameLayout;
        usernameLayout.setHint(view.getContext().getString(R.string.B_PLUS_Username));
        EditTextFrameLayout passwordLayout = view.findViewById(R.id.passwordET);
        form.passwordField = passwordLayout;
        passwordLayout.setHint(view.getContext().getString(R.string.B_PLUS_Password));
        // Pressing the keyboard action on the password field is handed to the waiting button
        // through the listener.
        if (submitButton != null)
            ((EditTextFrameLayout) form.passwordField).setOnEditorActionListener(new WaitingButtonEditorListener(waitingButton, 4));
        loginForm = form;
        submitButton.setWaitingTask(new MultiRoleHandler(this, 27));
        View skipLayout = view.findViewById(R.id.doItLaterTV);
        // The skip view gets its click handler only in activate mode; otherwise it is removed from
        // layout with GONE.
        if (activateBPlus) {
            skipLayout.setVisibility(View.VISIBLE);
            skipLayout.setOnClickListener(new MultiActionClickListener(this, 25));
        } else {
            skipLayout.setVisibility(View.GONE);
        }
    }
}
