package actions;

import android.content.Context;

import com.globus.avalon.guides.R;
import com.velbevik.view.account.login.ImportLoginFragment;
import com.velbevik.view.component.EditTextFrameLayout;

import app.common.source.ItemSource;
import app.database.TripDatabase;
import app.zalvalia.ZalvaLiaDialog;
import events.EventBus;
import app.support.TripHelper;
import app.util2.TripUtils;
import ui.guidemap.GuideLoginBookingRowBinding;

/**
 * Waiting task of the booking import form (ImportLoginFragment): needs the booking reference, the
 * first and last names and a connection, then logs in with them ("name_booking_id"); a successful
 * login has the trip screen sync the booking's trips and closes the import dialog, a refused login
 * shows the authentication error.
 */
public final class LoginWaitingTask implements ItemSource {
    public final ImportLoginFragment fragment;
    public final int kind;
    public String bookingRef;
    public String firstName;
    public String lastName;

    public LoginWaitingTask(ImportLoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /** Runs first, on the main thread: all three fields and a connection are needed. */
    @Override
    public boolean isEmpty2() {
        GuideLoginBookingRowBinding binding = (GuideLoginBookingRowBinding) fragment.formState.binding;
        bookingRef = textOf(binding.bookingRefInput);
        firstName = textOf(binding.firstNameInput);
        lastName = textOf(binding.lastNameInput);
        if (bookingRef.isEmpty() || firstName.isEmpty() || lastName.isEmpty()) {
            return false;
        }
        return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment);
    }

    private static String textOf(EditTextFrameLayout field) {
        return field.getText().toString().trim();
    }

    @Override
    public void clear2() {
        fragment.setFormEnabled(false);
    }

    /** Runs on a background thread: the login's HTTP status. */
    @Override
    public Object getSelection() {
        Context context = fragment.getContext();
        return TripUtils.loginWithCredentials("", "", firstName, lastName, bookingRef, "", "", "name_booking_id", null, null, "",
                TripDatabase.getInstance(context), context);
    }

    @Override
    public boolean contains(Object result) {
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        fragment.setFormEnabled(true);
        int status = result instanceof Integer ? (Integer) result : -1;
        if (status == 200) {
            // The trip list syncs the switched session's trips (its event 902), the trip dashboard, whose trip was
            // the previous session's, opens the trip list (its event 824), and the import form closes.
            EventBus.post(902, fragment.getActivity());
            EventBus.post(824, fragment.getActivity());
            ((ZalvaLiaDialog) fragment.getParentFragment()).dismiss();
            return true;
        }
        fragment.showAuthError();
        return false;
    }
}
