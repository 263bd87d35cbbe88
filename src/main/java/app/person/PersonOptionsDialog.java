/*
 * Fills a plain list with one row per contact email address, hands the chosen Invitee to the
 * parent invitation dialog, then closes. The permission check waits for onViewCreated because
 * loadContacts writes into the adapter made in onCreateView. The launcher registered in onCreate
 * loads the rows on a grant and dismisses on a refusal. The contacts list and the adapter grow in
 * step, so a clicked position indexes the matching Invitee.
 */
package app.person;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;
import app.trip.ui.InvitationDialogFragment;
import app.trip.voyage.Invitee;

/**
 * Lists the device contacts that have an email address; the picked one is invited to the flight
 * at "parentPosition" of the parent InvitationDialogFragment. Asks for the contacts permission
 * first and closes when it is refused.
 */
public class PersonOptionsDialog extends BaseAlertDialogFragment {

    public int parentPosition;
    public final ArrayList<Invitee> contacts = new ArrayList<>();
    public ArrayAdapter<String> listAdapter;
    public ActivityResultLauncher<String> permissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentPosition = TripHelper.getIntOrDefault(getArguments(), "parentPosition");
        // Registered in onCreate, before the fragment starts, as the Activity Result API requires;
        // the user's answer arrives in this lambda.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                loadContacts();
            } else {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        listAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> onContactPicked(contacts.get(position)));
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS);
        }
    }

    /** Reads name and email of every contact email address, sorted by name. */
    public final void loadContacts() {
        // Both lists are cleared together so that a second load starts them at the same length and
        // positions keep matching.
        contacts.clear();
        listAdapter.clear();
        String[] projection = {ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.CommonDataKinds.Email.ADDRESS};
        // Rows are email addresses, not contacts, so a contact with two addresses gives two rows.
        // A null cursor yields an empty list, and try-with-resources closes a non-null one.
        try (Cursor cursor = requireContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection, null, null, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.isNull(0) ? "" : cursor.getString(0).trim();
                String email = cursor.getString(1);
                if (email == null || email.trim().isEmpty()) {
                    continue;
                }
                // The display name is split at its first space into first and last name.
                int space = name.indexOf(' ');
                // Example: "Ana Maria Lima" gives first "Ana" and last "Maria Lima"; a single word
                // "Ana" gives last "".
                String first = space < 0 ? name : name.substring(0, space);
                String last = space < 0 ? "" : name.substring(space + 1).trim();
                contacts.add(new Invitee(first, last, email.trim()));
                // A nameless row shows only the address; otherwise it shows the name, then the
                // address in angle brackets.
                listAdapter.add(name.isEmpty() ? email.trim() : name + " <" + email.trim() + ">");
            }
        }
    }

    public final void onContactPicked(Invitee invitee) {
        // With any other parent the pick is dropped, yet the dialog still closes.
        if (getParentFragment() instanceof InvitationDialogFragment) {
            ((InvitationDialogFragment) getParentFragment()).addPerson(parentPosition, invitee);
        }
        dismiss();
    }
}
