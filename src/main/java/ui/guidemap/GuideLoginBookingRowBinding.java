/*
 * Binds the booking-reference login row. inflate inflates guide_login_booking_row, and bind finds
 * the booking id, first name and last name inputs and the waiting login button by id. Each lookup
 * is checked right after it is made, so the NullPointerException names the first missing id in
 * that order. The binding only holds the views and neither reads nor writes their text.
 */
package ui.guidemap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

/** View binding of layout guide_login_booking_row.xml: the booking-reference login form (booking id, first and last name, waiting login button) */
public final class GuideLoginBookingRowBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final EditTextFrameLayout bookingRefInput;
    public final EditTextFrameLayout firstNameInput;
    public final EditTextFrameLayout lastNameInput;
    public final WaitingButton waitingButton;

    public GuideLoginBookingRowBinding(ConstraintLayout root, EditTextFrameLayout bookingRefInput, EditTextFrameLayout firstNameInput, EditTextFrameLayout lastNameInput, WaitingButton waitingButton) {
        this.root = root;
        this.bookingRefInput = bookingRefInput;
        this.firstNameInput = firstNameInput;
        this.lastNameInput = lastNameInput;
        this.waitingButton = waitingButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Form with no parent and no attaching; the root gets no layout params from a parent.
     */
    public static GuideLoginBookingRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GuideLoginBookingRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated without attaching so bind gets the layout's root; when attachToParent is
        // true, parent must be non-null for addView.
        View view = inflater.inflate(R.layout.guide_login_booking_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static GuideLoginBookingRowBinding bind(View view) {
        // findViewById takes its result type from the variable it is assigned to, so a view of
        // another type with this id would throw ClassCastException instead of the missing-view
        // exception.
        EditTextFrameLayout bookingRefInput = view.findViewById(R.id.bookingRefBookingIdET);
        if (bookingRefInput == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.bookingRefBookingIdET));
        }
        EditTextFrameLayout firstNameInput = view.findViewById(R.id.firstNameET);
        if (firstNameInput == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.firstNameET));
        }
        EditTextFrameLayout lastNameInput = view.findViewById(R.id.lastNameET);
        if (lastNameInput == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.lastNameET));
        }
        WaitingButton waitingButton = view.findViewById(R.id.waitingLoginBookingBtn);
        if (waitingButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.waitingLoginBookingBtn));
        }
        // The cast assumes the layout's root is a ConstraintLayout.
        return new GuideLoginBookingRowBinding((ConstraintLayout) view, bookingRefInput, firstNameInput, lastNameInput, waitingButton);
    }
}
