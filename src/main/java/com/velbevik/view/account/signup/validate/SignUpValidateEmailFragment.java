/*
 * Shows the email entry step of sign-up: it inflates a plain layout, borrows the host's
 * WaitingButton and wires the email field to an EmailForm. Typing goes through an InputWatcher
 * tied to the button, and the keyboard action goes through a WaitingButtonEditorListener. The
 * button's task becomes a TaggedHolder over this fragment and the form, and the field is prefilled
 * from the fragment arguments.
 */
package com.velbevik.view.account.signup.validate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import account.WaitingButtonHost;
import app.parcel.TaggedHolder;
import app.signup.EmailForm;
import app.signup.InputWatcher;
import app.support.TripHelper;
import app.ui.WaitingButtonEditorListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import fragments.BaseFragment;

public class SignUpValidateEmailFragment extends BaseFragment {

    /**
     * Null before onViewCreated and after onDestroy, so onPositiveAction does nothing at those
     * times.
     */
    public WaitingButton waitingButton;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.sign_up_validate_email_fragment, viewGroup, false);
    }


    @Override
    public final void onPositiveAction() {
        if (waitingButton != null) {
            waitingButton.startWaitingTask(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        waitingButton = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent fragment is preferred over the activity as the host.
        WaitingButtonHost targetFragment = getParentFragment() instanceof WaitingButtonHost ?
                (WaitingButtonHost) getParentFragment() : (getActivity() instanceof WaitingButtonHost ?
                (WaitingButtonHost) getActivity() : null);
        waitingButton = targetFragment.getWaitingButton();
        // Defaults to the empty string when the arguments or the key are absent.
        String localDeletedStoryOrNull = TripHelper.getStringOrDefault("KY_EX_T_S_DATA", "", getArguments());
        WaitingButton waitingButton = this.waitingButton;

        EmailForm presenter = new EmailForm();
        presenter.emailGroup = view.findViewById(R.id.emailGroup);
        EditTextFrameLayout emailET = (EditTextFrameLayout) view.findViewById(R.id.emailET);
        presenter.emailField = emailET;
        InputWatcher inputWatcher = new InputWatcher(presenter, waitingButton, 0);
        WaitingButtonEditorListener screen = new WaitingButtonEditorListener(waitingButton, 3);
        // Keyboard action presses from this field are handed to the WaitingButtonEditorListener
        // built around the same button.
        emailET.setImeOptions(4);
        emailET.setOnEditorActionListener(screen);
        emailET.addInputListener(inputWatcher);
        // Set after both listeners are attached, so they are already registered when the prefilled
        // text arrives.
        emailET.setText(localDeletedStoryOrNull);
        this.waitingButton.setWaitingTask(new TaggedHolder(this, presenter, 3));

    }
}
