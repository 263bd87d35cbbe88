/*
 * Holds the add-accommodation form's views in typed final fields set once by the constructor, plus
 * an int kind that is only stored here. The outer ConstraintLayout is what getRoot hands back.
 */
package bindings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.segment.item.AddItemTopBarBinding;

/**
 * Views of the add-accommodation form: its top bar, the hotel search field (cityField), the
 * address, phone, reservation, room type and comment fields, the group of the extra fields, the
 * feedback area and the delete button.
 */
public final class FabricsBinding implements ViewBinding {
    /**
     * Stored without being read in this class; it comes last among the constructor's parameters.
     */
    public final int kind;
    public final ConstraintLayout root;
    public final AddItemTopBarBinding topBar;
    public final Group infoGroup;
    public final EditTextFrameLayout addressField;
    public final EditTextFrameLayout commentField;
    public final AutoCompleteGooglePlaceEditText cityField;
    public final CoordinatorLayout feedbackLayout;
    public final EditTextFrameLayout phoneField;
    public final EditTextFrameLayout reservationField;
    public final EditTextFrameLayout roomTypeField;
    public final WaitingButton deleteButton;

    /**
     * The arguments follow the field order, except that kind moves to the end. Six of them are
     * EditTextFrameLayout, three in the first line and three in the second. Swapping two of these
     * at a call site still compiles but binds the wrong field, so callers must keep the order
     * address, comment and then phone, reservation, room type.
     */
    public FabricsBinding(ConstraintLayout root, AddItemTopBarBinding topBar, Group infoGroup, EditTextFrameLayout addressField,
            EditTextFrameLayout commentField, AutoCompleteGooglePlaceEditText cityField, CoordinatorLayout feedbackLayout,
            EditTextFrameLayout phoneField, EditTextFrameLayout reservationField, EditTextFrameLayout roomTypeField,
            WaitingButton deleteButton, int kind) {
        this.kind = kind;
        this.root = root;
        this.topBar = topBar;
        this.infoGroup = infoGroup;
        this.addressField = addressField;
        this.commentField = commentField;
        this.cityField = cityField;
        this.feedbackLayout = feedbackLayout;
        this.phoneField = phoneField;
        this.reservationField = reservationField;
        this.roomTypeField = roomTypeField;
        this.deleteButton = deleteButton;
    }

    /**
     * Returns the ConstraintLayout passed in first, the outer view of the form.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
