/*
 * Booking-reference login screen. It inflates a row layout, collects the first name, last name and
 * booking reference fields into a LoginFormViews holder, and wires the reference field's editor
 * action and the waiting button to submission tasks. The two name fields are prefilled from the
 * user saved in preferences. setFormEnabled toggles the three fields and the button together, the
 * dialog's negative button for request code 58000 opens an email composer, and onDestroy drops the
 * view references.
 */
package app.login3;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import app.camera.DispatchTask;
import common.LoginFormViews;
import journal6.ActionClickListener;
import app.poi2.PoiDisplayName;
import app.support.TripHelper;
import app.ui.WaitingButtonEditorListener;
import util.AppUtils;
import app.util3.UserSessionManager;

public class BookingLoginFragment extends BaseLoginFragment {

    public LoginFormViews formViews;
    public WaitingButton bookingButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.guide_login_booking_row, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WaitingButton button = (WaitingButton) view.findViewById(R.id.waitingLoginBookingBtn);
        bookingButton = button;

        LoginFormViews views = new LoginFormViews(1, false);
        views.first = (EditTextFrameLayout) view.findViewById(R.id.firstNameET);
        views.second = (EditTextFrameLayout) view.findViewById(R.id.lastNameET);
        EditTextFrameLayout bookingRefField = (EditTextFrameLayout) view.findViewById(R.id.bookingRefBookingIdET);
        views.third = bookingRefField;
        // The reference field is forced to plain text input here, whatever input type the layout
        // declares.
        bookingRefField.setInputType(InputType.TYPE_CLASS_TEXT);

        // The editor action is wired only when the button exists, because the listener submits
        // through that button.
        if (button != null) {
            ((EditTextFrameLayout) views.third).setOnEditorActionListener(new WaitingButtonEditorListener(button, 0));
        }
        formViews = views;

        if (bookingButton != null) {
            bookingButton.setWaitingTask(new DispatchTask(this, 5));
        }

        // helpITV is looked up twice without a null check, so the layout must contain it or this
        // line throws.
        view.findViewById(R.id.helpITV).setOnClickListener(new ActionClickListener(this, 5));
        view.findViewById(R.id.helpITV).setVisibility(View.VISIBLE);

        Context context = getContext();
        // The loaded user is dereferenced directly; nonNullOr turns a missing name part into "" so
        // replaceText never receives null.
        PoiDisplayName user = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
        ((EditTextFrameLayout) formViews.first).replaceText(AppUtils.nonNullOr(user.firstPart, ""));
        ((EditTextFrameLayout) formViews.second).replaceText(AppUtils.nonNullOr(user.secondPart, ""));

    }

    @Override
    public final void onNegativeBtnClick(int requestCode, String tag, Object data) {
        super.onNegativeBtnClick(requestCode, tag, data);
        // Only request code 58000 is handled here; other codes reach only the superclass handler.
        if (requestCode == 58000) {
            FragmentActivity activity = TripHelper.asActivity(this);
            if (activity != null) {
                // Starting the SENDTO intent with a mailto URI can fail, for example when no app
                // handles it, so any exception is caught rather than crashing the fragment.
                try {
                    TripHelper.startViewIntent("android.intent.action.SENDTO",
                            Uri.fromParts("mailto", "support@company.example", null), activity);
                } catch (Exception e) {
                    com.bumptech.glide.d_2.g0(e, this);
                }
            }
        }
    }

    @Override
    public final void setFormEnabled(boolean enabled) {
        ((EditTextFrameLayout) formViews.first).setEnabled(enabled);
        ((EditTextFrameLayout) formViews.second).setEnabled(enabled);
        ((EditTextFrameLayout) formViews.third).setEnabled(enabled);

        // Requires onViewCreated to have run: formViews and bookingButton are used without null
        // checks.
        bookingButton.setEnabled(enabled);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The view references are dropped after destroy. The formViews holder itself is kept; it
        // is null when onViewCreated never ran.
        if (formViews != null) {
            formViews.first = null;
            formViews.second = null;
            formViews.third = null;
            formViews.fourth = null;
            formViews.fifth = null;
            formViews.sixth = null;
        }
        bookingButton = null;

    }


}
