/*
 * Inflates a booking import row, checking that every required child view exists before building a
 * binding of the booking reference, first name, last name and waiting button. onViewCreated labels
 * the button, wraps the binding in a TaskHolder, makes the booking reference a plain-text field
 * with its own editor action handler, and gives the button its waiting task. It then prefills the
 * name fields from the stored user profile. onRetry sends a DispatchTask to the IO thread, and
 * onDestroy clears the holder's references and the binding.
 */
package com.velbevik.view.account.login;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.WaitingButton;

import androidx.viewbinding.ViewBindings;

import ui.guidemap.GuideLoginBookingRowBinding;

import app.util3.UserSessionManager;
import app.util3.AppUtils;

import com.velbevik.view.account.login.TaskHolder;

import app.guide.view.DispatchTask;

import callbacks.RetryCallback;

import profile.UserProfile;

import actions.LoginWaitingTask;

import app.ui.EditorActionHandler;

import app.task.TaskExecutor;

import app.login3.BaseLoginFragment;

public class ImportLoginFragment extends BaseLoginFragment implements RetryCallback {
    /**
     * Created in onViewCreated around the binding; the name inputs are read through it and its
     * references are cleared in onDestroy.
     */
    public TaskHolder formState;
    public GuideLoginBookingRowBinding binding;

    @Override
    public final void onRetry() {
        if (!com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) return;
        // The dispatch task runs on the IO thread, off the UI thread.
        TaskExecutor.runOnIoThread(new DispatchTask(this, 12));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_login_booking_row, container, false);
        // Resolve each required child view; the first missing one is reported by name.
        int id = R.id.bookingIconTV;
        if ((IconTextView) ViewBindings.findChildViewById(view, R.id.bookingIconTV) != null) {
            id = R.id.bookingRefBookingIdET;
            EditTextFrameLayout bookingRefLayout = (EditTextFrameLayout) ViewBindings.findChildViewById(view, R.id.bookingRefBookingIdET);
            if (bookingRefLayout != null) {
                id = R.id.firstNameBarrier;
                if ((Barrier) ViewBindings.findChildViewById(view, R.id.firstNameBarrier) != null) {
                    id = R.id.firstNameET;
                    EditTextFrameLayout firstNameLayout = (EditTextFrameLayout) ViewBindings.findChildViewById(view, R.id.firstNameET);
                    if (firstNameLayout != null) {
                        id = R.id.firstNameIconITV;
                        if ((IconTextView) ViewBindings.findChildViewById(view, R.id.firstNameIconITV) != null) {
                            id = R.id.helpITV;
                            if ((IconTextView) ViewBindings.findChildViewById(view, R.id.helpITV) != null) {
                                id = R.id.iconBarrier;
                                if ((Barrier) ViewBindings.findChildViewById(view, R.id.iconBarrier) != null) {
                                    id = R.id.lastNameBarrier;
                                    if ((Barrier) ViewBindings.findChildViewById(view, R.id.lastNameBarrier) != null) {
                                        id = R.id.lastNameET;
                                        EditTextFrameLayout lastNameLayout = (EditTextFrameLayout) ViewBindings.findChildViewById(view, R.id.lastNameET);
                                        if (lastNameLayout != null) {
                                            id = R.id.loginBookingBtn;
                                            if ((ButtonBaseStyle) ViewBindings.findChildViewById(view, R.id.loginBookingBtn) != null) {
                                                id = R.id.passwordBarrier;
                                                if ((Barrier) ViewBindings.findChildViewById(view, R.id.passwordBarrier) != null) {
                                                    id = R.id.suffixET;
                                                    if ((EditTextFrameLayout) ViewBindings.findChildViewById(view, R.id.suffixET) != null) {
                                                        id = R.id.waitingLoginBookingBtn;
                                                        // Thirteen children are checked, but the binding
                                                        // keeps only four of them plus the root; barriers,
                                                        // icons, suffix field and login button are checked
                                                        // for presence only.
                                                        WaitingButton button = (WaitingButton) ViewBindings.findChildViewById(view,
                                                                R.id.waitingLoginBookingBtn);
                                                        if (button != null) {
                                                            ConstraintLayout root = (ConstraintLayout) view;
                                                            this.binding = new GuideLoginBookingRowBinding(root, bookingRefLayout,
                                                                    firstNameLayout, lastNameLayout, button);
                                                            return root;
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
                }
            }
        }
        // id is the ID of the first missing view, e.g. a missing lastNameET leaves id at
        // R.id.lastNameET, which the exception message names.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // formState is null when the view was never created, so its fields are cleared only when
        // it exists.
        if (formState != null) {
            formState.binding = null;
            formState.secondRef = null;
            formState.thirdRef = null;
            formState.fourthRef = null;
        }
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((WaitingButton) binding.waitingButton).setText(R.string.Import_a_trip);

        // The binding is copied into the holder before formState is assigned, so later reads
        // through formState.binding see the same views.
        GuideLoginBookingRowBinding viewBinding = binding;
        TaskHolder holder = new TaskHolder(1);
        holder.binding = viewBinding;
        ((EditTextFrameLayout) viewBinding.bookingRefInput).setInputType(InputType.TYPE_CLASS_TEXT);
        ((EditTextFrameLayout) viewBinding.bookingRefInput).setOnEditorActionListener(new EditorActionHandler(viewBinding, 0));
        formState = holder;
        ((WaitingButton) binding.waitingButton).setWaitingTask(new LoginWaitingTask(this, 2));

        Context context = getContext();
        // Each name passes through AppUtils.valueOrDefault with an empty-string default before
        // setValue, so the fields start with the profile's names.
        UserProfile profile = UserSessionManager.getInstance(context).getUser(context);
        EditTextFrameLayout firstNameInput = (EditTextFrameLayout) ((GuideLoginBookingRowBinding) formState.binding).firstNameInput;
        firstNameInput.setValue(AppUtils.valueOrDefault(profile.firstName, ""));
        EditTextFrameLayout lastNameInput = (EditTextFrameLayout) ((GuideLoginBookingRowBinding) formState.binding).lastNameInput;
        lastNameInput.setValue(AppUtils.valueOrDefault(profile.lastName, ""));
    }

    @Override
    public final void setFormEnabled(boolean enabled) {

    }
}
