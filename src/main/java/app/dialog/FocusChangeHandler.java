/*
 * One focus listener is reused for seven kinds of targets, and the action code chosen at
 * construction decides how target is cast and what a focus change does. Code 0 forces the soft
 * keyboard visible for a dialog window. Code 1 hides the keyboard unless one of a group of edit
 * texts still has focus. Codes 2 and 3 refresh text-field end icons, code 4 forwards to an
 * EditTextFrameLayout and toggles its clear button, and code 5 clears an error. Any other code
 * updates a search fragment's cancel button and keyboard and posts a focus event. A target of the
 * wrong type throws ClassCastException.
 */
package app.dialog;

import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.TextViewWithError;

import androidx.appcompat.app.AlertDialog;
import app.support.TripHelper;
import app.trip.util.TripUtils;
import search.FocusChangedEvent;
import search.SearchViewModel;
import textfield.ClearIconController;
import textfield.DropdownIconController;
import tripsearch.SearchFragment2;
import viewutil.KeyboardUtils;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int action;
    public final Object target;

    public FocusChangeHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (action) {
            // This runs on every focus change, gained or lost, because hasFocus is not consulted.
            case 0:
                AlertDialog dialog = (AlertDialog) target;
                // Any exception from the window lookup or mode change is ignored, and the keyboard
                // mode is then left as it was.
                try
                {
                    Window window = dialog.getWindow();
                    window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                catch (Exception e){ }
                return;
            case 1:
                EditText[] texts = (EditText[]) target;
                // When focus moves from the first field to the second, the second reports
                // hasFocus() as true, so the method returns and the keyboard stays up; it is
                // hidden only when none of the fields holds focus.
                boolean editTextFocused = false;
                for (EditText t : texts) {
                    if (t.hasFocus()) {
                        editTextFocused = true;
                        break;
                    }
                }
                if (editTextFocused) {
                    return;
                }
                KeyboardUtils.hideKeyboard(v, false);
                return;
            case 2:
                ClearIconController s = (ClearIconController) target;
                // hasFocus is not passed; the controller decides icon visibility from its own
                // state.
                s.updateIcon(s.shouldShowIcon());
                return;

            case 3:
                DropdownIconController dropdownState = (DropdownIconController) target;
                // Focus is stored before refreshState so the refresh sees the new value; on focus
                // loss the dropdown is hidden and any pending request to show it is cleared.
                dropdownState.editTextFocused = hasFocus;
                dropdownState.refreshState();
                if (!hasFocus) {
                    dropdownState.setDropdownShown(false);
                    dropdownState.dropdownPending = false;
                }

                return;

            case 4:
                EditTextFrameLayout self = (EditTextFrameLayout) target;
                if (self.focusListener != null)
                    self.focusListener.onFocusChange(v, hasFocus);
                // The clear button shows only while the field is focused and has enough text;
                // otherwise it is made INVISIBLE, which keeps its space in the layout.
                if (self.cleanButton != null && self.hasCleanButton()) {
                    if (hasFocus && self.hasEnoughText()) {
                        self.cleanButton.setVisibility(View.VISIBLE);
                    } else {
                        self.cleanButton.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            case 5:
                TextViewWithError fragment = (TextViewWithError) target;
                int noState = TextViewWithError.NO_STATE;
                // The error is cleared on both gaining and losing focus.
                fragment.clearError();
                return;

            default:
                SearchFragment2 dialogFragment = (SearchFragment2) target;
                // Nothing happens once the fragment is unavailable. Otherwise the cancel button is
                // shown with focus and GONE without it, the keyboard is hidden through the search
                // field's window token on focus loss, and the change is posted to the
                // activity-scoped SearchViewModel.
                if (!TripHelper.isFragmentUnavailable(dialogFragment)) {
                    dialogFragment.cancelButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                    if (!hasFocus) {
                        TripUtils.hideKeyboardFromWindow(dialogFragment.searchEditText.getWindowToken(), 0, dialogFragment.getActivity());
                    }
                    ((SearchViewModel) TripHelper.getViewModelForActivity(SearchViewModel.class, dialogFragment.getActivity())).postEvent(new FocusChangedEvent(hasFocus));
                }
        }
    }
}
