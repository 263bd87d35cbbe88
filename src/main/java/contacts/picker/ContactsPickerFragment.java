/*
 * Offers two choices in a selection dialog, adding a contact by hand or adding one from the
 * contacts. When a result is reported, it passes the chosen value and the stored parent position
 * to the enclosing invitation dialog, which opens a person dialog.
 */
package contacts.picker;

import android.os.BaseBundle;

import com.globus.avalon.guides.R;

import app.dialog.SelectionDialog;

import app.trip.ui.InvitationDialogFragment;

import java.util.ArrayList;
import java.util.Collections;

import app.document.model.RoomItem;

public class ContactsPickerFragment extends SelectionDialog {

    @Override
    public final int getActionId() {
        return 100;
    }

    @Override
    public final ArrayList getItems() {
        RoomItem[] roomItemArr = new RoomItem[2];
        roomItemArr[0] = new RoomItem(10, "=", getString(R.string.Add_a_contact_manually), true);
        roomItemArr[1] = new RoomItem(101, getString(R.string.profileIcon), getString(R.string.Add_from_contacts), true);
        ArrayList arrayList = new ArrayList<>();
        Collections.addAll(arrayList, roomItemArr);
        return arrayList;
    }

    @Override
    public final void notifyResult(int i, int i2) {
        BaseBundle bundle = getArguments();
        // Without arguments nothing is forwarded, because the "parentPosition" argument tells the
        // parent which row the person dialog belongs to.
        if (bundle != null) {
            // Only i2 is passed on; the first result value i is not used. If the parent is not an
            // InvitationDialogFragment, no dialog is opened.
            if (getParentFragment() instanceof InvitationDialogFragment) {
                ((InvitationDialogFragment) getParentFragment()).openPersonDialog(bundle.getInt("parentPosition"), i2);
            } else {
                getActivity();
            }
        }
    }
}
