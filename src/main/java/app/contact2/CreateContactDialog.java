/*
 * Shows a dialog with first-name, last-name and email fields for adding a contact. onViewCreated
 * gives all three fields one shared focus listener and one shared RequiredFieldsWatcher, which
 * keeps the add button disabled until every field holds non-blank text. The add button's listener
 * receives the three fields, and dismissing the dialog hides the keyboard first.
 */
package app.contact2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;
import app.guide.poi.ClickDispatcher;
import app.support.TripHelper;
import app.trip.util.TripUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;

public class CreateContactDialog extends BaseAlertDialogFragment {

    public int parentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentPosition = TripHelper.getIntOrDefault(getArguments(), "parentPosition");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_contact_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TripUtils.hideKeyboard(getActivity());
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EditTextFrameLayout firstNameField = view.findViewById(R.id.firstNameET);
        EditTextFrameLayout lastNameField = view.findViewById(R.id.lastNameET);
        EditTextFrameLayout emailField = view.findViewById(R.id.emailET);

        {
            // One listener instance serves all three fields; it reacts only when the focused view
            // is an EditTextFrameLayout, which these are.
            KeyboardFocusListener focusListener = new KeyboardFocusListener();
            firstNameField.setOnFocusChangeListener(focusListener);
            lastNameField.setOnFocusChangeListener(focusListener);
            emailField.setOnFocusChangeListener(focusListener);
        }

        view.findViewById(R.id.cancelBtn).setOnClickListener(new ClickDispatcher(this, 26));

        View addButton = view.findViewById(R.id.addBtn);
        // Starts disabled because the watcher recomputes the state only when text changes, so
        // nothing else would turn it off for fresh empty fields.
        addButton.setEnabled(false);
        addButton.setOnClickListener(new AddContactClickListener(this, firstNameField, lastNameField, emailField));

        // One watcher is shared by all three fields and re-checks every field on any edit, so the
        // order of typing does not matter.
        RequiredFieldsWatcher watcher = new RequiredFieldsWatcher(this, addButton, firstNameField, lastNameField, emailField);

        firstNameField.addTextWatcher(watcher);
        lastNameField.addTextWatcher(watcher);
        emailField.addTextWatcher(watcher);
    }
}
