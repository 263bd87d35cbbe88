/*
 * Handles a click on an agency contact control. The kind given at construction picks the action: 0
 * dials the location's phone, 1 emails it, and any other value opens its website in a web dialog.
 * Exceptions in the dial and website branches are caught and dropped, so a bad value does nothing.
 */
package app.agency.ui;

import android.net.Uri;
import android.view.View;

import app.address.AddressFilterKey;
import app.util3.AppUtils;
import app.web.BaseWebDialog;

import com.velbevik.view.travel.destination.agency.GuideYourAgencyActivity;

public final class AgencyClickListener implements View.OnClickListener {
    public final int kind;
    public final GuideYourAgencyActivity activity;
    public final AddressFilterKey key;

    public AgencyClickListener(GuideYourAgencyActivity activity, AddressFilterKey key, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick (View v) {
        switch (kind) {
            case 0:
                try {
                    String phone = key.location.phone;
                    if (AppUtils.isBlank(phone)) {
                        return;
                    }
                    // Remove the bracketed part before dialing
                    int start = phone.indexOf("(");
                    int end = phone.lastIndexOf(")");
                    // The bracketed part is stripped only when both brackets are present. For
                    // example, "+33 (0) 1 23" has start 4 and end 6, so "(0)" is removed. The
                    // spaces are then dropped below, which yields "tel:+33123".
                    if (start != -1 && end != -1) {
                        CharSequence remove = phone.subSequence(start, end + 1);
                        phone = phone.replace(remove, "");
                    }
                    String newphone = "tel:" + phone;
                    newphone = newphone.replace(" ", "");
                    AppUtils.dialPhone(activity, newphone);
                } catch (Exception err) {
                }
                break;
            case 1:
                AppUtils.sendEmail(activity, key.location.email);
                break;
            default:
                try {
                    if (AppUtils.isBlank(key.location.website)) {
                        return;
                    }
                    Uri parsed = Uri.parse(key.location.website);
                    if (parsed == null) {
                        return;
                    }
                    // The raw website string is passed on, not the parsed Uri, and the dialog id
                    // is -1.
                    BaseWebDialog.showWebDialogForId(-1, key.location.website, true, activity.getSupportFragmentManager());
                } catch (Exception err) {
                }
        }
    }
}
