/*
 * Builds the sign-up form screen. onCreateView inflates the layout, checks that every required
 * child view exists, and wraps the root and scroll view in a DelegatingCallbacks holder.
 * onViewCreated then finds a WaitingButtonHost and builds a DocumentListBinding presenter around
 * the view, the scroll view and the host's button. It also installs a SignUpTask on that button
 * and listens to the password field. The positive action starts the button's waiting task, and
 * onDestroy breaks the references between presenter, validator and views. onCreateView must run
 * before onViewCreated, since the latter reads binding.source.
 */
package com.velbevik.view.account.signup;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.TextChangeListener;
import androidx.constraintlayout.widget.Barrier;

import account.DocumentListBinding;
import account.WaitingButtonHost;
import app.dispatch6.MultiRoleAdapter;
import app.misc.DelegatingCallbacks;
import app.support.TripHelper;
import widgets.FormValidator;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.PasswordEditText;
import com.velbevik.view.component.police.WaitingButton;

import fragments.BaseFragment;

public class SignUpFragment extends BaseFragment {

    /**
     * Created in onViewCreated and cleared in onDestroy; holds the form field views, the
     * validator, the button and the root and scroll views.
     */
    public DocumentListBinding presenter;
    /**
     * Borrowed from the host parent fragment or activity; null before onViewCreated and after
     * onDestroy, which makes onPositiveAction a no-op at those times.
     */
    public WaitingButton waitingButton;
    /**
     * Assigned in onCreateView only once every required view is found; onViewCreated reads its
     * source as the scroll view.
     */
    public DelegatingCallbacks binding;

    @Override
    public final void onPositiveAction() {
        if (waitingButton != null) {
            // The button runs whatever task was installed on it in onViewCreated, here a
            // SignUpTask.
            waitingButton.startWaitingTask(false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sign_up_fragment, container, false);

        // id always holds the view currently being looked up, so when a lookup fails the exception
        // below names that view; e.g. if lastNameET is absent, id is R.id.lastNameET when control
        // falls through.
        int id = R.id.firstNameBarrier;
        Barrier firstNameBarrier = (Barrier) ViewBindings.findChildViewById(view, R.id.firstNameBarrier);
        if (firstNameBarrier != null) {

            id = R.id.firstNameET;
            EditTextFrameLayout firstNameET = (EditTextFrameLayout) ViewBindings.findChildViewById(view, R.id.firstNameET);
            if (firstNameET != null) {

                id = R.id.firstNameIconITV;
                IconTextView firstNameIconITV = (IconTextView) ViewBindings.findChildViewById(view, R.id.firstNameIconITV);
                if (firstNameIconITV != null) {

                    id = R.id.iconBarrier;
                    Barrier iconBarrier = (Barrier) ViewBindings.findChildViewById(view, R.id.iconBarrier);
                    if (iconBarrier != null) {

                        id = R.id.lastNameBarrier;
                        Barrier lastNameBarrier = (Barrier) ViewBindings.findChildViewById(view, R.id.lastNameBarrier);
                        if (lastNameBarrier != null) {

                            id = R.id.lastNameET;
                            EditTextFrameLayout lastNameET = (EditTextFrameLayout) ViewBindings.findChildViewById(view, R.id.lastNameET);
                            if (lastNameET != null) {

                                id = R.id.parentScrollView;
                                ScrollView parentScrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.parentScrollView);
                                if (parentScrollView != null) {

                                    id = R.id.passwordBarrier;
                                    Barrier passwordBarrier = (Barrier) ViewBindings.findChildViewById(view, R.id.passwordBarrier);
                                    if (passwordBarrier != null) {

                                        id = R.id.passwordET;
                                        PasswordEditText passwordET = (PasswordEditText) ViewBindings.findChildViewById(view, R.id.passwordET);
                                        if (passwordET != null) {

                                            id = R.id.passwordIcon;
                                            IconTextView passwordIcon = (IconTextView) ViewBindings.findChildViewById(view, R.id.passwordIcon);
                                            if (passwordIcon != null) {
                                                // Only the root and the scroll view are kept, and
                                                // the root must be a LinearLayout or this cast
                                                // throws ClassCastException; the other views are
                                                // looked up just to prove they exist.
                                                binding = new DelegatingCallbacks(
                                                        (LinearLayout) view,
                                                        parentScrollView,
                                                        0
                                                );
                                                return view;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when any lookup returned null; getResourceName turns the id tracked above into a
        // readable resource name for the message.
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Release the view references held by the presenter and its validator.
            presenter.firstNameField = null;
            presenter.lastNameField = null;
            presenter.passwordField = null;
            presenter.emailField = null;
            // The validator's fields are cleared through this local copy before
            // presenter.validator is nulled, since afterwards it could no longer be reached from
            // the presenter.
            FormValidator validator = (FormValidator) presenter.validator;
            if (validator != null) {
                validator.listener = null;
                validator.firstNameField = null;
                validator.lastNameField = null;
                validator.passwordField = null;
                validator.emailField = null;
                presenter.validator = null;
            }
            presenter.waitingButton = null;
            presenter.rootView = null;
            presenter.scrollView = null;
            presenter = null;
        }
        waitingButton = null;
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When both implement WaitingButtonHost, the parent fragment wins over the activity.
        WaitingButtonHost targetFragment = getParentFragment() instanceof WaitingButtonHost ?
                (WaitingButtonHost) getParentFragment() : (getActivity() instanceof WaitingButtonHost ?
                (WaitingButtonHost) getActivity() : null);

        waitingButton = targetFragment.getWaitingButton();


        // Missing arguments or a missing key yield the empty-string default, which goes to the
        // presenter as its first argument.
        String localDeletedStoryOrNull = TripHelper.getStringOrDefault("KY_EX_T_S_DATA", "", getArguments());
        presenter = new DocumentListBinding(localDeletedStoryOrNull, waitingButton, view, (ScrollView) binding.source);
        // Installed after the presenter is assigned, so this.presenter is already set by the time
        // the button can run the task.
        waitingButton.setWaitingTask(new SignUpTask(this, waitingButton));

        // Attached to the presenter's password field, which is cast to EditTextFrameLayout, so the
        // presenter must be built first.
        TextChangeListener tagEditTextCallback = new TextChangeListener(this, 1);
        ((EditTextFrameLayout) presenter.passwordField).addInputListener(tagEditTextCallback);


    }
}
