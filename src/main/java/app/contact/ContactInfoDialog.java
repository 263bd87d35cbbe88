/*
 * Shows a detail-mode list of contact rows built from the "KY_DATA" bundle in the fragment
 * arguments. There is one row for each non-blank email, phone and website, in that order. Every
 * row uses the same list layout, and tapping a row passes its kind and value to
 * AppUtils.openSocialLink before the dialog is dismissed.
 */
package app.contact;

import android.os.BaseBundle;
import android.view.ViewGroup;

import app.dialog.BaseTripDelegate;
import app.guides.RowViewHolder;
import ui.viewholder.BaseViewHolder;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import app.support.TripHelper;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoDialog extends BaseTripDelegate<Void, ContactItem> {

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int view_type, Consumer2 event) {
        // The view type is ignored, so all rows share one layout and one holder kind.
        return new RowViewHolder(1, TripHelper.inflateViewInGroup(parent, ((int) R.layout.list_view_v3_item)), event);
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        ContactItem contact = (ContactItem) item;
        AppUtils.openSocialLink(contact.kind, contact.value, getActivity());
        dismiss();
    }

    @Override
    public final boolean isDetailMode() {
        return true;
    }

    @Override
    public final List getDataList() {
        List list = new ArrayList<>();
        BaseBundle data = getArguments().getBundle("KY_DATA");
        String email = data.getString("email");
        String phone = data.getString("phone");
        String webSite = data.getString("webSite");
        String title;

        if (!AppUtils.isBlank(email)) {
            title = getString(R.string.Email);
            // Item ids are fixed per kind (email 0, phone 1, website 2) rather than counted, so a
            // row keeps its id when an earlier field is blank; e.g. with no email, the phone row
            // is still 1.
            list.add(new ContactItem("email", email, title, 0, "2"));
        }

        if (!AppUtils.isBlank(phone)) {
            title = getString(R.string.Phone);
            list.add(new ContactItem("phone", phone, title, 1, "/"));
        }

        if (!AppUtils.isBlank(webSite)) {
            title = getString(R.string.Website);
            list.add(new ContactItem("webSite", webSite, title, 2, "Q"));
        }

        return list;
    }
}
