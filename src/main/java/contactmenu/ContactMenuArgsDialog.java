/*
 * Contact menu whose contacts JSON and heading come from the fragment arguments instead of the
 * current group in the database. showWithContacts stores both under the keys "contacts" and
 * "title", and getContactsJson and onViewCreated read them back, each falling back to an empty
 * string when the key is missing.
 */
package contactmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.support.TripHelper;

public class ContactMenuArgsDialog extends ContactMenuDialog {
    public static void showWithContacts(String title, String contacts, FragmentManager manager) {
        ContactMenuArgsDialog contactMenuArgsDialog = new ContactMenuArgsDialog();
        contactMenuArgsDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle bundle = new Bundle();
        bundle.putString("contacts", contacts);
        bundle.putString("title", title);
        contactMenuArgsDialog.setArguments(bundle);
        contactMenuArgsDialog.show(manager, ContactMenuArgsDialog.class.toString());
    }

    @Override
    public final String getContactsJson() {
        return TripHelper.getStringOrDefault("contacts", "", getArguments());
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.titleTV)).setText(TripHelper.getStringOrDefault("title", "", getArguments()));
    }

    @Override
    public final int getLayoutId() {
        // This titled layout supplies the titleTV view that onViewCreated fills, so it must keep
        // that id.
        return R.layout.recycler_view_dialog_center_with_title;
    }
}
